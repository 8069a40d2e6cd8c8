/*
 * Wraps the analytics events for ad views and clicks. Each event is built from a fresh parameter
 * map from BiLogHelper and sent with reportLog. Location events record the current page along with
 * the channel and identity given by the caller. Program events take alg and biz from the current
 * route URI when one exists.
 */
package app.ad.data;

import android.net.Uri;

import com.lib.router.AppRouterUtil;

import app.analytics.BiLogHelper;

import java.util.Map;

/**
 * 统计上报的封装
 */

public class AdStatistics {
    /**
     * Event names passed to reportLog; each reporting method uses exactly one of them.
     */
    public static final String LOCATION_ADVERTISE_VIEW  = "location_advertise_view";
    public static final String LOCATION_ADVERTISE_CLICK = "location_advertise_click";
    public static final String PROGRAM_ADVERTISE_VIEW   = "program_advertise_view";
    public static final String PROGRAM_ADVERTISE_CLICK  = "program_advertise_click";

    /**
     * 位置点击统计
     */
    public static void reportLocationClick(String pageName, String pageIdentify, String adCastId, String carouselRound) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        // page is the page BiLogHelper considers current, while channel_type is the name the
        // caller passes in.
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("channel_type", pageName);
        params.put("page_identify", pageIdentify);
        params.put("ad_cast_id", adCastId);
        params.put("carousel_round", carouselRound);
        // The false flag is passed to every event in this class.
        BiLogHelper.getInstance().reportLog(LOCATION_ADVERTISE_CLICK, false, params);
    }

    /**
     * 位置曝光统计
     */
    public static void reportLocationView(String pageName, String pageIdentify, String adCastId, String carouselRound) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("channel_type", pageName);
        params.put("page_identify", pageIdentify);
        params.put("ad_cast_id", adCastId);
        params.put("carousel_round", carouselRound);
        BiLogHelper.getInstance().reportLog(LOCATION_ADVERTISE_VIEW, false, params);
    }

    /**
     * 节目广告点击统计
     */
    public static void reportProgramClick(String adCastId, String realSid) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        // Without a current route, alg and biz are left out entirely. When a route exists but
        // lacks a parameter, getQueryParameter gives null for that key.
        if (uri != null) {
            params.put("alg", uri.getQueryParameter("alg"));
            params.put("biz", uri.getQueryParameter("biz"));
        }
        params.put("ad_cast_id", adCastId);
        // The caller supplies sid; no lookup happens here.
        params.put("sid", realSid);
        BiLogHelper.getInstance().reportLog(PROGRAM_ADVERTISE_CLICK, false, params);
    }

    /**
     * 节目广告曝光统计
     */
    public static void reportProgramView(String adCastId, String realSid) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            params.put("alg", uri.getQueryParameter("alg"));
            // Same route handling as the program click event, so click and view events carry
            // matching alg and biz values.
            params.put("biz", uri.getQueryParameter("biz"));
        }
        params.put("ad_cast_id", adCastId);
        params.put("sid", realSid);
        BiLogHelper.getInstance().reportLog(PROGRAM_ADVERTISE_VIEW, false, params);
    }
}
