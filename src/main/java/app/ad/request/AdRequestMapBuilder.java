/*
 * Builds the query-parameter map for an ad request. It calls the AdRequestParams helpers in a
 * fixed order, ad slot first, then SDK fields, then device fields, and then drops every entry
 * whose value is null. fillParams fills and returns the map the caller passes in.
 * buildDefaultParams starts from a key-sorted TreeMap and adds site, license and dq only after the
 * null filter has run.
 */
package app.ad.request;

import ad.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdRequestMapBuilder {
    public static final String TAG = "AdRequestMapBuilder";

    public static Map<String, String> fillParams(Map<String, String> params) {
        AdRequestParams.putAdInfo(params, 7, "a", "m3u8");
        AdRequestParams.putSdkInfo(params);
        AdRequestParams.putDeviceInfo(params);

        //移除值为null的参数
        List<String> removedKeys = new ArrayList<>();
        // Keys are gathered first and removed in a second loop, because removing from the map
        // while iterating its entrySet would throw ConcurrentModificationException. Empty strings
        // are not null, so keys set to "" stay in the map.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                removedKeys.add(entry.getKey());
            }
        }

        for (String s : removedKeys) {
            params.remove(s);
        }
        return params;
    }

    public static Map<String, String> buildDefaultParams() {
        Map<String, String> params = new TreeMap<>();

        AdRequestParams.putAdInfo(params, 2001, "a", "mp4");
        AdRequestParams.putSdkInfo(params);
        AdRequestParams.putDeviceInfo(params);

        //移除值为null的参数
        List<String> removedKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                removedKeys.add(entry.getKey());
            }
        }
        for (String s : removedKeys) {
            params.remove(s);
        }

        // These three puts come after the null filter, so a null platform name from SdkConfig
        // would stay in the returned map under license.
        params.put(AdRequestParams.site, "1");
        params.put(AdRequestParams.license, SdkConfig.getPlatformName());
        params.put(AdRequestParams.dq, "hd2");

        return params;
    }
}
