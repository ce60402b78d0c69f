/*
 * Turns the auth module's API responses into AppData, choosing a parser by request tag. Each
 * parser gets a status object from Utils.checkForFailure and reads responseData only when that
 * status succeeded and the message field equals "success". Login and sign-up also derive a user id
 * from the returned JWT and persist a ProfileData through AuthManager. The profile fetch fills the
 * profile cached on QuavodorApplication. The OTP parsers return the status object carrying either
 * a trimmed responseData string or a temporary token as its data.
 */
package com.quavodor.modules.app_init_auth.model.parser;

import android.util.Log;

import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.exception.AppErrorCodes;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String apiUrl, String response, String requestTag) throws JSONException {
        // Switching on a null requestTag throws NullPointerException, so callers must always pass
        // a tag.
        switch (requestTag) {
            case "MOBILE_OTP_SEND":
                return parseMobileOtpSendApiResponse(response);
            case "EMAIL_OTP_SEND":
                return parseEmailOtpSendApiResponse(response);
            case "MOBILE_OTP_VERIFY":
                return parseMobileOtpVerifyApiResponse(response);
            case "EMAIL_OTP_VERIFY":
                return parseEmailOtpVerifyApiResponse(response);
            case "SIGN_UP":
                return parseSignUpApiResponse(response);
            case "LOGIN":
                return parseLoginApiResponse(response);
            case "LOGOUT":
                return parseLogoutApiResponse(response);
            case "GET_USER_PROFILE_TAG":
                return parseUserProfileApiResponse(response);
            case "UPDATE_PASSWORD":
                // Password and profile updates reuse the status-only parser, so their callers get
                // no response body back.
                return parseEmailOtpVerifyApiResponse(response);
            case "UPDATE_USER_PROFILE":
                return parseEmailOtpVerifyApiResponse(response);
        }
        // A tag not listed above yields null rather than a status object, so callers must handle
        // null.
        return null;
    }

    /**
     * Returns the status object unchanged; the message check below does not alter it.
     */
    private AppData parseLogoutApiResponse(String response) throws JSONException {
        // The JSON is parsed before the status check, so a malformed body throws JSONException out
        // of parseApiResponse instead of becoming a failed AppData.
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
            }
        }
        return appData;
    }

    /**
     * Fills the application's cached profile in place, or a new one if none is cached. Returns the
     * profile itself on success, the status object on failure.
     */
    private AppData parseUserProfileApiResponse(String response) throws JSONException {
        ProfileData profileData;
        JSONObject jsonObject = new JSONObject(response);
        profileData = QuavodorApplication.getInstance().getProfileData();
        boolean newProfileData = false;
        if (profileData == null) {
            profileData = new ProfileData();
            newProfileData = true;
        }
        AppData appData = Utils.checkForFailure(response);
        // A succeeded status whose message is missing or not "success" also falls to the else
        // branch, so callers get the status object, not the profile.
        if (appData.isSucceeded() && jsonObject.has("message")
                && jsonObject.getString("message").equals("success")) {
            // getJSONObject throws JSONException if responseData is absent, while the optString
            // calls below give "" for each missing field before Utils.parseString sees it.
            JSONObject jResponse = jsonObject.getJSONObject("responseData");
            profileData.setFullName(Utils.parseString(jResponse.optString("fullName"), null));
            profileData.setMobileNumber(Utils.parseString(jResponse.optString("mobileNumber"), null));
            profileData.setEmailId(Utils.parseString(jResponse.optString("emailId"), null));
            profileData.setDateOfBirth(Utils.parseString(jResponse.optString("dateOfBirth"), null));
            profileData.setPopularName(Utils.parseString(jResponse.optString("popularName"), null));
            profileData.setTimeOfBirth(Utils.parseString(jResponse.optString("timeOfBirth"), null));
            profileData.setGender(Utils.parseString(jResponse.optString("gender"), null));
            profileData.setPlaceOfBirth(Utils.parseString(jResponse.optString("placeOfBirth"), null));
            profileData.setState(Utils.parseString(jResponse.optString("state"), null));
            profileData.setCountry(Utils.parseString(jResponse.optString("country"), null));

            profileData.setProfileDetailFetched(true);
            // Whether the profile came from the application decides save versus update, so a first
            // fetch inserts a row and later fetches overwrite it.
            if (newProfileData)
                new AuthManager().saveUserProfile(profileData);
            else
                new AuthManager().updateUserProfile(profileData);
        } else {
            // The failure is returned on its own: set on the cached profile it would stay there
            // (AppData never turns back to succeeded) and fail every later fetch.
            return appData;
        }
        return profileData;
    }

    private AppData parseLoginApiResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
                JSONObject jResponse = jsonObject.getJSONObject("responseData");
                String jwt = jResponse.getString("jwt");
                // The user id comes from the token itself, and only a positive id counts as a
                // valid login.
                long userId = Utils.extractUserId(jwt);
                if (userId > 0) {
                    AuthManager authManager = new AuthManager();
                    ProfileData profileData = authManager.getUserProfile(userId);
                    // A stored profile for this user keeps its other fields and only has its login
                    // flags and token refreshed. Otherwise a new profile is built with the id,
                    // token and default ISD.
                    if (profileData != null) {
                        profileData.setUserLoggedIn(true);
                        profileData.setLoginToken(jwt);
                        profileData.setMobileVerified(true);
                        profileData.setEmailVerified(true);
                        profileData.setExtraDetailsTaken(true);
                        authManager.updateUserProfile(profileData);
                    } else {
                        profileData = new ProfileData();
                        profileData.setUserId(userId);
                        profileData.setLoginToken(jwt);
                        // todo Hard code country isd here
                        profileData.setIsd("91");
                        profileData.setMobileVerified(true);
                        profileData.setEmailVerified(true);
                        profileData.setExtraDetailsTaken(true);
                        profileData.setUserLoggedIn(true);
                        authManager.saveUserProfile(profileData);
                    }
                    // Runs for both branches, so the logged-in marker always points at this userId
                    // after a valid login.
                    authManager.updateLoggedInUserInUserProfileTable(userId);
                } else {
                    // For example, if extractUserId returns 0, the status becomes a toast error
                    // with the generic message, although the server reported success.
                    appData.setErrorCode(AppErrorCodes.SHOW_TOAST_MESSAGE);
                    appData.setErrorMessage(CommonConstants.SOMETHING_WENT_WRONG);
                }
            }
        }
        return appData;
    }

    private AppData parseSignUpApiResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
                JSONObject jResponse = jsonObject.getJSONObject("responseData");
                String jwt = jResponse.getString("jwt");
                // The token is set as data before the id check, so even the toast-error result
                // below still carries it.
                appData.setData(jwt);
                long userId = Utils.extractUserId(jwt);
                if (userId > 0) {
                    AuthManager authManager = new AuthManager();
                    ProfileData profileData = null;
                    // Sign-up builds on the profile cached in the application. If none is cached,
                    // nothing is saved, but the logged-in marker is still updated.
                    profileData = QuavodorApplication.getInstance().getProfileData();
                    if (profileData != null) {
                        // The temporary profile is deleted before the cached one is saved under
                        // the real user id, so both are not kept.
                        authManager.deleteTempProfile();
                        profileData.setUserId(userId);
                        profileData.setUserLoggedIn(true);
                        profileData.setLoginToken(jwt);
                        authManager.saveUserProfile(profileData);
                    }
                    authManager.updateLoggedInUserInUserProfileTable(userId);
                } else {
                    appData.setErrorCode(AppErrorCodes.SHOW_TOAST_MESSAGE);
                    appData.setErrorMessage(CommonConstants.SOMETHING_WENT_WRONG);
                }
            }
        }
        return appData;
    }

    private AppData parseMobileOtpSendApiResponse(String response) throws JSONException {
        Log.e("TAG", "parseMobileOtpSendApiResponse:---------------------- " );
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
                // getString throws JSONException if responseData is missing, so a success without
                // it never reaches setData.
                String message = jsonObject.getString("responseData");
                // keep only the part after the first colon, if any
                if (message != null && message.contains(":")) {
                    // Example: "sent:abc" becomes "abc". With "a:b:c" only "b" is kept. With "a:",
                    // split drops the trailing empty part, so the length is 1 and message stays "a:".
                    String[] parts = message.split(":");
                    if (parts.length > 1) {
                        message = parts[1].trim();
                    }
                }
                // Data is either the trimmed second colon-separated piece or the whole
                // responseData string.
                appData.setData(message);
            }
        }
        return appData;
    }

    private AppData parseEmailOtpSendApiResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
                String message = jsonObject.getString("responseData");
                // keep only the part after the first colon, if any
                if (message != null && message.contains(":")) {
                    // Same rule as the mobile path: for " x : 1234" the parts are " x " and "
                    // 1234", and the data becomes "1234".
                    String[] parts = message.split(":");
                    if (parts.length > 1) {
                        message = parts[1].trim();
                    }
                }
                appData.setData(message);
            }
        }
        return appData;
    }

    private AppData parseMobileOtpVerifyApiResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = Utils.checkForFailure(response);
        if (appData.isSucceeded() && jsonObject.has("message")) {
            if (jsonObject.getString("message").equals("success")) {
                JSONObject jResponse = jsonObject.getJSONObject("responseData");
                // A success body without tempToken throws JSONException instead of returning a
                // status.
                String tempToken = jResponse.getString("tempToken");
                // The temporary token is returned as data for the caller's next request.
                appData.setData(tempToken);
            }
        }
        return appData;
    }

    private AppData parseEmailOtpVerifyApiResponse(String response) throws JSONException {
        // Only the status object is built; the body is never read here.
        return Utils.checkForFailure(response);
    }
}
