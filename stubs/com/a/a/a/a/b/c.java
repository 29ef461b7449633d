// Stand-in for the image loader's file name generator that uses the uri's MD5 digest.
package com.a.a.a.a.b;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c implements a {
    @Override
    public String generate(String imageUri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            // Reads the digest as unsigned; the library takes the absolute value of the signed
            // digest.
            return new BigInteger(1, digest).toString(36);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
