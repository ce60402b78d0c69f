/*
 * Collects a house number, full address, pincode and a permanent or temporary choice, checks that
 * the three text fields are filled, and requests a residential-address compatibility result
 * through NumerologyManager, with this fragment as the listener. A click on the show-result view
 * first copies the form into fields, so the request and the house type bundled later both come
 * from that snapshot. The reply arrives through one of three listener callbacks, and each one
 * dismisses the progress dialog opened before the request. A successful reply carrying this
 * request's tag opens NumerologyResultActivity with the parsed data, a sub-category type and the
 * house type.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import org.json.JSONException;

public class CompatibilityWithResidentialAddFragment extends Fragment implements OnAPIResponseListener {

    private TextView tvHeading;
    private TextView tvShowResult;
    private EditText etHouseNo;
    private EditText etCompleteAddress;
    private EditText etPincode;
    private RadioGroup rgHouseType;
    private RadioButton rbPermanent;
    private RadioButton rbTemporary;
    private TextInputLayout tiLayoutHouseNo;
    private TextInputLayout tiLayoutCompleteAddress;
    private TextInputLayout tiLayoutPincode;

    private String heading;
    private String houseNo;
    private String completeAddress;
    private String pincode;
    /**
     * Set only when a radio button is checked; with none checked, houseType and isHouseTypeTemp
     * keep their earlier values, which start as null and false.
     */
    private String houseType;
    private boolean isHouseTypeTemp;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public CompatibilityWithResidentialAddFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout attributes on its root are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.m_house_detail_layout, null, false);
        initializeUi(v);
        return v;
    }

    private void initializeUi( View v) {
        tvHeading = v.findViewById(R.id.tvHeading);
        tvShowResult = v.findViewById(R.id.tvShowResult);
        etHouseNo = v.findViewById(R.id.etHouseNo);
        etCompleteAddress = v.findViewById(R.id.etCompleteAddress);
        etPincode = v.findViewById(R.id.etPincode);
        rgHouseType = v.findViewById(R.id.rgHouseType);
        rbPermanent = v.findViewById(R.id.rbPermanent);
        rbTemporary = v.findViewById(R.id.rbTemporary);
        tiLayoutHouseNo = v.findViewById(R.id.tiLayoutHouseNo);
        tiLayoutCompleteAddress = v.findViewById(R.id.tiLayoutCompleteAddress);
        tiLayoutPincode = v.findViewById(R.id.tiLayoutPincode);

        // Only the show-result view is wired, and the shared clickListener routes clicks by view
        // id.
        tvShowResult.setOnClickListener(clickListener);
    }
    /**
     * Created when the fragment is constructed, so it already exists when initializeUi attaches it
     * in onCreateView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvShowResult:
                    // The form is read before validation because the request and the result bundle
                    // use the stored fields rather than the views.
                    getFilledData();
                    if (validateForm()) {
                        fetchCompatibilityWithResidentialAddress();
                    }
                    break;
            }
        }
    };
    private  void fetchCompatibilityWithResidentialAddress() {
        ((BaseActivity) getActivity()).showProgressDialog();
        new NumerologyManager(new NumerologyParser(), this)
                .getCompatibilityWithResidentialAddress(houseNo, isHouseTypeTemp, "GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS");
    }
    private boolean validateForm() {
        // With no activity attached this returns true without checking anything, and the request
        // still goes ahead. The && chain stops at the first blank field, so once the house number
        // fails, the address and pincode are not checked.
        return  getActivity() == null || (FormValidatorBuilder.buildAppFormValidator(getActivity())
                .isNotBlank(etHouseNo, null, tiLayoutHouseNo)
                && FormValidatorBuilder.buildAppFormValidator(getActivity())
                .isNotBlank(etCompleteAddress, null, tiLayoutCompleteAddress)
                && FormValidatorBuilder.buildAppFormValidator(getActivity())
                .isNotBlank(etPincode, null, tiLayoutPincode)
        );
    }
    private void getFilledData() {
         houseNo = etHouseNo.getText().toString();
         completeAddress = etCompleteAddress.getText().toString();
         pincode = etPincode.getText().toString();

        // Returns -1 when nothing is checked, which matches neither case.
        int checkedRadioButtonId = rgHouseType.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rbPermanent:
                houseType = HOUSETYPE.PERMANENT;
                isHouseTypeTemp = false;
                break;
            case R.id.rbTemporary:
                houseType = HOUSETYPE.TEMPORARY;
                isHouseTypeTemp = true;
                break;
        }
    }

    /**
     * logic for managing the response from api
     * functionally handles the api errors and created data model.
     *
     * @param receivedAppData - is response object of the api request.
     */
    @Override
    public void onAPIResponse(AppData receivedAppData, String tag) {
        // The dialog is hidden before the outcome is examined, so it closes on both success and
        // failure.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressDialog();
        if (receivedAppData != null && receivedAppData.isSucceeded()) {

            // The cast assumes the parser produced NumerologyData for this request.
            NumerologyData numerologyData = (NumerologyData) receivedAppData.getData();

            switch (tag) {
                case "GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS":

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NUMEROLOGY_DATA", numerologyData);
                    bundle.putInt("SUB_CATEGORY_TYPE", KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_RESIDENTIAL_ADDRESS);
                    // Either a HOUSETYPE constant or null, following the radio button rule in
                    // getFilledData.
                    bundle.putString("HOUSE_TYPE", houseType);

                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    }
                    break;
            }
        } else {
            // A null response also ends up here and is passed on to handleCommonErrors as it is.
            if (getActivity() != null)
                ((BaseActivity) getActivity()).handleCommonErrors(receivedAppData);
        }
    }


    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        // A server error dismisses the dialog and shows errorMessage.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(errorMessage);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(exception.getMessage());
        }
    }
    /**
     * Interface fields are implicitly public static final; these strings are what the result
     * bundle carries under HOUSE_TYPE.
     */
    public interface HOUSETYPE{
        String PERMANENT = "PERMANENT";
        String TEMPORARY = "TEMPORARY";
    }
}
