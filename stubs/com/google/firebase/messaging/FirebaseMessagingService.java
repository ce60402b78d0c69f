/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. It is a plain android.app.Service
 * whose callbacks the app overrides. With no cloud service here, deliver(...) and deliverNewToken(...)
 * play the part of the message channel: they create the app's service on the given context, call
 * onCreate, the callback, then onDestroy, on the calling thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** Delivers one data message to a new instance of the given service. */
    public static void deliver(Context context, Class<? extends FirebaseMessagingService> serviceClass,
                               Map<String, String> data) {
        FirebaseMessagingService service = create(context, serviceClass);
        try {
            service.onMessageReceived(new RemoteMessage(data));
        } finally {
            service.onDestroy();
        }
    }

    /** Refreshes the device token and hands the new one to a new instance of the given service. */
    public static String deliverNewToken(Context context, Class<? extends FirebaseMessagingService> serviceClass) {
        String token = FirebaseMessaging.getInstance().newToken();
        FirebaseMessagingService service = create(context, serviceClass);
        try {
            service.onNewToken(token);
        } finally {
            service.onDestroy();
        }
        return token;
    }

    private static FirebaseMessagingService create(Context context, Class<? extends FirebaseMessagingService> serviceClass) {
        FirebaseMessagingService service;
        try {
            service = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + serviceClass.getName(), e);
        }
        Context base = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        service.attachBaseContext(base);
        service.onCreate();
        return service;
    }
}
