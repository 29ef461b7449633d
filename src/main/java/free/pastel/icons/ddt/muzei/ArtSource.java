/*
 * Muzei source that, on each update, downloads the wallpaper manifest, parses it with
 * WallpaperCatalog and picks a random wallpaper of the first category. The published artwork's
 * view intent opens WallpaperFullActivity with that wallpaper. Failures throw RetryException, and
 * only a successful publish schedules the next regular update.
 */
package free.pastel.icons.ddt.muzei;

import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.WallpaperFullActivity;
import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.core.wallpaper.WallpaperItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;

/**
 * Muzei art source: each update publishes a wallpaper of the manifest's first category, another
 * one than the current artwork, and schedules the next update. A failed fetch keeps the current
 * artwork and is retried later.
 */
public class ArtSource extends RemoteMuzeiArtSource {
    /**
     * 3 h × 60 min × 60 s × 1000 ms = 10,800,000 ms, which fits the int product before it is
     * widened to long.
     */
    private static final long ROTATE_TIME_MILLIS = 3 * 60 * 60 * 1000;

    private final Random random = new Random();

    public ArtSource() {
        // The name is handed to the base service; onTryUpdate runs off the main thread, so the
        // blocking network fetch is allowed there.
        super("ArtSource");
    }

    @Override
    protected void onTryUpdate(int reason) throws RetryException {
        ArrayList<WallpaperItem> categories;
        try {
            // The manifest URL comes from resources, and fetch blocks until the whole body has
            // been read.
            categories = new WallpaperCatalog(fetch(getString(R.string.config_wallpaper_manifest_url_xxhdpi))).categories;
        } catch (IOException | JSONException e) {
            // Wrapping the cause in RetryException keeps the current artwork and lets the base
            // class try again later.
            throw new RetryException(e);
        }
        // Null categories, an empty manifest and an empty first category all leave nothing to
        // publish.
        if (categories == null || categories.isEmpty() || categories.get(0).wallpapers.isEmpty()) {
            throw new RetryException();
        }

        ArrayList<WallpaperData> wallpapers = categories.get(0).wallpapers;
        Artwork current = getCurrentArtwork();
        // The current artwork's token is the url it was published with, so it identifies the
        // wallpaper on show.
        String currentToken = current != null ? current.getToken() : null;
        WallpaperData wallpaper;
        // The draw is repeated while it picks the current wallpaper; each draw hits it with chance
        // 1/n, for example 1/4 with four wallpapers, and with a single wallpaper the loop ends at
        // once and shows it again.
        do {
            wallpaper = wallpapers.get(random.nextInt(wallpapers.size()));
        } while (wallpapers.size() > 1 && wallpaper.url != null && wallpaper.url.equals(currentToken));

        Intent viewIntent = new Intent(this, WallpaperFullActivity.class);
        // The whole WallpaperData goes in as a Serializable extra under wallpaper_activity_data.
        viewIntent.putExtra("wallpaper_activity_data", wallpaper);
        // NEW_TASK is needed because the intent is started from a service rather than an activity.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        publishArtwork(new Artwork.Builder()
                .title(wallpaper.name)
                .byline(wallpaper.author)
                .imageUri(Uri.parse(wallpaper.url))
                .token(wallpaper.url)
                .viewIntent(viewIntent)
                .build());

        // Scheduled only after a successful publish; a failed update never reaches this line.
        scheduleUpdate(System.currentTimeMillis() + ROTATE_TIME_MILLIS);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any final status other than 200 becomes an IOException and therefore a retry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // The body is read in 8 KB chunks until read returns -1 at its end.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including a bad status.
            connection.disconnect();
        }
    }
}
