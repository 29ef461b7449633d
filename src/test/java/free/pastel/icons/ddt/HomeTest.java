/*
 * Tests the home page of MainActivity. Each visible app card among Button1 to Button10 has a popup
 * menu: its first item opens the app's store page and its second shares that page. The expand
 * button shows and hides the "more" card, the quick actions open their sections, and the wallpaper
 * action offline shows a dialog.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home's app cards and their menus, the expanding card, the quick actions and "more". */
public class HomeTest extends AppTestBase {

    /**
     * Ten card buttons, matched by index with the home_title and home_link arrays.
     */
    private static final int[] BUTTONS = {R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5,
            R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10};

    /** Opens the card's menu and clicks its entry at the position, as a user picks it. */
    private static Intent pickFromMenu(MainActivity activity, int button, int position) {
        // The click shows a popup; idle lets it appear before its list is taken from the latest
        // popup window.
        activity.findViewById(button).performClick();
        idle();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cardsMenusExpandQuickActionsAndMore() {
        MainActivity activity = DrawerTest.startMain();
        String[] titles = activity.getResources().getStringArray(R.array.home_title);
        String[] links = activity.getResources().getStringArray(R.array.home_link);
        View more = activity.findViewById(R.id.card_back_more);
        assertEquals(View.GONE, more.getVisibility());

        activity.findViewById(R.id.btn_expand).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, more.getVisibility());
        int shown = 0;
        for (int i = 0; i < BUTTONS.length; i++) {
            // A card counts as shown when its button's parent is VISIBLE; cards beyond the end of
            // home_title must stay hidden.
            if (((View) activity.findViewById(BUTTONS[i]).getParent()).getVisibility() == View.VISIBLE) {
                shown++;
                String page = "https://play.google.com/store/apps/details?id=" + links[i];
                assertEquals(page, pickFromMenu(activity, BUTTONS[i], 0).getDataString());
                // Item 1 starts a chooser, and the intent it wraps carries the app's title as
                // subject and ends with the same store link.
                Intent share = pickFromMenu(activity, BUTTONS[i], 1).getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(titles[i], share.getStringExtra(Intent.EXTRA_SUBJECT));
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
            }
        }
        // At most ten cards exist: with 12 titles exactly 10 are shown, and with 4 titles exactly
        // 4.
        assertEquals(Math.min(titles.length, 10), shown);

        activity.findViewById(R.id.btn_expand).performClick();
        idleFor(1000);
        assertEquals(View.GONE, more.getVisibility());

        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(activity.getString(R.string.play_store_dev_id), shadowOf(activity).getNextStartedActivity().getDataString());

        int[][] actions = {{R.id.actions_apply, R.string.drawer_launcher}, {R.id.actions_icons, R.string.drawer_icons},
                {R.id.actions_request, R.string.drawer_request}};
        for (int[] action : actions) {
            activity.findViewById(action[0]).performClick();
            // 2500 ms covers the change of section, and Back plus 1000 ms returns to Home before
            // the next action.
            idleFor(2500);
            assertEquals(activity.getString(action[1]), activity.actionBar.getTitle().toString());
            activity.onBackPressed();
            idleFor(1000);
        }

        // Offline, the wallpapers action shows the no-connection dialog; its button closes it.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.actions_wallpaper).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.noconnection), dialog.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.okay), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The dialog's button only closes it, and no section was pushed.
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
    }
}
