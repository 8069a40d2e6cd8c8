package ext.ott.core.base.util;

import java.security.MessageDigest;

/** A device serial made from a seed (the device UUID): hex of the seed's MD5, repeated to the length asked. */
public class SnUtils {
    public static String generateSn(String seed, int length, boolean upperCase) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(seed).getBytes("UTF-8"));
            while (hex.length() < length) {
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            return "";
        }
        String sn = hex.substring(0, length);
        return upperCase ? sn.toUpperCase() : sn;
    }
}
