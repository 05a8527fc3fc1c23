package com.ralnolia.framework.api;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text. Leading zeros are dropped; the caller pads to 32 characters.
 */
public class MD5 {
    private static final MD5 INSTANCE = new MD5();

    public static MD5 getInstance() {
        return INSTANCE;
    }

    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
