// Stand-in for the image loader (singleton): downloads into the disk cache, decodes, keeps in memory, shows in views.
package com.a.a.b;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public class d_2 {
    private static volatile d_2 instance;

    private e_2 configuration;
    public f_2 c_3;

    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) instance = new d_2();
            }
        }
        return instance;
    }

    /** Sets the configuration once; later calls keep the first. */
    public synchronized void a(e_2 config) {
        if (config == null) throw new IllegalArgumentException("ImageLoader configuration can't be null");
        if (configuration == null) {
            configuration = config;
            c_3 = new f_2(config);
        } else {
            com.a.a.c.c.c("ImageLoader is already set up; the new configuration is ignored");
        }
    }

    public boolean b() {
        return configuration != null;
    }

    public void d() {
        checkConfiguration();
        configuration.memoryCache.clear();
    }

    public void f() {
        checkConfiguration();
        configuration.diskCache.clear();
    }

    public com.a.a.a.a.a.b e() {
        checkConfiguration();
        return configuration.diskCache;
    }

    /** Forgets what the view waits for, so a load still running does not show in it. */
    public void a(ImageView view) {
        checkConfiguration();
        c_3.e.remove(view.hashCode());
    }

    public void a(String uri, ImageView view) {
        a(uri, new com.a.a.b.e.b(view), null, null, null);
    }

    /**
     * Shows the image of the uri in the view: from memory at once, else loaded in the background
     * (downloaded into the disk cache with progress calls first when it is not there). The
     * listener and the progress listener are called on the main thread.
     */
    public void a(String uri, com.a.a.b.e.b view, c_2 options, com.a.a.b.f.c listener, com.a.a.b.f.b progress) {
        checkConfiguration();
        if (view == null) throw new IllegalArgumentException("The view wrapper can't be null");
        if (options == null) options = configuration.defaultOptions;
        if (uri == null || uri.isEmpty()) {
            c_3.e.remove(view.getId());
            if (listener != null) listener.a(uri);
            if (options.b != 0) view.setImageResource(options.b);
            else view.setBitmap(null);
            if (listener != null) listener.a(view.getView(), null);
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        String key = uri + "_" + width + "x" + height;
        c_3.e.put(view.getId(), key);
        if (listener != null) listener.a(uri);
        Bitmap bitmap = options.h ? configuration.memoryCache.get(key) : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            c_3.e.remove(view.getId());
            view.setBitmap(bitmap);
            if (listener != null) listener.a(view.getView(), bitmap);
            return;
        }
        if (options.a != 0) view.setImageResource(options.a);
        else if (options.g) view.setBitmap(null);
        LoadTask task = new LoadTask(uri, key, width, height, view, options, listener, progress);
        c_3.submit(task, configuration.diskCache.a(uri) != null);
    }

    private void checkConfiguration() {
        if (configuration == null) throw new IllegalStateException("ImageLoader must be set up with a configuration first");
    }

    private final class LoadTask implements Runnable {
        final String uri, key;
        final int width, height;
        final com.a.a.b.e.b view;
        final c_2 options;
        final com.a.a.b.f.c listener;
        final com.a.a.b.f.b progress;
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        LoadTask(String uri, String key, int width, int height, com.a.a.b.e.b view, c_2 options,
                 com.a.a.b.f.c listener, com.a.a.b.f.b progress) {
            this.uri = uri;
            this.key = key;
            this.width = width;
            this.height = height;
            this.view = view;
            this.options = options;
            this.listener = listener;
            this.progress = progress;
        }

        /** Whether the view still waits for this image. */
        boolean wanted() {
            return view.getView() != null && key.equals(c_3.e.get(view.getId()));
        }

        @Override
        public void run() {
            ReentrantLock lock = c_3.lockFor(uri);
            lock.lock();
            // Only IO failures are caught here; the library also reports out-of-memory and other
            // errors to the listener, while in this stub they end the task with no callback.
            try {
                if (!wanted()) return;
                Bitmap bitmap = options.h ? configuration.memoryCache.get(key) : null;
                // A recycled bitmap found in memory is used as is in this stub; the library loads
                // it again.
                if (bitmap == null) {
                    File file = configuration.diskCache.a(uri);
                    boolean downloaded = file == null;
                    // The image always goes to the disk cache first and is deleted after decoding
                    // when it should not stay; the library decodes straight from the network
                    // stream when disk caching is off.
                    if (downloaded) {
                        InputStream in = configuration.downloader.a(uri, null);
                        file = configuration.diskCache.save(uri, in, progress == null ? null : new com.a.a.b.f.b() {
                            @Override
                            public void a(final int loaded, final int total) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (wanted()) progress.a(loaded, total);
                                    }
                                });
                            }
                        });
                    }
                    bitmap = configuration.decoder.decode(file, width, height, options);
                    if (downloaded && !options.i) file.delete();
                    if (bitmap == null) {
                        fail(new com.a.a.b.a.b(com.a.a.b.a.b.FailType.DECODING_ERROR, null));
                        return;
                    }
                    if (options.h) configuration.memoryCache.put(key, bitmap);
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!wanted()) return;
                        c_3.e.remove(view.getId());
                        view.setBitmap(loaded);
                        if (listener != null) listener.a(view.getView(), loaded);
                    }
                });
            } catch (IOException e) {
                fail(new com.a.a.b.a.b(com.a.a.b.a.b.FailType.IO_ERROR, e));
            } finally {
                lock.unlock();
            }
        }

        void fail(final com.a.a.b.a.b reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!wanted()) return;
                    c_3.e.remove(view.getId());
                    if (options.c != 0) view.setImageResource(options.c);
                    if (listener != null) listener.a(reason);
                }
            });
        }
    }
}
