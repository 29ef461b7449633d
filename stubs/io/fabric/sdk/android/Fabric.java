// Stand-in for the service kit starter: starts the crash reporting stand-in and logs it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    /**
     * Takes only crash kits and returns nothing, unlike the real with, which returns the Fabric
     * instance.
     */
    public static void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            Crashlytics.start(kit);
        }
        Log.i("Fabric", "Started " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
