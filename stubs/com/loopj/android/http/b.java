// Stand-in for the async HTTP client's request task: runs the request and hands the response to the handler.
package com.loopj.android.http;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class b implements Runnable {
    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final k handler;

    public b(DefaultHttpClient client, HttpContext context, HttpUriRequest request, k handler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Makes one attempt, with no retries and no start or finish messages, unlike the
            // library's request task.
            handler.sendResponseMessage(client.execute(request, context));
        } catch (IOException e) {
            handler.sendFailureMessage(e);
        }
    }
}
