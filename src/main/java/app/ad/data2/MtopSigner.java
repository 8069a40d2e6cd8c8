package app.ad.data2;

import app.net.util2.SignUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs one MTop call for MTopDao's plain-HTTP path: returns the query string to append to the
 * gateway base URL, the parameters in a fixed order followed by their MD5 signature.
 */
public class MtopSigner {

    public String sign(String apiName, String apiVersion, String deviceId, String appKey, String appSecret, String data, long time) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("api", apiName);
        params.put("v", apiVersion);
        params.put("deviceId", deviceId == null ? "" : deviceId);
        params.put("appKey", appKey == null ? "" : appKey);
        params.put("t", time);
        params.put("data", data == null ? "" : data);
        String query = SignUtil.buildQueryString(params);
        return "?" + query + "sign=" + SignUtil.md5Sign(query, appSecret);
    }
}
