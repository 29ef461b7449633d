/*
 * Checks the icons screen, the search provider behind its suggestions and the icon-pick flow that
 * launchers start, all through MainActivity under Robolectric. Most tests first wait on the static
 * IconPendingState.iconsReady flag, then tap Icons in the drawer through openIcons and move the
 * clock so the tabs can fade in. Icons are reached either by tapping grid cells or by ACTION_VIEW
 * intents on ICON_URI plus a drawable id, which the activity turns into the icon dialog or, in
 * pick mode, into a result. The nested SearchService shadow supplies the SearchableInfo that the
 * support SearchView needs before it shows suggestions.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import free.pastel.icons.ddt.core.icon.IconPendingState;
import free.pastel.icons.ddt.dialog.IconDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The icons screen, its search suggestions and the launchers' icon picker. */
public class IconsTest extends AppTestBase {

    /**
     * A drawable resource id appended to this prefix makes the data URI of an ACTION_VIEW intent
     * that names one icon.
     */
    private static final String ICON_URI = "content://free.pastel.icons.ddt.iconsearch/icon/";

    /** Icons in the drawer shows a tab per category; a tapped icon opens the dialog with its name. */
    @Test
    public void drawerIconsShowsCategoriesAndTapOpensDialog() throws Exception {
        MainActivity activity = openIcons(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        TabLayout tabs = activity.tabLayout;
        // Three tabs are expected, with "New" first and "Media" third. The first tab's grid holds
        // three icons, and its second cell is Alarm Clock.
        assertEquals(3, tabs.getTabCount());
        assertEquals("New", tabs.getTabAt(0).getText());
        assertEquals("Media", tabs.getTabAt(2).getText());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        idle();
        assertEquals("Alarm Clock", dialogName(activity));
    }

    /** The icons screen of an activity made again, as after a rotation, builds its tabs again. */
    @Test
    public void recreatedIconsScreenShowsTabs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        openIcons(controller);
        MainActivity activity = controller.recreate().get();
        // The 1000 ms let the recreated activity rebuild and fade in its tabs before the tab count
        // and the pager's visibility are checked.
        idleFor(1000);
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
    }

    /** Back before the tabs are built returns Home, and the tabs stay away. */
    @Test
    public void backBeforeTabsAreBuiltLeavesHomeWithoutTabs() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waiting for the icons first means only the tab building is still pending when Back is
        // pressed.
        waitFor(() -> IconPendingState.iconsReady);
        tapIcons(activity);
        idle();
        // Back comes right after a single idle, before the fade-in delay has passed. The 1500 ms
        // that follow let any delayed build run, and the tab layout must still have no parent.
        activity.onBackPressed();
        idleFor(1500);
        assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
        assertNull(activity.tabLayout.getParent());
    }

    /** Typing part of a name lists the icons whose words start with it; picking one opens its dialog. */
    @Test
    @Config(shadows = SearchService.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // only then does Robolectric mark the window visible, which suggestions need
    public void searchSuggestionOpensDialog() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        MainActivity activity = openIcons(controller);
        // Focus is given because the suggestion popup shows only in a focused, visible window.
        controller.windowFocusChanged(true); // as a device gives the resumed window focus
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.search, 0));
        SearchView.SearchAutoComplete text = activity.findViewById(R.id.search_src_text);
        // Typing "pl" starts a provider query. "Music Player" is the only name with a word
        // starting with those letters.
        text.setText("pl");
        waitFor(text::isPopupShowing);
        idle();
        // The popup is the private mPopup field of the auto-complete view, read through reflection
        // because no public getter returns its list.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(text, "mPopup")).getListView();
        assertEquals(1, list.getCount());
        assertEquals("Music Player", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        // Picking a suggestion starts an ACTION_VIEW intent. The test hands it back to the same
        // activity with newIntent, and the activity then opens the dialog.
        Intent picked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, picked.getAction());
        controller.newIntent(picked);
        idle();
        assertEquals("Music Player", dialogName(activity));
    }

    /** A launcher's pick request gets the tapped icon back and the activity closes. */
    @Test
    public void pickerReturnsTappedIcon() throws Exception {
        waitFor(() -> IconPendingState.iconsReady);
        // A launcher's pick action puts the activity in pick mode. The 4000 ms let the grid load
        // before its first cell, ic_camera, is tapped.
        MainActivity activity = start(MainActivity.class, new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        idleFor(4000);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertReturned(activity, "ic_camera");
    }

    /** Picking through search: the suggestion picked while a launcher waits is returned, not shown; the app opened next shows taps again. */
    @Test
    public void pickerReturnsIconPickedFromSearch() throws Exception {
        waitFor(() -> IconPendingState.iconsReady);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.novalauncher.THEME")).setup();
        idleFor(3000);
        // The VIEW intent arrives while the pick request is pending, so the icon is returned as
        // the result instead of being shown in a dialog.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ICON_URI + R.drawable.ic_settings)));
        assertReturned(controller.get(), "ic_settings");

        // A fresh activity started normally must open the dialog again, which shows the pick mode
        // did not carry over through shared state.
        MainActivity next = openIcons(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        ((RecyclerView) next.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        idle();
        assertEquals("Alarm Clock", dialogName(next));
    }

    /** An id that is no icon of the pack: queryIcon's cursor has no row and the caller says "not found". */
    @Test
    public void unknownIconShowsNotFound() throws Exception {
        waitFor(() -> IconPendingState.iconsReady);
        // app_ic_launcher is a drawable of the app but not an icon of the pack, so the not-found
        // text shows and no icon_dialog fragment is added.
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(ICON_URI + R.drawable.app_ic_launcher)));
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.icon_dialog_not_found)));
        assertNull(activity.getFragmentManager().findFragmentByTag("icon_dialog"));
    }

    /** Suggestions match the start of any word of a name, never the middle of a word. */
    @Test
    public void suggestionsMatchStartOfWords() throws Exception {
        waitFor(() -> IconPendingState.iconsReady);
        // "pl" starts "Player", "Ca" starts both Calculator and Camera, which come back in that
        // order, and "clo" starts "Clock". "la" lies inside "Alarm", "Player" and "Calculator" but
        // starts none of their words, so nothing matches.
        assertEquals(Arrays.asList("Music Player"), suggest("pl"));
        assertEquals(Arrays.asList("Calculator", "Camera"), suggest("Ca"));
        assertEquals(Arrays.asList("Alarm Clock"), suggest("clo"));
        assertEquals(Arrays.asList(), suggest("la"));
    }

    /** Asks the provider as the search field does (searchable.xml: selection " ?", the typed text as its argument). */
    private static List<String> suggest(String typed) {
        List<String> names = new ArrayList<>();
        // The limit query parameter caps the rows at 50. try-with-resources closes the cursor even
        // when an assertion inside the loop fails.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://free.pastel.icons.ddt.iconsearch/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50"),
                null, " ?", new String[]{typed}, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        return names;
    }

    /** Waits for the icons, taps Icons in the drawer and lets the tabs fade in. */
    private static MainActivity openIcons(ActivityController<MainActivity> controller) throws Exception {
        // setup drives the activity to resumed. Only after the icons are ready is Icons tapped,
        // and the 1000 ms let the tabs fade in.
        MainActivity activity = controller.setup().get();
        waitFor(() -> IconPendingState.iconsReady);
        tapIcons(activity);
        idleFor(1000);
        return activity;
    }

    private static void tapIcons(MainActivity activity) {
        // The drawer is taken as the second child of the content view's root, so the lookup
        // depends on that root holding the drawer in position 1.
        View drawer = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        row(findText(drawer, activity.getString(R.string.drawer_icons))).performClick();
    }

    private static String dialogName(Activity activity) {
        // Throws NullPointerException when no icon_dialog fragment is showing, so callers use it
        // only after a dialog is expected.
        IconDialog dialog = (IconDialog) activity.getFragmentManager().findFragmentByTag("icon_dialog");
        return ((TextView) dialog.getDialog().findViewById(R.id.icon_name)).getText().toString();
    }

    private static void assertReturned(Activity activity, String drawable) {
        ShadowActivity shadow = shadowOf(activity);
        // A returned pick needs RESULT_OK, an "icon" extra and a shortcut icon resource named
        // after this package's drawable, with the activity already finishing.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent().getParcelableExtra("icon"));
        Intent.ShortcutIconResource resource = shadow.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("free.pastel.icons.ddt:drawable/" + drawable, resource.resourceName);
        assertTrue(activity.isFinishing());
    }

    /**
     * The same depth-first search as IconRequestTest.find, limited to TextViews with exactly this
     * text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The system's search service, which Robolectric leaves out: the searchable named in the activity's manifest meta-data. */
    @Implements(SearchManager.class)
    public static class SearchService {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            ActivityInfo info = context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
            // Calls SearchableInfo's hidden static getActivityMetaData through reflection,
            // building the searchable from the meta-data that the package manager returned for the
            // activity.
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context), ClassParameter.from(ActivityInfo.class, info),
                    ClassParameter.from(int.class, 0));
        }
    }
}
