// Stand-in for the image loader's disk cache file name generator.
package com.a.a.a.a.b;

public interface a {
    String generate(String imageUri);
}
