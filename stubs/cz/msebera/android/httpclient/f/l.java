// Stand-in for the HTTP client's plain name-value pair.
package cz.msebera.android.httpclient.f;

import cz.msebera.android.httpclient.u;

public class l implements u {
    private final String name;
    private final String value;

    public l(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
