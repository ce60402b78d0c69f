/*
 * Drives the compatibility readings end to end under Robolectric. Each test signs in, taps an item
 * of the dashboard's know-more sheet, fills the form it opens and submits it. It then asks the
 * same server for the same reading directly and compares the answer with what the result screen
 * shows. tapSheetItem and submit move between screens with host.settle and host.waitFor, reply
 * fetches the server's responseData with a token for the signed-in user, and assertShows flattens
 * that reply into lines that must each be a visible text. Every loop pass backs out twice so the
 * dashboard is on top before the next tapSheetItem, which casts the top screen to
 * DashboardActivity.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.controller.fragments.DashboardFragment;
import com.quavodor.modules.dashboard.controller.fragments.KnowMoreBSFragment;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Store;

/**
 * The compatibility readings, each from the dashboard's know-more sheet through its form to its
 * result screen, against the stand-in server: the screen shows what the server answers for the
 * signed-in user and what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class NumerologyCompatibilityTest {

    /**
     * A fresh host for each test, so no screen state carries over from one test to the next.
     */
    private AppHost host;
    /**
     * The store's record of the signed-in user; reply issues its token from this record, so the
     * direct request reads as the same person the app is signed in as.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn();
        // Fetched after signIn so that reply can issue tokens for this same record.
        user = host.server.store.byMobile("9876543210");
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one too, since JUnit still calls @After methods.
        host.stop();
    }

    @Test
    public void relationshipFormsShowTheReadingWithTheGivenPerson() throws Exception {
        // Each row holds a sheet category, an item position and the last path segment of the
        // reading; the third row comes from the other sheet yet fills the same form fields.
        String[][] readings = {{"RELATIONSHIP", "0", "lifepartner"}, {"RELATIONSHIP", "1", "child"},
                {"COMPATIBILITY", "2", "childwithdob"}};
        for (String[] reading : readings) {
            Activity form = tapSheetItem(reading[0], Integer.parseInt(reading[1]));
            type(form, R.id.etCompleteName, "Ravi Kumar");
            type(form, R.id.etPopularName, "Ravi");
            type(form, R.id.etPlaceOfBirth, "Nagpur");
            form.findViewById(R.id.etDateOfBirth).performClick();
            // The date field opens a dialog with its own picker and OK button rather than a
            // DatePickerDialog, so the picker is found by id inside the latest dialog.
            Dialog dateDialog = ShadowDialog.getLatestDialog();
            ((DatePicker) dateDialog.findViewById(R.id.datePicker1)).updateDate(2012, 2, 5);
            dateDialog.findViewById(R.id.actionOk).performClick();
            form.findViewById(R.id.etBirthTime).performClick();
            // The time field opens a standard TimePickerDialog, which is confirmed through its
            // positive button.
            TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            timeDialog.updateTime(14, 30);
            timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // DatePicker months start at 0, so month 2 shows as 03: the field holds day-month-year
            // with two-digit parts, and the time in 24-hour form.
            assertEquals("05-03-2012", text(form, R.id.etDateOfBirth));
            assertEquals("14:30", text(form, R.id.etBirthTime));

            Activity result = submit(form);
            // The direct request carries the same values, with the date turned to year-month-day
            // and joined to the time by a T, plus an id of 0; popular name and place are not sent.
            JSONObject body = new JSONObject().put("completeName", "Ravi Kumar").put("dob", "2012-03-05T14:30").put("id", 0);
            assertShows(result, reply("POST", "/numerology/compatibilitywith/" + reading[2], body));
            // Two backs: result screen to form, then form to dashboard, so the next pass starts
            // from the dashboard.
            host.back();
            host.back();
        }
    }

    @Test
    public void nameAgainstDateOfBirthListsFriendlyNumbersWithTheirLetters() throws Exception {
        // This item opens the result straight away with no form, reading the signed-in user's own
        // name against their date of birth.
        Activity result = tapSheetItem("RELATIONSHIP", 2);
        assertTrue(result instanceof NumerologyResultActivity);
        JSONObject reply = (JSONObject) reply("GET", "/numerology/compatibilitywith/dob", null);
        List<String> texts = AppHost.visibleTexts(result);
        // The two relationship texts span several lines, and each line must be a visible text of
        // its own.
        for (String key : new String[]{"relationshipBetweenPsychicAndNameNo", "relationshipBetweenDestinyAndNameNo"}) {
            for (String line : reply.getString(key).split("\n")) assertTrue(line, texts.contains(line));
        }
        // The suggested numbers and their letters come as JSON arrays written inside strings, so
        // they are parsed again; the two arrays pair up by index.
        JSONArray numbers = new JSONArray(reply.getString("suggestedNameNos"));
        JSONArray letters = new JSONArray(reply.getString("suggestedNameChars"));
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < numbers.length(); i++) {
            // Example: numbers [1, 5] and letters ["A", "E"] build "1 -> A\n5 -> E\n", and trim
            // drops the last newline so the block matches the single text the screen shows.
            lines.append(numbers.get(i)).append(" -> ").append(letters.get(i)).append("\n");
        }
        assertTrue(texts.toString(), texts.contains(lines.toString().trim()));
    }

    @Test
    public void singleInputFormsShowTheReadingOfWhatWasTyped() throws Exception {
        // sheet position, typed text, method and path the reading comes from, body key
        String[][] readings = {
                {"0", "Sun Rise Traders", "POST", "/numerology/compatibilitywith/company", "name"},
                {"3", "Bright Shoes", "POST", "/numerology/compatibilitywith/brand", "name"},
                {"4", "Pune", "POST", "/numerology/compatibilitywith/name", "name"},
                {"5", "Canada", "POST", "/numerology/compatibilitywith/name", "name"},
                {"7", "mh12ab1234", "GET", "/numerology/compatibilitywith/vehicle/MH12AB1234", null},
                {"8", "ravi.k@mail.test", "POST", "/numerology/compatibilitywith/email", "email"}};
        // The vehicle row is typed in lower case but read back from the upper-cased path, so the
        // screen must show the reply for the upper-cased number.
        for (String[] reading : readings) {
            Activity form = tapSheetItem("COMPATIBILITY", Integer.parseInt(reading[0]));
            type(form, R.id.etInputDetail, reading[1]);
            Activity result = submit(form);
            // A null body key means reply writes no body, as every GET row needs.
            JSONObject body = reading[4] == null ? null : new JSONObject().put(reading[4], reading[1]);
            assertShows(result, reply(reading[2], reading[3], body));
            // Back twice, as in the relationship loop, so each row starts from the dashboard.
            host.back();
            host.back();
        }
    }

    @Test
    public void residentialAddressIsReadAgainstThePsychicNumberWhenTemporary() throws Exception {
        Activity form = tapSheetItem("COMPATIBILITY", 1);
        type(form, R.id.etHouseNo, "B-204");
        type(form, R.id.etCompleteAddress, "Lake Road, Pune");
        type(form, R.id.etPincode, "411001");
        // Choosing temporary sends temp as true, which gives the psychic-number heading checked
        // below.
        form.findViewById(R.id.rbTemporary).performClick();
        Activity result = submit(form);
        assertShows(result, reply("POST", "/numerology/compatibilitywith/residentialaddress",
                new JSONObject().put("houseNo", "B-204").put("temp", true)));
        assertTrue(AppHost.visibleTexts(result).contains("Relationship between Your Psychic/Driver No. & Address"));
    }

    @Test
    public void mobileNumberIsReadAndBookAppointmentOpensTheAppointments() throws Exception {
        // This item opens the result directly for the signed-in user's mobile number, so there is
        // no form to fill.
        Activity result = tapSheetItem("COMPATIBILITY", 6);
        // There is no screen change to wait for here, so the test waits until the content text has
        // been filled.
        host.waitFor(() -> text(result, R.id.textContent).length() > 0);
        assertShows(result, reply("GET", "/numerology/compatibilitywith/number/9876543210", null));

        result.findViewById(R.id.book_appointment).performClick();
        // settle hands back the top screen, which must now be the appointments.
        assertTrue(host.settle() instanceof AppointmentActivity);
    }

    @Test
    public void aFormLeftWhileItsReadingIsOnTheWayTakesTheLateReplyQuietly() throws Exception {
        // The fields are filled with setText rather than through the pickers; the form only needs
        // the text in them.
        Activity partner = tapSheetItem("RELATIONSHIP", 0);
        type(partner, R.id.etCompleteName, "Ravi Kumar");
        type(partner, R.id.etPopularName, "Ravi");
        type(partner, R.id.etDateOfBirth, "05-03-2012");
        type(partner, R.id.etBirthTime, "14:30");
        type(partner, R.id.etPlaceOfBirth, "Nagpur");
        // After the first pass the dashboard is on top again, ready for the second tapSheetItem.
        leaveWhileTheReadingIsOnTheWay(partner);

        Activity company = tapSheetItem("COMPATIBILITY", 0);
        type(company, R.id.etInputDetail, "Sun Rise Traders");
        leaveWhileTheReadingIsOnTheWay(company);
    }

    /** Taps the dashboard's know-more card of a category, then the sheet's item; returns the screen it opens. */
    private Activity tapSheetItem(String category, int position) throws Exception {
        // The sheet lives in the dashboard fragment's child fragment manager under the tag
        // bottomSheetDialog, so it is looked up there once settle has let it show.
        DashboardFragment dashboard = ((DashboardActivity) host.top()).getDashboardFragment();
        dashboard.onKnowMoreClick(category);
        host.settle();
        KnowMoreBSFragment sheet = (KnowMoreBSFragment) dashboard.getChildFragmentManager().findFragmentByTag("bottomSheetDialog");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerView);
        // The row is found by adapter position, so it must already be laid out; a position not
        // laid out would give a null holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return host.settle();
    }

    private Activity submit(Activity form) throws Exception {
        form.findViewById(R.id.tvShowResult).performClick();
        // The lambda gives null until the result screen is on top, then the settled screen.
        return host.waitFor(() -> host.top() instanceof NumerologyResultActivity ? host.settle() : null);
    }

    /** Submits the form and leaves it while the request waits on a slow network; then the reply comes in. */
    private void leaveWhileTheReadingIsOnTheWay(Activity form) throws Exception {
        // The application's shared Volley queue; stopping it holds the submitted request until
        // start is called.
        RequestQueue queue = QuavodorApplication.getInstance().getRequestQueue();
        AtomicBoolean answered = new AtomicBoolean();
        // Only a finished request whose URL holds the compatibility path sets the flag; any other
        // request on the queue is ignored.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("/compatibilitywith/")) answered.set(true);
        };
        queue.addRequestEventListener(listener);
        queue.stop();
        form.findViewById(R.id.tvShowResult).performClick();
        // Leaving before the queue restarts makes the reply arrive after the form is gone.
        host.back();
        queue.start();
        // REQUEST_FINISHED fires whether the request succeeded or failed, so this wait ends either
        // way.
        host.waitFor(answered::get);
        // Removed so the listener does not stay on the application's queue after this call.
        queue.removeRequestEventListener(listener);
        // The late reply must neither open a result screen nor take the user off the dashboard.
        assertTrue(host.top() instanceof DashboardActivity);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The server's responseData for the signed-in user, asked directly. */
    private Object reply(String method, String path, JSONObject body) throws Exception {
        // Built straight on HttpURLConnection, apart from the app's queue, so the reading is asked
        // for without going through any screen.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", host.server.store.issueToken(user));
        if (body != null) {
            // Only set when there is a body; with the method already set to POST, the body goes
            // out with it.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one string.
            JSONObject envelope = new JSONObject(in.useDelimiter("\\A").next());
            // A failure envelope stops the test here instead of comparing the screen against an
            // error.
            assertEquals("success", envelope.getString("message"));
            // responseData may be an object, an array or a plain value, so callers cast it.
            return envelope.get("responseData");
        }
    }

    /** Every line of every text in the reply is on the screen, as the screens show lists: without [ ] and quotes. */
    private static void assertShows(Activity screen, Object reply) {
        List<String> expected = new ArrayList<>();
        collect(reply, expected);
        List<String> texts = AppHost.visibleTexts(screen);
        // The message lists all visible texts so that a missing line can be seen against what is
        // shown.
        for (String line : expected) assertTrue(line + " in " + texts, texts.contains(line));
    }

    private static void collect(Object value, List<String> lines) {
        // Walks objects and arrays down to their plain values, so keys and nesting never appear
        // among the expected lines.
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                collect(((JSONObject) value).opt(keys.next()), lines);
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) collect(((JSONArray) value).opt(i), lines);
        } else {
            for (String line : String.valueOf(value).replaceAll("[\\[\\]\"]", "").split("\n")) lines.add(line);
        }
    }
}
