/*
 * Drives a RecyclerView of mixed appointment-screen rows. Each AppointmentItem in the list reports
 * its own view type. getItemViewType passes that type to onCreateViewHolder, which inflates the
 * matching layout and holder. onBindViewHolder then casts the item and holder back to those
 * classes to fill them. Taps on appointment types, audits, group audits, audit-card price buttons,
 * booked appointments and payment history all go to the one OnItemSelected callback.
 * Booked-appointment rows do the most work: they reformat the date and slot, total the received
 * and pending payments, and pick Confirmed or Unconfirmed from the rounded balance. The list is
 * kept by reference, so the caller owns it and must notify the adapter after changing it.
 */
package com.quavodor.modules.appointment.controller.adapter;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_APPOINTMENT_TYPE;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT_CARD;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_BANNER;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_GROUP_AUDIT;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_HEADING;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_INFO;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_MY_APPOINTMENT;
import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_PAYMENT_HISTORY;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.R;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.appointment.model.data.AppointmentAudit;
import com.quavodor.modules.appointment.model.data.AppointmentAuditCard;
import com.quavodor.modules.appointment.model.data.AppointmentHeading;
import com.quavodor.modules.appointment.model.data.AppointmentInformation;
import com.quavodor.modules.appointment.model.data.AppointmentItem;
import com.quavodor.modules.appointment.model.data.AppointmentTypeInfo;
import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointmentPaymentInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointments;
import com.quavodor.modules.appointment.model.data.GroupAudit;
import com.quavodor.modules.appointment.model.data.OnItemSelected;
import com.quavodor.modules.appointment.model.data.payment.AppointmentPaymentModel;
import com.quavodor.utils.SaveState;
import com.quavodor.utils.ShowMoreTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller. Element order fixes row positions, and audit rows with no side set
     * use that position to pick their colour.
     */
    private ArrayList<AppointmentItem> arrayList;
    /**
     * May be null. The tap handlers that check for null then do nothing.
     */
    private OnItemSelected onItemSelected;

    public AppointmentAdapter(Context mContext, ArrayList<AppointmentItem> appointmentItemList, OnItemSelected onItemSelected) {
        this.mContext = mContext;
        this.arrayList = appointmentItemList;
        this.onItemSelected = onItemSelected;
        // Runs on every construction, so each new adapter starts with the static
        // SaveState.isCollapse flag set to true, whatever an earlier screen left there.
        SaveState.isCollapse = true;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            // Banner rows only inflate their layout. onBindViewHolder has no banner case, so
            // nothing is bound to them.
            case ITEM_BANNER:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_banner, parent, false);
                viewHolder = new BannerViewHolder(v);
                break;


            case ITEM_INFO:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_info, parent, false);
                viewHolder = new InfoViewHolder(v);
                break;


            case ITEM_APPOINTMENT_TYPE:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_type, parent, false);
                viewHolder = new AppointmentTypeViewHolder(v);
                break;


            case ITEM_HEADING:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_heading, parent, false);
                viewHolder = new HeadingViewHolder(v);
                break;


            // single audit items and group audit items share the same layout
            case ITEM_AUDIT:
            case ITEM_GROUP_AUDIT:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_audit, parent, false);
                viewHolder = new AuditTypeViewHolder(v);
                break;
            // Booked appointments get their own holder, filled later by setMyAppointmentData.
            case ITEM_MY_APPOINTMENT:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_my_appointments, parent, false);
                viewHolder = new BookedAppointmentViewHolder(v);
                break;


            //paymentHistoryTypeViewHolder
            case ITEM_PAYMENT_HISTORY:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_payment_history, parent, false);

                viewHolder = new PaymentHistoryTypeViewHolder(v);
                break;
            //AppointmentAuditCardViewHolder
            case ITEM_AUDIT_CARD:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_audit_card, parent, false);

                viewHolder = new AuditTypeCardViewHolder(v);
                break;


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is read again from the item at this position. That keeps the casts below in
        // step with the holder that onCreateViewHolder built for the same type.
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_APPOINTMENT_TYPE:
                AppointmentTypesInfo appointmentTypesInfo = (AppointmentTypesInfo) arrayList.get(position);
                // Only the entry returned by getFirstRandomItem is shown, but a tap hands over the
                // whole AppointmentTypesInfo.
                AppointmentTypeInfo firstRandomItem = appointmentTypesInfo.getFirstRandomItem();
                ((AppointmentTypeViewHolder) holder).appointmentTitle.setText(firstRandomItem.getAppointmentType());
                ((AppointmentTypeViewHolder) holder).appointmentDescription.setText(firstRandomItem.getAppointmentTypeText());
                // Ids 1, 2, and 3 or 5 each pick an icon. Any other id sets none, so the image
                // view keeps whatever its layout or an earlier bind of a recycled row left there.
                if (firstRandomItem.getId().equals("1")) {
                    ((AppointmentTypeViewHolder) holder).appointmentIcon.setImageResource(R.drawable.personal_appoinment);
                } else if (firstRandomItem.getId().equals("2")) {
                    ((AppointmentTypeViewHolder) holder).appointmentIcon.setImageResource(R.drawable.consultation_sme);

                } else if (firstRandomItem.getId().equals("3") || firstRandomItem.getId().equals("5")) {
                    ((AppointmentTypeViewHolder) holder).appointmentIcon.setImageResource(R.drawable.online_appointment);
                }

                ((AppointmentTypeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemSelected != null) {
                            onItemSelected.onSelected(appointmentTypesInfo);
                        }
                    }
                });
                break;
            case ITEM_INFO:
                AppointmentInformation appointmentInformation = (AppointmentInformation) arrayList.get(position);

                ((InfoViewHolder) holder).textDesc.addShowMoreText(mContext.getString(R.string.read_more));
                ((InfoViewHolder) holder).textDesc.addShowLessText(mContext.getString(R.string.read_less));
                ((InfoViewHolder) holder).textDesc.setShowingLine(5);
                ((InfoViewHolder) holder).textDesc.setShowMoreColor(ContextCompat.getColor(mContext, R.color.color_primary_dark));
                ((InfoViewHolder) holder).textDesc.setShowLessTextColor(ContextCompat.getColor(mContext, R.color.color_primary_dark));

                ((InfoViewHolder) holder).textDesc.setText(Html.fromHtml(appointmentInformation.getIntroduction()), TextView.BufferType.SPANNABLE);

                break;
            case ITEM_HEADING:
                ((HeadingViewHolder) holder).title.setText(((AppointmentHeading) arrayList.get(position)).getTitle());
                break;

            case ITEM_AUDIT:
                // Single audits make the whole row tappable and pass the audit itself to
                // onSelected.
                final AppointmentAudit appointmentAudit = (AppointmentAudit) arrayList.get(position);
                ((AuditTypeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemSelected != null) {
                            onItemSelected.onSelected(appointmentAudit);
                        }
                    }
                });
                ((AuditTypeViewHolder) holder).auditItem.setText(Html.fromHtml(appointmentAudit.getOption()));
                // isLeftView may be null here. True gives the blue drawable and false the yellow
                // one. Null falls back to alternating by position: position 4 is even and gets
                // blue, position 5 gets yellow.
                if (appointmentAudit.isLeftView != null) {
                    ((AuditTypeViewHolder) holder).auditItem.setBackgroundResource(appointmentAudit.isLeftView ? R.drawable.drawable_blue_gredient : R.drawable.drawable_yellow_gredient);
                } else {
                    if (position % 2 == 0) {
                        ((AuditTypeViewHolder) holder).auditItem.setBackgroundResource(R.drawable.drawable_blue_gredient);
                    } else {
                        ((AuditTypeViewHolder) holder).auditItem.setBackgroundResource(R.drawable.drawable_yellow_gredient);
                    }
                }
                break;

            case ITEM_GROUP_AUDIT:
                final GroupAudit groupAudit = (GroupAudit) arrayList.get(position);
                ((AuditTypeViewHolder) holder).auditItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemSelected != null) {
                            onItemSelected.onSelected(groupAudit);
                        }
                    }
                });
                ((AuditTypeViewHolder) holder).auditItem.setText(Html.fromHtml(groupAudit.getOption()));
                // Left-side entries keep their option text on blue and get a row listener that
                // does nothing, which also replaces any listener from a recycled right-side row.
                // Other entries are overwritten with a yellow View Pricing Details label, and the
                // whole row selects the group audit.
                if (groupAudit.isLeftView) {
                    ((AuditTypeViewHolder) holder).auditItem.setBackgroundResource(R.drawable.drawable_blue_gredient);
                    ((AuditTypeViewHolder) holder).itemView.setOnClickListener(v -> {
                    });

                } else {
                    ((AuditTypeViewHolder) holder).auditItem.setBackgroundResource(R.drawable.drawable_yellow_gredient);
                    ((AuditTypeViewHolder) holder).auditItem.setText(Html.fromHtml("View Pricing Details"));
                    ((AuditTypeViewHolder) holder).itemView.setOnClickListener(v -> {
                        if (onItemSelected != null) {
                            onItemSelected.onSelected(groupAudit);
                        }
                    });
                }
                break;

            case ITEM_AUDIT_CARD:
                // The card holder wires its two price buttons to their own callbacks.
                final AppointmentAuditCard appointmentAuditCard = (AppointmentAuditCard) arrayList.get(position);
                ((AuditTypeCardViewHolder) holder).bindData(appointmentAuditCard,
                        onItemSelected);
                break;
            case ITEM_MY_APPOINTMENT:
                setMyAppointmentData((BookedAppointments) arrayList.get(position), (BookedAppointmentViewHolder) holder);
                break;
            //paymentHistoryTypeViewHolder
            case ITEM_PAYMENT_HISTORY:
                // Amounts come from the first booking in the response model. The detail link
                // passes the whole payment model to onSelected.
                final AppointmentPaymentModel appointmentPaymentModel = (AppointmentPaymentModel) arrayList.get(position);

                PaymentHistoryTypeViewHolder viewHolder= (PaymentHistoryTypeViewHolder) holder;

                 updatePaymentData(appointmentPaymentModel,viewHolder);
                 viewHolder.tvViewDetail.setOnClickListener(view -> {
                     onItemSelected.onSelected(appointmentPaymentModel);
                });
                break;

        }
    }

    /**
     * Parses a yyyy-MM-dd string and writes it back as dd MMM yyyy, with the short month name in
     * the device's default locale. If parsing fails, the stack trace is printed and the input is
     * returned unchanged.
     */
    private String changeDateFormat(String apmntDate) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat OutputFormat = new SimpleDateFormat("dd MMM yyyy");
        // Preset to the input, so a ParseException still leaves text that can be shown.
        String outputDateStr = apmntDate;

        try {
            Date date = inputFormat.parse(apmntDate);
            outputDateStr = OutputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDateStr;
    }

    /**
     * Fills one booked-appointment row: time slot and date, mode, received total, optional
     * balance, confirmation status, and the detail link.
     */
    private void setMyAppointmentData(final BookedAppointments mBookedAppointmentsModels, BookedAppointmentViewHolder myAppointmentHolder) {
        String date = this.changeDateFormat(mBookedAppointmentsModels.getAppointmentDate());
        // Only the first space-separated token of the start time is kept, while the end time is
        // used whole. A start of 10:00 AM and an end of 11:00 AM give 10:00 - 11:00 AM, followed
        // by a comma and the reformatted date.
        String fromArray[] = mBookedAppointmentsModels.getAppointmentFrom().split(" ");
        String time = fromArray[0] + " - " + mBookedAppointmentsModels.getAppointmentTo();
        myAppointmentHolder.valueSlot.setText(time + ", " + date);

        // The mode comes from the first letter of the code, in either case: f or F gives Face To
        // Face, o or O gives Online. Other codes, and a null code, leave the label as the recycled
        // row had it.
        if (mBookedAppointmentsModels.getAppointmentCode() != null) {

            if (mBookedAppointmentsModels.getAppointmentCode().toUpperCase().startsWith("F")) {
                myAppointmentHolder.valueMode.setText("Face To Face");
            } else if (mBookedAppointmentsModels.getAppointmentCode().toUpperCase().startsWith("O")) {
                myAppointmentHolder.valueMode.setText("Online");
            }
        }

        // Amounts arrive as strings and are parsed with parseDouble. Entries with any status other
        // than the two checked below count toward neither total.
        final ArrayList<BookedAppointmentPaymentInfo> bookedAppointmentPaymentInfoArrayList = mBookedAppointmentsModels.getAppointmentPaymentInfo();
        double totalReceived = 0;
        double totalBalance = 0;
        // payment status "1" is a received payment, "2" is a pending balance
        for (int i = 0; i < bookedAppointmentPaymentInfoArrayList.size(); i++) {
            if (bookedAppointmentPaymentInfoArrayList.get(i).getPaymentStatus().equals(AppointmentFragment.PaymentStatus.SUCCESS)) {
                totalReceived += Double.parseDouble(bookedAppointmentPaymentInfoArrayList.get(i).getAmount());
            } else if (bookedAppointmentPaymentInfoArrayList.get(i).getPaymentStatus().equals(AppointmentFragment.PaymentStatus.PENDING)) {
                totalBalance += Double.parseDouble(bookedAppointmentPaymentInfoArrayList.get(i).getAmount());
            }
        }
        String currencySymbol;
        // Country code AE, compared without case, gets the USD prefix. Every other code gets Rs.
        // The prefix is used for both amounts and for the detail callback.
        if (mBookedAppointmentsModels.getCountryCode().equalsIgnoreCase("AE")) {
            currencySymbol = "USD ";
        } else {
            currencySymbol = "Rs ";
        }
        // Totals are rounded to whole units before formatting, so 1499.6 received is shown as
        // 1500.
        myAppointmentHolder.valuePaymentReceived.setText(currencySymbol + Utils.formatIndianCommaSeparated(Math.round(totalReceived)) + " /-");

        String bal = Utils.formatIndianCommaSeparated(Math.round(totalBalance));
        // The balance row hides only when the formatted, rounded balance is exactly 0. A balance
        // under 0.5, for example 0.3, rounds down and is hidden as well.
        if (bal.equalsIgnoreCase("0")) {
            myAppointmentHolder.valueBalanceLayout.setVisibility(View.GONE);
        } else {
            myAppointmentHolder.valueBalanceAmount.setText(currencySymbol + bal + " /-");
            myAppointmentHolder.valueBalanceLayout.setVisibility(View.VISIBLE);
        }
        // the appointment stays unconfirmed only while a balance payment is pending
        String appointmentDetailText= FirebaseRemoteConfig.getInstance().getString("appointment_balance_amount_text");
        // Fills every $[Amount] placeholder in the remote-config template with the prefix and the
        // rounded, formatted balance. The result is later rendered as HTML.
        appointmentDetailText =appointmentDetailText.replace("$[Amount]",currencySymbol +  Utils.formatIndianCommaSeparated(Math.round(totalBalance)));
        // Tests the rounded balance. A pending 0.4 rounds to 0, so the row shows Confirmed with
        // the detail text cleared and hidden.
        if (Math.round(totalBalance) == 0) {
            myAppointmentHolder.tv_detail.setText("");
            myAppointmentHolder.tv_detail.setVisibility(View.GONE);
            myAppointmentHolder.valueApmntStatus.setText("Confirmed");
        } else {
            myAppointmentHolder.tv_detail.setVisibility(View.VISIBLE);
            myAppointmentHolder.tv_detail.setText(Html.fromHtml(appointmentDetailText));
            myAppointmentHolder.valueApmntStatus.setText("Unconfirmed");
        }

         // currencySymbol can be captured here because it is assigned exactly once on each branch,
         // which makes it effectively final. The tap passes the unrounded payment list together
         // with that prefix.
         myAppointmentHolder.tvViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemSelected != null) {
                    onItemSelected.onMyAppointmentDetailSelect(bookedAppointmentPaymentInfoArrayList,  currencySymbol);
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each item reports its own type. Both switch statements above branch on this value, so an
        // item's class must match the type it reports.
        return arrayList.get(position).getItemType();
    }

    /**
     * Keeps no view references, since banner rows have nothing bound.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View view) {
            super(view);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        ShowMoreTextView textDesc;

        public InfoViewHolder(View view) {
            super(view);
            textDesc = view.findViewById(R.id.textDesc);
        }
    }

    public static class HeadingViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeadingViewHolder(View view) {
            super(view);
            // The heading's text view has the layout id myAppointments, and every heading title is
            // written into it.
            title = view.findViewById(R.id.myAppointments);
        }
    }

    /**
     * types
     */
    public static class AppointmentTypeViewHolder extends RecyclerView.ViewHolder {

        public final  TextView appointmentTitle;
        public final  TextView appointmentDescription;
        public ImageView appointmentIcon;

        public AppointmentTypeViewHolder(View view) {
            super(view);
            appointmentTitle = view.findViewById(R.id.appointmentTitle);
            appointmentDescription = view.findViewById(R.id.appointmentDescription);
            appointmentIcon = view.findViewById(R.id.appointmentIcon);
        }
    }

    public static class BookedAppointmentViewHolder extends RecyclerView.ViewHolder {
        /**
         * All of these are set by setMyAppointmentData on each bind, so stale values from a
         * recycled row are overwritten, except the mode label for unmatched codes.
         */
        private final TextView valueApmntStatus,  valueSlot,valueMode, valuePaymentReceived,valueBalanceAmount;
        private final LinearLayout valueBalanceLayout;
        private final TextView tvViewDetail, tv_detail;
        public BookedAppointmentViewHolder(View view) {
            super(view);

            valueApmntStatus = view.findViewById(R.id.valueApmntStatus);
            valueSlot =  view.findViewById(R.id.valueSlot);
            valueMode =  view.findViewById(R.id.valueMode);
            valuePaymentReceived =  view.findViewById(R.id.valuePaymentReceived);
            valueBalanceAmount =  view.findViewById(R.id.valueBalanceAmount);
            valueBalanceLayout =  view.findViewById(R.id.valueBalanceLayout);
            tvViewDetail =  view.findViewById(R.id.tvViewDetail);
            tv_detail =  view.findViewById(R.id.tv_detail);
        }
    }

    public static class AuditTypeViewHolder extends RecyclerView.ViewHolder {
        public final TextView auditItem;

        public AuditTypeViewHolder(View view) {
            super(view);
            auditItem = view.findViewById(R.id.auditItem);
        }
    }

    public static class AuditTypeCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView auditItem, price1BtnTv, price2BtnTv;

        public AuditTypeCardViewHolder(View view) {
            super(view);
            auditItem = view.findViewById(R.id.auditItem);
            price1BtnTv = view.findViewById(R.id.price1BtnTv);
            price2BtnTv = view.findViewById(R.id.price2BtnTv);
        }

        /**
         * Sets the price-one and price-two button listeners again on every bind, each calling its
         * own callback.
         */
        public void bindData(AppointmentAuditCard data, OnItemSelected onItemSelected) {

            price1BtnTv.setOnClickListener(v -> onItemSelected.onCompanyAuditPrice1Clicked());
            price2BtnTv.setOnClickListener(v -> onItemSelected.onCompanyAuditPrice2Clicked());
        }
    }

    //paymentHistoryTypeViewHolder
    public static class PaymentHistoryTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount_received,tv_balance,tvViewDetail;
        public PaymentHistoryTypeViewHolder(View view) {
            super(view);
            tv_amount_received =  view.findViewById(R.id.tv_amount_received);
            tv_balance =  view.findViewById(R.id.tv_balance);

            tvViewDetail =  view.findViewById(R.id.tvViewDetail);

        }
    }

    /**
     * Reads only the first booking, and only after checking that the model, its response data and
     * a non-empty booking list are present. The balance is the booking amount minus the paid
     * amount: 1000 and 400 give 600, written in the number type's default string form. Each text
     * view is left unchanged when its values are missing.
     */
    private void updatePaymentData(AppointmentPaymentModel appointmentPaymentModel, PaymentHistoryTypeViewHolder paymentHistoryTypeViewHolder) {

        if(appointmentPaymentModel!=null && appointmentPaymentModel.getResponseData()!=null && appointmentPaymentModel.getResponseData().getBookings()!=null
        && appointmentPaymentModel.getResponseData().getBookings().size()>0 && appointmentPaymentModel.getResponseData().getBookings().get(0) !=null
        ){

            if(appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails()!=null
                    && appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails().getAmount()!=null &&
                    appointmentPaymentModel.getResponseData().getBookings().get(0).getAmount() !=null){
                paymentHistoryTypeViewHolder.tv_balance.setText(
              (appointmentPaymentModel.getResponseData().getBookings().get(0).getAmount()-appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails().getAmount()) +      "" );
            }

            // Received amount needs only the payment details, so it can be shown even when the
            // booking amount is missing and the balance was skipped.
            if(appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails()!=null
                    && appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails().getAmount()!=null ){

                paymentHistoryTypeViewHolder.tv_amount_received.setText(appointmentPaymentModel.getResponseData().getBookings().get(0).getPaymentDetails().getAmount() + ""
                );
            }

        }


    }

}
