/*
 * Shows the charge rows for one audit option, received as a serializable AppointmentAudit. The
 * rows are built from the JSON held in its additionalDetails field. Tapping the audit item opens a
 * bottom sheet with the audit's fields. The sheet's callback then opens
 * CCAvenuePaymentWebViewActivity, passing either an encrypted request with access code or a plain
 * URL. Each method below reads appointmentAudit, so the extra must be present before onCreate
 * calls initData.
 */
package com.quavodor.modules.appointment.controller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentBottomSheetFragmentCn;
import com.quavodor.modules.appointment.model.data.AppointmentAudit;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.MakeAppointmentListener;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

public class GroupAuditPriceDetailActivity extends BaseActivity {

    private AppointmentAudit appointmentAudit;
    private LinearLayout groupAuditContainer;
    private TextView titleTv, auditTaxTv, auditItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_audit_price_detail);

        groupAuditContainer = findViewById(R.id.groupAuditContainer);
        titleTv = findViewById(R.id.titleTv);
        auditTaxTv = findViewById(R.id.auditTaxTv);
        auditItem = findViewById(R.id.auditItem);
        // Each tap builds and shows a new bottom sheet.
        auditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankDetails();
            }
        });
        findViewById(R.id.backArraow).setOnClickListener(v -> finish());

        // The audit object travels under the "data" key; initData and showBankDetails both read it
        // without checking for null.
        appointmentAudit = (AppointmentAudit) getIntent().getSerializableExtra("data");

        initData();
    }

    private void showBankDetails(){
        Bundle data = new Bundle();
        data.putString("CATEGORY", "AUDIT");
        data.putString("AMOUNT", appointmentAudit.getAmount());
        data.putString("AMOUNT_IN_WORDS", appointmentAudit.getAmountInWords());
        data.putString("TYPE", appointmentAudit.getId());
        data.putString("TAX",appointmentAudit.getTax() );
        data.putString("country", appointmentAudit.getCountry());
        data.putString("additionalDetails", appointmentAudit.getAdditionalDetails());
        // The match is case-sensitive: an option containing "Crore" sets true, "crore" sets false.
        // getOption must be non-null.
        data.putBoolean("isCrore", appointmentAudit.getOption().contains("Crore"));
        AppointmentBottomSheetFragmentCn bottomSheetDialog = AppointmentBottomSheetFragmentCn.newInstance(data);
        // The sheet hands the audit order to this callback, which opens the payment page for it.
        bottomSheetDialog.setCallBack(new MakeAppointmentListener() {
            @Override
            public void start(MakeAppointment makeAppointment) {
                startActivity(new Intent(GroupAuditPriceDetailActivity.this, CCAvenuePaymentWebViewActivity.class)
                        .putExtra("encRequest", makeAppointment.getEncRequest())
                        .putExtra("accessCode", makeAppointment.getAccessCode()));
            }

            @Override
            public void start(String url) {
                startActivity(new Intent(GroupAuditPriceDetailActivity.this, CCAvenuePaymentWebViewActivity.class).putExtra("url", url));
            }
        });
        bottomSheetDialog.show(getSupportFragmentManager(), "bottomSheetDialog");
        // An analytics event is logged each time the sheet is shown, not when payment starts.
        QuavodorApplication.getInstance().getFirebaseEvents().createEvent("appointment_selected");
    }

    private void initData() {
        titleTv.setText("Charges for " + appointmentAudit.getOption());
        // Clearing first leaves the container holding only the rows added below.
        groupAuditContainer.removeAllViews();


        String tax = "Taxes";

        // The country check ignores case, so "uae" also gets the 5% VAT text and the "VAT" label.
        // Any other country gets 18% and "Taxes".
        if ("UAE".equalsIgnoreCase(appointmentAudit.getCountry())) {
            auditTaxTv.setText("VAT will be applicable at the rate of " + "5" + "%");
            tax = "VAT";
        } else {
            auditTaxTv.setText("Tax will be applicable at the rate of " + "18" + "%");
        }

        // additionalDetails must parse as a JSON object; otherwise Gson throws and the screen
        // fails to build.
        JsonObject data = new JsonParser().parse(appointmentAudit.getAdditionalDetails()).getAsJsonObject();
        // Inflating with attachToRoot false applies the container's layout params but leaves
        // adding to addView. For each value, toString keeps JSON quotes, which replace strips:
        // "sessionDur":"30" gives "30 minutes Session". Numeric values pass unchanged.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_group_audit_options, groupAuditContainer, false);
        groupAuditContainer.addView(view1);
        ((TextView) view1.findViewById(R.id.optionTv)).setText(data.get("sessionDur").toString().replace("\"", "") + " minutes Session");
        ((TextView) view1.findViewById(R.id.amountTv)).setText(data.get("sessionCost").toString().replace("\"", "") + " + " + tax);


        // The second row reuses sessionDur for its length but takes its price from doubtCost.
        view1 = LayoutInflater.from(this).inflate(R.layout.layout_group_audit_options, groupAuditContainer, false);
        groupAuditContainer.addView(view1);
        ((TextView) view1.findViewById(R.id.optionTv)).setText(data.get("sessionDur").toString().replace("\"", "") + " minutes Doubt Clearing");
        ((TextView) view1.findViewById(R.id.amountTv)).setText(data.get("doubtCost").toString().replace("\"", "") + " + " + tax);

        // The per-couple row is added only when perCoupleDur exists; it then also reads
        // perCoupleCost.
        if(data.get("perCoupleDur") != null) {
            view1 = LayoutInflater.from(this).inflate(R.layout.layout_group_audit_options, groupAuditContainer, false);
            groupAuditContainer.addView(view1);
            ((TextView) view1.findViewById(R.id.optionTv)).setText(data.get("perCoupleDur").toString().replace("\"", "") + " minutes Doubt Clearing per couple");
            ((TextView) view1.findViewById(R.id.amountTv)).setText(data.get("perCoupleCost").toString().replace("\"", "") + " + " + tax);
        }
    }
}
