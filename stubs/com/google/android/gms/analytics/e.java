// Stand-in for the analytics service entry point: hands out trackers that keep their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class e {

    public static e a(Context context) {
        return new e();
    }

    public i b() {
        return new i();
    }
}
