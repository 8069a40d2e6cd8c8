/*
 * Manages the search page's hot-word panel. setData turns a keyword result into display rows
 * through buildRecommendContents, shifts the view sideways to fit the first row's frame, and hands
 * the rows to SearchAllHotView. Clicks, left and back keys, and empty results are reported to the
 * page through eventListener, using the EVENT_ codes below. A history row, when present, is moved
 * to the end and is shown only if keywords are stored under its link value; the clear button
 * deletes those keywords and rebuilds from the cached result. Saved focus state comes back through
 * onRevertBundle and is applied by the next setData, so the view must be bound before data
 * arrives.
 */
package com.app.basic.search.search.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.SearchAllHotView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.analytics.StatisticSdkHelper;
import app.core.AppBootstrap;
import app.poster.factory.PosterFactory;
import app.context2.ResManager;
import app.search.stat.SearchStatistics;
import app.search.util.SearchViewUtil;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAllHotViewManager extends BasicTokenViewManager {

    public static final String TAG = "SearchAllHotViewManager";

    //用户点击热词
    public final static int EVENT_SEARCH_ITEM_SEARCH_CLICK = 256;
    //搜索历史key
    public final static int EVENT_SEARCH_HISTORY_KEY = 257;
    //热词界面向右平移的距离
    public final static int EVENT_SEARCH_HOT_TRANSLATE_X = 258;
    //热词界面没有数据
    public final static int EVENT_SEARCH_HOT_NO_DATA = 512;
    //热词界面按左键
    public final static int EVENT_SEARCH_HOT_LEFT_KEY = 1536;
    //热词界面按返回键
    public final static int EVENT_SEARCH_HOT_BACK_KEY = 1792;

    /**
     * Focus and scroll state read from the view on save and replayed on the next data load after a
     * restore.
     */
    private ResumeData resumeData;
    public static final String RESUME_DATA_KEY = "search_hot_resume_data";
    /**
     * Last result passed to setData, kept so the clear button can rebuild the rows without new
     * data.
     */
    private SearchDataModel.SearchKeywordResult searchHotData;
    private SearchAllHotView hotView;
    private FocusManagerLayout focusManagerLayout;
    /**
     * Read by the clear-button path to decide whether to scroll back to the first row after
     * rebuilding.
     */
    private boolean fullScreen = false;
    /**
     * Title of the last clicked card whose linkType is 105, or empty after any other card click;
     * exposed through getAssociateWords.
     */
    private String associateWords;
    /**
     * Storage key for saved keywords, taken from the first element of the history row; reset at
     * the start of each setData and left empty when the result has no history row.
     */
    private String hotLinkValue;
    /**
     * Sent as the first argument of each card click statistic.
     */
    private String routerChannelType;

    /**
     * Set by onRevertBundle and consumed by the next setData that has rows to show, so a restore
     * is applied once and only after the view holds data.
     */
    private boolean pendingResume;
    /**
     * True when the saved focus mode was 17; passed on to handleOnResume.
     */
    private boolean isFocusViewGrid;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        hotView = (SearchAllHotView) view;
        hotView.setSearchContentListener(searchContentListener);
    }

    private final SearchDataModel.SearchContentListener searchContentListener = new SearchDataModel.SearchContentListener() {
        @Override
        public void onFocusChanged(View view, boolean hasFocus, CardInfo cardInfo) {

        }

        @Override
        public void onSearchContentEvent(int eventId, Object obj) {

        }

        @Override
        public void onClick(View view, CardInfo cardInfo) {
            // The clear button deletes the stored keywords, then setData rebuilds from the cached
            // result; hasStoredKeywords now fails, so the history row drops out.
            if (view != null && R.id.search_history_clear_btn == view.getId()) {
                if (!TextUtils.isEmpty(hotLinkValue)) {
                    AppBootstrap.getStorageManager().deleteSharedPreferenceData(hotLinkValue, 2);
                    setData(searchHotData);
                    if (fullScreen) {
                        // Posted so the scroll runs after the view has taken the rebuilt rows.
                        hotView.post(new Runnable() {
                            @Override
                            public void run() {
                                hotView.scrollToFirst(focusManagerLayout, 0, true);
                            }
                        });
                    }
                }
                // The clear click ends here, with no statistics and no search event.
                return;
            }

            // Statistics only; any exception is logged so it cannot stop the search event below.
            try {
                String linkValue = "";
                String linkType = "everyone_search";
                if (105 == cardInfo.linkType) {
                    linkType = "match_word";
                }

                // An empty linkValue reports a result click and sends an empty value. A linkValue
                // containing an ampersand, e.g. "a&b" splitting into two parts, counts as history
                // and reports the title. Otherwise the linkValue is reported, unless linkType is
                // 105, which leaves it empty.
                if (TextUtils.isEmpty(cardInfo.linkValue)) {
                    StatisticSdkHelper.uploadSearchResultClick("", "hot", cardInfo.linkValue, cardInfo.title);
                } else if (cardInfo.linkValue.split("&").length > 1) {
                    linkValue = cardInfo.title;
                    linkType = "history";
                } else if (105 != cardInfo.linkType) {
                    linkValue = cardInfo.linkValue;
                }

                SearchStatistics.sendPageLocationClick(routerChannelType, String.valueOf(cardInfo.linkType),
                        linkValue, String.valueOf(cardInfo.locationIndex), linkType, cardInfo.title, cardInfo.elementCode, String.valueOf(cardInfo.rowPosition));
            } catch (Exception ex) {
                SearchViewUtil.logPublish(TAG, "Search hot click bi exception = " + ex);
            }

            // Only linkType 105 cards start a search, passing the card's linkValue to the
            // listener.
            if (cardInfo != null && 105 == cardInfo.linkType) {
                associateWords = cardInfo.title;
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_ITEM_SEARCH_CLICK, cardInfo.linkValue);
                }
            } else {
                associateWords = "";
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        clear();
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);
        if (data instanceof Bundle) {
            pendingResume = true;
            Bundle bundle = (Bundle) data;
            resumeData = (ResumeData) bundle.getSerializable(RESUME_DATA_KEY);
            isFocusViewGrid = (17 == bundle.getInt("search_page_focus_view_mode"));
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            int focusMode = bundle.getInt("search_page_focus_view_mode");
            if (hotView != null) {
                // With no bound view, the previously restored resumeData is written back
                // unchanged.
                resumeData = hotView.getSearchHotResumeData(17 == focusMode);
            }
            bundle.putSerializable(RESUME_DATA_KEY, resumeData);
        }
    }

    @Override
    public <T> void setData(T data) {
        // Cleared so that buildRecommendContents sets it only when this result has a history row.
        hotLinkValue = "";
        // Anything other than a keyword result, including null, hides the panel and reports the
        // default title.
        if (!(data instanceof SearchDataModel.SearchKeywordResult)) {
            setViewVisibility(false);
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_NO_DATA, ResManager.getInstance().getString(R.string.search_hot_normal_title));
            }
            return;
        }

        searchHotData = (SearchDataModel.SearchKeywordResult) data;
        if (null != searchHotData.tableInfo && !CollectionUtil.isEmpty(searchHotData.tableInfo.tables)) {
            // This call fills hotLinkValue, so the history key event below must come after it; the
            // event carries an empty string when no history row was found.
            List<RecommendContentInfo> recommendContentInfos = buildRecommendContents(searchHotData.tableInfo);
            if (eventListener != null) {
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HISTORY_KEY, hotLinkValue);
            }

            // Also reached when the only row was a history row whose stored keywords are gone.
            if (CollectionUtil.isEmpty(recommendContentInfos)) {
                setViewVisibility(false);
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_NO_DATA, ResManager.getInstance().getString(R.string.search_hot_normal_title));
                }
                return;
            } else {
                RecommendContentInfo contentInfo = recommendContentInfos.get(0);
                if (contentInfo != null) {
                    FrameInfo frameInfo = contentInfo.frameInfo;
                    // Only the first row's frame decides the shift. For example, a 1600-wide frame
                    // leaves 320 design units, which are converted to screen pixels, halved and
                    // subtracted from the default padding; a zero result leaves the layout
                    // untouched.
                    if (frameInfo != null && frameInfo.w > 0) {
                        // center the content frame within a 1920-wide screen
                        int translateX = SearchDataModel.SEARCH_DEFAULT_PADDING - DimensionUtil.designToScreen(1920 - frameInfo.w) / 2;
                        if (translateX != 0) {
                            // The same sum of shift and keyboard-side translation becomes the left
                            // margin and is reported with EVENT_SEARCH_HOT_TRANSLATE_X.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotView.getLayoutParams();
                            params.leftMargin = translateX + SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_HOT_TRANSLATION_X;
                            hotView.setLayoutParams(params);
                            if (eventListener != null) {
                                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_TRANSLATE_X, translateX + SearchDataModel.SEARCH_KEYBOARD_VIEW_RIGHT_HOT_TRANSLATION_X);
                            }
                        }
                    }
                }
            }
            setViewVisibility(true);
            hotView.setData(recommendContentInfos);

            // The resume is replayed only after the view has been given its rows.
            if (pendingResume) {
                pendingResume = false;
                hotView.handleOnResume(focusManagerLayout, resumeData, isFocusViewGrid);
            }
        } else {
            // With no tables, the reported title is the result's keyword, or the default title
            // when that is empty.
            setViewVisibility(false);
            if (eventListener != null) {
                String keyWorld = TextUtils.isEmpty(searchHotData.keyword) ?
                        ResManager.getInstance().getString(R.string.search_hot_normal_title) : searchHotData.keyword;
                eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_NO_DATA, keyWorld);
            }
        }
    }

    public void setRouterChannelType(String routerChannelType) {
        SearchViewUtil.logPublish(TAG, "setRouterChannelType routerChannelType = " + routerChannelType);
        this.routerChannelType = routerChannelType;
    }

    public String getAssociateWords() {
        return associateWords;
    }

    /**
     * The view is told on every call, even when the flag is unchanged.
     */
    public void showFullScreen(boolean fullScreen) {
        if (fullScreen != this.fullScreen) {
            this.fullScreen = fullScreen;
        }

        if (hotView != null) {
            hotView.showFullScreen(fullScreen);
        }
    }

    public void clear() {
        if (hotView != null) {
            hotView.release();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events and other keys fall through to the
        // base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (hasFocus()) {
                    // Left is consumed whenever the panel has focus; if the view does not handle
                    // it, the page gets EVENT_SEARCH_HOT_LEFT_KEY.
                    if (!hotView.dispatchKeyEvent(event)) {
                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_LEFT_KEY, null);
                        }
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back is always consumed on key-down, with or without a listener.
                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), EVENT_SEARCH_HOT_BACK_KEY, null);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean hasFocus() {
        // True only when the view is bound, visible and holding focus.
        return !(null == hotView || hotView.getVisibility() != View.VISIBLE) && hotView.hasFocus();
    }

    public boolean hotViewIsShow() {
        return hotView != null && hotView.getVisibility() == View.VISIBLE;
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        this.focusManagerLayout = focusManagerLayout;
    }

    /**
     * INVISIBLE keeps the view's layout space; this requires bindView to have run first.
     */
    public void setViewVisibility(boolean isShow) {
        if (isShow) {
            this.hotView.setVisibility(View.VISIBLE);
        } else {
            this.hotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds display rows in table order. pos is the index each row takes in the list, counting
     * title rows, while row counts content rows only. For example, a titled first row puts its
     * title at index 0 and its content at index 1, whose elements get row position 1 and content
     * row 1; an untitled second row lands at index 2 with content row 2.
     */
    private List<RecommendContentInfo> buildRecommendContents(TableInfos tableInfos) {
        if (tableInfos == null) return null;


        RecommendContentInfo historyContentInfo = null;
        int pos = 0, row = 1;
        List<RecommendContentInfo> contentInfoList = new ArrayList<>();
        for (TableItemInfo tableItemInfo : tableInfos.tables) {
            for (RecommendContentInfo contentInfo : tableItemInfo.recommendContentInfos) {
                // the history row is held back and appended after all other rows
                if (2 == contentInfo.specialViewType && !CollectionUtil.isEmpty(contentInfo.elementInfos)) {
                    // Only the first element's link value becomes the storage key; a later history
                    // row replaces an earlier one.
                    ElementInfo elementInfo = contentInfo.elementInfos.get(0);
                    if (elementInfo != null && elementInfo.data != null) {
                        hotLinkValue = elementInfo.data.linkValue;
                    }
                    historyContentInfo = contentInfo;
                    continue;
                }

                // A title becomes its own list entry, with rowViewType -1 and the content's name,
                // titles and frame.
                if (contentInfo.needShowTitle()) {
                    RecommendContentInfo titleContentInfo = new RecommendContentInfo();
                    titleContentInfo.elementName = contentInfo.elementName;
                    titleContentInfo.titleList = contentInfo.titleList;
                    titleContentInfo.rowViewType = -1;
                    titleContentInfo.frameInfo = contentInfo.frameInfo;
                    contentInfoList.add(titleContentInfo);
                    pos++;
                }

                for (ElementInfo elementInfo : contentInfo.elementInfos) {
                    elementInfo.setViewType(PosterFactory.getPosterType(contentInfo, elementInfo));
                    elementInfo.setRowPosition(pos);
                    elementInfo.setContentRowPosition(row);
                }
                pos++;

                // Ordinary rows get rowViewType 0 and their list index as row position.
                contentInfo.setRowViewType(0);
                contentInfoList.add(contentInfo);
                contentInfo.setRowPosition(contentInfoList.size() - 1);
                row++;
            }
        }

        // The held-back history row is added only when it has a key and stored keywords exist. It
        // gets rowViewType -400, and its elements take the current pos and row counters.
        if (historyContentInfo != null && !TextUtils.isEmpty(hotLinkValue) && hasStoredKeywords()) {
            if (historyContentInfo.needShowTitle()) {
                RecommendContentInfo titleContentInfo = new RecommendContentInfo();
                titleContentInfo.elementName = historyContentInfo.elementName;
                titleContentInfo.titleList = historyContentInfo.titleList;
                titleContentInfo.rowViewType = -1;
                titleContentInfo.frameInfo = historyContentInfo.frameInfo;
                contentInfoList.add(titleContentInfo);
                pos++;
            }

            for (ElementInfo elementInfo : historyContentInfo.elementInfos) {
                elementInfo.setViewType(PosterFactory.getPosterType(historyContentInfo, elementInfo));
                elementInfo.setRowPosition(pos);
                elementInfo.setContentRowPosition(row);
            }

            historyContentInfo.setRowViewType(-400);
            contentInfoList.add(historyContentInfo);
            historyContentInfo.setRowPosition(contentInfoList.size() - 1);
        }
        return contentInfoList;
    }

    /**
     * Reads the stored string under hotLinkValue and returns true for any value containing text
     * other than semicolons; e.g. ";;" splits to an empty array and yields false.
     */
    private boolean hasStoredKeywords() {
        if (TextUtils.isEmpty(hotLinkValue)) {
            return false;
        }

        String keywordContent = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(hotLinkValue, "", 2);
        if (!TextUtils.isEmpty(keywordContent)) {
            return !CollectionUtil.isEmpty(Arrays.asList(keywordContent.split(";")));
        }
        return false;
    }

}
