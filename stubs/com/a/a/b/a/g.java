// Stand-in for the image loader's task processing order.
package com.a.a.b.a;

public final class g {
    /** Last queued task runs first, so the images asked for last show first. Any other value is first-in first-out. */
    public static final int a = 1;
}
