package com.quavodor.application.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.controller.WebViewActivity;
import com.quavodor.application.exception.AppErrorCodes;
import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.app_init_auth.model.data.CountryDetails;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.webengage.sdk.android.WebEngage;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: the server envelope, parsing, headers, versions,
 * formatting, keyboard, SMS codes, countries and opening other screens.
 */
public class Utils {

    private static final String SUCCESS = "success";
    private static final int SESSION_EXPIRED_STATUS = 401;
    private static final Pattern SMS_CODE_PATTERN = Pattern.compile("\\b(\\d{4,8})\\b");

    private static List<CountryDetails> countryDetailsList;

    /**
     * Reads the server envelope of a response body.
     * <pre>
     * success: HTTP 200 {"message":"success","responseStatus":{"statusCode":"200"},"responseData":...}
     * failure: HTTP 200 {"message":"&lt;text to show&gt;","responseStatus":{"statusCode":"&lt;error code&gt;"},"responseData":null}
     * </pre>
     * Success is a top-level "message" equal to "success": the returned AppData is succeeded and
     * empty, and the caller reads "responseData". Anything else is a failure: the error code is
     * responseStatus.statusCode (0, show a toast, when absent or not a number) and the error
     * message is "message" (SOMETHING_WENT_WRONG when empty). A body that is not JSON is a failure
     * with code 0. The codes are the ones BaseActivity.handleCommonErrors acts on (AppErrorCodes).
     */
    public static AppData checkForFailure(String response) {
        AppData appData = new AppData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = parseString(jsonObject.optString("message"), null);
            if (SUCCESS.equals(message)) {
                return appData;
            }
            appData.setErrorCode(getStatusCode(jsonObject));
            appData.setErrorMessage(message == null ? CommonConstants.SOMETHING_WENT_WRONG : message);
        } catch (JSONException | NullPointerException e) {
            appData.setErrorCode(AppErrorCodes.SHOW_TOAST_MESSAGE);
            appData.setErrorMessage(CommonConstants.SOMETHING_WENT_WRONG);
        }
        return appData;
    }

    /**
     * True for a failure envelope whose responseStatus.statusCode is 401: the login token sent in
     * "Authorization" is unknown or has expired.
     */
    public static boolean isSessionExpired(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return !SUCCESS.equals(jsonObject.optString("message"))
                    && getStatusCode(jsonObject) == SESSION_EXPIRED_STATUS;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    private static int getStatusCode(JSONObject jsonObject) {
        JSONObject responseStatus = jsonObject.optJSONObject("responseStatus");
        return responseStatus == null ? 0 : parseInt(responseStatus.optString("statusCode"), 0);
    }

    /**
     * The user id carried by a login token: a JWT whose payload (the second, base64url part) holds
     * "userId" (or a numeric "sub"). Returns -1 when the token is missing or unreadable.
     */
    public static long extractUserId(String jwt) {
        if (TextUtils.isEmpty(jwt)) {
            return -1;
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return -1;
        }
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject payload = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            long userId = payload.optLong("userId", -1);
            if (userId <= 0) {
                userId = payload.optLong("sub", -1);
            }
            return userId;
        } catch (IllegalArgumentException | JSONException e) {
            return -1;
        }
    }

    /**
     * The value, or defaultValue when it is null, blank or the text "null" (what optString gives
     * for a JSON null).
     */
    public static String parseString(String value, String defaultValue) {
        if (value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null")) {
            return defaultValue;
        }
        return value;
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The headers every API request carries: "Authorization" with the stored login token of the
     * current profile, when there is one. Callers may add to the returned map.
     */
    public static Map<String, String> getApiRequestHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
        if (profileData != null && !TextUtils.isEmpty(profileData.getLoginToken())) {
            headers.put("Authorization", profileData.getLoginToken());
        }
        return headers;
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : PackageInfoCompat.getLongVersionCode(packageInfo);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9", "1.7" equals
     * "1.7.0"). Returns 1 when version1 is newer, -1 when older, 0 when equal or either is missing.
     */
    public static int compareAppVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0;
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int part1 = i < parts1.length ? parseInt(parts1[i].replaceAll("\\D.*", ""), 0) : 0;
            int part2 = i < parts2.length ? parseInt(parts2[i].replaceAll("\\D.*", ""), 0) : 0;
            if (part1 != part2) {
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }

    public static String convertDateObjectInFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Indian digit grouping: 1234567 gives "12,34,567".
     */
    public static String formatIndianCommaSeparated(long value) {
        String digits = String.valueOf(value);
        if (value < 0) {
            return "-" + groupIndian(digits.substring(1));
        }
        return groupIndian(digits);
    }

    /**
     * Indian digit grouping; a fraction is kept to two places: 1234567.5 gives "12,34,567.50",
     * 1500.0 gives "1,500".
     */
    public static String formatIndianCommaSeparated(double value) {
        String text = String.format(Locale.US, "%.2f", Math.abs(value));
        String whole = text.substring(0, text.indexOf('.'));
        String fraction = text.substring(text.indexOf('.') + 1);
        String result = groupIndian(whole);
        if (!fraction.equals("00")) {
            result = result + "." + fraction;
        }
        if (value < 0 && !result.equals("0")) {
            result = "-" + result;
        }
        return result;
    }

    private static String groupIndian(String digits) {
        if (digits.length() <= 3) {
            return digits;
        }
        String lastThree = digits.substring(digits.length() - 3);
        String rest = digits.substring(0, digits.length() - 3);
        StringBuilder builder = new StringBuilder();
        int firstGroup = rest.length() % 2 == 0 ? 2 : 1;
        builder.append(rest, 0, firstGroup);
        for (int i = firstGroup; i < rest.length(); i += 2) {
            builder.append(',').append(rest, i, i + 2);
        }
        return builder.append(',').append(lastThree).toString();
    }

    /**
     * Keeps the soft keyboard closed when the screen opens.
     */
    public static void hideKeyboardOnLoadingScreen(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void hideKeyboardOnLeavingScreen(Activity activity, View view) {
        if (view != null) {
            hideKeyboardOnLeavingScreen(activity, view.getWindowToken());
        }
    }

    public static void hideKeyboardOnLeavingScreen(Activity activity, IBinder windowToken) {
        if (activity == null || windowToken == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * The one-time code in an SMS: the first stand-alone run of 4 to 8 digits, or null.
     */
    public static String findCodeInSMSNewApproach(String message) {
        if (message == null) {
            return null;
        }
        Matcher matcher = SMS_CODE_PATTERN.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Every region libphonenumber knows, with its English name, dial code ("+91") and ISO code
     * ("IN"), sorted by name. Each call returns a new list.
     */
    public static List<CountryDetails> getCountryDetails(Context context) {
        synchronized (Utils.class) {
            if (countryDetailsList == null) {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                List<CountryDetails> list = new ArrayList<>();
                for (String region : phoneNumberUtil.getSupportedRegions()) {
                    String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
                    int dialCode = phoneNumberUtil.getCountryCodeForRegion(region);
                    if (TextUtils.isEmpty(name) || name.equals(region) || dialCode == 0) {
                        continue;
                    }
                    list.add(new CountryDetails(name, "+" + dialCode, region));
                }
                final Collator collator = Collator.getInstance(Locale.ENGLISH);
                Collections.sort(list, new Comparator<CountryDetails>() {
                    @Override
                    public int compare(CountryDetails c1, CountryDetails c2) {
                        return collator.compare(c1.getCountryName(), c2.getCountryName());
                    }
                });
                countryDetailsList = list;
            }
            return new ArrayList<>(countryDetailsList);
        }
    }

    /**
     * Opens the url inside the app, in WebViewActivity.
     */
    public static void openCustomTabs(String url, Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the app's store page in the store app, or in a browser when there is no store app.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignore) {
                // nothing can show it
            }
        }
    }

    /**
     * Analytics must never break the flow that reports to it, so failures are only printed.
     */
    public static void trackWebEngageEvent(String eventName, Map<String, Object> attributes) {
        try {
            WebEngage.get().analytics().track(eventName, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
