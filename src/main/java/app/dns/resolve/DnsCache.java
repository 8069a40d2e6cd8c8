/*
 * Memoizes DnsParser.queryDns results per hostname in a static map. An entry is kept only when it
 * has status 200 and a non-empty body, and it is served for at most five minutes after it was
 * stored.
 */
package app.dns.resolve;

import android.text.TextUtils;

import app.util2.BiLog;

import domain.net.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class DnsCache {

    public final static String TAG="DnsCache";
    public  volatile static Map<String, HttpResponse> cache = new HashMap<String, HttpResponse>();

    public static HttpResponse resolve(String key) {
        HttpResponse res = getCached(key);
        if (res != null) {
            BiLog.verbose(TAG, "get dns for " + key + "  from cache");
           return res;
        }
        // A failed or empty response is still returned to the caller but is not stored, so the
        // next call for the same key queries again.
        res = DnsParser.queryDns(key);
        putCache(key,res);
     return res;
    }

    /**
     * An expired or invalid entry is removed on read, so a stale key costs one miss before a fresh
     * query refills it.
     */
    public static synchronized HttpResponse getCached(String hostname) {
        if (cache.containsKey(hostname)) {
            HttpResponse list = cache.get(hostname);
            if (isValid(list, true)) {
                return list;
            } else {
                BiLog.warn(TAG, "domain:" + hostname + " dns cache is invalid");
                cache.remove(hostname);
                return null;
            }
        }
        return null;
    }

    public static void putCache(String hostname , HttpResponse response){
        if (isValid(response, false)) {
            // The duration field is overwritten with the store time; isValid later subtracts it
            // from the current time to get the entry's age.
            response.setDuration(System.currentTimeMillis());
            cache.put(hostname, response);
            BiLog.verbose(TAG, "save dns cache for " + hostname);
        }
    }

    public static boolean isValid(HttpResponse response, boolean checkTime) {
        if (response == null || response.getStatusCode() != 200) {
            return false;
        }
        if (TextUtils.isEmpty(response.getBody())) {
            return false;
        }
        // The limit is 5*60*1000 = 300000 ms: an entry stored at time t is still valid at t+300000
        // and invalid at t+300001.
        if (checkTime) {
            long duration = (System.currentTimeMillis() - response.getDuration());
            return duration <= 5 * 60 * 1000;
        }
        return true;
    }

}
