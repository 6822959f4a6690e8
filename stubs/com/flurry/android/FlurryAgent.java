// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which is not served here.
// Only the members FlurryHelper calls; events are kept in memory so a test can read them.
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {
    /** Every event logged, as its name followed by its parameters, if any. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Timed events started and not yet ended. */
    public static final Set<String> timedEvents = Collections.synchronizedSet(new HashSet<String>());

    public static void logEvent(String eventId) {
        events.add(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId + parameters);
    }

    public static void logEvent(String eventId, boolean timed) {
        events.add(eventId);
        if (timed) {
            timedEvents.add(eventId);
        }
    }

    public static void endTimedEvent(String eventId) {
        timedEvents.remove(eventId);
    }
}
