package com.zentero.mobile.connect.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** String helpers of the SDK. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The UTF-8 text that a Base64 text encodes; invalid Base64 throws IllegalArgumentException. */
    public static String convertFromBase64(String base64) {
        // The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
        // text decodes. A null input throws NullPointerException.
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
