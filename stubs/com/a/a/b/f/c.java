// Stand-in for the image loader's loading listener (started, failed, done).
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The library's listener also has a cancelled callback; here a load whose view waits for another
 * image ends silently.
 */
public interface c {
    void a(String imageUri);

    void a(com.a.a.b.a.b failReason);

    void a(View view, Bitmap loadedImage);
}
