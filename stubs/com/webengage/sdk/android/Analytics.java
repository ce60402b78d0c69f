/*
 * Stand-in for WebEngage's analytics interface: it records tracked events and screen names, for
 * tests to read, and sends nothing.
 */
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

    private final List<Event> events = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();

    /** One tracked event: its name and attributes (empty when tracked without any). */
    public static class Event {
        public final String name;
        public final Map<String, Object> attributes;

        Event(String name, Map<String, Object> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }

    Analytics() {
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, Map<String, ? extends Object> attributes) {
        Map<String, Object> copy = new HashMap<>();
        if (attributes != null) {
            copy.putAll(attributes);
        }
        events.add(new Event(eventName, copy));
    }

    public synchronized void screenNavigated(String screenName) {
        screens.add(screenName);
    }

    public synchronized List<Event> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> getScreens() {
        return new ArrayList<>(screens);
    }
}
