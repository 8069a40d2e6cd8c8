/*
 * Turns a program-list response into a SearchTabGroup holding the items and a paging header, and
 * caches each parsed page in a map kept under the "KEY_RETRIEVAL_PROG" preference entry. doTask
 * parses only when the status is 200, the body is non-empty and resolveHost() succeeds.
 * parseProgramList reads the first element of "data", and parseItems maps each entry of that
 * element's "items" array to a RouterDetailInfo. outputs() returns the result.
 * RetrievalRequests.requestProgramList reads the same cache map by page number.
 */
package app.search.retrieval;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import app.search.bean.SearchDataHolder.SearchTabGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取节目列表
 */
public class ProgramListTask extends RequestTask {
    /**
     * May be null even after doTask returns true, when the response "code" is negative.
     */
    public SearchTabGroup result;

    @Override
    public boolean doTask() {
        boolean success = false;
        try {
            int responseCode = inputParams.getStatus();
            String data = inputParams.getMessage();

            // Non-200 responses and empty bodies are treated as failure without being parsed.
            if (responseCode == 200 && !TextUtils.isEmpty(data)) {
                if (resolveHost()) {
                    result = parseProgramList(data);
                    // Success means only that parsing did not throw; a null result from a negative
                    // "code" still counts as success.
                    success = true;
                }
            }
        } catch (Exception e) {
        }
        return success;
    }

    private SearchTabGroup parseProgramList(String jsonData) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonData);
        // The status comes from "code"; a missing field reads as 0 and is accepted.
        int status = jsonObject.optInt("code");
        if (status < 0) {
            return null;
        }
        // getJSONArray throws when "data" is missing, and an empty array leaves the next value
        // null so the following line throws; doTask catches both as failure.
        JSONArray array = jsonObject.getJSONArray("data");
        JSONObject data = array.optJSONObject(0);
        // alg and biz are page-level values copied onto every item.
        String alg = data.optString("alg", "");
        String biz = data.optString("biz", "");
        JSONArray children = data.optJSONArray("items");
        ArrayList<GlobalModel.RouterDetailInfo> contents = parseItems(children, alg, biz);
        SearchTabGroup tabGroup = new SearchTabGroup();
        tabGroup.items = contents;
        // A missing "currentPage" reads as 0, which then becomes the cache key.
        int page = data.optInt("currentPage");
        // The header carries only the counts; title, url and height are fixed to empty or zero.
        GlobalModel.LiveInfo headerInfo = new GlobalModel.LiveInfo();
        headerInfo.count = data.optInt("count");
        headerInfo.pageCount = data.optInt("pageCount");
        headerInfo.title = "";
        headerInfo.url = "";
        headerInfo.height = 0;
        tabGroup.header = headerInfo;
        // Fetched as a raw Map, so the key and value types are unchecked; when none exists yet, a
        // new map is stored before this page is added.
        Map<Integer, SearchTabGroup> cache = PreferenceStore.getExtra(hostInfo, "KEY_RETRIEVAL_PROG", Map.class);
        if (cache == null) {
            cache = new HashMap<Integer, SearchTabGroup>();
            PreferenceStore.putExtra(hostInfo, "KEY_RETRIEVAL_PROG", cache);
        }

        // A second response for the same page number replaces the earlier entry.
        cache.put(page, tabGroup);
        return tabGroup;
    }

    /**
     * Builds one RouterDetailInfo per entry; a null array gives an empty list.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray children, String alg, String biz) {
        ArrayList<GlobalModel.RouterDetailInfo> contentTypeItems = new ArrayList<>();

        if (children != null) {
            // The try wraps the whole loop, so an exception ends parsing at that entry and the
            // items parsed so far are returned; a failure at index 3 returns three items.
            try {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject jsonObject = children.optJSONObject(i);
                    GlobalModel.RouterDetailInfo routerDetailInfo = new GlobalModel.RouterDetailInfo();
                    routerDetailInfo.biz = biz;
                    routerDetailInfo.alg = alg;
                    routerDetailInfo.title = jsonObject.optString("title");
                    routerDetailInfo.imgUrl = jsonObject.optString("imgUrl");
                    routerDetailInfo.sid = jsonObject.optString("sid");
                    routerDetailInfo.vid = jsonObject.optString("vid");
                    routerDetailInfo.linkType = jsonObject.optInt("linkType");
                    routerDetailInfo.linkValue = jsonObject.optString("linkValue");
                    routerDetailInfo.score = jsonObject.optString("score");
                    routerDetailInfo.contentType = jsonObject.optString("contentType");
                    routerDetailInfo.markCode = jsonObject.optString("markCode");
                    routerDetailInfo.markUrl = jsonObject.optString("markUrl");
                    routerDetailInfo.tagIconCode = jsonObject.optString("tagIconCode");
                    routerDetailInfo.tagUrl = jsonObject.optString("tagUrl");
                    String bizCornerCode = jsonObject.optString("bizIconCode");
                    String cpCornerCode = jsonObject.optString("cpIconCode");
                    // If either code is non-empty, both replace the earlier values, the empty one
                    // included: bizIconCode "x" with cpIconCode "" gives markCode "x" and
                    // tagIconCode "".
                    if (!TextUtils.isEmpty(bizCornerCode) || !TextUtils.isEmpty(cpCornerCode)) {
                        routerDetailInfo.markCode = bizCornerCode;
                        routerDetailInfo.tagIconCode = cpCornerCode;
                    }

                    // For linkType 95, an empty linkValue falls back to vid when vid is present.
                    if (95 == routerDetailInfo.linkType) {
                        if (TextUtils.isEmpty(routerDetailInfo.linkValue) && !TextUtils.isEmpty(routerDetailInfo.vid)) {
                            routerDetailInfo.linkValue = routerDetailInfo.vid;
                        }
                    }

                    // virtualList is left unset when the entry has no "virtualList" array.
                    JSONArray virtualArr = jsonObject.optJSONArray("virtualList");
                    if (virtualArr != null) {
                        routerDetailInfo.virtualList = VirtualProgramHelper.parseVirtualPrograms(virtualArr);
                    }

                    contentTypeItems.add(routerDetailInfo);
                }
            } catch (Exception e) {
            }
        }
        return contentTypeItems;
    }

    /**
     * Unchecked cast: the caller must ask for SearchTabGroup.
     */
    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }
}
