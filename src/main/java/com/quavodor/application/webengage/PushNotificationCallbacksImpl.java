package com.quavodor.application.webengage;

import android.content.Context;
import android.os.Bundle;

import com.quavodor.application.QuavodorApplication;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;
import com.webengage.sdk.android.callbacks.PushNotificationData;

/**
 * WebEngage push callbacks: each push is shown as WebEngage prepared it, and clicks and actions are
 * left to WebEngage. A clicked push's custom data becomes the application's ad bundle, which the
 * app's next screen shows in the upgrade pager.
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
        Bundle customData = notificationData.getCustomData();
        if (customData != null && !customData.isEmpty()) {
            QuavodorApplication.getInstance().setAdBundle(customData);
        }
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
