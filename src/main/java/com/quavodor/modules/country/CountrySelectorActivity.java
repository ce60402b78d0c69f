/*
 * Lets the user pick a country from a searchable list. It then either returns the country to the
 * caller or, when launched with a positive "type" extra, opens a follow-up screen for that
 * country. The list is read once, and updateData filters it on each search edit. CountryAdapter
 * holds the selection and calls onCountrySelectionChanged to restyle the continue button, which
 * does nothing until a country is selected. For the three type codes, country code AE gets one set
 * of values and every other code gets another.
 */
package com.quavodor.modules.country;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.quavodor.modules.appointment.controller.activities.GroupAuditPriceDetailActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentBottomSheetFragment;
import com.quavodor.modules.appointment.model.data.AppointmentAudit;
import com.quavodor.modules.appointment.model.data.GroupAudit;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.MakeAppointmentListener;
import com.quavodor.modules.firebase.FirebaseEventsConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountrySelectorActivity extends BaseActivity implements CountryAdapter.OnCountrySelectionChanged {
    /**
     * Values for the "type" extra; each one selects a branch in performAction.
     */
    public static final int KEY_COMPANY_AUDIT_PRICE1 = 100;
    public static final int KEY_COMPANY_AUDIT_PRICE2 = 101;
    public static final int KEY_GROUP_AUDIT = 102;

    private RecyclerView countryRv;
    private TextView continueTv;
    private EditText searchEdt;
    private TextView countryNotAvailableTv;
    private ImageView backArraow;
    private CountryAdapter countryAdapter;
    private List<CountryDetails> list;
    private int type;
    private Serializable data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // The default is -1 when the extra is absent, which selects return-result mode. data is
        // read only for KEY_GROUP_AUDIT, where it must be a GroupAudit.
        type = getIntent().getIntExtra("type", -1);
        data = getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        // Loaded once; searches filter this list and never reload it.
        list = Utils.getCountryDetails(this);
        countryRv = findViewById(R.id.countryRv);
        continueTv = findViewById(R.id.continueTv);
        searchEdt = findViewById(R.id.searchEdt);
        countryNotAvailableTv = findViewById(R.id.countryNotAvailableTv);
        backArraow = findViewById(R.id.backArraow);

        countryRv.setLayoutManager(new LinearLayoutManager(this));
        backArraow.setOnClickListener(v -> {
            onBackPressed();
        });
        countryAdapter = new CountryAdapter(this);
        countryRv.setAdapter(countryAdapter);
        // An empty search shows the full list. With nothing selected, the adapter reports null, so
        // continueTv, already found above, starts grey.
        updateData("");

        continueTv.setOnClickListener(v -> {
            if (countryAdapter.selectedCountry == null) {
                return;
            }

            // A positive type outside the three codes matches no case in performAction, so nothing
            // happens; zero or a negative value returns the country.
            if (type > 0) {
                performAction(type, countryAdapter.selectedCountry);
            } else {
                // Reuses the launching intent, so the caller gets its own extras back along with
                // "country".
                Intent intent = getIntent();
                intent.putExtra("country", countryAdapter.selectedCountry);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateData(searchEdt.getText().toString());
            }
        });
    }

    private void performAction(int type, CountryDetails countryDetails) {
        switch (type) {
            case KEY_COMPANY_AUDIT_PRICE1:
                showPriceDetailForAuditType1(countryDetails);
                break;
            case KEY_COMPANY_AUDIT_PRICE2:
                showPriceDetailForAuditType2(countryDetails);
                break;
            case KEY_GROUP_AUDIT:
                showGroupAuditOptions(countryDetails);
                break;
        }
    }

    /**
     * Fills a bundle of display strings for AppointmentBottomSheetFragment, one set for AE and
     * another for any other code, and shows it as a bottom sheet. Both start callbacks are empty,
     * so nothing here reacts to them. APPOINTMENT_SELECTED is logged each time the sheet is shown.
     */
    private void showPriceDetailForAuditType1(CountryDetails countryDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", "AUDIT");
        if (countryDetails.getCountryCode().equalsIgnoreCase("AE")) {
            bundle.putString("AMOUNT", "238000 AED");
            bundle.putString("AMOUNT_IN_WORDS", "238000 AED");
            bundle.putString("TYPE", "4");
            bundle.putString("TAX", "5% VAT");
        } else {
            bundle.putString("AMOUNT", "Rs. 2 crores");
            bundle.putString("AMOUNT_IN_WORDS", "Two crores");
            bundle.putString("TYPE", "4");
            bundle.putString("TAX", "18% GST");
        }
        bundle.putString("country", countryDetails.getCountryCode());
        AppointmentBottomSheetFragment bottomSheetDialogFragment = AppointmentBottomSheetFragment.newInstance(bundle);
        bottomSheetDialogFragment.setCallBack(new MakeAppointmentListener() {
            @Override
            public void start(MakeAppointment makeAppointment) {

            }

            @Override
            public void start(String url) {

            }
        });
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheetDialog");
        QuavodorApplication.getInstance().getFirebaseEvents().createEvent(FirebaseEventsConstants.APPOINTMENT_SELECTED);
    }

    /**
     * Same flow as the first price sheet; only the amount strings differ in each branch.
     */
    private void showPriceDetailForAuditType2(CountryDetails countryDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", "AUDIT");
        if (countryDetails.getCountryCode().equalsIgnoreCase("AE")) {
            bundle.putString("AMOUNT", "952000 AED");
            bundle.putString("AMOUNT_IN_WORDS", "952000 AED");
            bundle.putString("TYPE", "4");
            bundle.putString("TAX", "5% VAT");
        } else {
            bundle.putString("AMOUNT", "Rs. 5 crores");
            bundle.putString("AMOUNT_IN_WORDS", "Five crores");
            bundle.putString("TYPE", "4");
            bundle.putString("TAX", "18% GST");
        }
        bundle.putString("country", countryDetails.getCountryCode());
        AppointmentBottomSheetFragment bottomSheetDialogFragment = AppointmentBottomSheetFragment.newInstance(bundle);
        bottomSheetDialogFragment.setCallBack(new MakeAppointmentListener() {
            @Override
            public void start(MakeAppointment makeAppointment) {

            }

            @Override
            public void start(String url) {

            }
        });
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheetDialog");
        QuavodorApplication.getInstance().getFirebaseEvents().createEvent(FirebaseEventsConstants.APPOINTMENT_SELECTED);
    }

    private void showGroupAuditOptions(CountryDetails countryDetails) {
        // The cast throws ClassCastException if data is not a GroupAudit, and a missing extra
        // leaves groupAudit null, so the field read below throws.
        GroupAudit groupAudit = (GroupAudit) data;
        AppointmentAudit selectedAudit;
        // AE picks uaeAudit and every other code picks indiaAudit; this screen stays open
        // underneath the new one.
        if (countryDetails.getCountryCode().equalsIgnoreCase("AE")) {
            selectedAudit = groupAudit.uaeAudit;
        } else {
            selectedAudit = groupAudit.indiaAudit;
        }
        Intent intent = new Intent(this, GroupAuditPriceDetailActivity.class);
        intent.putExtra("data",selectedAudit);
        startActivity(intent);
    }

    private void updateData(String searchText) {
        if (searchText == null || searchText.length() == 0) {
            updateList(list);
        } else {
            // Matching is a case-insensitive substring test on the name: "DIA" becomes "dia" and
            // matches a name such as India.
            String query = searchText.toLowerCase();
            ArrayList<CountryDetails> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCountryName().toLowerCase().contains(query)) {
                    tempList.add(list.get(i));
                }
            }
            // The filtered list holds the same objects as list, which keeps CountryAdapter's
            // identity check on the selection valid.
            updateList(tempList);
        }
    }

    /**
     * Handing the list to the adapter first lets it drop a selection that is no longer shown; an
     * empty result reveals countryNotAvailableTv.
     */
    private void updateList(List<CountryDetails> list) {
        countryAdapter.updateData(list);
        if (list.size() == 0) {
            countryNotAvailableTv.setVisibility(View.VISIBLE);
        } else {
            countryNotAvailableTv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCountrySelectionChanged(CountryDetails countryDetails) {
        // Only the styling changes here; the null check in the continue handler is what blocks
        // progress without a selection.
        if (countryDetails != null) {
            continueTv.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_blue_gredient));
        } else {
            continueTv.setBackground(ContextCompat.getDrawable(this, R.drawable.drawable_grey));
        }
    }
}
