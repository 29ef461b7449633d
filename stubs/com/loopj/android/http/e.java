// Stand-in for the async HTTP client's GET request.
package com.loopj.android.http;

public class e extends cz.msebera.android.httpclient.client.c.e {
    public e(String url) {
        super("GET", url);
    }
}
