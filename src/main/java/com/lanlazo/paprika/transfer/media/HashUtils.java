/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and renders it as hex text.
 */
package com.lanlazo.paprika.transfer.media;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * Lower-case hex SHA-1 of the UTF-8 text, 40 characters. A null text gives null.
     */
    public static String hash(String text) {
        if (text == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // %02x keeps leading zeros and prints a negative byte by its low eight bits, e.g.
                // 10 gives 0a and -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions become unchecked, since every Java platform must supply
            // SHA-1 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
