/*
 * Builds service URLs by wrapping a domain string in square brackets behind an http or https
 * scheme. A global flag decides when plain http is allowed.
 */
package com.lib.util;

import com.lib.service.ServiceManager;

public class DomainUtil {

    public static final String TAG = "DomainUtil";

    public static final String DOMAIN_HOME = "http://portal.example?";

    public static final String KEY_DOMAINBROADCAST = "com.alnofen.middleware.domain.update";

    /**
     * Read by buildDomainUrl and buildUrl. setHttpEnabled logs each change before storing it.
     */
    public static boolean httpEnabled = false;

    public static void setHttpEnabled(boolean httpEnabled) {
        ServiceManager.getLogService().publish(TAG, "setHttpEnable:" + httpEnabled);
        DomainUtil.httpEnabled = httpEnabled;
    }

    public static boolean isHttpEnabled() {
        return httpEnabled;
    }

    /**
     * Always returns https, since buildUrl is called with needShowLog false.
     */
    public static String buildHttpsUrl(String domainKey) {
        return buildUrl(domainKey, false);
    }

    public static String buildDomainUrl(String domainUrl) {
        if (httpEnabled) {
            return "http://" + "[" + domainUrl + "]";
        } else {
            return "https://" + "[" + domainUrl + "]";
        }
    }

    /**
     * Ignores httpEnabled and always uses http.
     */
    public static String buildHttpUrl(String domainUrl) {
        return "http://" + "[" + domainUrl + "]";
    }

    public static String buildUrl(String domainUrl, boolean needShowLog) {
        if (needShowLog && isHttpEnabled()) {
            return buildDomainUrl(domainUrl);
        }
        return "https://" + "[" + domainUrl + "]";
    }

    /**
     * String constants naming domains. The builders accept any string, so a key is not checked
     * against this list.
     */
    public interface KEY_DOMAIN {
        String DOMAIN_MSD = "msd";
        String DOMAIN_PARSE = "parse";
        String DOMAIN_PASSPORT = "passport";
        String DOMAIN_BUS = "bus";
        String DOMAIN_API = "api";
        String DOMAIN_UC = "uc";
        String DOMAIN_HELP = "help";
        String DOMAIN_DISP = "disp";
        String DOMAIN_VOD = "vod";
        String DOMAIN_VODUC = "voduc";
        String DOMAIN_PC = "pc";
        String DOMAIN_SC = "sc";
        String DOMAIN_TV_LOG = "tvlog";
        //推荐
        String DOMAIN_REC = "rec";
        String DOMAIN_DISTRIBUTE = "distribute";
        //账号
        String DOMAIN_ACCOUNT = "account";
        String DOMAIN_WEIXIN = "weixin";
        String DOMAIN_TV_VIDEO = "tv.video";
        String DOMAIN_APP_LOG = "applog";
        String DOMAIN_IBS = "ibs";
        String DOMAIN_MS = "ms";
        //弹幕
        String DOMAIN_DANMU = "danmu";
        //下载
        String DOMAIN_DOWN = "down";
        String DOMAIN_ACTIVITY = "activity";
        String DOMAIN_APPSTORE = "appstore";
        String DOMAIN_ACCOUNT_VODUC = "accountuc";
        //CRM
        String DOMAIN_CRM = "crm";
        //过滤
        String DOMAIN_FILTER = "filter";
        //游戏
        String DOMAIN_GAME = "game";
        //会员中心
        String DOMAIN_MEMBER = "member";
        //电商
        String DOMAIN_SHOP = "shop";
        String DOMAIN_PIC = "pic";
        String DOMAIN_AD = "ad";
        String DOMAIN_SPORTS = "sports";
        String DOMAIN_MEDIA = "media";
        String DOMAIN_KIDS = "kids";
        String DOMAIN_SEARCH = "search";
        String DOMAIN_U = "u";
    }


}
