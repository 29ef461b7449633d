/*
 * Asks ConnectivityManager for the active network and reports true only when one exists and is
 * connected.
 */
package free.pastel.icons.ddt.core.wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The one connectivity check used before the wallpaper, home and request screens go online.
 */
public final class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no default network, for example in airplane mode, getActiveNetworkInfo returns
        // null, and that counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
