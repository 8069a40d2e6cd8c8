package app.remoteconfig;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;

import app.base.RequestTask;
import app.common2.CacheTimer;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.event.http.JsonResult;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsConfigTask extends RequestTask {
    /**
     * The CacheTimer key stamped after each successful save, so other code can tell how old the
     * cached copy is.
     */
    public static final String KEY_CMS_CONFIG_CHACHE_TIME = "key_cms_config_cache_time";
    public static final String CACHE_KEY = "cms_config_cache";
    /**
     * Status code and parsed config from the last doTask call. It stays null if the message was
     * not valid JSON.
     */
    public JsonResult result;

    /**
     * Each helper first installs fresh collections on config, so absent sections give empty maps
     * or lists rather than null. cfgJsonObj must not be null. A null throws here, and both callers
     * catch it.
     */
    private CmsConfig parseCmsConfig(JSONObject cfgJsonObj) {
        CmsConfig config = new CmsConfig();
        JSONArray cpJsonArr = cfgJsonObj.optJSONArray("copyrights");
        parseCopyrights(cpJsonArr, config);
        JSONArray srcJsonArr = cfgJsonObj.optJSONArray("sources");
        parseSources(srcJsonArr, config);

        JSONObject supportSourceObject = cfgJsonObj.optJSONObject("supportSource");
        parseSupportSources(supportSourceObject, config);


        return config;
    }

    public CmsConfig getCachedConfig() {
        CmsConfig config = null;

        String cmsConfigJsonStr = (String) AppBootstrap.getStorageManager().getFileData(CACHE_KEY);
        if (!TextUtils.isEmpty(cmsConfigJsonStr)) {
            try {
                JSONObject cfgJsonObj = new JSONObject(cmsConfigJsonStr);
                config = parseCmsConfig(cfgJsonObj);
            } catch (Exception e) {
                // ugly code: if cms configuration exception, clear cache
                AppBootstrap.getStorageManager().deleteFileData(CACHE_KEY);
            }
        }

        // 异常处理
        if (config == null) {
            // Fallback when there is no cache or it failed to parse: "tencent" ranks at 0 and
            // "sohu" at 1, with empty source collections. supportSources is not set here, so it
            // keeps whatever CmsConfig's own initialiser gives it.
            config = new CmsConfig();
            config.copyrightPriorities = new HashMap<String, Integer>();
            config.copyrightPriorities.put("tencent", 0);
            config.copyrightPriorities.put("sohu", 1);

            config.sourceTitles = new HashMap<String, String>();
            config.sources = new ArrayList<CmsConfig.SourceInfo>();
        }

        return config;
    }

    @Override
    public boolean doTask() {
        try {
            JSONObject rootJsonObj = new JSONObject(inputParams.getMessage());
            result = new JsonResult<CmsConfig>();
            // optInt gives 0 when "status" is missing, so a malformed response skips parsing,
            // caching and the timer update.
            result.statusCode = rootJsonObj.optInt("status");
            if (200 == result.statusCode) {
                JSONObject dataJsonObject = rootJsonObj.optJSONObject("data");
                CmsConfig config = parseCmsConfig(dataJsonObject);
                // This parses the data a second time. result.data is therefore a separate
                // CmsConfig from the one handed to AppShareManager, and parseSupportSources runs
                // twice.
                result.data = parseCmsConfig(dataJsonObject);
                // update share manager
                AppShareManager.getInstance().setCmsConfig(config);

                // Save json data
                AppBootstrap.getStorageManager().saveFileData(CACHE_KEY, dataJsonObject.toString());

                // The timer is updated only after the file save, so a save that throws leaves the
                // old timestamp.
                CacheTimer.getInstance().updateCacheTime(KEY_CMS_CONFIG_CHACHE_TIME);
            }
        } catch (Exception e) {
        }
        // Returns true whatever happened. Success or failure shows only through result and its
        // statusCode.
        return true;
    }

    private void parseCopyrights(JSONArray cpJsonArr, CmsConfig config) {
        config.copyrightPriorities = new HashMap<String, Integer>();
        if (cpJsonArr == null || cpJsonArr.length() == 0) {
            return;
        }
        int length = cpJsonArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = cpJsonArr.optJSONObject(i);
            config.copyrightPriorities.put(item.optString("copyrightCode"), item.optInt("priority"));
        }

        ServiceManager.getLogService().develop("CmsConfigParser", "copyright priority : " + config.copyrightPriorities);
    }

    private void parseSupportSources(JSONObject supportSourceObject, CmsConfig config) {
        config.supportSources = new HashMap<>();
        if (supportSourceObject == null) {
            return;
        }
        ServiceManager.getLogService().develop("CmsConfigParser", "parseSupportSources supportSourceObject : " +
                supportSourceObject.toString());
        // This also runs when getCachedConfig re-parses the cache, so the preference is rewritten
        // from the cached copy each time.
        PreferenceStore.savePreference("key_support_source_data", supportSourceObject.toString());
        PlayUtil.initSupportSource(App.instance);

        if (supportSourceObject.has("vod")) {
            JSONArray supportVodArray = supportSourceObject.optJSONArray("vod");
            // An empty or missing array leaves the key out of the map entirely. For example,
            // {"vod":["a","b"],"live":[]} yields {vod=[a, b]} with no "live" entry.
            if (supportVodArray != null && supportVodArray.length() > 0) {
                List<String> supportList = new ArrayList<>();
                for (int i = 0; i < supportVodArray.length(); i++) {
                    String cp = supportVodArray.optString(i);
                    supportList.add(cp);
                }
                config.supportSources.put("vod", supportList);
            }
        }

        if (supportSourceObject.has("live")) {
            JSONArray supportLiveArray = supportSourceObject.optJSONArray("live");
            if (supportLiveArray != null && supportLiveArray.length() > 0) {
                List<String> supportLiveList = new ArrayList<>();
                for (int i = 0; i < supportLiveArray.length(); i++) {
                    String cp = supportLiveArray.optString(i);
                    supportLiveList.add(cp);
                }
                config.supportSources.put("live", supportLiveList);
            }
        }
        ServiceManager.getLogService().develop("CmsConfigParser", "parseSupportSources supportSourceMap : " +
                config.supportSources);
    }

    private void parseSources(JSONArray srcJsonArr, CmsConfig config) {
        config.sources = new ArrayList<CmsConfig.SourceInfo>();
        config.sourceTitles = new HashMap<String, String>();
        if (srcJsonArr == null || srcJsonArr.length() == 0) {
            return;
        }
        int length = srcJsonArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject srcJsonObj = srcJsonArr.optJSONObject(i);
            CmsConfig.SourceInfo srcCfg = new CmsConfig.SourceInfo();
            srcCfg.name = srcJsonObj.optString("name");
            srcCfg.title = srcJsonObj.optString("title");
            srcCfg.code = srcJsonObj.optString("code");
            srcCfg.priority = srcJsonObj.optInt("priority");
            srcCfg.license = srcJsonObj.optInt("license");
            srcCfg.url = srcJsonObj.optString("url");
            srcCfg.imgUrl = srcJsonObj.optString("imgUrl");
            srcCfg.ystName = srcJsonObj.optString("ystName");
            srcCfg.status = srcJsonObj.optInt("status");
            // adable and authable default to 1 when absent. The other int fields default to 0 and
            // the strings to "".
            srcCfg.adable = srcJsonObj.optInt("adable", 1);
            srcCfg.authable = srcJsonObj.optInt("authable", 1);
            config.sources.add(srcCfg);

            // ystName is preferred as the display title, with title as the fallback. For example,
            // code "x" with ystName "" and title "T" maps "x" to "T". A source with an empty code,
            // or with both names empty, stays in sources but gets no title entry.
            String cpTitle = srcCfg.ystName;
            if (TextUtils.isEmpty(cpTitle)) {
                cpTitle = srcCfg.title;
            }
            if (!TextUtils.isEmpty(srcCfg.code) && !TextUtils.isEmpty(cpTitle)) {
                config.sourceTitles.put(srcCfg.code, cpTitle);
            }
        }

        if (!CollectionUtil.isEmpty(config.sources)) {
            Comparator<CmsConfig.SourceInfo> comparator = new Comparator<CmsConfig.SourceInfo>() {

                @Override
                public int compare(CmsConfig.SourceInfo left, CmsConfig.SourceInfo right) {

                    if (left == null || right == null) {
                        return -1;
                    }

                    // Higher license sorts first, and ties go by ascending priority. Sources
                    // A(license 1, priority 5), B(1, 2) and C(0, 1) end up ordered B, A, C.
                    if (right.license == left.license) {
                        return left.priority - right.priority;
                    }

                    return (right.license - left.license);
                }
            };
            Collections.sort(config.sources, comparator);
        }
    }
}
