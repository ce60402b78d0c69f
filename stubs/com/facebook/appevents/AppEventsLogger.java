/*
 * Stand-in for the Facebook App Events logger (an ad-conversion reporting service, not rebuilt
 * here). Every logger records its events in one shared list, for tests to read, and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<Event> events = new ArrayList<>();

    /** One logged event: its name and parameters (null when logged without any). */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (events) {
            events.add(new Event(eventName, parameters == null ? null : new Bundle(parameters)));
        }
    }

    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
