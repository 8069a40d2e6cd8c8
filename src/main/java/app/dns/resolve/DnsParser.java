/*
 * Sends a domain name to an HTTP DNS lookup service and returns the decrypted reply. The name is
 * DES-encrypted and hex-encoded for the request URL, and the response body is decrypted in place.
 * encrypt and decrypt use the same key and cipher mode, and the hex helpers convert between cipher
 * bytes and the text carried over HTTP. Failures are logged and become an empty string or a null
 * response instead of an exception.
 */
package app.dns.resolve;

import app.util2.BiLog;

import com.dradavex.define.DomainDefine;

import domain.net.HttpClient;
import domain.net.HttpResponse;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DnsParser {

    public static final String TAG = "DNSPARSER";

    public final static String DNS_ID="YOUR_DNS_ID";
    public final static String DES_KEY="YOUR_KEY";


    /**
     * Reverses encrypt: hex text to cipher bytes, then decrypts and decodes them as UTF-8,
     * returning an empty string if any step throws.
     */
    public static String decrypt(String data) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(DES_KEY.getBytes("utf-8"), "DES");

            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] clearByte = cipher.doFinal(hexToBytes(data));
            String clear = new String(clearByte, "utf-8");
            return clear;
        } catch (Exception e) {
            BiLog.error(TAG, "dns encrypt error",e);
            return "";
        }
    }

    public static String encrypt(String content) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(DES_KEY.getBytes("utf-8"), "DES");

            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] cipherByte = cipher.doFinal(content.getBytes("utf-8"));
            String cipherText = bytesToHex(cipherByte);
            return cipherText;
        } catch (Exception e) {
            BiLog.error(TAG, "dns encrypt error",e);
            return "";
        }
    }

    public static HttpResponse queryDns(String dns) {
        try {
            dns=encrypt(dns);
            // The format arguments are the encrypted name first, then DNS_ID.
            HttpResponse response = HttpClient.get(String.format(DomainDefine.HTTP_DNS_PARSE, dns, DNS_ID),null);
            // The body is replaced with its plaintext, or with an empty string if it cannot be
            // decrypted.
            response.setBody(decrypt(response.getBody()));
            return response;
        } catch (Exception e) {
            BiLog.error(TAG, "get dns error",e);
            return null;
        }
    }


    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        // With an odd length the last character is ignored; for example, "0A1" gives one byte,
        // 0x0A.
        int len = hex.length() / 2;
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first digit is the high nibble, so "AF" gives 10 << 4 | 15 = 0xAF.
            bytes[i] = (byte) (hexDigitValue(chars[pos]) << 4 | hexDigitValue(chars[pos + 1]));
        }
        return bytes;
    }

    public static byte hexDigitValue(char hex) {
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes negative bytes 0..255, so -1 becomes 255 and then "ff"; the lowercase
            // output round-trips because hexToBytes uppercases its input.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so 5 becomes "05" and every byte takes two characters.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
