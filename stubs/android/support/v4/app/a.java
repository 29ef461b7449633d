// Stands in for the support library's ActivityCompat, under the names the app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Finishes the activity once its exit transition has played.
     */
    public static void b(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
    }
}
