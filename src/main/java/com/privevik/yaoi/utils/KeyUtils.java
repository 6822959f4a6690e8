package com.privevik.yaoi.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

public class KeyUtils {

    /**
     * The 16 characters cut from the answer, as bytes.
     */
    public static byte[] decodeKey(String key) {
        return key.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * A 16-byte AES key from the decoded bytes.
     */
    public static byte[] deriveKey(byte[] keyBytes) {
        return Arrays.copyOf(keyBytes, 16);
    }
}
