/*
 * Drives the settings screen as a user would, by tapping rows of its preference list through click
 * and dialog. One test seeds a cache file and a saved wallpaper and checks that their sizes show
 * and reach 0 B when tapped. It then opens the changelog, About and FAQ and backs out. The other
 * test picks a theme and checks the stored choice, the night mode and that both open screens were
 * replaced.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import free.pastel.icons.ddt.core.icon.IconHolder;
import free.pastel.icons.ddt.fragment.FaqFragment;
import free.pastel.icons.ddt.fragment.SettingsFragment;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen: its sizes and clearing, theme, changelog, FAQ and About. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsShowAndClearSizesAndOpenDialogsAndFaq() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Getting IconHolder.loadTask first means its work is done before the screen opens. The
        // changelog's icon grid is then expected to hold three items.
        IconHolder.loadTask.get();
        // 1500 bytes in the cache folder must read 1.5 kB, and 2,500,000 bytes in the wallpaper
        // folder must read 2.5 MB.
        File cached = write(new File(app.getCacheDir(), "img"), 1500);
        File walls = new File(Environment.getExternalStorageDirectory(), "PastelApps/PastelIcons/Wallpapers");
        File saved = write(new File(walls, "wall.jpg"), 2500000);
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);

        assertEquals("1.0", pref(fragment, R.string.pref_version).getSummary());
        Preference cache = pref(fragment, R.string.pref_cache);
        // Only the end of the summary is checked, so the text before the size may change.
        assertTrue(cache.getSummary().toString().endsWith("Currently: 1.5 kB"));
        // Tapping clears the folder and refreshes the summary in place, without reopening the
        // screen.
        click(fragment, cache);
        assertFalse(cached.exists());
        assertTrue(cache.getSummary().toString().endsWith("Currently: 0 B"));
        Preference folder = pref(fragment, R.string.pref_directory);
        assertTrue(folder.getSummary().toString().endsWith("Currently: 2.5 MB"));
        click(fragment, folder);
        assertFalse(saved.exists());
        assertTrue(folder.getSummary().toString().endsWith("Currently: 0 B"));

        MaterialDialog changelog = dialog(settings, fragment, R.string.pref_changelog, "changelog");
        // The default theme mode is 1, under which the night mode is YES, so the dark asset pages
        // are the ones loaded.
        assertEquals("file:///android_asset/changelog_dark.html",
                shadowOf((WebView) changelog.getCustomView().findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(3, ((GridView) changelog.getCustomView().findViewById(R.id.icon_grid)).getAdapter().getCount());
        changelog.dismiss();
        MaterialDialog about = dialog(settings, fragment, R.string.pref_about, "about_dialog");
        assertEquals("file:///android_asset/licences_dark.html",
                shadowOf((WebView) about.getCustomView().findViewById(R.id.webview)).getLastLoadedUrl());
        about.dismiss();

        // The FAQ page replaces the settings under tag faq and with its own title. The first back
        // pops it and restores the settings title, and only the second back finishes the activity.
        click(fragment, pref(fragment, R.string.pref_faq));
        idle();
        assertTrue(settings.getFragmentManager().findFragmentByTag("faq") instanceof FaqFragment);
        assertEquals(settings.getString(R.string.drawer_faq), settings.toolbar.getTitle().toString());
        settings.onBackPressed();
        idle();
        assertNull(settings.getFragmentManager().findFragmentByTag("faq"));
        assertEquals(settings.getString(R.string.drawer_settings), settings.toolbar.getTitle().toString());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void themeDialogSavesChoiceSetsNightModeAndRecreates() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // MainActivity is started first, so the theme change has an open main screen to replace.
        // setup takes the settings activity through create, start and resume.
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup();
        idle();
        SettingsActivity settings = controller.get();
        MaterialDialog theme = dialog(settings, (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame),
                R.string.pref_theme, "app_theme");
        // Before any choice, the stored default gives night mode YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The first row of the theme list is choice 0, which the positive button saves and which
        // gives night mode NO.
        theme.getRecyclerView().getChildAt(0).performClick();
        theme.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(0, ThemePrefs.getAppTheme(main));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Both the main screen and the settings screen are expected to be new instances after the
        // choice.
        assertNotSame(main, MainActivity.currentActivity);
        assertNotSame(settings, controller.get());
    }

    /**
     * Writes size zero bytes and makes any missing parent folders, so the file's length is exactly
     * size.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Preferences are keyed by the text of the string resource, so key is a resource id, not the
     * key itself.
     */
    private static Preference pref(PreferenceFragment fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    /** Taps the preference's row in the settings list, as a user does. */
    private static void click(PreferenceFragment fragment, Preference preference) {
        // Rows are matched by identity against the adapter's items, and the tap goes through
        // performItemClick with no view. idle lets the work that the tap posts run before the
        // caller checks the result.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    private static MaterialDialog dialog(Activity activity, PreferenceFragment fragment, int key, String tag) {
        // The dialog is looked up by its fragment tag after the tap. A tag that shows nothing
        // fails with a NullPointerException at getDialog, before the isShowing check.
        click(fragment, pref(fragment, key));
        Fragment shown = activity.getFragmentManager().findFragmentByTag(tag);
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) shown).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
