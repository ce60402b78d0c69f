/*
 * Logs analytics events through a caller-supplied FirebaseAnalytics instance, either with one
 * string parameter or with none, and mirrors each event to logcat at debug level.
 */
package com.quavodor.modules.firebase;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEvents {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseEvents(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void createNewEvent(String event_name, String event_value, String event_param) {

        // TextUtils.isEmpty is true for both null and "", so either is replaced by the NA
        // placeholder and the parameter always carries a value.
        if (TextUtils.isEmpty(event_value)) {
            event_value = FirebaseEventsConstants.DEFAULT_VALUE_NA;
        }

        Bundle bundle = new Bundle();
        bundle.putString(event_param, event_value);

        firebaseAnalytics.logEvent(event_name, bundle);


        Log.d("FIREBASE_EVENTS", event_name + "--" + bundle);

    }

    public void createEvent(String event_name) {
        firebaseAnalytics.logEvent(event_name,null);
        Log.d("FIREBASE_EVENTS WITHOUT", event_name);

    }

}
