/*
 * Runs the mobile-and-password login screen and reacts to the outcome of the login request. The
 * user submits from the password field's Done key or through the public login(View) method. Both
 * fields are checked for blanks before AuthManager sends a request tagged "LOGIN". The result
 * comes back through the OnAPIResponseListener callbacks. On success the typed credentials are
 * written into the shared ProfileData, and the activity either returns RESULT_OK to its caller or
 * hands off to AppNavigationManager. Which of these happens depends on the navigation flow read
 * from the launching intent.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.analytics.WEB_ENGAGE;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager.NAVIGATION_FLOW;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements OnAPIResponseListener {
    /**
     * Decides what happens after a successful login: RETURN_RESULT finishes with RESULT_OK, NORMAL
     * navigates onward, and any other value does nothing. It keeps NORMAL unless the launching
     * intent carries extras.
     */
    private int navigationFlow = NAVIGATION_FLOW.NORMAL;

    private TextInputLayout tiLayoutMobileId, tiLayoutPassword;
    private EditText etMobileId, etPassword;
    private TextView tvSignUp, tvForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the field already holds LIGHT during the base class's
        // own onCreate.
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        initNavigationFlow();
        setContentView(R.layout.activity_login);
        Utils.hideKeyboardOnLoadingScreen(this);
        initUi();
        makeStatusBarDim();
    }

    private void initNavigationFlow() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the intent has extras but no NAVIGATION_FLOW.TYPE key, Bundle.getInt returns 0,
            // and that value replaces the NORMAL default.
            navigationFlow = extras.getInt(NAVIGATION_FLOW.TYPE);
        }
    }

    public void forgotPassword(View view) {
        openActivity(ForgotPasswordActivity.class);
    }

    public void initUi() {
        etMobileId = findViewById(R.id.etMobileId);
        etPassword = findViewById(R.id.etPassword);
        tiLayoutMobileId = findViewById(R.id.tiLayoutMobileId);
        tiLayoutPassword = findViewById(R.id.tiLayoutPassword);

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard submits the form just as the login button would.
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login(null);
                }
                return false;
            }
        });

        String mobileNumber = getIntent().getStringExtra("mobileNumber");
        // Prefills the mobile field when a caller passes "mobileNumber", and places the cursor
        // after the last character so the user can keep typing.
        if (!TextUtils.isEmpty(mobileNumber)) {
            etMobileId.setText(mobileNumber);
            etMobileId.setSelection(mobileNumber.length());
        }

        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        String forgotPasswordString = "Forgot Password";
        SpannableString span = new SpannableString(forgotPasswordString);

        UnderlineSpan udlSpan = new UnderlineSpan();
        // Underlines the whole string from 0 to its length. Taps are handled elsewhere, since no
        // clickable span is attached here.
        span.setSpan(udlSpan, 0, forgotPasswordString.length(), 0);
        tvForgotPassword.setText(span);

        tvSignUp = findViewById(R.id.tvSignUp);
        String signUpString = "Don't have an account? Sign up";
        SpannableString signUpspan = new SpannableString(signUpString);
        // The span covers offsets 23 to 30. "Don't have an account? " is 23 characters and "Sign
        // up" adds 7, ending at the full length of 30, so editing the text means updating both
        // numbers.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default link styling, so
                // the text gets the primary colour and no underline.
                ds.setColor(getResources().getColor(R.color.color_primary));
            }
        };
        // Only the "Sign up" part of the text is clickable
        signUpspan.setSpan(clickableSpan, 23, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvSignUp.setText(signUpspan);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // "Sign up" would not respond.
        tvSignUp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void login(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etPassword);
        // The && short-circuits, so a blank mobile stops the check and only its error is shown.
        // The password is validated only once the mobile passes.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etMobileId, "Mobile can not be blank", tiLayoutMobileId)
                && FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etPassword, "Password can not be blank", tiLayoutPassword)
        ) {
            String mobile = etMobileId.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            showProgressDialog();
            // The "LOGIN" tag must match the case in onAPIResponse, or a successful reply is
            // ignored.
            new AuthManager(new AuthParser(), this).login("LOGIN", mobile, password);
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressDialog();
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "LOGIN":
                    // The fields are read again at response time rather than captured at submit
                    // time. The trimmed values are stored on the application-wide profile and then
                    // passed to updateUserProfile.
                    ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                    profileData.setMobileNumber(etMobileId.getText().toString().trim());
                    profileData.setPassword(etPassword.getText().toString().trim());
                    new AuthManager().updateUserProfile(profileData);

                    Bundle bundle = new Bundle();
                    bundle.putString("method", "Normal Login");
                    sendFireBaseAnalyticsEvent("login", bundle);
                    handleLoginResponse();
                    break;
            }
        } else {
            // Reached for a null result or a result that did not succeed, regardless of which
            // request tag it carries.
            handleCommonErrors(appData);
        }
    }

    @Override
    public void onAPIParsingException(JSONException jsonException, String requestTag) {
        hideProgressDialog();
        showShortToast(jsonException.getMessage());
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        hideProgressDialog();
        showShortToast(errorMessage);
    }

    private void handleLoginResponse() {
        QuavodorApplication.getInstance().getProfileData();
        switch (navigationFlow) {
            case NAVIGATION_FLOW.RETURN_RESULT:
                setResult(RESULT_OK);
                finish();
                break;
            case NAVIGATION_FLOW.NORMAL:
                navigateForLoggedInUser();
                break;
            default:
                break;
        }
    }

    private void navigateForLoggedInUser() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        AppNavigationManager navigationManager = new AppNavigationManager();
        navigationManager.navigate(this, profileData);

        Map<String, Object> attribs = new HashMap<>();
        attribs.put(WEB_ENGAGE.USER_ID, QuavodorApplication.getInstance().getLoggedInUserId());
        Utils.trackWebEngageEvent(WEB_ENGAGE.LOGIN, attribs);
    }

}
