package com.calbetra.m3u8Proxy.PUtils;

import java.security.MessageDigest;

/** MD5 of a text in the given charset, as 32 lower-case hex digits ("" when it cannot be made). */
public class MD5Utils {
    public static String crypt(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
