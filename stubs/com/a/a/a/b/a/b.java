// Stand-in for the image loader's memory cache limited by size in bytes (least recently used go first).
package com.a.a.a.b.a;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps bitmaps in access order and, after each put, drops the least recently used until the
 * summed byte count fits maxSize.
 */
public class b implements com.a.a.a.b.c {
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(0, 0.75f, true);
    private final int maxSize;
    private int size;

    public b(int maxSize) {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        this.maxSize = maxSize;
    }

    @Override
    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        size += bitmap.getByteCount();
        Bitmap previous = map.put(key, bitmap);
        if (previous != null) size -= previous.getByteCount();
        Iterator<Map.Entry<String, Bitmap>> eldest = map.entrySet().iterator();
        while (size > maxSize && eldest.hasNext()) {
            size -= eldest.next().getValue().getByteCount();
            eldest.remove();
        }
    }

    @Override
    public synchronized void remove(String key) {
        Bitmap previous = map.remove(key);
        if (previous != null) size -= previous.getByteCount();
    }

    @Override
    public synchronized Collection<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
