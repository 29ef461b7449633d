// Stand-in for the async HTTP client: its HTTP client, context and thread pool (the real HTTP client's classes), as the app runs a request itself.
package com.loopj.android.http;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.SyncBasicHttpContext;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    public final DefaultHttpClient b = new DefaultHttpClient();
    public final HttpContext c_3 = new SyncBasicHttpContext(new BasicHttpContext());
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
