// Stand-in for the analytics service entry point: hands out trackers that keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // Each call makes a new object, unlike the real getInstance, which always returns one
        // shared instance.
        return new GoogleAnalytics();
    }

    /**
     * The service's own newTracker takes a tracking id or a tracker configuration resource; the app
     * names neither, so this one takes none.
     */
    public Tracker newTracker() {
        return new Tracker();
    }
}
