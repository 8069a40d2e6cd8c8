/*
 * Signs request parameters with MD5: buildQueryString turns a map into encoded key=value& pairs,
 * and md5Sign appends the secret and hashes the text into lowercase hex. The static block checks
 * on class load whether the JDK provides MD5, and md5Sign uses Md5Helper when it does not.
 */
package app.net.util2;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

public class SignUtil {

    public static boolean md5Supported = false;
    static {
        try{
            MessageDigest.getInstance("MD5");
            md5Supported = true;
            System.out.println(" support jdk md5");
        }catch (NoSuchAlgorithmException e){
            System.out.println("not support jdk md5");
            e.printStackTrace();
            md5Supported = false;
        }
    }


    /**
     * Pairs follow the map's iteration order, so the signature depends on the map the caller
     * passes. Keys are written as they are and values are URL-encoded; a map iterating a=1 then
     * b="x y" gives "a=1&b=x+y&". Any exception, such as a null value, returns null.
     */
    public static String buildQueryString(Map<String, Object> params){
        try{
            StringBuffer queryString = new StringBuffer();
            Iterator<String> it = params.keySet().iterator();
            String key;
            while(it.hasNext()){
                key = it.next();
                if(key.equals("sign")){
                    continue;
                }
                queryString.append(key).append("=").
                        append(URLEncoder.encode(params.get(key).toString(),"UTF-8")).
                        append("&");
            }

            return queryString.toString();

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static String md5Sign(String data, String secretKey){
        String signStr = null;
        try{
            // The trailing "&" left by buildQueryString makes the secret the last pair, so the
            // text hashed is, e.g., "a=1&secret=K".
            data += "secret=" + secretKey;
            byte[] bytes = ("" + data).getBytes("UTF-8");

            if(md5Supported){
                bytes = MessageDigest.getInstance("MD5").digest(bytes);
                signStr = new String(SignUtil.toHexChars(bytes));
            }
            else{
                bytes = Md5Helper.digest(bytes);
                signStr =  Md5Helper.toHexString(bytes);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return signStr;
    }


    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Writes exactly 32 characters from the first 16 bytes, the length of an MD5 digest. Each byte
     * gives its high nibble and then its low nibble, e.g. 0xA3 becomes "a3".
     */
    public static char[] toHexChars(byte[] bytes) {
        char[] hexChars = new char[32];
        for (int i = 0; i < 32; i += 2) {
            byte b = bytes[i / 2];
            hexChars[i] = HEX_DIGITS[(b >>> 4) & 0x0f];
            hexChars[i + 1] = HEX_DIGITS[b & 0x0f];
        }
        return hexChars;
    }





}
