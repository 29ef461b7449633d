/*
 * Exercises the wallpaper flow against a local server from startServer: the manifest in
 * WallpaperCache.items, the drawer's grid, the full view's download, save and apply, the crop
 * screen and the retry screen. Most steps are asynchronous, so the tests wait with waitFor or
 * idleFor before asserting. They clear WallpaperCache.items where an already loaded manifest would
 * skip the retry path. Native graphics keep real pixels and sizes in the bitmaps.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.core.wallpaper.WallpaperRequestFlag;
import free.pastel.icons.ddt.core.wallpaper.crop.CropImageActivity;
import free.pastel.icons.ddt.fragment.RetryFragment;
import free.pastel.icons.ddt.fragment.SettingsFragment;
import free.pastel.icons.ddt.fragment.WallpaperFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;

/** The wallpaper grid, the full view with save and apply through the crop screen, retry. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest extends AppTestBase {

    /** Robolectric's WallpaperManager shadow needs an SDK 36 class; this one keeps the wallpaper. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so the test can read the bitmap after the crop screen sets it; the resetter
         * clears it between tests.
         */
        static Bitmap wallpaper;

        /**
         * Takes the place of setBitmap with the crop hint, backup flag and which. It keeps only
         * the bitmap and returns 1 as the wallpaper id.
         */
        @Implementation
        protected int setBitmap(Bitmap image, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = image;
            return 1;
        }

        @Resetter
        public static void reset() {
            wallpaper = null;
        }
    }

    /**
     * The manifest is loaded and waited for before the drawer tap, so the tap opens the grid
     * rather than the retry screen.
     */
    @Test
    public void drawerGridTapOpensFullView() throws Exception {
        startServer();
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ThemeApp.loadWallpapers();
        waitFor(() -> WallpaperCache.items != null);
        row(lastText(main.getWindow().getDecorView(), main.getString(R.string.drawer_wallpaper))).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("wallpaper") instanceof WallpaperFragment);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // The served manifest is expected to give five wallpapers, and the first thumbnail, which
        // loads asynchronously, to be 120 pixels wide.
        assertEquals(5, grid.getAdapter().getItemCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.wallpaper_thumb);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        grid.getChildAt(0).performClick();
        // Under Robolectric the tap only records the intent, so the full view is started from it
        // by hand.
        WallpaperFullActivity activity = start(WallpaperFullActivity.class, shadowOf(main).getNextStartedActivity());
        // The downloading dialog opens as the full view starts. Once it closes, its bar must read
        // 100 and photoView must hold the full picture, 360 pixels wide.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wallpaper_dialog_downloading), dialog.getTitleView().getText().toString());
        waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressHorizontal)).getProgress());
        assertEquals(360, ((BitmapDrawable) WallpaperFullActivity.photoView.getDrawable()).getBitmap().getWidth());
        FloatingActionButton save = activity.findViewById(R.id.fab_save);
        int primary = activity.getResources().getColor(R.color.primary);
        // The save button's colour moves away from primary after the picture loads, and apply must
        // end on the same colour.
        waitFor(() -> save.getColorNormal() != primary);
        assertEquals(save.getColorNormal(), ((FloatingActionButton) activity.findViewById(R.id.fab_apply)).getColorNormal());
    }

    @Test
    public void setWallpaperIntentOpensGrid() throws Exception {
        startServer();
        ThemeApp.loadWallpapers();
        waitFor(() -> WallpaperCache.items != null);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER));
        // The switch to the grid is not immediate, so three seconds pass before the grid and
        // WallpaperRequestFlag.requested are checked.
        idleFor(3000);
        assertTrue(main.getFragmentManager().findFragmentByTag("wallpaper") instanceof WallpaperFragment);
        assertTrue(WallpaperRequestFlag.requested);
    }

    @Test
    public void retryOpensGridOnceServerIsUp() throws Exception {
        // The port is held by a host without the manifest, as if the wallpaper server were down.
        startServer().http.removeContext("/wallpapers.json");
        // With no manifest served, the drawer tap opens the retry screen. A failed retry replaces
        // it with a new RetryFragment rather than keeping the same one.
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // A manifest that another run's server on this port gave the app at its start is not ours.
        WallpaperCache.items = null;
        row(lastText(main.getWindow().getDecorView(), main.getString(R.string.drawer_wallpaper))).performClick();
        idle();
        Fragment retry = main.getFragmentManager().findFragmentByTag("retry");
        retry.getView().findViewById(R.id.button_retry).performClick();
        // Five seconds pass so the retry's request can fail and its result can land.
        idleFor(5000);
        Fragment again = main.getFragmentManager().findFragmentByTag("retry");
        assertTrue(again instanceof RetryFragment && again != retry);

        // Stopping the host that has no manifest and starting a new one lets the next retry load
        // the manifest and open the grid.
        server.stop();
        server = null;
        startServer();
        again.getView().findViewById(R.id.button_retry).performClick();
        waitFor(() -> WallpaperCache.items != null);
        idleFor(5000);
        assertTrue(main.getFragmentManager().findFragmentByTag("wallpaper") instanceof WallpaperFragment);
    }

    /**
     * The wallpaper goes to the full view as the wallpaper_activity_data extra. A null url is used
     * only where nothing must load.
     */
    private static WallpaperFullActivity startFullView(String url) {
        WallpaperData data = new WallpaperData();
        data.name = "blue";
        data.url = url;
        return start(WallpaperFullActivity.class, new Intent(RuntimeEnvironment.getApplication(), WallpaperFullActivity.class)
                .putExtra("wallpaper_activity_data", data));
    }

    private WallpaperFullActivity openFullView() throws Exception {
        // The permission is granted only after the picture has loaded, so that save and apply can
        // then write to external storage.
        WallpaperFullActivity activity = startFullView("http://127.0.0.1:" + startServer().port() + "/wallpapers/Circles/blue.png");
        waitFor(() -> WallpaperFullActivity.photoView.getDrawable() instanceof BitmapDrawable);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    /**
     * The same folder whose size SettingsTest reads and clears.
     */
    private static File wallpaperDir() {
        return new File(Environment.getExternalStorageDirectory(), "PastelApps/PastelIcons/Wallpapers");
    }

    @Test
    public void saveCopiesPictureAndSettingsCountsIt() throws Exception {
        WallpaperFullActivity activity = openFullView();
        activity.findViewById(R.id.fab_save).performClick();
        File saved = new File(wallpaperDir(), "blue.png");
        // The confirmation is a view in the window reading the saved text followed directly by the
        // file path, so lastText finds it.
        waitFor(() -> lastText(activity.getWindow().getDecorView(), activity.getString(R.string.wallpaper_toast_saved) + saved) != null);
        assertArrayEquals(Files.readAllBytes(new File(server.wallpapers, "Circles/blue.png").toPath()), Files.readAllBytes(saved.toPath()));

        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        String summary = fragment.findPreference(settings.getString(R.string.pref_directory)).getSummary().toString();
        // The directory summary must end with formatSize of the saved file's length, so it counts
        // what save wrote.
        assertTrue(summary.endsWith(" " + SettingsFragment.formatSize(saved.length())));
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void applyThroughCropScreenSetsWallpaper() throws Exception {
        WallpaperFullActivity activity = openFullView();
        activity.findViewById(R.id.fab_apply).performClick();
        // Apply writes the picture, starts the crop screen and finishes the full view, so
        // finishing marks that the crop screen was started.
        waitFor(activity::isFinishing);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Apply leaves the picture in the wallpaper folder under the same name that save uses, and
        // that file is the reference for what the crop screen sets.
        Bitmap written = BitmapFactory.decodeFile(new File(wallpaperDir(), "blue.png").getPath());

        CropImageActivity cropScreen = start(CropImageActivity.class, crop);
        cropScreen.findViewById(R.id.crop_done).performClick();
        waitFor(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Bitmap wallpaper = RecordingWallpaperManager.wallpaper;
        // The area 960 × 800 = 768,000 is checked rather than the sides. The centre (480, 400)
        // must differ from the corner, so the wallpaper is a real picture and not one flat colour.
        assertEquals(960 * 800, written.getWidth() * written.getHeight());
        assertTrue(wallpaper.sameAs(written));
        assertNotEquals(wallpaper.getPixel(0, 0), wallpaper.getPixel(480, 400));
    }

    @Test
    public void offlineFullViewShowsNoConnectionDialog() {
        // With no active network the full view shows the no-connection dialog instead of loading,
        // so the url can be null.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WallpaperFullActivity activity = startFullView(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.noconnection), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedWriteSavesNothingAndOpensNoCropScreen() throws Exception {
        WallpaperFullActivity activity = openFullView();
        // A file where the wallpaper folder should be.
        wallpaperDir().getParentFile().mkdirs();
        // createNewFile returning true shows that nothing stood there, so the folder cannot be
        // made and both save and apply must fail to write.
        assertTrue(wallpaperDir().createNewFile());
        activity.findViewById(R.id.fab_save).performClick();
        waitFor(() -> lastText(activity.getWindow().getDecorView(), activity.getString(R.string.wallpaper_save_error)) != null);
        assertNull(lastText(activity.getWindow().getDecorView(), activity.getString(R.string.wallpaper_toast_saved) + new File(wallpaperDir(), "blue.png")));
        idleFor(4000); // the snackbar goes, so the next can show

        activity.findViewById(R.id.fab_apply).performClick();
        // A failed write on apply shows wallpaper_error, keeps the full view open and starts no
        // crop screen.
        waitFor(() -> lastText(activity.getWindow().getDecorView(), activity.getString(R.string.wallpaper_error)) != null);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void applyBeforePictureLoadsOpensNoCropScreen() throws Exception {
        // Nothing answers on port 1, so the picture never loads.
        WallpaperFullActivity activity = startFullView("http://127.0.0.1:1/blue.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Apply shows its dialog even before the picture loads. Once that dialog closes, the full
        // view must stay open with no crop screen started.
        activity.findViewById(R.id.fab_apply).performClick();
        MaterialDialog applying = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wallpaper_dialog_apply), applying.getTitleView().getText().toString());
        waitFor(() -> !applying.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingRetryScreenBeforeItsCheckStaysHome() throws Exception {
        startServer();
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // A manifest left from an earlier start is cleared so that the drawer tap opens the retry
        // screen.
        WallpaperCache.items = null;
        row(lastText(main.getWindow().getDecorView(), main.getString(R.string.drawer_wallpaper))).performClick();
        idle();
        main.getFragmentManager().findFragmentByTag("retry").getView().findViewById(R.id.button_retry).performClick();
        waitFor(() -> WallpaperCache.items != null);
        // Back is pressed once the retry has loaded the manifest but before the retry screen's own
        // check runs. Five seconds later the home title must remain, with no grid.
        main.onBackPressed();
        idleFor(5000);
        assertEquals(main.getString(R.string.drawer_home), main.actionBar.getTitle().toString());
        assertNull(main.getFragmentManager().findFragmentByTag("wallpaper"));
    }

    /** The last view showing the text: for a drawer item, its row in the drawer. */
    private static View lastText(View view, String text) {
        // A view's own match is kept only when none of its children match, and a later child's
        // match replaces an earlier one, so the last match in depth-first order wins. Null means
        // nothing in the tree shows the text.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = lastText(((ViewGroup) view).getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
