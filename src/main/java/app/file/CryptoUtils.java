/*
 * Hashing, hex and Base64 helpers. md5Hex and fileDigest feed bytes into a MessageDigest and pass
 * the digest to toHex. md5File wraps fileDigest and turns any failure into an empty string, while
 * the digest methods rethrow failures unchanged through sneakyThrow. The Base64 methods return
 * null instead of throwing.
 */
package app.file;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CryptoUtils {
    public static char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(data);
            return toHex(instance.digest());
        } catch (Throwable e) {
            // Any failure leaves as the original throwable, including the checked
            // NoSuchAlgorithmException. Writing throw here lets the compiler accept that the
            // method ends.
            throw sneakyThrow(e);
        }
    }

    public static String md5File(String path) {
        String str = "";
        try {
            return fileDigest(path, "MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String fileDigest(String path, String algorithm) {
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            // Reads in 1024-byte chunks until read returns -1 at end of file, then closes the
            // stream and hex-encodes the digest, so memory use does not grow with file size.
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    instance.update(buffer, 0, read);
                } else {
                    fileInputStream.close();
                    return toHex(instance.digest());
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Java sign-extends negative bytes, and the masks keep each index in 0..15. For
            // example, byte 0xAB (-85) gives (0xAB & 240) >>> 4 = 10 and 0xAB & 15 = 11, which
            // appends "ab".
            stringBuilder.append(hexDigits[(data[i] & 240) >>> 4]);
            stringBuilder.append(hexDigits[data[i] & 15]);
        }
        return stringBuilder.toString();
    }

    public static String base64Encode(byte[] data) {
        try {
            // Flag 0 is Base64.DEFAULT, so the output contains line breaks, including a trailing
            // newline.
            return Base64.encodeToString(data, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String base64EncodeString(String str) {
        try {
            if (StringUtils2.isNotEmpty(str)) {
                byte[] bytes;
                try {
                    bytes = str.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default charset if UTF-8 is reported as
                    // unsupported.
                    bytes = str.getBytes();
                }
                return Base64.encodeToString(bytes, 0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
