/*
 * Stand-in for WebEngage's push-notification data type. It carries the push's custom data, the one
 * part the app reads.
 */
package com.webengage.sdk.android.callbacks;

import android.os.Bundle;

public class PushNotificationData {

    private final Bundle customData;

    public PushNotificationData(Bundle customData) {
        this.customData = customData;
    }

    /** The push's custom key-value data, or null when it carries none. */
    public Bundle getCustomData() {
        return customData;
    }
}
