// Stand-in for the HTTP client's request: method, address and headers.
package cz.msebera.android.httpclient.client.c;

import cz.msebera.android.httpclient.u;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class j {
    private final String method;
    private final URI uri;
    private final List<u> headers = new ArrayList<>();

    protected j(String method, String uri) {
        this.method = method;
        this.uri = URI.create(uri);
    }

    public String getMethod() {
        return method;
    }

    /** The request's headers. */
    public u[] e() {
        return headers.toArray(new u[0]);
    }

    public URI j() {
        return uri;
    }
}
