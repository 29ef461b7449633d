// Stand-in for the image loader's stream helper.
package com.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies every byte to the output in 32 KB chunks.
 */
public final class b {
    public static void a(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[32768];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
