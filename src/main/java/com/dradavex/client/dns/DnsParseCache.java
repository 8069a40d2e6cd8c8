/*
 * Caches DNS parse responses per domain in a static map so repeated lookups within 300 seconds
 * skip the parser. getActiveRsp reads the cache first and, on a miss, asks DNSParser and stores
 * the result. Only responses with status 200 and a non-empty message are stored, stamped with the
 * save time; a read drops an entry older than 300000 ms and reports a miss. The cache reads and
 * writes are synchronized on the class.
 */
package com.dradavex.client.dns;

import android.text.TextUtils;

import com.dradavex.network.Response;
import com.dradavex.util.DomainLog;

import java.util.HashMap;
import java.util.Map;

/**
 * dns 解析IP地址缓存管理类
 */
public class DnsParseCache {
    public static volatile Map<String, Response> dnsCache = new HashMap<String, Response>();
    public static final String TAG = "DnsCache";

    public static Response getActiveRsp(String domain) {
        Response rsp = getDomainFromCache(domain);
        if (rsp != null) {
            DomainLog.v(TAG, "get dns for " + domain + "  from cache");
            return rsp;
        }
        // The cache check and this parse are separate calls, so the lock is not held during
        // parsing.
        rsp = DNSParser.getDnsParser(domain);
        // A failed response is still returned to the caller but is not cached, so the next call
        // parses again.
        saveActiveRsp(domain, rsp);
        return rsp;
    }

    /**
     * 从缓存中取出一个有效域名上成功响应的dns记录
     *
     * @param domain
     * @return
     */
    public synchronized static Response getDomainFromCache(String domain) {
        if (dnsCache.containsKey(domain)) {
            Response response = dnsCache.get(domain);
            if (isActive(response, true)) {
                return response;
            } else {
                DomainLog.d(TAG, "domain:" + domain + " dns cache is invalid");
                dnsCache.remove(domain); //删除失效缓存
            }
        }
        return null;
    }

    /**
     * 判断dns缓存是否有效
     *
     * @param rsp
     * @param ttl 时间是否有效
     * @return 成功返回true;
     */
    public static boolean isActive(Response rsp, boolean ttl) {
        // Both the cached and the fresh paths require status 200 and a non-empty message.
        if (rsp == null || rsp.getStatus() != 200) {
            return false;
        }
        if (TextUtils.isEmpty(rsp.getMsg()))
            return false;
        if (!ttl) { //存入缓存时不验证DNS时间
            return true;
        }
        //解析缓存时效有效期为300s
        long validTime = System.currentTimeMillis() - rsp.getLastStashTime();
        if (validTime > 300000L) {
            return false;
        }
        return true;
    }

    public synchronized static void saveActiveRsp(String domain, Response rsp) {
        if (isActive(rsp, false)) {
            // Stamping here resets the age on every save, replacing any earlier entry for the
            // domain.
            rsp.setLastStashTime(System.currentTimeMillis());
            dnsCache.put(domain, rsp);
            DomainLog.v(TAG, "save dns cache for " + domain);
        }
    }
}
