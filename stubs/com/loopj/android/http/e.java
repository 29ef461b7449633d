// Stand-in for the async HTTP client's GET request.
package com.loopj.android.http;

import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class e extends HttpEntityEnclosingRequestBase {
    public e(String url) {
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
