/*
 * Holds default region codes and the key names used to store location data, and builds the
 * location lookup request. requestLocation picks one of two request paths depending on whether a
 * keep-alive IP is stored. It sets the parser's mode to match that path and sends a GET, whose
 * parsed result reaches the caller's feedback under the given event.
 */
package com.lib.external.location;

import android.text.TextUtils;

import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.event.http.PipelineStep;
import app.base.Requests;
import app.location.LocationParserTask;

import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

/**
 * 定位相关的配置信息
 */
public class LocationConfig {
    /**
     * The default codes nest by prefix: province 28, city 2801, town 280101.
     */
    public static final String LOCATION_DEFAULT_PROVINCE_CODE = "28";
    public static final String LOCATION_DEFAULT_PROVINCE_NAME = "广东";
    public static final String LOCATION_DEFAULT_CITY_CODE = "2801";
    public static final String LOCATION_DEFAULT_CITY_NAME = "广州";
    public static final String LOCATION_DEFAULT_TOWN_CODE = "280101";

    public static void requestLocation(EventParams.IFeedback feedback, int event) {

        // A missing or non-String stored value leaves keepAliveIP empty, so the request falls back
        // to the plain path without an ip parameter.
        Object objKeepAliveIP = PreferenceStore.getPreference(LocationMemoryKey.MEMORY_KEY_KEEP_ALIVE_IP, null);
        String keepAliveIP = "";
        if (objKeepAliveIP instanceof String) {
            keepAliveIP = (String) objKeepAliveIP;
        }

        boolean isKeepAliveLocation;
        String url;
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.appendParam("app", "moretv");
        // With an IP stored, it is sent as a parameter and the parser runs in mode 1; otherwise
        // mode 0 is used, so the mode and the URL path always agree.
        if (!TextUtils.isEmpty(keepAliveIP)) {
            isKeepAliveLocation = true;
            urlBuilder.appendParam("ip", keepAliveIP);
            url = DomainUtil.buildDomainUrl("api") + ResManager.getInstance().getString(R.string.location_info_params);
            url = UrlBuilder.concatUrl(url, urlBuilder);
        } else {
            isKeepAliveLocation = false;
            url = DomainUtil.buildDomainUrl("api") + ResManager.getInstance().getString(R.string.location_info);
            url = UrlBuilder.concatUrl(url, urlBuilder);
        }

        LocationParserTask locationParserTask = new LocationParserTask();
        locationParserTask.setMode(isKeepAliveLocation ? 1 : 0);
        Requests.getRequest(url, feedback, event, new PipelineStep[]{locationParserTask});
    }

    /**
     * 用户地理位置信息的key
     */
    public interface LocationMemoryKey {
        String MEMORY_KEY_RAW_INFO = "keyRawInfo";
        String MEMORY_KEY_KEEP_ALIVE_IP = "keyKeepAliveIp";
        String MEMORY_KEY_KEEP_ALIVE_INFO = "keyKeepAliveInfo";
        String MEMORY_KEY_TEMP_CITY_CODE = "tempCityCode";
    }

    /**
     * 用户地理位置文件类保存信息的对应的key
     */
    public interface LocationSpfKey {
        String SHARE_KEY_LAST_KEEP_ALIVE_IP = "lastLongConnectionIP";
        String SHARE_KEY_LAST_AREA_INFO = "lastAreaInfo";
    }
}
