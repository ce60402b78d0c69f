/*
 * Robolectric tests that sign in through AppHost and drive DashboardActivity the way a user would:
 * bottom tabs, home cards, sheets, the calculator, deep links, prompts and drawer items. Every
 * step that depends on async work or a new screen polls with host.waitFor, through the helpers
 * await, tab and prompt, until the expected activity, fragment or dialog appears. reply fetches
 * the server's answer with the stored login token, so the expected text comes from the same source
 * the screen used. Static fields on DashboardApi and the shadow package manager's version name set
 * up the update prompt. The tall screen qualifier lets more of the home list be laid out at once,
 * which card and openCalculator need.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.WebViewActivity;
import com.quavodor.application.constants.CommonConstants;
import com.quavodor.modules.app_init_auth.controller.DisclaimerActivity;
import com.quavodor.modules.app_init_auth.controller.PickCountryActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.askquestions.controller.activities.AskAQuestionActivity;
import com.quavodor.modules.books.controller.BooksFragment;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.controller.fragments.DashboardFragment;
import com.quavodor.modules.dashboard.controller.fragments.KnowAboutOtherFragment;
import com.quavodor.modules.numerology.controller.activities.FormDetailsActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.profile.fragment.ProfileFragment;
import com.quavodor.modules.videos.controller.activities.VideoPlayerActivity;
import com.quavodor.modules.videos.fragment.DashboardVideoFragment;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import backend.DashboardApi;

/** The dashboard's jobs, from a logged-in user's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class DashboardJobsTest {

    /**
     * A new host and dashboard are created for each test in setUp, so no screen state is shared
     * between tests.
     */
    private AppHost host;
    private DashboardActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // signIn returns the first screen after login, which for this user is the dashboard.
        home = (DashboardActivity) host.signIn();
    }

    @After
    public void tearDown() throws Exception {
        host.settle(); // the last screen's requests are answered before the server stops
        host.stop();
    }

    @Test
    public void bottomNavigationSwitchesTabsAndBackGoesHomeThenExits() throws Exception {
        // Tab ids and the fragments they should show are paired by index.
        int[] tabs = {R.id.menu_appointment, R.id.menu_video, R.id.menu_me, R.id.menu_books};
        Class<?>[] shown = {AppointmentFragment.class, DashboardVideoFragment.class, ProfileFragment.class, BooksFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            tab(home, shown[i]);
        }
        // Back from any tab returns to the home fragment rather than to the previous tab.
        host.back();
        tab(home, DashboardFragment.class);

        // The first back on home only shows a toast, and the looper is idled so the toast is
        // posted. The second back then finishes the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterTheCalculatorHomeAndBackShowHomeAlone() throws Exception {
        // Each round opens the calculator and moves to videos. Even rounds leave by tapping Home
        // and odd rounds by pressing back, and either way only home must remain.
        for (int round = 0; round < 4; round++) {
            openCalculator(host, home);
            home.findViewById(R.id.menu_video).performClick();
            tab(home, DashboardVideoFragment.class);
            if (round % 2 == 0) home.findViewById(R.id.menu_home).performClick();
            else host.back();
            assertHomeAlone();
        }
        // Back pressed straight from the calculator must also leave home alone.
        openCalculator(host, home);
        host.back();
        assertHomeAlone();
    }

    private void assertHomeAlone() throws Exception {
        // The host settles first so that pending fragment transactions are committed before
        // counting.
        host.settle();
        List<Fragment> shown = new ArrayList<>();
        // Only added fragments in the tab container are counted: exactly one, the home fragment,
        // with an empty back stack.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.getId() == R.id.container) shown.add(fragment);
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof DashboardFragment);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void linksOpenTheBookingTabAndTheQuestions() throws Exception {
        // Each link starts a new dashboard. One path opens the booking tab and the other opens the
        // question screen.
        host.start(dashboard().setData(Uri.parse("https://app.numbers-app.example/openBookAppointment")));
        tab((DashboardActivity) host.top(), AppointmentFragment.class);
        host.start(dashboard().setData(Uri.parse("https://app.numbers-app.example/openAskYourQuestion")));
        await(AskAQuestionActivity.class);
    }

    @Test
    public void homeShowsGreetingPredictionVideosAndCards() throws Exception {
        // The expected prediction lines come from the server's reply, split on the newlines that
        // reply joins them with.
        String[] prediction = reply("/numerology/prediction/daily").split("\n");
        // The test waits until every prediction line is on screen. The first visible text is then
        // the greeting built from the profile name.
        List<String> texts = host.waitFor(() -> {
            List<String> shown = AppHost.visibleTexts(home);
            return shown.containsAll(Arrays.asList(prediction)) ? shown : null;
        });
        assertEquals("Hi Asha Verma,", texts.get(0));
        assertTrue(texts.containsAll(Arrays.asList("Relationship", "Compatibility", "Yourself", "Lo Shu Grid",
                "Vedic Numerology", "Book Appointment")));

        // The video list fills in asynchronously, so the test polls until it has a child to click.
        RecyclerView videos = host.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.popular_video_rv);
            return list.getChildCount() > 0 ? list : null;
        });
        videos.getChildAt(0).performClick();
        assertNotNull(await(VideoPlayerActivity.class).getIntent().getStringExtra("VIDEO_ID"));
        host.back();

        home.findViewById(R.id.lo_shu_grid).performClick();
        // Lo Shu Grid opens the reading with sub-category 20, and Vedic Numerology opens it with
        // 21.
        assertEquals(20, await(NumerologyResultActivity.class).getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
        host.back();
        home.findViewById(R.id.vedicNumero).performClick();
        assertEquals(21, await(NumerologyResultActivity.class).getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
        host.back();
        home.findViewById(R.id.askAQuestion).performClick();
        await(AskAQuestionActivity.class);
        host.back();
        // The card at position 5 has a booking button that switches to the appointment tab.
        card(5).findViewById(R.id.btn_book_appointment).performClick();
        tab(home, AppointmentFragment.class);
    }

    @Test
    public void knowMoreSheetShowsEachGridAndACellOpensItsForm() throws Exception {
        // Cards and the string arrays naming their grid cells are paired by index.
        int[] cards = {R.id.cvRelationship, R.id.cvCompatability, R.id.cvYourself};
        int[] names = {R.array.your_relationships, R.array.compatability, R.array.yourself};
        Dialog sheet = null;
        for (int i = 0; i < cards.length; i++) {
            // The previous sheet is dismissed so that getLatestDialog returns the one just opened.
            if (sheet != null) sheet.dismiss();
            home.findViewById(cards[i]).performClick();
            host.settle();
            sheet = ShadowDialog.getLatestDialog();
            RecyclerView grid = sheet.findViewById(R.id.recyclerView);
            String[] expected = home.getResources().getStringArray(names[i]);
            // Each grid has one cell per name in its array, and its first cell shows a drawable
            // icon.
            assertEquals(expected.length, grid.getAdapter().getItemCount());
            assertTrue(AppHost.visibleTexts(sheet.getWindow().getDecorView()).contains(expected[0]));
            assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ivIcon)).getDrawable());
        }
        // YOURSELF's last cell, "Lucky Zone in City", asks for the city on a form
        ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getChildAt(7).performClick();
        // That cell opens the form with sub-category 19.
        assertEquals(19, await(FormDetailsActivity.class).getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
    }

    @Test
    public void knowAboutOthersCalculatesAndKnowMoreOpensTheReading() throws Exception {
        View form = openCalculator(host, home);
        ((TextView) form.findViewById(R.id.ed_full_name)).setText("Ravi Kumar");
        // The confirmed date is written day-month-year with two-digit fields, so 9 March 1985
        // becomes "09-03-1985".
        pickDate(form, 1985, Calendar.MARCH, 9);
        assertEquals("09-03-1985", ((TextView) form.findViewById(R.id.ed_dob)).getText().toString());

        form.findViewById(R.id.tv_country_code).performClick();
        // The country picker is searched by name. performItemClick is given a null view, since
        // only the position is used to pick the country.
        ListView countries = await(PickCountryActivity.class).findViewById(R.id.countriesListView);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("United Arab Emirates".equals(countries.getItemAtPosition(i))) countries.performItemClick(null, i, i);
        }
        // Picking a country returns to the dashboard, and the form shows that country's dialing
        // code.
        await(DashboardActivity.class);
        assertEquals("+971", ((TextView) form.findViewById(R.id.tv_country_code)).getText().toString());

        ((TextView) form.findViewById(R.id.ed_number)).setText("501234567");
        ((CheckBox) form.findViewById(R.id.cb_privacy)).setChecked(true);
        form.findViewById(R.id.rl_submit).performClick();
        // The result appears as a dialog fragment tagged "result", and the test polls until its
        // dialog exists.
        AlertDialog result = host.waitFor(() -> {
            DialogFragment shown = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("result");
            return shown == null ? null : (AlertDialog) shown.getDialog();
        });
        String message = ((TextView) result.findViewById(android.R.id.message)).getText().toString();
        // The numbers follow from the entered date. The psychic number is the day, 9, and the
        // destiny number sums all the digits, 0+9+0+3+1+9+8+5=35, then 3+5=8.
        assertTrue(message, message.startsWith("Psychic number: 9\nDestiny number: 8\nName number: 6"));
        // The spinner is hidden once the result is shown.
        assertEquals(View.GONE, form.findViewById(R.id.progress_bar).getVisibility());

        // Know More opens the reading with sub-category 12 and the entered name, and that screen
        // shows all three numbers.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity reading = await(NumerologyResultActivity.class);
        assertEquals(12, reading.getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
        assertEquals("Ravi Kumar", reading.getIntent().getStringExtra("name"));
        assertTrue(AppHost.visibleTexts(reading).containsAll(Arrays.asList("9", "8", "6")));
    }

    @Test
    public void monthlyPredictionOpensTheMonthAskedAndYearlyCardTheYear() throws Exception {
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        home.findViewById(R.id.monthly_prediction).performClick();
        host.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioGroup) sheet.findViewById(R.id.rgMonth)).getChildAt(2).performClick();
        ((RadioGroup) sheet.findViewById(R.id.rgYear)).getChildAt(1).performClick();
        Activity result = await(NumerologyResultActivity.class);
        assertEquals(22, result.getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
        assertEquals(3, result.getIntent().getIntExtra("MONTH", -1));
        assertEquals(nextYear, result.getIntent().getIntExtra("YEAR", -1));
        // The expected text comes from the month's prediction path for that year and month.
        String monthly = reply("/numerology/prediction/personal_month/" + nextYear + "/3");
        host.waitFor(() -> AppHost.visibleTexts(result).contains(monthly));
        host.back();

        home.findViewById(R.id.yearly_prediction).performClick();
        // The yearly card opens the reading with sub-category 23.
        assertEquals(23, await(NumerologyResultActivity.class).getIntent().getIntExtra("SUB_CATEGORY_TYPE", -1));
    }

    @Test
    public void ratePromptAndForcedUpdatePromptOpenTheStore() throws Exception {
        // A RATING notification extra makes the dashboard show the rate prompt.
        host.start(dashboard().putExtra("notificationType", "RATING"));
        AlertDialog rate = prompt(host);
        assertTrue(AppHost.visibleTexts(rate.getWindow().getDecorView()).contains("Enjoying the app?"));
        // Its positive button opens the store page, which is recorded in host.external, and closes
        // the prompt.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("market://details?id=com.quavodor", host.external.get(0).getDataString());
        assertFalse(rate.isShowing());

        // The installed version 1.0 is older than the server's 1.1 with force set, so the update
        // prompt appears and cannot be cancelled.
        installedVersion("1.0");
        DashboardApi.androidVersion = "1.1";
        DashboardApi.forceUpdateAndroid = true;
        host.start(dashboard());
        AlertDialog update = prompt(host);
        assertFalse(((DialogFragment) ((DashboardActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("result")).isCancelable());
        assertTrue(AppHost.visibleTexts(update.getWindow().getDecorView()).contains("Update required"));
        // The list is cleared so that entry 0 is the store intent from this tap.
        host.external.clear();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("market://details?id=com.quavodor", host.external.get(0).getDataString());
        // A forced update keeps the prompt showing after the store opens.
        assertTrue(update.isShowing());
    }

    @Test
    public void drawerOpensTheSitePagesTheDisclaimerAndTheStore() throws Exception {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // About opens the web screen with its page address in the webUrl extra.
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals("https://www.numerology-portal.example/about", await(WebViewActivity.class).getIntent().getStringExtra("webUrl"));
        host.back();
        drawer.getMenu().performIdentifierAction(R.id.nav_disclaimer, 0);
        Activity disclaimer = await(DisclaimerActivity.class);
        assertTrue(AppHost.visibleTexts(disclaimer).contains(disclaimer.getString(R.string.disclaimer_text)));
        host.back();
        drawer.getMenu().performIdentifierAction(R.id.nav_rate_app_on_store, 0);
        host.settle();
        // Rate opens the store page through host.external, just as the prompts do.
        assertEquals("market://details?id=com.quavodor", host.external.get(0).getDataString());

        // the calculator screen has a drawer of its own
        View form = openCalculator(host, home);
        ((NavigationView) form.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_t_n_c, 0);
        // The calculator's own drawer opens the terms page in the same web screen.
        assertEquals("https://www.site.example/terms-and-conditions",
                await(WebViewActivity.class).getIntent().getStringExtra("webUrl"));
    }

    private Intent dashboard() {
        return new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
    }

    private <T extends Activity> T await(Class<T> type) throws Exception {
        // This polls until the host's top activity is of the given type, then returns it cast to
        // that type.
        return host.waitFor(() -> type.isInstance(host.top()) ? type.cast(host.top()) : null);
    }

    /** Waits until the host's tab container shows a fragment of the type. */
    private Fragment tab(DashboardActivity activity, Class<?> type) throws Exception {
        // This returns the fragment only once the container shows the wanted type.
        return host.waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(shown) ? shown : null;
        });
    }

    /** The home card at a position of the list. */
    private View card(int position) {
        RecyclerView cards = home.findViewById(R.id.rvDashboard);
        // findViewHolderForAdapterPosition returns null for cards that are not laid out, so this
        // relies on the tall screen.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the calculator card; returns the calculator form's view. */
    static View openCalculator(AppHost host, DashboardActivity home) throws Exception {
        RecyclerView cards = home.findViewById(R.id.rvDashboard);
        // The button on the card at position 1 opens the calculator in the tab container. The test
        // waits for its view to exist.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_book_appointment).performClick();
        return host.waitFor(() -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof KnowAboutOtherFragment ? shown.getView() : null;
        });
    }

    /** Opens the calculator's date dialog, turns the picker to the date and confirms it. */
    static void pickDate(View form, int year, int month, int day) {
        form.findViewById(R.id.rl_calender).performClick();
        // The picker dialog is the latest one shown. Confirming it writes the date into the form.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        picker.findViewById(R.id.actionOk).performClick();
    }

    /** The rate or update prompt once the top dashboard shows it. */
    static AlertDialog prompt(AppHost host) throws Exception {
        // The dialog fragment may be added before its dialog exists, so both must be present
        // before the dialog is returned.
        return host.waitFor(() -> {
            DialogFragment shown = (DialogFragment) ((DashboardActivity) host.top()).getSupportFragmentManager()
                    .findFragmentByTag("result");
            return shown == null || shown.getDialog() == null ? null : (AlertDialog) shown.getDialog();
        });
    }

    static void installedVersion(String versionName) {
        // This changes the version name the app reads for its own package, which the update prompt
        // compares with the server's version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quavodor").versionName = versionName;
    }

    /** The stand-in's reply to the signed-in user's GET: responseData's strings, one a line. */
    static String reply(String path) throws Exception {
        // A plain GET is sent with the raw login token as the Authorization header, matching what
        // the app sends.
        HttpURLConnection http = (HttpURLConnection) new URL(CommonConstants.MN_DOMAIN_NAME + path).openConnection();
        http.setRequestProperty("Authorization", QuavodorApplication.getInstance().getProfileData().getLoginToken());
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token. responseData must be a JSON
            // array of strings.
            JSONArray lines = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("responseData");
            StringBuilder text = new StringBuilder();
            // Entries are joined with newlines and no trailing newline, so split("\n") gives them
            // back.
            for (int i = 0; i < lines.length(); i++) text.append(i == 0 ? "" : "\n").append(lines.getString(i));
            return text.toString();
        }
    }
}
