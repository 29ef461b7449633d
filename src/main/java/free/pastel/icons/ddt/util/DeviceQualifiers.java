/*
 * Maps the device's display density and screen size class to Android resource qualifier names,
 * such as "xhdpi" or "large".
 */
package free.pastel.icons.ddt.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceQualifiers {
    public static String getDensityBucket(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Thresholds are tested from highest to lowest and the first match wins. A density of
        // 2.625 fails the 4.0 and 3.0 tests and returns xhdpi; anything below 1.0, such as 0.75,
        // returns ldpi.
        if (density >= 4.0D) {
            return "xxxhdpi";
        } else if (density >= 3.0D) {
            return "xxhdpi";
        } else if (density >= 2.0D) {
            return "xhdpi";
        } else if (density >= 1.5D) {
            return "hdpi";
        } else if (density >= 1.0D) {
            return "mdpi";
        } else {
            return "ldpi";
        }
    }

    public static String getScreenSizeName(Context context) {
        // Masking screenLayout keeps only the size bits; any size not listed, such as the
        // undefined size, returns "undefined".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }
}
