/*
 * Copies KeyValue pairs into a HashMap and logs each pair, including skipped ones. Entries with an
 * empty or null key are dropped, and a later duplicate key overwrites an earlier value.
 */
package app.file;

import android.text.TextUtils;

import app.model.KeyValue;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamConverter {
    public static Map<String, String> convertParams(List<KeyValue> params) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        for (KeyValue kv : params) {
            LogUtils.showLog("ParamConverter:" + kv.key + "---" + kv.value);
            if (TextUtils.isEmpty(kv.key)) {
                continue;
            }
            paramsMap.put(kv.key, kv.value);
        }
        return paramsMap;
    }
}
