// Stand-in for the HTTP client's form entity: the pairs form-encoded (ISO-8859-1) as a request body.
package cz.msebera.android.httpclient.client.b;

import cz.msebera.android.httpclient.m;
import cz.msebera.android.httpclient.u;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class a extends m {

    public a(List<? extends u> parameters) throws UnsupportedEncodingException {
        super(new ByteArrayInputStream(format(parameters).getBytes(StandardCharsets.ISO_8859_1)),
                "application/x-www-form-urlencoded; charset=ISO-8859-1");
    }

    private static String format(List<? extends u> parameters) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (u parameter : parameters) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(parameter.getName(), "ISO-8859-1"));
            if (parameter.getValue() != null) {
                body.append('=').append(URLEncoder.encode(parameter.getValue(), "ISO-8859-1"));
            }
        }
        return body.toString();
    }
}
