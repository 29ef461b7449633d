// Stand-in for the HTTP client's response: status code and body.
package cz.msebera.android.httpclient;

public class q {
    private final int statusCode;
    private final m entity;

    public q(int statusCode, m entity) {
        this.statusCode = statusCode;
        this.entity = entity;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public m b() {
        return entity;
    }
}
