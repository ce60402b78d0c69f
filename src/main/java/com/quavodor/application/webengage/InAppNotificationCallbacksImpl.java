/*
 * Implements WebEngage's in-app callbacks as pass-throughs: the prepared message comes back
 * unchanged, the shown and dismissed events are ignored, and clicks report false.
 */
package com.quavodor.application.webengage;

import android.content.Context;

import com.webengage.sdk.android.callbacks.InAppNotificationCallbacks;
import com.webengage.sdk.android.callbacks.InAppNotificationData;

/**
 * WebEngage in-app callbacks: each in-app message is shown as WebEngage prepared it, and clicks are
 * left to WebEngage.
 */
public class InAppNotificationCallbacksImpl implements InAppNotificationCallbacks {

    @Override
    public InAppNotificationData onInAppNotificationPrepared(Context context, InAppNotificationData notificationData) {
        return notificationData;
    }

    @Override
    public void onInAppNotificationShown(Context context, InAppNotificationData notificationData) {
    }

    @Override
    public boolean onInAppNotificationClicked(Context context, InAppNotificationData notificationData, String actionId) {
        // Returning false leaves the click, whatever its actionId, for WebEngage to handle.
        return false;
    }

    @Override
    public void onInAppNotificationDismissed(Context context, InAppNotificationData notificationData) {
    }
}
