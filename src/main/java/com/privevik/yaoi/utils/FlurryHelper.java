/*
 * Thin static calls into FlurryAgent for plain events, events tagged with one "type" parameter,
 * and timed events that are started by name and ended by endTimedEvent with the same name.
 */
package com.privevik.yaoi.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics facade over FlurryAgent. A second argument is sent as the event's "type" parameter.
 */
public class FlurryHelper {

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, String type) {
        logEventWithType(event, type);
    }

    public static void logEventWithType(String event, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        FlurryAgent.logEvent(event, params);
    }

    public static void logTimedEvent(String event) {
        // logTimedEvent and startTimedEvent are identical; each begins a timed event.
        FlurryAgent.logEvent(event, true);
    }

    public static void startTimedEvent(String event) {
        FlurryAgent.logEvent(event, true);
    }

    public static void endTimedEvent(String event) {
        FlurryAgent.endTimedEvent(event);
    }
}
