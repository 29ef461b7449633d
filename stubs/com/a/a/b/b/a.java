// Stand-in for the image loader's decoder: decodes a cached file with BitmapFactory, sampled to the view size.
package com.a.a.b.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.a.a.b.c_2;

import java.io.File;

public class a {
    private final boolean loggingEnabled;

    public a(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /** Null when the file is no image. */
    public Bitmap decode(File file, int targetWidth, int targetHeight, c_2 options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sampleSize = 1;
        if (options.j != null && targetWidth > 0 && targetHeight > 0) {
            // Always uses the crop rule, where both sides must stay at least the target size; the
            // library also has a fit-inside rule for some views, which keeps halving while either
            // side does.
            while (bounds.outWidth / (sampleSize * 2) >= targetWidth && bounds.outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inPreferredConfig = options.k.inPreferredConfig;
        decoding.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decoding);
        if (loggingEnabled) {
            Log.d("ImageLoader", "Decoded " + file.getName() + " (" + bounds.outWidth + "x" + bounds.outHeight
                    + ") with sample size " + sampleSize + " for " + targetWidth + "x" + targetHeight);
        }
        return bitmap;
    }
}
