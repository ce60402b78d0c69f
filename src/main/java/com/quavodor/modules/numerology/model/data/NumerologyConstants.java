/*
 * Collects the relative endpoint paths of the numerology backend as string constants, loosely
 * grouped by area: app version and push tokens, countries, appointments and payments, calculators
 * and compatibility checks, personal readings, predictions, questions, videos and company audits.
 * Every constant except PAGE begins with a slash and carries no host, so each must be joined to a
 * base address before it is requested.
 */
package com.quavodor.modules.numerology.model.data;

public class NumerologyConstants {
    public final static String APP_VERSION =  "/numerology/fcm/app/version";
    public final static String SAVE_FCM_TOKEN = "/numerology/fcm/savetoken";
    public final static String GET_COUNTRY_LIST = "/numerology/auth/country-all";
    public final static String GET_AVAILABLE_DATES = "/numerology/appointment/getavailabledates";
    public final static String APPOINTMENT_DATES = "/numerology/appointment/v2/getappointmentdates";
    public final static String GET_MY_APPOINTMENT = "/numerology/appointment/getmyappointment";
    public final static String GET_MY_APPOINTMENT_ORDER_INFO = "/numerology/payment/payments";
    public final static String APPOINTMENT_PAYMENT_HISTORY = "/numerology/company/audit/bookings";
    public final static String APPOINTMENT_INFO = "/numerology/appointment/getappointmentinformation";

    public final static String NUMEROLOGY_CALCULATOR = "/numerology/calculator/calculate";
    public final static String COMPATIBILITY_WITH_BRAND = "/numerology/compatibilitywith/brand";
    /**
     * Unlike most paths here, this one ends with a slash, so a path segment such as the vehicle
     * number goes directly after it; the same holds for the number path below.
     */
    public final static String COMPATIBILITY_WITH_VEHICLE_NUMBER = "/numerology/compatibilitywith/vehicle/";
    public static final String COMPATIBILITY_WITH_NUMBER = "/numerology/compatibilitywith/number/";
    public final static String  COMPATIBILITY_WITH_CHILD_NAME_DOB = "/numerology/compatibilitywith/childwithdob";
    public final static String RELATIONSHIP_WITH_CHILD = "/numerology/compatibilitywith/child";
    public final static String RELATIONSHIP_WITH_DOB = "/numerology/compatibilitywith/dob";
    public final static String RELATIONSHIP_WITH_LIFE_PARTNER = "/numerology/compatibilitywith/lifepartner";
    public final static String COMPATIBILITY_WITH_COMPANY_NAME = "/numerology/compatibilitywith/company";
    public final static String COMPATIBILITY_WITH_CITY_COUNTRY = "/numerology/compatibilitywith/name";
    public final static String COMPATIBILITY_WITH_EMAIL = "/numerology/compatibilitywith/email";
    public final static String COMPATIBILITY_WITH_RESEDENTIAL_ADDRESS = "/numerology/compatibilitywith/residentialaddress";
    public final static String MOST_FAVOURABLE_ALPHABET = "/numerology/user/getmostfavourablealphabet";
    public final static String BEST_YEARS_OF_INVESTMENT = "/numerology/user/getbesttimeforinvestment";
    public final static String COLOUR_OF_CLOTH = "/numerology/user/getcolorofclothes";
    public final static String COLOUR_OF_FRUIT = "/numerology/user/getluckyfruits";
    public final static String LUCKY_GEMSTONE = "/numerology/user/luckygemstone";
    public final static String LUCKY_ZONE_IN_CITY = "/numerology/user/getluckyzone";
    public final static String KARMIC_DEBT = "/numerology/karmicdebt/numbers";
    public final static String MAKE_APPOINTMENT = "/numerology/appointment/makeappointment";
    /**
     * The PayPal variant sits beside the plain appointment path and differs only by the paypal
     * segment before makeappointment.
     */
    public final static String MAKE_APPOINTMENT_USING_PAYPAL = "/numerology/appointment/paypal/makeappointment";
    public final static String LU_SHO_GRID = "/numerology/missingnumber/loshugrid";
    public final static String VEDIC_NUMEROLOGY = "/numerology/missingnumber/vedic";
    public final static String MONTHLY_PREDICTION = "/numerology/prediction/monthly";
    public final static String YEARLY_PREDICTION = "/numerology/prediction/yearly";
    public final static String KNOW_ABOUT_YOURSELF = "/numerology/user/knowaboutyourself";
    /**
     * Variant of the path above for requests made without a date of birth; the two differ only in
     * their suffix.
     */
    public final static String KNOW_ABOUT_YOURSELF_WITHOUT_DOB = "/numerology/user/knowaboutyourself_without_dob";

    public final static String GET_ASK_CATEGORIES ="/numerology/ask/categories";

    public final static String GET_ALL_QUESTIONS = "/numerology/ask/questions";
    public final static String GET_QUESTION_DETAIL = "/numerology/ask/question";
    public final static String CONFIRM_APPOINTMENT_USING_PAYPAL = "/numerology/paypal/appointment/transactionresponse";
    public final static String PAYPAL_ASK_GET_QUESTION_DETAIL = "/numerology/ask/paypal/question";

    public final static String GET_CATEGORIES = "/numerology/video/categories";
    /**
     * Ends with a slash so an id can be appended; combined with PAGE, category 5 and page 2 give
     * /numerology/video/category/5?page=2.
     */
    public static final String GET_VIDEO_BY_CATEGORY_ID = "/numerology/video/category/" ;
    public static final String GET_VIDEO_DETAILS_BY_ID = "/numerology/video/videoDetail/";
    /**
     * Also ends with a slash, so a segment is appended directly, as with the video paths around
     * it.
     */
    public static final String PERSONAL_MONTHLY_PREDICTION = "/numerology/prediction/personal_month/";
    /**
     * This is a query-string prefix, not a path: it starts with a question mark, so it goes after
     * a complete path and before the page number, and must not follow a path that already has a
     * query.
     */
    public static final String PAGE = "?page=";
    public static final String POPULAR_VIDEOS =  "/numerology/video/popular";

    /**
     * This path is separate from GET_COUNTRY_LIST: it reads countries/available, while the other
     * reads country-all under auth.
     */
    public static final String GET_ALL_COUNTRIES = "/numerology/p/countries/available";
    /*GET COMPANY API's*/
    public final static String MAKE_AUDIT_APPOINTMENT = "/numerology/company/getaudit";
    public final static String AUDIT_OPTIONS = "/numerology/company/auditoptions";
    /**
     * DAILY_PREDICTION sits among the company paths, but it shares the prediction prefix with the
     * monthly and yearly paths above.
     */
    public static final String DAILY_PREDICTION = "/numerology/prediction/daily";
    public static final String AUDIT_LIST = "/numerology/company/auditList";
}
