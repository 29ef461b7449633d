/*
 * Starts the app under Robolectric the way a device launch does. A server for the wallpapers
 * folder lives for the whole class in a static field. The single run points the request_url
 * preference at it, resolves the launcher activity through the package manager, builds that
 * activity through its full start-up and lets background work settle. It then draws the window
 * into a PNG and prints every visible text.
 */
package free.pastel.icons.ddt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * The start command of the README (mvn -q test -Dtest=AppStart): runs the stand-in server,
 * lets Robolectric create ThemeApp and the launcher activity from the manifest as Android does,
 * writes a PNG of the window to target/app-start.png and prints the texts the screen shows.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static StubServer server;

    /** Runs before Robolectric creates ThemeApp, so that its own start-time loadWallpapers() finds the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/server/wallpapers"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The URL carries the port the server really bound, and it is set before the activity is
        // built so that the activity reads this value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("request_url", "http://127.0.0.1:" + server.port() + "/receiver.php").apply();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolving MAIN/LAUNCHER inside this package finds the activity the manifest marks as
        // launcher; if none is declared, launcher is null and the next line throws.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Twenty rounds of 100 ms give about two seconds of wall-clock time for work on other
        // threads to finish and post back; each round then runs what the main looper has queued.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The png system property overrides the output path; mkdirs creates missing parent folders
        // and does nothing if they exist.
        File png = new File(System.getProperty("png", "target/app-start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + context.getApplicationContext().getClass().getSimpleName()
                + " and " + activity.getClass().getSimpleName() + "; window written to " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth first in child order; a view that is not VISIBLE is skipped together with all its
     * children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
