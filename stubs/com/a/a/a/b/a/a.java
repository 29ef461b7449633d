// Stand-in for the image loader's memory cache that keeps one entry per key as its comparator sees it.
package com.a.a.a.b.a;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

public class a implements com.a.a.a.b.c {
    private final com.a.a.a.b.c cache;
    private final Comparator<String> keyComparator;

    public a(com.a.a.a.b.c cache, Comparator<String> keyComparator) {
        this.cache = cache;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        // Every matching key is removed; the library removes only the first.
        for (String cachedKey : cache.keys()) {
            if (keyComparator.compare(key, cachedKey) == 0) cache.remove(cachedKey);
        }
        cache.put(key, bitmap);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }

    @Override
    public Collection<String> keys() {
        return cache.keys();
    }

    @Override
    public void clear() {
        cache.clear();
    }
}
