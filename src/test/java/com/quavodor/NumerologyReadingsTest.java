/*
 * Runs each reading about the signed-in user through the app's screens: a card or a know-more
 * sheet item on the dashboard, sometimes a form, then the result screen. The result screen's
 * visible texts are compared with what the server answers on that reading's path. Every test
 * starts from the dashboard returned by signIn. openFromSheet, dashboardView and tap find and
 * click views by id or by shown text, result serves as the check handed to host.waitFor, and reply
 * asks the server directly. Lists are compared through join, which builds from a JSON array the
 * exact text a screen must show. Each part backs out to the dashboard before the next reading is
 * opened.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.controller.activities.FormDetailsActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.controller.activities.YourselfActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * The readings about the user (know about yourself, its sub-readings, Lo Shu, Vedic, predictions),
 * each from the dashboard of a signed-in user through the app's screens; every result screen must
 * show what the stand-in answers for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class NumerologyReadingsTest {

    /**
     * Used by every helper; a fresh host for each test.
     */
    AppHost host;
    /**
     * The screen returned by signIn; dashboardView searches this screen even while another one is
     * on top.
     */
    Activity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // born on the 19th: a karmic debt, and the digits 1 and 9 repeat
        dashboard = host.signIn("Asha Verma", "9876543210", "1990-07-19");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void yourselfScreenReadsWithAndWithoutDateOfBirth() throws Exception {
        // The form shows the stored date of birth as day-month-year inside spaced parentheses.
        Activity form = openFromSheet(R.id.cvYourself, "Know Yourself");
        assertTrue(form instanceof YourselfActivity);
        assertTrue(AppHost.visibleTexts(form).contains("With Date of Birth ( 19-07-1990 )"));
        form.findViewById(R.id.tvShowResult).performClick();
        // result gives null until the result screen is on top, then that screen once it has
        // settled.
        Activity result = host.waitFor(this::result);
        JSONObject reply = (JSONObject) reply("/numerology/user/knowaboutyourself");
        List<String> texts = AppHost.visibleTexts(result);
        // Each of these fields must appear as a visible text of its own, exactly as the server
        // sends it.
        for (String key : new String[]{"psychicNo", "destinyNo", "nameNo", "rulingPlanet", "luckyDay", "luckyColor",
                "dateBestOption", "dateSecondBestOption", "dateToBeAvoided", "psychicNoDefinition", "destinyNoDefinition"}) {
            assertTrue(key, texts.contains(reply.getString(key)));
        }
        // The relation comes in two lines, which the screen shows as two separate texts.
        String[] relation = reply.getString("relationBetweenPsychicNoAndDestinyNo").split("\n");
        assertTrue(texts.contains(relation[0]) && texts.contains(relation[1]));
        // Lucky years are shown as a single text, joined with a comma and a space.
        assertTrue(texts.contains(join(reply.getJSONArray("luckyYears"), ", ")));

        // Found by its shown text and clicked through its nearest clickable ancestor.
        tap(result.getWindow().getDecorView(), "Know more about yourself");
        // The know-more sheet is a dialog whose texts must hold the psychic number and every
        // characteristic.
        List<String> sheet = AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(sheet.contains(reply.getString("psychicNo")));
        for (int i = 0; i < reply.getJSONArray("characteristics").length(); i++) {
            assertTrue(sheet.contains(reply.getJSONArray("characteristics").getString(i)));
        }
        ShadowDialog.getLatestDialog().dismiss();
        // assertBooksAppointment backs out of the appointments itself, so the next back leaves the
        // result screen for the form.
        assertBooksAppointment(result);

        host.back();
        // Same form, switched to the reading without date of birth, which the server answers on a
        // different path.
        form.findViewById(R.id.rbWithoutDob).performClick();
        form.findViewById(R.id.tvShowResult).performClick();
        result = host.waitFor(this::result);
        texts = AppHost.visibleTexts(result);
        assertTrue(texts.contains("Your Main Characteristics"));
        JSONArray traits = (JSONArray) reply("/numerology/user/knowaboutyourself_without_dob");
        // The first trait carries the user's full name in parentheses, which ties the reading to
        // the signed-in user.
        assertTrue(traits.getString(0).contains("(Asha Verma)"));
        // Traits are shown as one text, with a blank line between each two.
        assertTrue(texts.contains(join(traits, "\n\n")));
        // This variant has no know-more link.
        assertFalse(texts.contains("Know more about yourself"));
    }

    @Test
    public void yourselfSheetReadingsShowTheirReplies() throws Exception {
        List<String> texts = AppHost.visibleTexts(openFromSheet(R.id.cvYourself, "Best Years for Investment"));
        JSONArray years = ((JSONObject) reply("/numerology/user/getbesttimeforinvestment")).getJSONArray("bestYearForInvestment");
        // Investment years are joined with single spaces.
        assertTrue(texts.contains(join(years, " ")));
        host.back();

        Activity result = openFromSheet(R.id.cvYourself, "Lucky Gemstone");
        JSONObject gem = (JSONObject) reply("/numerology/user/luckygemstone");
        // Each gemstone detail is a visible text of its own.
        for (String key : new String[]{"gemstone", "weight", "dayForWearing", "timeForWearing", "wearingFinger", "procedure", "metalToBeUsed"}) {
            assertTrue(key, AppHost.visibleTexts(result).contains(gem.getString(key)));
        }
        assertBooksAppointment(result);
        host.back();

        texts = AppHost.visibleTexts(openFromSheet(R.id.cvYourself, "Karmic Debt"));
        JSONObject karmic = (JSONObject) reply("/numerology/karmicdebt/numbers");
        // Only the first debt entry is compared with the screen.
        JSONObject debt = karmic.getJSONArray("karmicDebtDatas").getJSONObject(0);
        assertTrue(texts.contains(karmic.getString("history")));
        assertTrue(texts.contains(debt.getString("applicableKarmicDebt")) && texts.contains(debt.getString("description")));
        host.back();

        texts = AppHost.visibleTexts(openFromSheet(R.id.cvYourself, "Favourable Alphabet"));
        // The alphabets come as a plain array and are shown joined with a comma and a space.
        assertTrue(texts.contains(join((JSONArray) reply("/numerology/user/getmostfavourablealphabet"), ", ")));
    }

    @Test
    public void colourOfClothesAndFruitsListEachDay() throws Exception {
        Activity result = openFromSheet(R.id.cvYourself, "Colour of Clothes");
        JSONArray cloth = ((JSONObject) reply("/numerology/user/getcolorofclothes")).getJSONArray("clothColors");
        List<String> texts = AppHost.visibleTexts(result);
        for (int i = 0; i < cloth.length(); i++) {
            // In the visible texts each day's heading is followed directly by its colour, so the
            // colour is read from the next position.
            int at = texts.indexOf("For " + cloth.getJSONObject(i).getString("day"));
            assertEquals(texts.toString(), cloth.getJSONObject(i).getString("color"), texts.get(at + 1));
        }
        assertBooksAppointment(result);
        host.back();

        texts = AppHost.visibleTexts(openFromSheet(R.id.cvYourself, "Colour of Fruits"));
        // Only the first day of the fruit reply is checked; its fruits and its vegetables each
        // show as one text joined by newlines.
        JSONObject monday = ((JSONArray) reply("/numerology/user/getluckyfruits")).getJSONObject(0);
        int at = texts.indexOf("For " + monday.getString("day"));
        assertEquals(monday.getString("color"), texts.get(at + 1));
        assertTrue(texts.contains(join(monday.getJSONArray("fruits"), "\n")));
        assertTrue(texts.contains(join(monday.getJSONArray("vegetables"), "\n")));
    }

    @Test
    public void luckyZoneInACityListsTheZones() throws Exception {
        Activity form = openFromSheet(R.id.cvYourself, "Lucky Zone in City");
        assertTrue(form instanceof FormDetailsActivity);
        ((TextView) form.findViewById(R.id.etInputDetail)).setText("Nagpur");
        form.findViewById(R.id.tvShowResult).performClick();
        List<String> texts = AppHost.visibleTexts(host.waitFor(this::result));
        // The city goes in the body, and writing a body makes reply send the request as a POST.
        JSONObject city = new JSONObject().put("city", "Nagpur");
        String zones = join(((JSONObject) reply("/numerology/user/getluckyzone", city)).getJSONArray("luckyZone"), "\n");
        // The zones must name the city, and all of them must show as a single text joined by
        // newlines.
        assertTrue(zones.contains("Nagpur") && texts.contains(zones));
    }

    @Test
    public void loShuGridMarksMissingNumbersAndOpensTheirEffects() throws Exception {
        // The Lo Shu card sits on the dashboard itself, not in a sheet.
        dashboardView(R.id.lo_shu_grid).performClick();
        Activity result = host.waitFor(this::result);
        host.settle();
        JSONObject reply = (JSONObject) reply("/numerology/missingnumber/loshugrid");
        // The three top-row cells, read one after another, must give 492, the top row of the grid.
        assertEquals("492", text(result, R.id.mn_item1, R.id.mn_item2, R.id.mn_item3));
        assertTrue(AppHost.visibleTexts(result).contains(reply.getString("loShuGridIntroduction")));

        JSONObject missing = reply.getJSONArray("missingNumberEffectAndRemedies").getJSONObject(0);
        // cell finds the grid view whose text equals the first missing number.
        TextView cell = cell(result, missing.getString("missingNumber"));
        // The cell of a missing number is drawn in orange.
        assertEquals(ContextCompat.getColor(result, R.color.orange), cell.getCurrentTextColor());
        cell.performClick();
        host.settle();
        List<String> sheet = AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Tapping that cell opens a sheet holding the number's effects and remedies.
        assertTrue(sheet.contains(missing.getJSONArray("effectOfMissingNumber").getString(0)));
        assertTrue(sheet.contains(missing.getJSONArray("remedies").getString(0)));
        ShadowDialog.getLatestDialog().dismiss();

        JSONObject repeated = reply.getJSONArray("repeatedNumberEffects").getJSONObject(0);
        // The first repeated-number view shows the first repeated number of the reply.
        assertEquals(repeated.getString("repeatedNumber"), ((TextView) result.findViewById(R.id.rn_item1)).getText().toString());
        result.findViewById(R.id.rn_item1).performClick();
        host.settle();
        sheet = AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The sheet for a repeated number lists its effects; the second entry is the one checked.
        assertTrue(sheet.contains(repeated.getJSONArray("effects").getString(1)));
    }

    @Test
    public void vedicGridAndPredictionsShowTheirCards() throws Exception {
        dashboardView(R.id.vedicNumero).performClick();
        Activity result = host.waitFor(this::result);
        host.settle();
        JSONObject vedic = (JSONObject) reply("/numerology/missingnumber/vedic");
        List<String> texts = AppHost.visibleTexts(result);
        // Vedic missing numbers are joined with a bare comma, unlike the other lists.
        assertTrue(texts.contains(join(vedic.getJSONArray("vedicMissingNumbers"), ",")));
        assertTrue(texts.contains(vedic.getString("description")));
        assertBooksAppointment(result);
        host.back();

        dashboardView(R.id.yearly_prediction).performClick();
        texts = AppHost.visibleTexts(host.waitFor(this::result));
        JSONArray yearly = (JSONArray) reply("/numerology/prediction/yearly");
        // The first yearly entry has two lines, shown as two texts; the second entry is shown
        // whole.
        assertTrue(texts.contains(yearly.getString(0).split("\n")[0]) && texts.contains(yearly.getString(0).split("\n")[1]));
        assertTrue(texts.contains(yearly.getString(1)));
        host.back();

        // The monthly prediction first opens a sheet to pick a month and a year.
        dashboardView(R.id.monthly_prediction).performClick();
        host.settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Calendar.MONTH starts at 0, so it serves both as the radio child index and as the index
        // into month_array, while the path below adds 1: a MONTH of 0 picks the first button and
        // month 1 in the path. The title check expects the first year button to be the current
        // year.
        Calendar now = Calendar.getInstance();
        ((RadioGroup) sheet.findViewById(R.id.rgMonth)).getChildAt(now.get(Calendar.MONTH)).performClick();
        ((RadioGroup) sheet.findViewById(R.id.rgYear)).getChildAt(0).performClick();
        texts = AppHost.visibleTexts(host.waitFor(this::result));
        String month = result.getResources().getStringArray(R.array.month_array)[now.get(Calendar.MONTH)];
        assertTrue(texts.contains("Prediction for " + month + " " + now.get(Calendar.YEAR)));
        assertTrue(texts.contains(join((JSONArray) reply("/numerology/prediction/personal_month/"
                + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1)), "\n")));
    }

    /** Opens a dashboard know-more card, taps an item of its sheet and lands on the next screen. */
    Activity openFromSheet(int card, String item) throws Exception {
        // Kept so that the wait below ends only once a different screen is on top.
        Activity before = host.top();
        dashboardView(card).performClick();
        host.settle();
        // The sheet is the latest dialog, and its item is tapped by its shown text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        return host.waitFor(() -> host.top() != before ? host.settle() : null);
    }

    /** The result screen, once the app has opened it and it has drawn its reply. */
    Activity result() throws Exception {
        // settle runs only once the result screen is on top, so the screen comes back after it has
        // drawn its reply.
        return host.top() instanceof NumerologyResultActivity ? host.settle() : null;
    }

    void assertBooksAppointment(Activity result) throws Exception {
        result.findViewById(R.id.book_appointment).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof AppointmentActivity));
        // Returns to the result screen so the caller can keep checking it.
        host.back();
    }

    /** A view of the dashboard's list, scrolled into place. */
    View dashboardView(int id) throws Exception {
        RecyclerView list = dashboard.findViewById(R.id.rvDashboard);
        // Scrolls one position at a time until a view with the id is bound, stopping after the
        // last item; if the view never appears the method returns null.
        for (int i = 0; dashboard.findViewById(id) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.settle();
        }
        return dashboard.findViewById(id);
    }

    /** Taps the shown text, as a finger does on the row or button that holds it. */
    void tap(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        host.settle();
    }

    static View find(View view, String text) {
        // Hidden views are skipped with their whole subtrees, so only text a user could see is
        // matched.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Searches depth first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String text(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        // Concatenates the texts of the given views with nothing between them.
        for (int id : ids) text.append(((TextView) activity.findViewById(id)).getText());
        return text.toString();
    }

    /** The Lo Shu cell that shows a number. */
    static TextView cell(Activity activity, String number) {
        int[] cells = {R.id.mn_item1, R.id.mn_item2, R.id.mn_item3, R.id.mn_item4, R.id.mn_item5, R.id.mn_item6,
                R.id.mn_item7, R.id.mn_item8, R.id.mn_item9};
        for (int id : cells) {
            if (text(activity, id).equals(number)) return activity.findViewById(id);
        }
        // Fails the test when no cell shows the number.
        throw new AssertionError("no cell " + number);
    }

    static String join(JSONArray values, String separator) throws Exception {
        StringBuilder joined = new StringBuilder();
        // No separator goes before the first value, and an empty array gives an empty string.
        for (int i = 0; i < values.length(); i++) joined.append(i > 0 ? separator : "").append(values.getString(i));
        return joined.toString();
    }

    /** What the stand-in answers the signed-in user on a path: the reply that the screen shows. */
    Object reply(String path) throws Exception {
        return reply(path, null);
    }

    Object reply(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        // The token is issued for the store's first user.
        http.setRequestProperty("Authorization", host.server.store.issueToken(host.server.store.users.get(0)));
        if (body != null) {
            // Setting doOutput and writing a body turns HttpURLConnection's default GET into a
            // POST.
            http.setDoOutput(true);
            http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            // Reads the whole body and returns responseData without checking the envelope's
            // message.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).get("responseData");
        }
    }
}
