// Stand-in for the image loader's failure reason handed to a loading listener.
package com.a.a.b.a;

public final class b {

    /**
     * The library also reports network-denied, out-of-memory and unknown failures; only these two
     * kinds exist in this stub.
     */
    public enum FailType { IO_ERROR, DECODING_ERROR }

    public final FailType a;
    public final Throwable cause;

    public b(FailType type, Throwable cause) {
        this.a = type;
        this.cause = cause;
    }
}
