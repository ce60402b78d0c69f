/*
 * Builds server request URLs and JSON bodies for appointment, audit and PayPal payment calls, and
 * hands each one to the getData or postJSONRequest methods inherited from Manager. Each public
 * method joins CommonConstants.MN_DOMAIN_NAME with a fixed path. It adds any parameters to the
 * query string, to the path, or to a JSONObject filled through putStringInJSONObject, and passes
 * the caller's tag along unchanged. The class keeps no fields of its own, and every method is
 * void, so nothing comes back to the caller directly.
 */
package com.quavodor.modules.appointment.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

import org.json.JSONObject;

/**
 * 
 * AppointmentManager works as the main bridge which links UI and database
 * or web server. It use the methods provided by Manager class to
 * perform its function.
 */
public class AppointmentManager extends Manager{

    /**
     * Forwards the parser and response listener to the matching Manager constructor; this class
     * adds no setup of its own.
     */
    public AppointmentManager(ApiParser parser,
            OnAPIResponseListener listener) {
        super(parser, listener);
    }

    public AppointmentManager() {
        super();
    }

    /**
     * Forwards the DAO to Manager; none of the methods here touch it directly.
     */
    public AppointmentManager(Dao daoDB) {
        super(daoDB);
    }

    /**
     * Fixes the country code to IN in the query string; a request with no JSON body is sent
     * through getData with a null second argument.
     */
    public void getAppointmentInfo(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getappointmentinformation?countryCode=IN");
        String url = sb.toString();
        getData(url, null, tag);
    }
    
    /**
     * Identical to getAppointmentInfo(tag) except the query string carries countryCode=AE.
     */
    public void getAppointmentInfoForAE(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getappointmentinformation?countryCode=AE");
        String url = sb.toString();
        getData(url, null, tag);
    }
    
    /**
     * The country code is concatenated as given, without encoding, so passing "IN" produces
     * exactly the URL built by getAppointmentInfo(tag).
     */
    public void getAppointmentInfo(String tag, String countryCode) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getappointmentinformation?countryCode=" + countryCode);
        String url = sb.toString();
        getData(url, null, tag);
    }

    /**
     * Posts only appointmentTypeId; getCustomDate hits the same endpoint and adds a date field.
     */
    public void getAvailableDates(String tag, String appointmentTypeId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getavailabledates");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "appointmentTypeId",
                appointmentTypeId);
        postJSONRequest(url, null, jobject, tag);
    }

    /**
     * Same URL and appointmentTypeId field as getAvailableDates, with an extra "date" key in the
     * body.
     */
    public void getCustomDate(String tag, String appointmentTypeId, String date) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getavailabledates");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "appointmentTypeId",
                appointmentTypeId);
        putStringInJSONObject(jobject, "date", date);
        postJSONRequest(url, null, jobject, tag);
    }

    /**
     * All four values are sent as strings under keys matching the parameter names, including
     * amount, which is not converted to a number here.
     */
    public void makeAppointment(String tag, String amount, String appointmentDate,
            String appointmentTimeSlotId, String appointmentTypeId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/makeappointment");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "amount",
                amount);
        putStringInJSONObject(jobject, "appointmentDate",
                appointmentDate);
        putStringInJSONObject(jobject, "appointmentTimeSlotId",
                appointmentTimeSlotId);
        putStringInJSONObject(jobject, "appointmentTypeId",
                appointmentTypeId);
        postJSONRequest(url, null, jobject, tag);
    }
    
    
    /**
     * The appointmentTypeId argument is stored under the key "auditStrengthId", not
     * "appointmentTypeId", so callers pass the audit strength id through this parameter.
     */
    public void makeAuditAppointment(String tag,String amount, String appointmentTypeId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/company/getaudit");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "amount",amount);
        putStringInJSONObject(jobject, "auditStrengthId",appointmentTypeId);
        postJSONRequest(url, null, jobject, tag);
    }

    /**
     * Issues three requests in a row: one getData to auditoptions and two posts to auditList, the
     * first with country India and the second with country UAE.
     */
    public void getAuditOption(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/company/auditoptions");
        String getUrl = sb.toString();
        
        StringBuilder sb2 = new StringBuilder();
        sb2.append(CommonConstants.MN_DOMAIN_NAME);
        sb2.append("/numerology/company/auditList");
        String postListUrl = sb2.toString();
        
        // Two separate JSONObjects are built so each post carries exactly one country value.
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "country","India");
        
        JSONObject jobject1 = new JSONObject();
        putStringInJSONObject(jobject1, "country","UAE");
        
        // All three calls share the same tag, and this method does not wait between them, so
        // whatever handles responses for this tag receives three results under one name.
        getData(getUrl, null, tag);
        postJSONRequest(postListUrl, null, jobject, tag);
        postJSONRequest(postListUrl, null, jobject1, tag);
    }
    
    public void getAppointmentList(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/getmyappointment");
        String getUrl = sb.toString();
        getData(getUrl, null, tag);
    }
    
    public void getAppointmentOrderInfo(String tag,String orderId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        // The order id becomes the last path segment, appended without encoding; for example
        // orderId 42 gives a path ending in /numerology/payment/payments/42.
        sb.append("/numerology/payment/payments/").append(orderId);
        String getUrl = sb.toString();
        getData(getUrl, null, tag);
    }
    
    /**
     * Uses the v2 dates path and takes no appointment type, unlike getAvailableDates.
     */
    public void getAppointmentDate(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/v2/getappointmentdates");
        String getUrl = sb.toString();
        getData(getUrl, null, tag);
    }
    
    /**
     * Plain fetch of audit bookings with no parameters; the tag is the only input.
     */
    public void getAppointmentPayment(String tag) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/company/audit/bookings");
        String getUrl = sb.toString();
        getData(getUrl, null, tag);
    }
    
    /**
     * Same body as makeAppointment plus a fixed "source" of "Android", posted to the PayPal
     * appointment path.
     */
    public void makeAppointmentUsingPaypal(String tag, String amount, String appointmentDate,
            String appointmentTimeSlotId, String appointmentTypeId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/appointment/paypal/makeappointment");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "amount",
                amount);
        putStringInJSONObject(jobject, "appointmentDate",
                appointmentDate);
        putStringInJSONObject(jobject, "appointmentTimeSlotId",
                appointmentTimeSlotId);
        putStringInJSONObject(jobject, "appointmentTypeId",
                appointmentTypeId);
        putStringInJSONObject(jobject, "source", "Android");
        postJSONRequest(url, null, jobject, tag);
    }
    
    
    /**
     * Posts the order id, payment status and reference id to the PayPal transaction response
     * endpoint.
     */
    public void confirmAppointmentUsingPaypal(String tag, String amount,String orderId,String paymentStatus,String paypalReferenceId) {

        StringBuilder sb = new StringBuilder();
        sb.append(CommonConstants.MN_DOMAIN_NAME);
        sb.append("/numerology/paypal/appointment/transactionresponse");
        String url = sb.toString();
        JSONObject jobject = new JSONObject();
        putStringInJSONObject(jobject, "amount",
                amount);
        putStringInJSONObject(jobject, "orderId",
                orderId);
        putStringInJSONObject(jobject, "paymentStatus",
                paymentStatus);
        putStringInJSONObject(jobject, "paypalReferenceId",
                paypalReferenceId);
        postJSONRequest(url, null, jobject, tag);
    }
}
