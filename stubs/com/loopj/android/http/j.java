// Stand-in for the async HTTP client's handle on a submitted request.
package com.loopj.android.http;

import java.lang.ref.WeakReference;

public class j {
    private final WeakReference<b> request;

    /**
     * Only holds the request; unlike the library's handle, it cannot cancel it or report its
     * status.
     */
    public j(b request) {
        this.request = new WeakReference<>(request);
    }
}
