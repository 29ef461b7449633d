/*
 * Creates an Intent whose only content is the source image URI as its data, which
 * CropImageActivity reads in onCreate.
 */
package free.pastel.icons.ddt.core.wallpaper.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop intent for an image; callers add the crop extras and the target class to it.
 */
public final class CropIntentBuilder {
    public final Intent intent;

    public CropIntentBuilder(Uri source) {
        intent = new Intent();
        intent.setData(source);
    }
}
