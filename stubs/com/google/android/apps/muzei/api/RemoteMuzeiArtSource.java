// Stands for the Muzei API's remote art source: the update runs off the main thread and may ask to be retried.
package com.google.android.apps.muzei.api;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class RemoteMuzeiArtSource extends MuzeiArtSource {
    private static final long RETRY_DELAY_MILLIS = 30 * 60 * 1000;

    private final String name;
    private HandlerThread thread;
    private Handler handler;

    public RemoteMuzeiArtSource(String name) {
        super(name);
        this.name = name;
    }

    /** Runs on the source's worker thread; throwing RetryException schedules another try. */
    protected abstract void onTryUpdate(int reason) throws RetryException;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void onDestroy() {
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    protected final void onUpdate(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onTryUpdate(reason);
                } catch (RetryException e) {
                    // The retry delay is fixed in this stub; in the library it grows with each
                    // failed try.
                    scheduleUpdate(System.currentTimeMillis() + RETRY_DELAY_MILLIS);
                }
            }
        });
    }

    public static class RetryException extends Exception {
        public RetryException() {
        }

        public RetryException(Throwable cause) {
            super(cause);
        }
    }
}
