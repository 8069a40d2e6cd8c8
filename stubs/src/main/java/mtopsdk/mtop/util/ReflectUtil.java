package mtopsdk.mtop.util;

import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the MTop SDK's request helper (outside SDK, not available): a map as the request's JSON data. */
public class ReflectUtil {
    public static String convertMapToDataStr(Map<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
