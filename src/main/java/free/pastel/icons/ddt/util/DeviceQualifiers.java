package free.pastel.icons.ddt.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceQualifiers {
    public static String getDensityBucket(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        String localString;
        // Checked from the highest bucket down, so the first match wins: 2.625 gives "xhdpi" and
        // anything under 1.0 gives "ldpi".
        if (density >= 4.0D) {
            localString = "xxxhdpi";
        } else {
            if (density >= 3.0D) {
                localString = "xxhdpi";
            } else {
                if (density >= 2.0D) {
                    localString = "xhdpi";
                } else {
                    if (density >= 1.5D) {
                        localString = "hdpi";
                    } else {
                        if (density >= 1.0D) {
                            localString = "mdpi";
                        } else {
                            localString = "ldpi";
                        }
                    }
                }
            }
        }
        return localString;
    }

    public static String getScreenSizeName(Context context) {
        String localString;
        // The mask keeps only the size bits. Any value outside the four named sizes, including
        // undefined, maps to "undefined".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                localString = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                localString = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                localString = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                localString = "xlarge";
                break;
            default:
                localString = "undefined";
        }
        return localString;
    }
}
