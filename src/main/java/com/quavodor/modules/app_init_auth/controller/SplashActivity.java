/*
 * Picks the first screen at launch once remote config values are ready. When the cached config is
 * marked stale, it forces a fetch and waits for completion or cancellation, with a 20-second timer
 * as fallback. Otherwise it activates cached values, refreshes in the background and proceeds at
 * once. startApp then opens the app blocker, navigates a logged-in or mid-signup user onward, or
 * opens login or the intro. The executedOnce and blockApp flags keep those routes from running
 * twice.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quavodor.BuildConfig;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.upgrade.controller.AppBlockerActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.maneger.ConfigManager;
import com.quavodor.utils.SharedPrefUtils;

public class SplashActivity extends BaseActivity implements OnCompleteListener<Void>,
        OnCanceledListener {

    private long cacheExpiration;
    private String notificationType;

    public SplashActivity() {
        cacheExpiration = BuildConfig.ConfigCacheExpiration;//12HOURS EXPIRATION TIME
    }

    CountDownTimer timeOutTimer = null;

    /**
     * executedOnce is set on the first full run of startApp; blockApp turns false only after the
     * blocker screen returns RESULT_OK.
     */
    boolean executedOnce = false;
    boolean blockApp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QuavodorApplication.getInstance().getHelper().getWritableDatabase();
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash2);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(ConfigManager.DEFAULT_CONFIG_MAP);

        // The notification type is kept only to be passed along in the dashboard bundle by
        // navigateForLoggedInUser.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get("notificationType") != null
                && !TextUtils.isEmpty(getIntent().getExtras().get("notificationType").toString())) {
            notificationType = (String) getIntent().getExtras().get("notificationType");
        }

        if (SharedPrefUtils.isRemoteConfigCacheStale()) {
            // Expiration 0 makes the fetch go to the server instead of the cache. Listeners
            // registered with this activity are removed when it stops.
            cacheExpiration = 0;
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, this)
                    .addOnCanceledListener(this);
            // Cancelling first ensures only one timer is ever running.
            cancelTimeOutTimer();
            startTimeOutTimer();
        } else {
            // Cached values are applied now. The fetch result is applied only by a later activate
            // call, such as on the next launch.
            remoteConfig.activate();
            remoteConfig.fetch(cacheExpiration);
            startApp();
        }
    }

    private boolean isSignUpPendingInBetween() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        // A pending sign-up routes the user like a logged-in user.
        return profileData != null ? profileData.isSignUpPending() : false;
    }

    private void startTimeOutTimer() {
        timeOutTimer = null;
        // Runs for 20000 ms; the 1000 ms ticks do nothing, and only onFinish calls startApp.
        timeOutTimer = new CountDownTimer((20 * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startApp();

            }


        };
        timeOutTimer.start();

    }

    private void cancelTimeOutTimer() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }

    }

    /**
     * Called on both success and failure, after which startApp is scheduled 3000 ms later.
     * getResult throws on a failed fetch, so the stale flag is cleared only when the fetch
     * succeeded.
     */
    @Override
    public void onComplete(Task<Void> task) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.activate();

        Log.e(ConfigManager.TAG, "New Config fetched and params updated: ");
        QuavodorApplication.getInstance().runOnUiThreadDelay(
                this::startApp, 3_000
        );
        try {
            task.getResult();
            SharedPrefUtils.changeRemoteConfigCacheState(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCanceled() {
        startApp();
    }

    /**
     * If the proper conditions met, start the app.
     */
    private void startApp() {
        ConfigManager.printConfigInLogs();

        // Stops repeat runs from the timer, completion and cancel paths, and runs while finishing.
        // Once blockApp is false, the guard no longer applies, so the call after the blocker
        // returns OK routes onward.
        if ((executedOnce || isFinishing()) && blockApp) {
            return;
        }

        executedOnce = true;

        cancelTimeOutTimer();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A stage above 0 opens the blocker; its result returns under request code 6543.
        if (remoteConfig.getLong(ConfigManager.APP_BLOCKER_STAGE) > 0 && blockApp) {
            openActivityForResult(new Intent(SplashActivity.this, AppBlockerActivity.class), 6543);
        } else {
            if (new AuthManager().isUserLoggedIn() || isSignUpPendingInBetween()) {
                navigateForLoggedInUser();
            } else {
                if (SharedPrefUtils.isUserOnBoarded()) {
                    openActivityForResult(LoginActivity.class, null, AUTH_REQUEST_CODE.LOGIN);
                } else {
                    openActivityForResult(AppIntroActivity.class, null, AUTH_REQUEST_CODE.APP_INTRO);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AUTH_REQUEST_CODE.LOGIN:
            case AUTH_REQUEST_CODE.APP_INTRO:
                // A non-OK result from login or the intro closes the splash screen instead of
                // navigating.
                if (resultCode == RESULT_OK) {
                    navigateForLoggedInUser();
                } else {
                    finish();
                }
                break;
            case 6543: {
                if (resultCode == RESULT_OK) {
                    blockApp = false;
                    startApp();
                } else {
                    finish();
                }
                break;
            }
        }
    }


    private void navigateForLoggedInUser() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();

        AppNavigationManager navigationManager = new AppNavigationManager();
        Bundle bundle = new Bundle();
        // notificationType may be null when the launch intent had none.
        bundle.putString("notificationType", notificationType);
        navigationManager.setDashBoardBundle(bundle);

        navigationManager.navigate(this, profileData);
    }

    /**
     * Cancels the timer so it cannot call startApp while the screen is stopped. The stop also
     * removes the fetch's completion listener, so onRestart starts the timer again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTimeOutTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The timer restarts only if startApp has not yet routed the user.
        if (!executedOnce) {
            startTimeOutTimer();
        }
    }
}
