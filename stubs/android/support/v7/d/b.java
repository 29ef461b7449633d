// Stands in for the support library's Palette, under the names the app calls; palette-v7 does the work.
package android.support.v7.d;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

public final class b {

    /**
     * Receives the palette once it has been generated.
     */
    public interface c {
        void a(b palette);
    }

    /**
     * One colour of the palette.
     */
    public static final class d {
        /**
         * The colour as ARGB.
         */
        public final int a;

        d(int rgb) {
            this.a = rgb;
        }
    }

    private final Palette palette;

    private b(Palette palette) {
        this.palette = palette;
    }

    /**
     * Generates the palette of the bitmap in the background and hands it to the listener on the
     * main thread.
     */
    public static void a(Bitmap bitmap, final c listener) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                listener.a(new b(palette));
            }
        });
    }

    /**
     * The vibrant colour, or null when the bitmap has none.
     */
    public d a() {
        Palette.Swatch swatch = palette.getVibrantSwatch();
        return swatch == null ? null : new d(swatch.getRgb());
    }
}
