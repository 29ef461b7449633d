// Stand-in for the async HTTP client's request task: runs the request and hands the response to the handler.
package com.loopj.android.http;

import java.io.IOException;

public class b implements Runnable {
    private final cz.msebera.android.httpclient.impl.client.k client;
    private final cz.msebera.android.httpclient.i.e context;
    private final cz.msebera.android.httpclient.client.c.j request;
    private final k handler;

    public b(cz.msebera.android.httpclient.impl.client.k client, cz.msebera.android.httpclient.i.e context,
             cz.msebera.android.httpclient.client.c.j request, k handler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            handler.sendResponseMessage(client.a(request));
        } catch (IOException e) {
            handler.sendFailureMessage(e);
        }
    }
}
