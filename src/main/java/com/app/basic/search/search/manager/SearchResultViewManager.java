/*
 * Shows cached search results in a SearchResultView and drives paging through them. Both setData
 * overloads read a map from search key to per-tab lists of pages from PreferenceStore under the
 * page token, pick the entry for the current key and tab, and flatten the pages into rows with
 * buildRecommendList before passing them to the view. Paging state (pageDataSize, rowIndex,
 * contentRowIndex, recommendContentInfos, hasValidData) is shared by setData, the content listener
 * and setSearchParams, and is reset together on a tab switch or a new search. Results, empty cases
 * and key events are reported to the event listener with the EVENT_* ids. Focus area and resume
 * data go through a Bundle and are replayed once after the next successful setData.
 */
package com.app.basic.search.search.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.SearchResultView;
import com.app.basic.search.search.view.item.SearchResultTabItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;

import app.detail.stat.DetailUtils;
import app.search.stat.SearchStatistics;
import app.search.util.SearchViewUtil;
import app.analytics.StatisticSdkHelper;
import app.core.AppBootstrap;
import app.common2.PreferenceStore;
import app.poster.factory.PosterFactory;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * pageToken, eventListener and getViewManagerId are not declared here and come from
 * BasicTokenViewManager. Every event sent to the listener carries getViewManagerId() as its first
 * argument.
 */
public class SearchResultViewManager extends BasicTokenViewManager {

    /**
     * Tag passed to SearchViewUtil.logPublish for every log line of this class.
     */
    private static final String TAG = "SearchResultViewManager";
    /**
     * 切换结果页TAB
     */
    public static final int EVENT_SEARCH_RESULT_TAB_SWITCH                  = 256;
    /**
     * view发起请求数据
     */
    public static final int EVENT_SEARCH_RESULT_PAGE_REQUEST_DATA           = 257;
    /**
     * view请求数据成功
     */
    public static final int EVENT_SEARCH_RESULT_PAGE_REQUEST_SUCCESS        = 258;
    /**
     * view请求数据失败
     */
    public static final int EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL           = 259;
    /**
     * view请求数据没数据 显示空文案
     */
    public static final int EVENT_SEARCH_RESULT_SHOW_EMPTY_TIP              = 260;
    /**
     * view请求数据没数据 显示拼音展示空文案且不消失
     */
    public static final int EVENT_SEARCH_RESULT_PINYIN_SHOW_EMPTY_TIP_SMALL = 261;
    /**
     * view内容区域的结果页动态关键字
     */
    public static final int EVENT_SEARCH_RESULT_REAL_KEY_WORDS              = 262;
    /**
     * view左边点击 切换tab
     */
    public static final int EVENT_SEARCH_RESULT_TAB_LEFT_KEY                = 512;
    /**
     * view内容区域左键
     */
    public static final int EVENT_SEARCH_RESULT_CONTENT_LEFT_KEY            = 513;
    /**
     * view返回键
     */
    public static final int EVENT_SEARCH_RESULT_VIEW_BACK_KEY               = 514;

    /**
     * 搜索结果页焦点区域记录
     */
    private static final String FOCUS_AREA_KEY                              = "search_result_focus_area";
    /**
     * Focus area values are written by onSaveBundle and restored into focusArea by onRevertBundle,
     * then handed to the view in handleOnResume. Header is also what an absent key reads back as,
     * since Bundle.getInt returns 0 then.
     */
    private static final int SEARCH_RESULT_FOCUS_AREA_HEADER                = 0;    //焦点区域-Header
    public static final int SEARCH_RESULT_FOCUS_AREA_TAB                    = 1;    //焦点区域-Tab
    /**
     * Bundle key under which the view's ResumeData is stored as a Serializable, possibly null.
     */
    private static final String RESUME_DATA_KEY                             = "search_result_resume_data";

    /**
     * 输入搜索/推荐搜索
     */
    private boolean isInputSearch = true;
    /**
     * 页面输入的搜索词
     */
    private String searchKeyWords = "";
    /**
     * 滚动输入内容展示的搜索词
     */
    private String pageSearchKey = "";
    /**
     * 已查询的搜索词
     */
    private String realSearchKey;
    /**
     * 频道信息
     */
    private String routerChannelType;
    /**
     * 树站参数
     */
    private String treeSite;

    /**
     * Key into resultsByTab of the chosen result entry. New searches set it to "default", a tab
     * focus change sets it to the tab's linkValue, and an empty value makes setData report an
     * empty result.
     */
    private String searchTabCode = "";

    /**
     * SharedPreference key for the search history. While it is empty, saveSearchHistoryRecord
     * writes nothing.
     */
    private String searchHistoryKey = "";
    /**
     * Sent with every uploadSearchResultDisplay call. It stays "pinyin" until setSearchParams
     * replaces it.
     */
    private String searchMode       = "pinyin";

    /**
     * When false, saveSearchHistoryRecord returns at once, so showFullScreen(true) no longer
     * records history.
     */
    private boolean isSaveSearchHistory = true;
    /**
     * Source of the result entry that was shown, recorded together with resultAlg and exposed
     * through getResultBiz.
     */
    private String resultBiz;
    /**
     * Keyword field of the result entry that was shown. setData(T) records it only when
     * pageDataSize reaches 1, while the first-page path of setData(int, ...) records it every
     * time.
     */
    private String resultAlg;
    /**
     * Gates paging: onSearchContentEvent asks for the next page only while this is true. It goes
     * false on every empty or failed case and when every cached page of the tab has been shown.
     */
    private boolean   hasValidData    = true;
    /**
     * In pinyin mode this chooses between the full and the small empty tip. It also enables moving
     * focus to the header tab after a tab switch.
     */
    private boolean   isFullScreen    = false;
    /**
     * Number of cached pages of the current tab already turned into rows. The next setData(T)
     * starts at this index, and the value is the payload of the SUCCESS and FAIL events.
     */
    private int       pageDataSize    = 0;
    /**
     * The tab row, taken from the first element of the first type-3 item met by
     * buildRecommendList. It is mirrored in PreferenceStore under "KEY_SEARCH_RESULT_TAB" so a
     * restore can read it back.
     */
    private ElementInfo tabElementInfo;
    /**
     * Normalized code of the most recent key event, pressed or released. Content event 2 requests
     * a page only when this is DPAD_DOWN.
     */
    private int                          lastKeyCode     = 0;
    /**
     * Scroll and focus position of the view, captured in onSaveBundle and replayed by
     * handleOnResume after a restore.
     */
    private ResumeData                   resumeData;
    /**
     * Set by onRevertBundle and cleared once the restore has been posted. It is also cleared by
     * any empty result and by leaving full screen, which cancels a pending restore.
     */
    private boolean                      isResumeRequested;
    private List<RecommendContentInfo>   recommendContentInfos; // 内容数据存储
    /**
     * Content row counter that starts at 1 and skips title rows. It is reset to 1 wherever paging
     * is reset.
     */
    private int                          contentRowIndex = 1;
    /**
     * Row counter that starts at 0 and counts title rows too. Both counters keep growing across
     * pages until a reset.
     */
    private int rowIndex = 0;

    /**
     * Set only by bindView. Several methods use it without a null check, so they need bindView to
     * have run first.
     */
    private SearchResultView  searchResultView;
    /**
     * Handed to the view in bindView and checked in onFocusChanged before moving focus to the
     * header tab.
     */
    private FocusManagerLayout focusManagerLayout;
    /**
     * Restored from the Bundle and passed to handleOnResume. It is true only when the saved focus
     * view mode was 19.
     */
    private boolean            isFocusViewMode;
    private int                focusArea = SEARCH_RESULT_FOCUS_AREA_HEADER; //焦点区域

    /**
     * Callbacks from the view's cards and tabs. It is attached to the view in each successful
     * setData before the rows are passed.
     */
    private final SearchDataModel.SearchContentListener searchContentListener = new SearchDataModel.SearchContentListener() {
        @Override
        public void onClick(View view, CardInfo cardInfo) {
            if (cardInfo == null) {
                return;
            }

            // A card whose linkType is 104 carries a tab code in linkValue, and the view jumps to
            // that tab.
            if (cardInfo.linkType == 104 && searchResultView != null) {
                searchResultView.jumpTab(cardInfo.linkValue);
            }
            // The typed words are reported only for input searches. The last argument tells the
            // statistics whether the typed words are empty.
            String currentSearchKey = isInputSearch ? searchKeyWords : "";
            SearchStatistics.sendCardLocationClick(cardInfo, routerChannelType, currentSearchKey, realSearchKey
                    , searchTabCode, treeSite, TextUtils.isEmpty(searchKeyWords));
            // The search id string is chosen from isInputSearch exactly as written here.
            String searchId = isInputSearch ? "recommend" : "pinyin";
            StatisticSdkHelper.uploadSearchResultClick(realSearchKey, searchId, cardInfo.linkValue, cardInfo.title);
        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, CardInfo itemData) {
            if (view instanceof SearchResultTabItemView) {
                ElementInfo elementInfo = ((SearchResultTabItemView) view).getData();
                if (elementInfo != null && elementInfo.getData() != null) {
                    String newTabCode = elementInfo.getData().linkValue;
                    if (!TextUtils.isEmpty(newTabCode)) {
                        // Only a real change of tab resets paging. Refocusing the current tab
                        // keeps its loaded rows.
                        if (!TextUtils.equals(newTabCode, searchTabCode)) {
                            searchTabCode = newTabCode;
                            //tab切换 将搜索翻页的包括没有请求到的页数置0
                            pageDataSize = 0;
                            rowIndex = 0;
                            contentRowIndex = 1;
                            // Dropping the accumulated rows and setting pageDataSize to 0 makes
                            // the next setData(T) rebuild the new tab from its first page.
                            recommendContentInfos = null;
                            hasValidData = true;
                            if (searchResultView != null) {
                                // The old tab's rows and exposure records are cleared before the
                                // listener is told about the switch, so the new tab starts from a
                                // blank view.
                                searchResultView.clearView();
                                searchResultView.resetExposure();
                            }
                            if (eventListener != null) {
                                // The listener receives the new tab code and is expected to load
                                // data for it, which comes back through setData.
                                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_TAB_SWITCH, searchTabCode);
                            }

                            //全屏且焦点不在tab上时，将焦点置于首位tab
                            if (null != focusManagerLayout
                                    && isFullScreen
                                    && !(focusManagerLayout.getFocusedView() instanceof SearchResultTabItemView)) {
                                // This is reached only when focusManagerLayout is set, so it
                                // assumes searchResultView is bound as well.
                                searchResultView.setFocusHeaderTabView();
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void onSearchContentEvent(int eventId, Object object) {
            // Event ids come from the view. Any id other than 0, 1 and 2 is ignored.
            switch (eventId) {
                case 1: // 返回键
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_VIEW_BACK_KEY, null);
                    }
                    break;
                case 0: // 内容区域左键
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_CONTENT_LEFT_KEY, null);
                    }
                    break;

                case 2: // 内容区域向下，请求下一页
                    // The next page is requested only when the last key was DPAD_DOWN, so events
                    // raised by other keys do not trigger paging.
                    if (KeyEvent.KEYCODE_DPAD_DOWN == lastKeyCode) {
                        // After an empty page or the last cached page, hasValidData is false, so
                        // further DOWN presses raise no request.
                        if (hasValidData && eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_DATA, null);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void bindView(View view) {
        searchResultView = (SearchResultView) view;
        searchResultView.setFocusManagerLayout(focusManagerLayout);
    }

    public void clear() {
        // Unlike setSearchParams, this resets the resolved key and the typed words and sets
        // isInputSearch to false.
        searchTabCode = "";
        pageSearchKey = "";
        realSearchKey = "";
        searchKeyWords = "";
        pageDataSize = 0;
        rowIndex = 0;
        contentRowIndex = 1;
        isInputSearch = false;
        hasValidData = true;

        recommendContentInfos = null;
        tabElementInfo = null;

        if (searchResultView != null) {
            // Rows are released and exposure records reset so nothing from the previous search
            // remains on screen.
            searchResultView.release();
            searchResultView.resetExposure();
        }
        // Removing both cached extras means a later setData finds no results and reports an empty
        // result until new results are stored.
        PreferenceStore.removeExtra(pageToken, "KEY_SEARCH_RESULT_TAB");
        PreferenceStore.removeExtra(pageToken, "KEY_SEARCH_RESULT");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is recorded before any filtering so that the paging check in
        // onSearchContentEvent sees the latest key, whether it was a press or a release.
        lastKeyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && hasFocus()) {
                // The view gets the left key first. Only when the view does not consume it does
                // the manager raise TAB_LEFT_KEY, and the key is then reported as handled.
                boolean result = searchResultView.dispatchKeyEvent(event);
                if (!result && eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId()
                            , EVENT_SEARCH_RESULT_TAB_LEFT_KEY, null);
                    return true;
                }
                return result;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && searchResultView.dispatchKeyEvent(event)) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && hasFocus()) {
                searchResultView.dispatchKeyEvent(event);
                return true;
            }
        }
        // Key releases and every key not handled above go to the base class.
        return super.dispatchKeyEvent(event);
    }

    public String getResultAlg() {
        return resultAlg;
    }

    public String getResultBiz() {
        return resultBiz;
    }

    public boolean hasFocus() {
        // A missing or hidden view never counts as focused, so the LEFT and DOWN branches of
        // dispatchKeyEvent only run while the view is visible.
        if (searchResultView != null && searchResultView.getVisibility() == View.VISIBLE) {
            return searchResultView.hasFocus();
        } else {
            return false;
        }
    }

    @Override
    public <T> void onRevertBundle(T t) {
        // The base class restores its own state first.
        super.onRevertBundle(t);
        if (t instanceof Bundle) {
            // The flag makes the next successful setData restore the tab row from PreferenceStore
            // and post handleOnResume.
            isResumeRequested = true;
            Bundle bundle = (Bundle) t;
            resumeData = (ResumeData) bundle.getSerializable(RESUME_DATA_KEY);
            // The value 19 is compared as it stands, the same way onSaveBundle does.
            isFocusViewMode = 19 == bundle.getInt("search_page_focus_view_mode");
            // With no saved value this reads 0, the header area.
            focusArea = bundle.getInt(FOCUS_AREA_KEY);
        }
    }

    @Override
    public <T> void onSaveBundle(T t) {
        // The base class saves its own state first.
        super.onSaveBundle(t);
        if (t instanceof Bundle) {
            Bundle bundle = (Bundle) t;
            // The focus view mode is read from the same Bundle, so it must have been written there
            // before this call for the resume data to use it.
            int focusViewMode = bundle.getInt("search_page_focus_view_mode");
            // The header area is written first as the default, and the tab area replaces it only
            // when the focused view is a tab item.
            bundle.putSerializable(FOCUS_AREA_KEY, SEARCH_RESULT_FOCUS_AREA_HEADER);
            if (searchResultView != null) {
                View view = searchResultView.getFocusView();
                if (view instanceof SearchResultTabItemView) {
                    bundle.putSerializable(FOCUS_AREA_KEY, SEARCH_RESULT_FOCUS_AREA_TAB);
                    //若焦点在tab上 不必保持其后位置
                    resumeData = null;
                } else {
                    resumeData = searchResultView.getSearchResultResumeData(19 == focusViewMode);
                }
            }
            // With no view bound, resumeData keeps its earlier value and that value is what gets
            // saved.
            bundle.putSerializable(RESUME_DATA_KEY, resumeData);
        }
    }

    @Override
    public void onStop() {
        // The base class stops first, then the view's rows are released.
        super.onStop();
        if (searchResultView != null) {
            searchResultView.release();
        }
    }

    public void saveSearchHistoryRecord() {
        // Each stored record is "words,realKey&flag", and records are joined with ";". Example:
        // stored "ab,abc&true;xy,xyz&false" with typed "xy", realKey "xyz" and an input search.
        // The record at index 1 matches on "xy" and is removed, and the result is
        // "xy,xyz&true;ab,abc&true".
        if (!isSaveSearchHistory) {
            return;
        }

        if (TextUtils.isEmpty(searchHistoryKey)) {
            return;
        }
        // 存储搜索词+关键词，搜索词和关键词用","来分割，和下一条历史记录用";"来分割。
        try {
            // History is written only when both the typed words and the resolved key are
            // non-empty.
            if (!TextUtils.isEmpty(searchKeyWords) && !TextUtils.isEmpty(realSearchKey)) { //有有效的搜索词才能存储到历史记录。
                // The history is read as a String with "" as the default. Any exception on the way
                // is caught below and leaves the stored history unchanged.
                String local = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(searchHistoryKey, "", 2);
                // 已存在的键值对，转换成list
                List<String> originValueList = new ArrayList<>();
                if (!TextUtils.isEmpty(local)) {
                    String[] strings = local.split(";");
                    List<String> stringList = Arrays.asList(strings);//数组转list
                    if (!CollectionUtil.isEmpty(stringList)) {
                        originValueList = new ArrayList<>(stringList);
                        if (!CollectionUtil.isEmpty(originValueList)) {
                            int length = originValueList.size();
                            for (int i = 0; i < length; i++) {
                                // A record with no "," splits into the whole record, so split[0]
                                // always exists.
                                String[] split = originValueList.get(i).split(",");
                                // For input searches the match is on the typed words, otherwise on
                                // the resolved key. The first field before "," of each stored
                                // record is compared.
                                String currSearchKey = isInputSearch ? searchKeyWords : realSearchKey;
                                if (split[0].equals(currSearchKey)) {
                                    // The earlier copy is removed so the same word moves to the
                                    // front instead of appearing twice. Only the first match is
                                    // removed.
                                    originValueList.remove(i);
                                    length = originValueList.size();
                                    break;
                                }
                            }
                            // Only one trailing entry is dropped, which keeps the list at most 12
                            // once the new record is added at the front. Example: 12 stored
                            // entries with no match become 11, then 12 after the insert.
                            if (length >= 12) {//可能超出12条，超出则删除
                                length--;
                                originValueList.remove(length);
                            }
                        }
                    }
                }
                // The record format is "input,realKey&isInputSearch". Entries are joined with ";".
                originValueList.add(0, searchKeyWords + "," + realSearchKey + "&" + isInputSearch);

                // The new list is written back in full, replacing the old value under the same
                // key.
                String split = DetailUtils.join(originValueList, ";");
                AppBootstrap.getStorageManager().saveSharedPreferenceData(searchHistoryKey, split, 2);
            }
        } catch (Exception e) {
            // Failures are only logged, and showFullScreen continues normally.
            SearchViewUtil.logPublish(TAG, "saveSearchHistoryRecord Exception = " + e.toString());
        }

    }

    public boolean searchResultViewIsShow() {
        // Only a bound view can report itself shown. Otherwise the answer is false.
        if (searchResultView != null) {
            return searchResultView.viewIsShow();
        }
        return false;
    }

    @Override
    public <T> void setData(T t) {
        SearchDataModel.SearchResultTabs searchResultTabs = PreferenceStore.getExtra(pageToken, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
        // No cached results at all counts as empty: the tip is shown with no text, FAIL is raised,
        // and zero results are reported.
        if (searchResultTabs == null || searchResultTabs.tabs == null || searchResultTabs.tabs.size() == 0) {
            hasValidData = false;
            notifyEmptyResult("");
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
            }
            StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, 0);
            return;
        }

        // The resolved key is preferred when it is set. For input searches the typed words are
        // always used instead.
        String searchKey = TextUtils.isEmpty(realSearchKey) ? pageSearchKey : realSearchKey ;
        // Example: for a non-input search with realSearchKey "abc" and pageSearchKey "ab", the key
        // is "abc". For an input search it is the typed words.
        searchKey = isInputSearch ? searchKeyWords : searchKey;

        // The view's title uses the typed words for input searches and the scrolling page key
        // otherwise.
        String inputKeyword = isInputSearch ? searchKeyWords : pageSearchKey;

        SearchViewUtil.logPublish(TAG, "setData searchKey = " + searchKey + ", searchTabCode = " + searchTabCode);
        // A null result here means the chosen key has no cached entry.
        SearchDataModel.SearchResultTab searchResultItem = findSearchResult(searchResultTabs.tabs, searchKey);
        // 拼音/推荐搜到的最终为空，或者当前请求失败即数据全部为空，显示错误页
        if (searchResultItem == null) {
            hasValidData = false;
            notifyEmptyResult("");
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
            }
            StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, 0);
            return;
        }

        // An empty tab code or a tab missing from the entry goes to the else branch, which shows
        // the empty tip.
        if (!TextUtils.isEmpty(searchTabCode)
                && searchResultItem.resultsByTab != null && searchResultItem.resultsByTab.containsKey(searchTabCode)) {
            LinkedList<TableInfos> tableInfosLinkedList = searchResultItem.resultsByTab.get(searchTabCode);
            // 搜索结果为空
            if (CollectionUtil.isEmpty(tableInfosLinkedList)) {
                hasValidData = false;
                // When rows from earlier pages are already showing, the empty tip is not displayed
                // and only FAIL is raised.
                if (CollectionUtil.isEmpty(recommendContentInfos)) {
                    notifyEmptyResult(searchResultItem.title);
                    StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, 0);
                }
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                }
                return;
            }

            SearchViewUtil.logPublish(TAG, "setData PageDataSize = " + pageDataSize + ", tableInfosLinkedList size = " + tableInfosLinkedList.size());
            // When every cached page has already been shown, nothing new exists for this tab.
            // hasValidData goes false so that onSearchContentEvent stops asking for more pages.
            if (pageDataSize >= tableInfosLinkedList.size()) {
                hasValidData = false;
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                }
                return;
            }
            // The loop starts at pageDataSize so that only pages not yet shown are appended to
            // recommendContentInfos. Pages that were shown earlier stay in the list and are not
            // added twice.
            for (int i = pageDataSize; i < tableInfosLinkedList.size(); i++) {
                // Each page is flattened into rows, and both row counters keep counting from where
                // the previous page stopped.
                TableInfos tableInfo = tableInfosLinkedList.get(i);
                List<RecommendContentInfo> recommendList = buildRecommendList(tableInfo);
                // A page with no rows adds nothing but is still counted in pageDataSize below.
                if (!CollectionUtil.isEmpty(recommendList)) {
                    if (recommendContentInfos == null) {
                        recommendContentInfos = new ArrayList<>();
                    }
                    recommendContentInfos.addAll(recommendList);
                }
            }
            // 没有搜索结果
            if (CollectionUtil.isEmpty(recommendContentInfos)) {
                hasValidData = false;
                // This case is reached only when no rows were built at all, new or earlier, so the
                // empty tip is shown.
                notifyEmptyResult(searchResultItem.title);
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                }
                StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, 0);
                return;
            }
            // pageDataSize becomes the number of pages already consumed. Example: with 3 pages
            // cached and pageDataSize 1, the loop above appended pages 1 and 2, and pageDataSize
            // is now 3.
            pageDataSize = tableInfosLinkedList.size();
            if (eventListener != null) {
                // SUCCESS carries the new page count as its payload.
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_SUCCESS, pageDataSize);
            }
            hasValidData = true;
            // A pageDataSize of exactly 1 means only the first page is present. The listener is
            // then asked at once for the next page, and the algorithm and source of the result are
            // recorded only at this point.
            if (eventListener != null && 1 == pageDataSize) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_DATA, null);
                resultAlg = searchResultItem.keyword;
                resultBiz = searchResultItem.source;
            }

            // The listener is attached before setData so clicks and focus changes on the new rows
            // are reported.
            searchResultView.setContentListener(searchContentListener);
            // On restore, the tab row comes back from PreferenceStore because buildRecommendList
            // saves it only the first time it meets a tab element.
            if (tabElementInfo == null && isResumeRequested) {
                tabElementInfo = PreferenceStore.getExtra(pageToken, "KEY_SEARCH_RESULT_TAB", ElementInfo.class);
            }
            // The whole accumulated list is passed each time, not only the new page.
            // resolveTabCode picks which tab the view focuses.
            searchResultView.setData(recommendContentInfos, tabElementInfo, inputKeyword, realSearchKey, resolveTabCode(), isResumeRequested);
            //添加统计
            StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, recommendContentInfos.size());

            // The flag is cleared before posting so a later page load does not replay the restore.
            // Posting to the view runs handleOnResume after setData has laid out the rows.
            if (isResumeRequested) {
                isResumeRequested = false;
                searchResultView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The resume values are read when the posted task runs, not when it is
                        // posted.
                        searchResultView.handleOnResume(resumeData, isFocusViewMode, focusArea, searchTabCode);
                    }
                });
            }


        } else {
            SearchViewUtil.logPublish(TAG, "setData searchResultItem tableInfoMap is null!");
            // The tab code is empty, the entry has no tab map, or the map lacks the current tab.
            hasValidData = false;
            notifyEmptyResult(searchResultItem.title);
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
            }
            StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, 0);
        }
    }

    public void setFocus(int position) {
        // Does nothing until a view is bound.
        if (searchResultView != null) {
            searchResultView.setFocus(position);
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        // Must be called before bindView for the view to receive it. It is also needed for the
        // refocus step after a tab switch.
        this.focusManagerLayout = focusManagerLayout;
    }

    public void setIsSaveSearchHistory(boolean isSaveSearchHistory) {
        this.isSaveSearchHistory = isSaveSearchHistory;
    }

    public void setPageData(String routerChannelType, String treeSite) {
        // The channel type and tree site are only used in the click statistics sent by the content
        // listener.
        SearchViewUtil.logPublish(TAG, "setPageData routerChannelType = " + routerChannelType + ", treeSite = " + treeSite);
        this.routerChannelType = routerChannelType;
        this.treeSite = treeSite;

    }

    public void setSearchHistoryKey(String searchHistoryKey) {
        // Key under which saveSearchHistoryRecord reads and writes the history.
        this.searchHistoryKey = searchHistoryKey;
    }

    public void setSearchParams(boolean isInputSearch, String searchKeyWords, String pageSearchKey,String searchMode, boolean isKeepOnlyResult, boolean isForceReset) {
        // Results are reset only when the typed words change. Without isForceReset or a switch
        // between input and pinyin mode, only the tab code and the exposure are reset.
        if (!TextUtils.equals(this.searchKeyWords, searchKeyWords)) {
            // Any change of the typed words returns the tab to "default", even when no view is
            // bound yet.
            this.searchTabCode = "default";
            if (searchResultView != null) {
                if (isForceReset || this.isInputSearch != isInputSearch) {
                    this.pageDataSize = 0;
                    this.rowIndex = 0;
                    // Row counters restart at 0 and 1 so the positions stamped by
                    // buildRecommendList count from the top of the new result list again.
                    this.contentRowIndex = 1;
                    this.hasValidData = true;

                    this.recommendContentInfos = null;
                    // Clearing the tab info here means the next buildRecommendList stores the
                    // first tab element it meets as the new tab row.
                    this.tabElementInfo = null;
                    this.searchTabCode = "default";

                    searchResultView.release();
                    // With isKeepOnlyResult set, the cached results and tab row are dropped, so a
                    // following setData finds nothing until new results are stored.
                    if (isKeepOnlyResult) {
                        PreferenceStore.removeExtra(pageToken, "KEY_SEARCH_RESULT_TAB");
                        PreferenceStore.removeExtra(pageToken, "KEY_SEARCH_RESULT");
                    }
                }
                // Exposure records are reset whenever the typed words change and a view is bound,
                // even without a full reset.
                searchResultView.resetExposure();
            }
        }
        // The mode, words and search type are always stored, whether or not a reset happened.
        this.isInputSearch = isInputSearch;
        this.searchKeyWords = searchKeyWords;
        this.searchMode = searchMode;
        if (!TextUtils.equals(pageSearchKey, this.pageSearchKey)) {
            this.pageSearchKey = pageSearchKey;
        }
    }

    public void setSearchTabCode(String searchTabCode) {
        // Unlike a tab focus change, this only stores the code. Paging counters and rows are not
        // reset.
        this.searchTabCode = searchTabCode;
    }

    public void setViewVisibility(boolean visible) {
        // No null check is done, so a view must be bound before this is called.
        if (visible) {
            if (searchResultView.getVisibility() != View.VISIBLE) {
                searchResultView.setVisibility(View.VISIBLE);
            }
        } else {
            // A GONE view makes hasFocus false, which turns off the LEFT and DOWN handling in
            // dispatchKeyEvent.
            searchResultView.setVisibility(View.GONE);
        }
    }

    public void showFullScreen(boolean full) {
        // Entering full screen records the current search in the history. Leaving it cancels any
        // pending restore so a later setData does not replay old positions.
        if (full) {
            saveSearchHistoryRecord();
        } else {
            isResumeRequested = false;
        }
        if (full != isFullScreen) {
            isFullScreen = full;
        }
        if (searchResultView != null) {
            // The view is told on every call, even when the mode is unchanged.
            searchResultView.showFullScreen(full);
        }
    }

    /**
     * 通知界面显示空 并且在视图中提示emptyContent
     *
     * @param emptyContent 传递emptyContent
     */
    private void notifyEmptyResult(String emptyContent) {
        // Input searches always use the full empty tip. The pending restore is cleared only when a
        // listener is present, because both assignments sit inside that check.
        if (isInputSearch) {
            if (eventListener != null) {
                isResumeRequested = false;
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_SHOW_EMPTY_TIP, emptyContent);
            }
        } else {
            if (eventListener != null) {
                isResumeRequested = false;
                // In pinyin mode a small tip is shown when not in full screen. Both branches clear
                // the pending restore.
                int eventId = isFullScreen ? EVENT_SEARCH_RESULT_SHOW_EMPTY_TIP : EVENT_SEARCH_RESULT_PINYIN_SHOW_EMPTY_TIP_SMALL;
                eventListener.handleViewManager(getViewManagerId(), eventId, emptyContent);
            }
        }
    }

    private SearchDataModel.SearchResultTab findSearchResult(Map<String, SearchDataModel.SearchResultTab> searchResultItems, String resultKey) {
        // Null is returned for an empty key, a null map or a missing key. A key mapped to null
        // also yields null.
        if (!TextUtils.isEmpty(resultKey) && searchResultItems != null
                && searchResultItems.containsKey(resultKey)) {
            return searchResultItems.get(resultKey);
        }
        return null;
    }

    /**
     * This prunes the cached map down to the single key that produced results and writes it back.
     * It does nothing when that key is missing.
     */
    private void keepOnlyResult(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // Nothing is pruned when there are no cached results or the key is absent.
        SearchDataModel.SearchResultTabs searchResultTabs = PreferenceStore.getExtra(pageToken, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
        if (searchResultTabs == null || searchResultTabs.tabs == null || searchResultTabs.tabs.size() == 0) {
            return;
        }

        if (!searchResultTabs.tabs.containsKey(searchKey)) {
            return;
        }
        SearchDataModel.SearchResultTab target = searchResultTabs.tabs.get(searchKey);
        // A key mapped to null leaves the map untouched. Otherwise the map is emptied, given back
        // the single entry, and stored again under the same extra.
        if (target != null) {
            searchResultTabs.tabs.clear();
            searchResultTabs.tabs.put(searchKey, target);
            PreferenceStore.putExtra(pageToken, "KEY_SEARCH_RESULT", searchResultTabs);
        }
    }

    /**
     * 返回新的需要显示焦点的焦点
     * 1、如果原焦点新数据中，返回原焦点；
     * 2、如果原焦点新数据无，返回首个焦点
     */
    private String resolveTabCode() {
        // Example: tabs with linkValues "movie" and "tv". When searchTabCode is "default", the
        // first tab "movie" is returned. When it is "tv", "tv" is returned. Without a tab row, or
        // with an empty tab list, searchTabCode is returned unchanged.
        String focusTabCode = searchTabCode;
        if (tabElementInfo != null && !CollectionUtil.isEmpty(tabElementInfo.elementInfoList)) {
            ElementInfo ele = tabElementInfo.elementInfoList.get(0);
            if (ele != null && ele.getData() != null) {
                // The first tab is the fallback. It is replaced only when a later loop finds the
                // current tab.
                focusTabCode = ele.getData().linkValue;
            }
            for (int i = 0; i < tabElementInfo.elementInfoList.size(); i++) {
                ele = tabElementInfo.elementInfoList.get(i);
                if (ele != null && ele.getData() != null && TextUtils.equals(ele.data.linkValue, searchTabCode)) {
                    focusTabCode = searchTabCode;
                    break;
                }
            }
        }
        return focusTabCode;
    }

    /**
     * Both row counters are advanced across calls, so rows stay numbered continuously across
     * pages. Elements of type 3 are not added as rows; only the first one is kept as the tab row.
     */
    private List<RecommendContentInfo> buildRecommendList(TableInfos tableInfos) {
        // A null page yields null, which the callers treat like an empty list.
        if (tableInfos == null) {
            return null;
        }
        List<RecommendContentInfo> infos = new ArrayList<>();
        // Every table's list of contents is walked in order, and all rows of the page go into one
        // list.
        for (TableItemInfo tableItemInfo : tableInfos.tables) {
            for (RecommendContentInfo info : tableItemInfo.recommendContentInfos) {
                if (3 == info.specialViewType) { //tab 单独处理
                    if (!CollectionUtil.isEmpty(info.elementInfos)) {
                        // Only the first tab element seen since the last reset is kept and cached.
                        // Later type-3 items are skipped.
                        if (tabElementInfo == null) {
                            tabElementInfo = info.elementInfos.get(0); // 将tab保存
                            PreferenceStore.putExtra(pageToken, "KEY_SEARCH_RESULT_TAB", tabElementInfo);
                        }
                    }
                } else {
                    if (info.needShowTitle()) {
                        // The title gets its own row with rowViewType -1 and takes up a rowIndex
                        // slot. contentRowIndex counts content rows only.
                        RecommendContentInfo drawaleInfo = new RecommendContentInfo();
                        drawaleInfo.elementName = info.elementName;
                        drawaleInfo.titleList = info.titleList;
                        drawaleInfo.rowViewType = -1;
                        drawaleInfo.frameInfo = info.frameInfo;
                        infos.add(drawaleInfo);
                        rowIndex++;
                    }

                    for (ElementInfo elementInfo : info.elementInfos) {
                        elementInfo.setRowPosition(rowIndex);
                        elementInfo.setContentRowPosition(contentRowIndex);
                        // The poster type of each element is chosen by PosterFactory from the item
                        // and the element.
                        elementInfo.setViewType(PosterFactory.getPosterType(info, elementInfo));
                    }
                    rowIndex++;
                    // View type 0 marks a content row, as opposed to -1 for the title rows above.
                    info.setRowViewType(0);
                    infos.add(info);
                    // The row position is the index of the row within this page's list, which can
                    // differ from rowIndex.
                    info.setRowPosition(infos.size() - 1);
                    contentRowIndex++;
                }
            }
        }
        return infos;
    }

    public void setData(int pageCount, String inputKeyWords, String keyWords) {
        // pageCount 1 marks a first page. inputKeyWords are the typed words, and keyWords is the
        // key the request resolved to.
        SearchViewUtil.logPublish(TAG, "setData pageIndex = " + pageCount + ", inputKeyWords = " + inputKeyWords + ", realSearchKeyWords = " + keyWords);

        SearchDataModel.SearchResultTabs searchResultTabs = PreferenceStore.getExtra(pageToken, "KEY_SEARCH_RESULT", SearchDataModel.SearchResultTabs.class);
        // No cached results: paging is reset to 0 and the empty tip is shown with no text.
        if (searchResultTabs == null || searchResultTabs.tabs == null || searchResultTabs.tabs.size() == 0) {
            hasValidData = false;
            pageDataSize = 0;
            notifyEmptyResult("");
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
            }
            StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, 0);
            return;
        }

        String searchKey;
        // Only the first page of a fresh, non-input search tries the typed words first. All other
        // cases go through setData(T) with keyWords as the resolved key.
        if (pageCount == 1 && !isResumeRequested && !isInputSearch) {
            SearchViewUtil.logPublish(TAG, "setData inputKeyWords = " + inputKeyWords + ", searchTabCode = " + searchTabCode);
            searchKey = inputKeyWords;
            SearchDataModel.SearchResultTab searchResultItem = findSearchResult(searchResultTabs.tabs, inputKeyWords);//使用输入词查找
            // True while the typed words themselves hold results for the current tab.
            boolean useRemoteKey = true;
            //没有缓存该词推荐/搜索结果或者词对应结果中没有该tab的value，使用推荐词再查找
            if (searchResultItem == null
                    || searchResultItem.resultsByTab == null || !searchResultItem.resultsByTab.containsKey(searchTabCode)) {
                SearchViewUtil.logPublish(TAG, "setData searchResultItem use input is null!");
                searchKey = keyWords;
                searchResultItem = findSearchResult(searchResultTabs.tabs, keyWords);
                useRemoteKey = false;
            }

            // 拼音/推荐搜到的最终为空，或者当前请求失败即数据全部为空，显示错误页
            if (searchResultItem == null) {
                SearchViewUtil.logPublish(TAG, "setData searchResultItem final is null!");
                hasValidData = false;
                pageDataSize = 0;
                notifyEmptyResult("");
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                }
                // The title shows the typed words even when nothing was found.
                searchResultView.updateTitleView(inputKeyWords);
                StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, 0);
                return;
            }

            if (!TextUtils.isEmpty(searchTabCode)
                    && searchResultItem.resultsByTab != null
                    && searchResultItem.resultsByTab.containsKey(searchTabCode)) {
                LinkedList<TableInfos> tableInfosLinkedList = searchResultItem.resultsByTab.get(searchTabCode);
                // 搜索结果为空
                if (CollectionUtil.isEmpty(tableInfosLinkedList)) {
                    SearchViewUtil.logPublish(TAG, "setData tableInfosLinkedList is null!");
                    // With rows already built, the existing list is shown again instead of the
                    // empty tip, and paging is left as it was.
                    if (CollectionUtil.isEmpty(recommendContentInfos)) {
                        SearchViewUtil.logPublish(TAG, "setData mRecommendContentInfoList is null!");
                        hasValidData = false;
                        pageDataSize = 0;
                        notifyEmptyResult(searchResultItem.title);
                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                        }
                        searchResultView.updateTitleView(inputKeyWords);
                        StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, 0);
                    } else {
                        SearchViewUtil.logPublish(TAG, "setData use current data!");
                        searchResultView.setData(recommendContentInfos, tabElementInfo, inputKeyWords, keyWords, resolveTabCode(), isResumeRequested);
                        // Focus inside the view is cleared after new data so it does not stay on a
                        // row from the old list.
                        searchResultView.clearFocusView();
                        searchResultView.updateTitleView(inputKeyWords);
                        StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, recommendContentInfos.size());
                    }
                    return;
                }

                SearchViewUtil.logPublish(TAG, "setData PageDataSize = " + pageDataSize + ", tableInfosLinkedList size = " + tableInfosLinkedList.size());
                // A first page restarts the list from scratch, so every paging counter is reset
                // before rebuilding.
                pageDataSize = 0;
                rowIndex = 0;
                contentRowIndex = 1;
                recommendContentInfos = null;
                // When the typed key matched on the default tab but differs from keyWords, the tab
                // row is discarded and rebuilt. Otherwise only the rows are cleared.
                if (useRemoteKey && TextUtils.equals(searchTabCode, "default")) {
                    boolean notSimilarKey = !TextUtils.equals(inputKeyWords, keyWords);
                    if (notSimilarKey) {
                        tabElementInfo = null;
                        PreferenceStore.removeExtra(pageToken, "KEY_SEARCH_RESULT_TAB");
                        if (searchResultView != null) {
                            searchResultView.release();
                            searchResultView.resetExposure();
                        }
                    } else {
                        if (searchResultView != null) {
                            searchResultView.clearView();
                            searchResultView.resetExposure();
                        }
                    }
                } else {
                    if (searchResultView != null) {
                        searchResultView.clearView();
                        searchResultView.resetExposure();
                    }
                }

                // pageDataSize was just set to 0, so every cached page of the tab is rebuilt here.
                for (int i = pageDataSize; i < tableInfosLinkedList.size(); i++) {
                    TableInfos tableInfo = tableInfosLinkedList.get(i);
                    List<RecommendContentInfo> recommendList = buildRecommendList(tableInfo);
                    if (!CollectionUtil.isEmpty(recommendList)) {
                        if (recommendContentInfos == null) {
                            recommendContentInfos = new ArrayList<>();
                        }
                        recommendContentInfos.addAll(recommendList);
                    }
                }
                // 没有搜索结果
                if (CollectionUtil.isEmpty(recommendContentInfos)) {
                    hasValidData = false;
                    // Paging stays at 0 so a later call starts from the first page again.
                    pageDataSize = 0;
                    notifyEmptyResult(searchResultItem.title);
                    if (eventListener != null) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                    }
                    StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, 0);
                    return;
                }

                // Every cached page now counts as shown, so the next setData(T) appends only pages
                // added after this point.
                pageDataSize = tableInfosLinkedList.size();
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_SUCCESS, pageDataSize);
                }

                // The key that actually produced results is recorded so that later pages and
                // history use it.
                realSearchKey = searchKey;// 使用有数据的词作为已查询的搜索词

                // 输入词与推荐词不同时，只保留当前词的结果
                if (useRemoteKey && TextUtils.equals(searchTabCode, "default") && !TextUtils.equals(inputKeyWords, keyWords)) {
                    // This runs only when the typed words matched and differ from keyWords, so
                    // realSearchKey is the typed words here and every other key is removed from
                    // the cache.
                    keepOnlyResult(realSearchKey);
                }

                hasValidData = true;
                if (eventListener != null) {
                    // The listener learns the key that produced results, and is asked for the next
                    // page when only one page is cached.
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_REAL_KEY_WORDS, realSearchKey);
                    if (1 == pageDataSize) {
                        eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_DATA, null);
                    }
                }
                resultAlg = searchResultItem.keyword;
                resultBiz = searchResultItem.source;

                searchResultView.setContentListener(searchContentListener);
                if (tabElementInfo == null && isResumeRequested) {
                    tabElementInfo = PreferenceStore.getExtra(pageToken, "KEY_SEARCH_RESULT_TAB", ElementInfo.class);
                }
                // The rows are shown under the typed words for the title and the key that produced
                // them.
                searchResultView.setData(recommendContentInfos, tabElementInfo, inputKeyWords, realSearchKey, resolveTabCode(), isResumeRequested);
                searchResultView.clearFocusView();
                searchResultView.updateTitleView(inputKeyWords);
                StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : realSearchKey, searchMode, recommendContentInfos.size());
            } else {
                SearchViewUtil.logPublish(TAG, "setData searchResultItem tableInfoMap is null!");
                // The tab code is empty, the entry has no tab map, or the map lacks the current
                // tab. Paging is reset and the empty tip shows the entry's title.
                hasValidData = false;
                pageDataSize = 0;
                notifyEmptyResult(searchResultItem.title);
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_RESULT_PAGE_REQUEST_FAIL, pageDataSize);
                }
                searchResultView.updateTitleView(inputKeyWords);
                StatisticSdkHelper.uploadSearchResultDisplay(isInputSearch ? searchKeyWords : keyWords, searchMode, 0);
            }
        } else {
            // setData(T) ignores its argument and reads the cache again itself.
            realSearchKey = keyWords;
            setData(searchResultTabs);
        }
    }

    /**
     * 类别列表焦点改变回调
     */
    public interface OnItemCateListViewFocusChangeListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }

    /**
     * 明星、专题点击回调：position为数据下标，groupIndex为所在列或组
     */
    public interface OnItemActorViewClickListener {
        void onClickListener(View v, int position, int groupIndex);
    }

    /**
     * 明星、专题焦点改变回调
     */
    public interface OnItemActorViewFocusChangeListener {
        void onFocusChangeListener(View v, int position, boolean hasFocus, View itemView);
    }

    /**
     * 节目结果点击回调：position为节目下标
     */
    public interface OnItemViewClickListener {
        void onClickListener(View v, SearchDataModel.SearchGroup.VideoInfo info, int position);
    }

    /**
     * 节目结果焦点改变回调，rowView为节目所在的行
     */
    public interface OnItemViewFocusChangeListener {
        void onFocusChangeListener(View v, boolean hasFocus, SearchDataModel.SearchGroup.VideoInfo info, int position, View rowView);
    }
}
