/*
 * Tests MainActivity's navigation drawer, and holds the helpers other tests use to reach a
 * section. tapDrawerRow scrolls the drawer's list until the row's text is laid out and then clicks
 * its nearest clickable parent. clickDrawerRow adds 2500 ms of stepped clock so that the drawer
 * closes and the fragment change completes. The section test goes into every section and back out,
 * and each time it checks the tagged fragment, the action bar title and an empty back stack.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import free.pastel.icons.ddt.core.icon.IconPendingState;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The drawer opens each section with its title, Back returns Home and then exits. */
public class DrawerTest extends AppTestBase {

    static MainActivity startMain() {
        // The same MAIN/LAUNCHER intent that a launch from the home screen carries.
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Clicks the drawer row that shows the text, as a user does after opening the drawer. */
    static void clickDrawerRow(MainActivity activity, int text) {
        tapDrawerRow(activity, text);
        idleFor(2500);
    }

    private static void tapDrawerRow(MainActivity activity, int text) {
        // The search starts at child 1 of the content frame's first view, so matching text
        // anywhere else in the layout is never picked.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The drawer's list lays out only the rows that fit its height: it scrolls to the others.
        RecyclerView list = activity.drawer.getRecyclerView();
        // Looks at the current position, then one list height further down, then back at the
        // start; the first scroll of 0 leaves the list where it is. If the row is still not found,
        // the lookup below yields null and row() throws.
        for (int scroll : new int[]{0, list.getHeight(), -list.getHeight()}) {
            list.scrollBy(0, scroll);
            if (find(layout.getChildAt(1), activity.getString(text)) != null) {
                break;
            }
        }
        row(find(layout.getChildAt(1), activity.getString(text))).performClick();
    }

    /**
     * Depth first in child order; the first TextView whose whole text equals the string wins, so a
     * partial match never counts.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachSectionOpensWithItsTitleAndBackReturnsHome() throws Exception {
        // Loading is run and awaited, so the walk below starts with WallpaperCache.items filled.
        startServer();
        MainActivity activity = startMain();
        ThemeApp.loadWallpapers();
        waitFor(() -> WallpaperCache.items != null);

        // Clicks every ImageButton in the toolbar; the assertion after it requires that one of
        // them opens the drawer.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        idleFor(1000);
        assertTrue(activity.drawer.isDrawerOpen());

        // titles and tags are parallel: section i shows the fragment tagged tags[i] under
        // titles[i].
        int[] titles = {R.string.drawer_launcher, R.string.drawer_wallpaper, R.string.drawer_icons, R.string.drawer_request, R.string.drawer_social};
        String[] tags = {"launcher", "wallpaper", "iconsfrag", "icon_request", "contact"};
        for (int i = 0; i < tags.length; i++) {
            int title = titles[i];
            activity.drawer.openDrawer();
            clickDrawerRow(activity, title);
            assertFalse(activity.drawer.isDrawerOpen());
            assertTrue(activity.fragmentManager.findFragmentByTag(tags[i]).isVisible());
            assertEquals(activity.getString(title), activity.actionBar.getTitle().toString());

            activity.onBackPressed();
            idleFor(1000);
            assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
            assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
            assertTrue(activity.fragmentManager.findFragmentByTag("home").isVisible());
        }

        // Moves the selection to identifier 200 first, so that the tap on Home below comes from
        // another selection; Home keeps the back stack empty.
        activity.drawer.setSelection(200L, true);
        idle();
        clickDrawerRow(activity, R.string.drawer_home);
        assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());

        clickDrawerRow(activity, R.string.drawer_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on Home with an empty back stack finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAppRightAfterLeavingIconsKeepsItRunning() throws Exception {
        // Waits for icons to be ready before the activity is even built.
        waitFor(() -> IconPendingState.iconsReady);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        clickDrawerRow(activity, R.string.drawer_icons);
        // Apply from Icons is committed 750 ms later; the app is left before that.
        tapDrawerRow(activity, R.string.drawer_launcher);
        // State is saved while a commit is still pending, so that commit falls due after
        // saveInstanceState; on return the launcher page must be showing and the app must still
        // run.
        controller.pause().stop().saveInstanceState(new Bundle());
        idleFor(1000);
        controller.restart().resume();
        idle();
        assertEquals(activity.getString(R.string.drawer_launcher), activity.actionBar.getTitle().toString());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        MainActivity activity = startMain();
        // Rate and share both point at this package's store page.
        String page = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        clickDrawerRow(activity, R.string.drawer_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());

        clickDrawerRow(activity, R.string.drawer_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
        // Neither row changes the section, so the title stays Home.
        assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
    }
}
