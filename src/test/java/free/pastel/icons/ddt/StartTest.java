/*
 * Checks that the manifest's launcher intent resolves to MainActivity and that the application is
 * ThemeApp. It also checks that starting MainActivity with that intent shows the home fragment,
 * its title and the pro card.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import free.pastel.icons.ddt.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher entry of the manifest starts ThemeApp and MainActivity on the Home screen. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherActivityShowsHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThemeApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        MainActivity activity = start(MainActivity.class, launch);
        assertTrue(activity.getFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.cardview_pro));
    }
}
