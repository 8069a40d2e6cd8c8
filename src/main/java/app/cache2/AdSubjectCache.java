/*
 * Keeps two in-memory lookup tables, one of subject background ad items and one of subject program
 * details, both fetched from CommonUtil memory data on every call so nothing is held in this
 * class.
 */
package app.cache2;

import android.text.TextUtils;

import com.lib.ad.subject.BgAdItemStruct;
import com.lib.data.model.GlobalModel;

import app.common2.CommonUtil;

import java.util.Map;

/**
 * 专题背景广告和专题信息缓存, key: 两个参数以":"拼接
 */
public class AdSubjectCache {

    /**
     * Returns null when nothing has been stored under this memory key, which each lookup and
     * removal below checks.
     */
    public static Map<String, Object> getAdBgCache() {
        return (Map) CommonUtil.getMemoryData("com.app.sub.bg.ad");
    }

    public static Map<String, Object> getSubjectInfoCache() {
        return (Map) CommonUtil.getMemoryData("com.app.sub.subjectinfo");
    }

    public static BgAdItemStruct getAdBgItem(String id, String appkey) {
        Map map = getAdBgCache();
        if (map != null) {
            // For id "12" and appkey "tv" the lookup key is "12:tv"; a null argument becomes the
            // text "null" in the key.
            return (BgAdItemStruct) map.get(id + ":" + appkey);
        }
        return null;
    }

    public static GlobalModel.ProgramDetail getSubjectInfo(String relationSid, String relationId) {
        Map map = getSubjectInfoCache();
        if (map != null) {
            return (GlobalModel.ProgramDetail) map.get(relationSid + ":" + relationId);
        }
        return null;
    }

    public static void removeAdBgItem(String id, String appkey) {
        Map map = getAdBgCache();
        // Removal is skipped when appkey is empty, although the lookup above has no such check.
        if (map != null && !TextUtils.isEmpty(appkey)) {
            map.remove(id + ":" + appkey);
        }
    }

    public static void removeSubjectInfo(String relationSid, String relationId) {
        Map map = getSubjectInfoCache();
        if (map != null && !TextUtils.isEmpty(relationId)) {
            map.remove(relationSid + ":" + relationId);
        }
    }
}
