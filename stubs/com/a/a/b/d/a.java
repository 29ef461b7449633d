// Stand-in for the image loader's downloader: opens an image uri (http, https, file) through the JDK.
package com.a.a.b.d;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class a {
    /**
     * The context is ignored; the library's downloader keeps it to open content, asset and
     * drawable uris, which this stub cannot open.
     */
    public a(Context context) {
    }

    /** The image's content; its available() gives the full content length when the server sends one. */
    public InputStream a(String imageUri, Object extra) throws IOException {
        URLConnection connection = new URL(imageUri).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        final long length = connection.getContentLengthLong();
        InputStream in = new BufferedInputStream(connection.getInputStream(), 32768);
        if (length < 0) return in;
        return new FilterInputStream(in) {
            @Override
            public int available() {
                return (int) length;
            }
        };
    }
}
