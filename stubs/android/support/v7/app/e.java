// Stands in for the support library's AppCompatActivity, under the names the app calls.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {

    /**
     * Makes the toolbar the action bar.
     */
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * The AppCompat delegate of this activity.
     */
    public g d() {
        return new g(getDelegate());
    }
}
