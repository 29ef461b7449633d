/*
 * Builds the settings screen from R.xml.preferences and wires each entry to its action: clearing
 * the image cache or the app directory, opening the FAQ fragment, and showing the theme, changelog
 * and about dialogs. onCreate looks up each preference by key, fills in the version and size
 * summaries, then attaches one click listener per entry. After a clear, the cache listeners
 * recompute their summary through formatSize. onCreateView only tints the root background by theme
 * type, and onStart sends an analytics open event each time the screen becomes visible.
 */
package free.pastel.icons.ddt.fragment;

import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.SettingsActivity;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.dialog.AboutDialog;
import free.pastel.icons.ddt.dialog.ChangelogDialog;
import free.pastel.icons.ddt.dialog.ThemeDialog;
import free.pastel.icons.ddt.util.ThemePrefs;

public final class SettingsFragment extends PreferenceFragment {

    /**
     * Turns a byte count into a decimal size string (powers of 1000) with one fraction digit. The
     * exponent is the integer part of log base 1000, so 1500 gives exp 1 and "1.5 kB", and 2500000
     * gives exp 2 and "2.5 MB". Anything under 1000, zero included, returns early as plain bytes
     * such as "999 B", which also keeps zero away from Math.log. The unit letter is taken at exp -
     * 1 in the prefix string, and String.format uses the default locale for the decimal separator.
     */
    public static String formatSize(long v) {
        if (v < 1000) return v + " B";
        int exp = (int) (Math.log(v) / Math.log(1000));
        String pre = "" + "kMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", v / Math.pow(1000, exp), pre);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Sent on every start, not only on first creation, so coming back to the screen is counted
        // again.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("settings").build());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);

        // Only theme types 0 and 1 get an explicit background; any other value keeps the
        // background that PreferenceFragment supplies.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            root.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        }

        if (getResources().getInteger(R.integer.themetype)==1) {
            root.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        }

        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before any findPreference call below, or each lookup
        // returns null.
        addPreferencesFromResource(R.xml.preferences);

        // The theme entry is removed from this category further down, so the theme preference has
        // to sit inside category_second.
        PreferenceCategory rate = (PreferenceCategory) findPreference("category_second");
        final Preference cachePref = findPreference(getString(R.string.pref_cache));
        final Preference directoryPref = findPreference(getString(R.string.pref_directory));

        final Preference versionPref = findPreference(getString(R.string.pref_version));
        final Preference changePref = findPreference(getString(R.string.pref_changelog));
        final Preference themePref = findPreference(getString(R.string.pref_theme));
        final Preference faqPref   = findPreference(getString(R.string.pref_faq));
        final Preference aboutPref = findPreference(getString(R.string.pref_about));

        if(getResources().getInteger(R.integer.themetype)==0 | getResources().getInteger(R.integer.themetype)==1){//light (0) and dark (1) theme types hide the theme option
            rate.removePreference(themePref);
        }

        String version = null;
        PackageManager manager = getActivity().getPackageManager();

        if (manager != null) {

            // Looking up our own package with flags 0 is enough to read versionName. A lookup
            // failure is printed and reported to Crashlytics rather than thrown.
            try {
                version = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }

        // version is still null when there is no PackageManager or the lookup failed, and the
        // summary is then set to null.
        versionPref.setSummary(version);

        // Sizes are read once here; each summary is refreshed only by its own click listener after
        // a clear.
        long cacheSize = ThemeApp.getCacheSize();
        long wallSize = ThemeApp.getWallpaperCacheSize();

        cachePref.setSummary("Clear locally cached image content. Currently: " + formatSize(cacheSize));
        directoryPref.setSummary("Clear local app directory content. Currently: " + formatSize(wallSize));

        cachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The equality check ties the clear to this exact preference. Returning false
                // reports the click as not handled, so the Preference's default handling still
                // runs.
                if (preference.equals(cachePref)) {
                    ThemeApp.clearCache(getActivity());
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    cachePref.setSummary("Clear locally cached image content. Currently: " + formatSize(ThemeApp.getCacheSize()));
                }
                return false;
            }
        });

        directoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                if (preference.equals(directoryPref)) {
                    ThemeApp.clearWallpaperCache();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    directoryPref.setSummary("Clear local app directory content. Currently: " + formatSize(ThemeApp.getWallpaperCacheSize()));
                }
                return false;
            }
        });

        faqPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The host must be a SettingsActivity, since its fragment manager and toolbar are
                // both used. The FAQ fragment is added over content_frame instead of replacing it,
                // and the back stack entry lets Back remove it again.
                final SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                final FaqFragment newContent =  new FaqFragment();
                final String menuTitle = getString(R.string.drawer_faq);
                final FragmentTransaction fragmentManager = settingsActivity.getFragmentManager().beginTransaction();
                fragmentManager.add(R.id.content_frame,newContent, "faq");
                fragmentManager.addToBackStack("faq");
                try {
                    // A failed commit is logged to Crashlytics, and the toolbar title is changed
                    // afterwards even if the commit threw.
                    fragmentManager.commit();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                settingsActivity.toolbar.setTitle(menuTitle);
                return false;
            }
        });

        themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Each dialog is given whether ThemePrefs resolves a non-zero theme mode for the
                // current activity; the changelog and about listeners below compute the same flag.
                ThemeDialog.newInstance(ThemePrefs.resolveThemeMode(getActivity()) != 0)
                        .show(getFragmentManager(), "app_theme");
                return false;
            }
        });

        changePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                ChangelogDialog.newInstance(ThemePrefs.resolveThemeMode(getActivity()) != 0)
                        .show(getFragmentManager(), "changelog");
                return false;
            }
        });

        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                AboutDialog.newInstance(ThemePrefs.resolveThemeMode(getActivity()) != 0)
                        .show(getFragmentManager(), "about_dialog");
                return false;
            }
        });
    }
}
