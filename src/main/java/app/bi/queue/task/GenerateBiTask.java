/*
 * Turns one raw log in BiParams into upload text and hands it to StrategyDispatcher. load calls
 * buildBi, which reshapes the JSON by API version and, for version 2, applies config filters that
 * can drop the log or switch it to immediate upload; an empty result dispatches nothing. Errors
 * are reported through UploadErrorLogHelper instead of thrown, load always returns true and
 * getConfig yields null.
 */
package app.bi.queue.task;

import android.os.IBinder;
import android.text.TextUtils;

import com.bi.server.db.BIConstants;
import com.bi.server.strategy.UploadStrategy;

import app.bi.dispatch.ConfigSource;
import app.bi.BiManager;
import app.bi.UploadErrorLogHelper;
import j.i.d.config.BIConfig2;
import bi.storage.BiStore;
import app.strategy.StrategyDispatcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenerateBiTask extends ConfigSource {

    public static final String TAG = "GenerateBiTask";
    public BiParams task;

    @Override
    public <Params> void prepare(Params params) {
        task = (BiParams) params;
    }

    @Override
    public <TResult> TResult getConfig() {
        return null;
    }

    @Override
    public boolean load() {
        try {
            String biLog = buildBi(task.logJson, task.appId, task.logCount, task.apiVersion);
            if (TextUtils.isEmpty(biLog)) {
                return true;
            }
            StrategyDispatcher.dispatchBi(task.eventName, task.strategy, task.uploadStrategy, task.apiVersion, biLog);
        } catch (Exception e) {
            String errorMsg = TextUtils.isEmpty(e.getMessage()) ? "生成bi错误" : e.getMessage();
            UploadErrorLogHelper.getInstance().uploadErrorLog(task.strategy, task.eventName, "generateBi", errorMsg, "");
        }
        return true;
    }

    /**
     * Returns false to drop the log when any key under "logDeprecated" has a non-empty value in
     * the log that its list contains, e.g. log {"event":"x"} with {"event":["x"]} is dropped. A
     * match under "logImmediately" instead sets the task's strategy to immediate, and the first
     * match ends that scan.
     */
    private boolean applyStrategy(JSONObject jsonLog) {
        BIConfig2 config = BiManager.getInstance().getConfig();
        Map<String, List<String>> depre = config.immediateLogs.get("logDeprecated");
        if(depre != null) {
            Iterator keys = depre.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (jsonLog.has(key)) {
                    String perf = jsonLog.optString(key);
                    List<String> acc = depre.get(key);
                    if (!TextUtils.isEmpty(perf)) {
                        if (acc.contains(perf)) {
                            return false;
                        }
                    }
                }
            }
        }
        Map<String, List<String>> realtime = config.immediateLogs.get("logImmediately");
        if(realtime != null) {
            Iterator keys = realtime.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (jsonLog.has(key)) {
                    String perf = jsonLog.optString(key);
                    List<String> acc = realtime.get(key);
                    if (!TextUtils.isEmpty(perf)) {
                        if (acc.contains(perf)) {
                            // This writes to the shared BiParams, so buildBi sees the new strategy
                            // at once and wraps the log in an array.
                            this.task.strategy = UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY);
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    private String buildBi(String logJson, String appId, int logCount, int apiVersion) {
        JSONObject jsonAll;
        BIConstants.API_VERSION api = BIConstants.API_VERSION.getVersion(apiVersion);
        BIConfig2 config = BiManager.getInstance().getConfig();
        try {
            // If parsing or building fails, the catch reports it and the unchanged input text is
            // returned and still dispatched.
            JSONObject jsonLog = new JSONObject(logJson);
            switch (api) {
                case BISDK_1:
                    // Versions 1 and default put log_count at the top level; version 2 puts it
                    // inside "logs".
                    jsonLog.put("log_count", logCount);
                    break;
                case BISDK_2:
                    // Version 2 input must hold a "logs" object; that object is filtered, counted
                    // and put back under "logs".
                    jsonAll = jsonLog.getJSONObject("logs");
                    JSONObject objBase = jsonLog.optJSONObject("base_info");
                    if (objBase != null) {
                       UploadErrorLogHelper.getInstance().setBaseInfo(objBase);
                    }
                    //过滤重复日志或其它的埋点策略主要在这里
                    JSONArray logArray = new JSONArray();
                    // Filtering is skipped for skipFilter or already immediate logs; a
                    // filtered-out log returns "", which load treats as nothing to send.
                    if (task.skipFilter || task.strategy == UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY) || applyStrategy(jsonAll)) {
                        jsonAll.put("log_count", logCount);
                        // A cached "base_info" replaces the one the log came with.
                        if(!TextUtils.isEmpty(BiStore.getCache("base_info"))) {
                            jsonLog.put("base_info", new JSONObject(BiStore.getCache("base_info")));
                        }
                        // Immediate logs become one-element arrays, {"logs":{...}} turning into
                        // {"logs":[{...}]}, the form QueueCountTask and AppenderTask read back.
                        if(task.strategy == UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY)) {
                            logArray.put(jsonAll);
                            jsonLog.put("logs", logArray);
                        } else {
                            jsonLog.put("logs", jsonAll);
                        }
                    } else {
                        return "";
                    }
                    break;
                case BISDK_DEF:
                    jsonLog.put("log_count", logCount);
                    break;
            }
            logJson = jsonLog.toString();
        } catch (Exception e) {
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "generateBi", e.toString(), "");
            e.printStackTrace();
        }
        if (config.testMode) {
            String trace = "print bi: " + logJson;
        }
        return logJson;
    }

    /**
     * Holds the inputs of one log; strategy is changed in place by applyStrategy.
     */
    public static class BiParams {
        public IBinder binder;
        public String appId;
        public int logCount;
        public String eventName;
        public int strategy;
        public int uploadStrategy;
        public int apiVersion;
        public String logJson;
        public boolean skipFilter;
        public long timestamp;

        public BiParams(String appId, int logCount, String eventName, int strategy, int uploadStrategy, int apiVersion, String logJson, boolean skipFilter, long timestamp, IBinder binder) {
            this.appId =appId;
            this.logCount = logCount;
            this.eventName = eventName;
            this.strategy = strategy;
            this.uploadStrategy = uploadStrategy;
            this.apiVersion = apiVersion;
            this.logJson = logJson;
            this.skipFilter = skipFilter;
            this.binder = binder;
            this.timestamp = timestamp;
        }
    }

}
