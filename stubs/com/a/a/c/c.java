// Stand-in for the image loader's log helper.
package com.a.a.c;

import android.util.Log;

public final class c {
    public static void c(String message) {
        Log.w("ImageLoader", message);
    }
}
