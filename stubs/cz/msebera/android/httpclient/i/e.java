// Stand-in for the HTTP client's execution context; this client keeps nothing in it.
package cz.msebera.android.httpclient.i;

public class e {
}
