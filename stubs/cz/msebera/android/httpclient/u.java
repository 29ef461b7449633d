// Stand-in for the HTTP client's name-value pair (form fields, headers).
package cz.msebera.android.httpclient;

public interface u {
    String getName();

    String getValue();
}
