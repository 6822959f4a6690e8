package com.privevik.yaoi.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string, used as the file name of a downloaded page.
 */
public class Md5Util {

    public static String computeMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
