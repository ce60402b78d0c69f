/*
 * Stand-in for WebEngage's push-notification data type. The app only passes it through, so it
 * carries nothing.
 */
package com.webengage.sdk.android.callbacks;

public class PushNotificationData {
}
