// Stand-in for the HTTP client's POST request.
package cz.msebera.android.httpclient.client.c;

public class h extends e {
    public h(String uri) {
        super("POST", uri);
    }
}
