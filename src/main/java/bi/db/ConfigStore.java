package bi.db;

import app.bi.BiManager;
import bi.storage.BiStore;
import bi.storage.DbRequest;
import com.bi.server.db.BIConstants;

import java.util.List;

/**
 * The BI configuration fetched from the config server, kept in the bi_config table under the
 * configured config name.
 */
public class ConfigStore {

    public static List<BIConstants.ConfigEntry> loadConfig() {
        String key = BiManager.getInstance().getConfig().configName;
        return (List<BIConstants.ConfigEntry>) BiStore.queryBiConfig(new DbRequest(true, false, false, key));
    }

    public static void saveConfig(String content) {
        String key = BiManager.getInstance().getConfig().configName;
        List<BIConstants.ConfigEntry> list = loadConfig();
        BIConstants.ConfigEntry entry = new BIConstants.ConfigEntry(key, content);
        if (list != null && list.size() > 0) {
            BiStore.updateConfig(entry);
        } else {
            BiStore.saveConfig(entry);
        }
    }
}
