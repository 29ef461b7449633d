// Stand-in for the crash reporting service: reported exceptions are only logged.
package com.crashlytics.android;

import android.util.Log;

/**
 * getInstance throws IllegalStateException until start stores a kit; Core forwards to the static
 * logger.
 */
public class Crashlytics {
    private static Crashlytics instance;

    public final Core core = new Core();

    /** The instance started through io.fabric.sdk.android.Fabric.with. */
    public static Crashlytics getInstance() {
        if (instance == null) throw new IllegalStateException("Crashlytics must be started through io.fabric.sdk.android.Fabric.with first");
        return instance;
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "Reported exception", throwable);
    }

    public static void start(Crashlytics kit) {
        instance = kit;
    }

    public static final class Core {
        public void logException(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    }
}
