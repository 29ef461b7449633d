/*
 * Reads and writes app settings in the private "my_prefs" SharedPreferences file: the grid column
 * count, the last recorded build number and two billing flags. Each accessor opens the file
 * through getPrefs, and each setter saves with apply, which writes to disk asynchronously.
 */
package free.pastel.icons.ddt.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {
    private static String columnsKey = "number_columns";
    private static String buildKey = "current_build";

    private static String licenseCheckKey = "license_check";
    private static String removeAppKey = "remove_app";
    private static String firstRunBillingDoneKey = "first_run_billing_done";
    private static String firstRunBillingKey = "first_run_billing";
    private static String prefsName = "my_prefs";

    /**
     * Default returned by isFirstRunBillingDone until a value has been stored.
     */
    public static final Boolean firstRunBillingDoneDefault2 = false;

    public static final Boolean firstRunBillingDefault = false;

    /**
     * ThemePrefs opens this same file name, so keys from both classes share one store.
     */
    private static SharedPreferences getPrefs(Context paramContext) {
        return paramContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static int getColumnCount(Context paramContext) {
        // Defaults to 2 columns when nothing has been stored.
        return getPrefs(paramContext).getInt(columnsKey, 2);
    }

    public static int getBuild(Context paramContext) {
        // Defaults to 1, so on a fresh install VersionChecker treats any versionCode above 1 as
        // newer.
        return getPrefs(paramContext).getInt(buildKey, 1);
    }

    public static void setBuild(Context paramContext, int version) {
        getPrefs(paramContext).edit().putInt(buildKey, version).apply();
    }

    public static Boolean isFirstRunBillingDone(Context paramContext) {
        return getPrefs(paramContext).getBoolean(firstRunBillingDoneKey, firstRunBillingDoneDefault2);
    }

    public static void setFirstRunBillingDone(Context paramContext, Boolean firstRunBillingDone) {
        // The Boolean argument is unboxed for putBoolean, so it must not be null.
        getPrefs(paramContext).edit().putBoolean(firstRunBillingDoneKey, firstRunBillingDone).apply();
    }

    public static void setFirstRunBilling(Context paramContext, Boolean firstRunBilling) {
        // Writes the first_run_billing key, which is separate from first_run_billing_done.
        getPrefs(paramContext).edit().putBoolean(firstRunBillingKey, firstRunBilling).apply();
    }

}
