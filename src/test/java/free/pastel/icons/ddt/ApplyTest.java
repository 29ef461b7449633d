/*
 * Tests the launcher pages: the card list and the simpler "launcher_alt" list built by
 * LauncherListFragment, the ApplyActivity that a card opens, and the LauncherIntents helpers. A
 * launcher counts as installed only once install() registers a launcher activity for its package
 * in the shadow package manager. Every test starts after AppTestBase's reset, so nothing is
 * installed unless the test adds it. Results are read from the intents and broadcasts the shadows
 * record, because Robolectric records them instead of carrying them out.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import free.pastel.icons.ddt.fragment.LauncherListFragment;
import free.pastel.icons.ddt.fragment.adapters.LauncherItem;
import free.pastel.icons.ddt.fragment.adapters.LauncherListAdapter;
import free.pastel.icons.ddt.util.LauncherIntents;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher list, the apply screen and its button, and the simple launcher list. */
public class ApplyTest extends AppTestBase {

    private static final String NOVA = "com.teslacoilsw.launcher";

    /** Installs the package with a launcher entry, as a launcher app has. */
    private static void install(String packageName) {
        ComponentName home = new ComponentName(packageName, packageName + ".Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity has to be registered before a filter can be added for it, so these two
        // calls keep this order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    private static RecyclerView showList(MainActivity activity, String tag) throws InterruptedException {
        // The "launcher" list is reached through its drawer row; any other tag is shown straight
        // through showFragment, and idleFor(1000) lets that change settle.
        if (tag.equals("launcher")) {
            DrawerTest.clickDrawerRow(activity, R.string.drawer_launcher);
            // The cards take no tap in the first 500 ms of the list, counted by the wall clock.
            Thread.sleep(500);
        } else {
            activity.showFragment(new LauncherListFragment(), tag, activity.getString(R.string.drawer_launcher));
            idleFor(1000);
        }
        // Both lists use R.id.recycler_view inside the fragment found by tag; a tag that was never
        // shown gives null here and the call throws.
        return activity.fragmentManager.findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * An apply is recognised by the launcher's action together with the extra that names this
     * app's package as the icon theme.
     */
    private static void assertNovaApplied(Intent intent) {
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", intent.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                intent.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));
    }

    @Test
    public void installedCardOpensApplyScreenWhoseButtonApplies() throws Exception {
        install(NOVA);
        MainActivity activity = DrawerTest.startMain();
        RecyclerView list = showList(activity, "launcher");
        // An installed launcher sorts first, so child 0 is NOVA's card; child 1 is a launcher that
        // is not installed, and its apply button stays INVISIBLE.
        View nova = list.getChildAt(0);
        assertEquals("Nova", text(nova, R.id.launcher_title));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.apply).getVisibility());
        nova.findViewById(R.id.apply).performClick();
        assertNovaApplied(shadowOf(activity).getNextStartedActivity());

        // A tap on the card body, not on its button, asks for ApplyActivity; the recorded intent
        // is then started by hand.
        nova.performClick();
        ApplyActivity apply = start(ApplyActivity.class, shadowOf(activity).getNextStartedActivity());
        // The apply screen lists five entries; the first tells whether the launcher is installed,
        // and the toolbar takes the Nova colour resource.
        assertEquals(5, apply.recyclerView.getAdapter().getItemCount());
        assertEquals(apply.getString(R.string.launcher_installed), text(apply.recyclerView.getChildAt(0), R.id.txtTitle));
        assertEquals(apply.getResources().getColor(R.color.Nova), ((ColorDrawable) apply.collapsingToolbar.getBackground()).getColor());
        apply.fab.performClick();
        assertNovaApplied(shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void scrolledCardOpensItsOwnApplyScreen() throws Exception {
        MainActivity activity = DrawerTest.startMain();
        RecyclerView list = showList(activity, "launcher");
        int last = list.getAdapter().getItemCount() - 1;
        // The last card is not a laid-out child while it is off screen; scrolling and idling lay
        // it out, and without that findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(last);
        idleFor(1000);
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        assertEquals(((LauncherListAdapter) list.getAdapter()).items.get(last).name,
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_name"));
    }

    @Test
    public void missingLauncherButtonOpensStoreAndCm12ShowsNotAvailable() {
        // With extra_installed false the launcher counts as missing, so the button leads to its
        // store page instead of applying.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("extra_installed", false);
        ApplyActivity apex = start(ApplyActivity.class, open.putExtra("extra_name", "Apex"));
        assertEquals(apex.getString(R.string.launcher_notinstalled), text(apex.recyclerView.getChildAt(0), R.id.txtTitle));
        apex.fab.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.anddoes.launcher",
                shadowOf(apex).getNextStartedActivity().getDataString());

        // The same intent is used again with extra_name replaced; for the cm12 entry the button
        // only shows the not-available dialog and starts nothing.
        ApplyActivity cm12 = start(ApplyActivity.class, open.putExtra("extra_name", apex.getString(R.string.launcher_cm12)));
        cm12.fab.performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(cm12.getString(R.string.launcher_na), dialog.getTitleView().getText().toString());
        assertEquals(cm12.getString(R.string.okay), dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertNull(shadowOf(cm12).getNextStartedActivity());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backBeforeAppBarReportsLeavesScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("extra_name", "Nova");
        // Not laid out yet, so the app bar has reported no offset.
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, open).create().start().resume().get();
        apply.onBackPressed();
        // Lets 300 ms of clock run so that what Back posted can finish the activity.
        idleFor(300);
        assertTrue(apply.isFinishing());
    }

    @Test
    public void launcherListsMadeAgainShowEachLauncherOnce() throws Exception {
        MainActivity activity = DrawerTest.startMain();
        for (String tag : new String[]{"launcher", "launcher_alt"}) {
            RecyclerView list = showList(activity, tag);
            int count = list.getAdapter().getItemCount();
            Fragment fragment = activity.fragmentManager.findFragmentByTag(tag);
            // Detaching and attaching rebuilds the fragment's view and so fills its adapter again;
            // an equal count shows that no launcher was added twice.
            activity.fragmentManager.beginTransaction().detach(fragment).commitNow();
            activity.fragmentManager.beginTransaction().attach(fragment).commitNow();
            RecyclerView again = fragment.getView().findViewById(R.id.recycler_view);
            assertEquals(count, again.getAdapter().getItemCount());
        }
    }

    @Test
    public void simpleListShowsStatusApplyLinkAndMenu() throws Exception {
        install(NOVA);
        MainActivity activity = DrawerTest.startMain();
        RecyclerView list = showList(activity, "launcher_alt");
        View nova = list.getChildAt(0);
        View action = list.getChildAt(1);
        // Child 0 is the installed NOVA row and child 1 the row for Action, which is not
        // installed, so it reads "Not Installed" and hides its apply link.
        assertEquals("Installed", text(nova, R.id.launcher_installed));
        assertEquals("Not Installed", text(action, R.id.launcher_installed));
        assertEquals(View.INVISIBLE, action.findViewById(R.id.launcher_apply).getVisibility());
        nova.findViewById(R.id.launcher_apply).performClick();
        assertNovaApplied(shadowOf(activity).getNextStartedActivity());

        action.findViewById(R.id.launcher_menu).performClick();
        idle();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.actionlauncher.playstore", shadowOf(activity).getNextStartedActivity().getDataString());

        // A tap on the row itself opens ApplyActivity with the launcher's name as extra_name.
        action.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Action", open.getStringExtra("extra_name"));
    }

    @Test
    public void installedLaunchersComeFirstInResourceOrder() throws Exception {
        install("home.solo.launcher.free");
        install("org.adw.launcher");
        List<LauncherItem> items = ((LauncherListAdapter) showList(DrawerTest.startMain(), "launcher").getAdapter()).items;
        // Solo was installed before ADW, yet ADW comes first: installed launchers follow the order
        // of the resources, and the launchers not installed follow them in that same order.
        String[] expected = {"ADW", "Solo", "Action", "ADW EX"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], items.get(i).name);
            // Only the first two entries, the two installed launchers, must report installed.
            assertEquals(i < 2, items.get(i).installed);
        }
    }

    @Test
    public void launcherIntentsForInstalledAndMissingLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        install("com.gau.go.launcherex");
        assertEquals(context.getString(R.string.installed), LauncherIntents.getInstallStatus(context, "com.gau.go.launcherex"));
        assertEquals(context.getString(R.string.notinstalled), LauncherIntents.getInstallStatus(context, "com.anddoes.launcher"));

        // Applying for GO sends a broadcast that carries this package's name as pkgname, and also
        // starts an activity in the launcher's package.
        LauncherIntents.applyIconPack(context, "GO");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(context.getPackageName(), sent.get(sent.size() - 1).getStringExtra("pkgname"));
        assertEquals("com.gau.go.launcherex", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }
}
