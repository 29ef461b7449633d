// Stand-in for the image loader's configuration and its builder (fields as the app sets them).
package com.a.a.b;

import android.content.Context;

import java.util.concurrent.Executor;

public final class e_2 {
    final Context context;
    final Executor taskExecutor, cachedTaskExecutor;
    /** The executors were given by the caller, so the engine does not replace them. */
    public final boolean i, j;
    final int threadPoolSize, threadPriority, processingType;
    final com.a.a.a.b.c memoryCache;
    final com.a.a.a.a.a.b diskCache;
    final com.a.a.b.d.a downloader;
    final com.a.a.b.b.a decoder;
    final c_2 defaultOptions;

    /**
     * Copies the fields as set: no defaults are filled in, and the one-size-in-memory flag, the
     * limits and the logging flag go unread; the library's builder fills in missing parts when it
     * builds.
     */
    public e_2(a builder, byte unused) {
        context = builder.b;
        taskExecutor = builder.c;
        cachedTaskExecutor = builder.d;
        i = builder.e;
        j = builder.f;
        threadPoolSize = builder.g_3;
        threadPriority = builder.h;
        processingType = builder.j;
        memoryCache = builder.n;
        diskCache = builder.o;
        downloader = builder.q;
        decoder = builder.r;
        defaultOptions = builder.s;
    }

    public static class a {
        public final Context b;
        /** Executors for network loads and for images already on disk. */
        public Executor c, d;
        public boolean e, f;
        /** Thread pool size and thread priority. */
        public int g_3 = 3, h = Thread.NORM_PRIORITY - 2;
        /** Keep only one size of an image in memory. */
        public boolean i;
        /** Task processing order (com.a.a.b.a.g). */
        public int j;
        /** Memory cache size in bytes (0: an eighth of the heap). */
        public int k;
        /** Disk cache size and file count limits (0: none). */
        public long l;
        public int m;
        public com.a.a.a.b.c n;
        public com.a.a.a.a.a.b o;
        public com.a.a.a.a.b.a p;
        public com.a.a.b.d.a q;
        public com.a.a.b.b.a r;
        public c_2 s;
        /** Log decoding details. */
        public boolean t;

        public a(Context context) {
            b = context.getApplicationContext();
        }
    }
}
