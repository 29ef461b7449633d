// Stand-in for the image loader's download progress listener.
package com.a.a.b.f;

public interface b {
    void a(int loaded, int total);
}
