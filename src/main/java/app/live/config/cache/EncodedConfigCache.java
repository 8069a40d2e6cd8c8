/*
 * Returns per-id values produced once by SecurityHelper and then served from a static map, and
 * wraps Base64 encoding and decoding of strings. The helper call uses a key that getBaseKey
 * creates on first use and then reuses for the life of the process.
 */
package app.live.config.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.log4.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

public class EncodedConfigCache {

    public static Map<String,String> cache = new HashMap<>();
    public static String baseKey = "";

    public static String resolve(Context context, String id, String encrypedVal){
        // A hit skips the helper entirely, so a later call with a different encrypedVal for the
        // same id still returns the first result.
        if(cache.containsKey(id)){
            return cache.get(id);
        }
        // resolve once through the security helper, then cache by id
        String v = SecurityHelper.aesEncryptWithSecurityGuard(context,getBaseKey(),id,encrypedVal);
        cache.put(id,v);
        return v;
    }

    public static String encode(String data){
        // Null or empty input returns an empty string. NO_WRAP keeps the output on one line, so
        // "ab" becomes "YWI=".
        if(!TextUtils.isEmpty(data)){
            return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        }
        return "";
    }

    public static String getBaseKey(){
        if(TextUtils.isEmpty(baseKey)){
            baseKey = SecurityHelper.generateR1();
        }
        return baseKey;
    }

    public static String decode(String encodedKey){
        if(!TextUtils.isEmpty(encodedKey)) {
            byte[] b = Base64.decode(encodedKey.getBytes(), Base64.NO_WRAP);
            return new String(b);
        }
        return "";
    }
}
