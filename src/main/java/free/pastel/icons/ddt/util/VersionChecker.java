/*
 * Detects an app upgrade by comparing the installed versionCode with the build number stored
 * through AppPrefs, and saves the new number when it is higher.
 */
package free.pastel.icons.ddt.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

public final class VersionChecker extends Activity {


    /**
     * Returns true once for each higher versionCode, because the first call after an upgrade
     * stores it and the next call returns false. With 1 stored and 5 installed, it saves 5 and
     * returns true. A failed lookup leaves 0, which is never above the stored value of at least 1.
     */
    public static Boolean checkAndRecordVersion(Context context) {
        int recordedVersion = AppPrefs.getBuild(context);
        int installedVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                installedVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                installedVersion = 0;
            }
        }
        if (installedVersion > recordedVersion) {
            AppPrefs.setBuild(context, installedVersion);
            return true;
        } else {
            return false;
        }
    }
}
