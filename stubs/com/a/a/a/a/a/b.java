// Stand-in for the image loader's unlimited disk cache: one file per image uri in a folder.
package com.a.a.a.a.a;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class b {
    private final File dir;
    private final com.a.a.a.a.b.a fileNameGenerator;

    public b(File cacheDir) {
        this(cacheDir, new com.a.a.a.a.b.b());
    }

    public b(File cacheDir, com.a.a.a.a.b.a fileNameGenerator) {
        this.dir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    /** The cached file of this uri, or null when it is not cached. */
    public File a(String imageUri) {
        File file = new File(dir, fileNameGenerator.generate(imageUri));
        // Gives null for an uncached uri; the library's disk cache returns the file even when it
        // does not exist.
        return file.exists() ? file : null;
    }

    /**
     * Copies the stream into the cache, reporting the bytes copied so far and the stream's
     * available() as the total. The file appears only once it is complete.
     */
    public File save(String imageUri, InputStream in, com.a.a.b.f.b progress) throws IOException {
        File file = new File(dir, fileNameGenerator.generate(imageUri));
        File tmp = new File(dir, file.getName() + ".tmp");
        dir.mkdirs();
        boolean saved = false;
        try {
            int total = in.available();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp), 32768);
            try {
                byte[] buffer = new byte[32768];
                int loaded = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    loaded += count;
                    if (progress != null) progress.a(loaded, total);
                }
            } finally {
                out.close();
            }
            saved = tmp.renameTo(file);
            // The library returns false on a failed move instead of throwing.
            if (!saved) throw new IOException("Can't move " + tmp + " to " + file);
        } finally {
            in.close();
            if (!saved) tmp.delete();
        }
        return file;
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
