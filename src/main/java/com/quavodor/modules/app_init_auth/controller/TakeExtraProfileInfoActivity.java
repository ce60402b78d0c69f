/*
 * Collects the extra profile fields (popular name, place of birth, state, country, time of birth
 * and gender) and sends them to the server before the user continues into the app. The form is
 * validated one field at a time, and the request goes out only when every field passes and a
 * profile is held by the application. A success response comes back through onAPIResponse under
 * the "UPDATE_USER_PROFILE" tag. It marks the cached profile as having its extra details taken,
 * saves it through AuthManager and hands navigation to AppNavigationManager.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;

import java.util.Calendar;

import org.json.JSONException;

public class TakeExtraProfileInfoActivity extends BaseActivity implements OnAPIResponseListener {

    private EditText etPopularName;
    private EditText etPlaceOfBirth;
    private EditText etTimeOfBirthId;
    private EditText etState;
    private EditText etCountry;
    private TextInputLayout tiLayoutPopularName;
    private TextInputLayout tiLayoutPlaceOfBirth;
    private TextInputLayout tiLayoutTimeOfBirthId;
    private TextInputLayout tiLayoutState;
    private TextInputLayout tiLayoutCountry;
    private RadioGroup selectGender;
    /**
     * Stays null until the user checks one of the two gender radio buttons; checkForGender treats
     * null or empty as "no gender chosen".
     */
    private String selectedGender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        initUI();
    }

    // region INIT UI
    /**
     * This method will initialize ui and add listener to its views.
     */
    private void initUI() {
        setContentView(R.layout.activity_take_extra_profile_info);
        tiLayoutPopularName = findViewById(R.id.tiLayoutPopularName);
        tiLayoutPlaceOfBirth = findViewById(R.id.tiLayoutPlaceOfBirth);
        tiLayoutTimeOfBirthId = findViewById(R.id.tiLayoutTimeOfBirthId);
        tiLayoutState = findViewById(R.id.tiLayoutState);
        tiLayoutCountry = findViewById(R.id.tiLayoutCountry);
        etPopularName = findViewById(R.id.etPopularName);
        etPlaceOfBirth = findViewById(R.id.etPlaceOfBirth);
        etTimeOfBirthId = findViewById(R.id.etTimeOfBirthId);
        etState = findViewById(R.id.etState);
        etCountry = findViewById(R.id.etCountry);
        selectGender = findViewById(R.id.select_gender);
        // Any other checked id, such as the -1 reported when the group is cleared, matches no case
        // and leaves the previously chosen gender in place.
        selectGender.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_female:
                    selectedGender = "Female";
                    break;
                case R.id.radio_male:
                    selectedGender = "Male";
                    break;
            }
        });

    }
    // endregion

    /**
     * This method will validate for form and then call API.
     */

    public void updateProfile(View view){
        // Each check builds its own validator, and the nested ifs stop at the first blank field,
        // so only one error shows at a time. The order is popular name, place of birth, state,
        // country, time of birth, then gender.
        if (FormValidatorBuilder.buildAppFormValidator(this)
                .isNotBlank(etPopularName, getString(R.string.popular_name_validation_msg), tiLayoutPopularName)) {
            if (FormValidatorBuilder.buildAppFormValidator(this)
                    .isNotBlank(etPlaceOfBirth, getString(R.string.pob_validation_msg), tiLayoutPlaceOfBirth)) {
                if (FormValidatorBuilder.buildAppFormValidator(this)
                        .isNotBlank(etState, getString(R.string.state_validation_msg), tiLayoutState)) {
                    if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etCountry, getString(R.string.country_validation_msg), tiLayoutCountry)) {
                        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etTimeOfBirthId, getString(R.string.tob_validation_msg), tiLayoutTimeOfBirthId)) {
                            if (checkForGender()){
                                String popularName = etPopularName.getText().toString().trim();
                                String placeOfBirth = etPlaceOfBirth.getText().toString().trim();
                                String timeOfBirth = etTimeOfBirthId.getText().toString().trim();
                                String state = etState.getText().toString().trim();
                                String country = etCountry.getText().toString().trim();
                                // The login token comes from the in-memory profile; if none is
                                // held, the method returns without showing a dialog or sending
                                // anything.
                                ProfileData profileDataResult = QuavodorApplication.getInstance().getProfileData();
                                if (profileDataResult != null) {
                                    showProgressDialog();
                                    AuthManager authManager = new AuthManager(new AuthParser(), this);
                                    // This tag string must match the case label in onAPIResponse,
                                    // or the success branch is never reached.
                                    authManager.updateProfile("UPDATE_USER_PROFILE", profileDataResult.getLoginToken(),
                                            popularName, placeOfBirth, timeOfBirth, selectedGender, state, country);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String apiTag) {
        hideProgressDialog();
        // A null or failed response goes to handleCommonErrors; a successful response under any
        // other tag is silently ignored.
        if (appData != null && appData.isSucceeded())
            switch (apiTag) {
                case "UPDATE_USER_PROFILE":
                    ProfileData profileDataResult = QuavodorApplication.getInstance().getProfileData();
                    if (profileDataResult != null) {
                        // The flag is set on the cached profile and then saved, so the navigation
                        // manager sees the extra details as taken when it picks the next screen.
                        profileDataResult.setExtraDetailsTaken(true);
                        new AuthManager().updateUserProfile(profileDataResult);
                        navigateForLoggedInUser();
                    }
                    break;
            }
        else
            handleCommonErrors(appData);
    }

    /**
     * This method will navigate user to next screen according to navigation flow.
     */
    private void navigateForLoggedInUser() {
        // Reads the profile again, so navigation uses the copy updated in onAPIResponse.
        ProfileData profileDataResult = QuavodorApplication.getInstance().getProfileData();
        AppNavigationManager navigationManager = new AppNavigationManager();
        navigationManager.navigate(this, profileDataResult);
    }

    @Override
    public void onInternalServerError(String error, String apiTag) {
        hideProgressDialog();
        showLongToast(error);
    }

    @Override
    public void onAPIParsingException(JSONException e, String apiTag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }


    /**
     * This method will check for gender and its validation.
     * @return boolean flag whether gender is valid or not.
     */
    private boolean checkForGender() {
        // Shows a toast instead of a field error because the radio group has no error layout.
        if (TextUtils.isEmpty(selectedGender)) {
            showLongToast(getString(R.string.gender_validation_msg));
            return false;
        } else {
            return true;
        }
    }

    public void selectTimeOfBirth(View view){
        // The picker opens at the current local time.
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);
        // The false argument makes the dialog show a 12-hour clock, but onTimeSet still receives
        // hourOfDay in the 0–23 range.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hours and minutes are zero-padded to two digits, so 9:05 PM is written as
                // "21:05" and 7:03 AM as "07:03".
                String hr = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String min = minute < 10 ? "0" + minute : "" + minute;
                etTimeOfBirthId.setText(hr + ":" + min);
            }
        }, hourOfDay, minuteOfHour, false);

        timePickerDialog.setTitle(getString(R.string.select_time_of_birth));
        timePickerDialog.show();
    }
}
