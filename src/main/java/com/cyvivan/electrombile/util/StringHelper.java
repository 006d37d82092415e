/*
 * Turns text into the lowercase hex of its UTF-8 bytes.
 */
package com.cyvivan.electrombile.util;

import java.nio.charset.StandardCharsets;

public class StringHelper {

    /** The hex of the text's UTF-8 bytes, as bundle file names carry it. */
    public static String encode(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Negative bytes are formatted as unsigned, two digits each: "ab" becomes "6162" and
            // "é" becomes "c3a9".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
