/*
 * Resets a password by phone in three stages: request an OTP for the entered number, verify the
 * OTP, then submit a new password together with the token that verification returns. Each stage
 * shows the progress dialog and calls AuthManager with a request tag, and the reply comes back
 * through onAPIResponse, which switches on that tag to reveal the next layout. The OTP can also
 * arrive through the Play services SMS Retriever, whose broadcast auto-fills the code and starts
 * verification. State shared across stages is the selected country's dial code, the captured
 * mobile number, the app signature hash and the temporary token. A 30-second countdown keeps the
 * resend link disabled after each successful send.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager.NAVIGATION_FLOW;
import com.quavodor.modules.app_init_auth.model.maneger.AppSignatureHelper;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Activity to handle the forgot password flow.
 */
public class ForgotPasswordActivity extends BaseActivity implements OnAPIResponseListener
{
    /**
     * Length of the resend lockout in seconds; it is also the divisor of the progress percentage
     * in onTick, so it must stay above zero.
     */
    private final int TIMER_WILL_STOP_IN_SECONDS = 30;
    //components
    private TextInputLayout tiLayoutMobileId, tiLayoutNewPass, tiLayoutConfirmPass, tiLayoutOTP;
    private EditText etMobileId, etOTP, etNewPass, etConfirmPass;
    private ProgressBar progressBar;
    private TextView tvGetOTP, tvSubmit, tvNewPass, tvResend,tv_country_code;
    private CountDownTimer countDownTimer;
    private BroadcastReceiver broadcastReceiver;
    /**
     * First app signature hash from AppSignatureHelper, sent along with the OTP request; stays
     * null when no signature is found, and null is then passed on.
     */
    String smsToken = null;
    /**
     * Lets unregisterSMSReceivers act only while a receiver is registered, so repeated calls do
     * nothing.
     */
    private boolean bReceiversRegistered = false;
    /**
     * Default until initISDCode runs; kept as is when the country list has no "+91" entry, and
     * replaced by the picker's result.
     */
    private CountryDetails selectedCountry = new CountryDetails("India","+91","IN");
    private  boolean isCurrentCountryIndia = false;
    private LinearLayout llMobile;

    //variables
    private String tempToken,mobileNo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        ArrayList<String> smsHashAppCodes = new AppSignatureHelper(this).getAppSignatures();
        if(smsHashAppCodes!=null && !smsHashAppCodes.isEmpty()) {
            smsToken = smsHashAppCodes.get(0);
        }
        // Asks Play services to watch for the OTP SMS; a match arrives as the SMS_RETRIEVED_ACTION
        // broadcast handled by the receiver registered below, and a failure is only logged,
        // leaving manual entry.
        startListeningSMSThroughGMSPlayService();
        initUI();
        // Looks up "+91" in the country list and shows its dial code before the user can pick
        // another.
        initISDCode(91);
        registerSMSReceivers();
    }

    private void initUI()
    {
        this.setContentView(R.layout.activity_forgot_password);
        tiLayoutMobileId = findViewById(R.id.tiLayoutMobileId);
        tiLayoutNewPass = findViewById(R.id.tiLayoutNewPass);
        tiLayoutConfirmPass = findViewById(R.id.tiLayoutConfirmPass);
        tiLayoutOTP = findViewById(R.id.tiLayoutOTP);

        etMobileId = findViewById(R.id.etMobileId);
        // setAutofillHints exists only from API 26, so older devices skip the hint.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            etMobileId.setAutofillHints("phoneNational");
        }
        etOTP = findViewById(R.id.etOTP);
        etNewPass = findViewById(R.id.etNewPass);
        etConfirmPass = findViewById(R.id.etConfirmPass);

        tvGetOTP = findViewById(R.id.tvGetOTP);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvNewPass = findViewById(R.id.tvNewPass);
        tvResend = findViewById(R.id.tvResend);

        progressBar = findViewById(R.id.progressBar);
        tv_country_code = findViewById(R.id.tv_country_code);
        llMobile = findViewById(R.id.llMobile);

        // A caller may pass the number to prefill; the cursor is placed after its last digit.
        String phoneNumber = getIntent().getStringExtra("mobileNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            etMobileId.setText(phoneNumber);
            etMobileId.setSelection(phoneNumber.length());
        }
    }
    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        bReceiversRegistered = true;
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                switch (intent.getAction()) {
                    case SmsRetriever.SMS_RETRIEVED_ACTION:

                        if(intent.getExtras() == null){
                            return;
                        }

                        Status status = (Status) intent.getExtras().get(SmsRetriever.EXTRA_STATUS);

                        if(status == null){
                            return;
                        }

                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                // Utils extracts the code from the full message text; a null
                                // result means no code was found and the OTP field is left
                                // untouched.
                                String nuuSMSBody = (String) intent.getExtras().get(SmsRetriever.EXTRA_SMS_MESSAGE);

                                String otp = Utils.findCodeInSMSNewApproach(nuuSMSBody);
                                if(otp != null){
                                    // autoFillCode also calls verifyOTP, so a received SMS sends
                                    // the verify request without any tap.
                                    autoFillCode(otp);
                                }

                                break;

                            // On timeout nothing changes; the user can still type the code and tap
                            // submit.
                            case CommonStatusCodes.TIMEOUT:
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // SEND_PERMISSION limits senders to holders of the Play services permission, and the null
        // handler runs onReceive on the main thread, where view updates are allowed.
        registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        broadcastReceiver = receiver;
    }
    private void unregisterSMSReceivers(){
        if(bReceiversRegistered && broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
            bReceiversRegistered = false;
            broadcastReceiver = null;
        }
    }
    private void startListeningSMSThroughGMSPlayService(){
        SmsRetrieverClient smsretrievearClient = SmsRetriever.getClient(this);
        Task<Void> smsretrievearClientTask = smsretrievearClient.startSmsRetriever();
        smsretrievearClientTask.addOnSuccessListener(result -> Log.d("SmsRetriever", "onSuccess"));
        smsretrievearClientTask.addOnFailureListener(e -> {
            e.printStackTrace();
            Log.d("SmsRetriever", "onFailure");
        });
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterSMSReceivers();
        // Cancels any running countdown so its callbacks stop updating views after the activity is
        // gone.
        stopTimerToResendOtp();
    }

    private void startTimerToResendOtp()
    {
        countDownTimer = null;
        countDownTimer = new CountDownTimer(TIMER_WILL_STOP_IN_SECONDS * 1000L, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division truncates, so 29,500 ms left shows as 29 seconds.
                int remainingSeconds = (int) (millisUntilFinished / 1000L);
                tvResend.setTextColor(getResources().getColor(R.color.text_secondary));
                tvResend.setText(getString(R.string.resend_in_sec,remainingSeconds));
                // Cleared on every tick so the resend link stays inert until onFinish sets a
                // listener again.
                tvResend.setOnClickListener(null);
                // Elapsed share of the lockout; with 20 seconds left, (30 - 20) * 100 / 30 = 33
                // percent, and with 30 left it is 0.
                int progressPercentage = ((TIMER_WILL_STOP_IN_SECONDS - remainingSeconds) * 100) / TIMER_WILL_STOP_IN_SECONDS;
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(progressPercentage);
            }

            @Override
            public void onFinish()
            {
                // The underline and link colour mark the text as tappable once the lockout ends.
                SpannableString spannableString = new SpannableString(getString(R.string.resend_otp));
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                tvResend.setText(spannableString);
                tvResend.setTextColor(getResources().getColor(R.color.link_color));
                tvResend.setOnClickListener(view ->{
                    // Resends to the stored mobileNo; a successful reply restarts the countdown
                    // through onAPIResponse.
                    sendMobileOtp(mobileNo);
                });
            }
        }.start();
    }

    private void stopTimerToResendOtp() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void getOtp(View view) {
        // The checks short-circuit, so number format is checked only when the field is not blank;
        // a fresh validator is built for each check.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etMobileId, getString(R.string.mob_validation_msg), tiLayoutMobileId) && FormValidatorBuilder.buildAppFormValidator(this).isMobileNumberValid(etMobileId, tiLayoutMobileId)) {
            mobileNo = etMobileId.getText().toString().trim();
            sendMobileOtp(mobileNo);
        }
    }

    public void verifyOTP(View view) {
        // Verifies against the number captured by the last getOtp, not the current field text.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etOTP, getString(R.string.otp_validation_msg), tiLayoutOTP)) {
            verifyMobileOtp(etOTP.getText().toString().trim(),mobileNo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_COUNTRY) {
            if (resultCode == RESULT_OK) {
                //update the country code with the one picked by the user
                selectedCountry = (CountryDetails) data.getSerializableExtra("selected_country");
                fillCountry(selectedCountry);
            }
        }
    }

    /**
     * Stage two: hiding the mobile row stops the number from being changed while the OTP is
     * pending.
     */
    private void showOTPLayout()
    {
        llMobile.setVisibility(View.GONE);
        tvGetOTP.setVisibility(View.GONE);
        tiLayoutOTP.setVisibility(View.VISIBLE);
        tvResend.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Stage three: OTP views are hidden and the new password fields shown.
     */
    private void showNewPasswordLayout()
    {
        tiLayoutOTP.setVisibility(View.GONE);
        tvResend.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);

        tiLayoutNewPass.setVisibility(View.VISIBLE);
        tiLayoutConfirmPass.setVisibility(View.VISIBLE);
        tvNewPass.setVisibility(View.VISIBLE);
    }

    private void sendMobileOtp(String mobile) {
        showProgressDialog();
        // The tag "MOBILE_OTP_SEND" is what onAPIResponse switches on; the dial code is sent
        // separately from the national number.
        new AuthManager(new AuthParser(), this).sendMobileOtpForForgotPassword("MOBILE_OTP_SEND", selectedCountry.getCountryDialCode(), mobile,smsToken);
    }


    private void verifyMobileOtp(String otp, String mobile) {
        showProgressDialog();
        new AuthManager(new AuthParser(), this).verifyMobileOtp("MOBILE_OTP_VERIFY", selectedCountry.getCountryDialCode(), mobile, otp);
    }

    public void updatePassword(View view) {
        // Four checks run in order and stop at the first failure: new password not blank, new
        // password rules, confirmation not blank, confirmation equal to password.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etNewPass, getString(R.string.pass_validation_msg), tiLayoutNewPass) && FormValidatorBuilder.buildAppFormValidator(this).isRegistrationPasswordValid(etNewPass) && FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etConfirmPass, getString(R.string.pass_validation_msg), tiLayoutConfirmPass) && FormValidatorBuilder.buildAppFormValidator(this).isConfirmPasswordEqualToPassword(etNewPass, etConfirmPass, tiLayoutConfirmPass)) {
            showProgressDialog();
            // tempToken comes from the verify reply, so this call only makes sense after stage
            // two.
            new AuthManager(new AuthParser(), this).updatePassword(getApplicationContext(), "UPDATE_PASSWORD", tempToken, etNewPass.getText().toString().trim());
        }
    }

    private void autoFillCode(String code){
        etOTP.setText(code);
        etOTP.setSelection(code.length());
        // A null view is passed because verifyOTP does not use it; a blank code stops at its
        // validator.
        verifyOTP(null);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // The dialog opened by every request is hidden first, whatever the outcome.
        hideProgressDialog();
        // A null reply is treated as a failure and goes to handleCommonErrors.
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag)
            {
                case "MOBILE_OTP_SEND":
                    // Each branch skips UI work when the activity is already finishing.
                    if(!isFinishing())
                    {
                        showOTPLayout();
                        // Stopping before starting keeps a resend from leaving two countdowns
                        // updating the same views.
                        stopTimerToResendOtp();
                        startTimerToResendOtp();
                    }
                    break;
                case "MOBILE_OTP_VERIFY":
                    if(!isFinishing())
                    {
                        tempToken = (String) appData.getData();
                        showNewPasswordLayout();
                    }
                    break;
                case "UPDATE_PASSWORD":
                    if(!isFinishing())
                    {
                        showLongToast(getString(R.string.password_updated));
                        // When the screen was opened with a number, login opens with that number
                        // and the NORMAL navigation flow; in every case this screen then finishes.
                        String phoneNumber = getIntent().getStringExtra("mobileNumber");
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobileNumber", phoneNumber);
                            bundle.putInt(NAVIGATION_FLOW.TYPE, NAVIGATION_FLOW.NORMAL);
                            openActivity(LoginActivity.class,bundle);
                            finish();
                        }
                        finish();
                    }
                    break;

            }
        }else
        {
            // A failed send hides the countdown views; failures of other tags get only the common
            // error handling.
            if(requestTag.equals("MOBILE_OTP_SEND"))
            {
                tvResend.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            handleCommonErrors(appData);
        }

    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag)
    {
        // Server and parsing errors only hide the dialog and toast the message, leaving the
        // current stage on screen.
        hideProgressDialog();
        showShortToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag)
    {
        hideProgressDialog();
        showShortToast(e.getMessage());
    }

    /**
     * value is a dial code without the plus sign, such as 91 becoming "+91"; the first
     * case-insensitive match in the list wins.
     */
    private void initISDCode(int value) {
        CountryDetails countryDetail ;
        String isdCode = "+"+value;
        List<CountryDetails> countryDetails = Utils.getCountryDetails(this);
        for(int i=0;i<countryDetails.size();i++){
            countryDetail = countryDetails.get(i);
            if(isdCode.equalsIgnoreCase(countryDetail.getCountryDialCode())){
                selectedCountry = countryDetail;
                break;
            }
        }
        // Set from the requested code alone, whether or not a matching country was found.
        if(isdCode.equalsIgnoreCase("+91"))
            isCurrentCountryIndia = true;
        else
            isCurrentCountryIndia = false;

        fillCountry(selectedCountry);

    }

    private void fillCountry(CountryDetails countryDetails) {
        tv_country_code.setText(countryDetails.getCountryDialCode());
    }

    public void onIsdClick(View view) {
        openActivityForResult(PickCountryActivity.class, null, PICK_COUNTRY);
    }
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private final int PICK_COUNTRY = 2585;
}
