/*
 * Names each kind of server request with a string tag, grouped loosely by feature: account and OTP
 * actions, numerology lookups, predictions, videos, questions, appointments, audits, payments and
 * notifications. Every value here is distinct, so comparing a tag string picks out exactly one
 * constant. Most values repeat their field name, but three do not, so code matching on the string
 * must use the value, not the field name.
 */
package com.quavodor.application.constants;

public class RequestTagConstants {
    /**
     * This LOGIN tag is the string "LOGIN", a different value from the analytics login event name.
     */
    public static final String LOGIN = "LOGIN";
    public static final String SIGN_UP = "SIGN_UP";
    public static final String LOGOUT = "LOGOUT";
    public static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";
    /**
     * UPDATE_PROFILE and UPDATE_USER_PROFILE below are separate tags with separate values, so the
     * two never compare equal even though their names overlap.
     */
    public static final String UPDATE_PROFILE = "UPDATE_PROFILE";

    /**
     * OTP tags come in send and verify pairs for email and mobile, and each of the four is its own
     * value.
     */
    public static final String EMAIL_OTP_SEND = "EMAIL_OTP_SEND";
    public static final String EMAIL_OTP_VERIFY = "EMAIL_OTP_VERIFY";
    public static final String MOBILE_OTP_VERIFY = "MOBILE_OTP_VERIFY";
    public static final String MOBILE_OTP_SEND = "MOBILE_OTP_SEND";
    public static final String UPDATE_USER_PROFILE = "UPDATE_USER_PROFILE";
    public static final String GET_USER_PROFILE_TAG = "GET_USER_PROFILE_TAG";
    public static final String GET_KNOW_ABOUT_YOURSELF = "GET_KNOW_ABOUT_YOURSELF";
    /**
     * This is a separate tag from GET_KNOW_ABOUT_YOURSELF, so comparing against one never matches
     * the other.
     */
    public static final String GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB = "GET_KNOW_ABOUT_YOURSELF_WITHOUT_DOB";
    public static final String GET_MOST_FAVOURABLE_ALPHABET = "GET_MOST_FAVOURABLE_ALPHABET";
    /**
     * Each compatibility tag names one subject being compared; the child tag and the
     * child-name-and-date-of-birth tag are distinct values.
     */
    public static final String GET_COMPATIBILITY_WITH_DOB = "GET_COMPATIBILITY_WITH_DOB";
    public static final String GET_COMPATIBILITY_WITH_CHILD = "GET_COMPATIBILITY_WITH_CHILD";
    public static final String GET_COMPATIBILITY_WITH_LIFE_PARTNER = "GET_COMPATIBILITY_WITH_LIFE_PARTNER";
    public static final String GET_COMPATIBILITY_WITH_BRAND = "GET_COMPATIBILITY_WITH_BRAND";
    public static final String GET_COMPATIBILITY_WITH_MOBILE_NUMBER = "GET_COMPATIBILITY_WITH_MOBILE_NUMBER";
    public static final String GET_COMPATIBILITY_WITH_EMAIL = "GET_COMPATIBILITY_WITH_EMAIL";
    public static final String GET_COMPATIBILITY_WITH_COMPANY_NAME = "GET_COMPATIBILITY_WITH_COMPANY_NAME";
    public static final String GET_COMPATIBILITY_WITH_CHILD_NAME_DOB = "GET_COMPATIBILITY_WITH_CHILD_NAME_DOB";
    public static final String GET_COMPATIBILITY_WITH_VEHICLE_NUMBER = "GET_COMPATIBILITY_WITH_VEHICLE_NUMBER";
    public static final String GET_KARMIC_DEBT = "GET_KARMIC_DEBT";
    public static final String GET_COMPATIBILITY_WITH_COUNTRY = "GET_COMPATIBILITY_WITH_COUNTRY";
    public static final String GET_COMPATIBILITY_WITH_CITY = "GET_COMPATIBILITY_WITH_CITY";
    public static final String GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS = "GET_COMPATIBILITY_WITH_RESIDENTIAL_ADDRESS";
    public static final String GET_LUCKY_ZONE_IN_CITY = "GET_LUCKY_ZONE_IN_CITY";
    public static final String GET_BEST_YEARS_OF_INVESTMENT = "GET_BEST_YEARS_OF_INVESTMENT";
    public static final String GET_LUCKY_GEM_STONE = "GET_LUCKY_GEM_STONE";
    public static final String GET_COLOUR_OF_CLOTH = "GET_COLOUR_OF_CLOTH";
    public static final String GET_COLOUR_OF_FRUIT = "GET_COLOUR_OF_FRUIT";
    public static final String GET_COUNTRY_LIST = "GET_COUNTRY_LIST";
    public static final String POPULAR_VIDEOS = "POPULAR_VIDEOS";
    public static final String LO_SHU_GRID = "LO_SHU_GRID";
    public static final String VEDIC_NUMERO = "VEDIC_NUMERO";
    public static final String NUMEROLOGY_CALCULATOR = "NUMEROLOGY_CALCULATOR";
    /**
     * Daily, monthly and yearly predictions each get their own tag.
     */
    public static final String DAILY_PREDICTION = "DAILY_PREDICTION";
    public static final String MONTHLY_PREDICTION = "MONTHLY_PREDICTION";
    public static final String YEARLY_PREDICTION = "YEARLY_PREDICTION";
    /**
     * AVAILABLE_DATES is distinct from APPOINTMENT_AVAILABLE_DATES and from its V2 form further
     * down, since all three strings differ.
     */
    public static final String AVAILABLE_DATES = "AVAILABLE_DATES";
    public static final String APPOINTMENT_INFO_FOR_AE = "APPOINTMENT_INFO_FOR_AE";
    public static final String MAKE_APPOINTMENT = "MAKE_APPOINTMENT";
    public static final String VIDEO_CATEGORIES = "VIDEO_CATEGORIES";
    public static final String VIDEO_BY_CATEGORY_ID = "VIDEO_BY_CATEGORY_ID";
    public static final String VIDEO_DETAILS_BY_ID = "VIDEO_DETAILS_BY_ID";
    public static final String ASK_QUESTION_CATEGORY = "ASK_QUESTION_CATEGORY";
    public static final String SUBMIT_QUESTION = "SUBMIT_QUESTION";
    public static final String GET_ALL_QUESTIONS = "GET_ALL_QUESTIONS";
    public static final String GET_ALL_BOOKS = "GET_ALL_BOOKS";
    /**
     * The REQ_TAG_ prefix is part of the value as well as the field name.
     */
    public static final String REQ_TAG_TRACK_NOTIFICATIONS = "REQ_TAG_TRACK_NOTIFICATIONS";
    public static final String SEND_PUSH_NOTIFICATION_STATUS = "SEND_PUSH_NOTIFICATION_STATUS";
    public static final String GET_PUSH_NOTIFICATION_STATUS = "GET_PUSH_NOTIFICATION_STATUS";
    public static final String GET_QUESTION_DETAIL = "GET_QUESTION_DETAIL";
    public static final String APPOINTMENT_INFO = "APPOINTMENT_INFO";
    public static final String APPOINTMENT_LIST = "APPOINTMENT_LIST";
    /**
     * The TAG_ prefix is also kept in the value, so this tag differs from APP_VERSION on the next
     * line.
     */
    public static final String TAG_APP_VERSION_UPDATE = "TAG_APP_VERSION_UPDATE";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String AUDIT_OPTIONS = "AUDIT_OPTIONS";
    public static final String MAKE_AUDIT_APPOINTMENT = "MAKE_AUDIT_APPOINTMENT";
    public static final String APPOINTMENT_ORDER_INFO = "APPOINTMENT_ORDER_INFO";
    public static final String APPOINTMENT_PAYMENT = "APPOINTMENT_PAYMENT";
    public static final String APPOINTMENT_AVAILABLE_DATES = "APPOINTMENT_AVAILABLE_DATES";
    /**
     * The value adds an underscore before V2 that the field name lacks, giving
     * APPOINTMENT_AVAILABLE_DATES_V2.
     */
    public static final String APPOINTMENT_AVAILABLE_DATESV2 = "APPOINTMENT_AVAILABLE_DATES_V2";
    public static final String TRIGGER_THE_BUSINESS_EVENT = "TRIGGER_THE_BUSINESS_EVENT";
    /**
     * The value drops THROUGH from the field name, giving MAKE_APPOINTMENT_PAYPAL, unlike
     * SUBMIT_QUESTION_THROUGH_PAYPAL, which keeps it.
     */
    public static final String MAKE_APPOINTMENT_THROUGH_PAYPAL = "MAKE_APPOINTMENT_PAYPAL";
    public static final String CUSTOM_DATES = "CUSTOM_DATES";
    public static final String SUBMIT_QUESTION_THROUGH_PAYPAL = "SUBMIT_QUESTION_THROUGH_PAYPAL";
    /**
     * The field name says PAYMENT but the value says APPOINTMENT, so the string is
     * CONFIRM_PAYPAL_APPOINTMENT.
     */
    public static final String CONFIRM_PAYPAL_PAYMENT = "CONFIRM_PAYPAL_APPOINTMENT";

}
