package app.util3;

import app.bi.BiManager;
import app.bi.executor.DomainConfigManager;

import com.bi.domain.domainserver.define.IDomainUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Domain source of the BI domain server. The cache is the domain names of the last BI
 * configuration (DomainConfigManager.parseDomainNames), or before any has arrived those of the
 * platform's built-in configuration; an update is the domain names that a BI configuration
 * delivered, none until one has.
 */
public class DomainUpdater implements IDomainUpdater {

    @Override
    public Map<String, List<String>> getDomainCache() {
        DomainConfigManager manager = DomainConfigManager.getInstance();
        if (manager.domainNames != null) {
            return manager.domainNames;
        }
        Map<String, List<String>> domains = new HashMap<String, List<String>>();
        try {
            JSONObject builtIn = manager.getDomainIps(BiManager.getInstance().getConfig().hostName);
            Iterator<String> keys = builtIn.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray hosts = builtIn.getJSONArray(key);
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < hosts.length(); i++) {
                    list.add(hosts.getString(i));
                }
                domains.put(key, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domains;
    }

    @Override
    public Map<String, List<String>> getUpdatedDomainInfo() {
        return DomainConfigManager.getInstance().domainNames;
    }
}
