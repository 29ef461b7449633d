package free.pastel.icons.ddt.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

public final class VersionChecker extends Activity {


    /**
     * True only when the installed versionCode exceeds the stored one. The new value is stored at
     * once, so a second call returns false.
     */
    public static Boolean checkAndRecordVersion(Context context) {
        Boolean localBoolean;
        int recordedVersion = AppPrefs.getBuild(context);
        // Stays 0 without a PackageManager or on lookup failure, which never exceeds the stored
        // default of 1.
        int installedVersion = 0;
        PackageManager localPackageManager = context.getPackageManager();
        if (localPackageManager != null) {
            try {
                PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 0);
                installedVersion = localPackageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                localNameNotFoundException.printStackTrace();
                Crashlytics.logException(localNameNotFoundException);
                installedVersion = 0;
            }
        }
        if (installedVersion > recordedVersion) {
            AppPrefs.setBuild(context, installedVersion);
            localBoolean = true;
        } else {
            localBoolean = false;
        }
        return localBoolean;
    }
}
