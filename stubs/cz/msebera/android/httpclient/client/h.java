// Stand-in for the HTTP client interface.
package cz.msebera.android.httpclient.client;

import cz.msebera.android.httpclient.client.c.j;
import cz.msebera.android.httpclient.q;

import java.io.IOException;

public interface h {
    q a(j request) throws IOException;
}
