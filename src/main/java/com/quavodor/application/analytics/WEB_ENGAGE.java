/*
 * Holds analytics event names and attribute keys, such as the login event and keys describing an
 * HTTP call and its failure, plus common error texts; interface fields are implicitly public,
 * static and final.
 */
package com.quavodor.application.analytics;

public interface WEB_ENGAGE {
    String LOGIN = "App login";

    /* HTTP CALL VARIABLES*/
    String REQUEST_TAG = "request tag";
    String METHOD_TYPE = "method type";
    String POST_PARAMS = "post params";
    String HTTP_RESPONSE_CODE = "response code";
    String HTTP_ERROR_MESSAGE = "error message";
    String INSTALL_REFERRER = "";
    String BOOK_AN_APPOINTMENT = "book_an_appointment";

    /*COMMON ERROR MESSAGE*/
    String INTERNAL_SERVER_ERROR = "Internal Server Error";
    String SSL_SERVER_ERROR = "SSL Server Error";
    String USER_ID = "UserID";
    String ERROR_URL = "error url";
}
