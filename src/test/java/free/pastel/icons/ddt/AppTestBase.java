/*
 * Gives the app's tests, run with a paused main looper, helpers to start activities, step the
 * looper and clock, find the tappable view for a text and wait for background results. startServer
 * keeps the server in a field so that the @After method can stop it. The reset then waits for any
 * icon load still running before it clears singletons and caches, so that load cannot write into
 * state meant for the next test.
 */
package free.pastel.icons.ddt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.android.vending.billing.BillingService;

import free.pastel.icons.ddt.core.icon.IconHolder;
import free.pastel.icons.ddt.core.icon.IconPendingState;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.core.wallpaper.WallpaperRequestFlag;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import server.StubServer;

/**
 * Shared by the app's tests. Robolectric keeps static fields from one test to the next while it
 * creates a new ThemeApp for each, so every test ends by putting the app's static state back as
 * a fresh process has it (ThemeApp's rule that AnalyticsTrackers is initialised once stays).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected StubServer server;

    /**
     * Starts the stand-in wallpaper host and request receiver where the app's settings point,
     * waiting while another run on this machine holds the port.
     */
    protected StubServer startServer() throws Exception {
        // Returns at once if this test already has a server. Otherwise it retries every 200 ms
        // while the port is taken, and after 600 retries, about two minutes, it passes the
        // BindException on.
        for (int i = 0; server == null; i++) {
            try {
                server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/server/wallpapers"));
            } catch (java.net.BindException busy) {
                if (i == 600) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
        return server;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted to the paused looper.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The view that takes a tap for the text: a drawer row is clicked on itself, not on its name. */
    protected static View row(View text) {
        View view = text;
        // Climbs parents until it reaches a clickable view, and stops at the root whose parent is
        // not a View; if nothing is clickable, the topmost View is returned.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the clock run on by ms, running what falls due. Robolectric draws no window, and a
     * support DrawerLayout slides only while it is drawn: each 16 ms frame steps the drawer
     * layouts of the shown windows as drawing would.
     */
    protected static void idleFor(long ms) {
        // Steps in 16 ms slices, the last one shorter: idleFor(40) runs 16, 16 and 8 ms and slides
        // the drawers after each slice.
        for (long done = 0; done < ms; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(16, ms - done)));
            for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
                slide(root);
            }
        }
    }

    private static void slide(View view) {
        if (view instanceof DrawerLayout) {
            view.computeScroll();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            slide(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Waits (up to 10 s) for background work that reports through the main looper. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 50 ms apart, running posted results after each sleep; the check
        // after the loop fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    @After
    public void resetStaticState() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Waits until a running icon load is done, so it cannot fill IconHolder after the reset
        // below.
        if (IconHolder.loadTask != null) {
            IconHolder.loadTask.get();
        }
        // Reflection reaches these static fields whatever their visibility; clearing sInstance
        // lets the next ThemeApp initialise AnalyticsTrackers once again.
        setStatic(AnalyticsTrackers.class, "sInstance", null);
        setStatic(free.pastel.icons.ddt.core.icon.IconManager.class, "instance", null);
        setStatic(free.pastel.icons.ddt.core.icon.IconDatabase.class, "instance", null);
        setStatic(com.a.a.b.d_2.class, "instance", null);
        // d_2.a() is called only after d_2's instance field was cleared on the line above, so
        // these two lines must stay in this order.
        setStatic(ThemeApp.class, "imageLoader", com.a.a.b.d_2.a());
        IconPendingState.pendingApply = false;
        IconPendingState.iconsReady = false;
        IconHolder.categories = new ArrayList<>();
        IconHolder.loadTask = null;
        WallpaperCache.wallpapers = null;
        WallpaperCache.items = null;
        WallpaperRequestFlag.requested = false;
        MainActivity.selectedWallpaper = null;
        MainActivity.currentActivity = null;
        BillingService.setOwnedForTest("pro_version", false);
    }

    /**
     * getDeclaredField looks only at fields declared on that exact class; a wrong name throws
     * NoSuchFieldException and fails the reset.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
