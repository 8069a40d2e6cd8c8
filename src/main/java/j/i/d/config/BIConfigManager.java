/*
 * Fetches the remote BI config through ConfigAgent and maps it onto the shared BIConfig2.
 * loadConfig issues the request only when configEnabled is set, and its callback hands non-empty
 * JSON to parseConfig. parseConfig collects the schedule, cache count, immediate and deprecated
 * log lists and the error-log switch into locals, and triggers a domain refresh when domain names
 * are present. It then applies everything at once through applyParams, which writes the config
 * fields and calls ScheduleManager's start.
 */
package j.i.d.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.bi.BiManager;
import app.bi.executor.DomainConfigManager;
import app.bi.queue.task.ScheduleManager;
import com.bi.config.ConfigAgent;

import domain.server.DomainServer2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIConfigManager {
    public static BIConfigManager instance;
    public static final String TAG = "BIConfigManager";

    /**
     * Lazily created singleton that re-checks for null inside the class lock before creating the
     * instance.
     */
    public static BIConfigManager getInstance() {
        if (instance == null) {
            synchronized (BIConfigManager.class) {
                if (instance == null) {
                    instance = new BIConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig(Context context) {
        if(!BiManager.getInstance().getConfig().configEnabled) {
            return;
        }

        ConfigAgent configAgent = new ConfigAgent();
        // Name, token and host name are read from the shared config at call time; the result
        // arrives through the callback, and empty replies are ignored.
        configAgent.requestConfig(BiManager.getInstance().getConfig().configName, BiManager.getInstance().getConfig().configToken, BiManager.getInstance().getConfig().hostName, new ConfigAgent.ConfigCallback() {


            @Override
            public void onResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    String info = "BI config : " + json;
                    parseConfig(json);
                }
            }
        });
    }

    private void parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Any JSONException, including a reply that is not a JSON object, stops parsing before
            // applyParams, so no config field changes.
            JSONObject obj = new JSONObject(json);

            int logSchedule = 0;
            int logMaxCount = 0;
            boolean enableErrorLog = false;
            Map<String, Map<String, List<String>>> logImmediately = new HashMap<>();
            JSONObject biStrategy = obj.optJSONObject("biStrategy");
            // A missing biStrategy object leaves logSchedule and logMaxCount at 0.
            if (biStrategy != null) {
                // logSchedule is in seconds: 60 becomes 60000 ms when applied, and 0 or a missing
                // value becomes 300000 ms.
                logSchedule = biStrategy.optInt("logSchedule");
                logMaxCount = biStrategy.optInt("logMaxCount");
            }

            JSONObject immediateData = obj.optJSONObject("logImmediately");
            if(immediateData != null) {
                // Each api key with a non-empty array becomes a list of its entries as strings;
                // keys with empty or non-array values are dropped.
                Iterator<String> iter = immediateData.keys();
                Map<String, List<String>> trans = new HashMap<>();
                while(iter.hasNext()) {

                    String  api = iter .next();
                    JSONArray jsonArray = immediateData.optJSONArray(api);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<String> logs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String oneLog = jsonArray.getString(i);
                            logs.add(oneLog);
                        }
                        trans.put(api, logs);
                    }
                }

                // The section is added only if at least one key is kept, so an empty object adds
                // no logImmediately entry.
                if(trans.size() > 0) {
                    logImmediately.put("logImmediately", trans);
                }
            }

            // Domain names are parsed from the whole reply; a non-empty result forces a domain
            // refresh, separate from the other settings.
            Map<String, List<String>> domainNames = DomainConfigManager.getInstance().parseDomainNames(json);
            if(domainNames != null && domainNames.size() > 0) {
                DomainServer2.getInstance().refreshDomains(true);
            }

            JSONObject deprecated = obj.optJSONObject("logDeprecated");
            if(deprecated != null) {
                Iterator<String> iter = deprecated.keys();
                Map<String, List<String>> trans = new HashMap<>();
                while(iter.hasNext()) {

                    String api = iter.next();
                    JSONArray jsonArray = deprecated.optJSONArray(api);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<String> logs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String oneLog = jsonArray.getString(i);
                            logs.add(oneLog);
                        }
                        trans.put(api, logs);
                    }
                }

                if(trans.size() > 0) {
                    // Deprecated lists share the same map as the immediate ones, under their own
                    // key.
                    logImmediately.put("logDeprecated", trans);
                }
            }

            // Only the exact value 1 enables error logs; a missing or any other value leaves them
            // off.
            int testErrorLog = obj.optInt("errorLogUploadSwitch");
            if(1 == testErrorLog) {
                enableErrorLog = true;
            }
            // a schedule of 0 falls back to 300 seconds
            applyParams(logMaxCount, (logSchedule == 0?300:logSchedule) * 1000, logImmediately, enableErrorLog);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Overwrites four shared config fields, replacing immediateLogs entirely so sections missing
     * from the latest reply are cleared, then calls ScheduleManager's start; this runs after every
     * successfully parsed reply.
     */
    private void applyParams(int maxCacheCount, int scheduleIntervalTime, Map<String, Map<String, List<String>>> promptlyLogs, boolean enableErrorLog) {
        BiManager.getInstance().getConfig().maxCacheCount = maxCacheCount;
        BiManager.getInstance().getConfig().scheduleIntervalMs = scheduleIntervalTime;
        BiManager.getInstance().getConfig().immediateLogs = promptlyLogs;
        BiManager.getInstance().getConfig().errorLogEnabled = enableErrorLog;
        ScheduleManager.getInstance().start();
    }



}
