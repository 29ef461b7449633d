// Stand-in for the analytics hit builders under their short name.
package com.google.android.gms.analytics;

public class f {

    public static class a extends HitBuilders.EventBuilder {
        public a(String category, String action) {
            super(category, action);
        }
    }
}
