// Stand-in for the image loader's scale type (decoding size rule).
package com.a.a.b.a;

public enum d {
    /** Sample the image down by powers of two while it stays at least as large as the view. */
    a
}
