/*
 * Loads the signed-in user's profile as soon as the screen is created. When the
 * "GET_USER_PROFILE_TAG" request succeeds, it sets up the WebEngage user and passes the
 * application's ProfileData to AppNavigationManager to pick the next screen. Failures go to the
 * shared error handler or are shown as a short toast.
 */
package com.quavodor.modules.app_init_auth.controller;

import android.os.Bundle;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.app_init_auth.model.parser.AuthParser;

import org.json.JSONException;

public class PostAuthActivity extends BaseActivity implements OnAPIResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = THEME.LIGHT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_auth);
        makeStatusBarDim();
        getUserProfileData();
    }


    private void getUserProfileData() {
        // This tag must equal the case label in onAPIResponse, or a successful reply triggers no
        // navigation.
        new AuthManager(new AuthParser(), this).getUserProfileData("GET_USER_PROFILE_TAG");
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressDialog();
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "GET_USER_PROFILE_TAG":
                    // The WebEngage user is set up before navigating, so it is in place by the
                    // time the next screen starts.
                    QuavodorApplication.getInstance().initWebEngageUser();
                    navigateToDashboard();
                    break;
            }
        } else {
            // Handles both a null result and a failed result. No navigation happens in that case.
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

    private void navigateToDashboard() {
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        // Reads the ProfileData held by the application rather than anything from appData, so it
        // uses whatever the profile request stored there.
        new AppNavigationManager().navigate(this, profileData);
    }
}
