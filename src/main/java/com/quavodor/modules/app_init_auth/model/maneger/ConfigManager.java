/*
 * Holds the key names and built-in default values for remote configuration, requests the server
 * config endpoint, and can dump current Firebase Remote Config values to the log. The defaults map
 * is filled once, by the static initializer, when the class loads. Each of its entries is keyed by
 * one of the public key constants. printConfigInLogs reads values through
 * FirebaseRemoteConfig.getInstance() and writes them only while the private printConfigLog flag is
 * true.
 */
package com.quavodor.modules.app_init_auth.model.maneger;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import java.util.HashMap;

public class ConfigManager extends Manager
{
    public static final String TAG = "ConfigManager: ";

    /**
     * Values mix types: APP_BLOCKER_STAGE maps to an Integer while every other entry is a String,
     * including the numeric maximum payment amount.
     */
    public static final HashMap<String, Object> DEFAULT_CONFIG_MAP = new HashMap<>();

    /**
     * CONFIG_STALE and IS_ZENDEX_ENABLE have no entry in the defaults map.
     */
    public static final String CONFIG_STALE                     =  "config_stale";
    public static final String SUPPORTED_PRODUCTS               =  "supported_products";
    public static final String APPOINTMENT_BALANCE_AMOUNT_TEXT  =  "appointment_balance_amount_text";
    public static final String CARE_EMAIL_ID                    =  "care_email_id";
    public static final String IS_ZENDEX_ENABLE                 =  "isZendexEnable";
    public static final String QUESTION_PRICE                   =  "question_price";
    public static final String QUESTION_PRICE_AE                =  "question_price_AE";
    public static final String APP_BLOCKER_STAGE                =  "app_blocker_stage";
    public static final String APP_BLOCKER_TITLE                =  "app_blocker_title";
    public static final String APP_BLOCKER_SUB_TITLE            =  "app_blocker_sub_title";
    public static final String APP_BLOCKER_ACTION_BUTTON_TEXT   =  "app_blocker_action_button_text";
    public static final String APP_BLOCKER_SKIP_BUTTON_TEXT     =  "app_blocker_skip_button_text";
    public static final String PRODUCT_MAX_PAYMET_AMOUNT        =  "product_max_payment_amount";

    public static final String SYNC_RC_TOPIC                    =  "JC_APP_SYNC_RC";

    /**
     * printConfigInLogs returns without logging while this is false.
     */
    private static boolean printConfigLog = false;

    static
    {

        // Stored as one JSON string holding two integer arrays, not as parsed objects, so readers
        // must parse it themselves.
        DEFAULT_CONFIG_MAP.put(SUPPORTED_PRODUCTS,
                "{\"supported_appointments\":[1,2,3,4,5,7,8,9,10],\"supported_audits\":[1,2,3,4,5,6]}");

        DEFAULT_CONFIG_MAP.put(PRODUCT_MAX_PAYMET_AMOUNT, "1100000");

        // The text carries HTML bold tags and an $[Amount] placeholder, so whatever displays it
        // must substitute the amount and render the markup.
        DEFAULT_CONFIG_MAP.put(APPOINTMENT_BALANCE_AMOUNT_TEXT,
                "Pay the balance amount <b>$[Amount]</b> via RTGS "
                 + "on <b>A/C Number 1234567890</b> to confirm your Appointment");

        DEFAULT_CONFIG_MAP.put(CARE_EMAIL_ID, "care@support.example");

        //forced update
        DEFAULT_CONFIG_MAP.put(APP_BLOCKER_STAGE, 0);
        DEFAULT_CONFIG_MAP.put(APP_BLOCKER_TITLE, "We're better than ever");
        DEFAULT_CONFIG_MAP.put(APP_BLOCKER_SUB_TITLE, "Please update the App");
        DEFAULT_CONFIG_MAP.put(APP_BLOCKER_ACTION_BUTTON_TEXT, "Update App");
        DEFAULT_CONFIG_MAP.put(APP_BLOCKER_SKIP_BUTTON_TEXT, "Skip for now");

        DEFAULT_CONFIG_MAP.put(ConfigManager.QUESTION_PRICE, "INR 15,000/-");
        DEFAULT_CONFIG_MAP.put(ConfigManager.QUESTION_PRICE_AE, "USD 200/-");
    }

    public ConfigManager()
    {

    }

    public ConfigManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener)
    {
        super(apiParser, onAPIResponseListener);
    }

    /**
     * Returns nothing and passes the tag and null headers on to getData.
     */
    public void getConfig(String tag)
    {
        String url = CommonConstants.MN_DOMAIN_NAME + "/mobileapi/config";

        getData(url, null, tag);
    }

    public static void printConfigInLogs()
    {
        if (printConfigLog)
        {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // Every line is written at error level, using TAG joined to the key name as the log
            // tag. Seven keys are logged, and the stage is read with getLong while the others use
            // getString.
            Log.e(TAG, "====================================Config Log Start==========================================================");
            Log.e(TAG + SUPPORTED_PRODUCTS, " " + remoteConfig.getString(SUPPORTED_PRODUCTS));

            Log.e(TAG + CARE_EMAIL_ID, " " + remoteConfig.getString(CARE_EMAIL_ID));


            //forced update
            Log.e(TAG + APP_BLOCKER_STAGE, " " + remoteConfig.getLong(APP_BLOCKER_STAGE));
            Log.e(TAG + APP_BLOCKER_TITLE, " " + remoteConfig.getString(APP_BLOCKER_TITLE));
            Log.e(TAG + APP_BLOCKER_SUB_TITLE, " " + remoteConfig.getString(APP_BLOCKER_SUB_TITLE));
            Log.e(TAG + APP_BLOCKER_ACTION_BUTTON_TEXT, " " + remoteConfig.getString(APP_BLOCKER_ACTION_BUTTON_TEXT));
            Log.e(TAG + APP_BLOCKER_SKIP_BUTTON_TEXT, " " + remoteConfig.getString(APP_BLOCKER_SKIP_BUTTON_TEXT));
            Log.e(TAG, "====================================Config Log END==========================================================");
        }
    }
}
