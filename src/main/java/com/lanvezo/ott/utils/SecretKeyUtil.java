package com.lanvezo.ott.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the authentication data (AuthenUtils.createAuthenticator).
 */
public class SecretKeyUtil {

    /**
     * Encrypts data with the key in the given algorithm's default mode ("DESede": the first 24
     * key bytes, ECB with PKCS5 padding). Returns null when the key does not fit the algorithm.
     */
    public static byte[] crypt(byte[] key, byte[] data, String algorithm) {
        try {
            SecretKey secretKey;
            if ("DESede".equals(algorithm)) {
                secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESedeKeySpec(key));
            } else {
                secretKey = new SecretKeySpec(key, algorithm);
            }
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.error("SecretKeyUtil", "fail to crypt, because of " + e);
            return null;
        }
    }
}
