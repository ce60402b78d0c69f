/*
 * Shows the input form for one compatibility check, choosing its heading, icon and form fragment
 * from the SUB_CATEGORY_TYPE integer in the launching intent. onCreate binds the views, reads the
 * extras, builds an arguments bundle holding that type, and then runs a switch. The switch sets
 * the title text and icon and calls one of three fragment setters before the header is filled.
 * Each setter reuses a fragment already held under its class-name tag or makes a new one, hands it
 * the bundle and puts it in the container.
 */
package com.quavodor.modules.numerology.controller.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.numerology.controller.fragments.CompatibilityFragment;
import com.quavodor.modules.numerology.controller.fragments.CompatibilityWithResidentialAddFragment;
import com.quavodor.modules.numerology.controller.fragments.RelationshipFragment;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

public class FormDetailsActivity extends BaseActivity {

    private TextView tvTitle, tvDetail;
    private ImageView ivBack, ivIcon;
    /**
     * The icon, title and titleDetail fields are set by the switch in onCreate and applied to the
     * header by setTitleAndDetails.
     */
    private int icon;
    private String category, sub_category,title,titleDetail;
    private int sub_category_type;
    /**
     * This holds the fragment arguments built in onCreate; all three fragment setters pass this
     * same instance to setArguments.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme index is assigned before super.onCreate, so it is already in place while the
        // base class's onCreate runs.
        this.selectedTheme = 0;
        super.onCreate(savedInstanceState);
        Utils.hideKeyboardOnLoadingScreen(this);
        // initUI must come first because it sets the layout and finds the views that
        // setTitleAndDetails writes to at the end of onCreate.
        initUI();
        // The extras are read before the switch because the switch branches on sub_category_type,
        // which stays 0 when there are no extras.
        getBundle(getIntent().getExtras());
        // Only the type is forwarded to the fragments; category and sub_category are not put into
        // their arguments.
        bundle =new Bundle();
        bundle.putInt("SUB_CATEGORY_TYPE",sub_category_type);
        // The labels mix constants from two classes; Java requires every case label to be a
        // distinct compile-time constant, or the switch does not compile. If no case matches, no
        // fragment is added, the title stays null and the icon stays 0.
        switch (sub_category_type){
            // For example, for a life partner the title is the compatibility string followed by "
            // with Life Partner", and the form is RelationshipFragment.
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_LIFE_PARTNER: // life partner
                title =getResources().getString(R.string.compatibility)+" with Life Partner";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with "+"Life Partner";
                icon = R.drawable.ic_lifepartner;
                setRelationshipFragment();
                break;

            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_CHILD: // child

                title =getResources().getString(R.string.compatibility)+" with your Child";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with your Child";
                icon = R.drawable.ic_child;
                setRelationshipFragment();
                break;

            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COMPANY_NAME: // company
                title =getResources().getString(R.string.compatibility)+" with your Company Name";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with your Company Name";
                icon = R.drawable.ic_company;
                setCompatibilityFragment();
                break;

            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY: // lucky zone in city
                title =getResources().getString(R.string.compatibility)+" with Lucky Zone in City";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Lucky Zone in City";
                icon = R.drawable.ic_lucky_zone;
                setCompatibilityFragment();
                break;

            // This is the only type that uses CompatibilityWithResidentialAddFragment.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_RESIDENTIAL_ADDRESS: // residential address
                title =getResources().getString(R.string.compatibility)+" with Residential Adddress";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Residential Adddress";
                icon = R.drawable.ic_address;
                setCompatibilityWithResidentialAddFragment();
                break;

            // Child name and date of birth use the relationship form rather than the compatibility
            // form.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CHILD_NAME_DOB: // child name & date of birth
                title =getResources().getString(R.string.compatibility)+" with Child name & DOB";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Child name & DOB";
                icon = R.drawable.ic_name_dob;
                setRelationshipFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER: // vehicle number
                title =getResources().getString(R.string.compatibility)+" with Vehicle Number";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Vehicle Number";
                icon = R.drawable.ic_vehicle_number;
                setCompatibilityFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND: // brand
                title =getResources().getString(R.string.compatibility)+" with brand";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with brand";
                icon = R.drawable.ic_brand;
                setCompatibilityFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY: // country
                title =getResources().getString(R.string.compatibility)+" with Country";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Country";
                icon = R.drawable.ic_country;
                setCompatibilityFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY: // city
                title =getResources().getString(R.string.compatibility)+" with City";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with City";
                icon = R.drawable.ic_city;
                setCompatibilityFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL: // email
                title =getResources().getString(R.string.compatibility)+" with Email";
                titleDetail =getResources().getString(R.string.fill_details_to_check_compatibility)+" with Email";
                icon = R.drawable.email_compatibility;
                setCompatibilityFragment();
                break;
        }
        setTitleAndDetails();
    }

    private void setTitleAndDetails() {
        tvTitle.setText(title);
        tvDetail.setText(titleDetail);
        ivIcon.setImageResource(icon);
    }

    /**
     * If a RelationshipFragment is already registered under its simple class name, it is reused;
     * otherwise a new one is created. In both cases it receives the current bundle before it
     * replaces the container's content.
     */
    private void setRelationshipFragment() {
        RelationshipFragment relationshipFragment;
        if (getRelationshipFragment() == null)
            relationshipFragment = new RelationshipFragment();
        else
            relationshipFragment = getRelationshipFragment();
        relationshipFragment.setArguments(bundle);
        setFragment(relationshipFragment, RelationshipFragment.class.getSimpleName());
    }

    public void initUI() {
        setContentView(R.layout.activity_form_detail);
        tvTitle = findViewById(R.id.tvTitle);
        tvDetail = findViewById(R.id.tvDetail);
        ivBack = findViewById(R.id.ivBack);
        ivIcon = findViewById(R.id.ivIcon);
        // The back icon behaves exactly like the system back action.
        ivBack.setOnClickListener(view -> onBackPressed());
    }
    private void setFragment(final Fragment fragment, final String tag)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment currently in R.id.container and adds this one under the
        // tag, which is how the getters below find it again.
        fragmentTransaction.replace(R.id.container, fragment, tag);
        // commitAllowingStateLoss commits even after the activity's state has been saved, but the
        // change can be lost if the activity is later restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * This follows the same reuse-or-create pattern as setRelationshipFragment, keyed on
     * CompatibilityFragment's simple class name.
     */
    private void setCompatibilityFragment() {
        CompatibilityFragment compatibilityFragment;
        if (getCompatibilityFragment() == null)
            compatibilityFragment = new CompatibilityFragment();
        else
            compatibilityFragment = getCompatibilityFragment();
        compatibilityFragment.setArguments(bundle);
        setFragment(compatibilityFragment, CompatibilityFragment.class.getSimpleName());
    }
    /**
     * This follows the same reuse-or-create pattern, keyed on
     * CompatibilityWithResidentialAddFragment's simple class name.
     */
    private void setCompatibilityWithResidentialAddFragment() {
        CompatibilityWithResidentialAddFragment compatibilityWithResidentialAddFragment;
        if (getCompatibilityWithResidentialAddFragment() == null)
            compatibilityWithResidentialAddFragment = new CompatibilityWithResidentialAddFragment();
        else
            compatibilityWithResidentialAddFragment = getCompatibilityWithResidentialAddFragment();
        compatibilityWithResidentialAddFragment.setArguments(bundle);
        setFragment(compatibilityWithResidentialAddFragment, CompatibilityWithResidentialAddFragment.class.getSimpleName());
    }
    /**
     * The three getters return null when the fragment manager holds no fragment under that
     * class-name tag.
     */
    public RelationshipFragment getRelationshipFragment(){
        return  (RelationshipFragment) getSupportFragmentManager().findFragmentByTag(RelationshipFragment.class.getSimpleName());
    }
    public CompatibilityFragment getCompatibilityFragment(){
        return  (CompatibilityFragment) getSupportFragmentManager().findFragmentByTag(CompatibilityFragment.class.getSimpleName());
    }
    public CompatibilityWithResidentialAddFragment getCompatibilityWithResidentialAddFragment(){
        return  (CompatibilityWithResidentialAddFragment) getSupportFragmentManager().findFragmentByTag(CompatibilityWithResidentialAddFragment.class.getSimpleName());
    }

    /**
     * The parameter shadows the bundle field, so this reads the intent extras and leaves the
     * arguments bundle alone.
     */
    private void getBundle(Bundle bundle) {
        // With no extras, category and sub_category stay null and sub_category_type stays 0; a
        // missing key also gives null or 0 through getString and getInt.
        if (bundle != null) {
            category = bundle.getString("CATEGORY");
            sub_category = bundle.getString("SUB_CATEGORY");
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
        }
    }
}
