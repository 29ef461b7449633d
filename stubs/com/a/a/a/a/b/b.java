// Stand-in for the image loader's file name generator that uses the uri's hash code.
package com.a.a.a.a.b;

public class b implements a {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
