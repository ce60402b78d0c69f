/*
 * Stand-in for the WebEngage SDK entry point (a cloud engagement service that can't be reached
 * here). It records the push registration id and the callbacks it is given, and hands out the
 * recording Analytics and User stand-ins. It shows no notifications and sends nothing.
 */
package com.webengage.sdk.android;

import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

import java.util.ArrayList;
import java.util.List;

public class WebEngage {

    private static WebEngage instance;
    private static final List<PushNotificationCallbacks> pushCallbacks = new ArrayList<>();
    private static final List<InAppNotificationCallbacks> inAppCallbacks = new ArrayList<>();

    private final Analytics analytics = new Analytics();
    private final User user = new User();
    private String registrationId;

    private WebEngage() {
    }

    public static synchronized WebEngage get() {
        if (instance == null) {
            instance = new WebEngage();
        }
        return instance;
    }

    public synchronized void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
    }

    public synchronized String getRegistrationID() {
        return registrationId;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }

    public static synchronized void registerPushNotificationCallback(PushNotificationCallbacks callbacks) {
        pushCallbacks.add(callbacks);
    }

    public static synchronized void registerInAppNotificationCallback(InAppNotificationCallbacks callbacks) {
        inAppCallbacks.add(callbacks);
    }

    public static synchronized List<PushNotificationCallbacks> getPushNotificationCallbacks() {
        return new ArrayList<>(pushCallbacks);
    }

    public static synchronized List<InAppNotificationCallbacks> getInAppNotificationCallbacks() {
        return new ArrayList<>(inAppCallbacks);
    }
}
