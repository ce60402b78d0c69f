/*
 * Stand-in for WebEngage's push-notification callback interface: the hooks the SDK calls around a
 * push it shows. The stand-in SDK shows no pushes, so it never calls them itself.
 */
package com.webengage.sdk.android.callbacks;

import android.content.Context;

public interface PushNotificationCallbacks {

    /** Returns the data to show, which may be the given data changed. */
    PushNotificationData onPushNotificationReceived(Context context, PushNotificationData notificationData);

    void onPushNotificationShown(Context context, PushNotificationData notificationData);

    /** Returns true when the app has handled the click itself. */
    boolean onPushNotificationClicked(Context context, PushNotificationData notificationData);

    void onPushNotificationDismissed(Context context, PushNotificationData notificationData);

    /** Returns true when the app has handled the action itself. */
    boolean onPushNotificationActionClicked(Context context, PushNotificationData notificationData, String buttonId);
}
