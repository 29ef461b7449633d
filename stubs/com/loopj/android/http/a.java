// Stand-in for the async HTTP client: its HTTP client, context and thread pool, as the app runs a request itself.
package com.loopj.android.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    public final cz.msebera.android.httpclient.impl.client.k b = new cz.msebera.android.httpclient.impl.client.k();
    public final cz.msebera.android.httpclient.i.e c_3 = new cz.msebera.android.httpclient.i.e();
    public final ExecutorService d = Executors.newCachedThreadPool();
    /** Whether request addresses get their illegal characters percent-encoded. */
    public boolean e_3 = true;

    public static String a(boolean encodeUrl, String url) {
        if (!encodeUrl) return url;
        try {
            URL parsed = new URL(URLDecoder.decode(url, "UTF-8"));
            return new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                    parsed.getPath(), parsed.getQuery(), parsed.getRef()).toASCIIString();
        } catch (UnsupportedEncodingException | MalformedURLException | URISyntaxException e) {
            return url;
        }
    }
}
