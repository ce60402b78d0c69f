/*
 * Application singleton that starts the app's services and hands out shared networking, profile
 * and threading helpers. onCreate records the instance for getInstance, starts Zendesk, fetches
 * the FCM token for WebEngage and registers WebEngage lifecycle callbacks. It then reads the
 * debuggable flag, builds form validator rules, opens the database helper and tags Crashlytics and
 * Analytics with the user. The Volley request queue is built lazily over an Apache HttpClient with
 * an SNI-aware TLS socket factory and a persistent cookie store, and the image loader shares that
 * queue. The logged-in profile is cached in a field that AuthManager fills on first use, and one
 * low-priority daemon thread plus a main-looper handler run background and UI work.
 */
package com.quavodor.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quavodor.application.cookies.PersistentCookieStore;
import com.quavodor.application.model.database.FrameworkORMDatabaseHelper;
import com.quavodor.application.ssl.TlsSniSocketFactory;
import com.quavodor.application.utilities.LruBitmapCache;
import com.quavodor.application.utilities.Utils;
import com.quavodor.application.utilities.ZendeskUtility;
import com.quavodor.application.validator.FormValidatorBuilder;
import com.quavodor.application.webengage.InAppNotificationCallbacksImpl;
import com.quavodor.application.webengage.PushNotificationCallbacksImpl;
import com.quavodor.modules.app_init_auth.model.data.ImageLoadResponse;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.modules.firebase.FirebaseEvents;
import com.quavodor.utils.SharedPrefUtils;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class QuavodorApplication extends Application {


    /**
     * If this is called before onCreate, it creates the wrapper on demand. onCreate later replaces
     * that instance with a new one.
     */
    public FirebaseEvents getFirebaseEvents() {

        if(firebaseEvents == null)
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseEvents = new FirebaseEvents(mFirebaseAnalytics);
        }

        return firebaseEvents;
    }

    private FirebaseEvents firebaseEvents;

    /**
     * The user id, email and name come from the cached profile, which getProfileData may load
     * first. The app version property is set even when no profile exists. The Analytics calls are
     * inside a try block, so a failure there is printed and does not stop onCreate.
     */
    private void logUserInCrashlytics() {
        ProfileData profileData = getProfileData();

        if(profileData != null) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setUserId("" + profileData.getUserId());
            crashlytics.setCustomKey("Email : ", profileData.getEmailId());
            crashlytics.setCustomKey("Name :  ", profileData.getFullName());

            try{
                FirebaseAnalytics.getInstance(this).setUserId("" + profileData.getUserId());
                // A stored email that is empty or the literal text "null" sets no User_Email
                // property. For example, the email "NULL" is skipped because the check ignores
                // case.
                if(!TextUtils.isEmpty(profileData.getEmailId()) && !profileData.getEmailId().equalsIgnoreCase("null"))
                FirebaseAnalytics.getInstance(this).setUserProperty("User_Email", "" + profileData.getEmailId());
                FirebaseAnalytics.getInstance(this).setUserProperty("User_Id", "" + profileData.getUserId());

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        FirebaseAnalytics.getInstance(this).setUserProperty("app_version_code", "" + Utils.getAppVersionCode(this));



    }

    /**
     * This is assigned in onCreate, so getInstance returns null before that runs.
     */
    private static QuavodorApplication sInstance;

    public static final String TAG = QuavodorApplication.class.getSimpleName();

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * getRequestQueue replaces this store each time it builds the queue. getMnationCookieValue
     * creates one if the queue was never built.
     */
    public PersistentCookieStore cookieStore;
    private Boolean isDebuggingEnabled = false;
    private String cookieValue;
    /**
     * 60 * 1000 = 60000 ms, used as the initial timeout of each queued request's retry policy.
     */
    private int ONE_MINUTE = 60 * 1000;
    private LruBitmapCache mLruBitmapCache;
    private FrameworkORMDatabaseHelper databaseHelper = null;

    /**
     * The handler is bound to the main looper, so anything posted through it runs on the UI
     * thread, whichever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Because there is a single thread, submitted tasks run one at a time in the order they were
     * submitted. It is a daemon thread, so it does not keep the process alive.
     */
    private final ExecutorService backgroundExecutor = Executors
            .newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Background executor service");
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.setDaemon(true);
                    return thread;
                }
            });


    public Bundle getAdBundle() {
        return adBundle;
    }

    public void setAdBundle(Bundle adBundle) {
        this.adBundle = adBundle;
    }

    private Bundle adBundle;


    @Override
    public void onCreate() {


        super.onCreate();
        // The instance is set right after super.onCreate, so getInstance already works during the
        // setup steps that follow.
        sInstance = this;

        /**Init zendesk library*/
        initZendesk();

        /**Init fcm with webengage*/
        initFCMTokenInWebEngage();
        registerActivityLifecycleCallbacks(new WebEngageActivityLifeCycleCallbacks(this));

        MultiDex.install(this);

        // If reading the application flags throws, debugging is reported as off.
        try {
            isDebuggingEnabled = isDebuggable();
        } catch (Exception e) {
            isDebuggingEnabled = false;
        }

        FormValidatorBuilder.buildAppFormValidatorRulesFromNetwork(getApplicationContext());
        // This is called only to open the database helper; its return value is discarded.
        getHelper();

        logUserInCrashlytics();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // This replaces any FirebaseEvents instance that getFirebaseEvents created earlier.
        firebaseEvents = new FirebaseEvents(mFirebaseAnalytics);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    private void initZendesk() {
        ZendeskUtility.INSTANCE.init(this);
    }

    private String tempToken;
    public String getTempToken() {
        return tempToken;
    }

    /**
     * It returns this so calls can be chained.
     */
    public QuavodorApplication setTempToken(String tempToken) {
        this.tempToken = tempToken;
        return this;
    }


    /**
     * The token fetch is asynchronous. The notification callbacks and the profile load run in the
     * completion listener whether the fetch succeeded or not.
     */
    private void initFCMTokenInWebEngage() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // Get new FCM registration token; a failed fetch leaves WebEngage without one
                        if (task.isSuccessful()) {
                            String newToken = task.getResult();
                            Log.e("newToken", "FCM registration token received");
                            WebEngage.get().setRegistrationID(newToken);
                        }
                        // register the callbacks to support push and in-app notifications
                        WebEngage.registerPushNotificationCallback(new PushNotificationCallbacksImpl());
                        WebEngage.registerInAppNotificationCallback(new InAppNotificationCallbacksImpl());

                        initWebEngageUser();

                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so secondary dex files are loaded before any other startup
        // code runs.
        MultiDex.install(this);
    }

    public static QuavodorApplication getInstance() {
        return sInstance;
    }


    /**
     * It scans the persisted cookies for the first one named MNATION, ignoring case, and returns
     * its value. It returns null if no such cookie exists.
     */
    public String getMnationCookieValue() {
        if(cookieStore == null) {
            cookieStore = new PersistentCookieStore(this);
        }
        List<Cookie> cookies = cookieStore.getCookies();
        Cookie sessionCookie = null;
        for (Cookie cookie :
                cookies) {
            if(cookie.getName().equalsIgnoreCase("MNATION")) {
                sessionCookie = cookie;
                break;
            }
        }
        if(sessionCookie != null) {
            return sessionCookie.getValue();
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private ProfileData profileData;

    /**
     * getProfileData returns an existing cached profile unchanged, so this only loads from
     * AuthManager when nothing is cached yet.
     */
    public void initWebEngageUser() {
        profileData = getProfileData();
    }

    /**
     * It tries the logged-in user's profile first, then the default user's profile. The result
     * stays cached until setProfileData replaces it. If both lookups return null, the field stays
     * null and the next call tries again.
     */
    public ProfileData getProfileData() {

        if(profileData == null) {
            AuthManager authManager = new AuthManager();
            profileData = authManager.getUserProfile(authManager.getLoggedInUserId());
            if(profileData == null) {
                profileData = authManager.getUserProfile(ProfileData.DEFAULT_USER_ID);
            }
        }
        return profileData;
    }

    // returns user id as -1 if profile data is null
    public long getLoggedInUserId() {
        // This also loads and caches the profile when none is cached yet.
        profileData = getProfileData();

        if(profileData == null) {
            return -1;
        }

        return profileData.getUserId();
    }


    public void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
    }

    public boolean getDebuggingStatus() {
        return this.isDebuggingEnabled;
    }

    private boolean isDebuggable() {
        // It tests the FLAG_DEBUGGABLE bit: a nonzero result means the package is marked
        // debuggable.
        return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public RequestQueue getRequestQueue() {

        // The queue is built once. Plain http uses port 80, and https on port 443 goes through
        // TlsSniSocketFactory. ThreadSafeClientConnManager lets Volley's network threads share one
        // client, and PersistentCookieStore keeps session cookies across requests.
        if (mRequestQueue == null) {

            /**HTTPS connections go through the SNI-aware TLS socket factory*/
            DefaultHttpClient httpClient = new DefaultHttpClient();
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new TlsSniSocketFactory(), 443));
            HttpParams params = httpClient.getParams();
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, registry);
            DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);
            cookieStore = new PersistentCookieStore(this);
            client.setCookieStore(cookieStore);
            HttpClientStack httpClientStack = new HttpClientStack(client);
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), httpClientStack);
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // There is one retry with a backoff multiplier of 1.0. The first attempt waits 60000 ms,
        // and Volley raises the retry's timeout to 60000 + 60000 * 1.0 = 120000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(ONE_MINUTE, 1, 1.0f));
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If the queue was never created, nothing is pending and the call does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public FrameworkORMDatabaseHelper getHelper() {
        return FrameworkORMDatabaseHelper.getHelper(this);
    }

    /**
     * Android calls onTerminate only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    public void removeAppContentExceptAccount(){
    }


    public ImageLoader getImageLoader() {
        // This is called first so mRequestQueue is non-null before the ImageLoader captures it.
        // The bitmap cache is created lazily and reused by later calls.
        getRequestQueue();
        if (mImageLoader == null) {
            getLruBitmapCache();
            mImageLoader = new ImageLoader(this.mRequestQueue, mLruBitmapCache);
        }

        return this.mImageLoader;
    }

    public LruBitmapCache getLruBitmapCache() {
        if (mLruBitmapCache == null)
            mLruBitmapCache = new LruBitmapCache();
        return this.mLruBitmapCache;
    }

    /**
     * It clears user preferences, marks every stored profile as logged out and drops the cached
     * profile. The next getProfileData call therefore reloads it, falling back to the default
     * user.
     */
    public void deleteUser() {
        SharedPrefUtils.clearUserPreference();

        AuthManager authManager = new AuthManager();
        authManager.updateAllProfileLoggedOut();
        getInstance().setProfileData(null);

    }

    public String getCookieValue() {
        // It returns an empty string rather than null when no value is held.
        if (this.cookieValue != null) {
            return this.cookieValue;
        } else {
            return "";
        }
    }

    public void runInBackground(final Runnable runnable) {
        // Exceptions are caught and written with the runnable to stderr. Otherwise they would stay
        // inside the Future that submit returns, which is discarded.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    System.err.println(runnable.toString());
                    System.err.println(getStackTrace(e));
                }
            }
        });
    }

    private static String getStackTrace(Exception exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public void runOnUiThread(Runnable runnable) {
        // The runnable is always queued, even when the caller is already on the main thread, so it
        // runs later rather than inline.
        handler.post(runnable);

    }

    public void runOnUiThreadDelay(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    public void loadImage(String imageUrl, final ImageLoadResponse imageLoadResponse) {

        // Max width and height of 0 decode the image at full size. RGB_565 stores 2 bytes per
        // pixel. This request skips addToRequestQueue, so it gets neither the default tag nor the
        // one-minute retry policy.
        ImageRequest request = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if(imageLoadResponse != null) {
                            imageLoadResponse.onLoaded(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        getRequestQueue().add(request);

    }

}
