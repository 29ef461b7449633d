/*
 * Drives the Request screen of MainActivity under Robolectric and checks both what the user sees
 * and what reaches the local HTTP server. setUp starts the server, writes its receiver URL into
 * the default preferences and installs six launchable packages into the shadow package manager.
 * openRequest then launches the activity and taps the drawer row. labels() reads the adapter's
 * requests list rather than laid-out views, so rows that are off screen still count. tap,
 * waitShown and waitFor advance the looper clock until the background send and its answer settle,
 * and server.requests holds the fields of each request the server received.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import free.pastel.icons.ddt.fragment.adapters.IconRequestAdapter;
import free.pastel.icons.ddt.fragment.adapters.IconRequestListItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Request in the drawer lists the launchable apps appfilter does not cover; a tap sends one
 * to the stand-in receiver, whose answer shows in a snackbar or, for a refusal, in a dialog.
 */
public class IconRequestTest extends AppTestBase {

    /**
     * One Application is shared by every helper, so packages, icons and permissions set on its
     * shadows are the ones the activity later sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The preference is written with commit rather than apply, so the URL is stored
        // synchronously before any activity reads it.
        startServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("request_url", "http://127.0.0.1:8765/receiver.php").commit();
        // Robolectric's package manager knows only the icons it is given, this app's own too.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GRAY));
        // appfilter covers Camera and Calculator, and the dialer only with another activity.
        install("com.android.camera2", "com.android.camera.CameraLauncher", "Camera");
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        install("com.android.dialer", "com.android.dialer.main.MainActivity", "Phone");
        // Zebra, My App and alpha match nothing in appfilter, so together with Phone and the app
        // itself they form the uncovered list.
        install("com.example.zebra", "com.example.zebra.Main", "Zebra");
        install("com.example.myapp", "com.example.myapp.MainActivity", "My App");
        install("com.example.alpha", "com.example.alpha.Start", "alpha");
    }

    @Test
    public void listsUncoveredAppsSortedByLabel() throws Exception {
        openRequest(true);
        // The order shows the sort ignores case: a, M, Pa, Ph, Z. A case-sensitive sort would put
        // "alpha" last, because lowercase letters follow uppercase ones.
        assertEquals(Arrays.asList("alpha", "My App", "Pastel Icons", "Phone", "Zebra"), labels());
    }

    @Test
    public void tapSendsAppAndRemovesRow() throws Exception {
        openRequest(true);
        tap("My App");
        // The snackbar text confirms the receiver accepted the request, and only after it shows is
        // the row's removal checked.
        waitShown("Icon request for My App received");
        assertFalse(labels().contains("My App"));
        assertEquals(1, server.requests.size());
        Map<String, String> sent = server.requests.get(0);
        assertEquals("My App", sent.get("app_label"));
        // The component is sent as package/activity, which here is the package name, a slash and
        // the full launcher activity class name.
        assertEquals("com.example.myapp/com.example.myapp.MainActivity", sent.get("app_componentinfo"));
    }

    @Test
    public void pastTheLimitRefusalShowsInDialogAndRowStays() throws Exception {
        // Six extra apps make eleven uncovered rows, so rows still remain after limit taps only
        // while requests_limit stays below eleven.
        for (int i = 0; i < 6; i++) {
            install("com.example.extra" + i, "com.example.extra" + i + ".Main", "Extra " + i);
        }
        openRequest(true);
        int limit = Integer.parseInt(app.getString(R.string.requests_limit));
        for (int i = 0; i < limit; i++) {
            // The row count is copied into a local variable because the lambda needs an
            // effectively final value; waiting for exactly one fewer row makes sure each send
            // finished before the next tap.
            int rows = labels().size();
            tap(labels().get(0));
            waitFor(() -> labels().size() == rows - 1);
        }
        // This snapshot is taken before the refused tap, so the comparison after the dialog closes
        // shows that no row was removed.
        List<String> before = labels();
        tap(before.get(0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String message = dialog.getContentView().getText().toString();
        // The failure message is the dialog text itself, and the check requires a real line break
        // while no literal "#n#" marker is left in it.
        assertTrue(message, message.startsWith("Sorry") && message.contains("\n") && !message.contains("#n#"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(before, labels());
        // The count stays at limit, so the refused tap added no entry to server.requests.
        assertEquals(limit, server.requests.size());
    }

    @Test
    public void leavingWhileRequestIsSentKeepsAppRunning() throws Exception {
        openRequest(true);
        // Background tasks wait until the test runs them, so the screen is left first.
        List<Runnable> tasks = new ArrayList<>();
        // From here on, AsyncTask work is only collected in tasks, so the send started by the tap
        // stays pending until the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        tap("My App");
        activity.onBackPressed();
        // The 300 ms let the back navigation settle, so the title check sees the Home screen
        // before the queued send ever runs.
        idleFor(300);
        assertEquals(activity.getString(R.string.drawer_home), activity.actionBar.getTitle().toString());
        // The send runs only after the Request screen is gone. The request must still arrive, and
        // the test fails if finishing it touches views that are no longer there.
        tasks.remove(0).run();
        idle();
        assertEquals(1, server.requests.size());
    }

    @Test
    public void recreatedWhileLoadingListsEveryApp() throws Exception {
        // The permission is granted by hand because this test builds the activity itself instead
        // of calling openRequest.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Runnable> tasks = new ArrayList<>();
        // Queuing the background tasks keeps the app list loading while the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        tapRequest();
        // Made again, as after a rotation, before the apps have loaded.
        activity = controller.recreate().get();
        // Tasks are run one at a time with an idle after each, so results posted back to the main
        // thread reach the recreated activity. The loop repeats because a task may queue further
        // ones.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
        assertEquals(Arrays.asList("alpha", "My App", "Pastel Icons", "Phone", "Zebra"), labels());
    }

    @Test
    public void offlineTapSendsNothing() throws Exception {
        openRequest(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the tap must stop before
        // anything is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap("My App");
        waitShown(app.getString(R.string.requests_submit_nointernet_message));
        assertTrue(labels().contains("My App"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void deniedPermissionShowsSnackbar() throws Exception {
        // Without the grant, openRequest neither gets the permission nor waits for rows, and
        // Robolectric records the permission request as an activity started for a result.
        openRequest(false);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries the permission names and their results as parallel arrays, one denied
        // entry for the single permission that was asked for.
        Intent denied = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, denied);
        waitShown("Permission was Denied");
        // After the denial no apps are loaded, so the adapter's list stays empty.
        assertTrue(labels().isEmpty());
    }

    /**
     * Registers a package with one activity that answers MAIN with the LAUNCHER category, so a
     * launcher query finds it. nonLocalizedLabel supplies the label without any string resource,
     * and an icon is set because the shadow package manager knows only the icons it is given.
     */
    private void install(String packageName, String activityName, String label) {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = packageName;
        launcher.name = activityName;
        launcher.applicationInfo = application;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(launcher);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activityName), filter);
    }

    /** Starts the app from the launcher and taps Request in the drawer. */
    private void openRequest(boolean granted) throws Exception {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        tapRequest();
        if (granted) {
            // The wait only happens when permission was granted, because after a denial the list
            // never fills and the wait would time out.
            waitFor(() -> !labels().isEmpty());
        }
    }

    private void tapRequest() {
        // The drawer's text is looked up only inside the DrawerLayout's second child. row turns
        // the matching TextView into the view that receives the click.
        row(find(find(activity.getWindow().getDecorView(), DrawerLayout.class, null).getChildAt(1), TextView.class,
                activity.getString(R.string.drawer_request))).performClick();
        idle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * Reads the adapter's model, not its views, so the result covers every row whether or not it
     * has been laid out.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (IconRequestListItems item : ((IconRequestAdapter) list().getAdapter()).requests) {
            labels.add(item.name);
        }
        return labels;
    }

    /** Taps the row of the app after letting the list lay out its rows. */
    private void tap(String label) {
        idleFor(100);
        // A label that is missing gives index -1, for which no view holder exists, so the click
        // fails with a NullPointerException. The 100 ms idle gives the list time to bind the
        // holder.
        list().findViewHolderForAdapterPosition(labels().indexOf(label)).itemView.performClick();
    }

    /** Lets the clock run until a view shows the text (snackbars queue behind each other). */
    private void waitShown(String text) throws InterruptedException {
        // Each round sleeps 20 ms of real time, so background threads such as the HTTP send can
        // progress, and then moves the looper 50 ms. At most 200 rounds come to about 4 s real and
        // 10 s looper time.
        for (int i = 0; i < 200 && find(activity.getWindow().getDecorView(), TextView.class, text) == null; i++) {
            Thread.sleep(20);
            idleFor(50);
        }
        assertTrue(text, find(activity.getWindow().getDecorView(), TextView.class, text) != null);
    }

    /**
     * A depth-first search in pre-order: a null text matches any view of the type. A non-null text
     * casts the view to TextView, so text only works with TextView types.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
