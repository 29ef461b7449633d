/*
 * Reports whether the device runs Android 5.0 Lollipop or a later API level.
 */
package free.pastel.icons.ddt.util;

import android.os.Build;

public final class SdkChecks {
    public static Boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


}
