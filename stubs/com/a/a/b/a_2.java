// Stand-in for the image loader's factory of default executors and disk cache.
package com.a.a.b;

import android.content.Context;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds fixed-size pools whose threads carry the given priority; in LIFO mode the queue's offer
 * inserts at the head, so the newest task is taken first.
 */
public final class a_2 {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    public static Executor a(int threadPoolSize, final int threadPriority, int processingType) {
        BlockingQueue<Runnable> queue = processingType == com.a.a.b.a.g.a
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable task) {
                        return offerFirst(task);
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        final String prefix = "image-loader-" + poolNumber.getAndIncrement() + "-";
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, prefix + threadNumber.getAndIncrement());
                thread.setPriority(threadPriority);
                return thread;
            }
        };
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue, factory);
    }

    /** An unlimited disk cache in the app's cache dir; the size and count limits are not kept. */
    public static com.a.a.a.a.a.b a(Context context, com.a.a.a.a.b.a fileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        return new com.a.a.a.a.a.b(new File(context.getCacheDir(), "images"), fileNameGenerator);
    }
}
