// Stand-in for the async HTTP client's response handler: reads the response and calls back on the thread that made it.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public abstract class k {
    /** Null when made on a thread without a looper: then it calls back on the request thread. */
    private final Handler handler;
    private boolean usePoolThread;
    private Header[] requestHeaders;
    private URI requestURI;

    public k() {
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    /** Whether it calls back synchronously, on the request thread. */
    public boolean a() {
        return handler == null;
    }

    /** Whether a synchronous handler may be used from a pool thread. */
    public boolean b() {
        return usePoolThread;
    }

    public void a(Header[] headers) {
        requestHeaders = headers;
    }

    public void a(URI uri) {
        requestURI = uri;
    }

    /** Failure with an HTTP status of 300 or more. */
    public abstract void a(int statusCode);

    /** Failure without a usable response. */
    public abstract void a(Throwable error);

    /** Success with a status below 300, called on the request thread. */
    abstract void onSuccess(byte[] body);

    /**
     * Sends no start, progress or finish messages, unlike the library's handler, which sends all
     * three around the response.
     */
    void sendResponseMessage(HttpResponse response) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpEntity entity = response.getEntity();
        InputStream in = entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            post(new Runnable() {
                @Override
                public void run() {
                    a(status);
                }
            });
        } else {
            onSuccess(body.toByteArray());
        }
    }

    void sendFailureMessage(final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                a(error);
            }
        });
    }

    void post(Runnable callback) {
        if (handler == null) callback.run();
        else handler.post(callback);
    }
}
