// Stand-in for the HTTP client's message body (entity): a content stream and its type.
package cz.msebera.android.httpclient;

import java.io.InputStream;

public class m {
    private final InputStream content;
    private final String contentType;

    public m(InputStream content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public InputStream a() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
