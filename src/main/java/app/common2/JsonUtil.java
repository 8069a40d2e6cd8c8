/*
 * Builds JSON text by hand from plain Java values and converts between org.json objects and
 * string-to-string maps. toJson checks the runtime type and picks a helper. mapToJson and
 * arrayToJson call toJson again for each value, so nested maps and arrays recurse down to strings,
 * booleans, numbers and null. Any other type throws a RuntimeException. jsonToMap and
 * mapToJsonObject use org.json instead, and both turn values into strings.
 */
package app.common2;

import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String TAG = "Mid-StrToJson";

    @SuppressWarnings("unchecked")
    public static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return quoteString((String) value);
        }
        if (value instanceof Boolean) {
            return booleanToJson((Boolean) value);
        }
        if (value instanceof Number) {
            return numberToJson((Number) value);
        }
        if (value instanceof Map) {
            return mapToJson((Map<String, Object>) value);
        }
        if (value instanceof Object[]) {
            return arrayToJson((Object[]) value);
        }
        // Lists, characters and primitive arrays such as int[] reach this point, because only Map
        // and Object[] count as containers here.
        throw new RuntimeException("Unsupported type: " + value.getClass().getName());
    }

    public static String mapToJson(Map<String, Object> value) {
        if (value.isEmpty()) {
            return "{}";
        }
        // The capacity of 16 characters per entry is only a starting size; the builder grows as
        // needed.
        StringBuilder json = new StringBuilder(value.size() << 4);
        json.append('{');
        for (String key : value.keySet()) {
            Object val = value.get(key);
            json.append('"').append(key).append('"');
            json.append(':');
            json.append(JsonUtil.toJson(val));
            json.append(',');
        }
        // Every entry leaves a trailing comma, which is overwritten here with the closing brace.
        // For example, {"a":1, becomes {"a":1}. This only works because an empty map returns
        // early; otherwise the opening brace itself would be overwritten.
        json.setCharAt(json.length() - 1, '}');
        return json.toString();
    }

    public static String booleanToJson(Boolean value) {
        return value.toString();
    }

    public static String numberToJson(Number value) {
        return value.toString();
    }

    public static String arrayToJson(Object[] value) {
        int length = value.length;
        if (length == 0) {
            return "[]";
        }
        StringBuilder json = new StringBuilder(length << 4);
        json.append('[');
        for (Object item : value) {
            json.append(JsonUtil.toJson(item));
            json.append(',');
        }
        // Uses the same trailing-comma swap as mapToJson, which again depends on the early return
        // for an empty array.
        json.setCharAt(json.length() - 1, ']');
        return json.toString();
    }

    public static String quoteString(String value) {
        int length = value.length();
        // The 20 extra characters leave room for a few escapes before the builder has to grow.
        StringBuilder json = new StringBuilder(length + 20);
        json.append('"');
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            // Escapes the quote, backslash, forward slash, backspace, form feed, newline, carriage
            // return and tab. Every other character is copied as it is.
            switch (ch) {
            case '"':
                json.append("\\\"");
                break;
            case '\\':
                json.append("\\\\");
                break;
            case '/':
                json.append("\\/");
                break;
            case '\b':
                json.append("\\b");
                break;
            case '\f':
                json.append("\\f");
                break;
            case '\n':
                json.append("\\n");
                break;
            case '\r':
                json.append("\\r");
                break;
            case '\t':
                json.append("\\t");
                break;
            default:
                json.append(ch);
                break;
            }
        }
        json.append('"');
        return json.toString();
    }

    /**
     * 将json字符串，转为Map
     */
    public static Map<String, String> jsonToMap(String jsonString) {
        // Input that fails to parse is logged and yields an empty map, never null.
        Map<String, String> data = new HashMap<String, String>();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Nested objects and arrays are stored as their JSON text, and numbers and
                // booleans as their string form.
                String value = jsonObject.get(key).toString();
                data.put(key, value);
            }
        } catch (JSONException e) {
            ServiceManager.getLogService().publish(TAG, e.toString());
            e.printStackTrace();
        }

        return data;
    }

    /**
     * MAP转 json
     */
    public static JSONObject mapToJsonObject(Map<String, String> map) {
        JSONObject data = new JSONObject();
        if (map == null) {
            // A null map produces an empty JSON object rather than null.
            return data;
        }
        for (String key : map.keySet()) {
            try {
                // A null value is replaced by an empty string because putOpt skips null values.
                // This way every key appears in the result.
                String value = "";
                if (map.get(key) != null) {
                    value = map.get(key);
                }
                data.putOpt(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
