/*
 * Wraps the authentication and profile endpoints and the local profile table. The request methods
 * build a JSON body, or none for the GET calls, and pass it with the caller's tag to the inherited
 * Manager request helpers. Signup, password update and the email OTP calls add a Temp-Token header
 * on top of Utils.getApiRequestHeader, while the others pass null headers. The database methods
 * use the profile DAO from getHelper() and track the signed-in user through the isUserLoggedIn
 * column, printing and swallowing every SQLException. Saves and updates also refresh the
 * application-wide profile.
 */
package com.quavodor.modules.app_init_auth.model.maneger;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthManager extends Manager
{
    public AuthManager(Dao dao)
    {
        super(dao);
    }

    public AuthManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener)
    {
        super(apiParser, onAPIResponseListener);
    }

    public AuthManager()
    {

    }

    public void login(String tag, String mobileNumber, String password)
    {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "mobileNumber", mobileNumber);
        putStringInJSONObject(jsonRequest, "password", password);
        // The credentials go in the JSON body and the headers argument is null.
        postJSONRequest(CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/login", null, jsonRequest, tag);
    }

    /**
     * Logout is a GET with no body and does not touch the local table, so local login state has to
     * be cleared separately, for example with updateAllProfileLoggedOut.
     */
    public void logout(String tag)
    {
        getData(CommonConstants.MN_DOMAIN_NAME + "/numerology/user/logout", null, tag);
    }

    /**
     * apiVersion and platform are fixed values sent with every signup, and tempToken travels in
     * the Temp-Token header rather than in the body.
     */
    public void signUp(Context context, String tag, String tempToken, String fullName,
                       String dob, String password, String emailId)
    {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "dateOfBirth", dob);
        putStringInJSONObject(jsonRequest, "name", fullName);
        putStringInJSONObject(jsonRequest, "password", password);
        putStringInJSONObject(jsonRequest, "email", emailId);
        putStringInJSONObject(jsonRequest, "apiVersion", "2");
        putStringInJSONObject(jsonRequest, "platform", "ANDROID");

        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/signup";
        Map<String, String> apiHeader = Utils.getApiRequestHeader(context);
        // The header map returned by Utils is modified in place, so Temp-Token is added alongside
        // whatever entries it already holds.
        apiHeader.put("Temp-Token", tempToken);
        postJSONRequest(url, apiHeader, jsonRequest, tag);
    }



    public void sendMobileOtp(String tag, String countryCode, String mobileNumber, String smsKey)
    {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "countryCode", countryCode);
        putStringInJSONObject(jsonRequest, "mobileNumber", mobileNumber);

        // TextUtils.isEmpty is true for null or zero length, so in those cases smsKey is left out
        // of the body entirely rather than sent as an empty field.
        if (!TextUtils.isEmpty(smsKey))
        {
            putStringInJSONObject(jsonRequest, "smsKey", smsKey);
        }

        postJSONRequest(CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/sendotp", null, jsonRequest, tag);
    }


    /**
     * Builds the same body as sendMobileOtp, including the optional smsKey, but posts it to the
     * endpoint for already registered users.
     */
    public void sendMobileOtpForForgotPassword(String tag, String countryCode, String mobileNumber, String smsKey) {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "countryCode", countryCode);
        putStringInJSONObject(jsonRequest, "mobileNumber", mobileNumber);
        if (!TextUtils.isEmpty(smsKey)) {
            putStringInJSONObject(jsonRequest, "smsKey", smsKey);
        }
        postJSONRequest(CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/sendotpforregistereduser", null, jsonRequest, tag);
    }


    /**
     * The body holds only the new password, and the token passed in goes in the Temp-Token header.
     */
    public void updatePassword(Context context, String tag, String tempToken, String password) {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "password", password);

        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/updatepassword";
        Map<String, String> apiHeader = Utils.getApiRequestHeader(context);
        apiHeader.put("Temp-Token", tempToken);
        postJSONRequest(url, apiHeader, jsonRequest, tag);
    }

    public void verifyMobileOtp(String tag, String countryCode, String mobileNumber, String otp)
    {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "countryCode", countryCode);
        putStringInJSONObject(jsonRequest, "mobileNumber", mobileNumber);
        // Sends the OTP together with the same country code and number pair that sendMobileOtp
        // takes.
        putStringInJSONObject(jsonRequest, "otp", otp);

        postJSONRequest(CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/verifymobilenumber", null, jsonRequest, tag);
    }


    public void sendEmailOtp(Context context, String tag, String tempToken, String emailId)
    {
        JSONObject jsonRequest = new JSONObject();
        putStringInJSONObject(jsonRequest, "email", emailId);

        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/sendemailotp";
        Map<String, String> apiHeader = Utils.getApiRequestHeader(context);
        apiHeader.put("Temp-Token", tempToken);
        postJSONRequest(url, apiHeader, jsonRequest, tag);
    }

    public void verifyEmailOtp(Context context, String tag, String tempToken, String otp)
    {
        JSONObject jsonRequest = new JSONObject();
        // The code goes under the key emailOtp, and no email address is included in this body.
        putStringInJSONObject(jsonRequest, "emailOtp", otp);

        String url = CommonConstants.MN_DOMAIN_NAME + "/numerology/auth/verifyemail";
        Map<String, String> apiHeader = Utils.getApiRequestHeader(context);
        apiHeader.put("Temp-Token", tempToken);
        postJSONRequest(url, apiHeader, jsonRequest, tag);
    }

    public void getUserProfileData(String tag)
    {
        getData(CommonConstants.MN_DOMAIN_NAME + "/numerology/user/getprofile", null, tag);
    }

    /**
     * Builds a single request that merges the edited fields with identity fields read from the
     * local table.
     */
    public void updateProfile(String tag, String loginToken, String popularName, String pobName,
                              String tob, String gender, String stateName, String countryName)
    {
        JSONObject jsonRequest = new JSONObject();

        long userId = Utils.extractUserId(loginToken);

        // Identity fields are copied only when the token yields a positive id. For zero or
        // negative ids the body holds just the six edited fields set below.
        if (userId > 0)
        {
            ProfileData profileData = new AuthManager().getUserProfile(userId);
            putStringInJSONObject(jsonRequest, "dateOfBirth", profileData.getDateOfBirth());
            putStringInJSONObject(jsonRequest, "emailId", profileData.getEmailId());
            putStringInJSONObject(jsonRequest, "name", profileData.getFullName());
            putStringInJSONObject(jsonRequest, "mobileNumber", profileData.getMobileNumber());
        }

        putStringInJSONObject(jsonRequest, "state", stateName);
        putStringInJSONObject(jsonRequest, "country", countryName);
        putStringInJSONObject(jsonRequest, "popularName", popularName);
        putStringInJSONObject(jsonRequest, "placeOfBirth", pobName);
        putStringInJSONObject(jsonRequest, "tob", tob);
        putStringInJSONObject(jsonRequest, "gender", gender);

        postJSONRequest(CommonConstants.MN_DOMAIN_NAME + "/numerology/user/updateprofile",
                null, jsonRequest, tag);
    }

    /**
     * -1 is the value getLoggedInUserId returns when nobody is logged in, so it returns null
     * without a query. A missing row or a failed query also yields null, so callers must handle
     * null.
     */
    public ProfileData getUserProfile(long userId)
    {
        if (userId == -1)
        {
            return null;
        }

        ProfileData profileData = null;
        try
        {
            profileData = getHelper().getProfileDataDao().queryForId(userId);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return profileData;
    }

    public void saveUserProfile(ProfileData profileData)
    {
        try
        {
            getHelper().getProfileDataDao().create(profileData);
            // The cached profile is set only after the insert succeeds. If create throws, the
            // cache keeps its previous value.
            QuavodorApplication.getInstance().setProfileData(profileData);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void updateUserProfile(ProfileData profileData)
    {
        try
        {
            getHelper().getProfileDataDao().update(profileData);
            // update writes the row matched by the object's id, and the cache is refreshed only if
            // that write does not throw.
            QuavodorApplication.getInstance().setProfileData(profileData);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void deleteTempProfile()
    {
        try
        {
            DeleteBuilder<ProfileData, Long> deleteBuilder = getHelper()
                    .getProfileDataDao().deleteBuilder();
            // Removes every row whose id is still ProfileData.DEFAULT_USER_ID and leaves all other
            // rows untouched.
            deleteBuilder.where().eq("userId", ProfileData.DEFAULT_USER_ID);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public boolean isUserLoggedIn()
    {
        // Starting at -1 makes a failed query report false. A count of one or more reports true.
        long count = -1;

        try
        {
            count = getHelper().getProfileDataDao().queryBuilder().where().eq("isUserLoggedIn", true).countOf();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count <= 0 ? false : true;
    }

    public long getLoggedInUserId()
    {

        // If several rows are flagged, the first returned row's id wins. The result stays -1 when
        // none are flagged or when the query fails.
        long uid = -1;

        try
        {
            List<ProfileData> profileDataList =
                    getHelper().getProfileDataDao().queryForEq("isUserLoggedIn", true);

            if (profileDataList != null && profileDataList.size() > 0)
            {
                uid = profileDataList.get(0).getUserId();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return uid;
    }

    public void updateLoggedInUserInUserProfileTable(long uid)
    {
        try
        {
            // Clears isUserLoggedIn on every row except uid. It never sets the flag on uid itself,
            // so that row keeps whatever value it already had.
            UpdateBuilder<ProfileData, Long> updateBuilder = getHelper().getProfileDataDao().updateBuilder();
            updateBuilder.updateColumnValue("isUserLoggedIn", false);
            updateBuilder.where().not().eq("userId", uid);
            updateBuilder.update();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * update all user is_logged_in to false
     */
    public void updateAllProfileLoggedOut()
    {
        try
        {
            // update tag logged in tag for local users
            UpdateBuilder<ProfileData, Long> updateBuilder = getHelper().getProfileDataDao().updateBuilder();
            updateBuilder.updateColumnValue("isUserLoggedIn", false);
            // Resetting isProfileDetailFetched means a stored profile with every verification flag
            // set now routes through AppNavigationManager.navigate to PostAuthActivity rather than
            // to the dashboard.
            updateBuilder.updateColumnValue("isProfileDetailFetched", false);
            updateBuilder.update();

            // The in-memory profile is cleared only after the table update succeeds.
            QuavodorApplication.getInstance().setProfileData(null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
