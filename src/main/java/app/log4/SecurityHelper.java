/*
 * Client-side crypto helpers for a request handshake. encryptR1 draws a random six-digit R1,
 * encrypts it through the security-guard component under the current key index, and caches both
 * values in static fields. decryptAes turns a Base64 reply back into text with an AES key built
 * from a key string, and the RSA helpers encrypt or decrypt Base64 payloads with an X.509 public
 * key. The key index lives in a static field backed by SharedPreferences and defaults to
 * INIT_KEY_INDEX. Changing it through saveKeyIndex also clears the cached encrypted R1, so the
 * next encryptR1 call produces a fresh R1 under the new index.
 */
package app.log4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHelper {
    public static final String RSA_ALGORITHM = "RSA";
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String PREF_NAME = "com.youku.youkuups.prefkey";
    public static final String KEY_INDEX_PREF_KEY = "key_index";
    public static final String INIT_KEY_INDEX = "key01";
    /**
     * Empty means not loaded yet. getKeyIndex and encryptR1 fill it lazily from preferences.
     */
    public static String keyIndex = "";
    /**
     * Cache for encryptR1. While it is non-empty, r1 and this value are reused on every call.
     */
    public static String encryptedR1 = "";
    public static String r1 = "";

    /**
     * 得到加密后的R1
     */
    public synchronized static String encryptR1(Context context, String ucode) {
        // A failed security-guard call returns "", so the cache stays empty and the next call
        // draws a new R1 and tries again.
        if (!TextUtils.isEmpty(encryptedR1)) {
            UpsLog.info("[lanfeng] encrypt R1: " + encryptedR1);
            return encryptedR1;
        }
        // A new R1 is drawn only when no cached ciphertext exists, which keeps r1 and encryptedR1
        // a matching pair.
        r1 = generateR1();
        if (TextUtils.isEmpty(keyIndex)) {
            keyIndex = getKeyIndex(context);
        }
        long now = SystemClock.elapsedRealtime();
        UpsLog.infoAll("[lanfeng]======R1 generated");
        encryptedR1 = aesEncryptWithSecurityGuard(context, r1, SecurityHelper.keyIndex, ucode);
        UpsLog.infoAll("[lanfeng] cost time:", String.valueOf((SystemClock.elapsedRealtime() - now)));
        UpsLog.info("[lanfeng] for the first time， encrypt R1: " + encryptedR1);
        return encryptedR1;
    }

    public static String getR1() {
        return r1;
    }

    public static String removeWhitespace(String input) {
        String output = "";
        if (input != null) {
            // Removes every whitespace character, including the line breaks Base64.DEFAULT
            // inserts, so "QUJD\nREVG\n" becomes "QUJDREVG". Null gives an empty string.
            output = Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("");
        }
        return output;
    }

    public static void saveKeyIndex(Context context, String keyIndex) {
        UpsLog.infoAll("[lanfeng] save key_index:", keyIndex);
        SecurityHelper.keyIndex = keyIndex;
        // Clearing the cache here forces encryptR1 to re-encrypt under the new index. apply()
        // writes preferences asynchronously, while the static field changes at once.
        SecurityHelper.encryptedR1 = "";
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_INDEX_PREF_KEY, keyIndex).apply();
    }

    /**
     * RSA加密
     */
    public static String rsaEncrypt(String input, String publicKey) throws Exception {
        // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, for example 245
        // bytes with a 2048-bit key; longer input makes doFinal throw. The input bytes come from
        // the platform default charset.
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        byte[] inputByte = input.getBytes();
        PublicKey key = parsePublicKey(publicKey);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cipherText = cipher.doFinal(inputByte);
        String result = Base64.encodeToString(cipherText, Base64.DEFAULT);
        result = removeWhitespace(result);
        return result;
    }

    /**
     * Synchronized on the class together with encryptR1, so the load from preferences happens once
     * unless saveKeyIndex replaces the value.
     */
    public synchronized static String getKeyIndex(Context context) {
        if (!TextUtils.isEmpty(keyIndex)) {
            UpsLog.infoAll("[lanfeng] get latestKeyIndex:", keyIndex);
            return keyIndex;
        }
        SharedPreferences spf = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        keyIndex = spf.getString(KEY_INDEX_PREF_KEY, INIT_KEY_INDEX);
        UpsLog.infoAll("[lanfeng] getKeyIndex:", keyIndex);
        return keyIndex;
    }

    /**
     * md5 Hex16位加密
     */
    public static String md5Hex16(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            //下标
            int stri = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The shift runs before the mask, and the mask drops the sign bits that a negative
                // byte carries, so byte 0xAB becomes 'a' then 'b'.
                str[stri++] = hexDigits[byte0 >>> 4 & 0xf];
                str[stri++] = hexDigits[byte0 & 0xf];
            }
            // The 16-byte digest gives 32 hex characters, and this keeps characters 8 through 23,
            // the middle 16. Any exception, including one from a null input, returns null.
            return new String(str).substring(8, 24);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析公钥
     */
    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        // The string must be Base64 of an X.509 SubjectPublicKeyInfo encoding. Anything else makes
        // decode or generatePublic throw to the caller.
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey key = keyFactory.generatePublic(keySpec);
        UpsLog.info("[lanfeng] getPublicKey:" + key);
        return key;
    }

    /**
     * AES加密
     *
     * @param context    上下文
     * @param input      待加密字符串
     * @param keyIndex   公钥下标
     * @param ucode      附加信息
     */
    public static String aesEncryptWithSecurityGuard(Context context, String input, String keyIndex, String ucode) {

        UpsLog.info("[lanfeng] encryptAesByWsg, key: " + keyIndex + ", authCode: " + ucode);

        try {
            // Any exception from the component is caught and turned into an empty string, which
            // encryptR1 treats as nothing cached.
            String result = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeEncrypt(16, keyIndex, input, ucode);
            UpsLog.info("[lanfeng] encryptAesByWsg:" + result);
            return result;
        } catch (Exception e) {
            UpsLog.info("encryptRSAByWsg fail:" + e.getMessage());
            e.printStackTrace();
            UpsLog.info("[lanfeng] encryptAesByWsg return blank");
            return "";
        }
    }

    public static String decryptAes(String keyIndex, String encryptedR2) {

        UpsLog.info("[lanfeng] decryptAes, input: " + encryptedR2);

        byte[] result = null;
        try {
            // The key bytes are the raw characters of keyIndex, so it must be 16, 24 or 32 bytes
            // long for AES. Any other length fails in init, is caught, and makes the method return
            // null.
            SecretKeySpec key = new SecretKeySpec(keyIndex.getBytes(), "AES");
            // With no padding, the decoded ciphertext must be a multiple of 16 bytes. Otherwise
            // doFinal throws and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] base64Decode = Base64.decode(removeWhitespace(encryptedR2), Base64.DEFAULT);
            result = cipher.doFinal(base64Decode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && result.length > 0) {
            // trim strips leading and trailing characters up to U+0020, which removes zero bytes
            // or spaces that fill the last block.
            String r2 = new String(result).trim();
            UpsLog.info("[lanfeng] decryptAes returns");
            return r2;
        }
        return null;
    }

    public static String generateR1() {
        // nextDouble lies in [0,1), so value lies in [100000, 1000000) and the cast gives six
        // digits from 100000 to 999999. For example, 0.5 gives 5.5 * 100000 = 550000.
        double value = (new SecureRandom().nextDouble() * 9 + 1) * 100000;
        String r1 = String.valueOf((int) value);
        UpsLog.info("[lanfeng] generateR1");
        return r1;
    }

    public static final void testGenerateR1(String[] args) {
        String r1 = generateR1();
        System.out.println("R1====" + r1);
    }

    /**
     * RSA解密
     */
    public static String rsaDecrypt(RSAPublicKey publicKey, String encryedData) throws Exception {

        UpsLog.info("[lanfeng] decryptWithRSA, publicKey: " + publicKey + ", encryedData: " + encryedData);

        if (publicKey == null) {
            throw new java.lang.NullPointerException("decrypt PublicKey is null !");
        }
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // Base64 line breaks in the input are accepted by the decoder. The decrypted bytes are
        // read in the platform default charset.
        byte[] decrypted = cipher.doFinal(Base64.decode(encryedData, Base64.DEFAULT));
        String ret = new String(decrypted);
        UpsLog.info("[lanfeng] decryptWithRSA done");
        return ret;
    }

}
