/*
 * Static helpers that build and send two requests: recommended videos for a content type, and a
 * channel theme lookup whose result a BigDataTask stores under the page code. Cached video data
 * uses the key "recVS" plus the content type, both in the app's memory storage and in the current
 * page record's cache.
 */
package app.bigdata.task;

import android.text.TextUtils;

import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import app.abtest.AbTestManager;
import app.base.Requests;
import app.common2.PreferenceStore;
import app.control.PageHolder;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推热视频请求
 */
public class RecVideoHelper extends Requests {

    /**
     * 推热视频请求，内存中有缓存时先回调缓存数据
     */
    public static void loadRecVideos(String contentType, String timeUrl, EventParams.IFeedback feedback) {
        // pageCache is read but never used; it stays null when no page record is current.
        PageRecord currentRecord = PageManager.getInstance().getCurrentRecord();
        PageHolder pageCache = null != currentRecord ? currentRecord.cache : null;
        String key = "recVS" + contentType;
        // The request below is sent even when memory holds data, so the feedback can run twice:
        // once now with the cached data and once for the response.
        Object data = AppBootstrap.getStorageManager().getMemoryData(key);
        if (null != data) {
            feedback.processFeedback(1, "", true, data);
        }
        String tempUrl = "contentType=" + contentType + "&desc=" + AppShareManager.getInstance().getRiskCityCode();
        // For example, domain D, timeUrl "/rec" and contentType "1" give
        // "D/rec?contentType=1&desc=" followed by the risk city code.
        String reqUrl = String.format("%s%s?%s", DomainUtil.buildDomainUrl("vod"), timeUrl, tempUrl);
        Requests.getRequest(reqUrl, feedback, 1, new PipelineStep[]{new VsTask(contentType),});
    }

    /**
     * 获取对战信息
     */
    public static <T> T getCachedRecVideos(String contentType, Class<T> clazz) {
        String key = "recVS" + contentType;
        T t = null;
        // Reads from the page record cache, not the memory storage used by loadRecVideos; returns
        // null when no page is current or nothing is stored.
        PageRecord pageCache = PageManager.getInstance().getCurrentRecord();
        if (null != pageCache) {
            t = PreferenceStore.getExtra(pageCache.cache, key, clazz);
        }
        return t;
    }

    public static void clearCachedRecVideos(String contentType) {
        PageRecord pageRecord = PageManager.getInstance().getCurrentRecord();
        if (null != pageRecord) {
            String key = "recVS" + contentType;
            PreferenceStore.removeExtra(pageRecord.cache, key);
        }
    }

    /**
     * 根据页面code、板块code请求背景主题色
     */
    public static void requestChannelTheme(String contentType, String code, String pageCode, List<String> defaultThemeCodes, EventParams.IFeedback feedback) {
        // An empty list sends nothing and never calls feedback; the list must not be null.
        if (defaultThemeCodes.isEmpty()) return;
        StringBuffer stringBuffer = new StringBuffer();
        int size = defaultThemeCodes.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(defaultThemeCodes.get(i));
            // A comma follows every code except the last, so ["a","b","c"] becomes "a,b,c" and
            // ["a"] stays "a".
            if (size != 1 && i < size - 1) {
                stringBuffer.append(",");
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("contentType", contentType);
        params.put("code", (TextUtils.isEmpty(code)) ? "" : code);
        params.put("pagecode", stringBuffer.toString());
        String lable = "channelTheme";

        AbTestManager.getInstance().requestInterface(lable, params, -1, feedback, new BigDataTask(pageCode));
    }

}
