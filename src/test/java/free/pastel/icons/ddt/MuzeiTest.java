/*
 * Runs ArtSource as a Robolectric service against the local server and reads back what it
 * published. nextArtwork builds the command intent, which MuzeiExample also uses. current reads
 * MuzeiArtSource's private current artwork through reflection, and nextUpdateIn reads the next
 * alarm that the source scheduled. One test checks that repeated commands publish different
 * wallpapers. The other removes the manifest endpoint and checks that the old artwork stays while
 * a sooner retry is scheduled.
 */
package free.pastel.icons.ddt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.muzei.ArtSource;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Muzei's "next artwork" command makes ArtSource publish a wallpaper of the served manifest. */
public class MuzeiTest extends AppTestBase {

    static Intent nextArtwork() {
        // The command id travels in EXTRA_COMMAND_ID of an ACTION_HANDLE_COMMAND intent, the form
        // MuzeiArtSource reads commands from.
        return new Intent(MuzeiArtSource.ACTION_HANDLE_COMMAND).putExtra(MuzeiArtSource.EXTRA_COMMAND_ID, 1001);
    }

    /** The artwork the source last published, as Muzei reads it. */
    static Artwork current(ArtSource source) {
        try {
            // getCurrentArtwork is not public, so it is made accessible for each call. Any
            // reflective failure becomes an AssertionError, so the calling test fails instead of
            // throwing a checked exception.
            Method get = MuzeiArtSource.class.getDeclaredMethod("getCurrentArtwork");
            get.setAccessible(true);
            return (Artwork) get.invoke(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How long until the scheduled update, or Long.MAX_VALUE when none is scheduled yet. */
    private static long nextUpdateIn() {
        ScheduledAlarm next = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The delay is measured against wall-clock time. Returning Long.MAX_VALUE when no alarm is
        // scheduled keeps a wait for "less than an hour" waiting.
        return next == null ? Long.MAX_VALUE : next.triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void eachCommandPublishesAnotherServedWallpaper() throws Exception {
        startServer();
        ServiceController<ArtSource> controller = Robolectric.buildService(ArtSource.class, nextArtwork()).create();
        ArtSource source = controller.get();
        String previous = null;
        for (int i = 1; i <= 3; i++) {
            String before = previous;
            // Each pass sends the command with a new start id and waits for a token that differs
            // from the one before, so three passes show three different artworks.
            controller.startCommand(0, i);
            waitFor(() -> current(source) != null && !current(source).getToken().equals(before));
            Artwork artwork = current(source);
            assertEquals("Placeholder", artwork.getByline());
            // The image URI must be the server's /wallpapers/ path, then one word-character
            // folder, then the artwork's title with .png.
            assertTrue(artwork.getImageUri().toString().matches("http://127\\.0\\.0\\.1:8765/wallpapers/\\w+/" + artwork.getTitle() + "\\.png"));
            WallpaperData data = (WallpaperData) artwork.getViewIntent().getSerializableExtra("wallpaper_activity_data");
            assertEquals(artwork.getTitle(), data.name);
            assertEquals(WallpaperFullActivity.class.getName(), artwork.getViewIntent().getComponent().getClassName());
            previous = artwork.getToken();
        }
        // After a successful publish, the next scheduled update is more than an hour away.
        assertTrue(nextUpdateIn() > AlarmManager.INTERVAL_HOUR);
        controller.destroy();
    }

    @Test
    public void failedFetchKeepsArtworkAndRetries() throws Exception {
        startServer();
        ServiceController<ArtSource> controller = Robolectric.buildService(ArtSource.class, nextArtwork()).create().startCommand(0, 1);
        ArtSource source = controller.get();
        waitFor(() -> current(source) != null);
        String published = current(source).getToken();

        // Removing the manifest context makes the next fetch fail on the server.
        server.http.removeContext("/wallpapers.json");
        controller.startCommand(0, 2);
        // The failure shows as an alarm due within the hour, sooner than after a success. The
        // token check then confirms that the published artwork was kept.
        waitFor(() -> nextUpdateIn() < AlarmManager.INTERVAL_HOUR);
        assertEquals(published, current(source).getToken());
        controller.destroy();
    }
}
