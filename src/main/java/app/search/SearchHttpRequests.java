/*
 * Builds and sends the search page's GET requests for hot words, keyword results, associated words
 * and associated-word results. Each method first looks for a cached model that the page host holds
 * in PreferenceStore. On a hit it answers the feedback directly with "success" and the same
 * numeric code it would pass to getRequest. On a miss it builds the URL from the search domain, a
 * string resource path and query parameters, then hands it to getRequest with a single parsing
 * step. The two result methods read the shared "KEY_SEARCH_RESULT" entry, which
 * SearchResultParseTask fills one page at a time, so the shape it stores decides their cache hits.
 */
package app.search;

import android.util.Base64;

import com.app.basic.search.search.model.SearchDataModel;
import com.lib.data.table.TableInfos;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.control.PageHolder;
import app.event.http.PipelineStep;
import app.search.util.SearchViewUtil;
import app.setting.data.SettingPrefs;

import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * 搜索http请求管理类
 *
 */
public class SearchHttpRequests extends Requests {
    public static final String TAG = "SearchHttpRequests";

    /**
     * 获取热搜推荐数据
     *
     * @param searchType 场景类型
     * @param pageHost   页面对象
     * @param feedback   返回数据回调
     */
    public static void requestHotSearch(String searchType, PageHolder pageHost, EventParams.IFeedback feedback) {
        // Hot-search words are served from cache whenever any stored SearchKeywordResult exists,
        // whatever searchType is passed. Code 2 marks both the cached answer and the network
        // answer.
        SearchDataModel.SearchKeywordResult searchKeywordResult = PreferenceStore
                .getExtra(pageHost, "KEY_HOT_SEARCH_RECOMMEND", SearchDataModel.SearchKeywordResult.class);
        if (searchKeywordResult != null) {
            feedback.processFeedback(2, "success", true,searchKeywordResult);
            return;
        }

        // 拼接url及其请求参数
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("search"),
                ResManager.getInstance().getString(R.string.search_hotkey),
                new UrlBuilder()
                        .appendParam("searchType", searchType)
                        .appendParam("desc",AppShareManager.getInstance().getRiskCityCode())
                        .appendParam("requestId",StatisticSdkHelper.getTimestamp())
                        .appendParam("distinctId",StatisticSdkHelper.getDistinctId())
                        .appendParam("isLogin",StatisticSdkHelper.getLoginFlag())
                        .appendParam("platform",StatisticSdkHelper.getPlatform())
                        .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                        .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2));

        // Among the query values built above, switches is 1 when personalized recommendation is on
        // and 0 otherwise, and deviceLevel is 1 when highLevelEnable is set and 2 otherwise.
        // HotWordParser is the only pipeline step.
        getRequest(url, feedback,
                2, new PipelineStep[]{
                        new HotWordParser()
                });
    }

    /**
     * 获取搜索结果
     *
     * @param keyWord           搜索词
     * @param searchType        搜索页面类型
     * @param searchContentType 搜索结果tab类型
     * @param pageIndex         请求页面
     * @param pageHost          页面对象
     * @param feedback          返回数据回调
     */
    public static void requestSearchResult(String keyWord, final String searchType, String searchContentType,
                                           final int pageIndex, PageHolder pageHost, EventParams.IFeedback feedback) {

        // Fetches the results for one keyword, one result tab and one page. A cache hit needs the
        // keyword in tabs, then searchContentType in its resultsByTab, then a non-empty page list.
        SearchViewUtil.logPublish(TAG, "requestSearchResult keyWords = " + keyWord + ", searchType = " + searchType
                + ", searchContentType = " + searchContentType + ", pageIndex = " + pageIndex);
        SearchDataModel.SearchResultTabs result = PreferenceStore
                .getExtra(pageHost, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
        if (result != null) {
            if (result.tabs != null && result.tabs.containsKey(keyWord)) {
                SearchDataModel.SearchResultTab tab = result.tabs.get(keyWord);
                if (tab != null && tab.resultsByTab != null
                        && tab.resultsByTab.containsKey(searchContentType)) {
                    LinkedList<TableInfos> dataParseResults = tab.resultsByTab.get(searchContentType);
                    // A hit needs at least pageIndex stored pages. With pageIndex 2 and two stored
                    // pages the cache answers; with one stored page the request goes out. A
                    // pageIndex of 0 or below passes whenever the list is non-empty. On a hit the
                    // feedback receives the whole SearchResultTabs, not a single page.
                    if (!CollectionUtil.isEmpty(dataParseResults) && dataParseResults.size() >= pageIndex) {
                        SearchViewUtil.logPublish(TAG, "requestSearchResult use page cache!");
                        feedback.processFeedback(4, "success", true, result);
                        return;
                    }
                }
            }
        }

        // On a miss the raw keyword goes into the query. SearchResultParseTask gets the same
        // keyword, tab type and page, so it appends the parsed page under the keys that the cache
        // check above reads. Code 4 matches the code of the cached path.
        SearchViewUtil.logPublish(TAG, "requestSearchResult have not cache\uff0cgo request!");
        // 拼接url及其请求参数
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("search"),
                ResManager.getInstance().getString(R.string.search_pinyin_result),
                new UrlBuilder()
                        .appendParam("keyword", keyWord)
                        .appendParam("searchType", searchType)
                        .appendParam("searchContentType", searchContentType)
                        .appendIntParam("pageIndex", pageIndex)
                        .appendParam("desc",AppShareManager.getInstance().getRiskCityCode())
                        .appendParam("requestId",StatisticSdkHelper.getTimestamp())
                        .appendParam("distinctId",StatisticSdkHelper.getDistinctId())
                        .appendParam("isLogin",StatisticSdkHelper.getLoginFlag())
                        .appendParam("platform",StatisticSdkHelper.getPlatform())
                        .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                        .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2));

        // 发起请求，请求成功后会把数据回调给feedback
        getRequest(url, feedback, 4, new PipelineStep[]{
                new SearchResultParseTask(keyWord, searchContentType, pageIndex)
        });
    }

    /**
     * 搜索页面根据关键词获取联想词
     * @param keyWords 搜索词
     * @param searchType 搜索页类型
     * @param pageHost 页面托管对象
     * @param feedback 返回回调
     */
    public static void requestSearchAssociate(String keyWords, String searchType, PageHolder pageHost, EventParams.IFeedback feedback) {
        // Gets associated words for the typed text. The query carries only keyword, searchType and
        // desc, and code 3 is used on both the cached path and the network path.
        SearchViewUtil.logPublish(TAG, "requestSearchAssociate keyWords = " + keyWords + ", searchType = " + searchType);

        // 读缓存获取数据
        SearchDataModel.SearchHotWordGroup result = PreferenceStore.getExtra(pageHost, "KEY_ASSOCIATE_RESULT", SearchDataModel.SearchHotWordGroup.class);
        // The cache answers only when the stored group's groupTitle matches keyWords ignoring
        // case; for example, a cached group titled "abc" answers "ABC".
        if (result != null && result.groupTitle.equalsIgnoreCase(keyWords)) {
            feedback.processFeedback(3, "success", true,result);
            return;
        }

        // 拼接url及其请求参数
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("search"),
                ResManager.getInstance().getString(R.string.search_association_keywords),
                new UrlBuilder()
                        .appendParam("keyword", keyWords)
                        .appendParam("searchType", searchType)
                        .appendParam("desc",AppShareManager.getInstance().getRiskCityCode()));

        // 发起请求，请求成功后会把数据回调给feedback
        getRequest(url, feedback,
                3, new PipelineStep[]{
                        new AssociateParser()
                });
    }

    /**
     * 获取联想词搜索结果
     *
     * @param keyWord           联想搜索词
     * @param searchType        搜索页面类型
     * @param searchContentType 搜索结果tab类型
     * @param pageIndex         请求页面
     * @param pageHost          页面对象
     * @param feedback          返回数据回调
     */
    public static void requestSearchAssociateResult(String keyWord, final String searchType, String searchContentType,
                                                    final int pageIndex, PageHolder pageHost, EventParams.IFeedback feedback) {

        // Uses the same three-level cache check, the same page rule and the same feedback code 4
        // as requestSearchResult, against the same "KEY_SEARCH_RESULT" entry. Pages stored for a
        // keyword by SearchResultParseTask therefore also satisfy this check.
        SearchViewUtil.logPublish(TAG, "requestSearchAssociateResult keyWords = " + keyWord + ", searchType = " + searchType
                + ", searchContentType = " + searchContentType + ", pageIndex = " + pageIndex);
        SearchDataModel.SearchResultTabs result = PreferenceStore
                .getExtra(pageHost, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
        if (result != null) {
            if (result.tabs != null && result.tabs.containsKey(keyWord)) {
                SearchDataModel.SearchResultTab tab = result.tabs.get(keyWord);
                if (tab != null && tab.resultsByTab != null
                        && tab.resultsByTab.containsKey(searchContentType)) {
                    LinkedList<TableInfos> dataParseResults = tab.resultsByTab.get(searchContentType);
                    if (!CollectionUtil.isEmpty(dataParseResults) && dataParseResults.size() >= pageIndex) {
                        SearchViewUtil.logPublish(TAG, "requestSearchAssociateResult use page cache!");
                        feedback.processFeedback(4, "success", true,result);
                        return;
                    }
                }
            }
        }

        SearchViewUtil.logPublish(TAG, "requestSearchAssociateResult have not cache\uff0cgo request!");

        // Base64编码
        byte[] keywordEncodeBase64 = keyWord.getBytes();
        // The keyword's bytes, taken in the platform default charset, become single-line Base64
        // because of NO_WRAP. That value is sent as the keyword parameter instead of the plain
        // text.
        final String wordBase64 = Base64.encodeToString(keywordEncodeBase64, Base64.NO_WRAP);
        // The Base64 alphabet includes '+', '/' and '=', which URLEncoder escapes. The
        // single-argument form uses the platform default encoding. SearchResultParser still
        // receives the unencoded keyWord, so the pages it handles stay keyed by the plain keyword.
        final String encodeWord = URLEncoder.encode(wordBase64);

        // 拼接url及其请求参数
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("search"),
                ResManager.getInstance().getString(R.string.search_associate_result),
                new UrlBuilder()
                        .appendParam("keyword", encodeWord)
                        .appendParam("searchType", searchType)
                        .appendParam("searchContentType", searchContentType)
                        .appendIntParam("pageIndex", pageIndex)
                        .appendParam("desc",AppShareManager.getInstance().getRiskCityCode())
                        .appendParam("requestId",StatisticSdkHelper.getTimestamp())
                        .appendParam("distinctId",StatisticSdkHelper.getDistinctId())
                        .appendParam("isLogin",StatisticSdkHelper.getLoginFlag())
                        .appendParam("platform",StatisticSdkHelper.getPlatform())
                        .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                        .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2));

        // 发起请求，请求成功后会把数据回调给feedback
        getRequest(url, feedback, 4, new PipelineStep[]{
                new SearchResultParser(keyWord, searchContentType, pageIndex)
        });
    }
}
