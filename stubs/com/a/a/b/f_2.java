// Stand-in for the image loader's engine: its executors, the uri each view waits for, and per-uri locks.
package com.a.a.b;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class f_2 {
    public final e_2 a;
    /** Executors for network loads and for images already on disk. */
    public Executor b, c;
    /** View id to the memory cache key of the image it waits for. */
    public final Map<Integer, String> e = Collections.synchronizedMap(new HashMap<Integer, String>());
    /** Uri to the lock held while it loads. */
    public final Map<String, ReentrantLock> f = new WeakHashMap<>();

    f_2(e_2 configuration) {
        a = configuration;
        b = configuration.taskExecutor;
        c = configuration.cachedTaskExecutor;
    }

    /** Runs the task, replacing an own executor that was shut down. */
    synchronized void submit(Runnable task, boolean cachedOnDisk) {
        if (!a.i && ((ExecutorService) b).isShutdown()) {
            b = a_2.a(a.threadPoolSize, a.threadPriority, a.processingType);
        }
        if (!a.j && ((ExecutorService) c).isShutdown()) {
            c = a_2.a(a.threadPoolSize, a.threadPriority, a.processingType);
        }
        (cachedOnDisk ? c : b).execute(task);
    }

    ReentrantLock lockFor(String uri) {
        synchronized (f) {
            ReentrantLock lock = f.get(uri);
            if (lock == null) {
                lock = new ReentrantLock();
                f.put(uri, lock);
            }
            return lock;
        }
    }
}
