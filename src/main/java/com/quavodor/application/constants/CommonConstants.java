/*
 * Picks the server base URL, the PayPal client id resource and the payment gateway endpoint from
 * one flag, and holds shared messages; the URL and endpoint fields are computed once, when the
 * class is initialised.
 */
package com.quavodor.application.constants;

import com.quavodor.R;

public class CommonConstants {
    /**
     * True selects the live server, the live PayPal id and the live payment endpoint in the
     * getters below.
     */
    private static final boolean isProduction = true;
    private static final String LIVE_SERVER = "https://app-api.numbers-app.example";
    private static final String QA_SERVER = "http://numerology-api-qa.numbers-app.example:8080";
    private static final String UAT_SERVER = "https://app-api.numbers-app.example";

    static String getBaseUrl() {
        if (isProduction) {
            return LIVE_SERVER;
        }
        return UAT_SERVER;
    }

    public static String MN_DOMAIN_NAME = getBaseUrl();

    public static final String NO_NETWORK_MESSAGE = "No Internet";
    public static final String NO_NETWORK_MESSAGE2 = "Your Network is refusing to connect our servers, Please try again later";


    /**
     * Returns a string resource id, which callers resolve through Android resources.
     */
    public static int getPaypalClientId() {
        if (isProduction) {
            return R.string.paypal_client_id_live;
        } else {
            return R.string.paypal_client_id_sandbox;

        }
    }

    static String getPaymentEndPoint() {
        if (isProduction) {
            return PAYMENT_END_POINT_LIVE;
        }
        return PAYMENT_END_POINT_STAGING;
    }

    public static final String SOMETHING_WENT_WRONG = "Something Went Wrong";

    private static final String PAYMENT_END_POINT_LIVE = "https://secure.ccavenue.com/transaction/transaction.do?command=initiateTransaction";
    private static final String PAYMENT_END_POINT_STAGING = "https://test.ccavenue.com/transaction/transaction.do?command=initiateTransaction";

    /**
     * The endpoint literals are compile-time constants, so they already hold their values when
     * this initialiser calls getPaymentEndPoint.
     */
    public static final String PAYMENT_ENDPOINT = getPaymentEndPoint();
    public static final String REDIRECT_URL = "/transactionresponse";
}
