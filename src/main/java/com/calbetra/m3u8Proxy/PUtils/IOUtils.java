package com.calbetra.m3u8Proxy.PUtils;

/**
 * Byte helpers of the proxy.
 */
public class IOUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the bytes, two characters a byte; null gives null. */
    public static String byteArray2HexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
