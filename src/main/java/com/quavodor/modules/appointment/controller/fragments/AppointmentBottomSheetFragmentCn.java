/*
 * Shows a bottom sheet for either an audit payment summary with bank transfer details, or an
 * appointment booking flow with a row of dates and a grid of time slots. setupDialog reads the
 * argument bundle and fills the payment figures through showAdavancePayment. For appointments it
 * also requests dates from AppointmentManager, which answers through onAPIResponse keyed by a tag
 * string. Date answers fill seven option views in setOptions, and tapping one builds the slot grid
 * in setTimeSlot. Choosing a slot arms the booking button, which calls proceedPayment; the booking
 * answer goes to the listener from setCallBack and then closes the sheet. The flow shares
 * dateTimeSlotsArrayList, appointmentDate, appointmentTimeSlotId, myCalendar and the three picker
 * fields.
 */
package com.quavodor.modules.appointment.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * Acts as its own API listener, click listener for the date options and date-change listener for
 * the picker, so every AppointmentManager it creates reports back here.
 */
public class AppointmentBottomSheetFragmentCn extends BottomSheetDialogFragment implements OnAPIResponseListener, View.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * Day offset used twice: alone, to shift myCalendar at setup, and plus 3, for both the first
     * requested date and the picker's minimum. With 15 that is 18 days after today.
     */
    private static final int DISABLE_DAYS = 15;
    /**
     * Starts at the current moment and is moved DISABLE_DAYS ahead in setupDialog. Its date seeds
     * the picker, and the picker's OK button overwrites its year, month and day while keeping its
     * time of day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private View rootCn;
    private BottomSheetBehavior mBottomSheetBehavior;
    private RecyclerView recyclerViewTimeSlots;
    private View root, divider;
    private ProgressBar auditProgress;
    private ProgressBar appointmentProgress;
    private LinearLayout customDateSelector,dateSelectorParent,llRemainingAmount;
    private HorizontalScrollView dateScrollView;
    private GridLayoutManager gridLayoutManager;
    private Context context;
    private TextView tvMakePaymentDetail,tvMakePayDetail, tvTitle, tvAmount,payableAmount,pAmtGst,tvAmountPayable,tvAdvanceAmount,viewDetail,viewGSTDetail,tvRemainingAmount,tvRemainingAmountPayable,tvAmtGst,tvRTGS,tvRTGSAmount;
    private TextView proceed,proceedBookAppointment, selectSlot, actionOk, selectDate;
    private CardView amountCard;
    private TextView option1, option2, option3, option4, option5, option6, option7, option8;
    private MakeAppointmentListener makeAppointmentListener;
    /**
     * appointmentDate is set by setTimeSlot and appointmentTimeSlotId by a slot tap.
     * proceedPayment sends both, so a date and a slot must be chosen first.
     */
    private String appointmentDate, appointmentTimeSlotId, category, amountInWords;
    private LinearLayout bankDetailContainer,proceedBookAppointmentParent;
    /**
     * Date currently shown in the picker. It is seeded in showDateDialog, updated by onDateChanged
     * and read by the picker's OK button. The month is zero-based, as Calendar uses it.
     */
    private int globalYyyy, globalMm, globalDd;
    private String appointmentType = null;
    private String amount, tax;
    private LinearLayout mainBottomShaeet, bankDetailView;
    /**
     * When true, showDialog opens the detail layout without filling in the amount split.
     */
    private Boolean isCrore = false;
    /**
     * Replaced by the bundle's "country" value whenever a bundle is present. A missing key yields
     * null, and null takes the non-UAE bank rows.
     */
    private String country = "India";

    /**
     * Set in showAdavancePayment to either the full amount or the remote cap, whichever is
     * actually charged first.
     */
    private String paymentAmount;

    /**
     * Replaced on every date answer. Entry i is drawn on option i+1, for indexes 0 to 6 only.
     */
    private ArrayList<DateTimeSlots> dateTimeSlotsArrayList;

    /**
     * Bundle keys read later are CATEGORY, AMOUNT_IN_WORDS, AMOUNT, TAX, country, isCrore, TYPE
     * and, for audits, additionalDetails.
     */
    public static AppointmentBottomSheetFragmentCn newInstance(Bundle bundle) {
        AppointmentBottomSheetFragmentCn fragment = new AppointmentBottomSheetFragmentCn();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The listener receives the MakeAppointment result. If none is set, the result is dropped, but
     * the sheet still closes.
     */
    public void setCallBack(MakeAppointmentListener listener) {
        makeAppointmentListener = listener;
    }

    /**
     * Dims the activity behind the sheet to 80 percent once the dialog window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.8F;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    /**
     * Binds views, applies the bundle, then wires listeners. showAdavancePayment and
     * getCustomDates run before option1 to option8, dateScrollView and proceedBookAppointment are
     * looked up below.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        Bundle data = getArguments();
        super.setupDialog(dialog, style);
        View fakeShadowView;
        // The layout is inflated without a parent. setBottomSheetHeight later depends on the
        // dialog having wrapped root in a CoordinatorLayout child.
        dialog.setContentView(root = View.inflate(getContext(), R.layout.appointment_bottomsheet_cn, null));
        tvTitle = root.findViewById(R.id.tvTitle);
        tvAmount = root.findViewById(R.id.tvAmount);
        amountCard = root.findViewById(R.id.amountCard);
        proceed = root.findViewById(R.id.proceed);
        selectSlot = root.findViewById(R.id.selectSlot);
        actionOk =root.findViewById(R.id.actionOk);
        divider = root.findViewById(R.id.divider);
        recyclerViewTimeSlots =  root.findViewById(R.id.recyclerViewTimeSlots);
        auditProgress = root.findViewById(R.id.auditProgress);
        appointmentProgress = root.findViewById(R.id.appointmentProgress);
        customDateSelector = root.findViewById(R.id.customDateSelector);
        dateSelectorParent = root.findViewById(R.id.dateSelectorParent);
        payableAmount =  root.findViewById(R.id.payableAmount);
        pAmtGst =  root.findViewById(R.id.pAmtGst);
        viewDetail =  root.findViewById(R.id.viewDetail);
        viewGSTDetail =  root.findViewById(R.id.viewGSTDetail);
        tvAmtGst =  root.findViewById(R.id.tvAmtGst);
        llRemainingAmount =  root.findViewById(R.id.llRemainingAmount);
        tvRemainingAmount =  root.findViewById(R.id.tvRemainingAmount);
        tvRemainingAmountPayable =  root.findViewById(R.id.tvRemainingAmountPayable);
        tvAmountPayable =  root.findViewById(R.id.tvAmountPayable);
        tvAdvanceAmount=  root.findViewById(R.id.tvAdvanceAmount);
        tvRTGS=  root.findViewById(R.id.tvRTGS);
        tvRTGSAmount=  root.findViewById(R.id.tvRTGSAmount);
        tvMakePaymentDetail=  root.findViewById(R.id.tvMakePaymentDetail);
        tvMakePayDetail= root.findViewById(R.id.tvMakePaymentDetails);
        mainBottomShaeet =  root.findViewById(R.id.bottom_sheetLL);
        bankDetailView =  root.findViewById(R.id.bottom_sheetDetail);
        bankDetailContainer= root.findViewById(R.id.bankDetailContainer);

        if (data != null) {
            category = data.getString("CATEGORY");
            amountInWords = data.getString("AMOUNT_IN_WORDS");
            amount = data.getString("AMOUNT");
            tax = data.getString("TAX");
            country = data.getString("country");
            isCrore = data.getBoolean("isCrore",false);
            appointmentType = data.getString("TYPE");
            if(category!=null){
                Log.e("@@@@@@@@@@@@@@", "setupDialog: " +appointmentType);
                // Matching ignores case for the panel switch, but the detail blocks below need the
                // exact upper-case value. A lower-case "audit" swaps panels without filling the
                // audit rows.
                if (category.equalsIgnoreCase("AUDIT")) {
                    bankDetailView.setVisibility(View.VISIBLE);
                    mainBottomShaeet.setVisibility(View.GONE);
                }else{
                    bankDetailView.setVisibility(View.GONE);
                    mainBottomShaeet.setVisibility(View.VISIBLE);
                }

                if (category.equals("AUDIT")) {
                    JsonParser jsonParser = new JsonParser();
                    tvTitle.setVisibility(View.GONE);
                    // The value is printed and reparsed as a JSON object. Each replace strips the
                    // JSON quotes, so a string value "45" shows as 45. The doubt-clearing row
                    // reuses sessionDur.
                    JsonObject additionalObject = jsonParser.parse(data.get("additionalDetails").toString()).getAsJsonObject();
                    TextView dur,sessionCost, doubtDur, doubtCost, coupleDur, coupleCost, auditTax;
                    dur = root.findViewById(R.id.sessionDur);
                    sessionCost= root.findViewById(R.id.sessionPrice);
                    doubtDur = root.findViewById(R.id.doubtDur);
                    doubtCost = root.findViewById(R.id.doubtPrice);
                    coupleDur = root.findViewById(R.id.coupleDur);
                    coupleCost = root.findViewById(R.id.couplePrice);
                    auditTax = root.findViewById(R.id.auditTax);
                    dur.setText(additionalObject.get("sessionDur").toString().replace("\"","")+" minutes session:");
                    sessionCost.setText(additionalObject.get("sessionCost").toString().replace("\"","")+" + Taxes");
                    doubtDur.setText(additionalObject.get("sessionDur").toString().replace("\"","")+" min Doubt Clearing:");
                    doubtCost.setText(additionalObject.get("doubtCost").toString().replace("\"","")+" + Taxes");
                    auditTax.setText(additionalObject.get("tax").toString().replace("\"","")+" %");
                    // Both couple rows are hidden when perCoupleDur is absent. If perCoupleDur is
                    // present, perCoupleCost must be too, or get returns null and toString throws.
                    if (additionalObject.get("perCoupleDur") != null) {
                        coupleDur.setText(additionalObject.get("perCoupleDur").toString().replace("\"", "") + " minutes doubt session per couple:");
                        coupleCost.setText(additionalObject.get("perCoupleCost").toString().replace("\"", "") + " + Taxes");
                    } else {
                        coupleDur.setVisibility(View.GONE);
                        coupleCost.setVisibility(View.GONE);
                    }
                    // A null AMOUNT leaves the amount card in its layout state.
                    if (amount != null) {
                        showAdavancePayment(amount, category);
                    }

                    proceed.setVisibility(View.VISIBLE);
                } else if (category.equals("APPOINTMENT")) {
                    tvTitle.setText(getString(R.string.appointment));
                    if (amount != null) {
                        showAdavancePayment(amount, category);
                    }
                    // The request date is 18 days after today, written as yyyy-MM-dd in the US
                    // locale so the digits do not depend on the device locale.
                    Calendar c = Calendar.getInstance();
                    Date today = new Date();

                    c.setTime(today);
                    c.add(Calendar.DAY_OF_MONTH, DISABLE_DAYS + 3);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    getCustomDates(df.format(c.getTime()));
                }
            }
        }

            // Bank rows are appended for every category and only chosen by country. A null or
            // non-UAE country gets the second set.
            if ("UAE".equalsIgnoreCase(country)) {
                addInfo("NAME :", "Example Advisory Co.");
                addInfo("BANK NAME :", "Emirates NBD");
                addInfo("Branch :", "2nd Floor, Muraqqabat branch, Debra, Dubai");
                addInfo("A/C :", "0000000000000");
                addInfo("IBAN :", "AE000000000000000000000");
                addInfo("Account Type :", "Current Account");
                addInfo("Swift code :", "EBILAEAD");
            }else {
                addInfo("NAME :", "EXAMPLE ADVISORY CO");
                addInfo("BANK NAME :", "HDFC BANK LTD");
                addInfo("A/C :", "00000000000000");
                addInfo("IFSC CODE :", "HDFC0002008");
                addInfo("Swift code :", "HDFCINBB");
            }

        // Both detail links cast the attached context to BaseActivity, so a host activity of
        // another type throws ClassCastException on tap.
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
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Time slots are laid out two per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewTimeSlots.setLayoutManager(gridLayoutManager);
        // Only the audit flow uses this button. Booking an appointment goes through
        // proceedBookAppointment instead.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedAudit();
            }
        });
        option1 = root.findViewById(R.id.option1);
        option2 = root.findViewById(R.id.option2);
        option3 = root.findViewById(R.id.option3);
        option4 = root.findViewById(R.id.option4);
        option5 = root.findViewById(R.id.option5);
        option6 = root.findViewById(R.id.option6);
        option7 = root.findViewById(R.id.option7);
        option8 = root.findViewById(R.id.option8);
        dateScrollView=root.findViewById(R.id.dateScrollView);
        // option8 always opens the date picker. option1 to option7 only get a listener from
        // setAvailableOptions when their date has slots.
        option8.setOnClickListener(this);
        selectDate = root.findViewById(R.id.selectDate);
        proceedBookAppointmentParent = root.findViewById(R.id.proceedBookAppointmentParent);
        proceedBookAppointment = root.findViewById(R.id.proceedBookAppointment);
        // This runs on every setupDialog call and shifts the calendar again each time. After the
        // first call, the picker opens 15 days out and is raised to its 18-day minimum.
        myCalendar.add(Calendar.DAY_OF_MONTH, DISABLE_DAYS);

        fakeShadowView = root.findViewById(R.id.fakeShadow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadowView.setVisibility(View.GONE);
        }
        // Must run after setContentView, since it reads root's parent layout params.
        setBottomSheetHeight();

        // The note is built from four spans. LinkMovementMethod is required, or the ClickableSpans
        // on the number and email never receive taps.
        TextView noteText = root.findViewById(R.id.noteText);
        SpannableString spanHeading = new SpannableString("(For further clarifications, please call at ");
        Spannable spanNumber = new SpannableString("+91 9000000000 ");
        SpannableString spanNewLine = new SpannableString("\nor email at ");
        Spannable spanEmailId = new SpannableString("support@company.example)");

        // Dismisses the sheet first, then opens the dialer without placing a call. A missing
        // dialer or a refused launch shows a toast.
        ClickableSpan phoneClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.dismiss();
                Uri number = Uri.parse("tel:9000000000");
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

                try {
                    startActivity(callIntent);
                } catch (SecurityException | ActivityNotFoundException ex) {
                    Toast.makeText(context, "An error occured", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Opens a chooser for mail apps with a fixed recipient and subject. Only SecurityException
        // is caught here.
        ClickableSpan emailClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[]{"support@company.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Payment Query");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                } catch (SecurityException ex) {
                    Toast.makeText(context, "An error occured", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The click span and the colour span cover the whole number and the whole email text,
        // including the trailing space and the closing bracket.
        spanNumber.setSpan(phoneClickableSpan, 0, spanNumber.length(), 0);
        spanEmailId.setSpan(emailClickableSpan, 0, spanEmailId.length(), 0);
        spanNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), 0, spanNumber.length(), 0);
        spanEmailId.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), 0, spanEmailId.length(), 0);
        noteText.setMovementMethod(LinkMovementMethod.getInstance());
        noteText.setText(spanHeading);
        noteText.append(spanNumber);
        noteText.append(spanNewLine);
        noteText.append(spanEmailId);
        noteText.setSelected(true);

    }

    /**
     * Each row is inflated against the container for its layout params but attached manually, so
     * rows appear in call order.
     */
    private void addInfo(String key, String value) {
        View info = LayoutInflater.from(getContext()).inflate(R.layout.layout_bank_info_row, bankDetailContainer, false);
        TextView keyView, valueView;
        keyView = info.findViewById(R.id.titleTv);
        valueView = info.findViewById(R.id.subtitleTv);
        keyView.setText(key);
        valueView.setText(value);
        bankDetailContainer.addView(info);
    }

    /**
     * Compares the bundle amount with the remote-config cap, and both must parse as long or this
     * throws NumberFormatException. The cap value is whatever the config currently holds; a fetch
     * is not triggered here.
     */
    private void showAdavancePayment(String amount, String category) {

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String maxPayment = firebaseRemoteConfig.getString("product_max_payment_amount");

        long maxPaymentAmt = Long.parseLong(maxPayment);
        long payAmount = Long.parseLong(amount);
        // If the amount is within the cap, the full amount is shown. Otherwise the cap is shown as
        // part 1 and the rest as remaining. For example, amount 250000 with cap 200000 shows
        // 200000 as part 1 and 50000 remaining.
        if (category.equals("AUDIT")) {
            if (maxPaymentAmt >= payAmount) {

                String result = Utils.formatIndianCommaSeparated(Long.valueOf(payAmount));
                tvAmount.setText(result);
                tvAmtGst.setVisibility(View.VISIBLE);
                viewGSTDetail.setPaintFlags(viewGSTDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewGSTDetail.setVisibility(View.VISIBLE);
                proceed.setText(context.getResources().getString(R.string.make_online_payment));
                tvMakePaymentDetail.setVisibility(View.GONE);
                paymentAmount=amount;

            } else {
                String result = Utils.formatIndianCommaSeparated(maxPaymentAmt);
                tvAmount.setText(result);
                tvAmountPayable.setText("Part 1 Payment");
                String result1 = Utils.formatIndianCommaSeparated(payAmount - maxPaymentAmt);
                tvRemainingAmount.setText(result1);
                tvRemainingAmountPayable.setVisibility(View.VISIBLE);
                llRemainingAmount.setVisibility(View.VISIBLE);
                tvAmtGst.setVisibility(View.VISIBLE);
                viewGSTDetail.setPaintFlags(viewGSTDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewGSTDetail.setVisibility(View.VISIBLE);
                tvMakePaymentDetail.setVisibility(View.VISIBLE);
                paymentAmount=maxPayment;
            }
            amountCard.setVisibility(View.VISIBLE);
            dateSelectorParent.setVisibility(View.GONE);
        } else if (category.equals("APPOINTMENT")) {
            if (maxPaymentAmt >= payAmount) {
                String result = getResources().getString(R.string.rs)+" "+Utils.formatIndianCommaSeparated(Long.valueOf(payAmount));
                payableAmount.setText(result);
                pAmtGst.setVisibility(View.VISIBLE);
                viewDetail.setPaintFlags(viewDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewDetail.setVisibility(View.VISIBLE);
                // Looked up again here because, when called from setupDialog, the field is
                // assigned only after this method runs. Without this, the setText would hit null.
                proceedBookAppointment = root.findViewById(R.id.proceedBookAppointment);
                proceedBookAppointment.setText(context.getResources().getString(R.string.make_online_payment));
                tvMakePayDetail.setVisibility(View.GONE);
                paymentAmount= amount;
            } else {
                String result = getResources().getString(R.string.rs) +" "+ Utils.formatIndianCommaSeparated(maxPaymentAmt);
                payableAmount.setText(result );
                tvAdvanceAmount.setText("Part 1 Payment");
                tvAdvanceAmount.setVisibility(View.VISIBLE);
                String remaining =getResources().getString(R.string.rs)+" " + Utils.formatIndianCommaSeparated(payAmount - maxPaymentAmt);
                tvRTGSAmount.setText(remaining);
                tvRTGS.setVisibility(View.VISIBLE);
                tvRTGSAmount.setVisibility(View.VISIBLE);
                pAmtGst.setVisibility(View.VISIBLE);
                viewDetail.setPaintFlags(viewDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewDetail.setVisibility(View.VISIBLE);
                tvMakePayDetail.setVisibility(View.VISIBLE);
                paymentAmount=maxPayment;
            }
        }
    }

    /**
     * The answer arrives under AVAILABLE_DATES and fills the date row with no date preselected.
     */
    private void getAvailableDates() {
            appointmentProgress.setVisibility(View.VISIBLE);
            AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
            appointmentManager.getAvailableDates("AVAILABLE_DATES", appointmentType);
    }

    /**
     * INVISIBLE keeps the row's space while loading. The answer arrives under CUSTOM_DATES, and
     * setOptions then auto-selects the fourth date if it has slots.
     */
    private void getCustomDates(String day) {
            appointmentProgress.setVisibility(View.VISIBLE);
            dateSelectorParent.setVisibility(View.INVISIBLE);
            AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
            appointmentManager.getCustomDate("CUSTOM_DATES", appointmentType, day);
    }

    /**
     * The behaviour comes from the layout params of root's parent. If it is not a
     * BottomSheetBehavior, the peek height is left as is.
     */
    private void setBottomSheetHeight() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;

            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the peek height is
                    // set only once, from the first measured height.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int actualHeight = root.getMeasuredHeight();
                    // Integer division rounds an odd height down to even, so 801 px becomes 800.
                    // Peeking at the full height opens the sheet fully.
                    mBottomSheetBehavior.setPeekHeight(actualHeight / 2 * 2);
                }
            });
        }
    }

    /**
     * Hides through the behaviour when one was found, then dismisses the dialog if it still
     * exists.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (getDialog() != null)
            getDialog().dismiss();
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {

        // Progress is hidden first, for every tag and for both success and failure.
        hideProgressBar();
        // Handles results only while attached and successful. Any other answer with an attached
        // BaseActivity, including null data, goes to its common error handling.
        if (getActivity() != null && data != null && data.isSucceeded()) {
            switch (tag) {

                // The date answers differ only in the status passed to setOptions: NOT_SELECTED
                // here, and SELECTED for CUSTOM_DATES, which auto-clicks the fourth date.
                case "AVAILABLE_DATES":  dateTimeSlotsArrayList = (ArrayList<DateTimeSlots>) data.getData();
                                                        dateSelectorParent.setVisibility(View.VISIBLE);
                                                        customDateSelector.setVisibility(View.VISIBLE);
                                                        selectDate.setVisibility(View.VISIBLE);
                                                        setOptions(dateTimeSlotsArrayList,TimeSlotsStatus.NOT_SELECTED);
                                                        break;

                // Both booking tags share this path: pass the result on, then close the sheet.
                case "MAKE_APPOINTMENT":
                case "MAKE_AUDIT_APPOINTMENT": MakeAppointment makeAppointment = (MakeAppointment) data.getData();
                    if (makeAppointmentListener != null) {
                        makeAppointmentListener.start(makeAppointment);
                    }
                    hideBottomSheet();
                    break;

                case "CUSTOM_DATES":    dateTimeSlotsArrayList = (ArrayList<DateTimeSlots>) data.getData();
                                                        dateSelectorParent.setVisibility(View.VISIBLE);
                                                        customDateSelector.setVisibility(View.VISIBLE);
                                                        selectDate.setVisibility(View.VISIBLE);
                                                        setOptions(dateTimeSlotsArrayList,TimeSlotsStatus.SELECTED);
                    break;
            }
        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {

            ((BaseActivity) getActivity()).handleCommonErrors(data);
        }
    }

    /**
     * On server or parsing errors, only the progress bars are hidden. A date row made INVISIBLE by
     * getCustomDates stays hidden.
     */
    @Override
    public void onInternalServerError(String message, String tag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        hideProgressBar();
    }

    /**
     * Skipped once detached, so a late callback does not touch views of a closed sheet.
     */
    private void hideProgressBar() {
        if (getActivity() != null && appointmentProgress != null) {
            appointmentProgress.setVisibility(View.GONE);
        }

        if (getActivity() != null && auditProgress != null) {
            auditProgress.setVisibility(View.GONE);
        }
    }

    /**
     * option8 opens the picker with a minimum 18 days after today, starting at myCalendar's date.
     * Any other option first repaints the whole row, clearing the previous blue highlight, then
     * selects the tapped one.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.option8) {
            Calendar c = Calendar.getInstance();
            Date today = new Date();
            c.setTime(today);
            c.add(Calendar.DAY_OF_MONTH, DISABLE_DAYS + 3);

            showDateDialog((BaseActivity) context, c.getTimeInMillis(), myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            setUnAvailableDate(dateTimeSlotsArrayList);
            selectOption((TextView) view);
        }
    }

    /**
     * Selecting a date greys out the booking button and removes its listener until a slot is
     * tapped in the new grid.
     */
    private void selectOption(TextView selectedDateView) {
        selectedDateView.setBackgroundResource(R.drawable.rect_blue);
            setTimeSlot(getIndexByView(selectedDateView));
        proceedBookAppointment.setBackgroundResource(R.drawable.rounded_corner_button_bg_gray);
        proceedBookAppointment.setOnClickListener(null);
            divider.setVisibility(View.VISIBLE);
    }

    /**
     * Marks each slot DISABLED unless its id appears in that date's available slots. With all
     * slots a, b, c and only b available, a and c are DISABLED and b is NOT_SELECTED. The slot
     * objects are changed in place.
     */
    private void setTimeSlot(int index){
        appointmentDate = dateTimeSlotsArrayList.get(index).getDate();
        Map<String, AvailableTimeSlots> availableSlots = new HashMap<>();
        ArrayList<AllTimeSlots> finalTimeSlots = new ArrayList<>();
        for (AvailableTimeSlots timeSlots : dateTimeSlotsArrayList.get(index).getAvailableTimeSlots()) {
            availableSlots.put(timeSlots.getId(), timeSlots);
        }

        for (AllTimeSlots timeSlots : dateTimeSlotsArrayList.get(index).getAllTimeSlots()) {
            if (!availableSlots.containsKey(timeSlots.getId())) {
                timeSlots.setSelectionStatus(TimeSlotsStatus.DISABLED);
            }else{
                timeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);
            }
            finalTimeSlots.add(timeSlots);
        }

        recyclerViewTimeSlots.setVisibility(View.VISIBLE);
        selectSlot.setVisibility(View.VISIBLE);
        setAdapter(finalTimeSlots);
    }


    /**
     * A slot tap resets every non-disabled slot, marks the tapped one, records its id, rebuilds
     * the adapter on the same list and arms the booking button. Disabled slots keep their status
     * through the reset.
     */
    private void setAdapter(ArrayList<AllTimeSlots> allTimeSlotsArrayList) {
        TimeSlotAdapter timeSlotAdapter = new TimeSlotAdapter(getActivity(), allTimeSlotsArrayList, new OnItemSelected() {
            @Override
            public void onSelected(int position) {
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
        });
        recyclerViewTimeSlots.setAdapter(timeSlotAdapter);
    }

    /**
     * Sends the full bundle amount, not the capped paymentAmount, together with the chosen date,
     * slot id and type. The answer comes back under MAKE_APPOINTMENT.
     */
    private void proceedPayment() {

        appointmentProgress.setVisibility(View.VISIBLE);
        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_payment_page");
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.makeAppointment("MAKE_APPOINTMENT", amount, appointmentDate, appointmentTimeSlotId, appointmentType);
    }

    /**
     * Needs no date or slot. The answer comes back under MAKE_AUDIT_APPOINTMENT.
     */
    private void proceedAudit() {
        auditProgress.setVisibility(View.VISIBLE);
        Log.e("@@@@@@@@", "proceedAudit: ******************************"  );
        AppointmentManager appointmentManager = new AppointmentManager(new AppointmentParser(), this);
        appointmentManager.makeAuditAppointment("MAKE_AUDIT_APPOINTMENT", amount, appointmentType);

    }

    /**
     * Writes seven labels, giving missing entries empty text, then repaints only the entries the
     * list contains. Options past the list's end keep their earlier background and listener.
     */
    private void setOptions(ArrayList<DateTimeSlots> dateTimeSlotsArrayList,TimeSlotsStatus status){

        option1.setText(getDayOfMonth(dateTimeSlotsArrayList,0));
        option2.setText(getDayOfMonth(dateTimeSlotsArrayList,1));
        option3.setText(getDayOfMonth(dateTimeSlotsArrayList,2));
        option4.setText(getDayOfMonth(dateTimeSlotsArrayList,3));
        option5.setText(getDayOfMonth(dateTimeSlotsArrayList,4));
        option6.setText(getDayOfMonth(dateTimeSlotsArrayList,5));
        option7.setText(getDayOfMonth(dateTimeSlotsArrayList,6));

        setUnAvailableDate(dateTimeSlotsArrayList);

        // The fourth date is handled only when it has at least one available slot. performClick
        // goes through onClick, because setUnAvailableDate has just given it this listener.
        if(dateTimeSlotsArrayList!=null && dateTimeSlotsArrayList.size()>3 && dateTimeSlotsArrayList.get(3)!=null && dateTimeSlotsArrayList.get(3).getAvailableTimeSlots()!=null
                && dateTimeSlotsArrayList.get(3).getAvailableTimeSlots().length>0){
            if(status== TimeSlotsStatus.SELECTED) {
                option4.setBackgroundResource(R.drawable.rect_blue);
                option4.performClick();
            }else if(status== TimeSlotsStatus.NOT_SELECTED){
                option4.setBackgroundResource(R.drawable.rect_gray);
            }
        }
        // Scrolls the row back to its start, so the first dates are visible after a refresh.
        dateScrollView.scrollTo(0, 0);
    }

    /**
     * Changes the list in place and returns that same list.
     */
    private ArrayList<AllTimeSlots> resetSelection(ArrayList<AllTimeSlots> allTimeSlotsArrayList) {

        for (AllTimeSlots timeSlots : allTimeSlotsArrayList) {
            if (timeSlots.getSelectionStatus() != TimeSlotsStatus.DISABLED) {
                timeSlots.setSelectionStatus(TimeSlotsStatus.NOT_SELECTED);

            }
        }
        return allTimeSlotsArrayList;
    }

    /**
     * Turns yyyy-MM-dd into a two-digit day and short month name. Both formats use the device
     * locale, so the month text follows it. An unparsable or missing date yields an empty label.
     */
    private String getDayOfMonth(ArrayList<DateTimeSlots> dateTimeSlotsArrayList,int index){
        if(dateTimeSlotsArrayList!=null && index<dateTimeSlotsArrayList.size() && dateTimeSlotsArrayList.get(index)!=null &&  dateTimeSlotsArrayList.get(index).getDate()!=null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM");
            try {
                Date date = sdf.parse(dateTimeSlotsArrayList.get(index).getDate());
                return sdfDate.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * Each entry with a non-empty slot array becomes a clickable gray option. Each entry with none
     * loses its listener and is filled gray. Entries from index 7 on have no view and are skipped.
     */
    private void setUnAvailableDate(ArrayList<DateTimeSlots> dateTimeSlotsArrayList){

        if(dateTimeSlotsArrayList!=null && dateTimeSlotsArrayList.size()>0){
            for(int i=0; i<dateTimeSlotsArrayList.size(); i++){
                if((dateTimeSlotsArrayList.size()>i && dateTimeSlotsArrayList.get(i)!=null && dateTimeSlotsArrayList.get(i).getAvailableTimeSlots()!=null && dateTimeSlotsArrayList.get(i).getAvailableTimeSlots().length>0)){
                    setAvailableOptions(i);
                }else{
                    setUnavailableOptions(i);
                }
            }
        }
    }

    private void setUnavailableOptions(int index){
        TextView optionView = getViewByIndex(index);
        if(optionView!=null){
            optionView.setOnClickListener(null);
            optionView.setBackgroundResource(R.drawable.rect_gray_filled);
        }
    }

    private void setAvailableOptions(int index){
        TextView optionView = getViewByIndex(index);
        if(optionView!=null){
            optionView.setOnClickListener(this);
            optionView.setBackgroundResource(R.drawable.rect_gray);
        }
    }

    /**
     * Maps 0 to 6 onto option1 to option7. Any other index, including -1, yields null, which
     * showDateDialog treats as a date that is not on screen.
     */
    private TextView getViewByIndex(int index){
       if(index==0){
           return option1;
       }else if(index==1){
           return option2;
       }else if(index==2){
           return option3;
       }else if(index==3){
           return option4;
       }else if(index==4){
           return option5;
       }else if(index==5){
           return option6;
       }else if (index==6){
           return option7;
       }else{
           return  null;
       }
    }

    /**
     * Any view other than option1 to option7 maps to 0.
     */
    private int getIndexByView(View view){
        switch (view.getId()){
            case R.id.option1:
                return 0;

            case R.id.option2:
                return 1;

            case R.id.option3:
                return 2;

            case R.id.option4:
                return 3;

            case R.id.option5:
                return 4;

            case R.id.option6:
                return 5;

            case R.id.option7:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Returns the last index whose yyyy-MM-dd string equals date, or -1 when none does. It needs a
     * loaded list and non-null dates, or it throws.
     */
    private int checkForCustomDateSelection(String date){
        int index = -1;
        for(int i=0; i<dateTimeSlotsArrayList.size(); i++){
            if(dateTimeSlotsArrayList.get(i).getDate().equals(date)){
                index = i;
            }
        }
        return index;
    }

    // Splits a tax-inclusive amount: 0 = amount before tax, 1 = tax part, otherwise the total
    private String  breakAmount(String amount, String tax, int id) {

        int price = Integer.parseInt(amount);
        int taxPercent = Integer.parseInt(tax);

        // Here baseAmount holds the pre-tax part and taxAmount the tax, in the order of the
        // comment above. For example, 1180 at 18% gives round(1180 / 118 * 100) =
        // 1000 for index 0 and 1180 - 1000 = 180 for index 1. Both values must parse as int, so
        // amounts past the int range throw here even though showAdavancePayment reads them as
        // long.
        int baseAmount =  Math.round(((float)price / (taxPercent + 100))*100);
        // Taking the tax as the remainder makes the two parts always add up to the price. For
        // example, 1000 at 18% gives 847 and 153.
        int taxAmount = price - baseAmount;
        if(id == 0) {
            String result = Utils.formatIndianCommaSeparated(Long.valueOf(baseAmount));
            return getResources().getString(R.string.rs)+" "+result;
        } else if (id == 1) {
            String result = Utils.formatIndianCommaSeparated(Long.valueOf(taxAmount));
            return  getResources().getString(R.string.rs)+" "+result;
        } else {
            String result = Utils.formatIndianCommaSeparated(Long.valueOf(price));
            return getResources().getString(R.string.rs)+" "+result;
        }
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it. Outside the isCrore case,
     * amount and tax must parse as int, and tax also fills the GST heading.
     */
    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        if (isCrore) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_payment_detail);
        } else{
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payment_detail);
        TextView value1 = dialog.findViewById(R.id.value1);
        value1.setText(breakAmount(amount, tax, 0));
        TextView value2 = dialog.findViewById(R.id.value2);
        TextView heading2 = dialog.findViewById(R.id.heading2);
        heading2.setText(getString(R.string.gst) +"("+tax+"%) :");
        value2.setText(breakAmount(amount, tax, 1));
        TextView value3 = dialog.findViewById(R.id.value3);
        value3.setText(breakAmount(amount, tax, 2));
        }
        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public void showDateDialog(Activity activity, long minDate, int yy, int mm, int dd) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);
        DatePicker simpleDatePicker = dialog.findViewById(R.id.datePicker1); // initiate a date picker
        // The picker reports each change through onDateChanged into the global fields, and OK
        // reads those fields. Without a change, OK uses the date the picker shows: the initial
        // yy/mm/dd, raised to the minimum date.
        simpleDatePicker.init(yy, mm, dd,this);
             // The earliest pickable day is the minDate passed in. From onClick that is
             // DISABLE_DAYS + 3 days after today.
             simpleDatePicker.setMinDate(minDate);
        globalYyyy = simpleDatePicker.getYear();
        globalMm = simpleDatePicker.getMonth();
        globalDd = simpleDatePicker.getDayOfMonth();
        // perform click event on submit button
        TextView actionOk = dialog.findViewById(R.id.actionOk);
        actionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the date fields change, so myCalendar keeps its time of day. The updated
                // date persists, and the next picker opens on the last confirmed day.
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DAY_OF_MONTH, globalDd);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String dateString = df.format(myCalendar.getTime());
                int result = checkForCustomDateSelection(dateString);
                if(getViewByIndex(result)==null){
                    // date not among the seven shown ones - fetch dates around it
                    getCustomDates(dateString);
                }else{
                    // The picked date is already shown, so the date row is repainted and that
                    // entry is selected without a new request.
                    setUnAvailableDate(dateTimeSlotsArrayList);
                    selectOption(getViewByIndex(result));
                    dateScrollView.scrollTo(0, 0);
                }
                // Runs after either branch, so the picker closes whether or not a new request was
                // sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The month arrives zero-based, like Calendar.MONTH, so OK can pass it straight to
        // myCalendar.
        globalYyyy = year;
        globalMm = month;
        globalDd = dayOfMonth;
    }
}
