/*
 * Stand-in for WebEngage's in-app-notification callback interface: the hooks the SDK calls around an
 * in-app message it shows. The stand-in SDK shows none, so it never calls them itself.
 */
package com.webengage.sdk.android.callbacks;

import android.content.Context;

public interface InAppNotificationCallbacks {

    /** Returns the data to show, which may be the given data changed. */
    InAppNotificationData onInAppNotificationPrepared(Context context, InAppNotificationData notificationData);

    void onInAppNotificationShown(Context context, InAppNotificationData notificationData);

    /** Returns true when the app has handled the click itself. */
    boolean onInAppNotificationClicked(Context context, InAppNotificationData notificationData, String actionId);

    void onInAppNotificationDismissed(Context context, InAppNotificationData notificationData);
}
