/*
 * Shows one numerology result screen, chosen by the integer SUB_CATEGORY_TYPE in the launching
 * intent's extras. onCreate runs initUI before getBundle and the switch, because the YOURSELF case
 * touches bottomLL. setTitleAndDetails runs last, so the title and icon written by the matching
 * case reach the header views. Each case picks a title, usually an icon, and one of six result
 * fragment classes. Every fragment receives the whole extras bundle as its arguments, so the data
 * keys read in getBundle also travel on to it. The header's "about yourself" link opens a bottom
 * sheet built from the YourselfData extra.
 */
package com.quavodor.modules.numerology.controller.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.numerology.controller.fragments.ColorResultFragment;
import com.quavodor.modules.numerology.controller.fragments.LoShuGridFragment;
import com.quavodor.modules.numerology.controller.fragments.NumerologyResultFragment;
import com.quavodor.modules.numerology.controller.fragments.TwoCardsResultFragment;
import com.quavodor.modules.numerology.controller.fragments.YourselfResultBSFragment;
import com.quavodor.modules.numerology.controller.fragments.YourselfResultFragment;
import com.quavodor.modules.numerology.controller.fragments.YourselfSubCatResultFragment;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.modules.numerology.model.data.BestInvestmentYearData;
import com.quavodor.modules.numerology.model.data.ColorData;
import com.quavodor.modules.numerology.model.data.FavouriteAlphabetData;
import com.quavodor.modules.numerology.model.data.GemstoneData;
import com.quavodor.modules.numerology.model.data.KarmicDebtData;
import com.quavodor.modules.numerology.model.data.LuckyZoneData;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.data.YourselfData;
import com.quavodor.utils.CommonUtils;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.util.ArrayList;

/**
 * Fields are filled once per onCreate from the extras; title and icon are then written by the
 * switch and read by setTitleAndDetails, while the result fragments read their data from the
 * bundle rather than from these fields.
 */
public class NumerologyResultActivity extends BaseActivity {

    private CardView bottomLL;
    private ImageView ivBack, ivIcon;
    private TextView tvTitle, tvDetail, tv_about_yourself;
    /**
     * Written by the matching switch case; if no case matches, title stays null when the header is
     * filled.
     */
    private String title, titleDetail;
    /**
     * year and month come from the YEAR and MONTH extras and are read here only for the
     * monthly-prediction title; icon and yourselfResultScreen start at 0, and Bundle.getInt also
     * gives 0 for a missing key.
     */
    private int sub_category_type, year, month, icon, yourselfResultScreen;
    /**
     * The launch extras kept whole, so each set*Fragment method can hand them to its fragment;
     * stays null when the activity starts without extras.
     */
    private Bundle bundle;
    private NumerologyData numerologyData;
    private YourselfData yourselfData;
    private GemstoneData gemstoneData;
    private KarmicDebtData karmicDebtData;
    private ArrayList<ColorData> colorDataArrayList;
    private ArrayList<FavouriteAlphabetData> favouriteAlphabetDataList;
    private ArrayList<LuckyZoneData> luckyZoneDataList;
    private ArrayList<BestInvestmentYearData> bestInvestmentYearDataList;
    /**
     * Taken from the "name" extra; when it is empty or absent, the YOURSELF title falls back to
     * "with yourself".
     */
    private String calculatorName;
    private String category;
    private String sub_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numerology_result);
        initUI();
        // Must run before the switch, which branches on the sub_category_type read from the
        // extras.
        getBundle(getIntent().getExtras());
        // Pick the title, icon and result fragment for the requested calculator
        switch (sub_category_type) {
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_LIFE_PARTNER:
                title = getResources().getString(R.string.compatibility) + " with Life Partner";
                icon = R.drawable.ic_lifepartner;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_CHILD:
                title = getResources().getString(R.string.compatibility) + " with your Child";
                icon = R.drawable.ic_child;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_NAME_DOB:
                title = getResources().getString(R.string.compatibility) + " with Date of Birth";
                icon = R.drawable.ic_name_dob;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COMPANY_NAME:
                title = getResources().getString(R.string.compatibility) + " with your Company Name";
                icon = R.drawable.ic_company;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_RESIDENTIAL_ADDRESS:
                title = getResources().getString(R.string.compatibility) + " with Residential Adddress";
                icon = R.drawable.ic_address;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CHILD_NAME_DOB:
                title = getResources().getString(R.string.compatibility) + " with Child name & DOB";
                icon = R.drawable.ic_name_dob;
                setNumerologyFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF:
                if (!TextUtils.isEmpty(calculatorName)) {
                    title = getResources().getString(R.string.compatibility) + " with " + calculatorName;
                } else {
                    title = getResources().getString(R.string.compatibility) + " with yourself";
                }
                icon = R.drawable.ic_yourself;
                // YourselfActivity sends YOURSELF_RESULT_SCREEN 1 for the without-DOB reading,
                // which carries YOURSELF_DATA_LIST instead of YOURSELF_DATA.
                if (yourselfResultScreen == 1) {
                    setYourselfWithoutDobResultFragment();
                    break;
                }
                setYourselfResultFragment();
                // Only the with-DOB YOURSELF path makes bottomLL visible; the screen-1 branch
                // above breaks before reaching this line.
                bottomLL.setVisibility(View.VISIBLE);
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_BEST_YEARS_FOR_INVESTMENT:
                title = getResources().getString(R.string.compatibility) + " with Invesment year";
                icon = R.drawable.ic_investment;
                setYourselfSubCatResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_CLOTH:
                title = getResources().getString(R.string.compatibility) + " with Color of Cloth";
                icon = R.drawable.ic_cloth;
                setColorResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_FRUIT:
                title = getResources().getString(R.string.compatibility) + " with color of Fruit";
                icon = R.drawable.ic_fruit;
                setColorResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_GEMSTONE:
                title = getResources().getString(R.string.compatibility) + " with Lucky Gemstone";
                icon = R.drawable.ic_gemstone;
                setYourselfSubCatResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_KARMIC_DEBT:
                title = getResources().getString(R.string.compatibility) + " with Karmic Debt";
                icon = R.drawable.ic_karmic;
                setYourselfSubCatResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_MOST_FAVOURABLE_ALPHABET:
                title = getResources().getString(R.string.compatibility) + " with Alphabet";
                icon = R.drawable.ic_alphabet;
                setYourselfSubCatResultFragment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY:
                title = getResources().getString(R.string.compatibility) + " with Lucky Zone in City";
                icon = R.drawable.ic_lucky_zone;
                setYourselfSubCatResultFragment();
                break;

            // The Lo-Shu, Vedic and both prediction cases set no icon, so icon is still 0 when
            // setTitleAndDetails applies it.
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_LO_SHU_GRID:
                title = getResources().getString(R.string.compatibility) + " with Lo-Shu Grid";
                setLoShuGridFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_VEDIC_NUMERO:
                title = getResources().getString(R.string.compatibility) + " with Modern Vedic Numerology";
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_MONTHLY_PREDICTION:
                // MONTH is 1-based: MONTH 3 reads index 2 of month_array, followed by the YEAR
                // extra as sent. A MONTH of 0, which getInt returns when the extra is missing,
                // gives index -1 and throws.
                title = "Prediction for " + getResources().getStringArray(R.array.month_array)[month - 1] + " " + year;
                setTwoCardsResultFragment();
                break;
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_YEARLY_PREDICTION:
                // The yearly title uses the current year from CommonUtils, not the YEAR extra.
                title = "Prediction for Year " + CommonUtils.getCurrentYear();
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_PHONE_NUMBER:
                title = getResources().getString(R.string.compatibility) + " with Mobile Number";
                icon = R.drawable.ic_mobile_number;
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER:
                title = getResources().getString(R.string.compatibility) + " with Vehicle Number";
                icon = R.drawable.ic_vehicle_number;
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND:
                title = getResources().getString(R.string.compatibility) + " with brand";
                icon = R.drawable.ic_brand;
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY:
                title = getResources().getString(R.string.compatibility) + " with City";
                icon = R.drawable.ic_city;
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY:
                title = getResources().getString(R.string.compatibility) + " with Country";
                icon = R.drawable.ic_country;
                setTwoCardsResultFragment();
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL:
                title = getResources().getString(R.string.compatibility) + " with Email";
                icon = R.drawable.email_compatibility;
                setTwoCardsResultFragment();
                break;
        }

        // Runs after the switch so the header shows what the matched case wrote; with no matching
        // case, title stays null and icon 0.
        setTitleAndDetails();
    }

    public void initUI() {
        tvTitle = findViewById(R.id.tvTitle);
        tvDetail = findViewById(R.id.tvDetail);
        ivBack = findViewById(R.id.ivBack);
        ivIcon = findViewById(R.id.ivIcon);
        bottomLL = findViewById(R.id.bottomLL);
        tv_about_yourself = findViewById(R.id.tv_about_yourself);

        // The back arrow behaves like the system back press.
        ivBack.setOnClickListener(view -> onBackPressed());

        tv_about_yourself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yourselfData is null on the without-DOB path, because YourselfActivity puts no
                // YOURSELF_DATA for YOURSELF_RESULT_SCREEN 1, so a tap then does nothing.
                if (yourselfData != null) {
                    // The sheet gets the current sub_category_type plus the psychic number and
                    // characteristics from yourselfData.
                    YourselfResultBSFragment.newInstance(sub_category_type, yourselfData.getPsychicNo(), yourselfData.getCharacteristics())
                            .show(getSupportFragmentManager(), "bottomSheetDialog");
                }
            }
        });
    }

    /**
     * Reuses the LoShuGridFragment already registered under its class-name tag if there is one,
     * otherwise creates one. Either way it gets the current bundle as arguments before being
     * placed in the container. The other set*Fragment methods follow the same pattern with their
     * own classes.
     */
    private void setLoShuGridFragment() {
        LoShuGridFragment fragment;
        if (getLoShuGridFragment() == null) {
            fragment = new LoShuGridFragment();
        } else {
            fragment = getLoShuGridFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, LoShuGridFragment.class.getSimpleName());
    }

    private void setTwoCardsResultFragment() {
        TwoCardsResultFragment fragment;
        if (getTwoCardsResultFragment() == null) {
            fragment = new TwoCardsResultFragment();
        } else {
            fragment = getTwoCardsResultFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, TwoCardsResultFragment.class.getSimpleName());
    }

    /**
     * Replaces whatever R.id.container holds with the given fragment, under the className tag that
     * the get*Fragment lookups search. commitAllowingStateLoss does not throw if the activity
     * state was already saved, but the change can then be lost on restore.
     */
    private void setFragment(Fragment fragment, String className) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, className);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Looks up the simple class name that setFragment uses as the tag; returns null until such a
     * fragment has been added.
     */
    public LoShuGridFragment getLoShuGridFragment() {
        return (LoShuGridFragment) getSupportFragmentManager().findFragmentByTag(LoShuGridFragment.class
                .getSimpleName());
    }

    public TwoCardsResultFragment getTwoCardsResultFragment() {
        return (TwoCardsResultFragment) getSupportFragmentManager().findFragmentByTag(TwoCardsResultFragment.class
                .getSimpleName());
    }

    /**
     * Reads each known key from the extras: missing parcelable and list keys give null, and
     * missing int keys give 0. With a null bundle nothing is read, so sub_category_type stays 0
     * and this.bundle stays null.
     */
    private void getBundle(Bundle bundle) {
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            numerologyData = bundle.getParcelable("NUMEROLOGY_DATA");
            colorDataArrayList = bundle.getParcelableArrayList("COLOR_DATA_LIST");
            gemstoneData = bundle.getParcelable("GEMSTONE_DATA");
            karmicDebtData = bundle.getParcelable("KARMIC_DEBT_DATA");
            favouriteAlphabetDataList = bundle.getParcelableArrayList("ALPHABET_DATA_LIST");
            luckyZoneDataList = bundle.getParcelableArrayList("LUCKY_ZONE_DATA_LIST");
            bestInvestmentYearDataList = bundle.getParcelableArrayList("BEST_INVESTMENT_YEAR_DATA_LIST");
            yourselfData = bundle.getParcelable("YOURSELF_DATA");
            yourselfResultScreen = bundle.getInt("YOURSELF_RESULT_SCREEN");
            year = bundle.getInt("YEAR");
            month = bundle.getInt("MONTH");
            // Keeps the same Bundle object, so fragments also see keys this method does not read,
            // such as YOURSELF_DATA_LIST.
            this.bundle = bundle;
            calculatorName = bundle.getString("name");
            category = bundle.getString("CATEGORY");
            sub_category = bundle.getString("SUB_CATEGORY");
        }
    }

    private void setTitleAndDetails() {
        tvTitle.setText(title);
        tvDetail.setText(titleDetail);
        ivIcon.setImageResource(icon);
    }

    private void setNumerologyFragment() {
        NumerologyResultFragment fragment;
        if (getNumerologyFragment() == null) {
            fragment = new NumerologyResultFragment();
        } else {
            fragment = getNumerologyFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, NumerologyResultFragment.class.getSimpleName());
    }

    public NumerologyResultFragment getNumerologyFragment() {
        return (NumerologyResultFragment) getSupportFragmentManager().findFragmentByTag(NumerologyResultFragment.class.getSimpleName());
    }

    private void setColorResultFragment() {
        ColorResultFragment fragment;
        if (getColorResultFragment() == null) {
            fragment = new ColorResultFragment();
        } else {
            fragment = getColorResultFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, ColorResultFragment.class.getSimpleName());
    }

    public ColorResultFragment getColorResultFragment() {
        return (ColorResultFragment) getSupportFragmentManager().findFragmentByTag(ColorResultFragment.class.getSimpleName());
    }

    private void setYourselfSubCatResultFragment() {
        YourselfSubCatResultFragment fragment;
        if (getYourselfSubCatResultFragment() == null) {
            fragment = new YourselfSubCatResultFragment();
        } else {
            fragment = getYourselfSubCatResultFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, YourselfSubCatResultFragment.class.getSimpleName());
    }

    public YourselfSubCatResultFragment getYourselfSubCatResultFragment() {
        return (YourselfSubCatResultFragment) getSupportFragmentManager().findFragmentByTag(YourselfSubCatResultFragment.class.getSimpleName());
    }

    private void setYourselfResultFragment() {
        YourselfResultFragment fragment;
        if (getYourselfResultFragment() == null) {
            fragment = new YourselfResultFragment();
        } else {
            fragment = getYourselfResultFragment();
        }
        fragment.setArguments(bundle);
        setFragment(fragment, YourselfResultFragment.class.getSimpleName());
    }

    /**
     * The without-DOB reading reuses YourselfSubCatResultFragment, which gets YOURSELF_DATA_LIST
     * through the shared bundle.
     */
    private void setYourselfWithoutDobResultFragment() {

        setYourselfSubCatResultFragment();
    }

    public YourselfResultFragment getYourselfResultFragment() {
        return (YourselfResultFragment) getSupportFragmentManager().findFragmentByTag(YourselfResultFragment.class.getSimpleName());
    }

}
