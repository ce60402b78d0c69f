/*
 * Runs the sign-up screen. It collects name, mobile number with a country dial code, email, date
 * of birth and password, and offers credential-picker hints when the email or mobile field gains
 * focus while blank. Fields are validated in a fixed order, then a ProfileData is saved locally
 * and handed to AppNavigationManager. Hint and country-picker results all return through
 * onActivityResult, which fills fields and selectedCountry. In auto-redirect mode the stored
 * application profile is submitted to AuthManager.signUp instead, and the OnAPIResponseListener
 * callbacks either log analytics and navigate onward, or show the form again.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager.NAVIGATION_FLOW;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Serves as its own API listener for the auto-redirect sign-up request, and as the date-change
 * listener for the picker built in showDateDialog.
 */
public class SignupActivity extends BaseActivity implements
        OnAPIResponseListener, DatePicker.OnDateChangedListener {

    /**
     * Read only by handleSignupResponse, where RETURN_RESULT finishes with RESULT_OK and NORMAL
     * navigates onward.
     */
    private int navigationFlow = NAVIGATION_FLOW.NORMAL;
    private EditText etNameId, etMobileId, etEmailId, etDateOfBirthId, etPassword;
    private TextInputLayout tiLayoutNameId, tiLayoutMobileId, tiLayoutEmailId, tiLayoutetDateOfBirthId,
            tiLayoutPassword;

    private CheckBox cbTAndC;
    private TextView tvSignIn, tvTermsAndCondition, tv_country_code;
    /**
     * Starts at the current date, so the first date dialog opens on today. Each OK in that dialog
     * overwrites it, so later openings start on the last confirmed date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * The yyyy-MM-dd form of the confirmed date, kept apart from the dd-MM-yyyy text shown in
     * etDateOfBirthId. It stays null until the dialog's OK is pressed.
     */
    private String dateOfBirth;
    private LinearLayout ll_form_container;
    /**
     * Dial code used until the user picks a country or a phone hint supplies one. signUp sends its
     * dial code as the ISD.
     */
    private CountryDetails selectedCountry = new CountryDetails("India", "+91", "IN");
    /**
     * The values 2585, 2225 and 2226 must stay distinct, because onActivityResult tells the
     * country picker and the two hint pickers apart by request code alone.
     */
    private final int PICK_COUNTRY = 2585;
    /**
     * Mirrors the terms checkbox through its change listener. signUp reads this flag, not the
     * checkbox.
     */
    private boolean isPrivacyPolicyChecked = false;

    private CredentialsClient mCredentialsClient;
    final int RESOLVE_HINT_EMAIL = 2225;
    final int RESOLVE_HINT_PHONE = 2226;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        // Created before initUi because the focus listeners set up there call the hint methods,
        // which use this client.
        mCredentialsClient = Credentials.getClient(this);
        Utils.hideKeyboardOnLoadingScreen(this);
        initUi();
        makeStatusBarDim();

        // The form stays invisible while the stored profile is submitted. A refusal in
        // onAPIResponse, onInternalServerError and onAPIParsingException make it visible again.
        if (getIntent().getBooleanExtra("autoRedirectMode", false)) {
            ll_form_container.setVisibility(View.INVISIBLE);
            autoRedirectSignUp();
        }
    }

    /**
     * Opens the picker for Google accounts that carry an email identifier; the chosen account
     * returns to onActivityResult under RESOLVE_HINT_EMAIL. A failure to launch is only logged, so
     * the field simply stays as typed.
     */
    private void hintEmailAddress() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setAccountTypes(IdentityProviders.GOOGLE)
                .setEmailAddressIdentifierSupported(true)
                .build();

        PendingIntent intent = mCredentialsClient.getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT_EMAIL, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as hintEmailAddress, but asks for phone-number identifiers; the result returns
     * under RESOLVE_HINT_PHONE.
     */
    private void hintPhoneNumber() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = mCredentialsClient.getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initUi() {

        etNameId = findViewById(R.id.etNameId);
        etMobileId = findViewById(R.id.etMobileId);
        // setAutofillHints exists only from API 26 (Android O), so older devices skip the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            etMobileId.setAutofillHints("phoneNational");
        }
        etMobileId.setOnFocusChangeListener((view, hasFocus) -> {
            // The trimmed emptiness check opens the picker only when a blank field is focused, not
            // each time a filled field regains focus.
            if (hasFocus && TextUtils.isEmpty(etMobileId.getText().toString().trim())) {
                hintPhoneNumber();
            }
        });

        etEmailId = findViewById(R.id.etEmailId);
        etEmailId.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && TextUtils.isEmpty(etEmailId.getText().toString().trim())) {
                hintEmailAddress();
            }
        });
        etDateOfBirthId = findViewById(R.id.etDateOfBirthId);
        etPassword = findViewById(R.id.etPassword);


        tiLayoutNameId = findViewById(R.id.tiLayoutNameId);
        tiLayoutMobileId = findViewById(R.id.tiLayoutMobileId);
        tiLayoutEmailId = findViewById(R.id.tiLayoutEmailId);
        tiLayoutetDateOfBirthId = findViewById(R.id.tiLayoutetDateOfBirthId);
        tiLayoutPassword = findViewById(R.id.tiLayoutPassword);

        ll_form_container = findViewById(R.id.ll_form_container);

        tv_country_code = findViewById(R.id.tv_country_code);

        cbTAndC = findViewById(R.id.cbTAndC);
        // Opens the date dialog seeded from myCalendar rather than from the field's text.
        etDateOfBirthId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(SignupActivity.this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the keyboard submits the form. Returning false leaves the action
                // unconsumed, so the default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // signUp never reads its View argument, so null is accepted here.
                    signUp(null);
                }
                return false;
            }
        });
        tvSignIn = findViewById(R.id.tvSignIn);

        // The span offsets below are tied to this exact literal; any change to the wording must
        // move them.
        SpannableString ss1 = new SpannableString("Already have an account? Sign In");


        // Only sets the colour and does not call super, so unlike MyClickSpan this link is drawn
        // without an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openActivity(new Intent(SignupActivity.this, LoginActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_primary));
            }
        };

        // span covers "Sign In"
        ss1.setSpan(clickableSpan, 25, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSignIn.setText(ss1);
        // ClickableSpan reacts to taps only when the TextView has LinkMovementMethod.
        tvSignIn.setMovementMethod(LinkMovementMethod.getInstance());

        tvTermsAndCondition = findViewById(R.id.tvTermsAndCondition);
        handleTermsAndConditionLinks();

        cbTAndC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isPrivacyPolicyChecked = isChecked;
            }
        });
    }

    /**
     * Span that opens its URL through Utils.openCustomTabs when tapped, drawn with the standard
     * link styling plus an explicit underline.
     */
    class MyClickSpan extends ClickableSpan {

        String webUrl;

        public MyClickSpan(String webUrl) {
            this.webUrl = webUrl;
        }

        @Override
        public void onClick(@NonNull View view) {
            Utils.openCustomTabs(webUrl, SignupActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);

        }
    }

    /**
     * Each phrase gets a click span and a blue colour span over the same range. Ranges come from
     * indexOf, which finds the first occurrence, so each phrase must appear once. Example:
     * "Privacy Policy" is 14 characters, so its range ends at start + 14, exclusive.
     */
    private void handleTermsAndConditionLinks() {
        String strPrivacyPolicy = "Privacy Policy";
        String strTermConditions = "Terms of Service";

        String strCompActionMsg = "By clicking, I agree to receive SMS & emails. "
                + "I have read the "
                + strPrivacyPolicy
                + " and I agree to the "
                + strTermConditions
                + ".";

        SpannableString spannableString = new SpannableString(strCompActionMsg);

        MyClickSpan myClickSpan1 = new MyClickSpan("https://www.studyapp.example/privacy-policy");
        spannableString.setSpan(myClickSpan1,
                strCompActionMsg.indexOf(strPrivacyPolicy),
                strCompActionMsg.indexOf(strPrivacyPolicy) + strPrivacyPolicy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(foregroundColorSpan1,
                strCompActionMsg.indexOf(strPrivacyPolicy),
                strCompActionMsg.indexOf(strPrivacyPolicy) + strPrivacyPolicy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MyClickSpan myClickSpan2 = new MyClickSpan("https://www.studyapp.example/terms-and-conditions");
        spannableString.setSpan(myClickSpan2,
                strCompActionMsg.indexOf(strTermConditions),
                strCompActionMsg.indexOf(strTermConditions) + strTermConditions.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(foregroundColorSpan2,
                strCompActionMsg.indexOf(strTermConditions),
                strCompActionMsg.indexOf(strTermConditions) + strTermConditions.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTermsAndCondition.setText(spannableString);
        tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code. A non-OK result from any picker leaves fields and
        // selectedCountry unchanged.
        switch (requestCode) {
            case RESOLVE_HINT_EMAIL:
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                    if (credential != null && !TextUtils.isEmpty(credential.getId())) {
                        // The credential id is the email address. The cursor is then placed after
                        // its last character.
                        etEmailId.setText(credential.getId());
                        etEmailId.setSelection(credential.getId().length());
                    }

                }

                break;
            case RESOLVE_HINT_PHONE:
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                    if (credential == null || TextUtils.isEmpty(credential.getId())) {
                        // Returning here ends the method just as break would, since nothing runs
                        // after the switch.
                        return;
                    }
                    Phonenumber.PhoneNumber phoneNumber = null;
                    try {
                        // Parsed with default region IN: an id starting with + keeps its own
                        // country code, while one without + is read as dial code 91. Example: a +1
                        // number gives country code 1, so initISDCode(1) looks for "+1". If
                        // parsing fails, phoneNumber stays null and no field changes.
                        phoneNumber = PhoneNumberUtil.getInstance().parse(credential.getId(), "IN");
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }
                    if (phoneNumber != null) {
                        // getNationalNumber returns a long without the country code; concatenating
                        // with "" turns it into digits for the field.
                        String nationalNumber = "" + phoneNumber.getNationalNumber();
                        etMobileId.setText(nationalNumber);
                        etMobileId.setSelection(nationalNumber.length());

                        initISDCode(phoneNumber.getCountryCode());
                    }
                }
                break;
            case PICK_COUNTRY:
                if (resultCode == Activity.RESULT_OK) {
                    // Replaced wholesale by the CountryDetails the picker returns under
                    // "selected_country".
                    selectedCountry = (CountryDetails) data.getSerializableExtra("selected_country");
                    fillCountry(selectedCountry);
                }
                break;
        }
    }

    /**
     * Checks run in order: name, mobile present, mobile valid, email present, email valid, date of
     * birth, password, then terms. Each runs only if all earlier ones passed, so only the first
     * failing field is reported. No request is sent here: the profile is stored with
     * DEFAULT_USER_ID and AppNavigationManager chooses the next screen.
     */
    public void signUp(View v) {
        Utils.hideKeyboardOnLeavingScreen(this, etPassword);
        if ((FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etNameId, getString(R.string.full_name_validation_msg), tiLayoutNameId))) {
            if ((FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etMobileId, getString(R.string.mob_validation_msg), tiLayoutMobileId))) {
                if ((FormValidatorBuilder.buildAppFormValidator(this).isMobileNumberValid(etMobileId, tiLayoutMobileId))) {
                    if ((FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etEmailId, getString(R.string.email_validation_msg), tiLayoutEmailId))) {
                        if ((FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmailId, tiLayoutEmailId))) {
                            if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etDateOfBirthId, getString(R.string.dob_validation_msg), tiLayoutetDateOfBirthId)) {
                                if ((FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etPassword, getString(R.string.pass_validation_msg), tiLayoutPassword))) {
                                    if (isPrivacyPolicyChecked) {

                                        ProfileData objProfileData = new ProfileData();
                                        objProfileData.setUserId(ProfileData.DEFAULT_USER_ID);
                                        objProfileData.setFullName(etNameId.getText().toString().trim());
                                        objProfileData.setIsd(selectedCountry.getCountryDialCode());
                                        objProfileData.setMobileNumber(etMobileId.getText().toString().trim());
                                        objProfileData.setEmailId(etEmailId.getText().toString().trim());
                                        objProfileData.setEmailVerified(true);
                                        // Uses the yyyy-MM-dd value kept from the dialog, not the
                                        // dd-MM-yyyy text shown in the field.
                                        objProfileData.setDateOfBirth(dateOfBirth);
                                        // Trimmed like the other fields, so leading and trailing
                                        // spaces are not part of the saved password.
                                        objProfileData.setPassword(etPassword.getText().toString().trim());
                                        // A sign-up the server refused left its pending row, which the new details replace.
                                        new AuthManager().deleteTempProfile();
                                        new AuthManager().saveUserProfile(objProfileData);

                                        new AppNavigationManager().navigate(this, objProfileData);


                                    } else {
                                        // With terms unaccepted, nothing is saved: a toast appears
                                        // and the terms text shakes to point at the checkbox.
                                        showLongToast("Please accept the 'Terms of Service' to continue");
                                        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                                        tvTermsAndCondition.startAnimation(shake);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the stored profile's temp token and saved fields with tag "SIGN_UP", which
     * onAPIResponse matches. Without a stored profile, no request or progress dialog starts.
     */
    private void autoRedirectSignUp() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        if (profileData != null) {
            showProgressDialog();
            new AuthManager(new AuthParser(), this)
                    .signUp(getApplicationContext(), "SIGN_UP", profileData.getTempToken(), profileData.getFullName(), profileData.getDateOfBirth(), profileData.getPassword(), profileData.getEmailId());
        }
    }

    /**
     * Success needs a non-null result with isSucceeded true, and only the "SIGN_UP" tag is
     * handled. Any failure shows the form again and passes the result to handleCommonErrors.
     */
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressDialog();
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "SIGN_UP":
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.METHOD, "Normal Signup");
                    // Records the sign-up in Firebase Analytics with method "Normal Signup", then
                    // as a completed registration in the Facebook app-events log.
                    sendFireBaseAnalyticsEvent("sign_up", params);
                    logCompleteRegistrationEvent("Mobile_Number");
                    handleSignupResponse();
                    break;
            }
        } else {
            ll_form_container.setVisibility(View.VISIBLE);
            handleCommonErrors(appData);
        }
    }


    /**
     * Logs the standard completed-registration app event, with the given text as its registration
     * method parameter.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    @Override
    public void onInternalServerError(String error, String requestTag) {
        // Shows the form again, since auto-redirect mode hid it while waiting for this request.
        ll_form_container.setVisibility(View.VISIBLE);
        hideProgressDialog();
        showShortToast(error);
    }

    @Override
    public void onAPIParsingException(JSONException jsonException,
                                      String requestTag) {
        ll_form_container.setVisibility(View.VISIBLE);
        hideProgressDialog();
        showShortToast(jsonException.getMessage());
    }


    /**
     * NORMAL and RETURN_RESULT are the only values acted on; any other value leaves the screen as
     * it is.
     */
    private void handleSignupResponse() {

        if (navigationFlow == NAVIGATION_FLOW.RETURN_RESULT) {
            setResult(Activity.RESULT_OK);
            finish();

        } else if (navigationFlow == NAVIGATION_FLOW.NORMAL) {
            navigateForLoggedInUser();
        }
    }


    private void navigateForLoggedInUser() {
        // Reads the profile held by the application, not a locally built one, before asking
        // AppNavigationManager where to go.
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        new AppNavigationManager().navigate(this, profileData);
    }


    /**
     * The dialog cannot be cancelled, so only OK closes it. The globals are seeded with the
     * starting date, so OK without scrolling keeps that date. Example: year 2000, month 0, day 5
     * gives dateOfBirth "2000-01-05" and the text "05-01-2000", because Calendar months are
     * zero-based while MM prints 01.
     */
    public void showDateDialog(Activity activity, int yyyy, int mm, int dd) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_date);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker1);
        globalYyyy = yyyy;
        globalMm = mm;
        globalDd = dd;
        datePicker.init(yyyy, mm, dd, this);
        TextView okAction = dialog.findViewById(R.id.actionOk);
        okAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myCalendar.set(Calendar.YEAR, globalYyyy);
                myCalendar.set(Calendar.MONTH, globalMm);
                myCalendar.set(Calendar.DAY_OF_MONTH, globalDd);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                SimpleDateFormat orignialFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Both formats use Locale.US so the digits and separators do not change with the
                // device language.
                if (etDateOfBirthId != null) {
                    dateOfBirth = orignialFormat.format(myCalendar.getTime());
                    etDateOfBirthId.setText(sdf.format(myCalendar.getTime()));
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Written by showDateDialog and onDateChanged, and read only by the dialog's OK handler.
     */
    private int globalYyyy;
    private int globalMm, globalDd;

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Called by the DatePicker on every change, so the globals always hold the date currently
        // shown.
        globalYyyy = year;
        globalMm = monthOfYear;
        globalDd = dayOfMonth;
    }

    /**
     * Finds the first list entry whose dial code equals "+" plus the number, ignoring case.
     * Example: 44 looks for "+44". If no entry matches, selectedCountry keeps its previous value,
     * and fillCountry shows that instead.
     */
    private void initISDCode(int countryDialCode) {
        String userCountryCode = "+" + countryDialCode;
        List<CountryDetails> countryDetailsList = Utils.getCountryDetails(this);
        for (int i = 0; i < countryDetailsList.size(); i++) {
            if (userCountryCode.equalsIgnoreCase(countryDetailsList.get(i).getCountryDialCode())) {
                selectedCountry = countryDetailsList.get(i);
                break;
            }
        }
        fillCountry(selectedCountry);
    }

    private void fillCountry(CountryDetails countryDetails) {
        // Shows only the dial code; the country name and code stay in selectedCountry.
        tv_country_code.setText(countryDetails.getCountryDialCode());
    }

    public void onIsdClick(View view) {
        // The picked country returns to onActivityResult under PICK_COUNTRY.
        openActivityForResult(PickCountryActivity.class, null, PICK_COUNTRY);
    }
}
