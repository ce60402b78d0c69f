/*
 * Stand-in for WebEngage's in-app-notification data type. The app only passes it through, so it
 * carries nothing.
 */
package com.webengage.sdk.android.callbacks;

public class InAppNotificationData {
}
