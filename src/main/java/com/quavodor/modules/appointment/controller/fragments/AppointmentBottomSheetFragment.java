/*
 * Books an appointment from a bottom sheet. The sheet shows the fee and tax passed in the
 * arguments bundle, an optional block of bank details, a strip of seven date options with a picker
 * for other dates, and a grid of time slots for the chosen date. Date lists come back through
 * onAPIResponse, which fills the strip. Tapping a date rebuilds the slot grid, and tapping a slot
 * arms the proceed button that sends the booking request. Requests go through AppointmentManager
 * with this fragment as the listener, and replies are routed by request tag. The chosen date, the
 * slot id and the picker values live in fields that these callbacks share.
 */
package com.quavodor.modules.appointment.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.controller.adapter.TimeSlotAdapter;
import com.quavodor.modules.appointment.model.data.AllTimeSlots;
import com.quavodor.modules.appointment.model.data.AvailableTimeSlots;
import com.quavodor.modules.appointment.model.data.DateTimeSlots;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.MakeAppointmentListener;
import com.quavodor.modules.appointment.model.data.TimeSlotsStatus;
import com.quavodor.modules.appointment.model.manager.AppointmentManager;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.quavodor.modules.dashboard.model.data.OnItemSelected;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * The fragment is its own API listener, click listener for the date options and change listener
 * for the date picker, so all three kinds of callback read and write the same fields.
 */
public class AppointmentBottomSheetFragment extends BottomSheetDialogFragment implements OnAPIResponseListener, View.OnClickListener, DatePicker.OnDateChangedListener {

    private TextView tvAmount, selectSlot, actionOk, option1, option2,
            option3, option4, option5, option6, option7, option8, tvTax, tvRTGS, tvRTGSAmount;
    private ProgressBar appointmentProgress, auditProgress;
    private View root, divider;
    private RecyclerView recyclerViewTimeSlots;
    private HorizontalScrollView dateScrollView;
    private GridLayoutManager gridLayoutManager;
    private String amount, tax, category, appointmentDate, appointmentTimeSlotId, amountInWords;
    private String paymentAmount, appointmentType = null;
    private TextView selectDate;
    /**
     * The picker's starting date is today plus this many days. option8 adds three more days for
     * the earliest date that can be picked. With today as day 0, the picker aims at day 15 but
     * cannot go below day 18.
     */
    private static final int DISABLE_DAYS = 15;
    private LinearLayout customDateSelector;
    /**
     * The picker's year, zero-based month and day. They are set when the picker opens and on each
     * onDateChanged, and the picker's OK button reads them.
     */
    private int globalYyyy, globalMm, globalDd;
    private TextView payableAmount, tvRemainingAmountPayable, pAmtGst,
            tvAmountPayable, tvAdvanceAmount, tvRemainingAmount, viewDetail, tvMakePayDetail;
    /**
     * Moved DISABLE_DAYS ahead in setupDialog and passed to the picker as its starting date. It is
     * then overwritten with the date confirmed in the picker.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private BottomSheetBehavior mBottomSheetBehavior;
    private LinearLayout llRemainingAmount, proceedBookAppointmentParent, bankDetailView, bankInfoContainer;
    private LinearLayout dateSelectorParent, mainBottomShaeet;
    /**
     * The latest date list from the server. Entry i feeds option i+1 for i from 0 to 6; entries
     * past index 6 have no option in the strip.
     */
    private ArrayList<DateTimeSlots> dateTimeSlotsArrayList;
    private ImageView closeImv;
    private TextView proceedBookAppointment;
    private MakeAppointmentListener makeAppointmentListener;
    /**
     * Stored in onAttach and cast to BaseActivity when a dialog opens, so the host has to be a
     * BaseActivity.
     */
    private Context context;
    private Boolean isCrore = false;
    /**
     * setupDialog replaces this with the bundle value, which is null if the key is absent.
     * updateBankDetail then falls back to its default rows.
     */
    private String countryCode = "in";

    public static AppointmentBottomSheetFragment newInstance(Bundle bundle) {
        AppointmentBottomSheetFragment fragment = new AppointmentBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Receives the booking result. If no listener is set, the result is dropped but the sheet
     * still closes.
     */
    public void setCallBack(MakeAppointmentListener makeAppointmentListener) {
        this.makeAppointmentListener = makeAppointmentListener;
    }

    /**
     * Runs on each start. It sets a dim amount of 0.8 and the dim-behind flag on the dialog
     * window; a null window is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.8f;
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
        }
    }

    /**
     * Builds the whole sheet: it inflates the layout into the dialog, binds the views, reads the
     * bundle, wires the buttons, sets the peek height, builds the contact note and fills the bank
     * rows.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        Bundle bundle = getArguments();

        super.setupDialog(dialog, style);
        root = View.inflate(getContext(), R.layout.appointment_bottomsheet, null);
        // Setting the content view is what gives root a parent. setBottomSheetHeight below depends
        // on that parent being the sheet view inside the CoordinatorLayout.
        dialog.setContentView(root);
        tvAmount = root.findViewById(R.id.tvAmount);
        selectSlot = root.findViewById(R.id.selectSlot);
        actionOk = root.findViewById(R.id.actionOk);
        divider = root.findViewById(R.id.divider);
        recyclerViewTimeSlots = root.findViewById(R.id.recyclerViewTimeSlots);
        auditProgress = root.findViewById(R.id.auditProgress);
        appointmentProgress = root.findViewById(R.id.appointmentProgress);
        customDateSelector = root.findViewById(R.id.customDateSelector);
        dateSelectorParent = root.findViewById(R.id.dateSelectorParent);
        payableAmount = root.findViewById(R.id.payableAmount);
        pAmtGst = root.findViewById(R.id.pAmtGst);
        viewDetail = root.findViewById(R.id.viewDetail);

        llRemainingAmount = root.findViewById(R.id.llRemainingAmount);
        tvRemainingAmount = root.findViewById(R.id.tvRemainingAmount);
        tvRemainingAmountPayable = root.findViewById(R.id.tvRemainingAmountPayable);

        tvAmountPayable = root.findViewById(R.id.tvAmountPayable);
        tvAdvanceAmount = root.findViewById(R.id.tvAdvanceAmount);
        tvRTGS = root.findViewById(R.id.tvRTGS);
        tvRTGSAmount = root.findViewById(R.id.tvRTGSAmount);
        tvMakePayDetail = root.findViewById(R.id.tvMakePaymentDetails);
        tvTax = root.findViewById(R.id.tvTax);
        closeImv = root.findViewById(R.id.closeImv);
        mainBottomShaeet = root.findViewById(R.id.bottom_sheetLL);
        bankDetailView = root.findViewById(R.id.bottom_sheetDetail);
        bankInfoContainer = root.findViewById(R.id.bankInfoContainer);

        // Without a bundle, all amount fields stay null and the visibility of the bank block and
        // the amount text are never set.
        if (bundle != null) {
            category = bundle.getString("CATEGORY");
            amountInWords = bundle.getString("AMOUNT_IN_WORDS");
            amount = bundle.getString("AMOUNT");
            countryCode = bundle.getString("country");
            tax = bundle.getString("TAX");
            isCrore = bundle.getBoolean("isCrore", false);
            appointmentType = bundle.getString("TYPE");

            if (category != null) {
                Log.e("@@@@@@@@@@@@@@", "setupDialog: " + appointmentType);

                // Only the AUDIT category, in any letter case, shows the bank-details block. The
                // main sheet is shown in both branches.
                if (category.equalsIgnoreCase("AUDIT")) {
                    bankDetailView.setVisibility(View.VISIBLE);
                    mainBottomShaeet.setVisibility(View.VISIBLE);
                } else {
                    bankDetailView.setVisibility(View.GONE);
                    mainBottomShaeet.setVisibility(View.VISIBLE);
                }

                tvTax.setText("+" + (tax));

                // showAdavancePayment also hides the date selector, so dates stay hidden until a
                // date response arrives.
                if (amount != null) {
                    showAdavancePayment(amount, category);
                }
            }
        }

        viewDetail.setOnClickListener((View v) -> {

            showDialog((BaseActivity) context);
        });

        actionOk.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        closeImv.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        // Time slots are laid out in two columns.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewTimeSlots.setLayoutManager(gridLayoutManager);
        option1 = root.findViewById(R.id.option1);
        option2 = root.findViewById(R.id.option2);
        option3 = root.findViewById(R.id.option3);
        option4 = root.findViewById(R.id.option4);
        option5 = root.findViewById(R.id.option5);
        option6 = root.findViewById(R.id.option6);
        option7 = root.findViewById(R.id.option7);
        option8 = root.findViewById(R.id.option8);
        dateScrollView = root.findViewById(R.id.dateScrollView);
        // Only option8 gets its listener here. Options 1 to 7 get theirs from setAvailableOptions
        // once a date list marks them available.
        option8.setOnClickListener(this);
        selectDate = root.findViewById(R.id.selectDate);
        proceedBookAppointmentParent = root.findViewById(R.id.proceedBookAppointmentParent);
        proceedBookAppointment = root.findViewById(R.id.proceedBookAppointment);
        // Moves myCalendar DISABLE_DAYS ahead of now. The picker opened from option8 starts at
        // this date until a date is confirmed.
        myCalendar.add(Calendar.DATE, DISABLE_DAYS);
        // This call has to follow setContentView above, because it reads root's parent.
        setBottomSheetHeight();

        // initialize note text

        TextView noteText = root.findViewById(R.id.noteText);

        SpannableString noteFirst = new SpannableString("(For further clarifications, please call at ");
        Spannable phoneNumberSpannable = new SpannableString("+91 5550100200 ");
        SpannableString noteSecond = new SpannableString("\nor email at ");
        Spannable emailSpannable = new SpannableString("support@helpdesk.example)");


        // Each link first closes the sheet. This one opens the dialer with the number filled in;
        // if no app can take the intent, or the call is refused, a toast is shown instead.
        ClickableSpan phoneNumberClicked = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                dialog.dismiss();
                Uri number = Uri.parse("tel:5550100200");
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                try {
                    startActivity(callIntent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(context, "An error occured", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Opens a chooser with the recipient and subject filled in and an empty body. The
        // message/rfc822 type asks for apps that handle email.
        ClickableSpan emailSpannableClicked = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                dialog.dismiss();
                Intent email = new Intent(Intent.ACTION_SEND);

                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Payment Query");
                email.putExtra(Intent.EXTRA_TEXT, "");

                email.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(email, "Choose an Email client :"));
                } catch (SecurityException e) {
                    Toast.makeText(context, "An error occured", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Each clickable span covers its whole string, so every character of the number and of the
        // email text reacts to a tap.
        phoneNumberSpannable.setSpan(
                phoneNumberClicked,
                0,
                phoneNumberSpannable.length(),
                0
        );

        emailSpannable.setSpan(
                emailSpannableClicked,
                0,
                emailSpannable.length(),
                0
        );

        phoneNumberSpannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.link_color)),
                0,
                phoneNumberSpannable.length(),
                0
        );

        emailSpannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.link_color)),
                0,
                emailSpannable.length(),
                0
        );

        // Without LinkMovementMethod the ClickableSpans would still be drawn but would not respond
        // to taps.
        noteText.setMovementMethod(LinkMovementMethod.getInstance());
        noteText.setText(noteFirst);
        noteText.append(phoneNumberSpannable);
        noteText.append(noteSecond);
        noteText.append(emailSpannable);
        noteText.setSelected(true);

        // Rows are appended to bankInfoContainer, after any rows already there.
        updateBankDetail();

    }

    /**
     * Picks one of two fixed sets of bank rows by country code. The code "ae", in any case, gets a
     * set that includes branch, IBAN and account type. Any other value, null included, gets the
     * set with an IFSC code.
     */
    private void updateBankDetail() {

        if ("ae".equalsIgnoreCase(countryCode)) {

            addInfo("NAME :", "Sample Advisory Services LLC");
            addInfo("BANK NAME :", "Emirates NBD");
            addInfo("Branch :", "1st Floor, Main Street branch, Sample City");
            addInfo("A/C :", "0000000000000");
            addInfo("IBAN :", "AE000000000000000000000");
            addInfo("Account Type :", "Current Account");
            addInfo("Swift code :", "EBILAEAD");
        } else {

            addInfo("NAME :", "SAMPLE ADVISORY PRIVATE LIMITED");
            addInfo("BANK NAME :", "HDFC BANK LTD");
            addInfo("A/C :", "00000000000000");
            addInfo("IFSC CODE :", "HDFC0002008");
            addInfo("Swift code :", "HDFCINBB");
        }


    }


    /**
     * Inflates one title/value row against bankInfoContainer, so it takes that parent's layout
     * params without being attached yet. It then appends the row, so rows appear in the order of
     * the calls.
     */
    private void addInfo(String title, String subTitle) {

        View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_bank_info_row, bankInfoContainer, false);

        TextView titleTV = rootLayout.findViewById(R.id.titleTv);
        TextView subtitleTV = rootLayout.findViewById(R.id.subtitleTv);

        titleTV.setText(title);
        subtitleTV.setText(subTitle);

        bankInfoContainer.addView(rootLayout);

    }

    /**
     * Shows the amount, keeps it in paymentAmount and hides the date selector until dates are
     * loaded.
     */
    private void showAdavancePayment(String amount, String category) {
        tvAmount.setText(amount);
        paymentAmount = amount;
        dateSelectorParent.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and hides the date strip while keeping its space (INVISIBLE), then asks
     * for dates around customDate. The reply comes to onAPIResponse under CUSTOM_DATES, which
     * shows the strip again.
     */
    private void getCustomDates(String customDate) {
        appointmentProgress.setVisibility(View.VISIBLE);
        dateSelectorParent.setVisibility(View.INVISIBLE);
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.getCustomDate("CUSTOM_DATES", appointmentType, customDate);
    }

    /**
     * root's parent is the sheet view. If that view's behavior is a BottomSheetBehavior, the peek
     * height is set once, after the first layout pass, when the measured height is known.
     */
    private void setBottomSheetHeight() {
        View v = (View) root.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) v.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so later layouts do not reset the peek
                    // height.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = root.getMeasuredHeight();
                    // Integer division drops an odd pixel. A measured height of 601 gives 300 * 2
                    // = 600, while 600 stays 600.
                    mBottomSheetBehavior.setPeekHeight((height / 2) * 2);
                }
            });
        }
    }

    /**
     * Hides the sheet through the behavior if one was found, then dismisses the dialog. Both steps
     * are guarded against null.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null) mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (getDialog() != null) getDialog().dismiss();
    }

    @Override
    public void onAPIResponse(AppData data, String requestTag) {
        // Every reply first stops both spinners.
        hideProgressBar();

        // A detached fragment, null data or an unsuccessful result ends here. Common error
        // handling runs only when the host is a BaseActivity, and it may be given null data.
        if (getActivity() == null || data == null || !data.isSucceeded()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).handleCommonErrors(data);
            }
            return;
        }
        switch (requestTag) {
            // Fills the strip with no date preselected.
            case "AVAILABLE_DATES":
                dateTimeSlotsArrayList = (ArrayList<DateTimeSlots>) data.getData();
                dateSelectorParent.setVisibility(View.VISIBLE);
                customDateSelector.setVisibility(View.VISIBLE);
                selectDate.setVisibility(View.VISIBLE);
                setOptions(dateTimeSlotsArrayList, TimeSlotsStatus.NOT_SELECTED);
                break;
            // Fills the strip the same way, but asks setOptions to preselect the fourth option.
            case "CUSTOM_DATES":
                dateTimeSlotsArrayList = (ArrayList<DateTimeSlots>) data.getData();
                dateSelectorParent.setVisibility(View.VISIBLE);
                customDateSelector.setVisibility(View.VISIBLE);
                selectDate.setVisibility(View.VISIBLE);
                setOptions(dateTimeSlotsArrayList, TimeSlotsStatus.SELECTED);
                break;
            // Both booking tags pass the returned booking to the listener, if setCallBack provided
            // one, and then close the sheet.
            case "MAKE_APPOINTMENT":
            case "MAKE_AUDIT_APPOINTMENT":
                MakeAppointment makeAppointment = (MakeAppointment) data.getData();
                if (makeAppointmentListener != null) {
                    makeAppointmentListener.start(makeAppointment);
                }
                hideBottomSheet();
                break;
        }
    }

    /**
     * Server errors and parse failures only stop the spinners; no message is shown from here.
     */
    @Override
    public void onInternalServerError(String responseString, String requestTag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException je, String requestTag) {
        hideProgressBar();
    }

    private void hideProgressBar() {
        // Each spinner is hidden only while the fragment is attached and after its view has been
        // bound.
        if (getActivity() != null && appointmentProgress != null) appointmentProgress.setVisibility(View.GONE);
        if (getActivity() != null && auditProgress != null) auditProgress.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // option8 opens the date picker. Any other view that reaches here is one of options 1 to
        // 7, made clickable by setAvailableOptions.
        if (view.getId() == R.id.option8) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The minimum date is now plus DISABLE_DAYS + 3 days, while the starting date comes
            // from myCalendar.
            cal.add(Calendar.DATE, DISABLE_DAYS + 3);
            showDateDialog((BaseActivity) context, cal.getTimeInMillis(), myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE));
        } else {
            // Resets every option background from the date list, which clears the previous blue
            // highlight, before the tapped option is marked.
            setUnAvailableDate(dateTimeSlotsArrayList);
            selectOption((TextView) view);
        }

    }

    /**
     * Marks a date and shows its slot grid. It also greys out and disarms the proceed button, so a
     * slot has to be picked again for the new date.
     */
    private void selectOption(TextView textView) {
        textView.setBackgroundResource(R.drawable.rect_blue);
        setTimeSlot(getIndexByView(textView));
        proceedBookAppointment.setBackgroundResource(R.drawable.rounded_corner_button_bg_gray);
        proceedBookAppointment.setOnClickListener(null);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the slot grid for one date. Every slot of the day is listed; slots whose id is not
     * among that day's available slots become DISABLED and the rest NOT_SELECTED. For example,
     * with all slots A, B, C and available A and C, A and C can be picked and B is disabled. The
     * date text is saved for the booking request.
     */
    private void setTimeSlot(int index) {
        appointmentDate = dateTimeSlotsArrayList.get(index).getDate();
        Map<String, AvailableTimeSlots> availableTimeSlotsMap = new HashMap<>();
        ArrayList<AllTimeSlots> allTimeSlotsArrayList = new ArrayList<>();
        for (AvailableTimeSlots availableTimeSlots : dateTimeSlotsArrayList.get(index).getAvailableTimeSlots()) {
            // The map is keyed by id, so available slots with the same id collapse into one entry,
            // which does not change the membership check below.
            availableTimeSlotsMap.put(availableTimeSlots.getId(), availableTimeSlots);
        }
        for (AllTimeSlots allTimeSlots : dateTimeSlotsArrayList.get(index).getAllTimeSlots()) {
            if (!availableTimeSlotsMap.containsKey(allTimeSlots.getId())) {
                // The status is set on the list's own objects, so any earlier selection on this
                // date is cleared.
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.DISABLED);
            } else {
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);
            }
            allTimeSlotsArrayList.add(allTimeSlots);
        }
        recyclerViewTimeSlots.setVisibility(View.VISIBLE);
        selectSlot.setVisibility(View.VISIBLE);
        setAdapter(allTimeSlotsArrayList);
    }

    private void setAdapter(final ArrayList<AllTimeSlots> allTimeSlotsArrayList) {
        // Each selection rebuilds a fresh adapter over the same list.
        recyclerViewTimeSlots.setAdapter(new TimeSlotAdapter(getActivity(), allTimeSlotsArrayList, new OnItemSelected() {
            @Override
            public void onSelected(int position) {
                // Clears other selections, marks the tapped slot, keeps its id for booking and
                // redraws the grid. Only then is the proceed button armed.
                ArrayList<AllTimeSlots> resetSlots = resetSelection(allTimeSlotsArrayList);
                resetSlots.get(position).setSelectionStatus(TimeSlotsStatus.SELECTED);
                appointmentTimeSlotId = resetSlots.get(position).getId();
                setAdapter(resetSlots);
                proceedBookAppointment.setBackgroundResource(R.drawable.rounded_corner_button_bg);
                proceedBookAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedPayment();
                    }
                });

            }
        }));

    }

    /**
     * Records an analytics event named appointment_payment_page, then sends the booking with the
     * amount, the saved date, the slot id and the type. The reply arrives under MAKE_APPOINTMENT.
     */
    private void proceedPayment() {
        appointmentProgress.setVisibility(View.VISIBLE);
        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_payment_page");
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.makeAppointment("MAKE_APPOINTMENT", amount, appointmentDate, appointmentTimeSlotId, appointmentType);
    }

    /**
     * Books an audit with only the amount and the type, with no date or slot, showing
     * auditProgress meanwhile. The reply arrives under MAKE_AUDIT_APPOINTMENT.
     */
    private void proceedAudit() {
        auditProgress.setVisibility(View.VISIBLE);
        Log.e("@@@@@@@@", "proceedAudit: ******************************");
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.makeAuditAppointment("MAKE_AUDIT_APPOINTMENT", amount, appointmentType);
    }

    /**
     * Labels options 1 to 7 from list positions 0 to 6, leaving blanks where entries are missing.
     * It then sets each option's availability and handles option4, which stands for index 3.
     */
    private void setOptions(ArrayList<DateTimeSlots> dateTimeSlotsArrayList, TimeSlotsStatus timeSlotsStatus) {
        option1.setText(getDayOfMonth(dateTimeSlotsArrayList, 0));
        option2.setText(getDayOfMonth(dateTimeSlotsArrayList, 1));
        option3.setText(getDayOfMonth(dateTimeSlotsArrayList, 2));
        option4.setText(getDayOfMonth(dateTimeSlotsArrayList, 3));
        option5.setText(getDayOfMonth(dateTimeSlotsArrayList, 4));
        option6.setText(getDayOfMonth(dateTimeSlotsArrayList, 5));
        option7.setText(getDayOfMonth(dateTimeSlotsArrayList, 6));
        setUnAvailableDate(dateTimeSlotsArrayList);
        // Preselection needs at least four entries and at least one available slot at index 3.
        if (dateTimeSlotsArrayList != null && dateTimeSlotsArrayList.size() > 3 && dateTimeSlotsArrayList.get(3) != null
                && dateTimeSlotsArrayList.get(3).getAvailableTimeSlots() != null && dateTimeSlotsArrayList.get(3).getAvailableTimeSlots().length > 0) {
            if (timeSlotsStatus == TimeSlotsStatus.SELECTED) {
                option4.setBackgroundResource(R.drawable.rect_blue);
                // performClick works here because setUnAvailableDate above has just given option4
                // its listener. The click runs onClick, which selects index 3 and shows its slot
                // grid.
                option4.performClick();
            } else if (timeSlotsStatus == TimeSlotsStatus.NOT_SELECTED) {
                option4.setBackgroundResource(R.drawable.rect_gray);
            }
        }
        // Scrolls the strip back to its start after relabeling.
        dateScrollView.scrollTo(0, 0);
    }

    /**
     * Changes the list in place and returns the same list. DISABLED slots keep their status; every
     * other slot becomes NOT_SELECTED.
     */
    private ArrayList<AllTimeSlots> resetSelection(ArrayList<AllTimeSlots> allTimeSlotsArrayList) {
        for (AllTimeSlots allTimeSlots : allTimeSlotsArrayList) {
            if (allTimeSlots.getSelectionStatus() != TimeSlotsStatus.DISABLED) {
                allTimeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);
            }
        }
        return allTimeSlotsArrayList;
    }

    /**
     * Turns the entry's yyyy-MM-dd date into a dd-MMM label, with the month abbreviation in the
     * device's default locale. It returns an empty string when the index is past the end, the
     * entry or its date is null, or the date does not parse, which leaves that option blank.
     */
    private String getDayOfMonth(ArrayList<DateTimeSlots> dateTimeSlotsArrayList, int index) {
        if (dateTimeSlotsArrayList != null && index < dateTimeSlotsArrayList.size() && dateTimeSlotsArrayList.get(index) != null && dateTimeSlotsArrayList.get(index).getDate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfOut = new SimpleDateFormat("dd-MMM");
            try {
                return sdfOut.format(sdf.parse(dateTimeSlotsArrayList.get(index).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * An entry with at least one available slot gets the plain outline and a click listener. Any
     * other entry gets the filled grey and loses its listener. Indices from 7 up map to no view
     * and are skipped by the helpers' null check. A null or empty list leaves the options as they
     * were.
     */
    private void setUnAvailableDate(ArrayList<DateTimeSlots> dateTimeSlotsArrayList) {
        if (dateTimeSlotsArrayList != null && dateTimeSlotsArrayList.size() > 0) {
            for (int i = 0; i < dateTimeSlotsArrayList.size(); i++) {
                if (dateTimeSlotsArrayList.size() > i && dateTimeSlotsArrayList.get(i) != null
                        && dateTimeSlotsArrayList.get(i).getAvailableTimeSlots() != null
                        && dateTimeSlotsArrayList.get(i).getAvailableTimeSlots().length > 0) {
                    setAvailableOptions(i);
                } else {
                    setUnavailableOptions(i);
                }
            }
        }

    }

    private void setUnavailableOptions(int index) {
        TextView textView = getViewByIndex(index);
        if (textView != null) {
            textView.setOnClickListener(null);
            textView.setBackgroundResource(R.drawable.rect_gray_filled);
        }
    }

    private void setAvailableOptions(int index) {
        TextView textView = getViewByIndex(index);
        if (textView != null) {
            textView.setOnClickListener(this);
            textView.setBackgroundResource(R.drawable.rect_gray);
        }
    }

    /**
     * Maps 0 to 6 onto option1 to option7. Any other index, -1 included, gives null, which
     * showDateDialog reads as a date that is not in the strip.
     */
    private TextView getViewByIndex(int index) {
        TextView textView = null;
        if (index == 0) {
            textView = option1;
        } else if (index == 1) {
            textView = option2;
        } else if (index == 2) {
            textView = option3;
        } else if (index == 3) {
            textView = option4;
        } else if (index == 4) {
            textView = option5;
        } else if (index == 5) {
            textView = option6;
        } else if (index == 6) {
            textView = option7;
        }
        return textView;
    }

    /**
     * The reverse of getViewByIndex. A view that is not one of options 1 to 7 falls through to
     * index 0.
     */
    private int getIndexByView(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.option1:
                index = 0;
                break;
            case R.id.option2:
                index = 1;
                break;
            case R.id.option3:
                index = 2;
                break;
            case R.id.option4:
                index = 3;
                break;
            case R.id.option5:
                index = 4;
                break;
            case R.id.option6:
                index = 5;
                break;
            case R.id.option7:
                index = 6;
                break;
        }
        return index;
    }

    /**
     * Returns the index of the last entry whose date text equals customDate exactly, or -1 if none
     * does. The comparison is on strings, so both sides must use the yyyy-MM-dd form.
     */
    private int checkForCustomDateSelection(String customDate) {
        int index = -1;
        for (int i = 0; i < dateTimeSlotsArrayList.size(); i++) {
            if (dateTimeSlotsArrayList.get(i).getDate().equals(customDate)) {
                index = i;
            }
        }
        return index;
    }

    // Splits a tax-inclusive amount: flag 0 gives the base amount, 1 the tax part, otherwise the total.
    private String breakAmount(String amount, String tax, int flag) {
        // With amount "1180" and tax "18": 1180 / 118 * 100 = 1000 base, tax part 1180 - 1000 =
        // 180, total 1180. Both strings must be whole numbers, or parseInt throws.
        int total_amount = Integer.parseInt(amount);
        int base_amount = Math.round((float) total_amount / (Integer.parseInt(tax) + 100) * 100.0f);
        int tax_amount = total_amount - base_amount;
        if (flag == 0) {
            // Each value is shown after the rs string resource with Indian comma grouping.
            return getResources().getString(R.string.rs) + " " + Utils.formatIndianCommaSeparated((long) base_amount);
        } else if (flag == 1) {
            return getResources().getString(R.string.rs) + " " + Utils.formatIndianCommaSeparated((long) tax_amount);
        } else {
            return getResources().getString(R.string.rs) + " " + Utils.formatIndianCommaSeparated((long) total_amount);
        }
    }

    public void showDialog(Activity activity) {
        // The breakdown dialog cannot be cancelled, so only its OK button closes it.
        Dialog dialog = new Dialog(activity);
        // Both branches set the layout; only the non-crore branch fills the base, GST and total rows.
        if (isCrore) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_payment_detail);
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_payment_detail);
            TextView value1 = dialog.findViewById(R.id.value1);
            value1.setText(breakAmount(amount, tax, 0));
            TextView value2 = dialog.findViewById(R.id.value2);
            TextView heading2 = dialog.findViewById(R.id.heading2);
            heading2.setText(getString(R.string.gst) + "(" + tax + "%) :");
            value2.setText(breakAmount(amount, tax, 1));
            TextView value3 = dialog.findViewById(R.id.value3);
            value3.setText(breakAmount(amount, tax, 2));
        }

        // The OK button is wired the same way for both branches.
        TextView actionOk = dialog.findViewById(R.id.actionOk);

        actionOk.setOnClickListener((View view) -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * The fields are seeded with the date the picker shows, the starting date raised to minDate,
     * because onDateChanged fires only when the user moves the picker. OK without a change
     * therefore uses that date.
     */
    public void showDateDialog(Activity activity, long minDate, int year, int month, int date) {
        // A modal picker dialog that only its OK button closes.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);
        DatePicker datePicker = dialog.findViewById(R.id.datePicker1);
        // Registering this fragment as the change listener sends each move of the picker to
        // onDateChanged.
        datePicker.init(year, month, date, this);
        datePicker.setMinDate(minDate);
        globalYyyy = datePicker.getYear();
        globalMm = datePicker.getMonth();
        globalDd = datePicker.getDayOfMonth();

        TextView actionOk = dialog.findViewById(R.id.actionOk);

        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmed date replaces the starting date, so the next opening of the picker
                // starts from it.
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DAY_OF_MONTH, globalDd);

                String dateFormat = "yyyy-MM-dd";
                // Locale.US keeps the digits in ASCII, so the text can match the list entries
                // compared below.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                String formatDate = sdf.format(myCalendar.getTime());
                // A date shown in the strip is selected locally. Any other date, including one
                // loaded past the seventh option, triggers a CUSTOM_DATES request.
                int index = checkForCustomDateSelection(formatDate);
                if (getViewByIndex(index) == null) {
                    getCustomDates(formatDate);
                } else {
                    setUnAvailableDate(dateTimeSlotsArrayList);
                    selectOption(getViewByIndex(index));
                    dateScrollView.scrollTo(0, 0);
                }
                // The picker closes in both cases, whether the date was selected locally or
                // requested from the server.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int yyyy, int mm, int dd) {
        // Only stores the values. Nothing else happens until OK is pressed.
        globalYyyy = yyyy;
        globalMm = mm;
        globalDd = dd;
    }
}
