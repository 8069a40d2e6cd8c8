/*
 * Coordinates a search screen built from four child view managers: keyboard, hot list, suggestion
 * list and result list. Every child event goes through one listener, and every network reply goes
 * through one feedback callback. Shared fields hold the current keyword, suggestion word, result
 * tab and page index, plus two mode numbers: rightViewMode decides which right-hand panels are
 * visible and focusViewMode records which panel has focus. Panel changes slide contentLayout
 * sideways with an animator. The state is written to and read from a Bundle so that initViews can
 * rebuild the screen after a return.
 */
package com.app.basic.search.search.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.model.SearchDataModel.SearchKeywordResult;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.router.AppRouterUtil;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.core.AppBootstrap;
import j.o.y.b.page.PageBase;
import app.search.SearchHttpRequests;
import app.search.stat.SearchStatistics;
import app.search.util.SearchViewUtil;
import app.context2.ResManager;

/**
 * 搜索页主控制器
 */
public class SearchPageManager extends BasicTokenPageManager<PageBase> {
    /**
     * 键盘 view manager id
     */
    public static final int KEYBOARD_VIEW_MANAGER_ID = 1;

    /**
     * 热门views control manager id
     */
    public static final int SEARCH_ALL_HOT_VIEW_MANAGER_ID = 2;

    /**
     * 搜索联想词 主view control manager id
     */
    public static final int SEARCH_ASSOCIATE_WORD_VIEW_MANAGER_ID = 3;

    /**
     * 搜索结果主view control manager id
     */
    public static final int SEARCH_RESULT_VIEW_MANAGER_ID = 4;

    /**
     * 日志打印
     */
    public static final String LOG_TAG = "SearchPageManager";

    /**
     * 键盘view 管理
     */
    public SearchKeyBoardViewManager keyBoardViewManager;

    /**
     * 热门view 管理
     */
    public SearchAllHotViewManager allHotViewManager;

    /**
     * 搜索联想词 管理
     */
    public SearchAssociateWordViewManager associateWordViewManager;

    /**
     * 搜索结果主view管理
     */
    public SearchResultViewManager resultViewManager;

    /**
     * 搜索自定义的主layout
     */
    public FocusManagerLayout managerLayout;

    /**
     * 内容布局
     */
    public FocusRelativeLayout contentLayout;

    /**
     * 加载中
     */
    public FocusRelativeLayout loadingLayout;

    /**
     * 空页视图
     */
    public FocusRelativeLayout emptyLayout;

    /**
     * 自定义的错误view
     */
    public CommonErrorView errorView;

    /**
     * 界面是否由回填的数据恢复
     */
    public boolean resumed = false;

    /**
     * 搜索的关键字，通过该关键字显示搜索联想
     */
    public String keyWords = "";

    /**
     * 真实搜索关键字，也就是搜索结果关键字
     */
    public String realSearchKeyWords = "";

    /**
     * 搜索联想词列表的关键字
     */
    public String associateListKeyWords = "";

    /**
     * 搜索结果页签code
     */
    public String searchResultTabCode = "default";

    /**
     * 内容类型，路由未指定时为 launcher
     */
    public String contentType;

    /**
     * 全局标志，用于当前是否为联想搜索结果
     */
    public boolean associateSearch;

    /**
     * 热搜词是否作为联想词展示
     */
    public boolean hotAssociateWords = false;

    /**
     * 用于页面回填标识, true: 保存搜索历史记录, 反之不保存搜索历史记录
     */
    public boolean saveHistoryFlag = true;

    /**
     * 搜索联想词
     */
    public String associateWords;

    /**
     * 关键字类型，分为：<br>
     * hot:热搜词<br>
     * pinyin：拼音键盘<br>
     * recommend:推荐<br>
     * history:历史纪录
     */
    public String keywordsType = "pinyin";

    /**
     * 路由参数 treeSite
     */
    public String treeSite = "";

    /**
     * 搜索历史记录关键字
     */
    public String searchHistoryKey = "";

    /**
     * 搜索结果请求的分页序号
     */
    public int searchResultRequestIndex = 1;

    /**
     * 当前右侧视图模式：6 初始，7 热门，8/9 联想词与搜索结果
     */
    public int rightViewMode;

    /**
     * 当前焦点所在视图模式：16 键盘，17 热门全屏，18 联想词，19 搜索结果
     */
    public int focusViewMode;

    /**
     * 热门视图滑动距离
     */
    public int slideTranslationX = SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_HOT_TRANSLATION_X;

    /**
     * 左右移动滑屏动画进行中标志
     */
    public boolean animating = false;

    /**
     * 获取参数的路由contentType
     */
    public static String routeContentType = "";

    /**
     * 事件监听器，当管理的view manager发生相关事件时回调
     */
    public final BasePageManager.EventListener eventListener = new BasePageManager.EventListener() {

        // Dispatches first on the sender's id, which addViewManager assigns, and then on eventId.
        // The type of obj depends on the event, so each branch casts it or checks it with
        // instanceof first.
        @Override
        public <T> void handleViewManager(int viewManagerId, int eventId, T obj) {
            switch (viewManagerId) {
                case KEYBOARD_VIEW_MANAGER_ID:
                    if (256 == eventId) { //键盘输入内容变化
                        String keyWord = (String) obj;
                        // New keyboard text starts a fresh plain search: page 1, default tab, no
                        // suggestion word, history saving on and type "pinyin". These resets come
                        // before setSearchParams and the requests below because both read these
                        // fields.
                        searchResultRequestIndex = 1;
                        searchResultTabCode = "default";
                        associateSearch = false;
                        hotAssociateWords = false;
                        saveHistoryFlag = true;
                        associateWords = "";
                        keywordsType = "pinyin";
                        resultViewManager.setIsSaveSearchHistory(saveHistoryFlag);
                        if (!TextUtils.isEmpty(keyWord)) {
                            keyWords = keyWord;
                            resultViewManager.setSearchParams(false, keyWords, keyWords, keywordsType, true, false);
                            associateWordViewManager.setContentType(contentType);
                            associateWordViewManager.setKeyWords(keyWords);
                            // Mode 8 is applied before the requests because requestSearchResult
                            // uses rightViewMode and focusViewMode to place the loading view.
                            applyRightViewMode(8);
                            requestAssociateWords(keyWords);
                            requestSearchResult(keyWords);
                        } else {
                            // Clearing the input while the hot list is already shown returns at
                            // once, so no second hot request goes out. Otherwise all keyword
                            // fields are emptied, both right panels are cleared, mode 7 shows the
                            // hot list, and the loading view stays up until the hot reply hides
                            // it.
                            if (7 == rightViewMode) {
                                return;
                            }
                            keyWords = "";
                            realSearchKeyWords = "";
                            associateListKeyWords = "";
                            resultViewManager.setSearchParams(false, keyWords, keyWords, keywordsType, true, false);
                            resultViewManager.clear();
                            associateWordViewManager.clear();
                            applyRightViewMode(7);
                            emptyLayout.setVisibility(View.INVISIBLE);
                            SearchViewUtil.applyLeftMargin(loadingLayout, focusViewMode, rightViewMode);
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadHotData();
                        }
                    } else if (512 == eventId && 6 != rightViewMode) { //焦点从键盘右移
                        // Moving right from the keyboard uses slideTranslationX (the hot-list
                        // offset) by default. Modes 8 and 9 replace it with the suggestion offset.
                        // Each branch returns early if focus already sits on the target panel, so
                        // the slide never runs twice. Mode 6 is excluded by the condition above.
                        // Any other mode value still slides by the hot-list offset.
                        int translationX = slideTranslationX;
                        if (7 == rightViewMode) {
                            // In hot mode nothing moves unless the hot view is actually showing.
                            if (!allHotViewManager.hotViewIsShow()) {
                                return;
                            }
                            if (17 == focusViewMode) {
                                return;
                            }
                            focusViewMode = 17;
                            allHotViewManager.showFullScreen(true);
                        } else if (8 == rightViewMode) {
                            if (18 == focusViewMode) {
                                return;
                            }
                            // Only the typing-to-suggestions move in mode 8 sends this statistic
                            // and calls setFocus here. The mode 9 branch changes only the mode and
                            // the distance.
                            SearchStatistics.sendSearchRight("input_to_match", realSearchKeyWords, "",
                                    associateWordViewManager.getAssociateAlg(), associateWordViewManager.getAssociateBiz());
                            associateWordViewManager.setFocus();
                            focusViewMode = 18;
                            translationX = SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X;
                        } else if (9 == rightViewMode) {
                            if (18 == focusViewMode) {
                                return;
                            }
                            focusViewMode = 18;
                            translationX = SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X;
                        }
                        // Slides from 0 to the negative distance over 400 ms. When it ends, the
                        // animator's end handler fixes keyboard visibility for the new modes.
                        animateContent(0, -translationX, KeyEvent.KEYCODE_DPAD_RIGHT, 400L);
                    }
                    break;

                case SEARCH_ALL_HOT_VIEW_MANAGER_ID:
                    if (256 == eventId) {  //热门view onclick事件
                        // A hot item click starts from hot-word defaults: suggestion search on,
                        // history saving off, type "hot". Text containing "&" is then treated as a
                        // history entry "keyword&flag". Example: "abc&false" gives keyWords "abc",
                        // type "history", history saving on and a plain search. "abc&true" keeps
                        // suggestion search on. "abc&" splits into one part because split drops
                        // trailing empty strings, so the whole text stays the keyword.
                        if (obj instanceof String) {
                            searchResultRequestIndex = 1;
                            keyWords = "";
                            searchResultTabCode = "default";
                            associateSearch = true;
                            hotAssociateWords = true;
                            saveHistoryFlag = false;
                            keywordsType = "hot";
                            String keyWord = (String) obj;
                            keyWords = keyWord;
                            if (!TextUtils.isEmpty(keyWord)) {
                                // 历史记录项格式为 "关键字&是否联想"
                                String[] parts = keyWord.split("&");
                                if (parts.length > 1) {
                                    keyWords = parts[0];
                                    saveHistoryFlag = true;
                                    keywordsType = "history";
                                    if (TextUtils.equals("false", parts[1])) {
                                        associateSearch = false;
                                        hotAssociateWords = false;
                                    }
                                }
                            }
                            // The suggestion word comes from the hot view's own state, not from
                            // the clicked text.
                            associateWords = allHotViewManager.getAssociateWords();
                            keyBoardViewManager.setHotTextInfo(keyWords, false);
                            associateWordViewManager.setKeyWords(keyWords);
                            resultViewManager.setIsSaveSearchHistory(saveHistoryFlag);
                            resultViewManager.setSearchParams(associateSearch, associateWords, keyWords, keywordsType, true, false);
                            allHotViewManager.showFullScreen(false);
                            focusViewMode = 18;
                            applyRightViewMode(9);
                            // Snaps (0 ms) from the hot-list offset to the suggestion offset.
                            // focusViewMode is set to 18 and the mode to 9 first, so the end
                            // handler sees the new modes.
                            animateContent(-slideTranslationX,
                                    -SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                            // When hot words act as suggestions, the list is filled locally. Focus
                            // is posted so it runs after the current handling finishes. Otherwise
                            // suggestions are fetched from the server for the keyword.
                            if (hotAssociateWords) {
                                associateWordViewManager.setAssociateWordsData(associateSearch, associateWords, false);
                                managerLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        associateWordViewManager.setFocus();
                                    }
                                });
                            } else {
                                associateWordViewManager.setAssociateWords(associateSearch, associateWords);
                                requestAssociateWords(keyWords);
                            }
                            requestSearchResult(keyWords);
                        }
                    } else if (257 == eventId) {
                        // Records the history key and hands it to the result manager. onSaveBundle
                        // also keeps it.
                        if (obj instanceof String) {
                            searchHistoryKey = (String) obj;
                            resultViewManager.setSearchHistoryKey(searchHistoryKey);
                        }
                    } else if (1536 == eventId) {
                        keyBoardViewManager.setFocusByLeft();
                        focusViewMode = 16;
                        allHotViewManager.showFullScreen(false);
                        applyRightViewMode(7);
                        animateContent(-slideTranslationX, 0, KeyEvent.KEYCODE_DPAD_LEFT, 400L);
                    } else if (1792 == eventId) {
                        focusViewMode = 16;
                        allHotViewManager.showFullScreen(false);
                        applyRightViewMode(7);
                        animateContent(-slideTranslationX, 0, KeyEvent.KEYCODE_BACK, 400L);
                    } else if (512 == eventId) { //热门无数据
                        // The hot list reported no data. If it had focus, it is cleared and slid
                        // back. rightViewMode is set directly here, not through
                        // applyRightViewMode, so panel visibility is left unchanged. The error
                        // view then uses obj as its title when obj is a String, and the default
                        // hot title otherwise.
                        if (17 == focusViewMode) {
                            focusViewMode = 16;
                            allHotViewManager.showFullScreen(false);
                            allHotViewManager.clear();
                            rightViewMode = 7;
                            keyBoardViewManager.setRightViewMode(rightViewMode);
                            animateContent(-slideTranslationX, 0, KeyEvent.KEYCODE_BACK, 400L);
                        }
                        keyBoardViewManager.setRightHasData(false);
                        String defText = ResManager.getInstance().getString(R.string.search_hot_normal_title);
                        String errorTitle = obj instanceof String ? (String) obj : defText;
                        SearchViewUtil.applyLeftMarginAndShowError(emptyLayout, errorView, focusViewMode, rightViewMode, true, errorTitle);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else if (258 == eventId && obj instanceof Integer) {
                        // The hot view reports its own slide distance, which every later hot-list
                        // slide uses.
                        slideTranslationX = (Integer) obj;
                    }
                    break;
                case SEARCH_ASSOCIATE_WORD_VIEW_MANAGER_ID:
                    // Event 1 runs a plain "pinyin" search for realSearchKeyWords. Event 2 turns
                    // suggestion search on with the list's current word. requestSearchResult then
                    // sends associateWords instead of the keyword it is given.
                    if (1 == eventId) {  //联想词view onclick事件
                        searchResultRequestIndex = 1;
                        searchResultTabCode = "default";
                        associateSearch = false;
                        associateWords = "";
                        keywordsType = "pinyin";
                        resultViewManager.setSearchParams(associateSearch, associateWords, keyWords, keywordsType, true, true);
                        requestSearchResult(realSearchKeyWords);
                    } else if (2 == eventId) {
                        searchResultRequestIndex = 1;
                        searchResultTabCode = "default";
                        associateSearch = true;
                        associateWords = associateWordViewManager.getAssociateWords();
                        keywordsType = "recommend";
                        resultViewManager.setSearchParams(associateSearch, associateWords, keyWords, keywordsType, true, true);
                        requestSearchResult(keyWords);
                    } else if (768 == eventId) {
                        applyRightViewMode(8);
                    } else if (1024 == eventId) { //焦点从联想词右移到搜索结果
                        // Ignored while a slide is running or when no results are showing.
                        // Otherwise focus moves to the results. The content slides from the
                        // suggestion offset to the sum of the suggestion-view and suggestion
                        // offsets, which puts the results at the left edge.
                        if (animating) {
                            return;
                        }
                        if (!resultViewManager.searchResultViewIsShow()) {
                            return;
                        }

                        focusViewMode = 19;
                        resultViewManager.setFocus(66);
                        applyRightViewMode(9);
                        animateContent(-SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X,
                                -SearchDataModel.SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X - SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 400L);

                        resultViewManager.showFullScreen(true);
                        // The statistic uses the selected suggestion word, or falls back to
                        // keyWords when that word is empty.
                        String keyWord = associateWordViewManager.getAssociateWords();
                        if (TextUtils.isEmpty(keyWord)) {
                            keyWord = keyWords;
                        }
                        SearchStatistics.sendSearchRight("match_to_result", realSearchKeyWords, keyWord, resultViewManager.getResultAlg(), resultViewManager.getResultBiz());
                    } else if (1280 == eventId) {  //联想词界面左边键事件
                        // This branch and the next both slide from the suggestion offset back to 0
                        // and keep mode 8. They differ only in which keyboard focus call runs and
                        // in the key code handed to the end handler.
                        if (animating) {
                            return;
                        }
                        keyBoardViewManager.setFocusByLeft();
                        focusViewMode = 16;
                        applyRightViewMode(8);
                        animateContent(-SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, 0, KeyEvent.KEYCODE_DPAD_LEFT, 400L);
                    } else if (1536 == eventId) {
                        if (animating) {
                            return;
                        }
                        keyBoardViewManager.setFocusByBack();
                        focusViewMode = 16;
                        applyRightViewMode(8);
                        animateContent(-SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, 0, KeyEvent.KEYCODE_BACK, 400L);
                    } else if (3 == eventId && obj instanceof String) {
                        // Stores the keyword the suggestion list was built for. A restore with
                        // both keywords re-requests suggestions with this value.
                        associateListKeyWords = (String) obj;
                    }
                    break;
                case SEARCH_RESULT_VIEW_MANAGER_ID:
                    // Switching tabs restarts paging at 1. A non-String obj keeps the old tab but
                    // still reloads page 1 for realSearchKeyWords.
                    if (256 == eventId) { //切换搜索结果页签
                        if (obj instanceof String) {
                            searchResultTabCode = (String) obj;
                        }
                        searchResultRequestIndex = 1;
                        requestSearchResult(realSearchKeyWords);
                    } else if (257 == eventId) { //请求下一页
                        // Loads the next page for the same real keyword. The current page index is
                        // what processFeedback later hands to resultViewManager.setData.
                        searchResultRequestIndex++;
                        requestSearchResult(realSearchKeyWords);
                    } else if (259 == eventId) {
                        // Events 259 and 258 both let the result view set the page index, clamped
                        // to at least 1. For example, 0 or -3 becomes 1.
                        if (obj instanceof Integer) {
                            searchResultRequestIndex = (Integer) obj;
                            if (searchResultRequestIndex <= 0) {
                                searchResultRequestIndex = 1;
                            }
                        }
                    } else if (258 == eventId) {
                        if (obj instanceof Integer) {
                            searchResultRequestIndex = (Integer) obj;
                            if (searchResultRequestIndex <= 0) {
                                searchResultRequestIndex = 1;
                            }
                        }
                    } else if (512 == eventId || 513 == eventId || 514 == eventId) { //焦点从搜索结果返回联想词
                        // Reverses the slide done when focus moved to the results: from the
                        // combined offset back to the suggestion offset. It is ignored while a
                        // slide is running.
                        if (animating) {
                            return;
                        }
                        focusViewMode = 18;
                        applyRightViewMode(9);
                        animateContent(-SearchDataModel.SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X - SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X,
                                -SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_LEFT, 400L);
                        resultViewManager.showFullScreen(false);
                        associateWordViewManager.setFocus();
                    } else if (260 == eventId) {
                        // Result error. If the result view is not showing, focus on the results
                        // snaps back to the suggestions (0 ms) with mode 8. Keyboard focus selects
                        // mode 8 and suggestion focus selects mode 9. The error view is shown in
                        // every case.
                        String defText = ResManager.getInstance().getString(R.string.search_result_normal_title);
                        String errorTitle = obj instanceof String ? (String) obj : defText;

                        if (!resultViewManager.searchResultViewIsShow()) {
                            if (19 == focusViewMode) {
                                focusViewMode = 18;
                                applyRightViewMode(8);
                                animateContent(-SearchDataModel.SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X - SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X,
                                        -SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_LEFT, 0L);
                                resultViewManager.showFullScreen(false);
                                associateWordViewManager.setFocus();
                            } else if (16 == focusViewMode) {
                                applyRightViewMode(8);
                            } else if (18 == focusViewMode) {
                                applyRightViewMode(9);
                            }
                        }

                        SearchViewUtil.applyLeftMarginAndShowError(emptyLayout, errorView, focusViewMode, rightViewMode, true, errorTitle);
                        emptyLayout.setVisibility(View.VISIBLE);

                    } else if (261 == eventId) {
                        // Same as the previous branch, except focus is never moved, and the error
                        // view appears only when the result view is not showing.
                        String defText = ResManager.getInstance().getString(R.string.search_result_normal_title);
                        String errorTitle = obj instanceof String ? (String) obj : defText;

                        if (!resultViewManager.searchResultViewIsShow()) {
                            if (16 == focusViewMode) {
                                applyRightViewMode(8);
                            } else if (18 == focusViewMode) {
                                applyRightViewMode(9);
                            }

                            SearchViewUtil.applyLeftMarginAndShowError(emptyLayout, errorView, focusViewMode, rightViewMode, true, errorTitle);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (262 == eventId && obj instanceof String) {
                        // The result manager reports the real search term. Later tab and page
                        // requests send this value instead of keyWords.
                        realSearchKeyWords = (String) obj;
                    }
                    break;
            }

        }
    };

    /**
     * 控制请求反馈回来的回调
     */
    public final EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int event, String desc, boolean success, T obj) {
            // Only successful replies are handled. Events 2, 3 and 4 match the hot, suggestion and
            // result requests.
            if (success) {
                if (2 == event) { //热搜词数据
                    // The loading view is hidden before the check, so it is hidden even when the
                    // reply is dropped. A hot reply that arrives after text was typed is ignored
                    // and cannot replace the suggestion panel.
                    loadingLayout.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(keyWords)) {
                        return;
                    }
                    applyRightViewMode(7);
                    keyBoardViewManager.setRightHasData(true);
                    allHotViewManager.setData(obj);

                    if (obj instanceof SearchKeywordResult) {
                        SearchKeywordResult hotResult = (SearchKeywordResult) obj;
                        // The hot reply's suggestion becomes the keyboard tip. Any other reply
                        // type clears the tip with null.
                        keyBoardViewManager.setSearchTipData(hotResult.suggestion);
                    } else {
                        keyBoardViewManager.setSearchTipData(null);
                    }
                } else if (3 == event) { //联想词数据
                    //已经切换其他搜索词或者无效的联想结果
                    if (TextUtils.isEmpty(keyWords)) {
                        return;
                    }
                    // The suggestion list takes focus again only when focus already belongs to it
                    // (mode 18). The call is posted so it runs after setData has filled the list.
                    associateWordViewManager.setData(obj);
                    keyBoardViewManager.setRightHasData(true);
                    if (18 == focusViewMode) {
                        managerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                associateWordViewManager.setFocus();
                            }
                        });
                    }
                } else if (4 == event) { //搜索结果数据
                    loadingLayout.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(keyWords)) {
                        return;
                    }

                    // obj is not passed on here. The result manager receives the current page
                    // index and both keywords.
                    resultViewManager.setData(searchResultRequestIndex, keyWords, realSearchKeyWords);
                }
            }
        }
    };

    @Override
    public void addViewManager(PageBase... viewManagers) {
        // Children are taken by position: keyboard, hot, suggestion, result. A different order
        // fails with ClassCastException, and fewer than four fails with
        // ArrayIndexOutOfBoundsException. Assigning ids and registering the single eventListener
        // lets handleViewManager tell the senders apart.
        super.addViewManager(viewManagers);
        keyBoardViewManager = (SearchKeyBoardViewManager) viewManagers[0];
        allHotViewManager = (SearchAllHotViewManager) viewManagers[1];
        associateWordViewManager = (SearchAssociateWordViewManager) viewManagers[2];
        resultViewManager = (SearchResultViewManager) viewManagers[3];

        //设置唯一标识
        keyBoardViewManager.setViewManagerId(KEYBOARD_VIEW_MANAGER_ID);
        allHotViewManager.setViewManagerId(SEARCH_ALL_HOT_VIEW_MANAGER_ID);
        associateWordViewManager.setViewManagerId(SEARCH_ASSOCIATE_WORD_VIEW_MANAGER_ID);
        resultViewManager.setViewManagerId(SEARCH_RESULT_VIEW_MANAGER_ID);

        //注册监听器
        keyBoardViewManager.registerEventListener(eventListener);
        allHotViewManager.registerEventListener(eventListener);
        associateWordViewManager.registerEventListener(eventListener);
        resultViewManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity activity) {
        //绑定view
        managerLayout = (FocusManagerLayout) activity.findViewById(R.id.search_manager_layout);
        // Turns off automatic first-focus search on the root layout. Focus is set explicitly by
        // the children and the handlers. The error view gets its default keyword content and tip.
        managerLayout.setFindFirstFocusEnable(false);
        contentLayout = (FocusRelativeLayout) managerLayout.findViewById(R.id.search_content_layout);
        loadingLayout = (FocusRelativeLayout) managerLayout.findViewById(R.id.search_pagemanager_loading);
        emptyLayout = (FocusRelativeLayout) managerLayout.findViewById(R.id.search_pagemanager_empty_layoutview);
        errorView = (CommonErrorView) managerLayout.findViewById(R.id.search_pagemanager_empty_commonerror_view);
        errorView.setData(1, ResManager.getInstance().getString(R.string.search_result_normal_keyword_content), ResManager.getInstance().getString(R.string.search_result_normal_keyword_tip));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key-down event is offered to the child that has focus, in a fixed order: keyboard,
        // hot, suggestion, result. The first child that consumes it stops the chain. Key-ups and
        // unconsumed events go to the base class. The null checks cover keys that arrive before
        // addViewManager.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyBoardViewManager != null && keyBoardViewManager.hasFocus()) {
                if (keyBoardViewManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }

            if (allHotViewManager != null && allHotViewManager.hasFocus()) {
                if (allHotViewManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }

            if (associateWordViewManager != null && associateWordViewManager.hasFocus()) {
                if (associateWordViewManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }

            if (resultViewManager != null && resultViewManager.hasFocus()) {
                if (resultViewManager.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化UI数据，包括拉起搜索时或者从其他地方回填搜索
     */
    @Override
    public void initViews() {
        // Reads the route's query parameters. contentType falls back to "launcher" when empty, but
        // the static routeContentType keeps the raw value, which may be null, and passes it to the
        // hot and result managers. When there is no route URI, routeContentType keeps whatever an
        // earlier page set.
        String keySearch = "";
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (null != uri) {
            routeContentType = uri.getQueryParameter("contentType");
            contentType = routeContentType;

            if (TextUtils.isEmpty(contentType)) {
                contentType = "launcher";
            }
            treeSite = uri.getQueryParameter("treeSite");
            keySearch = uri.getQueryParameter("keyword");
        }

        allHotViewManager.setRouterChannelType(routeContentType);
        resultViewManager.setPageData(routeContentType, treeSite);

        SearchViewUtil.logPublish(LOG_TAG, "initViews mIsResume = " + resumed);

        // Fresh open: the route keyword is passed to the keyboard manager, modes start at 6 and
        // 16, the entrance statistic is sent, and hot words are requested.
        if (!resumed) {
            if (!TextUtils.isEmpty(keySearch)) {
                keyBoardViewManager.setRouteSearchKeyword(keySearch);
            }
            rightViewMode = 6;
            focusViewMode = 16;
            keyBoardViewManager.setViewVisibility(true);

            SearchStatistics.sendPageEntranceClick(routeContentType, treeSite);
            loadHotData();
        } else {
            SearchViewUtil.logPublish(LOG_TAG, "initViews isResume true mCurRightViewMode = " + rightViewMode + ", mCurFocusViewMode = " + focusViewMode);
            // Restoring into hot mode: the loading view is shown, hot words are requested again,
            // and the hot list is snapped open if it had focus. The early return skips the keyword
            // restore below but still sets the keyboard data.
            if (7 == rightViewMode && (17 == focusViewMode || 16 == focusViewMode)) {
                emptyLayout.setVisibility(View.INVISIBLE);
                SearchViewUtil.applyLeftMargin(loadingLayout, focusViewMode, rightViewMode);
                loadingLayout.setVisibility(View.VISIBLE);

                applyRightViewMode(7);
                keyBoardViewManager.setViewVisibility(true);
                resultViewManager.showFullScreen(false);
                loadHotData();
                if (17 == focusViewMode) {
                    allHotViewManager.showFullScreen(true);
                    animateContent(0, -slideTranslationX, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                }

                keyBoardViewManager.setData(contentType);
                return;
            }

            SearchViewUtil.logPublish(LOG_TAG, "initViews isResume true mRealSearchKeyWords = " + realSearchKeyWords + ", mKeyWords = " + keyWords + ", mSearchHotIsAssociateWords = " + hotAssociateWords + ", mSearchAssociateWords = " + associateWords + ", mIsAssociateSearch = " + associateSearch);
            // Restoring with both keywords re-requests suggestions for associateListKeyWords and
            // results for realSearchKeyWords. Here setSearchParams gets false as its fifth
            // argument, while every other call passes true. The last step snaps the content to the
            // offset that matches the saved focus.
            if (!TextUtils.isEmpty(realSearchKeyWords) && !TextUtils.isEmpty(keyWords)) {
                applyRightViewMode(rightViewMode);
                keyBoardViewManager.setHotTextInfo(keyWords, !hotAssociateWords);
                associateWordViewManager.setKeyWords(keyWords);
                associateWordViewManager.setRealListKeyWords(associateListKeyWords);
                if (19 == focusViewMode) {
                    resultViewManager.showFullScreen(true);
                }

                resultViewManager.setSearchHistoryKey(searchHistoryKey);
                resultViewManager.setIsSaveSearchHistory(saveHistoryFlag);
                resultViewManager.setSearchParams(associateSearch, associateWords, keyWords, keywordsType, false, false);
                resultViewManager.setSearchTabCode(searchResultTabCode);
                if (hotAssociateWords) {
                    associateWordViewManager.setAssociateWordsData(associateSearch, associateWords, true);
                } else {
                    associateWordViewManager.setAssociateWords(associateSearch, associateWords);
                    requestAssociateWords(associateListKeyWords);
                }
                requestSearchResult(realSearchKeyWords);

                if (19 == focusViewMode) {
                    animateContent(0, -SearchDataModel.SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X - SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                } else if (18 == focusViewMode) {
                    animateContent(0, -SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                }
            } else {
                // Otherwise both requests use keyWords. The loading view is shown first, and
                // hot-word suggestions also restore their focus through setResumeFocus.
                applyRightViewMode(rightViewMode);
                emptyLayout.setVisibility(View.INVISIBLE);
                SearchViewUtil.applyLeftMargin(loadingLayout, focusViewMode, rightViewMode);
                loadingLayout.setVisibility(View.VISIBLE);

                keyBoardViewManager.setHotTextInfo(keyWords, false);
                associateWordViewManager.setKeyWords(keyWords);
                if (19 == focusViewMode) {
                    resultViewManager.showFullScreen(true);
                }

                resultViewManager.setSearchHistoryKey(searchHistoryKey);
                resultViewManager.setIsSaveSearchHistory(saveHistoryFlag);
                resultViewManager.setSearchParams(associateSearch, associateWords, keyWords, keywordsType, true, false);
                resultViewManager.setSearchTabCode(searchResultTabCode);
                if (hotAssociateWords) {
                    associateWordViewManager.setAssociateWordsData(associateSearch, associateWords, true);
                    associateWordViewManager.setResumeFocus();
                } else {
                    associateWordViewManager.setAssociateWords(associateSearch, associateWords);
                    requestAssociateWords(keyWords);
                }
                requestSearchResult(keyWords);

                if (19 == focusViewMode) {
                    animateContent(0, -SearchDataModel.SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X - SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                } else if (18 == focusViewMode) {
                    animateContent(0, -SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X, KeyEvent.KEYCODE_DPAD_RIGHT, 0L);
                }
            }
        }
        // The content type is handed to the keyboard on both the fresh and the restore paths.
        keyBoardViewManager.setData(contentType);
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, removes the in-memory "key_play_index" entry.
        super.onDestroy();
        AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");
    }

    @Override
    public <E> void onRevertBundle(E bundle) {
        // Sets resumed so the next initViews takes the restore path, which means this must run
        // before initViews. For a missing key, Bundle returns null for strings, 0 for ints and
        // false for booleans. A missing page index is therefore 0, and missing modes match no
        // branch. The keys and the child split by rightViewMode must stay in step with
        // onSaveBundle.
        super.onRevertBundle(bundle);
        if (bundle instanceof Bundle) {
            resumed = true;
            Bundle revertBundle = (Bundle) bundle;
            associateWords = revertBundle.getString("search_page_associate_words");
            associateSearch = revertBundle.getBoolean("search_page_is_associate_search");
            keyWords = revertBundle.getString("search_page_key_words");
            keywordsType = revertBundle.getString("search_page_keywords_type");
            realSearchKeyWords = revertBundle.getString("search_page_real_search_key_words");
            associateListKeyWords = revertBundle.getString("search_page_associate_list_key_words");
            searchResultTabCode = revertBundle.getString("search_page_search_result_tab_code");
            searchHistoryKey = revertBundle.getString("search_page_search_history_key");
            searchResultRequestIndex = revertBundle.getInt("search_page_search_result_request_index");
            rightViewMode = revertBundle.getInt("search_page_right_view_mode");
            focusViewMode = revertBundle.getInt("search_page_focus_view_mode");
            hotAssociateWords = revertBundle.getBoolean("search_page_hot_is_associate_words");
            saveHistoryFlag = revertBundle.getBoolean("search_page_search_save_history_flag");

            keyBoardViewManager.onRevertBundle(bundle);
            if (7 == rightViewMode) {
                allHotViewManager.onRevertBundle(bundle);
            } else {
                associateWordViewManager.onRevertBundle(bundle);
                resultViewManager.onRevertBundle(bundle);
            }
        }
    }

    @Override
    public <E> void onSaveBundle(E bundle) {
        // Mirrors onRevertBundle key by key. In hot mode only the hot child saves; otherwise the
        // suggestion and result children save. The keyboard always saves.
        super.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            Bundle saveBundle = (Bundle) bundle;
            saveBundle.putString("search_page_associate_words", associateWords);
            saveBundle.putBoolean("search_page_is_associate_search", associateSearch);
            saveBundle.putString("search_page_key_words", keyWords);
            saveBundle.putString("search_page_keywords_type", keywordsType);
            saveBundle.putString("search_page_real_search_key_words", realSearchKeyWords);
            saveBundle.putString("search_page_associate_list_key_words", associateListKeyWords);
            saveBundle.putString("search_page_search_result_tab_code", searchResultTabCode);
            saveBundle.putString("search_page_search_history_key", searchHistoryKey);
            saveBundle.putInt("search_page_search_result_request_index", searchResultRequestIndex);
            saveBundle.putInt("search_page_right_view_mode", rightViewMode);
            saveBundle.putInt("search_page_focus_view_mode", focusViewMode);
            saveBundle.putBoolean("search_page_hot_is_associate_words", hotAssociateWords);
            saveBundle.putBoolean("search_page_search_save_history_flag", saveHistoryFlag);

            keyBoardViewManager.onSaveBundle(bundle);
            if (7 == rightViewMode) {
                allHotViewManager.onSaveBundle(bundle);
            } else {
                associateWordViewManager.onSaveBundle(bundle);
                resultViewManager.onSaveBundle(bundle);
            }
        }
    }

    @Override
    public void onStop() {
        // Each child is stopped if it exists. animating is reset so that the handlers which check
        // it are not left blocked.
        super.onStop();
        if (associateWordViewManager != null) {
            associateWordViewManager.onStop();
        }
        if (resultViewManager != null) {
            resultViewManager.onStop();
        }

        if (keyBoardViewManager != null) {
            keyBoardViewManager.onStop();
        }

        if (allHotViewManager != null) {
            allHotViewManager.onStop();
        }

        animating = false;
    }

    /**
     * 请求搜索结果
     *
     * @param keyWord 搜索关键字
     */
    private void requestSearchResult(String keyWord) {
        // Hides the empty view and shows the loading view placed for the current modes. A
        // suggestion search sends associateWords and ignores keyWord. A plain search sends
        // keyWord. Both also send the tab, the page index and the inherited pageToken.
        emptyLayout.setVisibility(View.INVISIBLE);
        SearchViewUtil.applyLeftMargin(loadingLayout, focusViewMode, rightViewMode);
        loadingLayout.setVisibility(View.VISIBLE);

        if (associateSearch) {
            SearchHttpRequests.requestSearchAssociateResult(associateWords, contentType, searchResultTabCode, searchResultRequestIndex, pageToken, feedbackListener);
        } else {
            SearchHttpRequests.requestSearchResult(keyWord, contentType, searchResultTabCode, searchResultRequestIndex, pageToken, feedbackListener);
        }
    }

    /**
     * 请求热搜词
     */
    private void loadHotData() {
        // The reply arrives in processFeedback as event 2.
        SearchHttpRequests.requestHotSearch(contentType, pageToken, feedbackListener);
    }

    /**
     * 请求联想词
     */
    private void requestAssociateWords(String associateListKeyWords) {
        // The parameter shadows the field of the same name. The reply arrives in processFeedback
        // as event 3.
        SearchHttpRequests.requestSearchAssociate(associateListKeyWords, contentType, pageToken, feedbackListener);
    }

    /**
     * 根据相应的显示模式，显示相应的view
     *
     * @param mode 右侧视图模式
     */
    private void applyRightViewMode(int mode) {
        // The empty view is hidden only while the result view is showing. Mode 7 shows the
        // keyboard and the hot list. Modes 8 and 9 set the same visibility and also clear the hot
        // list. Any other mode, such as 6, changes no visibility but is still recorded and passed
        // to the keyboard.
        if (resultViewManager.searchResultViewIsShow()) {
            emptyLayout.setVisibility(View.INVISIBLE);
        }

        switch (mode) {
            case 7:
                keyBoardViewManager.setViewVisibility(true);
                allHotViewManager.setViewVisibility(true);

                resultViewManager.setViewVisibility(false);
                associateWordViewManager.setViewVisibility(false);
                break;
            case 8:
            case 9:
                allHotViewManager.setViewVisibility(false);
                allHotViewManager.clear();

                associateWordViewManager.setViewVisibility(true);
                resultViewManager.setViewVisibility(true);
                keyBoardViewManager.setViewVisibility(true);
                break;
            default:
                break;
        }
        rightViewMode = mode;
        keyBoardViewManager.setRightViewMode(mode);
    }

    /**
     * 移动布局动画
     *
     * @param animFrom 动画开始位置
     * @param animTo   动画结束位置
     * @param dPadKey  控制方向
     * @param duratoin 动画时长
     */
    private void animateContent(int animFrom, int animTo, final int dPadKey, long duratoin) {
        // Does nothing when contentLayout is null, in which case animating stays false. animating
        // is set just before start and cleared in onAnimationEnd, which Android also calls on
        // cancel. A duration of 0 makes the slide a snap.
        if (contentLayout != null) {
            final ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentLayout, "translationX", animFrom, animTo);
            animatorX.setDuration(duratoin);
            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a back slide to the keyboard, focus is restored there, and in hot mode
                    // the keyboard is shown again. When the hot list is full-screen, the keyboard
                    // is hidden instead.
                    if (16 == focusViewMode) {
                        if (KeyEvent.KEYCODE_BACK == dPadKey) {
                            keyBoardViewManager.setFocusByBack();
                        }

                        if (7 == rightViewMode) {
                            keyBoardViewManager.setViewVisibility(true);
                        }
                    }

                    if (17 == focusViewMode && 7 == rightViewMode) {
                        keyBoardViewManager.setViewVisibility(false);
                    }

                    // A visible error view is re-placed for the new modes. It passes false and an
                    // empty title, so its existing text stays unchanged.
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        SearchViewUtil.applyLeftMarginAndShowError(emptyLayout, errorView, focusViewMode, rightViewMode, false, "");
                    }
                    animating = false;
                }
            });
            animating = true;
            animatorX.start();
        }
    }
}
