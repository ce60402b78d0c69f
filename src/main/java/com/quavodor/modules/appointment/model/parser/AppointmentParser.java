/*
 * Turns raw JSON response strings from the appointment API into AppData results, picking a parser
 * from the request tag passed to parseApiResponse. Every parser first builds a JSONObject from the
 * response and takes the AppData returned by Utils.checkForFailure. Only when that reports success
 * and the top-level message equals "success" does it read responseData and attach a model with
 * setData. Some parsers copy keys by hand with has and getString, so absent keys stay unset, while
 * others hand the JSON to Gson. Start and end times of a booked appointment go through
 * getFormatedTime into a 12-hour form.
 */
package com.quavodor.modules.appointment.model.parser;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.appointment.model.data.AllTimeSlots;
import com.quavodor.modules.appointment.model.data.AppointmentAudit;
import com.quavodor.modules.appointment.model.data.AppointmentData;
import com.quavodor.modules.appointment.model.data.AppointmentInformation;
import com.quavodor.modules.appointment.model.data.AppointmentTypeInfo;
import com.quavodor.modules.appointment.model.data.AvailableTimeSlots;
import com.quavodor.modules.appointment.model.data.BookedAppointmentPaymentInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointments;
import com.quavodor.modules.appointment.model.data.DateTimeSlots;
import com.quavodor.modules.appointment.model.data.InitiatePaymentThroughPaypal;
import com.quavodor.modules.appointment.model.data.MakeAppointment;
import com.quavodor.modules.appointment.model.data.payment.AppointmentPaymentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve every tag below, since none of the parsing methods reads or writes an
 * instance field, so calls need no particular order.
 */
public class AppointmentParser implements ApiParser {

    private int quesPos;
    /**
     * Dispatches on tag and returns null for any tag not listed, because appData keeps its initial
     * value. A null tag throws NullPointerException, since a Java switch on a String calls
     * hashCode on it. JSONException from any parser, including a malformed body or a wrongly
     * shaped responseData, passes straight to the caller.
     */
    @Override
    public AppData parseApiResponse(String url, String response, String tag) throws JSONException {
        AppData appData = null;
        switch (tag) {

            // The V2 and plain date tags both decode responseData into AppointmentData through
            // methods with the same body, so both responses must have the same shape.
            case "APPOINTMENT_AVAILABLE_DATES_V2":
                appData = parseAppointmentAvailableDatesV2(response);
                break;

            case "APPOINTMENT_AVAILABLE_DATES":
                appData = parseAppointmentAvailableDates(response);
                break;

            case "APPOINTMENT_PAYMENT":
                appData = parseAppointmentPaymentHistory(response);
                break;

            // Both info tags share one parser and therefore one response shape.
            case "APPOINTMENT_INFO_FOR_AE":
            case "APPOINTMENT_INFO":
                appData = parseAppointmentInfo(response);
                break;

            case "AUDIT_OPTIONS":
                appData = parseAuditOptions(response);
                break;

            case "APPOINTMENT_ORDER_INFO":
                appData = parseAppointmentOrderInfo(response);
                break;

            case "CONFIRM_PAYPAL_APPOINTMENT":
                appData = parseConfirmAppointmentBookingThroughPaypal(response);
                break;

            case "MAKE_APPOINTMENT_PAYPAL":
                appData = parseMakeAppointmentForPaypal(response);
                break;

                // The booked appointment is a single object whose start and end times are
                // reformatted to the 12-hour form.
                case "APPOINTMENT_LIST":
                appData = parseAppointmentList(response);
                break;

            // AVAILABLE_DATES and CUSTOM_DATES both yield an ArrayList of DateTimeSlots, so
            // callers can treat the results alike.
            case "AVAILABLE_DATES":
                appData = parseAvailableDates(response);
                break;

            case "CUSTOM_DATES":
                appData = parseAvailableDates(response);
                break;

            // Ordinary and audit bookings both return a MakeAppointment carrying encRequest and
            // accessCode.
            case "MAKE_APPOINTMENT":
            case "MAKE_AUDIT_APPOINTMENT":
                appData = parseMakeAppointment(response);
                break;


        }
        // Null when the tag matched no case. Otherwise it is the AppData object returned by
        // checkForFailure inside the chosen parser.
        return appData;
    }

    /**
     * On success the responseData value is read with getString and stored as a String. A missing
     * responseData key throws JSONException. When message is not "success", the checkForFailure
     * result comes back with no data attached.
     */
    private AppData parseConfirmAppointmentBookingThroughPaypal(String response) throws JSONException {
        AppData appData = new AppData();
        // The body is parsed before the failure check, so a response that is not a JSON object
        // throws JSONException before checkForFailure ever runs.
        JSONObject jsonObject = new JSONObject(response);
        // The AppData returned by checkForFailure is the object handed back to the caller, so its
        // success flag decides whether any data is attached.
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {

                appData.setData(jsonObject.getString("responseData"));
            }
        }
        return appData;
    }

    /**
     * Copies only encRequest and accessCode from the responseData object into a MakeAppointment. A
     * key that is missing leaves its field unset instead of failing. A responseData that is not an
     * object makes getJSONObject throw JSONException.
     */
    private AppData parseMakeAppointment(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    MakeAppointment makeAppointment = new MakeAppointment();
                    JSONObject responseData = jsonObject.getJSONObject("responseData");
                    if (jsonObject.has("responseData")) {
                        if (responseData.has("encRequest"))
                            makeAppointment.setEncRequest(responseData.getString("encRequest"));
                        if (responseData.has("accessCode"))
                            makeAppointment.setAccessCode(responseData.getString("accessCode"));

                        // Data is attached only when responseData exists. A success reply without
                        // that key returns the checkForFailure result with no data.
                        appData.setData(makeAppointment);
                    }
                }
            }
        }
        return appData;
    }
    /**
     * Gson maps responseData onto InitiatePaymentThroughPaypal by field name. Keys with no
     * matching field are ignored, and fields with no matching key keep their default values.
     */
    private AppData parseMakeAppointmentForPaypal(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {

                    // responseData is read without a has check, so a success reply that lacks the
                    // key, or holds a non-object there, throws JSONException out of
                    // parseApiResponse.
                    JSONObject responseData = jsonObject.getJSONObject("responseData");
                InitiatePaymentThroughPaypal data = null;
                if (responseData != null) {
                    Gson gson = new Gson();
                    data = gson.fromJson(responseData.toString(), InitiatePaymentThroughPaypal.class);
                }
                appData.setData(data);
            }
        }
        return appData;
    }
    /**
     * Reads responseData as one object and fills a single BookedAppointments rather than a list.
     * Each field is copied only when its key is present.
     */
    private AppData parseAppointmentList(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    BookedAppointments bookedAppointments = new BookedAppointments();
                     JSONObject responseData = jsonObject.getJSONObject("responseData");
                    if (jsonObject.has("responseData")) {
                        if (responseData.has("appointmentTimeSlotId"))
                            bookedAppointments.setAppointmentTimeSlotId(responseData.getString("appointmentTimeSlotId"));
                        if (responseData.has("mobileNumber"))
                            bookedAppointments.setMobileNumber(responseData.getString("mobileNumber"));
                        if (responseData.has("appointmentFrom"))
                            bookedAppointments.setAppointmentFrom(getFormatedTime(responseData.getString("appointmentFrom")));
                        if (responseData.has("appointmentTo"))
                            bookedAppointments.setAppointmentTo(getFormatedTime(responseData.getString("appointmentTo")));
                        if (responseData.has("appointmentDate"))
                            bookedAppointments.setAppointmentDate(responseData.getString("appointmentDate"));
                        if (responseData.has("address"))
                            bookedAppointments.setAddress(responseData.getString("address"));
                        if (responseData.has("orderId"))
                            bookedAppointments.setOrderId(responseData.getString("orderId"));
                        if (responseData.has("appointmentCode"))
                            bookedAppointments.setAppointmentCode(responseData.getString("appointmentCode"));
                        if (responseData.has("countryCode"))
                            bookedAppointments.setCountryCode(responseData.getString("countryCode"));
                        // A fixed priority of 3 is set on every booked appointment this method
                        // builds.
                        bookedAppointments.setPriority(3);

                        appData.setData(bookedAppointments);
                    }
                }
            }
        }
        return appData;
    }

    /**
     * Expects responseData to be an array of day objects, for example
     * [{"date":d,"availableTimeSlots":[{"id":"1","from":"10:00","to":"10:30"}]}]. That example
     * gives one DateTimeSlots with a one-element availableTimeSlots array and a null allTimeSlots.
     * A responseData that is an object throws JSONException.
     */
    private AppData parseAvailableDates(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    // The list is attached even when the array is empty, so callers get an empty
                    // list rather than null for a day-less reply.
                    ArrayList<DateTimeSlots> allDates = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("responseData");
                    if (jsonArray != null) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            DateTimeSlots dateTimeSlots = new DateTimeSlots();
                            JSONObject innerRoot = jsonArray.getJSONObject(k);
                            if (innerRoot.has("date"))
                                dateTimeSlots.setDate(innerRoot.getString("date"));

                            // Stays null when the day has no availableTimeSlots key. An empty JSON
                            // array gives a zero-length array instead, so consumers must handle
                            // both cases.
                            AvailableTimeSlots[] availableTimeSlots = null;
                            JSONArray availableTimeSlotsArray = null;
                            if (innerRoot.has("availableTimeSlots"))
                                availableTimeSlotsArray = innerRoot.getJSONArray("availableTimeSlots");
                            if (availableTimeSlotsArray != null) {
                                // Sized from the JSON array and filled by index, so slot order
                                // matches the response order.
                                availableTimeSlots = new AvailableTimeSlots[availableTimeSlotsArray.length()];
                                for (int l = 0; l < availableTimeSlotsArray.length(); l++) {
                                    AvailableTimeSlots availableTimeSlot = new AvailableTimeSlots();
                                    JSONObject availableSlotJsonObject = availableTimeSlotsArray.getJSONObject(l);
                                    // id, from and to are copied as strings without reformatting,
                                    // unlike the times of booked appointments.
                                    if (availableSlotJsonObject.has("id"))
                                        availableTimeSlot.setId(availableSlotJsonObject.getString("id"));
                                    if (availableSlotJsonObject.has("from"))
                                        availableTimeSlot.setFrom(availableSlotJsonObject.getString("from"));
                                    if (availableSlotJsonObject.has("to"))
                                        availableTimeSlot.setTo(availableSlotJsonObject.getString("to"));

                                    availableTimeSlots[l] = availableTimeSlot;

                                }

                            }
                            dateTimeSlots.setAvailableTimeSlots(availableTimeSlots);
                            // allTimeSlots follows the same rules as availableTimeSlots: null when
                            // the key is absent, same order as the response, and raw time strings.
                            AllTimeSlots[] allTimeSlots = null;
                            JSONArray allTimeSlotsArray = null;
                            if (innerRoot.has("allTimeSlots"))
                                allTimeSlotsArray = innerRoot.getJSONArray("allTimeSlots");
                            if (allTimeSlotsArray != null) {
                                allTimeSlots = new AllTimeSlots[allTimeSlotsArray.length()];
                                for (int l = 0; l < allTimeSlotsArray.length(); l++) {
                                    AllTimeSlots allTimeSlotsModel = new AllTimeSlots();
                                    JSONObject allTimeSlotsJsonObject = allTimeSlotsArray.getJSONObject(l);
                                    if (allTimeSlotsJsonObject.has("id"))
                                        allTimeSlotsModel.setId(allTimeSlotsJsonObject.getString("id"));
                                    if (allTimeSlotsJsonObject.has("from"))
                                        allTimeSlotsModel.setFrom(allTimeSlotsJsonObject.getString("from"));
                                    if (allTimeSlotsJsonObject.has("to"))
                                        allTimeSlotsModel.setTo(allTimeSlotsJsonObject.getString("to"));

                                    allTimeSlots[l] = allTimeSlotsModel;

                                }
                            }
                            dateTimeSlots.setAllTimeSlots(allTimeSlots);
                            // Each day is appended even when it has no date or slots, so the list
                            // length equals the length of the responseData array.
                            allDates.add(dateTimeSlots);
                        }
                    }
                    appData.setData(allDates);
                }
            }
        }
        return appData;
    }
    /**
     * The success message and the presence of responseData are checked in one condition. If either
     * fails, the checkForFailure result comes back without data. A responseData that is not an
     * object throws JSONException.
     */
    private AppData parseAppointmentAvailableDates(String response) throws JSONException {
        AppointmentData appData = null;
        JSONObject jsonObject = new JSONObject(response);
        AppData data = Utils.checkForFailure(response);
        if (data.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success") && jsonObject.has("responseData")) {
                JSONObject responseData = jsonObject.getJSONObject("responseData");
                if (responseData != null) {
                    Gson gson = new Gson();
                    // Gson fills AppointmentData by matching field names against responseData
                    // keys. Unmatched keys are ignored.
                    appData = gson.fromJson(responseData.toString(), AppointmentData.class);
                }
                data.setData(appData);
            }
        }
        return data;
    }
    /**
     * Decodes responseData for the V2 tag exactly as parseAppointmentAvailableDates does,
     * returning the checkForFailure result with an AppointmentData attached on success.
     */
    private AppData parseAppointmentAvailableDatesV2(String response) throws JSONException {
        AppointmentData appData = null;
        JSONObject jsonObject = new JSONObject(response);
        AppData data = Utils.checkForFailure(response);
        if (data.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success") && jsonObject.has("responseData")) {
                JSONObject responseData = jsonObject.getJSONObject("responseData");
                if (responseData != null) {
                    Gson gson = new Gson();
                    appData = gson.fromJson(responseData.toString(), AppointmentData.class);
                }
                data.setData(appData);
            }
        }
        return data;
    }

    /**
     * Builds an AppointmentInformation from responseData with the introduction text and, when
     * present, the list of appointment type entries. The model is attached whenever responseData
     * exists.
     */
    private AppData parseAppointmentInfo(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    AppointmentInformation appointmentInformation = new AppointmentInformation();
                     JSONObject responseData = jsonObject.getJSONObject("responseData");
                    if (jsonObject.has("responseData")) {
                        if (responseData.has("introduction"))
                            appointmentInformation.setIntroduction(responseData.getString("introduction"));

                        // Without this key the model's type list is never set. That differs from a
                        // present but empty array, which sets an empty list.
                        if (responseData.has("appointmentTypeInfo")) {
                            JSONArray appointmentTypeInfoArray = responseData.getJSONArray("appointmentTypeInfo");
Log.e("*(*(*(*(*(*(*(* ","parseAppointmentInfo: "+appointmentTypeInfoArray.toString() );
                            ArrayList<AppointmentTypeInfo> appointmentTypeInfos = new ArrayList<>();
                            String supportedAppointments = FirebaseRemoteConfig.getInstance().getString("supported_products");
                            Log.e("(*(*((((((((((((*** ","parseAppointmentInfo: "+"{\"supported_appointments\":[1,2,3,4,5,7,8,9,10],\"supported_audits\":[1,2,3,4,5,6]}" );
                            JSONObject jsonObject2 = new JSONObject("{\"supported_appointments\":[1,2,3,4,5,7,8,9,10],\"supported_audits\":[1,2,3,4,5,6]}");
                            JSONArray jsonArray = jsonObject2.getJSONArray("supported_appointments");

                            // Walks the type entries in response order and keeps only those that
                            // have an id. An entry without id is skipped entirely. For example,
                            // [{"id":"2"},{"code":"x"}] yields a one-element list.
                            for (int i = 0; i < appointmentTypeInfoArray.length(); i++) {
                                AppointmentTypeInfo appointmentTypeInfo = new AppointmentTypeInfo();
                                JSONObject appointmentTypeJson = appointmentTypeInfoArray.getJSONObject(i);
                                if (appointmentTypeJson.has("id")) {
                                    if (appointmentTypeJson.has("id"))
                                            appointmentTypeInfo.setId(appointmentTypeJson.getString("id"));
                                        if (appointmentTypeJson.has("appointmentType"))
                                            appointmentTypeInfo.setAppointmentType(appointmentTypeJson.getString("appointmentType"));
                                        if (appointmentTypeJson.has("appointmentTypeText"))
                                            appointmentTypeInfo.setAppointmentTypeText(appointmentTypeJson.getString("appointmentTypeText"));
                                        if (appointmentTypeJson.has("amount"))
                                            appointmentTypeInfo.setAmount(appointmentTypeJson.getString("amount"));
                                        if (appointmentTypeJson.has("amountInWords"))
                                            appointmentTypeInfo.setAmountInWords(appointmentTypeJson.getString("amountInWords"));
                                        if (appointmentTypeJson.has("tax"))
                                            appointmentTypeInfo.setTax(appointmentTypeJson.getString("tax"));
                                        if (appointmentTypeJson.has("taxName"))
                                            appointmentTypeInfo.setTaxName(appointmentTypeJson.getString("taxName"));
                                        if (appointmentTypeJson.has("code"))
                                            appointmentTypeInfo.setCode(appointmentTypeJson.getString("code"));
                                        if (appointmentTypeJson.has("currencyName"))
                                            appointmentTypeInfo.setCurrencyName(appointmentTypeJson.getString("currencyName"));

                                    // These four keys are copied under the same id check as the
                                    // fields above, so an entry lacking a key leaves that field
                                    // unset.
                                    if (appointmentTypeJson.has("amountWithoutTax"))
                                        appointmentTypeInfo.setAmountWithoutTax(appointmentTypeJson.getString("amountWithoutTax"));
                                    if (appointmentTypeJson.has("taxAmount"))
                                        appointmentTypeInfo.setTaxAmount(appointmentTypeJson.getString("taxAmount"));
                                    if (appointmentTypeJson.has("paymentGatewayName"))
                                        appointmentTypeInfo.setPaymentGatewayName(appointmentTypeJson.getString("paymentGatewayName"));
                                    if (appointmentTypeJson.has("faceToFaceSlotMessage"))
                                        appointmentTypeInfo.setFaceToFaceSlotMessage(appointmentTypeJson.getString("faceToFaceSlotMessage"));
                                        // Every kept type entry gets the fixed priority 5.
                                        appointmentTypeInfo.setPriority(5);

                                        appointmentTypeInfos.add(appointmentTypeInfo);
                                    }
                            }
                            // Set even when no entry had an id, so the model can hold an empty
                            // list.
                            appointmentInformation.setAppointmentTypeInfo(appointmentTypeInfos);
                        }
                        appData.setData(appointmentInformation);
                    }
                }
            }
        }
        return appData;
    }

    /**
     * Turns responseData.strengthInfo into a list of AppointmentAudit, keeping only entries whose
     * id appears in the supported_audits array from remote config.
     */
    private AppData parseAuditOptions(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    JSONObject responseData = jsonObject.getJSONObject("responseData");
                    if (responseData.has("strengthInfo")) {
                        JSONArray strengthInfoArray = responseData.getJSONArray("strengthInfo");
                        ArrayList<AppointmentAudit> strengthInfos = new ArrayList<>();
                        // The remote-config value supported_products must be a JSON object with a
                        // supported_audits array. If it is not, new JSONObject or getJSONArray
                        // throws JSONException and the whole parse fails.
                        String supportedAppointments = FirebaseRemoteConfig.getInstance().getString("supported_products");
                        JSONObject jsonObject2 = new JSONObject(supportedAppointments);
                        JSONArray jsonArray = jsonObject2.getJSONArray("supported_audits");

                        for (int i = 0; i < strengthInfoArray.length(); i++) {
                            AppointmentAudit strengthInfo = new AppointmentAudit();
                            JSONObject strengthJson = strengthInfoArray.getJSONObject(i);
                            if (strengthJson.has("id")) {
                                // only audits whose id is listed in the remote config are kept
                                for(int j=0;j<jsonArray.length(); j++) {
                                    // Ids compare as strings, and getString turns a numeric list
                                    // entry 3 into "3", so an audit with id "3" matches it. An id
                                    // listed twice in supported_audits adds the same object to the
                                    // list twice.
                                    if(strengthJson.getString("id").equals(jsonArray.getString(j))) {
                                        if (strengthJson.has("id"))
                                            strengthInfo.setId(strengthJson.getString("id"));
                                        if (strengthJson.has("option"))
                                            strengthInfo.setOption(strengthJson.getString("option"));
                                        if (strengthJson.has("amount"))
                                            strengthInfo.setAmount(strengthJson.getString("amount"));
                                        if (strengthJson.has("amountInWords"))
                                            strengthInfo.setAmountInWords(strengthJson.getString("amountInWords"));
                                        if (strengthJson.has("country"))
                                            strengthInfo.setCountry(strengthJson.getString("country"));
                                        if (strengthJson.has("additionalDetails"))
                                            strengthInfo.setAdditionalDetails(strengthJson.getString("additionalDetails"));
                                        if (strengthJson.has("tax"))
                                            strengthInfo.setTax(strengthJson.getString("tax"));
                                        // Every kept audit gets the fixed priority 6.
                                        strengthInfo.setPriority(6);
                                        strengthInfos.add(strengthInfo);
                                    }
                                }
                            }
                        }
                        // Attached even when nothing matched, so callers receive an empty list
                        // rather than null. If strengthInfo is absent, no data is set at all.
                        appData.setData(strengthInfos);
                    }
                }
            }
        }
        return appData;
    }

    /**
     * Reads responseData as an array of payment records and maps each one to a
     * BookedAppointmentPaymentInfo in response order. An object there instead of an array throws
     * JSONException.
     */
    private AppData parseAppointmentOrderInfo(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        appData = Utils.checkForFailure(response);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    ArrayList<BookedAppointmentPaymentInfo> appPaymentInfos = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("responseData");
                    if (jsonArray != null) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            BookedAppointmentPaymentInfo bookedAppointmentPaymentInfo = new BookedAppointmentPaymentInfo();
                            JSONObject bookedAppointmentPaymentInfoObject = jsonArray.getJSONObject(k);
                            // Each field is copied only when its key exists, so a record with no
                            // keys still adds an empty entry to the list.
                            if (bookedAppointmentPaymentInfoObject.has("id"))
                                bookedAppointmentPaymentInfo.setId(bookedAppointmentPaymentInfoObject.getString("id"));
                            if (bookedAppointmentPaymentInfoObject.has("orderId"))
                                bookedAppointmentPaymentInfo.setOrderId(bookedAppointmentPaymentInfoObject.getString("orderId"));
                            if (bookedAppointmentPaymentInfoObject.has("amount"))
                                bookedAppointmentPaymentInfo.setAmount(bookedAppointmentPaymentInfoObject.getString("amount"));
                            if (bookedAppointmentPaymentInfoObject.has("paymentMode"))
                                bookedAppointmentPaymentInfo.setPaymentMode(bookedAppointmentPaymentInfoObject.getString("paymentMode"));
                            if (bookedAppointmentPaymentInfoObject.has("paymentStatus"))
                                bookedAppointmentPaymentInfo.setPaymentStatus(bookedAppointmentPaymentInfoObject.getString("paymentStatus"));
                            if (bookedAppointmentPaymentInfoObject.has("transactionId"))
                                bookedAppointmentPaymentInfo.setTransactionId(bookedAppointmentPaymentInfoObject.getString("transactionId"));
                            if (bookedAppointmentPaymentInfoObject.has("comments"))
                                bookedAppointmentPaymentInfo.setComments(bookedAppointmentPaymentInfoObject.getString("comments"));


                            appPaymentInfos.add(bookedAppointmentPaymentInfo);
                        }
                    }
                    // An empty responseData array yields an empty list.
                    appData.setData(appPaymentInfos);
                }
            }
        }
        return appData;
    }


    // Converts a 24-hour "HH:mm" time to "hh:mm AM/PM"; other input is returned unchanged.
    private String getFormatedTime(String timeInput) {


        // Splits on every colon. "09:15:00" gives three parts and only the first two are used, so
        // the result is "09:15 AM" with the seconds dropped. A part that is not a number makes
        // parseInt throw NumberFormatException, which is unchecked and escapes the calling parser.
        String[] inputs = timeInput.split(":");
        if (inputs.length > 1) {
            int hour = Integer.parseInt(inputs[0]);
            int minutes = Integer.parseInt(inputs[1]);

            String amPm = "AM";
            // Hours above 12 drop by 12 and become PM, 12 stays 12 with PM, and 0 to 11 stay AM.
            // "13:05" gives "01:05 PM", "12:00" gives "12:00 PM" and "00:30" gives "00:30 AM".
            if (hour > 12) {
                hour = hour - 12;
                amPm = "PM";
            } else if (hour == 12) {
                amPm = "PM";
            }

            // Hour and minutes are padded to two digits. "7:5" becomes "07:05 AM", while "10:45"
            // keeps its digits as "10:45 AM".
            String hourText = hour + ":";
            if (hour < 10) {
                hourText = "0" + hour + ":";
            }

            timeInput = hourText + (minutes < 10 ? "0" + minutes + " " + amPm : minutes + " " + amPm);
        }
        return timeInput;
    }

    /**
     * Needs the message "success" and a responseData key. It then decodes the whole response body,
     * not only responseData, into a single AppointmentPaymentModel.
     */
    private AppData parseAppointmentPaymentHistory(String res) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(res);
        appData = Utils.checkForFailure(res);
        if (appData.isSucceeded()) {
            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                if (jsonObject.has("responseData")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AppointmentPaymentModel>>() {
                    }.getType();
                    // Because the full body is passed to Gson, the model's fields are matched
                    // against the top-level keys such as message and responseData. A body that
                    // does not fit that shape makes Gson throw an unchecked JsonSyntaxException.
                    appData.setData(gson.fromJson(res, AppointmentPaymentModel.class));
                }
            }
        }
        return appData;
    }

}
