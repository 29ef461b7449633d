// Stand-in for the image loader's display options and their builder.
package com.a.a.b;

import android.graphics.BitmapFactory;

import com.a.a.b.a.d;

public final class c_2 {
    /** Drawable shown while loading, for an empty uri, and on failure (0: none). */
    public final int a, b, c;
    /** Clear the view before loading; keep in memory; keep on disk. */
    public final boolean g, h, i;
    /** How the image is sampled down to the view size (null: not at all). */
    public final d j;
    public final BitmapFactory.Options k;

    c_2(a builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        g = builder.g;
        h = builder.h;
        i = builder.i;
        j = builder.j;
        k = builder.k;
    }

    public static class a {
        public int a, b, c;
        public boolean g, h, i;
        /**
         * Null until set, so this builder turns sampling off by default; the library's builder
         * starts at power-of-two sampling.
         */
        public d j;
        public BitmapFactory.Options k = new BitmapFactory.Options();

        public c_2 a() {
            return new c_2(this);
        }
    }
}
