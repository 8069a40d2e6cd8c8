/*
 * Supplies a config JSON string without a network request. load takes the first entry stored in
 * ConfigStore and, only when that entry is missing or empty, builds a fallback JSON object in
 * memory. The resulting text is kept in domainKey and returned by getConfig, so load must run
 * first; EventDispatchTask calls them in that order. The fallback's domainNames section comes from
 * DomainConfigManager.getDomainIps for the platform given to the constructor.
 */
package app.bi.config;

import android.text.TextUtils;

import bi.db.ConfigStore;
import com.bi.server.db.BIConstants;
import app.bi.dispatch.ConfigSource;
import app.bi.executor.DomainConfigManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 默认配置
 */
public class DefaultConfigSource extends ConfigSource {

    /**
     * Holds the config JSON text once load has run; it is null before that.
     */
    public String domainKey;
    public String platform;

    public DefaultConfigSource(String platform) {
        this.platform = platform;
    }

    @Override
    public <Params> void prepare(Params data) {
    }

    @Override
    public boolean load() {
        // Only the json field of the first entry is used. A null or empty list, or a null first
        // entry, leaves domainKey unchanged and leads to the fallback below.
        List<BIConstants.ConfigEntry> list = ConfigStore.loadConfig();
        if (list != null && list.size() > 0) {
            BIConstants.ConfigEntry record = list.get(0);
            if (record != null) {
                domainKey = record.json;
            }
        }
        // An empty stored string counts as missing, so the fallback is also built when the stored
        // json is empty.
        if (TextUtils.isEmpty(domainKey)) {
            try {
                JSONObject config = new JSONObject();
                JSONObject biStrategy = new JSONObject();
                biStrategy.put("logSchedule", 300);
                biStrategy.put("logMaxCount", 10);
                config.put("biStrategy", biStrategy);
                JSONObject logImmediater = new JSONObject();
                JSONArray logType = new JSONArray();
                logType.put("play");
                logType.put("detail");
                logType.put("location_advertise_view");
                logType.put("program_advertise_view");
                logType.put("openscreen_advertise_view");
                logType.put("location_advertise_click");
                logType.put("program_advertise_click");
                logType.put("openscreen_advertise_click");
                logType.put("advertise_pass");
                logType.put("advertise_fail");
                logType.put("tencent_advertise");
                logType.put("openscreen_advertise_fail");
                logType.put("pre_play_advertise_view");
                logType.put("pre_play_advertise_fail");
                logType.put("video_advertise_view");
                logType.put("video_advertise_click");
                logImmediater.put("log_type", logType);
                config.put("logImmediately", logImmediater);
                JSONObject logDeprecated = new JSONObject();
                config.put("logDeprecated", logDeprecated);
                config.put("domainNames", DomainConfigManager.getInstance().getDomainIps(platform));
                config.put("errorLogUploadSwitch", 0);

                // The serialised object has the keys biStrategy (logSchedule, logMaxCount),
                // logImmediately (log_type list), an empty logDeprecated, domainNames (opinfo and
                // biconfig lists) and errorLogUploadSwitch set to 0. If any put throws, domainKey
                // keeps its earlier value.
                domainKey = config.toString();
            } catch (Exception e) {
            }
        }
        String logMessage = "config = " + domainKey;
        // Always reports success, whether the config came from storage or from the fallback.
        return true;
    }

    @Override
    public <TResult> TResult getConfig() {
        // Unchecked cast: the caller chooses TResult, and any type other than String fails with
        // ClassCastException at the caller's assignment.
        return (TResult) domainKey;
    }
}
