/*
 * Verifies the user's email address with a one-time code. On entry the code is mailed only if a
 * shared-preferences flag says none was sent before; otherwise the screen just restarts the resend
 * countdown. The 30-second countdown drives a progress bar and then turns the resend text into a
 * link that sends again. A successful send sets the flag, and a successful verify clears it, marks
 * the email verified, saves the profile and navigates onward. If the server reports the email as
 * already registered, or the user starts over, the temporary profile, the flag and the in-memory
 * profile are all cleared before leaving.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.exception.AppErrorCodes;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager.NAVIGATION_FLOW;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.utils.SharedPrefUtils;

import org.json.JSONException;

public class VerifyEmailActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * The countdown length in seconds; it also serves as the denominator of the progress
     * percentage.
     */
    private final int TIMER_WILL_STOP_IN_SECONDS = 30;
    /**
     * Holds the one running countdown, so it can be cancelled before a new one starts and when the
     * activity is destroyed.
     */
    private CountDownTimer countDownTimer;

    private TextView tvEmail;
    private TextView tvResend;
    private EditText etOtp;
    private TextInputLayout tilOtp;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        initUI();

        // Send OTP mail only if has not been already sent.
        if (SharedPrefUtils.isEmailOtpSent()) {
            // Reached when the screen is recreated after a code was already sent, so no second
            // mail goes out.
            showLongToast(getString(R.string.wait_for_otp));
            ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
            if (profileData != null)
                tvEmail.setText("" + profileData.getEmailId());
            // Cancelling first means a restart never leaves two timers updating the same views.
            stopTimerToResendOtp();
            startTimerToResendOtp();
        } else
            sendOTPEmail();
    }

    /**
     * This method send OTP to user's email address.
     */
    private void sendOTPEmail() {
        // The email is shown and the request sent only when a profile is held.
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        if (profileData != null) {
            tvEmail.setText("" + profileData.getEmailId());
            showProgressDialog();
            AuthManager authManager = new AuthManager(new AuthParser(), this);
            authManager.sendEmailOtp(getApplicationContext(), "EMAIL_OTP_SEND", profileData.getTempToken(),
                    profileData.getEmailId());
        }
        // The resend link is unhooked straight away, so repeated taps cannot send several mails
        // before the next countdown hooks it up again.
        tvResend.setOnClickListener(null);
    }

    /**
     * This method will initialize ui and add listener to its views.
     */
    private void initUI() {
        setContentView(R.layout.activity_verify_email);
        Utils.hideKeyboardOnLoadingScreen(this);
        makeStatusBarDim();
        tvResend = findViewById(R.id.tvResend);
        tvEmail = findViewById(R.id.tvEmail);
        etOtp = findViewById(R.id.etOtp);
        tilOtp = findViewById(R.id.tilOtp);
        progressBar = findViewById(R.id.progressBar);

        // Pressing Done on the keyboard submits exactly like the button, passing a null view.
        // Returning false leaves the action unconsumed, so the default handling still runs.
        etOtp.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitOTPEmail(null);
            }
            return false;
        });
    }

    /**
     * This method will detect click on submit button and validate OTP send it to server for verification.
     *
     * @param view view clicked.
     */
    public void submitOTPEmail(View view) {
        // The code is trimmed before validation, so spaces alone count as blank.
        String otp = etOtp.getText().toString().trim();
        Utils.hideKeyboardOnLeavingScreen(this, etOtp);
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etOtp, getString(R.string.fill_otp), tilOtp)) {
            verifyEmailOtp(otp);
        }
    }

    /**
     * This method will hit API with OTP for verify and handle its response.
     *
     * @param otp OTP for email verification.
     */
    private void verifyEmailOtp(String otp) {
        // Uses the temporary token, not a login token, because the account is not yet fully
        // registered at this step.
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();

        if (profileData != null) {
            showProgressDialog();
            AuthManager authManager = new AuthManager(new AuthParser(), this);
            authManager.verifyEmailOtp(getApplicationContext(), "EMAIL_OTP_VERIFY", profileData.getTempToken(),
                    otp);
        }
    }

    /**
     * This method will fill the given code into the OTP edit text.
     *
     * @param code OTP code.
     */
    private void autoFillCode(String code) {
        etOtp.setText(code);
        // Moves the cursor to the end of the inserted code.
        etOtp.setSelection(code.length());
    }

    @Override
    public void onAPIResponse(AppData appData, String apiTag) {
        hideProgressDialog();
        // A null response only hides the dialog, with no error shown.
        if (appData != null) {
            switch (apiTag) {
                case "EMAIL_OTP_SEND":
                    if (appData.isSucceeded()) {
                        // Persisting this flag is what lets onCreate skip a resend when the screen
                        // is recreated.
                        SharedPrefUtils.emailOtpSentOnce(true);
                        showLongToast(getString(R.string.otp_sent_to_email));
                        stopTimerToResendOtp();
                        startTimerToResendOtp();
                    } else {
                        // After a failed send, both the resend link and the progress bar are
                        // hidden, so the user cannot retry from this control.
                        tvResend.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Error code NUM_102 is handled as the "email already registered" case and
                        // opens the login or recover options instead of the generic error
                        // handling.
                        if (appData.getErrorCode() == AppErrorCodes.NUM_102)
                            showOptionsOnAlreadyRegistered();
                        else handleCommonErrors(appData);
                    }
                    break;
                case "EMAIL_OTP_VERIFY":
                    if (appData.isSucceeded()) {
                        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                        if (profileData != null) {
                            // Clearing the flag means a later visit to this screen sends a fresh
                            // code.
                            SharedPrefUtils.emailOtpSentOnce(false);
                            profileData.setEmailVerified(true);
                            new AuthManager().updateUserProfile(profileData);
                            AppNavigationManager appNavigationManager = new AppNavigationManager();
                            appNavigationManager.navigate(this, profileData);
                        }
                    } else handleCommonErrors(appData);
                    break;
            }
        }
    }

    /**
     * This method will show options to login or recover password when the email is already registered.
     */
    private void showOptionsOnAlreadyRegistered() {
        // Each option clears the temporary profile, the sent-code flag and the in-memory profile
        // before leaving. Otherwise the next screen would resume this half-finished registration.
        OptionsOnFailedRegistrationFragment optionsOnFailedRegistrationFragment = OptionsOnFailedRegistrationFragment.newInstance(getString(R.string.email_already_registered));
        optionsOnFailedRegistrationFragment.setCallBack(new OptionsOnFailedRegistrationFragment.CallBack() {
            @Override
            public void onLoginOptionSelection(String mobileNumber) {
                Bundle bundle = new Bundle();
                bundle.putString("mobileNumber", mobileNumber);
                SharedPrefUtils.emailOtpSentOnce(false);
                // Only the login path marks the navigation flow as NORMAL; the recover path passes
                // just the mobile number.
                bundle.putInt(NAVIGATION_FLOW.TYPE, NAVIGATION_FLOW.NORMAL);
                new AuthManager().deleteTempProfile();
                QuavodorApplication.getInstance().setProfileData(null);
                openActivity(LoginActivity.class, bundle);
                // Finishing removes this screen from the back stack, so the user cannot go back to
                // the abandoned verification.
                finish();
            }

            @Override
            public void onRecoverPasswordOptionSelection(String mobileNumber) {
                Bundle bundle = new Bundle();
                bundle.putString("mobileNumber", mobileNumber);
                new AuthManager().deleteTempProfile();
                SharedPrefUtils.emailOtpSentOnce(false);
                QuavodorApplication.getInstance().setProfileData(null);
                openActivity(ForgotPasswordActivity.class, bundle);
                finish();
            }
        });
        optionsOnFailedRegistrationFragment.show(getSupportFragmentManager(), "dialog");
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
     * This method will start timer to wait before resend OTP.
     */
    private void startTimerToResendOtp() {
        countDownTimer = null;
        // Runs for 30,000 ms and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(TIMER_WILL_STOP_IN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated, so 29,400 ms becomes 29.
                int remainingSeconds = (int) (millisUntilFinished / 1000);
                tvResend.setTextColor(getResources().getColor(R.color.text_secondary));

                tvResend.setText(getString(R.string.resend_in_sec, remainingSeconds));
                // Re-cleared on every tick, so the link stays inactive for the whole countdown.
                tvResend.setOnClickListener(null);

                // Percentage of the wait already passed, using integer division. With 20 seconds
                // left, (30 − 20) × 100 / 30 gives 33.
                int progress = ((TIMER_WILL_STOP_IN_SECONDS - remainingSeconds) * 100) /
                        (TIMER_WILL_STOP_IN_SECONDS);
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                // After the countdown the text becomes an underlined link in the link colour, and
                // tapping it sends a new code.
                SpannableString content = new SpannableString(getString(R.string.resend_otp));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvResend.setText(content);

                tvResend.setTextColor(getResources().getColor(R.color.link_color));
                tvResend.setOnClickListener(v -> sendOTPEmail());
            }
        };
        countDownTimer.start();
    }

    /**
     * This method will stop timer.
     */
    private void stopTimerToResendOtp() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from calling onTick on the views of a destroyed
        // activity.
        stopTimerToResendOtp();
    }

    /**
     * This method will allow user to start authentication process once again.
     *
     * @param view UI element which clicked.
     */
    public void onStartAgain(View view) {
        // Clears the same state as the registration-failure options, then restarts the whole flow
        // from the splash screen.
        new AuthManager().deleteTempProfile();
        SharedPrefUtils.emailOtpSentOnce(false);
        QuavodorApplication.getInstance().setProfileData(null);
        openActivity(SplashActivity.class);
        finish();
    }
}
