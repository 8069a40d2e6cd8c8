/*
 * Builds a one-entry failure report and posts it to the log endpoint for the current host, but
 * only while the shared config has errorLogEnabled. The report pairs the baseInfo object supplied
 * earlier through setBaseInfo with details of the failure, the OS level, the manager's config
 * version and host name, and the current time. The HTTP call runs on the caller's thread.
 */
package app.bi;

import android.os.Build;

import app.bi.executor.DomainConfigManager;
import domain.net.HttpClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadErrorLogHelper {

    public static final String TAG = "UploadErrorLogHelper";

    public JSONObject baseInfo;

    public static UploadErrorLogHelper instance;

    public UploadErrorLogHelper() {
    }

    /**
     * Created on first use, without locking.
     */
    public static UploadErrorLogHelper getInstance() {
        if (instance == null) {
            instance = new UploadErrorLogHelper();
        }
        return instance;
    }

    public void setBaseInfo(JSONObject baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Synchronized, so reports are built and posted one at a time, with postLog running inside the
     * lock. The body has the shape {"base_info": baseInfo, "logs": [ {...} ]}. Any exception while
     * building or posting is printed and dropped.
     */
    synchronized public void uploadErrorLog(int strategy, String domainName, String failPhase, String stackTrace, String message) {
        String logText = "uploadErrorLog : strategy = " + strategy
                + " domain = " + domainName + " failPhase = " + failPhase
                + " stackTrace = " + stackTrace;
        if (!BiManager.getInstance().getConfig().errorLogEnabled) {
            return;
        }

        try {
            JSONObject devReqJson = new JSONObject();
            JSONArray logs = new JSONArray();
            JSONObject log = new JSONObject();
            log.put("log_type", "fail_log");
            log.put("log_strategy", strategy);
            log.put("log_domain_name", domainName);
            log.put("fail_phase", failPhase);
            log.put("stack_trace", stackTrace);
            log.put("system_version", Build.VERSION.SDK_INT);
            // The is_long_conn_available field is filled from BiManager's configVersion.
            log.put("is_long_conn_available", BiManager.getInstance().getConfigVersion());
            log.put("app_code", BiManager.getInstance().getConfig().hostName);
            log.put("happen_time", System.currentTimeMillis());
            devReqJson.put("base_info", baseInfo);
            logs.put(log);
            devReqJson.put("logs", logs);
            postLog(devReqJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLog(String postData) {
        String logText = "postData = " + postData;
        // The URL is looked up by config.hostName, so it follows whichever host initialize or
        // configure set last. The request goes out with empty header and parameter maps.
        String url = DomainConfigManager.getInstance().getLogUrl(BiManager.getInstance().getConfig().hostName);
        HttpClient.post(url, new HashMap<String, String>(), new HashMap<String, String>(), postData);
    }

}
