/*
 * Answers whether an ad putting, optionally tied to a place code, is whitelisted for today. The
 * whitelist is a map read from in-memory storage from putting keys to lists of dates.
 */
package app.ad.parser;

import android.text.TextUtils;

import app.common2.DateUtil;
import app.core.AppBootstrap;

import java.util.List;
import java.util.Map;

public class AdWhiteList {

    public static String whiteListKey = "ad_white_list";

    /**
     * With a place code, the key becomes "id_code", so "123" and "UTV_APP_PB" give
     * "123_UTV_APP_PB". It matches only if today's date, written yyyy-MM-dd, is in that key's
     * list. A missing map or key gives false.
     */
    public static boolean isInWhiteList(String puttingId, String placeCode) {
        boolean inWhiteList = false;
        Map<String, List<String>> whiteList = (Map<String, List<String>>) AppBootstrap.getStorageManager().getMemoryData(whiteListKey);
        if (!TextUtils.isEmpty(placeCode)) {
            puttingId = String.format("%s_%s", puttingId, placeCode);
        }
        if (whiteList != null && whiteList.containsKey(puttingId)) {
            if (whiteList.get(puttingId).contains(DateUtil.formatNow("yyyy-MM-dd"))) {
                inWhiteList = true;
            }
        }
        return inWhiteList;
    }

    public static class AdPlaceCodes {
        public static String subjectName = "subject";
        public static String liveName = "live";
        public static String xqjzPlaceCode = "UTV_APP_XQJZ";
        public static String xqtlPlaceCode = "UTV_APP_XQTL";
        public static String pbPlaceCode = "UTV_APP_PB";
    }
}
