/*
 * Shows a bottom sheet that totals a booked appointment's payment records and lists its settled
 * RTGS transfers. newInstance packs the records and a currency symbol into the argument bundle.
 * setupDialog inflates the layout, sets up the sheet's peek height, then reads the bundle back and
 * sums amounts by mode and status. Received and advance totals go into two text views, successful
 * RTGS records feed the inner adapter, and a pending balance that does not round to zero is
 * written into a remotely configured message. The adapter reads the outer currencySymbol, so it
 * must be built after that field is set, as setupDialog does.
 */
package com.quavodor.modules.appointment.controller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.R;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.model.data.BookedAppointmentPaymentInfo;
import com.quavodor.modules.appointment.model.data.OnItemSelected;

import java.util.ArrayList;

public class AppointmentPaymentBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Inflated content view; setBottomSheetHeight reads both its parent and its measured height.
     */
    private View root;
    private String currencySymbol;
    /**
     * Records read back from the arguments; the loop reads each item's mode, status and amount.
     */
    private ArrayList<BookedAppointmentPaymentInfo> paymentInfo;
    /**
     * Kept in a field so the layout listener can set the peek height once the view is measured.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    private TextView valuePaymentReceived, valueAdvancePayment,tv_detail;
    private RecyclerView rvBalancePayment;

    /**
     * These keys must match the ones setupDialog reads back. A null or empty list leaves the sheet
     * without totals, because setupDialog only fills the views when the list has items.
     */
    public static AppointmentPaymentBottomSheetFragment newInstance(ArrayList<BookedAppointmentPaymentInfo> paymentInfo, String currencySymbol) {
        AppointmentPaymentBottomSheetFragment fragment = new AppointmentPaymentBottomSheetFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PAYMENT_INFO", paymentInfo);
        args.putString("CURRENCY_SYMBOL", currencySymbol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        root = View.inflate(getContext(), R.layout.appointment_payment_bottom_sheet_layout, null);
        dialog.setContentView(root);
        valuePaymentReceived = root.findViewById(R.id.valuePaymentReceived);
        valueAdvancePayment = root.findViewById(R.id.valueAdvancePayment);
        tv_detail = root.findViewById(R.id.tv_detail);
        rvBalancePayment = root.findViewById(R.id.rvBalancePayment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvBalancePayment.setLayoutManager(linearLayoutManager);

        // The fake shadow view is hidden from API 21 (Lollipop) on, so it only shows on older
        // versions.
        View fake = root.findViewById(R.id.fakeShadow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fake.setVisibility(View.GONE);
        }

        // Must run after setContentView, because it reads root's parent, which exists only once
        // the dialog has attached the content view.
        setBottomSheetHeight();

        Bundle arguments = getArguments();
        if(null!=arguments){
            paymentInfo = arguments.getParcelableArrayList("PAYMENT_INFO");
            currencySymbol = arguments.getString("CURRENCY_SYMBOL");

            ArrayList<BookedAppointmentPaymentInfo> rtgsItems = new ArrayList<>();
            double valueOfPaymentReceived = 0.0d;
            double valueOfAdvancePayment = 0.0d;
            double valueOfBalancePayment = 0.0d;
            // With a null or empty list none of the views are filled, so the layout's defaults
            // stay.
            if(null!=paymentInfo && paymentInfo.size() > 0){
                String currentPaymentStatus;
                for (int i=0; i < paymentInfo.size(); i++) {
                    // Every item needs a non-null payment status and mode ("1" online, "2" RTGS),
                    // since equals is called on them directly.
                    currentPaymentStatus = paymentInfo.get(i).getPaymentStatus();
                    String paymentMode = paymentInfo.get(i).getPaymentMode();

                    // One record can count toward several totals. For example, online SUCCESS
                    // 1000, RTGS SUCCESS 500 and PENDING 250 give received 1500, advance 1000,
                    // balance 250 and one RTGS row. Amounts must parse as doubles, or
                    // Double.parseDouble throws NumberFormatException.
                    if (paymentMode.equals(AppointmentFragment.PaymentMode.Online) && currentPaymentStatus.equals(AppointmentFragment.PaymentStatus.SUCCESS)){
                        valueOfAdvancePayment += Double.parseDouble(paymentInfo.get(i).getAmount());
                    }
                    if(currentPaymentStatus.equals(AppointmentFragment.PaymentStatus.PENDING)){
                        valueOfBalancePayment +=  Double.parseDouble(paymentInfo.get(i).getAmount());
                    }
                    if (paymentMode.equals(AppointmentFragment.PaymentMode.RTGS) && currentPaymentStatus.equals(AppointmentFragment.PaymentStatus.SUCCESS)){
                        rtgsItems.add(paymentInfo.get(i));
                    }
                    if(currentPaymentStatus.equals(AppointmentFragment.PaymentStatus.SUCCESS)){
                        valueOfPaymentReceived += Double.parseDouble(paymentInfo.get(i).getAmount());
                    }

                }

                // Totals are rounded to whole units before formatting, so 1499.6 shows as 1500
                // followed by " /-".
                valuePaymentReceived.setText(currencySymbol + Utils.formatIndianCommaSeparated(Math.round(valueOfPaymentReceived)) + " /-");
                valueAdvancePayment.setText(currencySymbol + Utils.formatIndianCommaSeparated(Math.round(valueOfAdvancePayment)) + " /-");
                AppointmentPaymentBSAdapter appointmentPaymentBSAdapter = new AppointmentPaymentBSAdapter(getActivity(), rtgsItems);
                rvBalancePayment.setAdapter(appointmentPaymentBSAdapter);
                // The text comes from Firebase Remote Config under this key. Its "$[Amount]"
                // placeholder is replaced with the symbol and the rounded balance, and the result
                // is parsed as HTML.
                String text = FirebaseRemoteConfig.getInstance().getString("appointment_balance_amount_text");

                text = text.replace("$[Amount]", currencySymbol + Utils.formatIndianCommaSeparated(Math.round(valueOfBalancePayment)));
                // The balance message is shown only when the rounded balance is non-zero; for
                // example, 0.4 rounds to 0 and clears the text.
                if(Math.round(valueOfBalancePayment)==0){
                    tv_detail.setText("");
                }else{
                    tv_detail.setText(Html.fromHtml(text));
                }
            }
        }
    }

    private void setBottomSheetHeight(){
        // The parent is the sheet container inside the dialog's CoordinatorLayout. Its behavior is
        // used only if it is a BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if(behavior instanceof BottomSheetBehavior){
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            // The height is known only after layout, so the listener waits for the first layout
            // pass.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so the peek height is set one time and
                    // not on every later layout.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int measuredHeight = root.getMeasuredHeight();
                    // Halving and then doubling in int math rounds an odd height down to an even
                    // one, so 501 becomes 500 and 500 stays 500.
                    mBottomSheetBehavior.setPeekHeight((measuredHeight/2)*2);
                }
            });
        }
    }

    /**
     * A non-static inner class, so onBindViewHolder can read the outer fragment's currencySymbol.
     * It shows the RTGS records it is given, in list order.
     */
    public class AppointmentPaymentBSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ArrayList<BookedAppointmentPaymentInfo> arrayList;
        private OnItemSelected onItemSelected;

        public AppointmentPaymentBSAdapter(Context context, ArrayList<BookedAppointmentPaymentInfo>bookedAppointmentPaymentInfoArrayList) {
            mContext = context;
            arrayList = bookedAppointmentPaymentInfoArrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.appointment_payment_rtgs_item_view, parent, false);
            return new PaymentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PaymentViewHolder viewHolder = (PaymentViewHolder) holder;
            // Numbering is 1-based from the adapter position, so the first row reads "RTGS Payment
            // 1-".
            String transactionRTGSTitle = "RTGS Payment " + (position + 1) + "-";
            viewHolder.tvHeading.setText(transactionRTGSTitle);
            // Unlike the totals, each amount is shown as the record's raw string, without rounding
            // or comma grouping.
            String transactionRTGSAmount = currencySymbol + arrayList.get(position).getAmount()+" /-";
            viewHolder.tvAmount.setText(transactionRTGSAmount);
            String transactionRTGSId = "(Transaction Id - " + arrayList.get(position).getTransactionId();
            viewHolder.tvTransactionId.setText(transactionRTGSId);
        }

        public class PaymentViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvHeading, tvAmount, tvTransactionId;
            public PaymentViewHolder(View v) {
                super(v);
                tvHeading = v.findViewById(R.id.tvHeading);
                tvAmount = v.findViewById(R.id.tvAmount);
                tvTransactionId = v.findViewById(R.id.tvTransactionId);
            }
        }
    }
}
