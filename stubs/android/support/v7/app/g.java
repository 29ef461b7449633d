// Stands in for the support library's AppCompatDelegate, under the names the app calls.
package android.support.v7.app;

public class g {
    private final AppCompatDelegate delegate;

    g(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the default night mode: 0 auto, 1 no, 2 yes.
     */
    public static void d(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * The action bar, or null when the activity has none.
     */
    public a a() {
        ActionBar actionBar = delegate.getSupportActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
