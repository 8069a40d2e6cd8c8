/*
 * Reversibly scrambles strings into Base64 text and back. encode pairs each input byte with a
 * repeating key byte derived from MAGICNUM, XORs the whole doubled buffer with bytes derived from
 * the caller's key through encode_key, and Base64-encodes the result. decode reverses these steps
 * in the opposite order. The round trip works only if both sides use the same key and the same
 * default charset.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SubtitleUtils {
    public static String DEFAULT_KEY = "";
    public static String DECODE_STR = "";
    public static String TEST_STR = "";
    private static final int MAGICNUM = 25677;


    /**
     * The key bytes repeat over the input; for example, a 3-byte key over 5 input bytes uses key
     * indices 0,1,2,0,1. Applying the same XOR twice gives back the input, which is why decode
     * reuses this method.
     */
    public static byte[] encode_key(byte[] aInput, String key) {
        byte[] keys = MD5Utils.crypt(key, "UTF-8").getBytes();
        byte[] result = new byte[aInput.length];
        int j = 0;
        for (int i = 0; i < aInput.length; i++) {
            if (j == keys.length) {
                j = 0;
            }
            result[i] = (byte) (aInput[i] ^ keys[j]);
            j++;
        }
        return result;
    }


    public static String encode(String aInput) {
        return encode(aInput, DEFAULT_KEY);
    }


    public static String encode(String aInput, String key) {
        try {
            byte[] magic_key = MD5Utils.crypt(String.valueOf(MAGICNUM), "UTF-8").getBytes();
            byte[] input = aInput.getBytes();
            byte[] doubleInput = new byte[input.length * 2];
            int j = 0;
            int k = 0;
            // each input byte becomes a pair: the magic key byte, then the input byte XORed with it
            for (int i = 0; i < input.length; i++) {
                if (j == magic_key.length) {
                    j = 0;
                }
                doubleInput[k++] = magic_key[j];
                // A pair (m, b^m) can be undone without knowing m, because m ^ (b^m) = b. For
                // example, "AB" becomes [m0, 'A'^m0, m1, 'B'^m1].
                doubleInput[k++] = (byte) (input[i] ^ magic_key[j]);
                j++;
            }

            return Base64.encodeBase64String(encode_key(doubleInput, key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decode(String aInput) {
        return decode(aInput, DEFAULT_KEY);
    }

    public static String decode(String aInput, String key) {
        if (TextUtils.isEmpty(aInput)) {
            return "";
        }
        String decodeResult = "";
        try {
            byte[] input = encode_key(Base64.decodeBase64(aInput), key);
            byte[] result = new byte[input.length / 2];
            int j = 0;
            // Valid input always has an even length because encode doubles every byte. An odd
            // length returns "".
            if (input.length % 2 != 0) {
                return decodeResult;
            }
            for (int i = 0; i < input.length; ) {
                result[j++] = (byte) ((input[i++]) ^ input[i++]);
            }
            decodeResult = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeResult;
    }

    public static void main(String args[]) {
        String tmpTestStr = encode("");
        System.out.println(" test result : " + tmpTestStr);
        String tmpResult = decode(tmpTestStr);
        System.out.println(" decode result : " + tmpResult);
    }
}
