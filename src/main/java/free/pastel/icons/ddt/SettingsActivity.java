/*
 * Hosts SettingsFragment under a toolbar, with fade enter and return transitions on Lollipop and
 * newer and a tinted translucent status bar on KitKat and older. Back uses the toolbar title to
 * tell whether the FAQ screen is showing. If it is, the fragment back stack is popped and the
 * settings title restored; otherwise the activity closes.
 */
package free.pastel.icons.ddt;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Visibility;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.statusbar.tint.SystemBarTintManager;

import free.pastel.icons.ddt.fragment.SettingsFragment;
import free.pastel.icons.ddt.util.SdkChecks;

public class SettingsActivity extends AppCompatActivity {

    private final String logTag = "SettingsActivity";
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SdkChecks.isLollipopOrNewer()) {
            // Set an enter transition
            Fade fadeEnter = new Fade(Visibility.MODE_IN);
            getWindow().setEnterTransition(fadeEnter);
            // Set a return transition
            Fade fadeExit = new Fade(Visibility.MODE_OUT);
            getWindow().setReturnTransition(fadeExit);
            // Lets this return fade overlap the calling screen's reenter transition instead of
            // waiting for it.
            getWindow().setAllowReturnTransitionOverlap(true);
        }

        // Set the content view
        setContentView(R.layout.activity_settings);

        // Get views
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set toolbar as ActionBar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The visible title comes from the toolbar.setTitle call below, which replaces these
            // spaces.
            getSupportActionBar().setTitle("   ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setTitle(R.string.drawer_settings);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setupTint();
            tintManager.applyDefaultTint();
        }

        // Add fragment
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, without the FAQ check that Back does.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from FAQ fragment to settings
        if (toolbar.getTitle().toString().equalsIgnoreCase(getString(R.string.drawer_faq))) {
            getFragmentManager().popBackStack();
            toolbar.setTitle(R.string.drawer_settings);
            return;
        }
        super.onBackPressed();
    }
}
