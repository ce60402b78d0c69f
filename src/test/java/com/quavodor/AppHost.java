package com.quavodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavodor.application.constants.CommonConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.StubServer;

/**
 * Does the host's part that Android does on a device: runs the stand-in server, starts the
 * manifest's launcher activity, starts each activity the app asks for, hands results back to
 * the activity that asked, and drops finished ones. Tests and the start command use it.
 */
public final class AppHost {

    public final StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents for other apps (store, browser, dialer): a device would leave the app for them. */
    public final List<Intent> external = new ArrayList<>();
    private int undrained;

    public AppHost() throws Exception {
        forgetDatabaseHelper();
        server = StubServer.start();
        CommonConstants.MN_DOMAIN_NAME = server.baseUrl();
    }

    /** Starts the launcher activity, as the home screen does, and lets the app settle. */
    public Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quavodor"));
    }

    /** Starts one activity from an intent (a tapped notification, a link) and lets the app settle. */
    public Activity start(Intent intent) throws Exception {
        push(intent, -1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, follows the activities the app starts and finishes, until nothing moves. */
    public Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 600) {
            if (step() || waitForSoonTask()) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
        return top();
    }

    /** Lets the clock run on to a task the app posted for the next few seconds (a splash delay). */
    private boolean waitForSoonTask() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        long wait = next - android.os.SystemClock.uptimeMillis();
        if (next == 0 || wait <= 0 || wait > 5000) return false;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(wait));
        return true;
    }

    /** Idles and follows activities until the condition holds (or fails after twenty seconds). */
    public <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time");
            waitForSoonTask();
            Thread.sleep(20);
        }
    }

    /** Presses back on the top activity and lets the app settle. */
    public Activity back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    private boolean step() {
        // the main looper's clock moves as real time does, so delayed posts run too
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        boolean moved = false;
        // every start is logged twice, as a plain start and with its request code: take both
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            int requestCode = -1;
            Activity top = top();
            if (top != null) {
                for (; undrained > 0; undrained--) shadowOf(top).getNextStartedActivityForResult();
                requestCode = shadowOf(top).getNextStartedActivityForResult().requestCode;
            } else {
                undrained++;
            }
            push(started, requestCode);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                ActivityController<? extends Activity> controller = stack.remove(i);
                int requestCode = requestCodes.remove(i);
                controller.pause().stop().destroy();
                if (requestCode >= 0 && i > 0) {
                    Activity caller = stack.get(i - 1).get();
                    shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                moved = true;
            }
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && i < stack.size(); i++) {
                if (stack.get(i).get().getClass() != type) continue;
                // the instance already in the task comes forward instead of another copy
                if (i < stack.size() - 1) {
                    ActivityController<? extends Activity> existing = stack.remove(i);
                    requestCodes.add(requestCodes.remove(i));
                    stack.get(stack.size() - 1).pause();
                    stack.add(existing);
                    existing.resume();
                }
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    requestCodes.remove(requestCodes.size() - 1);
                }
            } else if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registered user with a whole profile, kept by the stand-in server. */
    public Store.User registerUser(String fullName, String mobileNumber, String dateOfBirth) {
        Store.User user = new Store.User();
        user.fullName = fullName;
        user.countryCode = "+91";
        user.mobileNumber = mobileNumber;
        user.emailId = mobileNumber + "@mail.test";
        user.password = "Secret@123";
        user.dateOfBirth = dateOfBirth;
        user.timeOfBirth = "06:30";
        user.gender = "Female";
        user.popularName = fullName.split(" ")[0];
        user.placeOfBirth = "Pune";
        user.state = "Maharashtra";
        user.country = "India";
        user.emailVerified = true;
        return server.store.add(user);
    }

    /**
     * Registers a user, starts the app and logs in on the login screen as a person would; returns
     * the screen the app lands on (the dashboard).
     */
    public Activity signIn(String fullName, String mobileNumber, String dateOfBirth) throws Exception {
        Store.User user = registerUser(fullName, mobileNumber, dateOfBirth);
        launch();
        waitFor(() -> top() instanceof com.quavodor.modules.app_init_auth.controller.AppIntroActivity);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
                com.quavodor.modules.app_init_auth.controller.LoginActivity.class));
        ((TextView) login.findViewById(R.id.etMobileId)).setText(user.mobileNumber);
        ((TextView) login.findViewById(R.id.etPassword)).setText(user.password);
        ((com.quavodor.modules.app_init_auth.controller.LoginActivity) login).login(null);
        return waitFor(() -> top() instanceof com.quavodor.modules.dashboard.controller.activities.DashboardActivity
                ? settle() : null);
    }

    public Activity signIn() throws Exception {
        return signIn("Asha Verma", "9876543210", "1990-07-15");
    }

    /** The texts a person sees on the activity, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in a view: a dialog's window, a bottom sheet. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the activity's window into a PNG under target/screenshots. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /**
     * The app keeps its database helper in a static field, which outlives a test's app in this JVM
     * (on a device the process ends): each test's app must open its own database.
     */
    private static void forgetDatabaseHelper() {
        try {
            java.lang.reflect.Field helper = com.quavodor.application.model.database.FrameworkORMDatabaseHelper.class
                    .getDeclaredField("frameworkORMDatabaseHelper");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        // a reply still on its way must not reach the next test's app
        com.android.volley.RequestQueue queue = com.quavodor.application.QuavodorApplication.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        server.stop();
        forgetDatabaseHelper();
    }
}
