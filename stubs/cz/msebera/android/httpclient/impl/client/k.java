// Stand-in for the HTTP client: runs a request through the JDK's HttpURLConnection.
package cz.msebera.android.httpclient.impl.client;

import cz.msebera.android.httpclient.client.c.e;
import cz.msebera.android.httpclient.client.c.j;
import cz.msebera.android.httpclient.client.h;
import cz.msebera.android.httpclient.m;
import cz.msebera.android.httpclient.q;
import cz.msebera.android.httpclient.u;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class k implements h {

    /** The response of any status; its body stream is left open for the caller. */
    @Override
    public q a(j request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.j().toURL().openConnection();
        connection.setRequestMethod(request.getMethod());
        for (u header : request.e()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        m body = request instanceof e ? ((e) request).a_5 : null;
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.getContentType());
            OutputStream out = connection.getOutputStream();
            InputStream in = body.a();
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        }
        int status = connection.getResponseCode();
        InputStream content = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (content == null) content = new ByteArrayInputStream(new byte[0]);
        return new q(status, new m(content, connection.getContentType()));
    }
}
