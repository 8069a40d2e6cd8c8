/*
 * Encrypts a domain with a fixed DES key, sends it with a fixed id to an HTTP DNS endpoint, and
 * decrypts the reply body in place. encrypt and decrypt mirror each other. Both use DES in ECB
 * mode with PKCS5 padding and a key taken from the UTF-8 bytes of encKey, and carry ciphertext as
 * hex through bytesToHex and hexToBytes. Failures are logged and turned into an empty string or
 * null rather than thrown.
 */
package com.dradavex.client.dns;

import com.dradavex.define.DomainDefine;
import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 这个类的存在用于在重试的时候能够针对需要解析的域名使用d道的dns服务<br/>
 */
public class DNSParser {

    public static final String TAG = "DNSPARSER";

    /**
     * d道的加密key
     **/
    public static final String encKey = "YOUR_KEY";

    /**
     * d道的id
     **/
    public static final String id = "YOUR_ID";

    /**
     * Maps one hex digit to its value by its position in an upper-case digit string, so input must
     * already be upper-cased; any other character gives -1.
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 用d道的key加密传入的String
     *
     * @param src
     * @return
     */
    public static String encrypt(String src) {
        try {
            SecretKeySpec key = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] enc = cipher.doFinal(src.getBytes("utf-8"));
            // PKCS5 padding always adds 1 to 8 bytes, so a 10-byte domain becomes 16 cipher bytes
            // and 32 hex characters.
            return bytesToHex(enc);
        } catch (Exception e) {
            DomainLog.e(TAG, "dns encrypt error", e);
            // Any failure returns an empty string, and getDnsParser still formats that into the
            // request URL.
            return "";
        }
    }

    /**
     * 用d道的key解密传入的String
     *
     * @param src
     * @return
     */
    public static String decrypt(String src) {
        try {
            SecretKeySpec key = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // hexToBytes accepts the lower-case output of bytesToHex because it upper-cases before
            // mapping digits.
            byte[] enc = cipher.doFinal(hexToBytes(src));
            return new String(enc, "utf-8");
        } catch (Exception e) {
            DomainLog.e(TAG, "dns encrypt error", e);
            return "";
        }
    }

    /**
     * 从d道的服务器上获取传入域名的dns解析结果<br/>
     * 此方法的结果会进行解密，并返回解析结果，出错时返回null
     *
     * @param url 需要解析的域名
     */
    public static Response getDnsParser(String url) {
        try {
            String enc = encrypt(url);
            // The encrypted domain and the id fill the two placeholders of the endpoint template
            // in that order.
            String dnsurl = String.format(DomainDefine.HTTP_DNS_PARSE, enc, id);

            Response response = UrlConnectionHelp.sendGet(dnsurl, null);
            //开始解析生成的结果
            String dec = decrypt(response.getMsg());
            response.setMsg(dec);
            return response;
        } catch (Exception e) {
            DomainLog.e(TAG, "get dns error", e);
            // Any exception in the chain, including one from a missing response, yields null
            // instead of a partly filled Response.
            return null;
        }
    }

    /**
     * byte[]转16进制表示的String
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, e.g. -1 becomes 255 and prints
            // ff; a value under 16 such as 10 prints one digit, so a 0 is prepended to give 0a.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * 16进制表示的String转byte[]
     *
     * @param hexString
     * @return
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character, so five characters decode to two bytes.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int high = charToByte(hexChars[pos]) << 4;
            int low = charToByte(hexChars[pos + 1]);
            // For FF the high nibble is 15 << 4 = 240, and ORed with 15 it gives 255, stored as
            // byte -1.
            d[i] = (byte) (high | low);
        }
        return d;
    }
}
