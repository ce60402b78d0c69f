package com.quavodor.application.validator;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.regex.Pattern;

/**
 * Hands out the form validator and holds the rules it applies. The rules have defaults here and
 * can be replaced from Remote Config ("form_mobile_number_regex", "form_password_min_length").
 */
public class FormValidatorBuilder {

    public static final String MOBILE_NUMBER_REGEX_KEY = "form_mobile_number_regex";
    public static final String PASSWORD_MIN_LENGTH_KEY = "form_password_min_length";

    private static final String DEFAULT_MOBILE_NUMBER_REGEX = "^[0-9]{7,15}$";
    private static final int DEFAULT_PASSWORD_MIN_LENGTH = 6;

    private static Pattern mobileNumberPattern = Pattern.compile(DEFAULT_MOBILE_NUMBER_REGEX);
    private static int passwordMinLength = DEFAULT_PASSWORD_MIN_LENGTH;

    public static AppFormValidator buildAppFormValidator(Context context) {
        return new AppFormValidator(context, mobileNumberPattern, passwordMinLength);
    }

    /**
     * Takes the rules from the last Remote Config values fetched from the network; a missing or
     * unusable value keeps the rule as it is.
     */
    public static void buildAppFormValidatorRulesFromNetwork(Context context) {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String mobileNumberRegex = remoteConfig.getString(MOBILE_NUMBER_REGEX_KEY);
            if (!TextUtils.isEmpty(mobileNumberRegex)) {
                mobileNumberPattern = Pattern.compile(mobileNumberRegex);
            }
            long minLength = remoteConfig.getLong(PASSWORD_MIN_LENGTH_KEY);
            if (minLength > 0) {
                passwordMinLength = (int) minLength;
            }
        } catch (Exception e) {
            // a bad regex or no Remote Config keeps the rules as they are
            e.printStackTrace();
        }
    }
}
