/*
 * Turns a JSON text into a map from domain names to host lists. Each entry of the "domains" array
 * supplies its "name" as the key and its "group" strings, without repeats, as the value. The
 * top-level pollingPeriodMinute, groupId and serviceToken values, when present and non-empty, are
 * added as one-element lists under the keys domain_time, domain_groupId and domain_serviceToken.
 */
package domain.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultDomainParser {
    public static final String LOG_TAG = "defaultdomainParser";

    public DefaultDomainParser() {
    }

    public static Map<String, List<String>> parseDomains(String json) {
        // Stays null if the outer JSON cannot be parsed, so callers then get null rather than an
        // empty map.
        Map<String, List<String>> maps = null;
        try {
            JSONObject jsonOb = new JSONObject(json);
            String domains = jsonOb.optString("domains");
            maps = new HashMap<String, List<String>>();
            // A missing "domains" key gives "", which fails to parse here and leaves the map
            // empty. Any later exception, such as an entry with no "group" array, stops parsing
            // and returns the entries added so far.
            JSONArray arr = new JSONArray(domains);
            for (int i = 0, len = arr.length(); i < len; i++) {
                List<String> strings = new ArrayList<String>();
                JSONObject domain = arr.getJSONObject(i);
                String name = domain.optString("name");
                JSONArray group = domain.optJSONArray("group");
                for (int j = 0, size = group.length(); j < size; j++) {
                    String value = group.optString(j);
                    // Keeps the order of first occurrence, so ["a","b","a"] becomes [a, b].
                    if (!strings.contains(value)) {
                        strings.add(value);
                    }
                }
                // A repeated name replaces the earlier list, and a later metadata key such as
                // domain_time replaces a domain of that name.
                maps.put(name, strings);
            }

            String pollingPeriodMinute = jsonOb.optString("pollingPeriodMinute");
            if (!TextUtils.isEmpty(pollingPeriodMinute)) {
                List<String> temp = new ArrayList<String>();
                temp.add(pollingPeriodMinute);
                maps.put("domain_time", temp);
            }

            String groupId = jsonOb.optString("groupId");
            if (!TextUtils.isEmpty(groupId)) {
                List<String> temp = new ArrayList<String>();
                temp.add(groupId);
                maps.put("domain_groupId", temp);
            }

            String serviceToken = jsonOb.optString("serviceToken");
            if (!TextUtils.isEmpty(serviceToken)) {
                List<String> temp = new ArrayList<String>();
                temp.add(serviceToken);
                maps.put("domain_serviceToken", temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }
}
