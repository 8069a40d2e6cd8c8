package com.calbetra.m3u8Proxy.PUtils;

import java.nio.charset.StandardCharsets;

/** Base64 text of bytes and back (the standard alphabet, with padding). */
public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBase64(String text) {
        return java.util.Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
    }
}
