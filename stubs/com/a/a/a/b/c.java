// Stand-in for the image loader's memory cache interface.
package com.a.a.a.b;

import android.graphics.Bitmap;

import java.util.Collection;

public interface c {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    void remove(String key);

    Collection<String> keys();

    void clear();
}
