// Stand-in for Firebase Analytics: logEvent records each event (name, params) in a static list and prints one line.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Test hooks: getLoggedEvents() (in logging order) and clearLoggedEvents().
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
    }

    /** One logEvent call; params is a copy of the Bundle given. */
    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps and prints each event at once, whereas the library queues it for later upload; null
     * params are stored as an empty Bundle.
     */
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (loggedEvents) {
            loggedEvents.add(new LoggedEvent(name, copy));
        }
        StringBuilder sb = new StringBuilder();
        for (String key : copy.keySet()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(copy.get(key));
        }
        System.out.println("FirebaseAnalytics.logEvent: " + name + " {" + sb + "}");
    }

    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    public static void clearLoggedEvents() {
        synchronized (loggedEvents) {
            loggedEvents.clear();
        }
    }
}
