/*
 * Acts as Muzei for a single command: it builds ArtSource, sends the intent from
 * MuzeiTest.nextArtwork, waits until an artwork is published and prints its title, byline and
 * image URI.
 */
package free.pastel.icons.ddt;

import com.google.android.apps.muzei.api.Artwork;

import free.pastel.icons.ddt.muzei.ArtSource;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The Muzei example of the README (mvn -q test -Dtest=MuzeiExample): plays Muzei's part, sending
 * the art source the "next artwork" command and printing the artwork it publishes from the
 * stand-in server's wallpapers. Not a test: its name keeps it out of the test run.
 */
public class MuzeiExample extends AppTestBase {

    @Test
    public void nextArtwork() throws Exception {
        startServer();
        // create and then startCommand deliver the intent to the service much as Muzei's binding
        // would, with start id 1.
        ArtSource source = Robolectric.buildService(ArtSource.class, MuzeiTest.nextArtwork()).create().startCommand(0, 1).get();
        // The artwork is published asynchronously after a fetch from the server, so printing waits
        // until MuzeiTest.current returns one.
        waitFor(() -> MuzeiTest.current(source) != null);
        Artwork artwork = MuzeiTest.current(source);
        System.out.println("Muzei sent command 1001; ArtSource published:");
        System.out.println("  title:  " + artwork.getTitle());
        System.out.println("  byline: " + artwork.getByline());
        System.out.println("  image:  " + artwork.getImageUri());
    }
}
