/*
 * Maps a platform name to fixed host names and URLs, and parses domain lists out of config JSON.
 * Each lookup chooses among three branches: the kids constant, the utvmore constant, and
 * everything else, including null, which gets the default set. getDomainIps builds the domainNames
 * object that DefaultConfigSource puts in its fallback config. parseDomainNames reads that same
 * shape back into a map kept on the singleton.
 */
package app.bi.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 域名管理
 */
public class DomainConfigManager {
    public static final String PLATFORM_UTVMORE = "utvmore";
    public static final String PLATFORM_KIDS = "kids";

    /**
     * Created lazily on the first getInstance call.
     */
    public static DomainConfigManager instance;
    /**
     * Result of the last parse that found a domainNames object; null until such a config has been
     * parsed.
     */
    public Map<String, List<String>> domainNames;

    public static DomainConfigManager getInstance() {
        if (instance == null) {
            instance = new DomainConfigManager();
        }
        return instance;
    }

    /**
     * Returns the same opinfo host that getDomains puts under the opinfo key for the same
     * platform.
     */
    public String getOpinfoDomain(String platform) {
        String domain;
        // The constant is compared first, so a null platform takes the default branch instead of
        // throwing.
        if (PLATFORM_KIDS.equals(platform)) {
            domain = "opinfo-kidsedu.partner.example";
        } else if (PLATFORM_UTVMORE.equals(platform)) {
            domain = "opinfo.partner.example";
        } else {
            domain = "opinfo.vendor.example";
        }
        return domain;
    }

    /**
     * 获取默认域名
     */
    public Map<String, String> getDomains(String platform) {
        // A new map on each call, always with exactly the two keys opinfo and biconfig.
        Map<String, String> domains = new HashMap<String, String>();
        String opinfoDomain;
        String biconfigDomain;
        if (PLATFORM_KIDS.equals(platform)) {
            opinfoDomain = "opinfo-kidsedu.partner.example";
            biconfigDomain = "biconfig-kidsedu.partner.example";
        } else if (PLATFORM_UTVMORE.equals(platform)) {
            opinfoDomain = "opinfo.partner.example";
            biconfigDomain = "biconfig.partner.example";
        } else {
            opinfoDomain = "opinfo.vendor.example";
            biconfigDomain = "biconfig.vendor.example";
        }
        domains.put("opinfo", opinfoDomain);
        domains.put("biconfig", biconfigDomain);
        return domains;
    }

    /**
     * 获取域名解析ip列表
     */
    public JSONObject getDomainIps(String platform) {
        // The result holds two lists in a fixed order. opinfo has the platform's three opinfo
        // hosts followed by thirty fixed addresses; biconfig has only its three hosts.
        JSONObject domainIps = new JSONObject();
        try {
            JSONArray opinfoIps = new JSONArray();
            JSONArray biconfigIps = new JSONArray();
            String opinfoDomain = "opinfo.vendor.example";
            String opinfoDomain2 = "opinfo2.vendor.example";
            String opinfoDomain3 = "opinfo3.vendor.example";
            String biconfigDomain = "biconfig.vendor.example";
            String biconfigDomain2 = "biconfig2.vendor.example";
            String biconfigDomain3 = "biconfig3.vendor.example";
            // Host names start as the default set and are overwritten only for kids or utvmore, so
            // any other platform keeps the defaults.
            if (PLATFORM_KIDS.equals(platform)) {
                opinfoDomain = "opinfo-kidsedu.partner.example";
                opinfoDomain2 = "opinfo-kidsedu2.partner.example";
                opinfoDomain3 = "opinfo-kidsedu3.partner.example";
                biconfigDomain = "biconfig-kidsedu.partner.example";
                biconfigDomain2 = "biconfig-kidsedu2.partner.example";
                biconfigDomain3 = "biconfig-kidsedu3.partner.example";
            } else if (PLATFORM_UTVMORE.equals(platform)) {
                opinfoDomain = "opinfo.partner.example";
                opinfoDomain2 = "opinfo2.partner.example";
                opinfoDomain3 = "opinfo3.partner.example";
                biconfigDomain = "biconfig.partner.example";
                biconfigDomain2 = "biconfig2.partner.example";
                biconfigDomain3 = "biconfig3.partner.example";
            }
            opinfoIps.put(opinfoDomain);
            opinfoIps.put(opinfoDomain2);
            opinfoIps.put(opinfoDomain3);
            biconfigIps.put(biconfigDomain);
            biconfigIps.put(biconfigDomain2);
            biconfigIps.put(biconfigDomain3);
            // These addresses are the same for every platform; only the host names above vary.
            opinfoIps.put("203.0.113.1");
            opinfoIps.put("203.0.113.2");
            opinfoIps.put("203.0.113.3");
            opinfoIps.put("203.0.113.4");
            opinfoIps.put("203.0.113.5");
            opinfoIps.put("203.0.113.6");
            opinfoIps.put("203.0.113.7");
            opinfoIps.put("203.0.113.8");
            opinfoIps.put("203.0.113.9");
            opinfoIps.put("203.0.113.10");
            opinfoIps.put("203.0.113.11");
            opinfoIps.put("203.0.113.12");
            opinfoIps.put("203.0.113.13");
            opinfoIps.put("203.0.113.14");
            opinfoIps.put("203.0.113.15");
            opinfoIps.put("203.0.113.16");
            opinfoIps.put("203.0.113.17");
            opinfoIps.put("203.0.113.18");
            opinfoIps.put("203.0.113.19");
            opinfoIps.put("203.0.113.20");
            opinfoIps.put("203.0.113.21");
            opinfoIps.put("203.0.113.22");
            opinfoIps.put("203.0.113.23");
            opinfoIps.put("203.0.113.24");
            opinfoIps.put("203.0.113.25");
            opinfoIps.put("203.0.113.26");
            opinfoIps.put("203.0.113.27");
            opinfoIps.put("203.0.113.28");
            opinfoIps.put("203.0.113.29");
            opinfoIps.put("203.0.113.30");
            domainIps.put("opinfo", opinfoIps);
            domainIps.put("biconfig", biconfigIps);
        } catch (Exception e) {
            // On an exception, the partly filled object is still returned.
            e.printStackTrace();
        }
        return domainIps;
    }

    /**
     * 解析域名
     */
    public Map<String, List<String>> parseDomainNames(String content) {
        // Example: {"domainNames":{"opinfo":["a","b"],"x":[]}} sets domainNames to {opinfo=[a,
        // b]}. Keys whose value is not a non-empty array are skipped.
        try {
            // Null content, a missing domainNames object, or invalid JSON leaves the previous map
            // in place and returns it, which may be null.
            if (content != null) {
                JSONObject config = new JSONObject(content);
                JSONObject domainsJson = config.optJSONObject("domainNames");
                if (domainsJson != null) {
                    // The old map is replaced, not merged, as soon as a domainNames object is
                    // found. If a later entry throws, the partly built map stays in the field.
                    domainNames = new HashMap<String, List<String>>();
                    Iterator it = domainsJson.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        JSONArray ipsJson = domainsJson.optJSONArray(key);
                        if (ipsJson != null && ipsJson.length() > 0) {
                            List<String> ips = new ArrayList<String>();
                            for (int i = 0; i < ipsJson.length(); i++) {
                                ips.add(ipsJson.getString(i));
                            }
                            domainNames.put(key, ips);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainNames;
    }

    /**
     * 获取日志上报地址
     */
    public String getLogUrl(String platform) {
        // Picks the log upload URL with the same three-branch platform rule as the other lookups.
        String url;
        if (PLATFORM_KIDS.equals(platform)) {
            url = "http://bluerr-kidsedu.partner.example/log/YOUR_LOG_KEY";
        } else if (PLATFORM_UTVMORE.equals(platform)) {
            url = "http://bluerr.partner.example/log/YOUR_LOG_KEY";
        } else {
            url = "http://bluerr.vendor.example/log/YOUR_LOG_KEY";
        }
        return url;
    }
}
