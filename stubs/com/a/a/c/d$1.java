// Stand-in for the image loader's comparator of memory cache keys ("uri_WIDTHxHEIGHT") by uri only.
package com.a.a.c;

import java.util.Comparator;

public class d$1 implements Comparator<String> {
    @Override
    public int compare(String key1, String key2) {
        return uriOf(key1).compareTo(uriOf(key2));
    }

    private static String uriOf(String key) {
        int sizeSeparator = key.lastIndexOf('_');
        return sizeSeparator < 0 ? key : key.substring(0, sizeSeparator);
    }
}
