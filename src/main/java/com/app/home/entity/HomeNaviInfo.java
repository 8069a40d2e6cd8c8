/*
 * Parses the home navigation response into metadata fields with defaults, top button tables, and
 * tab content, which becomes a HomeNaviContentInfo with sourceType 1. Each parse also stores the
 * whole data object in preferences, under a key chosen by type. The two constructors differ only
 * in which of type and isCacheData they set before parsing.
 */
package com.app.home.entity;

import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.home.navi.HomeNaviContentInfo;
import app.common2.PreferenceStore;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeNaviInfo implements Cloneable, Serializable {
    public static final String TAG = "HomeNaviInfo";
    public String code;
    public String title;
    public String licenseUrl;
    public HomeNaviContentInfo naviContentInfo;
    public int cacheTabCount;
    public int preloadTabCount;
    public int pageStayRefreshTime;
    public int pageDataCacheTime;
    public TableInfos topButtonInfo;
    public int type;
    public boolean isCacheData = false;

    /**
     * True only when tab content was parsed and holds at least one card.
     */
    public boolean hasNaviData() {
        if (naviContentInfo == null)
            return false;
        return !CollectionUtil.isEmpty(naviContentInfo.cards);
    }

    public boolean hasTopButtonData() {
        if (topButtonInfo == null)
            return false;
        return !CollectionUtil.isEmpty(topButtonInfo.tables);
    }

    /**
     * Expects the payload under data, with metadata inside it. When either object is absent, the
     * resulting exception is logged and every field keeps its default, including a null
     * naviContentInfo.
     */
    private void parserNaviInfo(String parserInfo) {
        try {
            JSONObject jsonObject = new JSONObject(parserInfo);
            JSONObject rootData = jsonObject.optJSONObject("data");

            JSONObject metaData = rootData.optJSONObject("metadata");
            code = metaData.optString("code");
            title = metaData.optString("title");
            licenseUrl = metaData.optString("licenseUrl");
            // Defaults when metadata omits them: 3 cached tabs, 2 preloaded tabs, refresh time 30,
            // cache time 60.
            cacheTabCount = metaData.optInt("cacheTabCount", 3);
            preloadTabCount = metaData.optInt("preloadTabCount", 2);
            pageStayRefreshTime = metaData.optInt("pageStayRefreshTime", 30);
            pageDataCacheTime = metaData.optInt("pageDataCacheTime", 60);

            //解析顶部按钮数据
            topButtonInfo = new TableInfos(rootData.toString(), "topButton");
            // type 3 stores under its own key; the boolean constructor leaves type at 0 and so
            // always uses the other key.
            if (3 == type) {
                PreferenceStore.savePreference("key_home_top_btn_info_long_connect", rootData.toString());
            } else {
                PreferenceStore.savePreference("key_home_top_btn_info", rootData.toString());
            }

            String tabContent = rootData.optString("tabContent");
            naviContentInfo = new HomeNaviContentInfo(tabContent, isCacheData, 1);
            naviContentInfo.sourceType = 1;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserNaviInfo exception error = " + e.toString());
        }
    }

    /**
     * type must be set before parsing because it picks the preference key.
     */
    public HomeNaviInfo(String parserInfo, int type) {
        this.type = type;
        parserNaviInfo(parserInfo);
    }

    public HomeNaviInfo(String parserInfo, boolean isCacheData) {
        this.isCacheData = isCacheData;
        parserNaviInfo(parserInfo);
    }
}
