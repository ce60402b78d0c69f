/*
 * Robolectric tests that pin down the appointment rules. They cover joining each country's
 * appointment types into rows by position, parsing and filtering availability dates, choosing a
 * slot and having a slot taken meanwhile refused, capping the online payment by remote config with
 * the rest shown as RTGS, reading the payment page's outcome, and noon times. Each test gets a new
 * AppHost from setUp, which tearDown stops after resetting the cap and calling Appt.forgetCaches.
 * UI tests sign in, open the appointments screen and act on the booking bottom sheet through the
 * Appt helpers and the backend Store.
 */
package com.quavodor.modules.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.model.data.AppData;
import com.quavodor.modules.appointment.controller.fragments.AppointmentBookingBottomSheetFragment;
import com.quavodor.modules.appointment.model.data.AppointmentData;
import com.quavodor.modules.appointment.model.data.AppointmentInformation;
import com.quavodor.modules.appointment.model.data.AppointmentTypeInfo;
import com.quavodor.modules.appointment.model.data.AppointmentTypesInfo;
import com.quavodor.modules.appointment.model.data.BookedAppointments;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.quavodor.modules.country.data.AppointmentDataManager;
import com.quavodor.modules.dashboard.controller.activities.CCAvenuePaymentWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The rules the appointment jobs rest on: joining, dates, slots, the payment cap, reading a payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AppointmentRulesTest {

    /**
     * Created anew in setUp and stopped in tearDown, so no test sees another's activities or
     * backend users.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Called both before the host is built and again in tearDown, so whatever it resets is
        // reset on both sides of each test.
        Appt.forgetCaches();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Clears the 20000 cap set by the payment-cap test so it cannot carry into later tests.
        FirebaseRemoteConfig.setValue("product_max_payment_amount", null);
        Appt.forgetCaches();
        host.stop();
    }

    /**
     * Builds an AppointmentInformation whose type list holds one AppointmentTypeInfo per id, in
     * the given order; with no ids the list is set but empty.
     */
    private static AppointmentInformation info(String... ids) {
        ArrayList<AppointmentTypeInfo> types = new ArrayList<>();
        for (String id : ids) {
            AppointmentTypeInfo t = new AppointmentTypeInfo();
            t.setId(id);
            types.add(t);
        }
        AppointmentInformation info = new AppointmentInformation();
        info.setAppointmentTypeInfo(types);
        return info;
    }

    @Test
    public void countriesTypesAreJoinedByPositionOnceEveryCountryHasAnswered() {
        // The test writes straight into the manager's own map instead of going through a network
        // reply.
        Map<String, AppointmentInformation> cache = AppointmentDataManager.INSTANCE.getAppointmentInformationMap$quavodor();
        cache.put("IN", info("1", "2", "3"));
        cache.put("AE", info("11", "12"));
        // An AppointmentInformation with no type list set still counts as a country that has
        // answered.
        cache.put("US", new AppointmentInformation());

        // Row i holds the i-th type of each country that has one, so IN [1,2,3] and AE [11,12]
        // give {IN:1, AE:11}, {IN:2, AE:12} and {IN:3}.
        ArrayList<AppointmentTypesInfo> rows = AppointmentDataManager.INSTANCE.convertToAppointmentTypesInfo$quavodor(3, cache);
        assertEquals(3, rows.size());
        assertEquals("1", rows.get(0).appointmentTypeInfoDataMap.get("IN").getId());
        assertEquals("11", rows.get(0).appointmentTypeInfoDataMap.get("AE").getId());
        assertEquals("12", rows.get(1).appointmentTypeInfoDataMap.get("AE").getId());
        // AE has only two types, so the third row must hold IN alone.
        assertEquals(Map.of("IN", rows.get(2).appointmentTypeInfoDataMap.get("IN")), rows.get(2).appointmentTypeInfoDataMap);
        // US answered without types, so it never appears as a key.
        assertFalse(rows.get(0).appointmentTypeInfoDataMap.containsKey("US"));
        // a fourth country has not answered yet: no rows
        assertNull(AppointmentDataManager.INSTANCE.convertToAppointmentTypesInfo$quavodor(4, cache));
    }

    /**
     * Gives the date that many days from today at midnight; the unquoted Z writes the zone offset,
     * for example +0000, which the Z parse pattern used below reads back.
     */
    private static String stamp(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000Z").format(c.getTime());
    }

    @Test
    public void datesAreTheCountrysForFaceToFaceAndAllCountriesForOnline() throws Exception {
        // IN lists days +5 and +2, out of order, and AE lists +2 and +3, so the two countries
        // share one day.
        JSONObject reply = new JSONObject().put("message", "success").put("responseData", new JSONObject()
                .put("datesResponseList", new JSONArray()
                        .put(new JSONObject().put("countryName", "IN").put("availabilityDateList",
                                new JSONArray().put(stamp(5)).put(stamp(2))))
                        .put(new JSONObject().put("countryName", "AE").put("availabilityDateList",
                                new JSONArray().put(stamp(2)).put(stamp(3))))));
        AppointmentParser parser = new AppointmentParser();
        AppointmentData dates = (AppointmentData) parser.parseApiResponse("", reply.toString(), "APPOINTMENT_AVAILABLE_DATES_V2").getData();
        // Looking up "in" still finds IN's two days, so the country match ignores case; an absent
        // country yields an empty array rather than null.
        assertEquals(2, dates.filterAndGetDates("in").length);
        assertEquals(0, dates.filterAndGetDates("US").length);
        // The shared +2 day is kept once, leaving three dates (+2, +3, +5), sorted ascending.
        Calendar[] all = dates.getAllDates();
        assertEquals(3, all.length);
        assertTrue(all[0].before(all[1]) && all[1].before(all[2]));
        // A 401 reply parses as a failure with no data instead of throwing.
        AppData expired = parser.parseApiResponse("", "{\"message\":\"Session expired\",\"responseStatus\":{\"statusCode\":\"401\"},"
                + "\"responseData\":null}", "APPOINTMENT_AVAILABLE_DATES_V2");
        assertFalse(expired.isSucceeded());
        assertNull(expired.getData());

        // the booking sheet: a face-to-face appointment offers the chosen country's days only
        Activity dashboard = Appt.openAppointments(host, host.signIn());
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Personal Appointment");
        View sheet = Appt.sheet(Appt.fragment(dashboard).getChildFragmentManager(), "bottomSheetDialog");
        Spinner country = sheet.findViewById(R.id.spinnerCountry);
        ViewGroup strip = sheet.findViewById(R.id.dateOptionsContainer);
        // The strip must be filled for the first country before switching, or the check below
        // could pass on an empty strip.
        host.waitFor(() -> strip.getChildCount() > 0);
        // The strip is compared with the backend's AE dates, so index 1 is expected to be AE.
        country.setSelection(1);
        host.settle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) shown.add(((TextView) strip.getChildAt(i)).getText().toString());
        // Fetches the same dates from the backend as the signed-in user and renders each AE stamp
        // as dd-MMM, keeping the backend's order.
        JSONArray list = ((JSONObject) Appt.call(host, Appt.user(host), "GET", "/numerology/appointment/v2/getappointmentdates",
                null)).getJSONArray("datesResponseList");
        List<String> ae = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).getString("countryName").equals("AE")) continue;
            JSONArray days = list.getJSONObject(i).getJSONArray("availabilityDateList");
            for (int j = 0; j < days.length(); j++) {
                ae.add(new SimpleDateFormat("dd-MMM").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(days.getString(j))));
            }
        }
        // List equality also checks that the strip keeps that order.
        assertEquals(ae, shown);
        assertFalse(Appt.texts(sheet).contains("No dates are available for this appointment at present. Please try again later."));
        // The country at index 2 has no dates: the message shows, the strip empties and proceeding
        // stays disabled.
        country.setSelection(2);
        Appt.shows(host, sheet, "No dates are available for this appointment at present. Please try again later.");
        assertEquals(0, strip.getChildCount());
        assertFalse(sheet.findViewById(R.id.proceedBookAppointment).hasOnClickListeners());
    }

    @Test
    public void takenSlotsAreDisabledOneSlotIsChosenAndASlotTakenMeanwhileIsRefused() throws Exception {
        Activity dashboard = host.signIn();
        Store.User other = host.registerUser("Ravi Menon", "9123456780", "1985-03-02");
        // Another user books first; the returned yyyy-MM-dd date is reformatted to dd-MMM to find
        // its tile in the strip.
        String date = Appt.book(host, other, "1", "21000", "2");
        Appt.openAppointments(host, dashboard);
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Personal Appointment");
        FragmentManager fm = Appt.fragment(dashboard).getChildFragmentManager();
        View sheet = Appt.sheet(fm, "bottomSheetDialog");
        View pay = sheet.findViewById(R.id.proceedBookAppointment);
        Appt.tap(host, sheet, new SimpleDateFormat("dd-MMM").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)));

        // The other user's slot takes no clicks, and payment stays disabled until a slot is
        // chosen.
        assertFalse(Appt.find(sheet, "10:30am - 11:00am").hasOnClickListeners());
        assertFalse(pay.hasOnClickListeners());
        // Choosing a slot opens a dialog, which is dismissed before the sheet is checked.
        Appt.tap(host, sheet, "11:00am - 11:30am");
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(pay.hasOnClickListeners());
        assertEquals(R.drawable.rect_blue, shadowOf(Appt.find(sheet, "11:00am - 11:30am").getBackground()).getCreatedFromResId());
        Appt.tap(host, sheet, "12:00pm - 12:30pm");
        ShadowDialog.getLatestDialog().dismiss();
        // Choosing a second slot turns the first back to gray, so only one slot is chosen at a
        // time; the taken slot keeps its filled gray.
        assertEquals(R.drawable.rect_gray, shadowOf(Appt.find(sheet, "11:00am - 11:30am").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rect_blue, shadowOf(Appt.find(sheet, "12:00pm - 12:30pm").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rect_gray_filled, shadowOf(Appt.find(sheet, "10:30am - 11:00am").getBackground()).getCreatedFromResId());

        // The other user books again after this user has chosen a slot; paying is then expected to
        // be refused with a toast.
        Appt.book(host, other, "1", "21000", "4");
        pay.performClick();
        host.waitFor(() -> "This slot is no longer available, please choose another".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the user stays on the dashboard and no booking is recorded for them.
        assertSame(dashboard, host.top());
        assertEquals(2, ((List<?>) other.data.get("appointments")).size());
        assertTrue(((List<?>) Appt.user(host).data.getOrDefault("appointments", List.of())).isEmpty());
    }

    @Test
    public void onlinePaymentIsCappedByProductMaxPaymentAmountAndTheRestGoesByRtgs() throws Exception {
        Activity dashboard = Appt.openAppointments(host, host.signIn());
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Business Numerology");
        View sheet = Appt.sheet(Appt.fragment(dashboard).getChildFragmentManager(), "bottomSheetDialog");
        Spinner country = sheet.findViewById(R.id.spinnerCountry);
        // Country 0 shows the amount split into an online part and an RTGS balance, in Indian
        // digit grouping.
        Appt.shows(host, sheet, "Part 1 Payment", "11,00,000", "Rs 4,00,000");

        // Country 1 costs 25,000, and neither the split labels nor the balance label appear.
        country.setSelection(1);
        Appt.shows(host, sheet, "25,000");
        List<String> texts = Appt.texts(sheet);
        assertFalse(texts.toString(), texts.contains("Part 1 Payment") || texts.contains("Balance through RTGS:"));

        // The cap is set before the country changes so that the new value is read when the sheet
        // recomputes: at 20000, country 2 pays 20,000 online and shows USD 6,000 by RTGS.
        FirebaseRemoteConfig.setValue("product_max_payment_amount", "20000");
        country.setSelection(2);
        Appt.shows(host, sheet, "Part 1 Payment", "20,000", "USD 6,000");
    }

    @Test
    public void paymentPageIsReadFailureFirstThenSuccessThenAborted() throws Exception {
        // Each case gives a page body, the expected result code (0 is RESULT_CANCELED, -1 is
        // RESULT_OK) and the expected message.
        String[][] cases = {
                {"<body>Order AP1-1: Failure</body>", "0", "Transaction Declined!"},
                {"<body>Success? No: Failure</body>", "0", "Transaction Declined!"},
                {"<body>Order AP1-1: Success</body>", "-1", "Transaction Successful!"},
                {"<body>Order AP1-1: Aborted, no payment was taken.</body>", "0", "Transaction Cancelled!"},
                {"<body>Order AP1-1: Pending</body>", "0", "Status Not Known!"},
        };
        // The second case contains both "Success" and "Failure" yet reads as declined, so Failure
        // is checked before Success; a page with neither Failure, Success nor Aborted gives
        // "Status Not Known!".
        for (String[] c : cases) {
            Activity payment = host.start(new Intent(RuntimeEnvironment.getApplication(), CCAvenuePaymentWebViewActivity.class)
                    .putExtra("url", host.server.baseUrl() + "/numerology/appointment/paypal/transactionresponse/AP1-1"));
            Appt.handPage(payment.findViewById(R.id.wevView), c[0]);
            // The page body serves as the assertion message, so a failure names its case.
            assertEquals(c[0], Integer.parseInt(c[1]), shadowOf(payment).getResultCode());
            assertEquals(c[0], c[2], shadowOf(payment).getResultIntent().getStringExtra("resultMessage"));
            host.settle();
            // Each outcome finishes the payment activity after returning its result.
            assertTrue(payment.isFinishing());
        }
    }

    @Test
    public void auditAmountDropsItsRtgsPartForACountryUnderTheCap() throws Exception {
        Activity dashboard = Appt.openAppointments(host, host.signIn());
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Business Numerology");
        FragmentManager fm = Appt.fragment(dashboard).getChildFragmentManager();
        // Reuses the type that the booking sheet was opened with, read from its "DATA" argument,
        // then closes that sheet before opening an AUDIT sheet for the same type.
        AppointmentTypesInfo type = (AppointmentTypesInfo) fm.findFragmentByTag("bottomSheetDialog").getArguments().getSerializable("DATA");
        Appt.back(host, fm, "bottomSheetDialog");
        AppointmentBookingBottomSheetFragment.newInstance("AUDIT", type).show(fm, "auditSheet");
        host.settle();
        View sheet = Appt.sheet(fm, "auditSheet");
        // The audit sheet labels the RTGS part differently from the booking sheet but splits the
        // same amounts.
        Appt.shows(host, sheet, "Part 1 Payment", "11,00,000", "Remaining amount (through RTGS)", "4,00,000");

        ((Spinner) sheet.findViewById(R.id.spinnerCountry)).setSelection(1);
        // Under the cap the audit sheet shows a single payable amount and drops both split labels.
        Appt.shows(host, sheet, "Amount payable", "25,000");
        List<String> texts = Appt.texts(sheet);
        assertFalse(texts.toString(), texts.contains("Part 1 Payment") || texts.contains("Remaining amount (through RTGS)"));
    }

    @Test
    public void bookedTimesAtNoonReadPm() throws Exception {
        // A booking from 11:30 to 12:00 must read 11:30 AM and 12:00 PM, so 12:00 counts as
        // afternoon.
        AppData list = new AppointmentParser().parseApiResponse("", new JSONObject().put("message", "success")
                .put("responseData", new JSONObject().put("appointmentFrom", "11:30").put("appointmentTo", "12:00")).toString(),
                "APPOINTMENT_LIST");
        assertEquals("12:00 PM", ((BookedAppointments) list.getData()).getAppointmentTo());
        assertEquals("11:30 AM", ((BookedAppointments) list.getData()).getAppointmentFrom());
    }
}
