/*
 * Static fallback tables of host names per service key. The built-in map is filled once in the
 * static block, and the common map is filled by callers. getDefaultDomain consults the common map
 * first, so a caller entry overrides a built-in one with the same key. clearOriginDomain empties
 * only the built-ins.
 */
package com.dradavex.define;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: 默认域名信息
 */
public class DomainDefault {

    /**
     * Lookups are exact and case-sensitive, so openApi and openapi differ. Numbered keys such as
     * api1 to api4 or passport1 to passport4 are separate entries with their own hosts; there is
     * no fallback from them to the base key.
     */
    public static Map<String, String> mDomainMap = new HashMap<>();
    /**
     * Empty until addCommonDomain is called; these entries take priority over mDomainMap.
     */
    public static HashMap<String, String> mCommonDomainMap = new HashMap<>();

    static {
        mDomainMap.put("member", "vip.sample-tv.example");                       //域名member映射地址
        mDomainMap.put("account", "account.sample-tv.example");                  //域名account映射地址
        mDomainMap.put("ad", "ad.ads-net.example"); //域名ad映射地址
        mDomainMap.put("api", "api.sample-tv.example");
        mDomainMap.put("bus", "bus.sample-tv.example");
        mDomainMap.put("danmu", "danmu.sample-tv.example");
        mDomainMap.put("deadlink", "deadlink.sample-tv.example");
        mDomainMap.put("disp", "disp.sample-tv.example");
        mDomainMap.put("help", "help.sample-tv.example");
        mDomainMap.put("log", "log.sample-tv.example");
        mDomainMap.put("logcat", "logcat.sample-tv.example");
        mDomainMap.put("logupload", "logupload.sample-tv.example");
        mDomainMap.put("media", "media.sample-tv.example");
        mDomainMap.put("medusalog", "medusalog.sample-tv.example");
        mDomainMap.put("ms", "ms.sample-tv.example");
        mDomainMap.put("sports", "new-sports.sample-tv.example");
        mDomainMap.put("openApi", "openApi.sample-tv.example");
        mDomainMap.put("parse", "parse.sample-tv.example");
        mDomainMap.put("passport", "passport.sample-tv.example");
        mDomainMap.put("portal", "portal.sample-tv.example");
        mDomainMap.put("rec", "rec.sample-tv.example");
        mDomainMap.put("search", "search.sample-tv.example");
        mDomainMap.put("u", "u.sample-tv.example");
        mDomainMap.put("uc", "uc.sample-tv.example");
        mDomainMap.put("ucserver", "ucserver.sample-tv.example");
        mDomainMap.put("upgrade", "upgrade.middleware.sample-tv.example");
        mDomainMap.put("vod", "vod.sample-tv.example");
        mDomainMap.put("sc", "sc.sample-tv.example");
        mDomainMap.put("activity", "activity.sample-tv.example");
        mDomainMap.put("crm","crm.sample-tv.example");
        mDomainMap.put("testlog", "test-log.sample-tv.example");
        mDomainMap.put("testip", "203.0.113.10");
        mDomainMap.put("longdownload", "u.mirror-tv.example");
        mDomainMap.put("game","game.sample-tv.example");
        mDomainMap.put("passport1", "passport2.sample-tv.example");
        mDomainMap.put("passport2", "passport3.sample-tv.example");
        mDomainMap.put("passport3", "passport2.mirror-tv.example");
        mDomainMap.put("passport4", "passport3.mirror-tv.example");
        mDomainMap.put("api1", "api2.sample-tv.example");
        mDomainMap.put("api2", "api3.sample-tv.example");
        mDomainMap.put("api3", "api2.mirror-tv.example");
        mDomainMap.put("api4", "api3.mirror-tv.example");
        mDomainMap.put("shop", "shop.sample-tv.example");

        mDomainMap.put("p2pvodtracker", "tracker.p2pvod.sample-tv.example"); //p2p点播用
        mDomainMap.put("opinfo", "opinfo.sample-tv.example");
        mDomainMap.put("biconfig","biconfig.sample-tv.example");
    }

    /**
     * 添加公共域名
     */
    public static void addCommonDomain(String key, String domain) {
        // Replaces any earlier common entry for the same key.
        mCommonDomainMap.put(key, domain);
    }

    /**
     * 添加公共域名
     */
    public static void addCommonDomain(Map<String, String> map) {
        // A null map is ignored; for duplicate keys the incoming value wins.
        if (null != map) {
            mCommonDomainMap.putAll(map);
        }
    }


    /**
     * 清除原有域名
     */
    public static void clearOriginDomain() {
        // Nothing in this class refills the built-ins, so afterwards only common entries resolve.
        if (null != mDomainMap) {
            mDomainMap.clear();
        }
    }

    /**
     * 获取默认域名
     */
    public static String getDefaultDomain(String key) {
        // Example: after addCommonDomain("api", "x.example"), getDefaultDomain("api") returns
        // "x.example" without reaching mDomainMap; an unknown key misses both maps and yields
        // null.
        String domain = null;
        if (null != mCommonDomainMap && mCommonDomainMap.containsKey(key)) {
            domain = mCommonDomainMap.get(key);
            return domain;
        }
        if (null != mDomainMap && mDomainMap.containsKey(key)) {
            domain = mDomainMap.get(key);
            return domain;
        }
        return domain;
    }
}
