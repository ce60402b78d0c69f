/*
 * String constants for analytics events and their fallback value. They are grouped by flow:
 * appointment booking, the calculator and paid questions. Each group runs from opening the screen
 * through the payment outcome where the flow has one.
 */
package com.quavodor.modules.firebase;

/**
 * Firebase Events Constants
 */
public class FirebaseEventsConstants {

    /**
     * FirebaseEvents.createNewEvent sends this value when the caller's event value is null or
     * empty.
     */
    public static final String DEFAULT_VALUE_NA = "NA";

    /**
     * These strings are the event names recorded in analytics, so changing one splits reports
     * between the old and new name.
     */
    public static final String APPOINTMENT_OPEN = "book_appointment_open";
    public static final String APPOINTMENT_SELECTED = "appointment_selected";
    public static final String APPOINTMENT_PAYMENT = "appointment_payment_page";
    public static final String BOOK_APP_PAYMENT_SUCCESS = "book_app_payment_success";
    public static final String BOOK_APP_PAYMENT_CANCEL = "book_app_payment_cancel";
    public static final String BOOK_APP_PAYMENT_FAILED = "book_app_payment_failed";

    public static final String CALCULATOR_OPEN = "numero_calculator_open";
    public static final String CALCULATOR_SUBMIT = "numero_calculator_submit";

    /**
     * The last three values use the shortened prefix ask_ques_ although the Java names say
     * ASK_QUESTION; the event name is the string value, not the constant name.
     */
    public static final String ASK_QUESTION_OPEN = "ask_question_open";
    public static final String ASK_QUESTION_CAT_OPEN = "ask_question_cat_open";
    public static final String ASK_QUESTION_PAYMENT = "ask_question_payment";
    public static final String ASK_QUESTION_PAYMENT_SUCCESS = "ask_ques_payment_success";
    public static final String ASK_QUESTION_PAYMENT_CANCEL = "ask_ques_payment_cancel";
    public static final String ASK_QUESTION_PAYMENT_FAILED = "ask_ques_payment_failed";

}
