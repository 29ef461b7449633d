// Stand-in for the image loader's storage helper.
package com.a.a.c;

import android.content.Context;
import android.content.pm.PackageManager;

public final class e {
    /** Whether the app holds the permission to write external storage. */
    public static boolean a(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
