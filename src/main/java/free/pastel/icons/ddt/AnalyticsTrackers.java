/*
 * Keeps one process-wide holder of Google Analytics trackers: initialize must run once before
 * getInstance, and getTracker then creates each target's Tracker on first request and returns that
 * same one afterwards. The static methods lock on the class and getTracker locks on the instance,
 * so the map is only touched under a lock.
 */
package free.pastel.icons.ddt;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class AnalyticsTrackers {

    public enum TrackerTarget {
        APP
    }

    private static AnalyticsTrackers sInstance;

    /**
     * Throws on a second call. This lock and getInstance's are both held on the class, so the two
     * never interleave.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Storing the application context rather than the caller's keeps a short-lived Context
        // passed to initialize from being held by the static singleton.
        this.context = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(TrackerTarget target) {
        // APP is the only enum value and the only case, so the default branch throws for any value
        // without a case.
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker();
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}
