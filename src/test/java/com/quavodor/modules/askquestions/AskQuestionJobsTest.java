/*
 * Drives the ask-a-question flow from the dashboard's ask button through the category grid,
 * question sheet, country sheet, review and payment screens, under Robolectric against the app's
 * test server. Each test builds a fresh AppHost and an AskScreens helper that shares it, and
 * tearDown stops that host. The tests check what a person would see (visible texts, toasts, the
 * screen on top), the intents passed between screens, the questions the server stored for the
 * signed-in user and the saved profile. Replies come asynchronously, so every check that depends
 * on one polls through host.waitFor.
 */
package com.quavodor.modules.askquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.modules.askquestions.controller.activities.AskAQuestionActivity;
import com.quavodor.modules.askquestions.controller.activities.ReviewQuestionActivity;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The jobs of "ask a question", from the dashboard's ask button on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AskQuestionJobsTest {

    /**
     * Used for the sheet listing, the row lookup and the review text, so all three must match the
     * server's question text exactly.
     */
    static final String PARTNER_QUESTION = "Is my partner a good match for me?";

    AppHost host;
    AskScreens screens;

    /**
     * screens is built on this same host, so its waits, taps and user lookups go through the same
     * server as the test's own checks.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        screens = new AskScreens(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void categoriesShowTheTextTheCategoriesWithIconsAndBrowseAll() throws Exception {
        // assertEquals on the whole list checks the order of the texts as well as their presence,
        // so a text that is missing, added or moved fails the test.
        Activity ask = screens.openAsk();
        assertEquals(Arrays.asList("Ask a Question", "Ask our numerologist one question and get a personal answer "
                        + "worked out from your date, time and place of birth.", "Select a category",
                "Tap on a category below to explore questions you can ask", "Career", "Relationships", "Health",
                "Money", "OR", "Browse all questions"), AppHost.visibleTexts(ask));
        RecyclerView grid = ask.findViewById(R.id.recyclerView);
        // Icons arrive after the grid's rows are shown; returning false keeps waitFor polling
        // until every one of the four category rows holds a bitmap drawable.
        host.waitFor(() -> {
            for (String name : new String[]{"Career", "Relationships", "Health", "Money"}) {
                ImageView icon = AskScreens.row(grid, name).findViewById(R.id.iconView);
                if (!(icon.getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
    }

    @Test
    public void questionsOfACategoryOrAllOfThem() throws Exception {
        Activity ask = screens.openAsk();
        View sheet = screens.openSheet(ask, "Career");
        assertEquals(Arrays.asList("Category - Career", "When will I get a new job?",
                "Which of these job offers suits me best?"), AskScreens.texts(sheet));

        ((DialogFragment) ((FragmentActivity) ask).getSupportFragmentManager().findFragmentByTag("bottomSheetDialog")).dismiss();
        // The Career sheet is dismissed first so that the lookup by the "bottomSheetDialog" tag
        // finds the new sheet and not the old one.
        sheet = screens.openSheet(ask, "Browse all questions");
        assertEquals(Arrays.asList("Category - All Questions", "When will I get a new job?",
                "Which of these job offers suits me best?", PARTNER_QUESTION, "When will I get married?",
                "Which months of this year need care for my health?",
                "In which of these cities should I buy property?"), AskScreens.texts(sheet));
    }

    @Test
    public void theCountryChosenGivesThePriceOnTheReview() throws Exception {
        Activity review = screens.review("Relationships", PARTNER_QUESTION, "United States");
        List<String> texts = AppHost.visibleTexts(review);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(PARTNER_QUESTION, "USD 60")));
        // The review gets the chosen question's id in its ID extra; 201 is the id of the partner
        // question here.
        assertEquals(201, review.getIntent().getIntExtra("ID", 0));
    }

    /**
     * Recreates the activity while the country sheet is up, then checks that the restored sheet
     * still starts the review with question 201 and the country picked after the turn.
     */
    @Test
    public void aCountryPickedAfterTheScreenTurnsStillOpensTheReview() throws Exception {
        screens.signIn();
        ActivityController<AskAQuestionActivity> ask = Robolectric.buildActivity(AskAQuestionActivity.class).setup();
        host.waitFor(() -> AskScreens.texts(ask.get().findViewById(R.id.recyclerView)).contains("Relationships"));
        View sheet = screens.openSheet(ask.get(), "Relationships");
        AskScreens.row(sheet.findViewById(R.id.recyclerView), PARTNER_QUESTION).performClick();
        // This first wait makes sure the sheet is showing before recreate, so the second wait
        // below finds the sheet restored after the configuration change.
        countries(ask.get());
        ask.recreate();
        View countries = countries(ask.get());
        Spinner spinner = countries.findViewById(R.id.selectCountrySpnr);
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("India".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        host.settle();
        countries.findViewById(R.id.actionTv).performClick();
        // Reads the intent the app started instead of waiting for the screen; the null check makes
        // a missing start fail the assertion rather than throw.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReviewQuestionActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        assertEquals(201, started.getIntExtra("ID", 0));
        assertEquals("IN", ((AvailableCountryModel) started.getSerializableExtra("country")).getCountryCode());
    }

    private View countries(Activity ask) throws Exception {
        // Returns null until the country sheet's dialog exists and its action button is shown,
        // which keeps waitFor retrying.
        return host.waitFor(() -> {
            View v = screens.sheetView(ask, "CountrySelectionBottomSheetFragment");
            return v != null && v.findViewById(R.id.actionTv).isShown() ? v : null;
        });
    }

    @Test
    public void reviewAndSubmitOpensThePaymentWithTheOrder() throws Exception {
        // India's review prefills the profile's birth details day-first (15-07-1990, 06:30, Pune)
        // and shows the India price as Rs 2100.
        Activity review = screens.review("Relationships", PARTNER_QUESTION, "India");
        List<String> texts = AppHost.visibleTexts(review);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(PARTNER_QUESTION, "Partner's name",
                "Partner's date of birth", "15-07-1990", "06:30", "Pune", "Rs 2100")));
        // Rows 1 and 4 of the review are the partner's name field and the comment row; the values
        // typed there must reach the server's stored question.
        AskScreens.type(review, 1, R.id.textField, "Ravi");
        AskScreens.type(review, 4, R.id.comment, "We met in 2019");
        Activity pay = screens.proceed(review);

        // The server's first stored question holds the typed answer, the comment and the order
        // amount 2100, and the payment screen received a non-empty encRequest and accessCode.
        JSONObject asked = screens.asked().get(0);
        assertEquals("Ravi", asked.getJSONArray("answers").getJSONObject(0).getString("value"));
        assertEquals("We met in 2019", asked.getString("comments"));
        assertEquals("2100", asked.getJSONObject("order").getString("amount"));
        assertFalse(pay.getIntent().getStringExtra("encRequest").isEmpty());
        assertFalse(pay.getIntent().getStringExtra("accessCode").isEmpty());
        // the details entered are kept in the profile, the date still year-first
        assertEquals("1990-07-15", QuavodorApplication.getInstance().getProfileData().getDateOfBirth());
    }

    @Test
    public void paymentResultUnpaidStaysAndPaidClosesTheReview() throws Exception {
        Activity review = screens.review("Career", "When will I get a new job?", "India");
        screens.proceed(review);
        // the gateway is not rebuilt: the person leaves the payment page unpaid
        assertEquals(review, host.back());
        assertFalse(screens.asked().get(0).getJSONObject("order").getBoolean("paid"));

        // A second proceed opens a fresh payment screen; a success page handed to it makes the app
        // show the toast, finish the review and leave the ask screen on top.
        Activity pay = screens.proceed(review);
        screens.handPage(pay, "<body>Order Status: Success</body>");
        host.waitFor(() -> host.top() instanceof AskAQuestionActivity);
        assertEquals("Transaction Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isDestroyed());
    }
}
