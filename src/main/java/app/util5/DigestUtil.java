/*
 * Turns a string into a short hash text. It uses an MD5 digest of the string's bytes, or SHA-1 if
 * MD5 is unavailable, writes the digest's absolute value in base 36 and adds a leading "0" for an
 * even length. It returns null when neither algorithm exists.
 */
package app.util5;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要算法
 */

public class DigestUtil {
    public static final String ALGORITHM_SHA1 = "SHA-1";
    public static final String ALGORITHM_MD5 = "MD5";
    public static final int RADIX = 36;
    public DigestUtil() {
    }

    public static String toBase36Digest(String input) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance(ALGORITHM_MD5);
        } catch (NoSuchAlgorithmException e) {
            try {
                digest = MessageDigest.getInstance(ALGORITHM_SHA1);
            } catch (NoSuchAlgorithmException e1) {
                // 两种算法均不可用
            }
        }

        if(digest == null) {
            return null;
        } else {
            // getBytes uses the platform default charset, so the result depends on that encoding.
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();
            String result = (new BigInteger(bytes)).abs().toString(RADIX);
            // A 25-character result becomes 26 characters; an even length is returned as is.
            return result.length() % 2 != 0?"0" + result:result;
        }
    }
}
