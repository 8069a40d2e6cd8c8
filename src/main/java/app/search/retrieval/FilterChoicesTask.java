/*
 * Parses a filter-configuration response into a SearchTabConfig, caches it under the
 * "KEY_RETRIEVAL_SITE" preference entry and returns it through outputs(). doTask takes the body
 * from inputParams and parses only when resolveHost() succeeds. parseFilterChoices first builds an
 * optional default tab with its child tabs from "multiParamsType". It then decodes the string
 * field "multiParamsJson" as an array and hands each element to parseChoiceGroup, which adds a
 * two-level group to the config. Any parse exception is logged and yields null, which doTask
 * reports as failure.
 */
package app.search.retrieval;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.bean.SearchDataHolder.SearchTabConfig.SearchTabItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取筛选项
 */
public class FilterChoicesTask extends RequestTask {
    /**
     * Log tag for every message this parser publishes.
     */
    public static final String TAG = "FilterChoicesParser";
    /**
     * Set by doTask to the parsed config, or to null when the status is negative or parsing
     * throws; outputs() returns it as is.
     */
    public SearchTabConfig result;

    @Override
    public boolean doTask() {
        boolean success = false;
        // Exceptions from getMessage or resolveHost are swallowed, so a failure shows only as a
        // false return.
        try {
            String body = inputParams.getMessage();
            // When resolveHost() fails nothing is parsed, result keeps its previous value and the
            // task reports failure.
            if (resolveHost()) {
                result = parseFilterChoices(body);
                success = result != null;
            }
        } catch (Exception e) {
        }
        return success;
    }

    private SearchTabConfig parseFilterChoices(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // optInt gives 0 for a missing "status", so only an explicit negative value is
            // rejected.
            if (jsonObject.optInt("status") < 0) {
                ServiceManager.getLogService().publish(TAG, "response data error");
                return null;
            }
            // optJSONObject returns null when "multiParamsObject" is absent, so this line throws
            // and the catch below turns the whole parse into null.
            int picType = jsonObject.optJSONObject("multiParamsObject").optInt("picType");

            SearchTabConfig config = new SearchTabConfig();

            // The default tab is optional: without "multiParamsType" the config has no defaultTab
            // and no tabsByChannel entry.
            if (jsonObject.optJSONObject("multiParamsObject").has("multiParamsType")) {
                JSONObject multiParamsType = jsonObject.optJSONObject("multiParamsObject").optJSONObject("multiParamsType");
                config.defaultTab = new SearchTabItem();
                config.defaultTab.code = multiParamsType.optString("code");
                config.defaultTab.name = multiParamsType.optString("name");

                JSONArray multiParamsTypeChildren = multiParamsType.optJSONArray("children");
                if (multiParamsTypeChildren != null) {
                    List<SearchTabItem> tabs = new ArrayList<>();
                    // Each child becomes a tab under the default tab; for example, the third child
                    // gets columnIndex 2, the default tab's code as parentCode and a fixed order
                    // of 1.
                    for (int i = 0; i < multiParamsTypeChildren.length(); i++) {
                        JSONObject choiceJson = multiParamsTypeChildren.optJSONObject(i);
                        SearchTabItem site = new SearchTabItem();
                        site.code = choiceJson.optString("code");
                        site.name = choiceJson.optString("name");
                        site.picType = choiceJson.optInt("picType");
                        site.parentCode = config.defaultTab.code;
                        site.columnIndex = i;
                        site.order = 1;
                        tabs.add(site);
                    }
                    // The child tab list is keyed by the default tab's code.
                    config.tabsByChannel.put(config.defaultTab.code, tabs);
                }
            }

            // The field holds JSON text that is parsed again on the next line; optString gives ""
            // when it is absent, and new JSONArray("") throws, so a missing field fails the whole
            // parse.
            String multiParamsJson = jsonObject.optJSONObject("multiParamsObject").optString("multiParamsJson");

            JSONArray multiParamsJsonArray = new JSONArray(multiParamsJson);
            for (int i = 0; i < multiParamsJsonArray.length(); i++) {
                // Null array elements are ignored by parseChoiceGroup.
                parseChoiceGroup(multiParamsJsonArray.optJSONObject(i), config);
            }
            config.picType = picType;
            // The cache is written only after a complete parse, so a failed parse leaves the
            // stored entry untouched; requestFilterChoices reads this key to skip the network.
            PreferenceStore.putExtra(hostInfo, "KEY_RETRIEVAL_SITE", config);
            return config;

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Adds one group: for each child it builds a single-entry map from the child's code to that
     * child's own sub-items, collects the maps into a list in child order, and stores the list in
     * groupedTabs under the group's code. For example, a group "A" with children X (sub-items x0,
     * x1) and Y (no sub-items) stores [{X:[x0,x1]}, {}] under "A".
     */
    private void parseChoiceGroup(JSONObject jsonObject, SearchTabConfig config) {
        if (jsonObject == null)
            return;

        SearchTabItem group = new SearchTabItem();
        group.code = jsonObject.optString("code");
        group.name = jsonObject.optString("name");

        JSONArray children = jsonObject.optJSONArray("children");
        // A group without "children" is not added to groupedTabs at all.
        if (children != null) {
            List<Map<String, List<SearchTabItem>>> childTabs = new ArrayList<>();
            for (int i = 0; i < children.length(); i++) {
                Map<String, List<SearchTabItem>> tabItems = new HashMap<>();
                SearchTabItem filter = new SearchTabItem();

                JSONObject item = children.optJSONObject(i);
                filter.code = item.optString("code");
                filter.name = item.optString("name");
                filter.parentCode = group.code;
                filter.columnIndex = i;

                JSONArray filterChildren = item.optJSONArray("children");
                // A child without sub-items still adds an empty map, so list positions keep
                // matching the children's columnIndex.
                if (filterChildren != null) {
                    List<SearchTabItem> childItems = new ArrayList<>();
                    for (int ii = 0; ii < filterChildren.length(); ii++) {
                        SearchTabItem tab = new SearchTabItem();
                        JSONObject child = filterChildren.optJSONObject(ii);
                        tab.code = child.optString("code");
                        tab.name = child.optString("name");
                        tab.parentCode = filter.code;
                        // columnIndex restarts at 0 for each child's sub-items.
                        tab.columnIndex = ii;
                        childItems.add(tab);
                    }
                    tabItems.put(filter.code, childItems);
                }
                childTabs.add(tabItems);
            }
            config.groupedTabs.put(group.code, childTabs);
        }
    }

    /**
     * Unchecked cast: the caller's type argument must be SearchTabConfig, or its assignment fails
     * with ClassCastException.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }
}
