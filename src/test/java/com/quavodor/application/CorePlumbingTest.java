/*
 * Robolectric tests that drive the request layer and one text widget through a fresh AppHost per
 * test. They cover a country-list request passing through its manager and parser to a listener, a
 * wrong-password login whose server failure must surface as a toast, and the JSON envelope checks
 * in Utils. They also cover cookies kept across new PersistentCookieStore instances and the
 * collapse and expand behaviour of ShowMoreTextView. Replies from the app are awaited with
 * host.waitFor. Work queued on the main looper is drained by idling that looper before any view
 * text is read.
 */
package com.quavodor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.cookies.PersistentCookieStore;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.LoginActivity;
import com.quavodor.modules.askquestions.model.data.AvailableCountryModel;
import com.quavodor.modules.country.data.CountryDataParser;
import com.quavodor.modules.country.data.CountryManager;
import com.quavodor.utils.SaveState;
import com.quavodor.utils.ShowMoreTextView;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request plumbing every screen rests on: Manager, the server envelope, errors, cookies; and
 * the read-more text view that the appointment information rows use.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePlumbingTest {

    /**
     * Built anew in setUp and stopped in tearDown, so no test shares a host, its server or its
     * activities with another.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void managerRequestHandsTheParsedReplyToItsListener() throws Exception {
        // These hold what the listener receives, so the test thread can read the reply and tag
        // once waitFor returns.
        AtomicReference<AppData> reply = new AtomicReference<>();
        AtomicReference<String> tag = new AtomicReference<>();
        // Only onAPIResponse records anything, so a server error or a parse failure leaves reply
        // empty and the wait below gets no AppData.
        new CountryManager(new CountryDataParser(), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {
                tag.set(requestTag);
                reply.set(appData);
            }

            @Override
            public void onInternalServerError(String errorMessage, String requestTag) {
            }

            @Override
            public void onAPIParsingException(JSONException e, String requestTag) {
            }
        }).getCountryList("GET_COUNTRY_LIST");
        // waitFor is given reply::get and its result is used as the AppData, so it hands back the
        // reply the listener stored.
        AppData appData = host.waitFor(reply::get);
        assertEquals("GET_COUNTRY_LIST", tag.get());
        assertTrue(appData.isSucceeded());
        // getData is untyped, hence the unchecked cast this method suppresses; the parser must
        // yield three countries with India first and marked as the default.
        List<AvailableCountryModel> countries = (List<AvailableCountryModel>) appData.getData();
        assertEquals("India", countries.get(0).getCountryName());
        assertTrue(countries.get(0).getDefaultCountry());
        assertEquals(3, countries.size());
    }

    @Test
    public void appLevelFailureReachesTheCommonErrorHandling() throws Exception {
        // The number is registered, so the login fails only on the password.
        host.registerUser("Asha Verma", "9876543210", "1990-07-15");
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.etMobileId)).setText("9876543210");
        ((TextView) login.findViewById(R.id.etPassword)).setText("wrong-password");
        ((LoginActivity) login).login(null);
        // The server's failure message must come back as a toast, while the login screen stays on
        // top and is not finishing.
        host.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() == login && !login.isFinishing());
    }

    @Test
    public void envelopeRulesTellSuccessFailureAndExpiredSessions() {
        // A message of success counts as succeeded; in the next reply a statusCode given as the
        // string 102 becomes the integer error code, and the message becomes the error message.
        assertTrue(Utils.checkForFailure("{\"message\":\"success\",\"responseData\":{}}").isSucceeded());

        AppData failure = Utils.checkForFailure(
                "{\"message\":\"Already registered\",\"responseStatus\":{\"statusCode\":\"102\"},\"responseData\":null}");
        assertFalse(failure.isSucceeded());
        assertEquals(102, failure.getErrorCode());
        assertEquals("Already registered", failure.getErrorMessage());

        // A body that is not JSON still yields a failed AppData instead of throwing, with error
        // code 0.
        AppData notJson = Utils.checkForFailure("<html>Bad gateway</html>");
        assertFalse(notJson.isSucceeded());
        assertEquals(0, notJson.getErrorCode());

        // Of these three replies, only the one with statusCode 401 and a message other than
        // success counts as an expired session; 401 with success does not, nor does code 0.
        assertTrue(Utils.isSessionExpired("{\"message\":\"Session expired\",\"responseStatus\":{\"statusCode\":\"401\"}}"));
        assertFalse(Utils.isSessionExpired("{\"message\":\"success\",\"responseStatus\":{\"statusCode\":\"401\"}}"));
        assertFalse(Utils.isSessionExpired("{\"message\":\"Wrong OTP\",\"responseStatus\":{\"statusCode\":\"0\"}}"));
    }

    @Test
    public void cookieStoreKeepsTheSessionCookieAcrossRestartsAndDropsExpiredOnes() {
        // Each new store built on the same application sees what earlier instances added, which is
        // how an app restart is modelled here.
        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        BasicClientCookie session = new BasicClientCookie("MNATION", "abc123");
        session.setDomain("127.0.0.1");
        session.setPath("/");
        store.addCookie(session);
        BasicClientCookie old = new BasicClientCookie("old", "1");
        old.setDomain("127.0.0.1");
        // This cookie expires one second from now, so the check five seconds ahead finds it
        // expired, while the session cookie, which has no expiry date, stays.
        old.setExpiryDate(new Date(System.currentTimeMillis() + 1000));
        store.addCookie(old);

        PersistentCookieStore restarted = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        assertEquals(2, restarted.getCookies().size());
        // clearExpired reports true because it removed a cookie; a third store then shows that the
        // removal was persisted as well.
        assertTrue(restarted.clearExpired(new Date(System.currentTimeMillis() + 5000)));
        List<org.apache.http.cookie.Cookie> left = new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies();
        assertEquals(1, left.size());
        assertEquals("MNATION", left.get(0).getName());
        assertEquals("abc123", left.get(0).getValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showMoreTextExpandsToItsCurrentTextAndKeepsItsLink() {
        // Native graphics mode lays the text out with real measurements, which line-based
        // collapsing needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowMoreTextView view = new ShowMoreTextView(activity);
        // The 300-pixel width fixes how many words fit on each line.
        activity.setContentView(view, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // SaveState.isCollapse is static and shared by every ShowMoreTextView, so it is set to
        // collapsed again before each case below.
        SaveState.isCollapse = true;
        // Forty repeated words run well past two lines at this width, so each binding must
        // collapse.
        String first = words("first", 40), second = words("second", 40);
        // bound twice, as a list row is: the line limit first, then the text
        for (String text : new String[] {first, second}) {
            view.setShowingLine(2);
            view.setText(text);
            // Idling the main looper lets the work the view queued there run before its text is
            // checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(view.getText().toString().endsWith("...Show more"));
        }
        // Expanding after the second binding must show the second text in full, proving the view
        // expands its latest text and not the first.
        tapLink(view);
        assertEquals(second + "...Show less", view.getText().toString());

        // a line too short for the dots and the link keeps only them
        SaveState.isCollapse = true;
        // At 40 pixels wide with one line, no word fits beside the dots and link, so the collapsed
        // text is just those.
        view.getLayoutParams().width = 40;
        view.setShowingLine(1);
        view.setText(words("ab", 20));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("...Show more", view.getText().toString());

        // in character mode show less keeps every line, so the wrapped link stays visible
        view.getLayoutParams().width = 100;
        // In character mode the collapsed text is the first ten characters followed by the dots
        // and link.
        view.setShowingChar(10);
        view.setText(first);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Two taps expand and then collapse again, which must return the ten-character form.
        tapLink(view);
        tapLink(view);
        assertEquals(first.substring(0, 10) + "...Show more", view.getText().toString());
        // After the round trip the text still wraps, and maxLines is at least the line count, so
        // no line, and with it the link, is cut off.
        assertTrue(view.getLineCount() > 1);
        assertTrue(view.getMaxLines() >= view.getLineCount());
    }

    /**
     * Joins count copies of word with single spaces; for example, words("ab", 3) gives "ab ab ab".
     */
    private static String words(String word, int count) {
        StringBuilder text = new StringBuilder(word);
        for (int i = 1; i < count; i++) text.append(' ').append(word);
        return text.toString();
    }

    /**
     * Clicks the first clickable span in the text, then idles the main looper so the view's
     * response is applied before the caller reads it.
     */
    private static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
