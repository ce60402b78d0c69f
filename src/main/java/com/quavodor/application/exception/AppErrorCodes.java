/*
 * Holds integer constants for error codes and handling modes. The large values sit beside a small
 * 0–5 run (SHOW_TOAST_MESSAGE through SESSION_EXPIRED) and three plain numbers.
 */
package com.quavodor.application.exception;

public class AppErrorCodes {
    public static final int UNAUTHORIZED_ACCESS = 140011;
    public static final int UNAUTHORIZED_ACCESS_INVALID_USER_ID = 1475;
    public static final int UNAUTHORIZED_ACCESS_USER_API = 1527;
    /**
     * NOT_AUTHORIZED_MSG_ERROR_CODE
     */
    public static final int NOT_AUTHORIZED_MSG_ERROR_CODE = 11055;
    /**
     * USER_NOT_LOGGED_IN
     */
    public static final int USER_NOT_LOGGED_IN = 10002;

    /**
     * USER_NOT_LOGGED_IN_2
     */
    public static final int USER_NOT_LOGGED_IN_2 = 12007;

    /**
     * SESSION_EXPIRED
     */
    public static final int SESSION_EXPIRED = 5;

    /**
     * LOG_OUT_USER
     */
    public static final int LOG_OUT_USER = 4;

    /**
     * USER_ACCOUNT_ALREADY_EXIST
     */
    public static final int USER_ACCOUNT_ALREADY_EXIST = 12005;

    /**
     * SHOW_TOAST_MESSAGE, SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY, SHOW_POPUP_MESSAGE and
     * DO_NOTHING take the values 0 to 3, right below LOG_OUT_USER at 4 and SESSION_EXPIRED at 5.
     */
    public static final int DO_NOTHING = 3;

    public static final int SHOW_POPUP_MESSAGE = 2;
    public static final int SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY = 1;
    public static final int SHOW_TOAST_MESSAGE = 0;
    /**
     * NUM_101, NUM_102 and NUM_104 hold exactly the numbers in their names, and no 103 constant is
     * defined.
     */
    public static final int NUM_101 = 101;
    public static final int NUM_102 = 102;

    public static final int USER_SESSION_DOES_NOT_EXIST = 2007;
    public static final int DAILY_LIMIT_EXCEED_NEW = 20608;

    /**
     * ERROR_CODE_MOBILE_ALREADY_REGISTERED
     */
    public static final int ERROR_CODE_MOBILE_ALREADY_REGISTERED = 140054;
    public static final int CREATE_ACCOUNT_TO_GET_MORE_PRACTICE = 20624;
    public static final int DAILY_LIMIT_EXCEED = 20625;
    public static final int BECOME_PAID_MEMBER = 20626;
    public static final int ZONE_LIMIT_ERROR = 20627;

    public static final int NUM_104 = 104;
}
