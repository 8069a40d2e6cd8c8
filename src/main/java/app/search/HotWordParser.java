/*
 * Parses a hot search response held by the request task into a SearchKeywordResult, then saves it
 * to PreferenceStore under KEY_HOT_SEARCH_RECOMMEND for the resolved host. doTask reads the server
 * code and msg first, then builds the suggestion tips from data.searchNotice.hotwordNotices, then
 * builds table data from the whole response body. outputs hands back the hotData field, so it
 * reflects only what the last doTask call left there.
 */
package app.search;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.context2.ResManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热词数据解析
 */
public class HotWordParser extends RequestTask {

    /**
     * Used as the log tag only for the exception message in doTask.
     */
    public static final String TAG = "SearchHotParser";

    /**
     * Replaced by a new object on each run that gets past resolveHost; otherwise it keeps its
     * earlier value, null on a first run.
     */
    public SearchDataModel.SearchKeywordResult hotData;

    /**
     * Always returns true; hotData holds whatever was parsed before a failure, with keyword and
     * position set from the response.
     */
    @Override
    public boolean doTask() {
        try {
            // Returning here skips creating hotData, so outputs gives the previous result or null.
            if (!resolveHost()) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, hot view is hasPageToken false");
                return true;
            }
            hotData = new SearchDataModel.SearchKeywordResult();
            // Fallback title, replaced by the server msg once a 200 response is read.
            hotData.keyword = ResManager.getInstance().getString(R.string.search_hot_normal_title);
            // Needs both an HTTP 200 and a non-empty body; otherwise hotData keeps only the
            // fallback keyword and nothing is saved.
            if ((inputParams.getStatusCode() == 200) && (!TextUtils.isEmpty(inputParams.getMessage()))) {
                JSONObject result = new JSONObject(inputParams.getMessage());
                final int code = result.optInt("code");
                // position holds the server status code, not a list index.
                hotData.position = code;
                // optString gives an empty string when msg is missing, which still overwrites the
                // fallback title.
                hotData.keyword = result.optString("msg");
                // On a non-200 server code, position and keyword are set but suggestion and
                // tableInfo stay null.
                if (code != 200) {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser code != 200");
                    return true;
                }
                JSONObject searchInfo = result.optJSONObject("data");
                if (searchInfo != null) {
                    JSONObject searchNotice = searchInfo.optJSONObject("searchNotice");
                    if (searchNotice != null) {
                        // suggestion exists only when data.searchNotice is present; tables are
                        // still parsed without it.
                        hotData.suggestion = new SearchDataModel.SearchKeywordResult.SearchSuggestion();
                        hotData.suggestion.deleteTipImageUrl = searchNotice.optString("operNoticeImg");
                        hotData.suggestion.tipList = new ArrayList<>();

                        // 添加搜索提示信息--热词获得信息
                        JSONArray items = searchNotice.optJSONArray("hotwordNotices");
                        if (items != null) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                SearchDataModel.SearchKeywordResult.SearchKeyword searchKeyword = new SearchDataModel.SearchKeywordResult.SearchKeyword();
                                searchKeyword.text = item.optString("hotword");
                                searchKeyword.highlightText = item.optString("highLight");
                                // Entries with an empty hotword are skipped; a null entry throws
                                // and ends the parse through the catch.
                                if (!TextUtils.isEmpty(searchKeyword.text)) {
                                    hotData.suggestion.tipList.add(searchKeyword);
                                }
                            }
                        }
                    }
                }
                // 表数据
                hotData.tableInfo = new TableInfos(inputParams.getMessage());
                // An empty table set returns before saving, so the cached hot word data is left
                // unchanged.
                if (CollectionUtil.isEmpty(hotData.tableInfo.tables)) {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser data null");
                    return true;
                } else {
                    // Runs on the tables read from the full message body, with Integer.MAX_VALUE
                    // and false as arguments, before the save below.
                    TableDataHelp.getInstance().recommendDataFaulttolerance(hotData.tableInfo, Integer.MAX_VALUE, false);
                }
            } else {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser root null");
                return true;
            }
            // Saved only after a full parse with non-empty tables.
            PreferenceStore.putExtra(hostInfo,
                    "KEY_HOT_SEARCH_RECOMMEND", hotData);
        } catch (Exception e) {
            // Malformed JSON from the JSONObject constructor also lands here, with hotData already
            // holding the fallback title.
            ServiceManager.getLogService().publish(TAG, "parser exception = " + e.toString());
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0001, is parser exception!");
        }
        return true;
    }


    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: the caller chooses TResult, so a mismatched type fails with a
        // ClassCastException at the caller's assignment.
        return (TResult) hotData;
    }
}
