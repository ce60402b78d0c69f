/*
 * Collects one text value, such as a city, country, brand, vehicle number, company name or email,
 * and asks NumerologyManager for its numerology result. Which one depends on the sub-category type
 * in its arguments. onCreateView reads that type and sets the heading, hint and input rules for
 * it; the show-result button validates the field and calls the matching fetch method with a
 * request tag. Each fetch shows a progress dialog. The OnAPIResponseListener callbacks hide it
 * and, on success, open NumerologyResultActivity with the parsed data and the same type; the
 * request tag links each fetch to its branch in the response switch.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.util.ArrayList;

import org.json.JSONException;

public class CompatibilityFragment extends Fragment implements OnAPIResponseListener {
    /**
     * Read from the arguments in onCreateView; setHeading, setEditTextInputType, the click handler
     * and the result bundle all switch on it. Without arguments it stays 0.
     */
    int sub_category_type;
    private EditText etInputDetail;
    private TextView tvShowResult, tvHeading;
    /**
     * heading and inputDetailHint are filled by setHeading; inputDetail holds the field's text as
     * read at click time and is what each fetch sends.
     */
    private String heading, inputDetailHint, inputDetail;
    private TextInputLayout tiLayoutInoutDetail;
    private Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_input_detail_layout, null, false);
        // Hides the soft keyboard as the screen loads; context is the activity stored in onAttach.
        if (getActivity() != null)
            Utils.hideKeyboardOnLoadingScreen((BaseActivity) context);
        initializeUi(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            setHeading();
            setEditTextInputType();
        }
        return view;
    }

    private void initializeUi(View parentView) {
        tvShowResult = parentView.findViewById(R.id.tvShowResult);
        tvHeading = parentView.findViewById(R.id.tvHeading);
        etInputDetail = parentView.findViewById(R.id.etInputDetail);
        tiLayoutInoutDetail = parentView.findViewById(R.id.tiLayoutInoutDetail);
        tvShowResult.setOnClickListener(clickListener);
    }

    private void setHeading() {
        // Each case picks a heading and a hint; two cases use literal text instead of string
        // resources. For a type with no case, both keep their previous values.
        switch (sub_category_type) {
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY:
                heading = getString(R.string.city_detail);
                inputDetailHint = getString(R.string.city_name_hint);
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COMPANY_NAME:
                heading = "Your Company's details";
                inputDetailHint = "Company Name";
                break;
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY:
                heading = getString(R.string.country_detail);
                inputDetailHint = getString(R.string.country_name_hint);
                break;
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY:
                heading = getString(R.string.city_detail);
                inputDetailHint = getString(R.string.city_name_hint);
                break;
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND:
                heading = getString(R.string.brand_detail);
                inputDetailHint = getString(R.string.brand_name_hint);
                break;
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER:
                heading = getString(R.string.vehicle_detail);
                inputDetailHint = getString(R.string.vehicle_no_hint);
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL:
                heading = "Your Email id";
                inputDetailHint = "Email";
                break;
        }
        tvHeading.setText(heading);
        tiLayoutInoutDetail.setHint(inputDetailHint);

    }

    private void setEditTextInputType() {
        // Vehicle numbers get letter-and-digit filtering with upper-casing, emails get the email
        // keyboard, and every other type gets plain text with each word capitalised.
        switch (sub_category_type) {
            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER:
                // getAlphanumericEditText changes this same view and returns it, so the field
                // keeps the same reference.
                etInputDetail = getAlphanumericEditText(etInputDetail);
                break;

            case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL:
                etInputDetail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            default:
                etInputDetail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
        }
    }


    /**
     * Each fetch shows the dialog before sending, so the response or error callbacks can hide it.
     * The tag passed here is what onAPIResponse switches on; country and city share one manager
     * method and differ only by tag.
     */
    private void fetchCompatibilityWithCountry() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithCityOrCountry(inputDetail, "GET_COMPATIBILITY_WITH_COUNTRY");
    }

    private void fetchCompatibilityWithCity() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithCityOrCountry(inputDetail, "GET_COMPATIBILITY_WITH_CITY");
    }

    private void fetchCompatibilityWithBrand() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithBrand(inputDetail, "GET_COMPATIBILITY_WITH_BRAND");
    }

    private void fetchCompatibilityWithVehicleNo() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithVehicleNumber(inputDetail, "GET_COMPATIBILITY_WITH_VEHICLE_NUMBER");
    }

    private void fetchCompatibilityWithCompanyName() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithCompanyName(inputDetail, "GET_COMPATIBILITY_WITH_COMPANY_NAME");
    }

    /**
     * Lucky zone has its own manager method and tag, and its response is a list rather than a
     * single NumerologyData.
     */
    private void fetchLuckyZoneInCity() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .compatibilityWithLuckyZoneInCity(inputDetail, "GET_LUCKY_ZONE_IN_CITY");
    }

    private void fetchCompatibilityWithEmail() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithEmail(inputDetail, "GET_COMPATIBILITY_WITH_EMAIL");
    }

    private boolean validateForm() {
        // With no activity the check passes; otherwise it passes only when the field is not blank,
        // with the validator given the field and its input layout.
        return (getActivity() == null || FormValidatorBuilder.buildAppFormValidator(getActivity()).isNotBlank(
                etInputDetail, null, tiLayoutInoutDetail));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvShowResult:
                    // The text is read before validation, so the fetch sends what was typed at the
                    // moment of the click.
                    inputDetail = etInputDetail.getText().toString();
                    // A type with no case here makes the click do nothing.
                    switch (sub_category_type) {
                        case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY:
                            if (validateForm())
                                fetchLuckyZoneInCity();
                            break;

                        case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY:
                            if (validateForm())
                                fetchCompatibilityWithCountry();
                            break;

                        case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY:
                            if (validateForm())
                                fetchCompatibilityWithCity();
                            break;

                        case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND:
                            if (validateForm())
                                fetchCompatibilityWithBrand();
                            break;

                        case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER:
                            if (validateForm())
                                fetchCompatibilityWithVehicleNo();
                            break;

                        case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COMPANY_NAME:
                            if (validateForm())
                                fetchCompatibilityWithCompanyName();
                            break;

                        case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL:
                            // Email needs two checks in order, not blank and then a valid address;
                            // the request goes out only when both pass.
                            if (validateForm()) {
                                if (FormValidatorBuilder.buildAppFormValidator(getActivity()).isEmailIdValid(etInputDetail, tiLayoutInoutDetail))
                                    fetchCompatibilityWithEmail();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressDialog();
        // The dialog is hidden first in every case while an activity is attached; a null or failed
        // result goes to handleCommonErrors.
        if (appData != null && appData.isSucceeded()) {
            Bundle bundle = new Bundle();
            // Single-result tags share one path: the data is cast to NumerologyData and passed
            // under NUMEROLOGY_DATA. Example: a request sent with GET_COMPATIBILITY_WITH_BRAND
            // lands here and opens the result screen with that data and the brand sub-category
            // type.
            switch (requestTag) {
                case "GET_COMPATIBILITY_WITH_COMPANY_NAME":
                case "GET_COMPATIBILITY_WITH_VEHICLE_NUMBER":
                case "GET_COMPATIBILITY_WITH_BRAND":
                case "GET_COMPATIBILITY_WITH_CITY":
                case "GET_COMPATIBILITY_WITH_COUNTRY":
                case "GET_COMPATIBILITY_WITH_EMAIL":
                    NumerologyData numerologyData = (NumerologyData) appData.getData();
                    bundle.putParcelable("NUMEROLOGY_DATA", numerologyData);
                    bundle.putInt("SUB_CATEGORY_TYPE", sub_category_type);
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);

                    break;

                case "GET_LUCKY_ZONE_IN_CITY":
                    // The lucky zone response is an ArrayList put under LUCKY_ZONE_DATA_LIST, so
                    // its elements must be Parcelable for the bundle to carry them.
                    ArrayList luckyZoneDataList = (ArrayList) appData.getData();
                    bundle.putParcelableArrayList("LUCKY_ZONE_DATA_LIST", luckyZoneDataList);
                    bundle.putInt("SUB_CATEGORY_TYPE", sub_category_type);
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
            }
        } else if (getActivity() != null)
            ((BaseActivity) getActivity()).handleCommonErrors(appData);
    }

    @Override
    public void onInternalServerError(String errorMsg, String requestTag) {
        // Server errors hide the dialog and show the message.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(errorMsg);
        }
    }

    /**
     * A parsing error is handled like a server error, but the toast shows the exception's message.
     */
    @Override
    public void onAPIParsingException(JSONException parsingException, String requestTag) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(parsingException.getMessage());
        }
    }


    /**
     * The filter keeps an inserted chunk only when every character is an ASCII letter or digit,
     * and otherwise drops the whole chunk. Example: typing "A" passes, while pasting "AB-12" is
     * rejected entirely because the hyphen fails the pattern. An empty source, as in a deletion,
     * fails the + and returns "", which is what a deletion inserts anyway.
     */
    public EditText getAlphanumericEditText(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!source.toString().matches("^[a-zA-Z0-9]+$")) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any earlier filters. AllCaps runs after the alphanumeric filter and
        // upper-cases what passed, so "ab12" becomes "AB12".
        editText.setFilters(new InputFilter[]{filter, new InputFilter.AllCaps()});
        return editText;
    }
}
