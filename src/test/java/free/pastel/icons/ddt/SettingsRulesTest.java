/*
 * Pins down rules that the settings screen and start-up rely on, each checked against
 * Robolectric's application. The changelog shows on the first start after the version code is set
 * and not on the next. formatSize prints decimal units. The theme mode follows the stored choice,
 * or the night qualifier for choice 2. Density and screen-size names follow the device qualifiers.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;

import free.pastel.icons.ddt.dialog.ChangelogDialog;
import free.pastel.icons.ddt.fragment.SettingsFragment;
import free.pastel.icons.ddt.util.DeviceQualifiers;
import free.pastel.icons.ddt.util.ThemePrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the settings screen rests on, and the changelog a new version shows once at start. */
public class SettingsRulesTest extends AppTestBase {

    @Test
    public void newerVersionShowsChangelogOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // The version code must be set before the first start. Both starts then see code 3, so the
        // second one finding no changelog shows that the version already shown is remembered
        // between starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(3);
        MainActivity first = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        DialogFragment changelog = (DialogFragment) first.getFragmentManager().findFragmentByTag("changelog");
        assertTrue(changelog instanceof ChangelogDialog);
        assertTrue(changelog.getDialog().isShowing());
        MainActivity second = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNull(second.getFragmentManager().findFragmentByTag("changelog"));
    }

    @Test
    public void formatSizeUsesDecimalUnits() {
        // Units step by 1000, not 1024: 1500 / 1000 gives 1.5 kB and 2500000 / 1000000 gives 2.5
        // MB, with one decimal once past bytes. A negative size stays in bytes, and
        // Long.MAX_VALUE, about 9.22 × 10^18, must give 9.2 EB without overflow.
        assertEquals("-5 B", SettingsFragment.formatSize(-5));
        assertEquals("999 B", SettingsFragment.formatSize(999));
        assertEquals("1.0 kB", SettingsFragment.formatSize(1000));
        assertEquals("1.5 kB", SettingsFragment.formatSize(1500));
        assertEquals("2.5 MB", SettingsFragment.formatSize(2500000));
        assertEquals("9.2 EB", SettingsFragment.formatSize(Long.MAX_VALUE));
    }

    @Test
    public void themeModeFollowsChoiceThenSystemNightMode() {
        Context app = RuntimeEnvironment.getApplication();
        // With no stored choice the mode is 1, the same as choice 1.
        assertEquals(1, ThemePrefs.resolveThemeMode(app));
        ThemePrefs.setAppTheme(app, 0);
        assertEquals(0, ThemePrefs.resolveThemeMode(app));
        ThemePrefs.setAppTheme(app, 1);
        assertEquals(1, ThemePrefs.resolveThemeMode(app));
        ThemePrefs.setAppTheme(app, 2);
        // Choice 2 defers to the night qualifier. The application is fetched again after each
        // setQualifiers so that the new configuration is read.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(1, ThemePrefs.resolveThemeMode(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("+notnight");
        assertEquals(0, ThemePrefs.resolveThemeMode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deviceQualifierBuckets() {
        String[][] densities = {{"ldpi", "ldpi"}, {"mdpi", "mdpi"}, {"hdpi", "hdpi"}, {"xhdpi", "xhdpi"},
                {"420dpi", "xhdpi"}, {"xxhdpi", "xxhdpi"}, {"xxxhdpi", "xxxhdpi"}};
        for (String[] density : densities) {
            RuntimeEnvironment.setQualifiers("+" + density[0]);
            assertEquals(density[1], DeviceQualifiers.getDensityBucket(RuntimeEnvironment.getApplication()));
        }
        for (String size : new String[] {"small", "normal", "large", "xlarge"}) {
            RuntimeEnvironment.setQualifiers("+" + size);
            assertEquals(size, DeviceQualifiers.getScreenSizeName(RuntimeEnvironment.getApplication()));
        }
    }
}
