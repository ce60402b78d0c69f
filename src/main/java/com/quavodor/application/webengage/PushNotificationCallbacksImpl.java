package com.quavodor.application.webengage;

import android.content.Context;

import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationData;

/**
 * WebEngage push callbacks: each push is shown as WebEngage prepared it, and clicks and actions are
 * left to WebEngage.
 */
public class PushNotificationCallbacksImpl implements PushNotificationCallbacks {

    @Override
    public PushNotificationData onPushNotificationReceived(Context context, PushNotificationData notificationData) {
        return notificationData;
    }

    @Override
    public void onPushNotificationShown(Context context, PushNotificationData notificationData) {
    }

    @Override
    public boolean onPushNotificationClicked(Context context, PushNotificationData notificationData) {
        return false;
    }

    @Override
    public void onPushNotificationDismissed(Context context, PushNotificationData notificationData) {
    }

    @Override
    public boolean onPushNotificationActionClicked(Context context, PushNotificationData notificationData, String buttonId) {
        return false;
    }
}
