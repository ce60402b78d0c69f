/*
 * Reads and writes a few boolean flags in two private SharedPreferences files, reached through the
 * application singleton's context, so that singleton must exist before any call. The global file
 * holds the onboarding flag and the remote-config staleness flag; the user file holds whether a
 * mobile and an email OTP were sent. Each setter writes one key with apply, which updates memory
 * at once and disk asynchronously. Each getter supplies a default when the key is absent. Clearing
 * one file leaves the other's keys intact, so clearing the user file resets both OTP flags while
 * onboarding survives.
 */
package com.quavodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavodor.application.QuavodorApplication;

public class SharedPrefUtils {

    /**
     * Names of the two preference files; each key below is used with only one of them, and reading
     * it from the other file yields the getter's default.
     */
    public static final String GLOBAL_PREF = "GlobalPref";
    public static final String USER_PREF = "UserPref";

    public static final String ONBOARDING_KEY = "ONBOARDING_KEY";

    /**
     * Removes every key in the global file, including onboarding and staleness; apply returns
     * before the write reaches disk.
     */
    public static void clearGlobalPreference() {
        QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(GLOBAL_PREF, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    public static void clearUserPreference() {
        QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Defaults to false, so a fresh install or a cleared global file counts as not onboarded.
     */
    public static boolean isUserOnBoarded() {
        return QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(GLOBAL_PREF, Context.MODE_PRIVATE)
                .getBoolean(ONBOARDING_KEY, false);
    }

    public static void setOnBoardingStatus(boolean isOnBoarded) {
        SharedPreferences.Editor editor = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(GLOBAL_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ONBOARDING_KEY, isOnBoarded);
        editor.apply();
    }

    /**
     * Both OTP keys live in the user file, so clearUserPreference resets them to false while the
     * global keys stay.
     */
    private static final String MOBILE_OTP_STATUS_KEY = "mobile_otp_status_key";
    private static final String EMAIL_OTP_STATUS_KEY = "email_otp_status_key";


    public static void mobileOtpSentOnce(boolean sent) {
        SharedPreferences.Editor editor = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(USER_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(MOBILE_OTP_STATUS_KEY, sent);
        editor.apply();
    }

    public static void emailOtpSentOnce(boolean sent) {
        SharedPreferences.Editor editor = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(USER_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(EMAIL_OTP_STATUS_KEY, sent);
        editor.apply();
    }

    public static boolean isMobileOtpSent() {
        return QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                .getBoolean(MOBILE_OTP_STATUS_KEY, false);
    }

    public static boolean isEmailOtpSent() {
        return QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                .getBoolean(EMAIL_OTP_STATUS_KEY, false);
    }

    private static final String CONFIG_STALE_KEY = "config_stale";

    /**
     * Defaults to true: with no stored value, such as after clearGlobalPreference, the cache
     * counts as stale.
     */
    public static boolean isRemoteConfigCacheStale() {
        return QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences(GLOBAL_PREF, Context.MODE_PRIVATE)
                .getBoolean(CONFIG_STALE_KEY, true);
    }

    public static void changeRemoteConfigCacheState(boolean isStale) {
        SharedPreferences.Editor editor = QuavodorApplication.getInstance().getApplicationContext()
                .getSharedPreferences(GLOBAL_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(CONFIG_STALE_KEY, isStale);
        editor.apply();
    }

}
