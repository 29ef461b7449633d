// Stand-in for the HTTP client's request that carries a body.
package cz.msebera.android.httpclient.client.c;

import cz.msebera.android.httpclient.m;

public abstract class e extends j {
    /** The request body, or null. */
    public m a_5;

    protected e(String method, String uri) {
        super(method, uri);
    }
}
