/*
 * Robolectric tests of app-wide entry points: a new push token delivered to
 * MyFirebaseMessagingService, and notifications built from push data and then opened. They also
 * cover the remote-config app blocker, the upgrade pager reached through WebEngage's push-click
 * callback, WebViewActivity and the support button. Each test gets its own AppHost, and remote
 * config values are set through static FirebaseRemoteConfig.setValue calls. tearDown sets the two
 * keys used here back to null before stopping the host, so one test's values do not reach the
 * next. Intents sent outside the app are read back from host.external, and host.settle returns the
 * activity left on top.
 */
package com.quavodor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavodor.AppHost;
import com.quavodor.R;
import com.quavodor.application.controller.WebViewActivity;
import com.quavodor.application.fcm_push.MyFirebaseMessagingService;
import com.quavodor.application.upgrade.controller.AppBlockerActivity;
import com.quavodor.application.upgrade.controller.UpgradeVersionPagerActivity;
import com.quavodor.application.utilities.Utils;
import com.quavodor.modules.app_init_auth.controller.AppIntroActivity;
import com.quavodor.modules.app_init_auth.controller.LoginActivity;
import com.quavodor.modules.appointment.controller.fragments.AppointmentFragment;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.controller.fragments.RateAppFragment;
import com.quavodor.utils.CommonUtils;
import com.quavodor.utils.ZendeskSupportView;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendesk.android.MessagingStandInActivity;

/** Pushes, the app blocker, the upgrade pager, the web view screen and the support button. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAppScreensTest {

    private AppHost host;
    /**
     * The Robolectric application, used as the Context for intents, system services and push
     * delivery.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // These remote config keys are shared statically, so they are cleared here no matter which
        // test set them.
        FirebaseRemoteConfig.setValue("app_blocker_stage", null);
        FirebaseRemoteConfig.setValue("isZendexEnable", null);
        host.stop();
    }

    @Test
    public void newPushTokenIsSubscribedAndSentToTheServer() throws Exception {
        host.settle(); // the app's own token look-up at start is done
        // deliverNewToken hands a token to the app's messaging service and returns it; the token
        // must then reach three places: the server keyed by this device id, the JC_APP_SYNC_RC
        // topic subscription and WebEngage's registration id.
        String token = FirebaseMessagingService.deliverNewToken(app, MyFirebaseMessagingService.class);
        String deviceId = CommonUtils.getUniqueDeviceId(app);
        // The server upload is awaited rather than assumed, by polling the push-token map for this
        // device id until it holds the token.
        host.waitFor(() -> token.equals(host.server.store.pushTokens.get(deviceId)));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("JC_APP_SYNC_RC"));
        assertEquals(token, WebEngage.get().getRegistrationID());
    }

    @Test
    public void tappedPushOpensTheDashboardPartItNames() throws Exception {
        // The notification routes are checked for a signed-in user, whose tap lands on the
        // dashboard.
        host.signIn();
        // The attachment URL is served by the test host's server and must become the
        // notification's picture, while the body comes from the fixed text in receive.
        Notification appointment = receive("BOOK_APPOINTMENT", "Slots are open", host.server.baseUrl() + "/images/offer.png");
        assertEquals("Slots are open", appointment.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Book your consultation", appointment.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(appointment.extras.get(Notification.EXTRA_PICTURE));
        // getSavedIntent unwraps the notification's PendingIntent, so starting that intent acts as
        // a tap on the notification.
        host.start(shadowOf(appointment.contentIntent).getSavedIntent());
        // BOOK_APPOINTMENT must end on the dashboard with AppointmentFragment in R.id.container.
        host.waitFor(() -> host.top() instanceof DashboardActivity
                && ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppointmentFragment);

        // Without an attachment there is no picture; RATING must put a RateAppFragment among the
        // dashboard's fragments, wherever it is hosted.
        Notification rating = receive("RATING", "Enjoying the app?", null);
        assertNull(rating.extras.get(Notification.EXTRA_PICTURE));
        host.start(shadowOf(rating.contentIntent).getSavedIntent());
        host.waitFor(() -> host.top() instanceof DashboardActivity && ((FragmentActivity) host.top())
                .getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RateAppFragment));
    }

    /**
     * Builds the data map the service reads (type, title, a fixed body and an optional
     * attachment), delivers it and returns the newest notification posted.
     */
    private Notification receive(String type, String title, String attachment) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        data.put("title", title);
        data.put("body", "Book your consultation");
        if (attachment != null) data.put("attachment", attachment);
        // the messaging service runs its work off the main thread, as on a device
        Thread delivery = new Thread(() -> FirebaseMessagingService.deliver(app, MyFirebaseMessagingService.class, data));
        // join blocks until delivery has finished, so the notification is posted before the list
        // below is read.
        delivery.start();
        delivery.join();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry is taken as the one this delivery posted.
        return all.get(all.size() - 1);
    }

    /**
     * Checks null by identity; JUnit's assertNull is not imported in this class.
     */
    private static void assertNull(Object value) {
        assertTrue(value == null);
    }

    @Test
    public void appBlockerSkipGoesOnAndLeavingItClosesTheApp() throws Exception {
        // With stage 1 the launch lands on the blocker, whose action button sends out an intent
        // naming this app's package and whose skip button goes on to the intro.
        FirebaseRemoteConfig.setValue("app_blocker_stage", 1L);
        Activity blocker = host.launch();
        assertTrue(blocker instanceof AppBlockerActivity);
        assertTrue(AppHost.visibleTexts(blocker).contains("We're better than ever"));
        blocker.findViewById(R.id.btnBlockerAction).performClick();
        host.settle();
        assertTrue(host.external.get(0).getData().toString().contains(app.getPackageName()));
        blocker.findViewById(R.id.btnBlockerSkip).performClick();
        assertTrue(host.settle() instanceof AppIntroActivity);

        // A second host models a fresh launch; stage 2 hides the skip button, and going back
        // leaves no activity, so the app closes.
        AppHost again = new AppHost();
        FirebaseRemoteConfig.setValue("app_blocker_stage", 2L);
        Activity hard = again.launch();
        assertEquals(View.GONE, hard.findViewById(R.id.btnBlockerSkip).getVisibility());
        assertTrue(again.back() == null);
        // tearDown stops only the field host, so this extra host is stopped here.
        again.stop();
    }

    @Test
    public void upgradePagerShowsTheBundleTheAppHolds() throws Exception {
        host.launch();
        // A click callback without custom data leaves the launch on the intro screen.
        assertTrue(clickPush(null) instanceof AppIntroActivity);
        Bundle custom = new Bundle();
        custom.putString("title", "Version 2 is here");
        custom.putString("details", "Vedic readings and more");
        // With a title and details in the bundle, the launch opens the upgrade pager showing both;
        // closing it returns to the intro, and login can still be started afterwards.
        Activity pager = clickPush(custom);
        assertTrue(pager instanceof UpgradeVersionPagerActivity);
        assertTrue(AppHost.visibleTexts(pager).containsAll(Arrays.asList("Version 2 is here", "Vedic readings and more")));
        pager.findViewById(R.id.btnUpgradeClose).performClick();
        assertTrue(host.settle() instanceof AppIntroActivity);
        assertTrue(host.start(new Intent(app, LoginActivity.class)) instanceof LoginActivity);
    }

    /** Does WebEngage's part for a tapped push: the app's registered callback, then the app opened. */
    private Activity clickPush(Bundle customData) throws Exception {
        // The most recently registered callback is taken as the app's and must return false before
        // the app is launched.
        List<PushNotificationCallbacks> callbacks = WebEngage.getPushNotificationCallbacks();
        assertFalse(callbacks.get(callbacks.size() - 1).onPushNotificationClicked(app, new PushNotificationData(customData)));
        return host.launch();
    }

    @Test
    public void webViewScreenLoadsItsPageAndOpensItInTheBrowser() throws Exception {
        Activity login = host.start(new Intent(app, LoginActivity.class));
        // Started without a URL, WebViewActivity does not stay on top; an Invalid webUrl toast
        // appears and login is back on top.
        assertTrue(host.start(new Intent(app, WebViewActivity.class)) instanceof LoginActivity);
        assertEquals("Invalid webUrl", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String url = host.server.baseUrl() + "/images/terms.png";
        // openCustomTabs with a real URL opens WebViewActivity here, and its WebView must load
        // exactly that URL.
        Utils.openCustomTabs(url, login);
        Activity web = host.settle();
        assertTrue(web instanceof WebViewActivity);
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The in-browser menu item must send the same URL out of the app as the data of an
        // external intent.
        web.onOptionsItemSelected(new RoboMenuItem(R.id.action_in_browser));
        host.settle();
        assertEquals(url, host.external.get(0).getDataString());
    }

    @Test
    public void supportButtonShowsWhenEnabledAndOpensMessaging() throws Exception {
        Intent login = new Intent(app, LoginActivity.class);
        // While isZendexEnable is unset the support view is GONE; once it is true, a newly started
        // login shows the view, and its button opens the messaging activity.
        assertEquals(View.GONE, supportView(host.start(login)).getVisibility());
        FirebaseRemoteConfig.setValue("isZendexEnable", true);
        ZendeskSupportView support = supportView(host.start(login));
        assertEquals(View.VISIBLE, support.getVisibility());
        support.findViewById(R.id.btn).performClick();
        assertTrue(host.settle() instanceof MessagingStandInActivity);
    }

    private static ZendeskSupportView supportView(Activity activity) {
        // Looks only among the direct children of the column inside the ScrollView at the content
        // root, and fails the test if none there is a ZendeskSupportView.
        android.widget.ScrollView root = (android.widget.ScrollView) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup column = (android.view.ViewGroup) root.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof ZendeskSupportView) return (ZendeskSupportView) column.getChildAt(i);
        }
        throw new AssertionError("no support button on " + activity);
    }
}
