/*
 * Runs a bottom-sheet dialog that books either an audit or a dated appointment, chosen by the
 * CATEGORY argument and priced per country from the AppointmentTypesInfo passed as DATA.
 * setupDialog binds the views and calls updateData, which loads the country list; each country
 * selection then refreshes the currency symbol, the price split, the note and the selectable
 * dates. Picking a date through the DateController callbacks requests that day's time slots, and
 * tapping a slot enables the payment button, which sends a booking request. Each
 * AppointmentManager is built with this fragment as its listener, so replies arrive in
 * onAPIResponse and are routed by request tag, with a successful booking handed to the
 * MakeAppointmentListener. The selected spinner position, the loaded AppointmentData and
 * coinSymbol are shared state read by most of the pricing and date methods.
 */
package com.quavodor.modules.appointment.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.controller.DateController;
import com.quavodor.modules.appointment.controller.OnDateControllerListener;
import com.quavodor.modules.appointment.controller.adapter.TimeSlotAdapter;
import com.quavodor.modules.appointment.model.data.AllTimeSlots;
import com.quavodor.modules.appointment.model.data.AppointmentData;
import com.quavodor.modules.appointment.model.data.AppointmentTypeInfo;
import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo;
import com.quavodor.modules.appointment.model.data.AvailableTimeSlots;
import com.quavodor.modules.appointment.model.data.DateTimeSlots;
import com.quavodor.modules.appointment.model.data.InitiatePaymentThroughPaypal;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.MakeAppointmentListener;
import com.quavodor.modules.appointment.model.data.TimeSlotsStatus;
import com.quavodor.modules.appointment.model.manager.AppointmentManager;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;
import com.quavodor.modules.country.data.AppointmentDataListener;
import com.quavodor.modules.country.data.AppointmentDataManager;
import com.quavodor.modules.country.data.CountryDataListener;
import com.quavodor.modules.country.data.CountryDataManager;
import com.quavodor.modules.dashboard.model.data.OnItemSelected;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements OnAPIResponseListener so AppointmentManager replies land in onAPIResponse, and
 * OnDateControllerListener so DateController can report date clicks and picks back to this sheet.
 */
public class AppointmentBookingBottomSheetFragment extends BottomSheetDialogFragment
        implements OnAPIResponseListener, OnDateControllerListener {

    /**
     * Bookable dates, set either by AppointmentDataManager or by an APPOINTMENT_AVAILABLE_DATES
     * reply; it stays null until the first load succeeds, and the country listener uses that null
     * to decide whether to fetch dates or only redraw them.
     */
    private AppointmentData appointmentData;
    /**
     * Set only by setBottomSheetHeight, and only when the sheet's parent uses a
     * BottomSheetBehavior; hideBottomSheet checks it for null.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Host context saved in onAttach. It is used for adapters and resources, and the detail links
     * and date click cast it to BaseActivity, so the host has to be a BaseActivity.
     */
    private Context context;
    private TextView tvAmt, proceed, selectSlot, selectDate, tvAmtGst, tvRemainingAmount, tvRTGSAmount, tvNote,
            tvRemainingAmountPayable, tvAmountPayable, payableAmount, pAmtGst, proceedBookAppointment, viewDetail,
            viewGSTDetail, selectCountryTv, payableAmountSymbol, datesNotAvailableTv, tvRTGS, tvTitle, tvAdvanceAmount;
    private CardView amountCard;
    private ProgressBar appointmentProgress, auditProgress;
    private HorizontalScrollView dateScrollView;
    private Spinner spinnerCountry;
    private RecyclerView recyclerViewTimeSlots;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout llPayableAmount, llPaymentDetail, selectSlotLayout;
    private LinearLayout dateSelectorParent, proceedBookAppointmentParent;
    private MakeAppointmentListener makeAppointmentListener;
    /**
     * Id of the slot the user last tapped; it is sent with the booking request together with
     * appointmentDate.
     */
    private String appointmentTimeSlotId;
    /**
     * Chosen day as yyyy-MM-dd text; the CUSTOM_DATES reply is searched for an entry with this
     * exact date string.
     */
    private String appointmentDate;
    private LinearLayout customDateSelector;
    private LinearLayout llRemainingAmount;
    private LinearLayout selectCountrySpinnerLayout;
    private TextView tvMakePayDetail, tvMakePaymentDetail;
    private String orderId;
    private String paymentAmount;
    private LinearLayout dateTimeSelectorContainer;
    private View divider;

    /**
     * Countries in the same order as the spinner entries, so spinner positions index this list
     * directly; null until fetchCountryData succeeds.
     */
    private List<AvailableCountryModel> mAvailableCountryModelList;
    private boolean isSlotSelected = false;
    /**
     * Currency symbol of the selected country, refreshed by updateCoinSymbol and put in front of
     * amounts; proceedPayment also checks it for USD to route payment to PayPal.
     */
    private String coinSymbol = "";
    /**
     * Built over root in setupDialog; it drives the inline date strip and calls this fragment back
     * on clicks and picks.
     */
    private DateController dateController;
    private View root;

    /**
     * These getters read the arguments written by newInstance on every call rather than caching
     * them.
     */
    private String getCategory() { return getArguments().getString("CATEGORY"); }
    private AppointmentTypesInfo getAppointTypesInfo() {
        return (AppointmentTypesInfo) getArguments().getSerializable("DATA");
    }

    /**
     * Looks up pricing for the selected country code. The map needs an entry for every code the
     * spinner can yield, and for IN before the country list arrives, or getAmount and the other
     * pricing getters fail on a missing entry.
     */
    private AppointmentTypeInfo getAppointmentTypeInfo() {
        String selectedCountryCode = getSelectedCountryCode();
        return getAppointTypesInfo().appointmentTypeInfoDataMap.get(selectedCountryCode);
    }

    private String getAmount() { return getAppointmentTypeInfo().getAmount(); }
    private String getAmountInWords() { return getAppointmentTypeInfo().getAmountInWords(); }
    /**
     * Same lookup as getAppointmentTypeInfo; the id is sent as the type in every booking and slot
     * request.
     */
    private String getType() {
        String selectedCountryCode = getSelectedCountryCode();
        return getAppointTypesInfo().appointmentTypeInfoDataMap.get(selectedCountryCode).getId();
    }
    /**
     * Falls back to IN while the country list has not been delivered, so pricing can run before
     * the spinner is filled.
     */
    private String getSelectedCountryCode() {
        if(mAvailableCountryModelList != null) {
            int selectedItemPosition = spinnerCountry.getSelectedItemPosition();
            return mAvailableCountryModelList.get(selectedItemPosition).getCountryCode();
        } else
            return "IN";
    }
    private String getAmountTax() { return getAppointmentTypeInfo().getTax(); }

    /**
     * Stores category and data in the arguments bundle, where getCategory and getAppointTypesInfo
     * read them back.
     */
    public static AppointmentBookingBottomSheetFragment newInstance(String category, AppointmentTypesInfo data){
        AppointmentBookingBottomSheetFragment fragment = new AppointmentBookingBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY",category);
        bundle.putSerializable("DATA", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Optional receiver of booking results; onAPIResponse checks it for null, so a sheet without a
     * callback still closes after a booking.
     */
    public void setCallBack(MakeAppointmentListener makeAppointmentListener) {
        this.makeAppointmentListener = makeAppointmentListener;
    }

    /**
     * Runs once the dialog window exists; it dims the screen behind the sheet to 0.8 and does
     * nothing if the dialog has no window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.8f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attributes);
    }

    /**
     * Builds the whole sheet. It inflates the layout, sets it as dialog content, creates the
     * DateController, binds the views, wires the click handlers, moves myCalendar forward, expands
     * the sheet and finally applies category data. setBottomSheetHeight must follow
     * setContentView, because root has no parent before it is attached to the dialog.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        root = View.inflate(getContext(), R.layout.appointment_booking_bottomsheet, null);
        dialog.setContentView(root);
        // The controller gets this fragment as its listener, which is how onSelectDateClicked and
        // onDateSelected are reached.
        initDateController(root);

        tvTitle = root.findViewById(R.id.tvTitle);
        tvAmt = root.findViewById(R.id.tvAmount);
        amountCard = root.findViewById(R.id.amountCard);
        proceed = root.findViewById(R.id.proceed);
        selectSlot = root.findViewById(R.id.selectSlot);
        selectSlotLayout = root.findViewById(R.id.selectSlotLayout);
        divider = root.findViewById(R.id.divider);
        recyclerViewTimeSlots = root.findViewById(R.id.recyclerViewTimeSlots);
        auditProgress = root.findViewById(R.id.auditProgress);
        appointmentProgress = root.findViewById(R.id.appointmentProgress);
        customDateSelector = root.findViewById(R.id.customDateSelector);
        dateSelectorParent = root.findViewById(R.id.dateSelectorParent);
        payableAmount = root.findViewById(R.id.payableAmount);
        pAmtGst = root.findViewById(R.id.pAmtGst);
        viewDetail = root.findViewById(R.id.viewDetail);
        viewGSTDetail = root.findViewById(R.id.viewGSTDetail);
        tvAmtGst = root.findViewById(R.id.tvAmtGst);
        llRemainingAmount = root.findViewById(R.id.llRemainingAmount);
        tvRemainingAmount = root.findViewById(R.id.tvRemainingAmount);
        tvRemainingAmountPayable = root.findViewById(R.id.tvRemainingAmountPayable);
        tvAmountPayable = root.findViewById(R.id.tvAmountPayable);
        tvAdvanceAmount = root.findViewById(R.id.tvAdvanceAmount);
        tvRTGS = root.findViewById(R.id.tvRTGS);
        tvRTGSAmount = root.findViewById(R.id.tvRTGSAmount);
        tvMakePaymentDetail = root.findViewById(R.id.tvMakePaymentDetail);
        tvMakePayDetail = root.findViewById(R.id.tvMakePaymentDetails);
        spinnerCountry = root.findViewById(R.id.spinnerCountry);
        selectCountryTv = root.findViewById(R.id.selectCountryTv);
        selectCountrySpinnerLayout = root.findViewById(R.id.countrySelectorSpinnerParent);
        payableAmountSymbol = root.findViewById(R.id.payableAmountSymbol);
        datesNotAvailableTv = root.findViewById(R.id.noDateError);
        dateTimeSelectorContainer = root.findViewById(R.id.dateTimeSelectorContainer);

        llPayableAmount = root.findViewById(R.id.llPayableAmount);
        llPaymentDetail = root.findViewById(R.id.llPaymentDetail);
        tvNote = root.findViewById(R.id.tvNote);
        // Both detail links open the same price breakdown dialog, one for the audit layout and one
        // for the appointment layout.
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog((BaseActivity) context);
            }
        });

        viewGSTDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog((BaseActivity) context);
            }
        });

        // Time slots are laid out two per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewTimeSlots.setLayoutManager(gridLayoutManager);

        // proceed is the audit button; it books straight away without a date or a slot.
        proceed.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               proceedAudit();
           }
        });
        dateScrollView = root.findViewById(R.id.dateScrollView);
        selectDate = root.findViewById(R.id.selectDate);
        proceedBookAppointmentParent = root.findViewById(R.id.proceedBookAppointmentParent);
        proceedBookAppointment = root.findViewById(R.id.proceedBookAppointment);

        //Start the date picker 15 days ahead
        myCalendar.add(Calendar.DAY_OF_MONTH, DISABLE_DAYS);

        //hide the fake shadow where elevation is available
        View fakeShadow = root.findViewById(R.id.fakeShadow);
        // From Lollipop on, view elevation draws a real shadow, so the shadow view in the layout
        // is hidden there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }
        // Runs after setContentView so root already has a parent whose layout params can be read.
        setBottomSheetHeight();
        updateData();
    }

    /**
     * Configures the sheet for the category. Both categories show the country spinner, which
     * starts the asynchronous country fetch; only AUDIT hides the title and shows the proceed
     * button. A null or unknown category leaves the sheet unconfigured. The first updateAmount
     * prices with the IN entry unless the country list has already been delivered.
     */
    private void updateData() {
        if(getCategory() != null) {
            if(getCategory().equals("AUDIT")) {
                showSelectCountrySpinner();
                tvTitle.setVisibility(View.GONE);
                if(getAmount() != null) {
                    updateAmount(getAmount(), getCategory());
                }
                proceed.setVisibility(View.VISIBLE);

            } else if(getCategory().equals("APPOINTMENT")) {
                showSelectCountrySpinner();
                tvTitle.setText(getString(R.string.appointment));
                if(getAmount() != null) {
                    updateAmount(getAmount(), getCategory());
                }
            }
        }
    }

    private void initDateController(View root) {
        dateController = new DateController(root, this);
    }

    private void showSelectCountrySpinner() {
        selectCountryTv.setVisibility(View.VISIBLE);
        selectCountrySpinnerLayout.setVisibility(View.VISIBLE);
        fetchCountryData();
    }

    /**
     * Asks CountryDataManager for the countries. Both error callbacks are empty, so a failure
     * leaves the spinner without entries. On success the spinner is filled with names in list
     * order and set to the manager's default index before the selection listener is attached.
     */
    private void fetchCountryData() {
        CountryDataListener listener = new CountryDataListener() {
            @Override
            public void onCountryDataFetched(List<AvailableCountryModel> countryModelList) {
                mAvailableCountryModelList = countryModelList;
                List<String> list = CountryDataManager.INSTANCE.toCountryNames(countryModelList);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,  android.R.layout.simple_spinner_dropdown_item, list);
                spinnerCountry.setAdapter(adapter);
                spinnerCountry.setSelection(CountryDataManager.INSTANCE.getDefaultIndex());
                // Each selection reprices the sheet for the new country and refreshes its dates;
                // coinSymbol is updated first because updateAmount and the date views use it.
                spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        updateCoinSymbol();
                        payableAmountSymbol.setText(coinSymbol);
                        // Dates are fetched only while none are loaded; later country changes
                        // reuse appointmentData and refilter it through updateDateOptions.
                        if(appointmentData == null) {
                            //Fetch available dates
                            getAppointmentAvailableDates();
                        } else {
                            //show dates
                            updateDateOptions();
                        }
                        // Runs right after the date step, so the price always matches the country
                        // just chosen.
                        updateAmount(getAmount(), getCategory());
                        updateNoteMessage();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onInternalServerError(String message) {

            }

            @Override
            public void onAPIParsingException(JSONException e) {

            }
        };
        CountryDataManager.INSTANCE.fetchCountryList(listener);
    }

    /**
     * Builds the note from the selected country's soft-copy currency and amount through the
     * msg_note string resource.
     */
    private void updateNoteMessage() {
        AvailableCountryModel model = mAvailableCountryModelList.get(spinnerCountry.getSelectedItemPosition());
        String message;
        if(model.getCountryCode().equalsIgnoreCase("in")) {
            message = getString(R.string.msg_note, model.getConsultationSoftCopyCurrency(), model.getConsultationSoftCopyAmount());
        } else {
            message = getString(R.string.msg_note, model.getConsultationSoftCopyCurrency(), model.getConsultationSoftCopyAmount());
        }
        tvNote.setText(message);

    }

    /**
     * Splits the price against the product_max_payment_amount Remote Config value. A price at or
     * under the cap is shown in full; a larger price shows the cap as Part 1 and the rest as a
     * remainder. For example, a cap of 50000 and a price of 80000 show 50000 as the amount, a
     * remainder of 30000, and paymentAmount becomes 50000. Both strings go through Long.parseLong,
     * so a non-numeric value throws NumberFormatException.
     */
    private void updateAmount(String payAmountString, String category) {
        String maxPaymentAmount = FirebaseRemoteConfig.getInstance().getString("product_max_payment_amount");
        long maxPayAmount = Long.parseLong(maxPaymentAmount);
        long payAmount = Long.parseLong(payAmountString);

        // AUDIT writes into the audit views and APPOINTMENT into the booking views; any other
        // category changes nothing but still parses both numbers.
        if(category.equals("AUDIT")){
            // A price equal to the cap counts as fitting, so it is not split.
            if(maxPayAmount >= payAmount){
                tvAmt.setText(Utils.formatIndianCommaSeparated(payAmount));
                tvAmtGst.setVisibility(View.VISIBLE);
                paymentAmount = payAmountString;

                //set Underline
                viewGSTDetail.setPaintFlags(viewGSTDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewGSTDetail.setVisibility(View.VISIBLE);
                proceed.setText(context.getResources().getString(R.string.make_online_payment));
                tvMakePaymentDetail.setVisibility(View.GONE);
                // A country picked earlier may have shown the split payment.
                tvAmountPayable.setText("Amount payable");
                llRemainingAmount.setVisibility(View.GONE);
            } else{

                String updatedPaymentAmount = Utils.formatIndianCommaSeparated(maxPayAmount);
                tvAmt.setText(updatedPaymentAmount);
                tvAmountPayable.setText("Part 1 Payment");

                // Price minus cap is positive here, since this branch runs only when the price
                // exceeds the cap.
                String remainingAmount = Utils.formatIndianCommaSeparated(payAmount - maxPayAmount);
                tvRemainingAmount.setText(remainingAmount);

                tvRemainingAmountPayable.setVisibility(View.VISIBLE);
                llRemainingAmount.setVisibility(View.VISIBLE);
                tvAmtGst.setVisibility(View.VISIBLE);
                paymentAmount = maxPaymentAmount;

                //set Underline
                viewGSTDetail.setPaintFlags(viewGSTDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewGSTDetail.setVisibility(View.VISIBLE);
                tvMakePaymentDetail.setVisibility(View.VISIBLE);
            }
            // Audits never need a date, so the date selector is hidden whatever the price.
            amountCard.setVisibility(View.VISIBLE);
            dateSelectorParent.setVisibility(View.GONE);
        } else if(category.equals("APPOINTMENT")){
            if(maxPayAmount >= payAmount){
                String p_amount = Utils.formatIndianCommaSeparated(payAmount);
                payableAmount.setText(p_amount);
                pAmtGst.setVisibility(View.VISIBLE);
                paymentAmount = payAmountString;

                //set Underline
                viewDetail.setPaintFlags(viewDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewDetail.setVisibility(View.VISIBLE);

                proceedBookAppointment.setText(context.getResources().getString(R.string.make_online_payment));
                tvMakePayDetail.setVisibility(View.GONE);
                // A country picked earlier may have shown the split payment.
                tvAdvanceAmount.setVisibility(View.GONE);
                tvRTGS.setVisibility(View.GONE);
                tvRTGSAmount.setVisibility(View.GONE);
            } else{

                String updatedPaymentAmount = Utils.formatIndianCommaSeparated(maxPayAmount);
                payableAmount.setText(updatedPaymentAmount);

                tvAdvanceAmount.setText("Part 1 Payment");
                tvAdvanceAmount.setVisibility(View.VISIBLE);

                // The remainder text carries the currency symbol inline, so coinSymbol must
                // already match the selected country before this runs.
                String rtgsAmount = coinSymbol + " " + Utils.formatIndianCommaSeparated(payAmount - maxPayAmount);
                tvRTGSAmount.setText(rtgsAmount);

                tvRTGS.setVisibility(View.VISIBLE);
                tvRTGSAmount.setVisibility(View.VISIBLE);
                pAmtGst.setVisibility(View.VISIBLE);
                paymentAmount = maxPaymentAmount;

                //set Underline
                viewDetail.setPaintFlags(viewDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewDetail.setVisibility(View.VISIBLE);

                tvMakePayDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads bookable dates through AppointmentDataManager while showing progress. On success it
     * stores the data, reveals the date selector, and updateDateOptions hides the progress. Both
     * error callbacks only hide the progress, leaving appointmentData null so the next country
     * selection tries again.
     */
    private void getAppointmentAvailableDates() {
        appointmentProgress.setVisibility(View.VISIBLE);
        AppointmentDataListener listener = new AppointmentDataListener() {
            @Override
            public void onAppointmentDataFetched(AppointmentData data) {
                appointmentData = data;
                dateSelectorParent.setVisibility(View.VISIBLE);
                customDateSelector.setVisibility(View.VISIBLE);
                selectDate.setVisibility(View.VISIBLE);
                updateDateOptions();
            }

            @Override
            public void onInternalServerError(String message) {
                hideProgressBar();
            }

            @Override
            public void onAPIParsingException(JSONException e) {
                hideProgressBar();
            }
        };
        AppointmentDataManager.INSTANCE.fetchAppointmentDataManager(listener);
    }

    /**
     * Requests the slots for a date under the CUSTOM_DATES tag, and the reply is handled in
     * onAPIResponse. The date selector is set INVISIBLE rather than GONE so it keeps its space in
     * the layout while loading.
     */
    private void getCustomDates(String date){
        appointmentProgress.setVisibility(View.VISIBLE);
        dateSelectorParent.setVisibility(View.INVISIBLE);
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.getCustomDate("CUSTOM_DATES" ,getType(),date);

    }

    /**
     * Reaches the sheet container through root's parent and expands it fully when its behavior is
     * a BottomSheetBehavior; with any other behavior nothing changes and mBottomSheetBehavior
     * stays null.
     */
    private void setBottomSheetHeight() {
        View view = (View) root.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Hides the sheet through its behavior when one was found, then dismisses the dialog so the
     * fragment closes as well.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Hides both progress bars first, then acts only on a succeeded, non-null reply while the
     * fragment is still attached. Failed or null replies go to BaseActivity.handleCommonErrors
     * when the host is a BaseActivity and are dropped otherwise. Tags not listed in the switch are
     * ignored.
     */
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressBar();
        if (getActivity() != null && appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                // Audit and dated bookings share one path: pass the MakeAppointment result on,
                // then close the sheet.
                case "MAKE_AUDIT_APPOINTMENT":
                case "MAKE_APPOINTMENT": {
                    MakeAppointment data = (MakeAppointment) appData.getData();
                    if(makeAppointmentListener != null){
                        makeAppointmentListener.start(data);
                    }
                    hideBottomSheet();
                    break;
                }
                // The reply can list several days; only the first entry whose date equals
                // appointmentDate, ignoring case, is shown. If no entry matches, the slot grid
                // keeps whatever it showed before.
                case "CUSTOM_DATES": {
                    ArrayList<DateTimeSlots> timeSlots = (ArrayList<DateTimeSlots>) appData.getData();

                    dateSelectorParent.setVisibility(View.VISIBLE);
                    customDateSelector.setVisibility(View.VISIBLE);
                    selectDate.setVisibility(View.VISIBLE);
                    for (int i = 0; i < timeSlots.size(); i++) {
                        if (timeSlots.get(i).getDate().equalsIgnoreCase(appointmentDate)) {
                            setTimeSlot(timeSlots.get(i));
                            break;
                        }
                    }

                    break;
                }
                // Unlike the other booking tags, this case leaves the sheet open.
                case "MAKE_APPOINTMENT_PAYPAL":{
                    InitiatePaymentThroughPaypal data = (InitiatePaymentThroughPaypal) appData.getData();
                    if(makeAppointmentListener != null){
                        //hand the paypal checkout url to the listener
                        makeAppointmentListener.start(data.getPaymentUrl());
                    }
                    break;
                }
                // Same handling as onAppointmentDataFetched, for a dates reply that comes through
                // AppointmentManager.
                case "APPOINTMENT_AVAILABLE_DATES": {
                    appointmentData = (AppointmentData) appData.getData();
                    dateSelectorParent.setVisibility(View.VISIBLE);
                    customDateSelector.setVisibility(View.VISIBLE);
                    selectDate.setVisibility(View.VISIBLE);
                    updateDateOptions();
                    break;
                }
            }
        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleCommonErrors(appData);
        }
    }

    /**
     * Errors only hide the progress bars; the sheet stays as it was, so the user can retry.
     */
    @Override
    public void onInternalServerError(String errorMsg, String requestTag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException ex, String requestTag) {
        hideProgressBar();
    }

    /**
     * Checks getActivity and each bar for null so it can run from late callbacks after the
     * fragment is detached or before the views are bound.
     */
    private void hideProgressBar() {
        if(getActivity() != null && appointmentProgress != null) {
            appointmentProgress.setVisibility(View.GONE);
        }
        if(getActivity() != null && auditProgress != null) {
            auditProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the slot grid for one day. Every slot from getAllTimeSlots is kept; those whose id is
     * absent from getAvailableTimeSlots are marked DISABLED and the rest NOT_SELECTED. For
     * example, slots A, B and C with only B available give A disabled, B selectable and C
     * disabled. Any earlier selection status on these objects is overwritten, and the price is
     * redrawn afterwards.
     */
    private void setTimeSlot(DateTimeSlots dateTimeSlots){
        payableAmountSymbol.setText(coinSymbol);
        Map<String, AvailableTimeSlots> timeSlotsMap = new HashMap<>();
        ArrayList<AllTimeSlots> allTimeSlotsArrayList = new ArrayList<>();

        //map time slots for validation
        for (AvailableTimeSlots availableTimeSlot : dateTimeSlots.getAvailableTimeSlots()) {
            // Keyed by id so each slot's availability is a single lookup; with duplicate ids the
            // last entry wins.
            timeSlotsMap.put(availableTimeSlot.getId(), availableTimeSlot);
        }

        //logic to enable and disable slots
        for (AllTimeSlots allTimeSlots : dateTimeSlots.getAllTimeSlots()) {
            if (!timeSlotsMap.containsKey(allTimeSlots.getId())) {
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.DISABLED);
            } else {
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);
            }
            allTimeSlotsArrayList.add(allTimeSlots);
        }

        //set adapter
        recyclerViewTimeSlots.setVisibility(View.VISIBLE);
        selectSlotLayout.setVisibility(View.VISIBLE);
        // The adapter is replaced rather than updated, so this list becomes the one later taps
        // work on.
        setAdapter(allTimeSlotsArrayList);
        updateAmount(getAmount(), getCategory());
    }

    /**
     * Creates a new TimeSlotAdapter over the list. On a tap it clears the other enabled slots,
     * marks the tapped one SELECTED, stores its id and installs a fresh adapter so the grid
     * redraws, then shows the face-to-face notice, if there is one, and enables payment.
     */
    private void setAdapter(ArrayList<AllTimeSlots> allTimeSlotsArrayList){
        TimeSlotAdapter adapter = new TimeSlotAdapter(getActivity(), allTimeSlotsArrayList,
                new OnItemSelected() {
                    @Override
                    public void onSelected(int position) {
                        // resetSelection works in place, so slotsArrayList is the same list that
                        // position indexes.
                        ArrayList<AllTimeSlots> slotsArrayList = resetSelection(allTimeSlotsArrayList);
                        slotsArrayList.get(position).setSelectionStatus(TimeSlotsStatus.SELECTED);
                        appointmentTimeSlotId = slotsArrayList.get(position).getId();
                        setAdapter(slotsArrayList);
                        showAddressDetailDialog();
                        enablePaymentButton(true);
                        isSlotSelected = true;
                    }
                });
        recyclerViewTimeSlots.setAdapter(adapter);
    }

    /**
     * Shows the face-to-face message only when it is non-null, non-empty and not the literal text
     * null in any letter case; OK just closes the alert.
     */
    private void showAddressDetailDialog() {
        String faceToFaceSlotMessage = getAppointmentTypeInfo().getFaceToFaceSlotMessage();
        if(faceToFaceSlotMessage != null && faceToFaceSlotMessage.length() != 0 && !faceToFaceSlotMessage.equalsIgnoreCase("null")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Alert");
            builder.setMessage(faceToFaceSlotMessage);
            builder.setPositiveButton("OK", (di, i) -> {
                di.dismiss();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Sends the booking to the PayPal path under MAKE_APPOINTMENT_PAYPAL; the reply carries the
     * payment URL.
     */
    private void proceedPaymentThroughPaypal() {
        appointmentProgress.setVisibility(View.VISIBLE);
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.makeAppointmentUsingPaypal("MAKE_APPOINTMENT_PAYPAL", getAmount(), appointmentDate, appointmentTimeSlotId, getType());
    }

    /**
     * Routes to PayPal when spinner position 1 is selected or the currency symbol is USD in any
     * letter case, and otherwise books through makeAppointment. Both requests send the stored date
     * and slot id, which is why this handler is attached only after a slot tap.
     */
    private void proceedPayment(){
        if (spinnerCountry.getSelectedItemPosition() == 1 || "USD".equalsIgnoreCase(coinSymbol)) {
            proceedPaymentThroughPaypal();
        } else {
            appointmentProgress.setVisibility(View.VISIBLE);
            AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
            appointmentManager.makeAppointment("MAKE_APPOINTMENT", getAmount(), appointmentDate, appointmentTimeSlotId, getType());
        }
    }

    /**
     * An audit booking sends only the amount and type, and its reply comes back under
     * MAKE_AUDIT_APPOINTMENT.
     */
    private void proceedAudit(){
        auditProgress.setVisibility(View.VISIBLE);
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(),this);
        appointmentManager.makeAuditAppointment("MAKE_AUDIT_APPOINTMENT",getAmount(),getType());
    }

    /**
     * Passes the selectable dates for the current country to DateController, ends the loading
     * state, and shows either the date and price rows or the no-date message.
     */
    private void updateDateOptions() {
        Calendar [] calendarArray = getSelectableDays();
        dateController.initData(calendarArray);
        hideProgressBar();
        // With no selectable date, this shows the no-date message, hides the selector and price
        // rows, and disables payment so nothing can be booked.
        if(calendarArray.length == 0) {
            datesNotAvailableTv.setVisibility(View.VISIBLE);
            dateTimeSelectorContainer.setVisibility(View.GONE);
            enablePaymentButton(false);
            llPayableAmount.setVisibility(View.GONE);
            llPaymentDetail.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            datesNotAvailableTv.setVisibility(View.GONE);
            dateTimeSelectorContainer.setVisibility(View.VISIBLE);
            llPayableAmount.setVisibility(View.VISIBLE);
            llPaymentDetail.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes a date picked in the dialog to DateController along with the current selectable
     * dates, so the strip can show it.
     */
    private void updateSelectedDate(Calendar myCalendar) {
        Calendar [] calendarArray = getSelectableDays();
        dateController.updateSelectedDate(myCalendar, calendarArray);
    }

    /**
     * Clears SELECTED back to NOT_SELECTED on the same list objects and returns that list;
     * DISABLED slots keep their status.
     */
    private ArrayList<AllTimeSlots> resetSelection(ArrayList<AllTimeSlots> allTimeSlotsArrayList) {
        for (AllTimeSlots allTimeSlots : allTimeSlotsArrayList) {
            if (allTimeSlots.getSelectionStatus() != TimeSlotsStatus.DISABLED) {
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);
            }
        }
        return allTimeSlotsArrayList;
    }


    private String breakAmount(String tAmt, String gst, int type){

        int tAmount = Integer.parseInt(tAmt);
        int tax = Integer.parseInt(gst);
        float amount = tAmount;
        amount = (amount/(float)(tax+100))*100.0f;
        int rAmount = Math.round(amount);


        tax = tAmount - rAmount;
        if(type == 0){
            return  coinSymbol + " " + Utils.formatIndianCommaSeparated(rAmount);
        } else if(type == 1){
            return  coinSymbol + " " + Utils.formatIndianCommaSeparated(tax);
        }
        return  coinSymbol + " " + Utils.formatIndianCommaSeparated(tAmount);
    }

    /**
     * Fills the payment detail dialog with the selected country's amount before tax, tax amount,
     * tax percentage and total. Each value goes through Double.parseDouble, so all four must be
     * numeric. The percentage is shown without the currency symbol. The dialog is not cancelable,
     * so only the OK text closes it.
     */
    public void showDialog(Activity activity) {
        String amount = getAppointmentTypeInfo().getAmountWithoutTax();
        amount = coinSymbol + " " + Utils.formatIndianCommaSeparated(Double.parseDouble(amount));
        String tax = getAppointmentTypeInfo().getTaxAmount();
        tax = coinSymbol + " " + Utils.formatIndianCommaSeparated(Double.parseDouble(tax));
        String taxPercentage = getAppointmentTypeInfo().getTax();
        taxPercentage = Utils.formatIndianCommaSeparated(Double.parseDouble(taxPercentage));
        String totalAmount = getAppointmentTypeInfo().getAmount();
        totalAmount = coinSymbol + " " + Utils.formatIndianCommaSeparated(Double.parseDouble(totalAmount));

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payment_detail);

        TextView okTextView = dialog.findViewById(R.id.actionOk);

        TextView value1TextView =  dialog.findViewById(R.id.value1);
        value1TextView.setText(amount);

        TextView value2TextView =  dialog.findViewById(R.id.value2);
        TextView heading2TextView =  dialog.findViewById(R.id.heading2);
        heading2TextView.setText(getString(R.string.tax) + "(" +  taxPercentage + "%) :");
        value2TextView.setText(tax);

        TextView value3TextView =  dialog.findViewById(R.id.value3);
        value3TextView.setText(totalAmount);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parts of the last date picked in the dialog; the month uses Calendar numbering, which starts
     * at zero.
     */
    private int globalYyyy;
    private int globalMm;
    private int globalDd;
    /**
     * Number of days myCalendar is moved forward in setupDialog.
     */
    private static final int DISABLE_DAYS = 15;
    /**
     * Shared calendar: the picker opens at its date, and each pick overwrites its year, month and
     * day before it goes to updateSelectedDate.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Opens the date picker at the given date and limits it to the bookable days; a pick is copied
     * into myCalendar and passed on to DateController.
     */
    public void showDateDialog(Activity activity, int year, int month, int day) {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, selectedYear, monthOfYear, dayOfMonth) -> {
            globalYyyy = selectedYear;
            globalMm = monthOfYear;
            globalDd = dayOfMonth;
            myCalendar.set(Calendar.YEAR, globalYyyy);
            myCalendar.set(Calendar.MONTH, globalMm);
            myCalendar.set(Calendar.DAY_OF_MONTH, globalDd);
            updateSelectedDate(myCalendar);
        }, year, month, day);

        // The picker accepts only the dates from getSelectableDays, so appointmentData must
        // already be loaded when this runs.
        Calendar[] calendarArray = getSelectableDays();
        datePickerDialog.setSelectableDays(calendarArray);
        datePickerDialog.setAccentColor(ContextCompat.getColor(activity, R.color.color_primary));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Face-to-face types get the dates filtered by the selected country code; every other type
     * gets all loaded dates. Both paths need appointmentData to be non-null.
     */
    private Calendar[] getSelectableDays() {
        if(isFaceToFaceAppointment()) {
            String countryCode = mAvailableCountryModelList.get(spinnerCountry.getSelectedItemPosition()).getCountryCode();
            return appointmentData.filterAndGetDates(countryCode);
        } else {
            return appointmentData.getAllDates();
        }
    }

    /**
     * Reads the symbol of the country at the current spinner position, so the country list must
     * already be loaded.
     */
    private void updateCoinSymbol() {
        coinSymbol = mAvailableCountryModelList.get(spinnerCountry.getSelectedItemPosition()).getCurrencySymbol();
    }

    /**
     * Opens the picker at myCalendar's current date, which starts DISABLE_DAYS ahead of today.
     */
    @Override
    public void onSelectDateClicked() {
        showDateDialog((BaseActivity)context, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Order matters here: appointmentDate is set before the slot request so the CUSTOM_DATES reply
     * can be matched, and coinSymbol is refreshed before updateAmount reads it.
     */
    @Override
    public void onDateSelected(Calendar mCalendar) {
        appointmentDate = formatDate(mCalendar);
        updateCoinSymbol();
        getCustomDateWithCalendar(mCalendar);
        payableAmountSymbol.setText(coinSymbol);
        updateAmount(getAmount(), getCategory());
    }

    /**
     * A new date drops any earlier slot choice: payment is disabled and the selection flag cleared
     * until a slot of the new day is tapped.
     */
    private void getCustomDateWithCalendar(Calendar calendar){
        enablePaymentButton(false);
        isSlotSelected = false;
        divider.setVisibility(View.VISIBLE);
        // Locale.US keeps the digits ASCII whatever the device locale, matching the yyyy-MM-dd
        // form used in formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        getCustomDates(sdf.format(calendar.getTime()));
    }

    /**
     * Switches the book button between its active and grey backgrounds; removing the click
     * listener is what actually stops a disabled button from booking.
     */
    private void enablePaymentButton(boolean enable){
        if(enable){
           proceedBookAppointment.setBackgroundResource(R.drawable.rounded_corner_button_bg);
            proceedBookAppointment.setOnClickListener(v -> proceedPayment());
        } else{
            proceedBookAppointment.setBackgroundResource(R.drawable.rounded_corner_button_bg_gray);
            proceedBookAppointment.setOnClickListener(null);
        }
    }

    /**
     * Produces the yyyy-MM-dd text used as appointmentDate and compared against the dates in the
     * slot reply.
     */
    private String formatDate(Calendar mCalendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(mCalendar.getTime());
    }

    /**
     * Decides face-to-face from the code of the item returned by getFirstRandomItem: the type
     * counts as face-to-face when that code, in lower case, starts with f.
     */
    private boolean isFaceToFaceAppointment() {
        return getAppointTypesInfo().getFirstRandomItem().getCode().toLowerCase().startsWith("f");
    }

}
