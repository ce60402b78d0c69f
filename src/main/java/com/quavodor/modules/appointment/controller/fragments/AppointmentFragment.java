/*
 * Builds the appointments screen as one list of mixed items shown in a six-column grid: a banner,
 * the user's booked appointment, payment history, bookable appointment types and audit options.
 * onCreateView adds the banner, then starts several fetches whose responses arrive in any order;
 * each handler appends its items with a priority, re-sorts the shared list with SortByItemType and
 * notifies the adapter that wraps the same list. Taps on items open bottom sheets or
 * CountrySelectorActivity. Bottom sheets call back through start(), which launches the payment web
 * view for a result. A successful payment refetches the booked appointment.
 */
package com.quavodor.modules.appointment.controller.fragments;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_APPOINTMENT_TYPE;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT_CARD;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_BANNER;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_GROUP_AUDIT;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_HEADING;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_INFO;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_PAYMENT_HISTORY;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.appointment.controller.adapter.AppointmentAdapter;
import com.quavodor.modules.appointment.model.constants.AuditType;
import com.quavodor.modules.appointment.model.data.AppointmentAudit;
import com.quavodor.modules.appointment.model.data.AppointmentAuditCard;
import com.quavodor.modules.appointment.model.data.AppointmentBanner;
import com.quavodor.modules.appointment.model.data.AppointmentHeading;
import com.quavodor.modules.appointment.model.data.AppointmentInformation;
import com.quavodor.modules.appointment.model.data.AppointmentItem;
import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointmentPaymentInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointments;
import com.quavodor.modules.appointment.model.data.GroupAudit;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.MakeAppointmentListener;
import com.quavodor.modules.appointment.model.data.OnItemSelected;
import com.quavodor.modules.appointment.model.data.SortByItemType;
import com.quavodor.modules.appointment.model.data.payment.AppointmentPaymentModel;
import com.quavodor.modules.appointment.model.manager.AppointmentManager;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.quavodor.modules.country.CountrySelectorActivity;
import com.quavodor.modules.country.data.AppointmentTypesInfoListener;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

/**
 * Receives the string-tagged results of AppointmentManager requests through OnAPIResponseListener.
 * Through MakeAppointmentListener, the bottom sheets it opens hand back the data needed to start a
 * payment.
 */
public class AppointmentFragment extends Fragment implements OnAPIResponseListener, MakeAppointmentListener {


    private RecyclerView appointmentRecyclerView;
    private AppointmentAdapter appointmentAdapter;
    /**
     * The single backing list for the screen. The adapter is built around this instance, every add
     * method mutates it, and the grid's span lookup reads from it, so it must not be replaced
     * after init.
     */
    private ArrayList<AppointmentItem> appointmentItemArrayList;
    private ProgressBar appointmentProgress;
    /**
     * Kept so that onActivityResult can dismiss the booking sheet after a successful payment.
     */
    private AppointmentBookingBottomSheetFragment appointmentBookingBottomSheetFragment;
    private AppointmentBottomSheetFragment appointmentBottomSheetFragment;
    private AppointmentBottomSheetFragmentCn appointmentBottomSheetFragmentCn;
    private Context context;
    /**
     * Full-width items take all 6 columns. Audit cells take 6 / 2 = 3 columns, so two of them
     * share a row.
     */
    private int SPAN_COUNT=6;
    /**
     * Request code that onActivityResult matches to recognise the return from the payment web
     * view.
     */
    private final int REQ_CODE_PAYMENT = 1;
    /**
     * Incremented by each get method that starts a fetch. hideProgressBar compares it with
     * responseCounter to decide when loading is over.
     */
    private int requestCounter=0;
    private int responseCounter=0;
    /**
     * Held between the APPOINTMENT_LIST response and the APPOINTMENT_ORDER_INFO response, which
     * attaches its payment info to this object.
     */
    private BookedAppointments bookedAppointments;
    private ArrayList<AppointmentTypesInfo> appointmentTypesInfoList=new ArrayList<>();
    /**
     * Buffers of group audit options per country, filled by addAuditItems. They persist across the
     * separate India and UAE responses so the two can be paired once both exist.
     */
    private  ArrayList<AppointmentAudit> indiaAudits=new ArrayList<>();
    private  ArrayList<AppointmentAudit> uaeAudits=new ArrayList<>();


    public interface PaymentStatus{
        String SUCCESS = "1";
        String FAIL = "0";
        String PENDING = "2";
    }

    public interface PaymentMode{
        String Online = "1";
        String RTGS = "2";
    }



    public static AppointmentFragment newInstance() {
        return new AppointmentFragment();
    }

    /**
     * The context is stored for AppEventsLogger in startPaymentProcess.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflating with a null parent means the root view's XML layout parameters are not applied.
     * The list is created before init so the adapter wraps it, and the banner is added before any
     * fetch starts.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment_fragment, null, false);
        appointmentItemArrayList =new ArrayList<>();
        appointmentRecyclerView = view.findViewById(R.id.appointmentRecyclerView);
        appointmentProgress = view.findViewById(R.id.appointmentProgress);
        appointmentRecyclerView.setLayoutManager(initializeLayoutManager());
        // The four fetches below run independently; sorting after each insert keeps the final
        // order the same whatever order the responses come in.
        init();
        getInfo();
        getAuditOptions();
        getAppointmentsList();
        getAppointmentPayment();
        return view;
    }

    /**
     * Adds the banner synchronously, so the list has one item even before any response arrives.
     */
    private void init(){
        appointmentAdapter = new AppointmentAdapter(getActivity(), appointmentItemArrayList,onItemSelected);
        appointmentRecyclerView.setAdapter(appointmentAdapter);
        addBanner();
    }

    /**
     * The heading and the model both get priority 4, and the heading is added first.
     * Collections.sort is stable, so items the comparator ranks equal keep that insertion order.
     */
    private void addPaymentHistory(AppointmentPaymentModel appointmentPaymentModel){
        AppointmentHeading appointmentHeading = new AppointmentHeading();
        appointmentHeading.setTitle("PAYMENT HISTORY");
        appointmentHeading.setPriority(4);
        appointmentPaymentModel.setPriority(4);
        appointmentItemArrayList.add(appointmentHeading);
        appointmentItemArrayList.add(appointmentPaymentModel);
        Collections.sort(appointmentItemArrayList,new SortByItemType());
        appointmentAdapter.notifyDataSetChanged();
    }

    /**
     * Priority 1, the lowest value assigned in this class. The other priorities are 2 for info, 3
     * for booked, 4 for payment, 5 for types, 6 for the audit card, and 7 or 8 for group audits.
     */
    private void addBanner(){
        AppointmentBanner appointmentBanner = new AppointmentBanner();
        appointmentBanner.setPriority(1);
        appointmentItemArrayList.add(appointmentBanner);
        Collections.sort(appointmentItemArrayList,new SortByItemType());
        appointmentAdapter.notifyDataSetChanged();
    }

    private void addInfo(AppointmentInformation appointmentInformation){
        appointmentInformation.setPriority(2);
        appointmentItemArrayList.add(appointmentInformation);
        Collections.sort(appointmentItemArrayList,new SortByItemType());
        appointmentAdapter.notifyDataSetChanged();
    }

    /**
     * Only the heading's priority is set here; the type items keep whatever priority they already
     * carry.
     */
    private void addAppointType(ArrayList<AppointmentTypesInfo> appointmentTypesInfo){
        AppointmentHeading appointmentHeading = new AppointmentHeading();
        appointmentHeading.setTitle(getString(R.string.book_appointment));
        appointmentHeading.setPriority(5);
        appointmentItemArrayList.add(appointmentHeading);
        appointmentItemArrayList.addAll(appointmentTypesInfo);
        Collections.sort(appointmentItemArrayList,new SortByItemType());
        appointmentAdapter.notifyDataSetChanged();
    }


    /**
     * The caller passes a non-empty list, so reading index 0 is valid. The country of the first
     * entry decides which buffer is filled and whether priority 7 (India) or 8 is used. The size
     * selects between two layouts. With more than three options, one full-width card is shown
     * under a heading of priority 6. With three or fewer, the options are buffered as group items
     * under a heading of priority 7.
     */
    private void addAuditItems(ArrayList<AppointmentAudit> appointmentAudits){

        AppointmentHeading appointmentHeading = new AppointmentHeading();
        // This comparison is case-insensitive, so "INDIA" also selects the India buffer and
        // priority 7.
        boolean isIndiaAuditAvaillable = "India".equalsIgnoreCase(appointmentAudits.get(0).getCountry());
        appointmentHeading.setTitle(getString(appointmentAudits.size() > 3?R.string.numerological_audit:R.string.numerological_audit_group));
        appointmentHeading.setPriority(appointmentAudits.size() > 3?6:7);
        // This branch reads indexes 0, 1 and 2, as far as the list has them.
        if(appointmentAudits.size() < 4){
            // Each group option is shown as a left item followed by a right-hand copy
            AppointmentAudit firstAudit = appointmentAudits.get(0);
            firstAudit.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
            firstAudit.isLeftView = true;
            firstAudit.setAuditType(AuditType.GROUP_OF_PEOPLE);
            AppointmentAudit firstAuditRight = new AppointmentAudit();
            firstAuditRight.setOption(firstAudit.getOption());
            firstAuditRight.setCountry(appointmentAudits.get(0).getCountry());
            firstAuditRight.setAdditionalDetails(appointmentAudits.get(0).getAdditionalDetails());
            firstAuditRight.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
            firstAuditRight.setAuditType(AuditType.GROUP_OF_PEOPLE);
            firstAuditRight.isLeftView = false;
            ArrayList<AppointmentAudit> countryAudits=isIndiaAuditAvaillable?indiaAudits:uaeAudits;
            // Fixed indexes 0 to 5 place each left item directly followed by its copy at the front
            // of the buffer. For two options the buffer becomes [a0, a0 copy, a1, a1 copy].
            countryAudits.add(0,firstAudit);
            countryAudits.add(1,firstAuditRight);
            // A list of one or two options has no second or third option to read.
            if(appointmentAudits.size() > 1){
                AppointmentAudit secondAudit = appointmentAudits.get(1);
                secondAudit.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
                secondAudit.setAuditType(AuditType.GROUP_OF_PEOPLE);
                secondAudit.isLeftView = true;
                AppointmentAudit secondAuditRight = new AppointmentAudit();
                secondAuditRight.setOption(secondAudit.getOption());
                secondAuditRight.setCountry(appointmentAudits.get(1).getCountry());
                secondAuditRight.setAdditionalDetails(appointmentAudits.get(1).getAdditionalDetails());
                secondAuditRight.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
                secondAuditRight.setAuditType(AuditType.GROUP_OF_PEOPLE);
                secondAuditRight.isLeftView = false;
                countryAudits.add(2,secondAudit);
                countryAudits.add(3,secondAuditRight);
            }
            if(appointmentAudits.size() > 2){
                AppointmentAudit thirdAudit = appointmentAudits.get(2);
                thirdAudit.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
                thirdAudit.setAuditType(AuditType.GROUP_OF_PEOPLE);
                thirdAudit.isLeftView = true;
                AppointmentAudit thirdAuditRight = new AppointmentAudit();
                thirdAuditRight.setOption(thirdAudit.getOption());
                thirdAuditRight.setCountry(appointmentAudits.get(2).getCountry());
                thirdAuditRight.setAdditionalDetails(appointmentAudits.get(2).getAdditionalDetails());
                thirdAuditRight.setPriority(appointmentAudits.get(0).getCountry().equalsIgnoreCase("India")?7:8);
                thirdAuditRight.setAuditType(AuditType.GROUP_OF_PEOPLE);
                thirdAuditRight.isLeftView = false;
                countryAudits.add(4,thirdAudit);
                countryAudits.add(5,thirdAuditRight);
            }
        }
        // The card wraps the whole response list as a single item. The country buffers are left
        // untouched on this path.
        if(appointmentAudits.size() > 3){
            appointmentItemArrayList.add(appointmentHeading);
            AppointmentAuditCard appointmentAuditCard = new AppointmentAuditCard(appointmentAudits);
            appointmentItemArrayList.add(appointmentAuditCard);
            Collections.sort(appointmentItemArrayList, new SortByItemType());
            appointmentAdapter.notifyDataSetChanged();
        }
        else if(indiaAudits.size()>0 && uaeAudits.size()>0){
            // Group items are shown only once both India and UAE options have arrived
            appointmentItemArrayList.add(appointmentHeading);
            ArrayList<GroupAudit> groupAudits=new ArrayList<>();
            // India and UAE entries are paired by index and bounded by the shorter list, so six
            // buffered entries per country give six GroupAudit items; an odd (right-hand) index
            // takes the left items before it, which carry the id, amount and tax for booking.
            for(int i=0;i<indiaAudits.size() && i<uaeAudits.size();i++){
                GroupAudit groupAudit=new GroupAudit(indiaAudits.get(i - i % 2),uaeAudits.get(i - i % 2));
                // Even indexes become left cells and odd indexes right cells. With three columns
                // each, they fill one grid row per pair.
                groupAudit.isLeftView = ((i)%2) == 0;
                groupAudits.add(groupAudit);
            }
            appointmentItemArrayList.addAll(groupAudits);
            Collections.sort(appointmentItemArrayList, new SortByItemType());
            appointmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The heading and the booked item both use priority 3. removeBookedAppointment relies on that
     * value to find both of them again.
     */
    private void addBookedAppointment(BookedAppointments bookedAppointments){
        AppointmentHeading appointmentHeading = new AppointmentHeading();
        appointmentHeading.setTitle(getString(R.string.my_appointments));
        appointmentHeading.setPriority(3);
        appointmentItemArrayList.add(appointmentHeading);
        appointmentItemArrayList.add(bookedAppointments);
        Collections.sort(appointmentItemArrayList,new SortByItemType());
        appointmentAdapter.notifyDataSetChanged();
    }


    /**
     * Iterates over a copy so that removing from the real list does not throw
     * ConcurrentModificationException. Every priority-3 item is removed, which drops the previous
     * heading and entry before a refresh re-adds them. The adapter is not notified here;
     * addBookedAppointment notifies right after.
     */
    private void removeBookedAppointment(){
        ArrayList<AppointmentItem> tempList = new ArrayList<>(appointmentItemArrayList);
        for(AppointmentItem appointmentItem : tempList){
            if(appointmentItem.getPriority() == 3){
                appointmentItemArrayList.remove(appointmentItem);
            }
        }
    }

    /**
     * Routes taps from the adapter by item type. Selections of an unhandled type do nothing.
     */
    private OnItemSelected onItemSelected = new OnItemSelected() {
        @Override
        public void onSelected(AppointmentItem appointmentItem) {
            Bundle bundle = new Bundle();
            // The cast yields null for other item classes. The ITEM_AUDIT branch dereferences it,
            // so items of that type must be AppointmentAudit instances.
            AppointmentAudit audit = appointmentItem instanceof AppointmentAudit?(AppointmentAudit) appointmentItem:null;
            if(appointmentItem.getItemType() == ITEM_APPOINTMENT_TYPE){
                AppointmentTypesInfo appointment=((AppointmentTypesInfo)appointmentItem);
                // Passing this fragment as the callback means the sheet's start() calls arrive in
                // the start overloads below.
                appointmentBookingBottomSheetFragment = AppointmentBookingBottomSheetFragment.newInstance("APPOINTMENT",appointment);
                appointmentBookingBottomSheetFragment.setCallBack(AppointmentFragment.this);
                appointmentBookingBottomSheetFragment.show(AppointmentFragment.this.getChildFragmentManager(),"bottomSheetDialog");
                QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_selected");
            }
            else if(appointmentItem.getItemType() == ITEM_GROUP_AUDIT) {
                Intent intent = new Intent(getContext(), CountrySelectorActivity.class);
                // The GroupAudit goes into the Intent as the "data" extra, so it must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data",(GroupAudit)appointmentItem);
                intent.putExtra("type", CountrySelectorActivity.KEY_GROUP_AUDIT);
                startActivity(intent);
            }
            else if(appointmentItem.getItemType() == ITEM_AUDIT ){
                // Both branches build an identical bundle; only the sheet class differs. The Cn
                // sheet is used when a country is set, the other when it is null. The "isCrore"
                // flag is a case-sensitive substring test on the option text, which must not be
                // null.
                if(audit.getCountry()!=null) {
                    bundle.putString("CATEGORY", "AUDIT");
                    bundle.putString("AMOUNT", audit.getAmount());
                    bundle.putString("AMOUNT_IN_WORDS", audit.getAmountInWords());
                    bundle.putString("TYPE", audit.getId());
                    bundle.putString("TAX", audit.getTax());
                    bundle.putString("country", audit.getCountry());
                    bundle.putString("additionalDetails", audit.getAdditionalDetails());
                    bundle.putBoolean("isCrore", audit.getOption().contains("Crore"));
                    Log.e("APPointment anme", "onSelected: " + appointmentItem.toString());
                    appointmentBottomSheetFragmentCn = AppointmentBottomSheetFragmentCn.newInstance(bundle);
                    appointmentBottomSheetFragmentCn.setCallBack(AppointmentFragment.this);
                    appointmentBottomSheetFragmentCn.show(AppointmentFragment.this.getChildFragmentManager(), "bottomSheetDialog");
                    QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_selected");
                }
                else {
                    bundle.putString("CATEGORY", "AUDIT");
                    bundle.putString("AMOUNT", audit.getAmount());
                    bundle.putString("AMOUNT_IN_WORDS", audit.getAmountInWords());
                    bundle.putString("TYPE", audit.getId());
                    bundle.putString("TAX", audit.getTax());
                    bundle.putString("country", audit.getCountry());
                    bundle.putString("additionalDetails", audit.getAdditionalDetails());
                    bundle.putBoolean("isCrore", audit.getOption().contains("Crore"));
                    Log.e("APPointment anme", "onSelected: " + appointmentItem.toString());
                    appointmentBottomSheetFragment = AppointmentBottomSheetFragment.newInstance(bundle);
                    appointmentBottomSheetFragment.setCallBack(AppointmentFragment.this);
                    appointmentBottomSheetFragment.show(AppointmentFragment.this.getChildFragmentManager(), "bottomSheetDialog");
                    QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_selected");
                }
            }
            else if(appointmentItem.getItemType()==ITEM_PAYMENT_HISTORY){
                // Shown on the fragment manager this fragment belongs to, unlike the other sheets,
                // which use the child fragment manager.
                ViewDetailsBottomSheetFragment newFragment = new ViewDetailsBottomSheetFragment();
                newFragment.show(AppointmentFragment.this.getFragmentManager(), "ViewDetails");
            }
        }

        @Override
        public void onMyAppointmentDetailSelect(ArrayList<BookedAppointmentPaymentInfo> bookedAppointmentPaymentInfoList, String currencySymbol) {
            AppointmentPaymentBottomSheetFragment appointmentPaymentBottomSheetFragment = AppointmentPaymentBottomSheetFragment.newInstance(bookedAppointmentPaymentInfoList, currencySymbol);
            appointmentPaymentBottomSheetFragment.show(AppointmentFragment.this.getChildFragmentManager(),"bottomSheetDialog");
        }

        @Override
        public void onCompanyAuditPrice1Clicked() {
            Intent intent = new Intent(getContext(),CountrySelectorActivity.class);
            intent.putExtra("type",CountrySelectorActivity.KEY_COMPANY_AUDIT_PRICE1);
            startActivity(intent);
        }

        @Override
        public void onCompanyAuditPrice2Clicked() {
            Intent intent = new Intent(getContext(),CountrySelectorActivity.class);
            intent.putExtra("type",CountrySelectorActivity.KEY_COMPANY_AUDIT_PRICE2);
            startActivity(intent);
        }
    };

    /**
     * A new manager is created for each request with this fragment as listener. The tag string
     * passed here is the exact label onAPIResponse switches on.
     */
    private void getAuditOptions(){
        requestCounter++;
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.getAuditOption("AUDIT_OPTIONS");
    }

    /**
     * Uses the shared AppointmentDataManager with its own listener instead of onAPIResponse. A
     * result is dropped if the fragment is detached or its state has already been saved. Both
     * error callbacks ignore the failure.
     */
    private void getInfo(){
        requestCounter++;
        final com.quavodor.modules.country.data.AppointmentDataManager appointmentDataManager= com.quavodor.modules.country.data.AppointmentDataManager.INSTANCE;
        appointmentDataManager.getAppointmentTypesInfo(new AppointmentTypesInfoListener() {
            @Override
            public void onAppointmentTypeInfoFetched(ArrayList<AppointmentTypesInfo> appointmentTypesInfos) {
                if(getActivity()!=null && !isStateSaved())
                addAppointType(appointmentTypesInfos);
            }

            @Override
            public void onInternalServerError(String responseString) {

            }

            @Override
            public void onAPIParsingException(JSONException e) {

            }
        });
    }

    /**
     * Every response advances the progress counter first, including failures. Unknown tags fall
     * through the switch without effect, and nothing is done once the fragment is detached.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressBar();
        Log.e("onAPIResponse","onAPIResponse: " + requestTag);
        if(getActivity() != null) {
            if (appData != null && appData.isSucceeded()) {
                switch (requestTag) {
                    case "AUDIT_OPTIONS":
                        ArrayList<AppointmentAudit> appointmentAudits = (ArrayList<AppointmentAudit>)appData.getData();
                        // An empty list is skipped, which also keeps addAuditItems from reading
                        // index 0 of an empty list.
                        if(appointmentAudits!=null && appointmentAudits.size() > 0){
                            addAuditItems(appointmentAudits);
                        }
                        break;
                    case "APPOINTMENT_PAYMENT" :
                        AppointmentPaymentModel appointmentPaymentModel = (AppointmentPaymentModel) appData.getData();
                        // Payment history appears only when the response has at least one booking.
                        if(appointmentPaymentModel!=null && appointmentPaymentModel.getResponseData() != null && appointmentPaymentModel.getResponseData().getBookings() != null && appointmentPaymentModel.getResponseData().getBookings().size() > 0 ){
                            addPaymentHistory(appointmentPaymentModel);
                        }
                        break;
                    case "APPOINTMENT_LIST":
                        // The booked appointment is not shown yet. When it has a date, a second
                        // request for its order info is chained, and the item is added only when
                        // that request succeeds.
                        bookedAppointments = (BookedAppointments) appData.getData();
                        if (bookedAppointments != null && bookedAppointments.getAppointmentDate() != null){
                            getAppointmentOrderInfo(bookedAppointments.getOrderId());
                        }
                        break;
                    case "APPOINTMENT_ORDER_INFO":
                        ArrayList<BookedAppointmentPaymentInfo> bookedAppointmentPaymentInfo = (ArrayList<BookedAppointmentPaymentInfo>)appData.getData();
                        if(bookedAppointmentPaymentInfo!=null && bookedAppointmentPaymentInfo.size() > 0){
                            // Relies on bookedAppointments stored by the preceding
                            // APPOINTMENT_LIST response. Removing before adding keeps a single
                            // booked entry after a refresh.
                            bookedAppointments.setAppointmentPaymentInfo(bookedAppointmentPaymentInfo);
                            removeBookedAppointment();
                            addBookedAppointment(bookedAppointments);
                        }
                        break;
                }
            } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).handleCommonErrors(appData);
            }
        }
    }

    @Override
    public void onInternalServerError(String responseString, String requestTag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressBar();
    }



    /**
     * The count rises on every call, even when the fragment is detached. The test uses >=, so
     * extra responses keep the bar hidden. Nothing here makes it visible again, so refetches after
     * a payment run without it.
     */
    private void hideProgressBar() {
        responseCounter++;
        if (getActivity() != null && appointmentProgress != null && responseCounter >= requestCounter) {
            appointmentProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only under a BaseActivity host. It passes the encoded request and access code to the
     * payment web view and waits for its result under REQ_CODE_PAYMENT. It also logs the booking
     * event to Facebook, using the context stored in onAttach, and to Firebase.
     */
    private void startPaymentProcess(String encRequest, String accessCode){
        if(getActivity() instanceof BaseActivity){
            Intent intent = new Intent(getActivity(),CCAvenuePaymentWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("encRequest",encRequest);
            bundle.putString("accessCode",accessCode);
            intent.putExtras(bundle);
            startActivityForResult(intent,REQ_CODE_PAYMENT);
            getActivity().overridePendingTransition(R.anim.activity_mn_slide_in_right,R.anim.activity_mn_slide_out_left);
            AppEventsLogger.newLogger(context).logEvent("book_an_appointment");
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).sendFireBaseAnalyticsEvent("book_an_appointment");
            }
        }
    }

    /**
     * Same flow as the overload above, but the web view receives a single "url" extra instead of
     * the encoded request pair.
     */
    private void startPaymentProcess(String url){
        if(getActivity() instanceof BaseActivity){
            Intent intent = new Intent(getActivity(),CCAvenuePaymentWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            intent.putExtras(bundle);
            startActivityForResult(intent,REQ_CODE_PAYMENT);
            getActivity().overridePendingTransition(R.anim.activity_mn_slide_in_right,R.anim.activity_mn_slide_out_left);
            AppEventsLogger.newLogger(context).logEvent("book_an_appointment");
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).sendFireBaseAnalyticsEvent("book_an_appointment");
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_CODE_PAYMENT){
            if(getActivity() instanceof BaseActivity && data!=null){
                ((BaseActivity) getActivity()).showLongToast(data.getStringExtra("resultMessage"));
                if(!TextUtils.isEmpty(data.getStringExtra("resultMessage"))) {
                    if (data.getStringExtra("resultMessage").equalsIgnoreCase("Transaction Successful!"))
                        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("book_app_payment_success");
                    else if (data.getStringExtra("resultMessage").equalsIgnoreCase("Transaction Declined!"))
                        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("book_app_payment_failed");
                    else
                        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("book_app_payment_cancel");
                }
            }
            // On success the booked appointment is refetched, and the chained order-info response
            // replaces the old entry. dismissAllowingStateLoss lets the sheet close even if the
            // result arrives after state was saved; any exception from it is discarded.
            if(resultCode == Activity.RESULT_OK){
                getAppointmentsList();
                if(appointmentBookingBottomSheetFragment != null){
                    try {
                        appointmentBookingBottomSheetFragment.dismissAllowingStateLoss();
                    }
                    catch (Exception ignored){

                    }

                }
            }
        }
    }

    /**
     * Also called after a successful payment, each time adding one to requestCounter.
     */
    private void getAppointmentsList(){
        requestCounter++;
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.getAppointmentList("APPOINTMENT_LIST");
    }

    private void getAppointmentPayment(){
        requestCounter++;
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.getAppointmentPayment("APPOINTMENT_PAYMENT");
    }

    /**
     * The order id comes from the booked appointment in the APPOINTMENT_LIST response.
     */
    private void getAppointmentOrderInfo(String orderId){
        requestCounter++;
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.getAppointmentOrderInfo("APPOINTMENT_ORDER_INFO",orderId);
    }

    @Override
    public void start(MakeAppointment makeAppointment) {
        startPaymentProcess(makeAppointment.getEncRequest(),makeAppointment.getAccessCode());
    }

    @Override
    public void start(String redirectUrl) {
        startPaymentProcess(redirectUrl);
    }





    /**
     * The span lookup reads item types from the shared list at layout time. It therefore depends
     * on the list and the adapter holding the same items. Audit and group audit cells take 3 of 6
     * columns; every other type, and an unknown position, takes all 6.
     */
    private GridLayoutManager initializeLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                switch (getItemType(position)) {
                    case ITEM_BANNER:
                        return SPAN_COUNT / 1;
                    case ITEM_INFO:
                        return SPAN_COUNT / 1;
                    case ITEM_APPOINTMENT_TYPE:
                        return SPAN_COUNT / 1;
                    case ITEM_AUDIT:
                    case ITEM_GROUP_AUDIT:
                        return SPAN_COUNT / 2;
                    case ITEM_HEADING:
                        return SPAN_COUNT / 1;
                    case ITEM_PAYMENT_HISTORY:
                        return SPAN_COUNT / 1;
                    case ITEM_AUDIT_CARD:
                        return SPAN_COUNT / 1;
                    default:
                        return SPAN_COUNT / 1;
                }
            }
        });
        return gridLayoutManager;
    }

    /**
     * An out-of-range position is caught and yields -1, which the span lookup's default case
     * treats as full width.
     */
    private int getItemType(int position) {
        try {
            return appointmentItemArrayList.get(position).getItemType();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    public void openBottomSheet() {
    }
}
