/*
 * Checks the dashboard's rules by driving its screens against the stub server and reading toasts,
 * fragments and views. Each test works either on the dashboard the host signed in to or on a fresh
 * one started after the server's data was changed, so that screen's first requests see the change.
 * The update test restarts the dashboard once per version case, the form tests click submit after
 * each field change, and the failure test makes two requests fail and inspects the cards.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.DashboardApi;
import backend.StubServer;

/** The rules the dashboard's jobs rest on: the update check, the calculator's and the month picker's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class DashboardRulesTest {

    private AppHost host;
    private DashboardActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        home = (DashboardActivity) host.signIn();
    }

    @After
    public void tearDown() throws Exception {
        host.settle(); // the last screen's requests are answered before the server stops
        host.stop();
    }

    @Test
    public void updatePromptOnlyWhenTheServerForcesANewerVersion() throws Exception {
        DashboardJobsTest.installedVersion("1.2.0");
        // Only the first line of the stubbed daily prediction is kept, as the text the screen
        // shows once its prediction has arrived.
        String prediction = DashboardJobsTest.reply("/numerology/prediction/daily").split("\n")[0];
        // Each case is the server version, the force flag and whether a prompt is expected, all
        // against installed 1.2.0. Versions compare part by part as numbers, so 1.10 is newer
        // because 10 > 2, even though it sorts before 1.2 as text. 1.2 is equal and 1.1.9 is
        // older, so neither prompts, and 1.3 is newer but not forced.
        Object[][] cases = {{"1.2", true, false}, {"1.10", true, true}, {"1.1.9", true, false}, {"1.3", false, false},
                {"1.2.1", true, true}};
        for (Object[] c : cases) {
            DashboardApi.androidVersion = (String) c[0];
            DashboardApi.forceUpdateAndroid = (Boolean) c[1];
            DashboardActivity screen = (DashboardActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                    DashboardActivity.class));
            // the version is asked before the home's prediction: once that shows, the answer is in
            host.waitFor(() -> AppHost.visibleTexts(screen).contains(prediction));
            host.settle();
            // The prompt counts as shown when a fragment tagged result is attached; the message
            // names the failing case.
            assertEquals(c[0] + " " + c[1], c[2], screen.getSupportFragmentManager().findFragmentByTag("result") != null);
        }
    }

    @Test
    public void calculatorChecksEachFieldInTurnAndShowsTheServersRefusal() throws Exception {
        View form = DashboardJobsTest.openCalculator(host, home);
        TextView name = form.findViewById(R.id.ed_full_name);
        TextView number = form.findViewById(R.id.ed_number);
        TextView code = form.findViewById(R.id.tv_country_code);
        View submit = form.findViewById(R.id.rl_submit);

        // Submit checks one field at a time in this order, so each click shows only the first
        // failing check's toast.
        submit.performClick();
        assertEquals("Enter full name.", ShadowToast.getTextOfLatestToast());
        name.setText("Meera Das");
        submit.performClick();
        assertEquals("Enter DOB.", ShadowToast.getTextOfLatestToast());
        DashboardJobsTest.pickDate(form, 1992, Calendar.NOVEMBER, 23);
        // A leading zero is refused as it is typed, so the field stays empty.
        number.setText("0");
        assertEquals("", number.getText().toString());
        number.setText("98765432");
        submit.performClick();
        assertEquals("Enter correct mobile number.", ShadowToast.getTextOfLatestToast());
        number.setText("987654321");
        code.setText("");
        submit.performClick();
        // The click leaves the blank code as +91, and under that code nine digits fall short of
        // the ten required.
        assertEquals("Enter 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("+91", code.getText().toString());
        // Under +971 the same nine digits pass, so the next check, the policy box, is reached.
        code.setText("+971");
        submit.performClick();
        assertEquals("Accept the privacy policy.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) form.findViewById(R.id.cb_privacy)).setChecked(true);
        // This name passes the form's checks but the server refuses it; its message appears as a
        // toast and nothing is left loading.
        name.setText("- -");
        submit.performClick();
        host.waitFor(() -> "Enter a valid name and date of birth".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.findViewById(R.id.progress_bar).getVisibility());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("result"));
    }

    @Test
    public void monthlyPredictionNeedsAMonthAndNoPastMonthOfThisYear() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so this is the 1-based month, while the month group's
        // children start with January at index 0.
        int month = now.get(Calendar.MONTH) + 1;
        home.findViewById(R.id.monthly_prediction).performClick();
        host.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RadioGroup months = sheet.findViewById(R.id.rgMonth);
        RadioButton thisYear = (RadioButton) ((RadioGroup) sheet.findViewById(R.id.rgYear)).getChildAt(0);

        thisYear.performClick();
        assertEquals("Please select a month", ShadowToast.getTextOfLatestToast());
        assertFalse(thisYear.isChecked());
        // January has no earlier month this year, so the past-month case is tried only from
        // February on. In March, index 1 (February) is refused and index 2 (March) is accepted.
        if (month > 1) {
            months.getChildAt(month - 2).performClick();
            thisYear.performClick();
            assertEquals("Month can't be less than current month", ShadowToast.getTextOfLatestToast());
        }
        months.getChildAt(month - 1).performClick();
        thisYear.performClick();
        // The supplier yields null until the result screen is on top, and then yields that screen.
        Activity result = host.waitFor(() -> host.top() instanceof NumerologyResultActivity ? host.top() : null);
        assertEquals(now.get(Calendar.YEAR), result.getIntent().getIntExtra("YEAR", -1));
        assertEquals(month, result.getIntent().getIntExtra("MONTH", -1));
    }

    @Test
    public void predictionAndVideosRefusedByTheServerShowTheMessageAndFailedCards() throws Exception {
        // The stored user loses the birth date, so the dashboard is expected to show the
        // add-your-birth-date toast instead of a prediction.
        host.server.store.users.get(0).dateOfBirth = null;
        // Only the first popular-videos request fails, with code 0 and the message expected as a
        // toast.
        host.server.onFirst("GET", "/numerology/video/popular", call -> StubServer.fail(0, "No videos yet"));
        DashboardActivity screen = (DashboardActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                DashboardActivity.class));
        host.waitFor(() -> ShadowToast.showedToast("Add your date of birth to your profile"));
        host.waitFor(() -> ShadowToast.showedToast("No videos yet"));
        host.settle();
        assertFalse(String.join("|", AppHost.visibleTexts(screen)).contains("personal day"));
        RecyclerView cards = screen.findViewById(R.id.rvDashboard);
        // The daily card at position 0 hides its loader but keeps its space; the videos card at
        // position 4 removes its loader.
        assertEquals(View.INVISIBLE, cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.dailyPredLoader).getVisibility());
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.popularVideosLoader).getVisibility());
    }
}
