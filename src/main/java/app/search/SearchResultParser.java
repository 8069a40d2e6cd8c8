/*
 * Parses one page of a search response for a keyword and tab code and merges it into a
 * SearchResultTabs cached with PreferenceStore under KEY_SEARCH_RESULT for the resolved host.
 * doTask loads the cached object and finds or creates the SearchResultTab for the keyword. It
 * fills that tab from the response's data, code and msg fields, then appends each parsed
 * TableInfos to a list kept per tab code, so repeated calls accumulate pages. doTask always
 * returns true, and outputs() returns the merged object.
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

public class SearchResultParser extends RequestTask {

    public static final String TAG = SearchResultParser.class.getName();

    /**
     * keyword keys the tabs map and becomes the tab's code. tabCode keys resultsByTab and is
     * copied into subtitle. A resultType of 1 also saves the page theme.
     */
    public final String keyword;
    public final String tabCode;
    public final int resultType;
    public SearchDataModel.SearchResultTabs searchResult;

    public SearchResultParser(String keyword, String tabCode, int resultType) {
        this.keyword = keyword;
        this.tabCode = tabCode;
        this.resultType = resultType;
    }

    @Override
    public boolean doTask() {
        try {
            if (!resolveHost()) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, chinese words is hasPageToken false");
                return true;
            }
            // Starting from the stored object lets a new page join results parsed earlier for this
            // host instead of replacing them.
            searchResult = PreferenceStore.getExtra(hostInfo,
                    "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
            if (searchResult == null) {
                searchResult = new SearchDataModel.SearchResultTabs();
            }
            Map<String, SearchDataModel.SearchResultTab> tabMaps = searchResult.tabs;
            if (tabMaps == null) {
                tabMaps = new HashMap<>();
            }
            SearchDataModel.SearchResultTab resultTab = null;
            if (tabMaps.containsKey(keyword)) {
                resultTab = tabMaps.get(keyword);
            }
            if (resultTab == null) {
                resultTab = new SearchDataModel.SearchResultTab();
            }
            // This default title survives only when the status or body check fails; otherwise the
            // response's msg replaces it.
            resultTab.title = ResManager.getInstance().getString(R.string.search_result_normal_title);
            if ((inputParams.getStatusCode() == 200) && (!TextUtils.isEmpty(inputParams.getMessage()))) {
                JSONObject result = new JSONObject(inputParams.getMessage());
                JSONObject searchData = result.optJSONObject("data");
                if (searchData != null) {
                    resultTab.code = searchData.optString("searchKey");
                    resultTab.keyword = searchData.optString("alg");
                    resultTab.source = searchData.optString("biz");
                }
                // The code is forced to equal the map key. With keyword "ab" and a searchKey of
                // "abc", or an empty searchKey, the code ends up as "ab".
                if (TextUtils.isEmpty(resultTab.code) || !TextUtils.equals(resultTab.code, keyword)){
                    resultTab.code = keyword;
                }
                resultTab.subtitle = tabCode;
                // order holds the response's code field, and only the value 200 goes on to parse
                // tables.
                resultTab.order = result.optInt("code");
                resultTab.title = result.optString("msg");
                if (resultTab.order == 200) {

                    // 表数据
                    TableInfos tableInfos = new TableInfos(inputParams.getMessage());
                    // With no tables the tab is still stored, so the keyword has an entry even
                    // though no page was added.
                    if (CollectionUtil.isEmpty(tableInfos.tables)) {
                        tabMaps.put(keyword, resultTab);
                        searchResult.tabs = tabMaps;
                        PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                        ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser data null");
                        return true;
                    } else {
                        // 保存pagetheme数据
                        if (1 == resultType) {
                            PreferenceStore.removePreference("key_search_result_page_theme_data");
                            PageThemeHelper.getInstance().saveThemeData(tableInfos.themeData,
                                    "key_search_result_page_theme_data");
                        }
                        TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfos, Integer.MAX_VALUE, false);
                        if (resultTab.resultsByTab == null) {
                            resultTab.resultsByTab = new HashMap<>();
                        }
                        LinkedList<TableInfos> resultList = null;
                        if (resultTab.resultsByTab.containsKey(tabCode)){
                            resultList = resultTab.resultsByTab.get(tabCode);
                        }
                        if (resultList == null){
                            resultList = new LinkedList<>();
                        }
                        // Pages are appended in arrival order and the list is not cleared here, so
                        // each call for the same keyword and tab code adds one more page.
                        resultList.add(tableInfos);
                        resultTab.resultsByTab.put(tabCode, resultList);
                        tabMaps.put(keyword, resultTab);
                    }

                } else {
                    // On a non-200 code the tab is attached to the in-memory result that outputs()
                    // returns, and PreferenceStore is not written on this path.
                    tabMaps.put(keyword, resultTab);
                    searchResult.tabs = tabMaps;
                    ServiceManager.getLogService().publish("SearchErrorCode",
                            "009-001-0004, is parser code != 200");
                    return true;
                }
            } else {
                tabMaps.put(keyword, resultTab);
                searchResult.tabs = tabMaps;
                PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser root null");
                return true;
            }
            // This is the success-path write-back. tabs is reassigned because tabMaps may be a new
            // map created above.
            searchResult.tabs = tabMaps;
            PreferenceStore.putExtra(hostInfo, "KEY_SEARCH_RESULT", searchResult);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parser exception = " + e.toString());
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0004, is parser exception!");
        }
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) searchResult;
    }
}
