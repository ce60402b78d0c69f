/*
 * Drives the mobile-number OTP step of signup. It sends a one-time code to the number in the
 * application's current profile and lets the user type the code, or fills it in from an SMS caught
 * by the Play services SMS Retriever. It then verifies the code through AuthManager, whose results
 * arrive asynchronously in onAPIResponse under the tags MOBILE_OTP_SEND and MOBILE_OTP_VERIFY. A
 * flag persisted in SharedPrefUtils records that a code was already sent, so a recreated screen
 * waits for that code instead of requesting another. A 30-second CountDownTimer gates the resend
 * link and drives the progress bar, and the receiver and timer are released in onDestroy.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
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
import com.quavodor.modules.app_init_auth.model.maneger.AppSignatureHelper;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.utils.SharedPrefUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Receives AuthManager results through OnAPIResponseListener and the user's choice from the
 * already-registered dialog through the fragment's CallBack.
 */
public class VerifyMobileActivity extends BaseActivity implements OnAPIResponseListener, OptionsOnFailedRegistrationFragment.CallBack {

    private TextView tvResend;
    private TextView tvMobile;
    private EditText etOtp;
    private TextInputLayout tilOtp;
    private ProgressBar progressBar;

    /**
     * Length of the resend cooldown in seconds; it is also the denominator of the progress
     * percentage computed in onTick.
     */
    private final int TIMER_WILL_STOP_IN_SECONDS = 30;                          // 30

    private CountDownTimer countDownTimer;

    /**
     * First app signature hash from AppSignatureHelper, passed with every send request; it stays
     * null when no signature is returned.
     */
    String smsToken = null;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);

        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        ArrayList<String> appSignatures =  appSignatureHelper.getAppSignatures();
        if (appSignatures != null && !appSignatures.isEmpty()) {
            smsToken = appSignatures.get(0);
        }

        // The retriever is started before any send request goes out, so a code triggered by
        // sendOTPSms can already be captured.
        startListeningSMSThroughGMSPlayService();

        initUI();

        // A code from an earlier instance of this screen is still pending, so only the number and
        // the countdown are restored and no request is made. Otherwise a fresh code is requested,
        // and the countdown starts only once that send succeeds.
        if (SharedPrefUtils.isMobileOtpSent()) {
            showLongToast(getString(R.string.wait_for_otp));
            ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
            if (profileData != null) {
                tvMobile.setText(profileData.getMobileNumber() + "");
            }

            // Cancelling first ensures that only one timer is writing to tvResend.
            stopTimerToResendOtp();
            startTimerToResendOtp();

        } else {
            sendOTPSms();
        }

        registerSMSReceivers();
    }

    /**
     * Set when the receiver is registered and cleared on unregister, so unregisterSMSReceivers is
     * harmless if called twice or before registration.
     */
    private boolean bReceiversRegistered = false;

    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        bReceiversRegistered = true;
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null || intent.getAction() == null) {
                    return;
                }

                switch (intent.getAction()) {
                    case SmsRetriever.SMS_RETRIEVED_ACTION:

                        Bundle extras = intent.getExtras();
                        if (extras == null) {
                            return;
                        }

                        // The retriever reports its outcome as a Status in the extras; a missing
                        // status is ignored.
                        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                        if (status == null) {
                            return;
                        }

                        // Only SUCCESS is handled; a timeout or any other status code is ignored,
                        // and the user must type the code.
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:

                                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                                // Utils pulls the code out of the raw message text; a null result
                                // means no code was found, and the field is left untouched.
                                String code = Utils.findCodeInSMSNewApproach(message);
                                if (code != null) {
                                    autoFillCode(code);
                                }
                                break;
                        }

                        break;
                }
            }
        };
        // Passing SmsRetriever.SEND_PERMISSION limits deliveries to broadcasters that hold that
        // permission.
        registerReceiver(broadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    private void unregisterSMSReceivers() {
        if (bReceiversRegistered && broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }

    /**
     * Success and failure are only logged; if starting fails, manual entry of the code still
     * works.
     */
    private void startListeningSMSThroughGMSPlayService() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {
            Log.d("SmsRetriever", "onSuccess");
        });
        task.addOnFailureListener(e -> {
            e.printStackTrace();
            Log.d("SmsRetriever", "onFailure");
        });
    }

    /**
     * Requests a code for the loaded profile's number; with no profile loaded, it only clears the
     * resend listener. Clearing the listener blocks a second send while a request is outstanding,
     * and the link is re-armed only when a later countdown finishes.
     */
    private void sendOTPSms() {

        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        if (profileData != null) {
            showProgressDialog();
            tvMobile.setText(profileData.getMobileNumber() + "");

            AuthManager authManager = new AuthManager(new AuthParser(),
                    VerifyMobileActivity.this);

            authManager.sendMobileOtp("MOBILE_OTP_SEND", profileData.getIsd(), profileData.getMobileNumber(), smsToken);
        }

        tvResend.setOnClickListener(null);
    }

    private void initUI() {
        setContentView(R.layout.activity_verify_mobile);

        Utils.hideKeyboardOnLoadingScreen(VerifyMobileActivity.this);
        makeStatusBarDim();

        tvResend = findViewById(R.id.tvResend);
        tvMobile = findViewById(R.id.tvMobile);
        etOtp = findViewById(R.id.etOtp);
        tilOtp = findViewById(R.id.tilOtp);
        progressBar = findViewById(R.id.progressBar);

        // The keyboard's Done action submits the code; returning false leaves the event
        // unconsumed, so default IME handling still runs.
        etOtp.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                submitOTPMobile(null);
            }

            return false;
        });
    }

    /**
     * Public and takes a View, so it can serve as a click handler; the keyboard path passes null.
     * When the field is blank, the validator shows the fill_otp message on tilOtp and no request
     * is made.
     */
    public void submitOTPMobile(View v) {
        String otp = etOtp.getText().toString().trim();
        Utils.hideKeyboardOnLeavingScreen(VerifyMobileActivity.this, etOtp);

        if (FormValidatorBuilder.buildAppFormValidator(VerifyMobileActivity.this).isNotBlank(etOtp, getString(R.string.fill_otp), tilOtp)) {
            verifyMobileOtp(otp);
        }
    }

    private void verifyMobileOtp(String otp) {

        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        if (profileData != null) {
            showProgressDialog();
            AuthManager authManager = new AuthManager(new AuthParser(),
                    VerifyMobileActivity.this);
            authManager.verifyMobileOtp("MOBILE_OTP_VERIFY", profileData.getIsd(), profileData.getMobileNumber(), otp);
        }
    }

    /**
     * Only fills the field and moves the cursor to the end; submitting is still left to the user.
     */
    private void autoFillCode(String code) {
        etOtp.setText(code);

        etOtp.setSelection(code.length()); // allow to place the cursor at the end of your text
    }

    @Override
    public void onAPIResponse(AppData response, String apiTag) {
        // The progress dialog is hidden for every outcome, including a null response, which is
        // otherwise ignored.
        hideProgressDialog();

        if (response != null) {
            if (response.isSucceeded()) { // Success

                switch (apiTag) {

                    case "MOBILE_OTP_SEND":
                        // Persisting the flag lets onCreate skip a duplicate send if the screen is
                        // recreated.
                        SharedPrefUtils.mobileOtpSentOnce(true);
                        showLongToast(getString(R.string.otp_sent_to_mobile));

                        stopTimerToResendOtp();
                        startTimerToResendOtp();
                        break;

                    case "MOBILE_OTP_VERIFY":
                        // On verify success, the response payload is the temporary token string.
                        String tempToken = (String) response.getData();


                        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                        if (profileData != null) {
                            // The sent flag is cleared, and the token and verified state are
                            // written and saved through updateUserProfile before
                            // AppNavigationManager picks the next screen from the profile.
                            SharedPrefUtils.mobileOtpSentOnce(false);
                            profileData.setTempToken(tempToken);
                            profileData.setMobileVerified(true);

                            AuthManager authManager = new AuthManager();
                            authManager.updateUserProfile(profileData);

                            AppNavigationManager appNavigationManager = new AppNavigationManager();
                            appNavigationManager.navigate(VerifyMobileActivity.this, profileData);
                        }

                        break;
                }

            } else {    // Failed

                switch (apiTag) {
                    case "MOBILE_OTP_VERIFY":
                        handleCommonErrors(response);
                        break;

                    case "MOBILE_OTP_SEND":
                        // A failed send hides both the resend link and the progress bar.
                        tvResend.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // 102: mobile number is already registered
                        if (response.getErrorCode() == AppErrorCodes.NUM_102) {
                            showOptionsOnAlreadyRegistered();
                        } else {
                            handleCommonErrors(response);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Shows the dialog with this activity as its callback, which routes the user to
     * onLoginOptionSelection or onRecoverPasswordOptionSelection.
     */
    private void showOptionsOnAlreadyRegistered() {

        OptionsOnFailedRegistrationFragment optionsOnFailedRegistrationFragment
                = OptionsOnFailedRegistrationFragment.newInstance(getString(R.string.mobile_already_registered));
        optionsOnFailedRegistrationFragment.setCallBack(this);
        optionsOnFailedRegistrationFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onLoginOptionSelection(String mobileNumber) {
        // Open Login Activity
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);
        bundle.putInt(NAVIGATION_FLOW.TYPE, NAVIGATION_FLOW.NORMAL);

        AuthManager authManager = new AuthManager();
        authManager.deleteTempProfile();
        SharedPrefUtils.mobileOtpSentOnce(false);
        QuavodorApplication.getInstance().setProfileData(null);

        openActivity(LoginActivity.class, bundle);
        finish();
    }

    @Override
    public void onRecoverPasswordOptionSelection(String mobileNumber) {
        // Open Forgot_Password Activity
        Bundle bundle = new Bundle();
        bundle.putString("mobileNumber", mobileNumber);

        AuthManager authManager = new AuthManager();
        authManager.deleteTempProfile();
        SharedPrefUtils.mobileOtpSentOnce(false);
        QuavodorApplication.getInstance().setProfileData(null);

        openActivity(ForgotPasswordActivity.class, bundle);
        finish();
    }

    @Override
    public void onInternalServerError(String message, String apiTag) {
        hideProgressDialog();
        showLongToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String apiTag) {
        hideProgressDialog();
        showLongToast(exception.getMessage());
    }

    /**
     * Replaces any previous timer reference; callers cancel the old one first through
     * stopTimerToResendOtp.
     */
    private void startTimerToResendOtp() {
        countDownTimer = null;
        countDownTimer = new CountDownTimer(TIMER_WILL_STOP_IN_SECONDS * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                tvResend.setTextColor(getResources().getColor(R.color.text_secondary));
                tvResend.setText(getString(R.string.resend_in_sec, secondsLeft));
                tvResend.setOnClickListener(null);

                // Worked example: with 19,500 ms left, secondsLeft = 19, and (30 - 19) * 100 / 30
                // = 1100 / 30 = 36 by integer division.
                int percentageProgress = ((TIMER_WILL_STOP_IN_SECONDS - secondsLeft) * 100) / (TIMER_WILL_STOP_IN_SECONDS);

                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(percentageProgress);
            }

            // When the countdown ends, the label becomes an underlined link in link_color that
            // sends a new code on tap.
            public void onFinish() {

                SpannableString content = new SpannableString(getString(R.string.resend_otp));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                tvResend.setText(content);
                tvResend.setTextColor(getResources().getColor(R.color.link_color));
                tvResend.setOnClickListener(view -> sendOTPSms());
            }
        }.start();
    }

    /**
     * Cancel leaves the reference in place, so calling this repeatedly or before any timer exists
     * does no harm.
     */
    private void stopTimerToResendOtp() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSMSReceivers();
        stopTimerToResendOtp();
    }

    /**
     * Drops every trace of the pending signup, the same reset as the dialog options, and restarts
     * from SplashActivity. Because the sent flag is cleared, a later visit to this screen sends a
     * fresh code.
     */
    public void onStartAgain(View v) {
        AuthManager authManager = new AuthManager();
        authManager.deleteTempProfile();
        SharedPrefUtils.mobileOtpSentOnce(false);
        QuavodorApplication.getInstance().setProfileData(null);
        openActivity(SplashActivity.class);
        finish();
    }
}
