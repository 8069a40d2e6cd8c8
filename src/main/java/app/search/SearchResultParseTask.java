/*
 * Parses a keyword search response into the page host's cached SearchResultTabs, and outputs
 * returns that whole collection. doTask loads or creates the collection, then finds or creates the
 * SearchResultTab for the keyword and fills its header fields from the JSON. On success it appends
 * this page's TableInfos to the list for searchContentType. Each path that gets past the host
 * check, except an exception, writes the collection back under "KEY_SEARCH_RESULT", so later
 * requests can answer from cache. Page 1 also replaces the stored page theme.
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
import app.helper.PageThemeHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索结果数据解析类
 */
public class SearchResultParseTask extends RequestTask {
    public static final String LOG_TAG = "j.g.b.i.c.c.f";

    public final  String keyword;// 搜索词
    public final  String searchContentType;// 搜索类型
    public final  int pageIndex;// 请求分页
    /**
     * Assigned by doTask and returned by outputs; stays null when the host check fails first.
     */
    public SearchDataModel.SearchResultTabs searchResult;// 搜索结果数据

    public SearchResultParseTask( String keyword,  String searchContentType,  int pageIndex) {
        this.keyword = keyword;
        this.searchContentType = searchContentType;
        this.pageIndex = pageIndex;
    }

    /**
     * Every path, including error responses and exceptions, returns true. Failures show up in the
     * SearchErrorCode log and in whatever header fields the stored tab holds, not in the return
     * value.
     */
    @Override
    public boolean doTask() {
        boolean parseResult = false;
        try {
            // resolveHost, hostInfo and inputParams come from RequestTask; when the host check
            // fails, nothing is read or stored.
            if (!resolveHost()) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, pinyin is hasPageToken false");
                return true;
            }

            // 取缓存数据集合
            searchResult = PreferenceStore.getExtra(hostInfo, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);

            // 创建新的数据集合
            if (null == searchResult) {
                searchResult = new SearchDataModel.SearchResultTabs();
            }

            // 获取关键词对应的搜索结果集
            Map<String, SearchDataModel.SearchResultTab> tabs = searchResult.tabs;
            if (tabs == null) {
                tabs = new HashMap<>();
            }
            SearchDataModel.SearchResultTab tab = tabs.containsKey(keyword) ? tabs.get(keyword) : null;
            if (null == tab) {
                tab = new SearchDataModel.SearchResultTab();
            }

            // 解析数据
            tab.title = ResManager.getInstance().getString(R.string.search_result_normal_title);
            // The resource default title set just above survives only in the branch for a non-200
            // status or an empty body. Otherwise the root "msg" replaces it.
            if (inputParams.getStatusCode() == 200 && !TextUtils.isEmpty(inputParams.getMessage())) {
                JSONObject restData = new JSONObject(inputParams.getMessage());

                // 处理通用字段
                JSONObject tempData = restData.optJSONObject("data");
                if (tempData != null) {
                    tab.code = tempData.optString("searchKey");
                    tab.keyword = tempData.optString("alg");
                    tab.source = tempData.optString("biz");
                }
                // After this check, tab.code always equals the requested keyword, because a
                // missing or different searchKey is replaced.
                if (TextUtils.isEmpty(tab.code) || !TextUtils.equals(tab.code,keyword)){
                    tab.code = keyword;
                }
                tab.subtitle = searchContentType;

                // The root "code" goes into tab.order. Any value other than 200 stores the tab
                // with its header only: for example, code 500 keeps order 500 and msg as the
                // title, but adds no page.
                tab.order = restData.optInt("code");
                tab.title = restData.optString("msg");
                if (tab.order != 200) {
                    tabs.put(keyword, tab);
                    searchResult.tabs = tabs;
                    PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser code != 200");
                    return true;
                }

                // Model数据解析
                TableInfos tableInfos = new TableInfos(inputParams.getMessage());
                if (CollectionUtil.isEmpty(tableInfos.tables)) {
                    tabs.put(keyword, tab);
                    searchResult.tabs = tabs;
                    PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser data null");
                    return true;
                }

                // 主题数据处理
                if (1 == pageIndex) {
                    // Only page 1 replaces the stored theme, so later pages keep the theme saved
                    // with the first page.
                    PreferenceStore.removePreference("key_search_result_page_theme_data");
                    PageThemeHelper.getInstance().saveThemeData(tableInfos.themeData, "key_search_result_page_theme_data");
                }

                // 列表数据容错处理
                TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfos, Integer.MAX_VALUE, false);

                // 初始化搜索结果tab分页数据集合
                if (tab.resultsByTab == null) {
                    tab.resultsByTab = new HashMap<>();
                }
                // Pages are appended in arrival order, so the list size is the stored page count
                // that the request methods compare with pageIndex.
                LinkedList<TableInfos> dataParseResults = tab.resultsByTab.containsKey(searchContentType) ? tab.resultsByTab.get(searchContentType) : null;
                if (dataParseResults == null) {
                    dataParseResults = new LinkedList<>();
                }

                // 向结果集中添加该页数据
                dataParseResults.add(tableInfos);
                tab.resultsByTab.put(searchContentType, dataParseResults);

                // 将该tab的搜索结果添加到请求结果集合中
                tabs.put(keyword, tab);
                searchResult.tabs = tabs;
                PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                parseResult = true;
            } else {
                tabs.put(keyword, tab);
                searchResult.tabs = tabs;
                PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser root null");
                parseResult = true;
            }
        } catch (Exception e) {
            // Exceptions, for example from malformed JSON, store nothing and log the error.
            parseResult = true;
            ServiceManager.getLogService().publish(LOG_TAG, "parser exception = " + e.toString());
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0003, is parser exception!");
        }
        return parseResult;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <TResult> TResult outputs() {
        // The cast is not checked here, so a caller that expects a type other than
        // SearchResultTabs fails at its own assignment.
        return (TResult) searchResult;
    }
}
