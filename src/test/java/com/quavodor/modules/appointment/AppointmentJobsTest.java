/*
 * Robolectric tests of the appointment module, run as a signed-in user on a 400 by 3000 dp screen.
 * They cover the appointments screen, booking with the calendar and a slot, and company and group
 * audits through the country picker. They also cover payment detail sheets, the payment page,
 * support links, a missing dialer, and parser output fed straight into fragments. setUp clears
 * Appt's caches before building a host and signing in, so every test starts from the dashboard
 * with its own server user. Appt helpers seed server data, tap views by their text, find bottom
 * sheets by tag and wait on the host. Tests read what the app sent back from user.data.
 */
package com.quavodor.modules.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.modules.appointment.controller.activities.GroupAuditPriceDetailActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentBottomSheetFragmentCn;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.appointment.model.parser.AppointmentParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.Store;

/** The appointment jobs as a signed-in user does them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AppointmentJobsTest {

    private AppHost host;
    private Activity dashboard;
    /**
     * The server-side record of the signed-in account, where the app's bookings, audits and
     * payments end up.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        // Cleared before the host is built, so cached data from an earlier test cannot reach this
        // one.
        Appt.forgetCaches();
        host = new AppHost();
        dashboard = host.signIn();
        user = Appt.user(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void appointmentScreenShowsTypesAuditsMyAppointmentAndAuditPayments() throws Exception {
        // Seeds an appointment directly on the server and returns its date in yyyy-MM-dd form,
        // which is reformatted below into the form the row shows.
        String date = Appt.book(host, user, "1", "21000", "1");
        // Posting an audit of 47200 through the app's endpoint gives the payment history its
        // 47200.0 entry.
        Appt.call(host, user, "POST", "/numerology/company/getaudit",
                new JSONObject().put("amount", "47200").put("auditStrengthId", "1"));

        View screen = Appt.openAppointments(host, dashboard).getWindow().getDecorView();

        // Both patterns use the default locale, matching how the row formats the month.
        String day = new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        Appt.shows(host, screen, "MY APPOINTMENTS", "Unconfirmed", "10:00 - 10:30 AM, " + day, "Face To Face",
                "Rs 0 /-", "Rs 21,000 /-", "PAYMENT HISTORY", "0.0", "47200.0",
                "BOOK AN APPOINTMENT", "Personal Appointment", "Consultation with an Expert", "Business Numerology",
                "NUMEROLOGICAL AUDIT", "Price Plan 1", "Price Plan 2",
                "NUMEROLOGICAL AUDIT FOR GROUPS", "Family of up to 4", "Group of up to 10", "Group of up to 25");
        // The section headers must appear in this order in the collected texts: appointments,
        // payment history, booking, audit, group audit.
        List<String> texts = Appt.texts(screen);
        assertTrue(texts.indexOf("MY APPOINTMENTS") < texts.indexOf("PAYMENT HISTORY"));
        assertTrue(texts.indexOf("PAYMENT HISTORY") < texts.indexOf("BOOK AN APPOINTMENT"));
        assertTrue(texts.indexOf("BOOK AN APPOINTMENT") < texts.indexOf("NUMEROLOGICAL AUDIT"));
        assertTrue(texts.indexOf("NUMEROLOGICAL AUDIT") < texts.indexOf("NUMEROLOGICAL AUDIT FOR GROUPS"));
    }

    @Test
    public void bookingPicksADateInTheCalendarAndASlotThenPays() throws Exception {
        Appt.openAppointments(host, dashboard);
        AppointmentFragment fragment = Appt.fragment(dashboard);
        // Tapping the type opens the booking sheet in the fragment's child manager under the tag
        // bottomSheetDialog.
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Personal Appointment");
        FragmentManager fm = fragment.getChildFragmentManager();
        View sheet = Appt.sheet(fm, "bottomSheetDialog");
        Appt.shows(host, sheet, "India", "21,000");

        Appt.tap(host, sheet, "View detail");
        // The detail splits 21,000 at 18% tax: 21000 / 1.18 = 17796.6, shown as 17,797, and 21,000
        // minus that leaves 3,203 of tax.
        Appt.shows(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rs 17,797", "Tax(18%) :", "Rs 3,203",
                "Rs 21,000");
        ShadowDialog.getLatestDialog().findViewById(R.id.actionOk).performClick();

        Appt.tap(host, sheet, "Calendar");
        // The date picker opens in the same child manager under the tag Datepickerdialog.
        DatePickerDialog picker = (DatePickerDialog) fm.findFragmentByTag("Datepickerdialog");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 14);
        Calendar day = null;
        // The selectable days are walked in order, and the first one strictly later than two weeks
        // from now is kept.
        for (Calendar c : picker.getSelectableDays()) if (day == null && c.after(from)) day = c;
        // Choosing the day and pressing the picker's OK sets the booking date; settle lets the
        // slot list follow it.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        host.settle();

        // This slot brings up a dialog with the office note, which is dismissed with OK before
        // proceeding.
        Appt.tap(host, sheet, "10:30am - 11:00am");
        Appt.shows(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Please reach our Pune office 15 minutes before your slot.");
        Appt.tap(host, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        sheet.findViewById(R.id.proceedBookAppointment).performClick();
        // paymentPage returns the payment activity opened by proceeding; its intent carries the
        // access code from the server's reply.
        Activity payment = Appt.paymentPage(host);

        assertEquals("AVSTANDIN0000", payment.getIntent().getStringExtra("accessCode"));
        JSONObject booking = ((List<JSONObject>) user.data.get("appointments")).get(0);
        // The server stored the chosen date, slot id 2 for the 10:30 slot, and a first payment
        // with status 2, and the booking sheet has gone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), booking.getString("appointmentDate"));
        assertEquals("2", booking.getString("appointmentTimeSlotId"));
        assertEquals("2", booking.getJSONArray("payments").getJSONObject(0).getString("paymentStatus"));
        assertNull(Appt.sheet(fm, "bottomSheetDialog"));
    }

    @Test
    public void companyAuditShowsTheBankDetailsOfTheChosenCountryWithSupportLinks() throws Exception {
        Appt.openAppointments(host, dashboard);
        // Price Plan 1 opens the country picker as a new activity on top of the dashboard.
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Price Plan 1");
        Activity countries = host.top();
        ((TextView) countries.findViewById(R.id.searchEdt)).setText("emirates");
        // Typing filters the list, and settle lets the filter apply before a country is tapped.
        host.settle();
        Appt.tap(host, countries.getWindow().getDecorView(), "United Arab Emirates");
        Appt.tap(host, countries.getWindow().getDecorView(), "Continue");

        View sheet = Appt.sheet(((FragmentActivity) countries).getSupportFragmentManager(), "bottomSheetDialog");
        // For the UAE the sheet shows the price in AED with 5% VAT and that country's bank
        // details.
        Appt.shows(host, sheet, "238000 AED", "+5% VAT", "Sample Advisory Services LLC",
                "Emirates NBD", "AE000000000000000000000", "EBILAEAD");
        TextView note = sheet.findViewById(R.id.noteText);
        // Every link in the note is clicked: one must dial and another must open an email chooser.
        for (ClickableSpan link : ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)) {
            link.onClick(note);
        }
        host.settle();
        Intent dial = null, mail = null;
        // Dial comes from ACTION_DIAL, and the mail intent from inside a chooser's EXTRA_INTENT;
        // if either appears twice, the later one wins.
        for (Intent i : host.external) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) dial = i;
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals("tel:5550100200", dial.getDataString());
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Payment Query", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void groupAuditGoesFromItsPricesToTheAuditPayment() throws Exception {
        Appt.openAppointments(host, dashboard);
        // Group audits go through the same country picker and then to a price detail activity.
        Appt.tap(host, dashboard.getWindow().getDecorView(), "View Pricing Details");
        Activity countries = host.top();
        ((TextView) countries.findViewById(R.id.searchEdt)).setText("india");
        host.settle();
        Appt.tap(host, countries.getWindow().getDecorView(), "India");
        Appt.tap(host, countries.getWindow().getDecorView(), "Continue");

        Activity prices = host.top();
        Appt.shows(host, prices.getWindow().getDecorView(), "Charges for Family of up to 4",
                "60 minutes Session", "30000 + Taxes", "60 minutes Doubt Clearing", "10000 + Taxes",
                "Tax will be applicable at the rate of 18%");
        Appt.tap(host, prices.getWindow().getDecorView(), "Proceed to Payment");
        View sheet = Appt.sheet(((FragmentActivity) prices).getSupportFragmentManager(), "bottomSheetDialog");
        // The 47,200 total matches the 30000 session and the 10000 doubt clearing plus 18% tax:
        // 40000 × 1.18 = 47200.
        Appt.shows(host, sheet, "60 minutes session:", "30000 + Taxes", "18 %", "47,200",
                "EXAMPLE ADVISORY CO");
        sheet.findViewById(R.id.proceed).performClick();
        Activity payment = Appt.paymentPage(host);

        assertEquals("AVSTANDIN0000", payment.getIntent().getStringExtra("accessCode"));
        // The server recorded the audit for India at 47200, with a first payment of status 2.
        JSONObject order = ((List<JSONObject>) user.data.get("audits")).get(0);
        assertEquals("India", order.getString("country"));
        assertEquals(47200, order.getLong("amount"));
        assertEquals("2", order.getJSONArray("payments").getJSONObject(0).getString("paymentStatus"));
    }

    @Test
    public void countryPickerSearchesAndGoesOnOnlyWithAChoice() throws Exception {
        Appt.openAppointments(host, dashboard);
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Price Plan 2");
        Activity countries = host.top();
        View screen = countries.getWindow().getDecorView();
        TextView search = countries.findViewById(R.id.searchEdt);

        // A search with no match shows Country not available, while upper-case IND still finds
        // both India and Indonesia.
        search.setText("qqq");
        host.settle();
        assertTrue(Appt.texts(screen).contains("Country not available"));
        search.setText("IND");
        host.settle();
        Appt.shows(host, screen, "India", "Indonesia");
        assertFalse(Appt.texts(screen).contains("Country not available"));
        // Continue with nothing picked keeps the picker on top and opens no sheet.
        Appt.tap(host, screen, "Continue");
        assertSame(countries, host.top());
        assertNull(Appt.sheet(((FragmentActivity) countries).getSupportFragmentManager(), "bottomSheetDialog"));

        // India is picked, then filtered out of view by searching indo, and Continue still opens
        // no sheet, so that choice is not carried through.
        Appt.tap(host, screen, "India");
        search.setText("indo");
        host.settle();
        Appt.tap(host, screen, "Continue");
        assertNull(Appt.sheet(((FragmentActivity) countries).getSupportFragmentManager(), "bottomSheetDialog"));

        Appt.tap(host, screen, "Indonesia");
        Appt.tap(host, screen, "Continue");
        View sheet = Appt.sheet(((FragmentActivity) countries).getSupportFragmentManager(), "bottomSheetDialog");
        // The Indonesia choice opens the sheet with Rs. 5 crores and 18% GST.
        Appt.shows(host, sheet, "Rs. 5 crores", "+18% GST", "SAMPLE ADVISORY PRIVATE LIMITED");
    }

    @Test
    public void myAppointmentAndAuditBookingShowTheirPaymentDetails() throws Exception {
        // The seeded booking of 1500000 with a recorded payment shows as Confirmed; the payment of
        // 400000 leaves 11,00,000 of 15,00,000, written in lakh grouping.
        Appt.book(host, user, "3", "1500000", "4");
        Appt.pay(user, "AP1-1", "UTR00");
        Appt.call(host, user, "POST", "/numerology/company/getaudit",
                new JSONObject().put("amount", "2100").put("auditStrengthId", "1"));
        Appt.openAppointments(host, dashboard);
        View screen = dashboard.getWindow().getDecorView();
        FragmentManager fm = Appt.fragment(dashboard).getChildFragmentManager();
        Appt.shows(host, screen, "Confirmed", "2100.0");

        // row picks the list row holding the given text, so View detail is tapped in that row and
        // not in another.
        Appt.tap(host, Appt.row(screen, "Confirmed"), "View detail");
        Appt.shows(host, Appt.sheet(fm, "bottomSheetDialog"), "Rs 15,00,000 /-", "Rs 11,00,000 /-",
                "RTGS Payment 1-", "Rs 400000 /-", "(Transaction Id - UTR002");
        // The appointment detail lives in the fragment's child manager, while the audit detail
        // below opens in the activity's manager under ViewDetails.
        Appt.back(host, fm, "bottomSheetDialog");

        Appt.tap(host, Appt.row(screen, "2100.0"), "View detail");
        Appt.shows(host, Appt.sheet(((FragmentActivity) dashboard).getSupportFragmentManager(), "ViewDetails"),
                "Booking 1", "Amount :", "2,100", "Amount received :", "0", "Balance :");
    }

    @Test
    public void paidPayPalPageConfirmsTheAppointment() throws Exception {
        Appt.openAppointments(host, dashboard);
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Consultation with an Expert");
        FragmentManager fm = Appt.fragment(dashboard).getChildFragmentManager();
        View sheet = Appt.sheet(fm, "bottomSheetDialog");
        ((Spinner) sheet.findViewById(R.id.spinnerCountry)).setSelection(1);
        ViewGroup strip = sheet.findViewById(R.id.dateOptionsContainer);
        host.waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        host.settle();
        Appt.tap(host, sheet, "10:00am - 10:30am");
        sheet.findViewById(R.id.proceedBookAppointment).performClick();
        Activity payment = Appt.paymentPage(host);
        WebView page = payment.findViewById(R.id.wevView);
        // The payment page loads the transaction-response URL ending with the booking's id AP1-1.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/numerology/appointment/paypal/transactionresponse/AP1-1"));

        // The payment is recorded on the server before the page is handed content reporting
        // success; the app must then return to the dashboard with a success toast.
        Appt.pay(user, "AP1-1", "PAYPAL-");
        Appt.handPage(page, "<head><title>Payment</title></head><body>Order AP1-1: Success</body>");
        host.waitFor(() -> host.top() == dashboard);

        assertEquals("Transaction Successful!", ShadowToast.getTextOfLatestToast());
        assertNull(Appt.sheet(fm, "bottomSheetDialog"));
        View screen = dashboard.getWindow().getDecorView();
        Appt.shows(host, screen, "MY APPOINTMENTS", "Confirmed");
        // The refreshed row shows the booking as Online with its price of USD 150.
        Appt.shows(host, Appt.row(screen, "Confirmed"), "Online", "USD 150 /-");
    }

    @Test
    public void supportPhoneWithoutADialerSaysSoOnBothAuditSheets() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // app must turn that into the An error occured toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers ACTION_DIAL
        Appt.openAppointments(host, dashboard);
        Appt.tap(host, dashboard.getWindow().getDecorView(), "Price Plan 1");
        Activity countries = host.top();
        chooseIndia(countries);
        tapPhone(Appt.sheet(((FragmentActivity) countries).getSupportFragmentManager(), "bottomSheetDialog"));
        assertEquals("An error occured", ShadowToast.getTextOfLatestToast());

        // Reset so the second check can only see a toast raised by the group audit sheet.
        ShadowToast.reset();
        // Back brings the dashboard to the top again before the group audit route starts.
        host.back();
        Appt.tap(host, dashboard.getWindow().getDecorView(), "View Pricing Details");
        chooseIndia(host.top());
        Activity prices = host.top();
        Appt.tap(host, prices.getWindow().getDecorView(), "Proceed to Payment");
        tapPhone(Appt.sheet(((FragmentActivity) prices).getSupportFragmentManager(), "bottomSheetDialog"));
        assertEquals("An error occured", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches india, picks it and continues, which both audit routes need before their sheet
     * appears.
     */
    private void chooseIndia(Activity countries) throws Exception {
        ((TextView) countries.findViewById(R.id.searchEdt)).setText("india");
        host.settle();
        Appt.tap(host, countries.getWindow().getDecorView(), "India");
        Appt.tap(host, countries.getWindow().getDecorView(), "Continue");
    }

    /**
     * Clicks the first clickable span of the sheet's note, the one these tests expect to dial.
     */
    private void tapPhone(View sheet) throws Exception {
        TextView note = sheet.findViewById(R.id.noteText);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        host.settle();
    }

    @Test
    public void groupAuditOfCroresShowsItsPaymentDetail() throws Exception {
        // A hand-built AUDIT_OPTIONS reply with a one-crore option; its additionalDetails is
        // itself a JSON string nested inside the JSON.
        String reply = new JSONObject().put("message", "success").put("responseData", new JSONObject().put("strengthInfo",
                new JSONArray().put(new JSONObject().put("id", "1").put("option", "Group of up to 100, Rs. 1 Crore")
                        .put("amount", "10000000").put("amountInWords", "One crore").put("tax", "18").put("country", "India")
                        .put("additionalDetails", "{\"sessionDur\":\"120\",\"sessionCost\":\"8000000\",\"doubtCost\":\"474576\",\"tax\":\"18\"}")))).toString();
        // The first parsed option is passed as a Serializable extra, so the price detail activity
        // starts directly without the picker.
        Object audit = ((List<?>) new AppointmentParser().parseApiResponse("", reply, "AUDIT_OPTIONS").getData()).get(0);
        Activity prices = host.start(new Intent(RuntimeEnvironment.getApplication(), GroupAuditPriceDetailActivity.class)
                .putExtra("data", (java.io.Serializable) audit));
        Appt.tap(host, prices.getWindow().getDecorView(), "Proceed to Payment");
        View sheet = Appt.sheet(((FragmentActivity) prices).getSupportFragmentManager(), "bottomSheetDialog");
        // View tax detail opens a dialog whose OK must dismiss it.
        Appt.tap(host, sheet, "View tax detail");

        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Appt.shows(host, detail, "Payment detail", "Total amount :");
        Appt.tap(host, detail, "OK");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupAuditsOfOneOrTwoOptionsAreShown() throws Exception {
        Appt.openAppointments(host, dashboard);
        AppointmentParser parser = new AppointmentParser();
        for (String country : new String[]{"India", "UAE"}) {
            JSONArray options = new JSONArray();
            for (String option : new String[]{"Couple of two", "Team of up to 5"}) {
                // Ids come from the array length before the put: 1 for the first option and 2 for
                // the second.
                options.put(new JSONObject().put("id", "" + (options.length() + 1)).put("option", option).put("amount", "1000")
                        .put("tax", "18").put("country", country).put("additionalDetails", "{}"));
            }
            String reply = new JSONObject().put("message", "success")
                    .put("responseData", new JSONObject().put("strengthInfo", options)).toString();
            // Each reply is parsed and fed straight to the fragment's onAPIResponse, India first
            // and then UAE; the options from both must be shown.
            Appt.fragment(dashboard).onAPIResponse(parser.parseApiResponse("", reply, "AUDIT_OPTIONS"), "AUDIT_OPTIONS");
        }
        Appt.shows(host, dashboard.getWindow().getDecorView(), "Couple of two", "Team of up to 5");
    }

    @Test
    public void calendarOkWithoutAMoveTakesTheDayThePickerShowsEvenPastTheSeventhOption() throws Exception {
        Bundle args = new Bundle();
        args.putString("CATEGORY", "APPOINTMENT");
        args.putString("AMOUNT", "21000");
        args.putString("TYPE", "1");
        // The booking sheet is built straight from arguments (category, amount and type) and shown
        // on the dashboard.
        AppointmentBottomSheetFragmentCn cn = AppointmentBottomSheetFragmentCn.newInstance(args);
        cn.show(((FragmentActivity) dashboard).getSupportFragmentManager(), "bottomSheetDialog");
        host.settle();
        View sheet = Appt.sheet(((FragmentActivity) dashboard).getSupportFragmentManager(), "bottomSheetDialog");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 18); // the picker's first day
        // The day is formatted as dd-MMM, the text the matching date option shows.
        String shown = new SimpleDateFormat("dd-MMM").format(first.getTime());
        Appt.tap(host, sheet, "Calendar");
        // Pressing OK without moving the picker must take the picker's own day: option4 shows it
        // with the rect_blue background, and option1 is not marked.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionOk).performClick();
        host.settle();

        assertEquals(shown, ((TextView) sheet.findViewById(R.id.option4)).getText().toString());
        assertEquals(R.drawable.rect_blue, shadowOf(sheet.findViewById(R.id.option4).getBackground()).getCreatedFromResId());
        assertFalse(R.drawable.rect_blue == shadowOf(sheet.findViewById(R.id.option1).getBackground()).getCreatedFromResId());

        // a reply of ten days puts the picker's day ninth, past the seven options
        JSONArray days = new JSONArray();
        Calendar day = (Calendar) first.clone();
        // The ten days start eight before the picker's day, so with that day as d they run from
        // d-8 to d+1, and d is the ninth.
        day.add(Calendar.DAY_OF_MONTH, -8);
        for (int i = 0; i < 10; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            days.put(new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()))
                    .put("availableTimeSlots", new JSONArray()).put("allTimeSlots", new JSONArray()));
        }
        // Handed to the sheet as a CUSTOM_DATES reply, in place of a server call.
        cn.onAPIResponse(new AppointmentParser().parseApiResponse("", new JSONObject().put("message", "success")
                .put("responseData", days).toString(), "CUSTOM_DATES"), "CUSTOM_DATES");
        Appt.tap(host, sheet, "Calendar");
        ShadowDialog.getLatestDialog().findViewById(R.id.actionOk).performClick();
        host.settle();
        // Even with the day ninth in the reply, OK must still show it in option4 and mark it.
        assertEquals(shown, ((TextView) sheet.findViewById(R.id.option4)).getText().toString());
        assertEquals(R.drawable.rect_blue, shadowOf(sheet.findViewById(R.id.option4).getBackground()).getCreatedFromResId());
    }
}
