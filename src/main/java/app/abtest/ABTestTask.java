/*
 * Parses the A/B test distribution response into per-interface request configs and stores them in
 * the AbTestManager singleton. doTask handles a server message. It checks the status field, then
 * parseResponse reads the abDistribute object, parseInterfaces builds a config for each key in
 * interfaceKeys, and the raw message is cached. loadLocalDefaults runs the same parse on a bundled
 * asset file but does not cache it. A key present in the parsed JSON replaces its earlier config,
 * so whichever source is parsed last wins for that key.
 */
package app.abtest;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.control.activity.BaseActivity;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.context2.ResManager;
import app.control.PageManager;
import j.o.h.storage.KeyValueCache;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.abtest.AbTestConstants.CACHE_KEY_AB_TEST_INFO;
import static app.abtest.AbTestConstants.TAG_AB_TEST;

public class ABTestTask extends RequestTask {

    /*
     * AB测试配置请求
     * */
    public static final String ID_ABTEST = "abDistribute";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PATH = "path";
    public static final String KEY_PARAM = "param";

    /**
     * Keys read from the abDistribute object. setDefaultKeys refills this list before every parse,
     * and it is null until the first parse.
     */
    public List<String> interfaceKeys;


    @Override
    public boolean doTask() {
        try {
            // The response text comes from inputParams. Malformed JSON or a missing status makes
            // the constructor or getInt throw, which lands in the catch and returns false.
            JSONObject json = new JSONObject(inputParams.getMessage());

            int status = json.getInt(KEY_STATUS);
            ServiceManager.getLogService().publish(TAG_AB_TEST, "status = " + status);
            // Only status 200 triggers parsing and caching. Any other value is logged and the task
            // reports failure.
            if (200 == status) {
                parseResponse(json, true);
                return true;
            } else {
                ServiceManager.getLogService().publish(TAG_AB_TEST, "006-005-0001-status error, status = " + status);
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG_AB_TEST, "006-005-0002-Exception: " + e.toString());
        }
        return false;
    }

    /**
     * isNeedCache is true for server responses and false for the local asset, so only network data
     * overwrites the cached entry.
     */
    private void parseResponse(JSONObject json, boolean isNeedCache) {
        // A response without abDistribute is still cached when isNeedCache is set, but no config
        // changes.
        JSONObject abtestJson = json.optJSONObject(ID_ABTEST);
        if (abtestJson != null) {
            parseInterfaces(abtestJson);
        }
        if (isNeedCache) {
            KeyValueCache.KeyValueEntry entry = new KeyValueCache.KeyValueEntry();
            entry.key = CACHE_KEY_AB_TEST_INFO;
            // The whole unparsed message is stored, not just the abDistribute part.
            entry.value = inputParams.getMessage();
            entry.date = SystemClock.currentThreadTimeMillis();
            KeyValueCache.getInstance().saveValue(entry);
        }
    }

    /**
     * Clearing before refilling keeps repeated parses from adding duplicate keys, which would make
     * parseInterfaces build the same config twice.
     */
    private void setDefaultKeys() {
        if (interfaceKeys == null) {
            interfaceKeys = new ArrayList<String>();
        } else {
            interfaceKeys.clear();
        }

        Collections.addAll(interfaceKeys, new String[]{
                AbTestConstants.InterfaceKeys.KEY_HOME_PAGE_AGGREGATION,
                AbTestConstants.InterfaceKeys.KEY_HOME_INTEREST_RECOMMAND,
                AbTestConstants.InterfaceKeys.KEY_PROGRAM_DETAIL
        });

    }

    //加载本地默认配置
    public void loadLocalDefaults() {
        try {
            ServiceManager.getLogService().publish(TAG_AB_TEST, "parseLocalData, set default.");
            BaseActivity activity = PageManager.getInstance().getTopActivity();
            // With no top activity nothing is loaded and no config is set.
            if (activity != null) {
                JSONObject jsonObject = new JSONObject(readAsset(activity, "assets/ab_test_default_interface.json"));
                parseResponse(jsonObject, false);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG_AB_TEST, "parseLocalData, exception: " + e.toString());
        }
    }

    private void parseInterfaces(JSONObject json) {
        setDefaultKeys();

        // Only the keys set by setDefaultKeys are read. Entries under any other key in the JSON
        // are left unparsed.
        for (String interfaceKey : interfaceKeys) {
            parseInterface(interfaceKey, json);
        }
    }

    private void parseInterface(String key, JSONObject json) {
        JSONObject jsonValue = json.optJSONObject(key);
        // An entry that is missing or not an object leaves any earlier config for that key
        // untouched.
        if (jsonValue == null) {
            return;
        }

        AbTestConstants.InterfaceConfig config = new AbTestConstants.InterfaceConfig();
        config.path = jsonValue.optString(KEY_PATH);

        //parse params
        JSONArray paramArray = jsonValue.optJSONArray(KEY_PARAM);
        if (paramArray != null && paramArray.length() > 0) {
            int arraySize = paramArray.length();
            String param;
            for (int index = 0; index < arraySize; index++) {
                param = paramArray.optString(index);
                // optString yields an empty string for null entries, and empty names are dropped
                // here.
                if (!TextUtils.isEmpty(param)) {
                    // For multiSearch the names tag, area, year and sort are skipped, so they
                    // never become query parameters in requestInterface.
                    if (AbTestConstants.InterfaceKeys.KEY_MULTI_SEARCH.equals(key) && (
                            "tag".equals(param) || "area".equals(param)
                                    || "year".equals(param) || "sort".equals(param))) {
                        continue;
                    }
                    config.params.add(param);
                }
            }
        }

        // putConfig replaces any config already stored under this key.
        AbTestManager.getInstance().putConfig(key, config);
    }

    /**
     * Lines are joined with no separator between them. On any exception the stack trace is printed
     * and null is returned.
     */
    public static String readAsset(Context context, String path) {
        try {
            InputStream is = ResManager.getInstance().openAssets(33, path);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            in.close();
            is.close();
            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
