package com.belravex.security;

/**
 * Stand-in for the native security library (string encryption with the device's keys), which is
 * not served: no registry holds it. There are no keys here, so nothing is encrypted or decrypted:
 * both calls give null, and the callers go on as they do when the library yields nothing. A play
 * address is handed back unsigned, a device key pair is taken in and nothing is signed.
 */
public class Security {
    public static final int ALG_MOGUV_MSD = 1;
    public static final int ALG_MOGUV_CDN = 2;
    public static final int ALG_USER = 3;

    private static Security instance;

    public static synchronized Security GetInstance() {
        if (instance == null) {
            instance = new Security();
        }
        return instance;
    }

    public String getEncrypt(String content) {
        return null;
    }

    public String getDecrypt(String content, String key) {
        return null;
    }

    public void InitModule(android.content.Context context, int mode) {
    }

    public void SetUserID(String userId) {
    }

    public String GetUrl(String url, int alg) {
        return url;
    }

    public String GetUrl(String url, int alg, long time) {
        return url;
    }

    /** Takes in a key pair the server gave (both keys present); signing stays unavailable. */
    public boolean initSignParam(String privateKey, String publicKey, int alg) {
        return privateKey != null && !privateKey.isEmpty() && publicKey != null && !publicKey.isEmpty();
    }

    public String getSign(String content, int alg) {
        return null;
    }

    public String getMoretvKey(String hash, String input) {
        return null;
    }
}
