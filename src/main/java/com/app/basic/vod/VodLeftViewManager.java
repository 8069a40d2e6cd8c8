/*
 * Manages the on-demand page's left navigation column: a list of site items for one channel, and a
 * second classify column that can slide in from the left. Focus changes on list items are
 * debounced through a main-thread handler, which then selects the item and tells the page listener
 * which kind of content to load. Page state is saved to and restored from a Bundle; the restoring
 * flag, set by onRevertBundle, makes bindView, setData, selectClassify and the focus listener skip
 * or shorten steps that would overwrite restored values. The adapter, focus listener and handler
 * share selectedItem, siteCode, lastClassifyPosition and the switching and switchFlag flags.
 */
package com.app.basic.vod;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.vod.channel.VodChannelLeftViewManager;
import com.app.basic.vod.channel.VodLeftWidget;
import com.app.basic.vod.view.VodFilterGridView;
import com.app.basic.vod.view.VodFilterHeadWidget;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.app.basic.vod.view.VodScrollingNaviTextTabLayout;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.channel.view.ChannelLeftListHeadItemView;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;

import app.vod.common.TemplateHelper;
import app.vod.common.navi.NaviTabViewHolder;
import app.track.VodTrackReporter;
import app.common2.ImageLoaderUtil;
import app.common2.PreferenceStore;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播左侧频道复用管理
 */
public class VodLeftViewManager extends VodChannelLeftViewManager {

    /**
     * Tag used when publishing log lines from this manager and its inner focus listener.
     */
    public static final String LOG_TAG = "VodLeftViewManager";
    // 正在恢复
    public boolean restoring = false;
    // 正在左右切换状态
    public boolean switching = false;
    // 是否已提示过切换频道
    public boolean channelTipShown = false;
    // 切换
    public boolean switchFlag = false;
    /**
     * Message codes sent to the page listener through eventListener.handleViewManager;
     * HANDLE_COLLECT_REQUEST and HANDLE_FOCUS_REQUEST are also the two codes this manager handles
     * itself in handleMessage.
     */
    public static final int HANDLE_CONTENT_REQUEST = 1;
    public static final int HANDLE_COLLECT_REQUEST = 2;
    public static final int HANDLE_TIMELINE_REQUEST = 3;
    public static final int HANDLE_FOCUS_REQUEST = 4;
    public static final int HANDLE_WEBVIEW_REQUEST = 5;
    public static final int HANDLE_TOOLBAR_LAYOUTCODE = 6;
    public static final int HANDLE_FILTER_CONTENT_REQUEST = 7;
    public static final int HANDLE_SET_ITEM_TO_CLASSIFY = 8;
    public static final int HANDLE_SET_LAST_CLASSIFY_POSITION = 9;
    public static final int HANDLE_RESET_CLASSIFY_TO_LEFT_FLAG = 17;
    public static final int HANDLE_SET_LAST_LEFT_VIEW_POSITION = 16;
    public static final int HANDLE_RESET_RESUME_FLAG = 20;
    /**
     * Bundle keys written by onSaveBundle and read back by onRevertBundle.
     */
    public static final String KEY_FOCUS_SITE_CODE = "KEY_FOCUS_SITE_CODE";
    public static final String KEY_LIST_VIEW_OFFSET = "KEY_LIST_VIEW_OFFSET";
    public static final String KEY_FOCUS_SITE_FOCUSED = "KEY_FOCUS_SITE_FOCUSED";
    public static final String KEY_FOCUSED_CLASSIFY_INDEX = "KEY_FOCUSED_CLASSIFY_INDEX";
    /**
     * Channel data looked up in setData; its items back the adapter and every selectClassify call,
     * so it must be set before the list binds or any item gets focus.
     */
    public GlobalModel.ThemeInfo progSite;
    /**
     * Items of the slide-in classify column; when non-empty, the DPAD_LEFT reveal is enabled and
     * getTitleParts reserves margin for the column.
     */
    public ArrayList<GlobalModel.ThemeInfo.ThemeItem> classifyList;
    /**
     * Item whose focus was last reported; key handlers read its siteCode, itemType and tracking
     * fields.
     */
    public GlobalModel.ThemeInfo.ThemeItem selectedItem = null;
    public String siteCode = "";
    public boolean focusSiteFocused;
    /**
     * Y position of the item view that last completed a debounced focus; saved in the Bundle and
     * reused by setData as the scroll offset.
     */
    public int listOffset = 0;
    public VodLeftWidget classifyWidget;
    public FocusRelativeLayout scrollTipsLayout;// 左边滚动提示
    /**
     * Position last handled by the debounced focus handler; -1 until the first selection, which
     * keeps the first selection from writing the first-focus-right preference.
     */
    public int lastClassifyPosition = -1;
    public FocusManagerLayout focusManagerLayout;
    public FocusFrameLayout rightContentLayout;
    public VodRectFrameLayout filterContentLayout;

    /**
     * Index of the classify column child that receives focus when the column slides in; -1 means
     * not yet found by findClassifyIndex.
     */
    public int focusedClassifyIndex = -1;
    /**
     * Content type taken from the route link in bindView and matched against classify items in
     * findClassifyIndex.
     */
    public String contentType;

    public FocusRelativeLayout loadingBar;

    public ToolBarView toolBar;

    public VodFilterGridView filterGridView;

    public FocusRelativeLayout noResultLayout;

    /**
     * Main-thread handler that finishes a debounced focus change; ItemFocusListener removes any
     * pending what-0 message before queuing a new one, so quick focus moves end in one selection
     * for the last position.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Every message here is expected to carry a FocusMessage in obj.
            super.handleMessage(msg);
            FocusMessage focusMessage = (FocusMessage) msg.obj;
            View v = focusMessage.view;

            if (v != null) {
                // Remembers where the focused row sits in the list, so a later restore can scroll
                // back to the same offset.
                listOffset = (int) v.getY();
            } else {
                listOffset = 0;
            }
            int position = focusMessage.position;

            // Clearing this lets DPAD_RIGHT leave the list again; it was set when focus moved to a
            // new position.
            switching = false;

            // Refocusing the already selected row does not reload its content.
            if (lastClassifyPosition != position) {
                selectClassify(position);
            }

            // After a selection has already happened once, the preference is set so the DPAD_RIGHT
            // handler stops marking the first tab on later presses.
            if (lastClassifyPosition != -1) {
                PreferenceStore.savePreference(VodPageManager.FIRST_FOCUS_RIGHT_KEY, true);
            }

            lastClassifyPosition = position;
        }
    };

    public VodLeftViewManager() {
        super();
    }

    @Override
    public void bindView(View rootView) {
        // The parent binding runs first so that leftWidget is available before this manager's own
        // views are looked up.
        super.bindView(rootView);
        focusManagerLayout = (FocusManagerLayout) rootView;
        scrollTipsLayout = (FocusRelativeLayout) rootView.findViewById(R.id.rl_scroll_to_left_tips);
        scrollTipsLayout.setVisibility(View.GONE);
        rightContentLayout = (FocusFrameLayout) rootView.findViewById(R.id.poster_right_content_layout);
        classifyWidget = (VodLeftWidget) rootView.findViewById(R.id.poster_classify_view);
        filterContentLayout = (VodRectFrameLayout) rootView.findViewById(R.id.filter_content);
        noResultLayout = (FocusRelativeLayout) rootView.findViewById(R.id.vod_filter_search_no_result_layout);
        loadingBar = (FocusRelativeLayout) rootView.findViewById(R.id.poster_loading_bar);

        // The toolbar and filter grid are looked up through the focus manager layout, which is the
        // same root view cast in the line above.
        toolBar = (ToolBarView) focusManagerLayout.findViewById(R.id.poster_right_toolbar);
        filterGridView = (VodFilterGridView) focusManagerLayout.findViewById(R.id.filter_grid_view);

        // On restore, contentType is kept from saved state rather than re-read from the route.
        if (restoring == false) {
            Uri uri = AppRouterUtil.getCurrPageRouteUri();
            String linkValue = uri.getQueryParameter("linkValue");
            // A link value in attribute form provides contentType directly; otherwise a value of
            // exactly two underscore-separated parts gives its second part, so "abc_tv" yields
            // "tv", while "a_b_c" yields nothing.
            Map<String, String> map = AppRouterUtil.speAttributeConveToMap(linkValue);
            if (map.keySet().size() > 0) {
                String contentTypeStr = map.get("contentType");
                if (!TextUtils.isEmpty(contentTypeStr)) {
                    contentType = contentTypeStr;
                }
            } else if (!TextUtils.isEmpty(linkValue) && linkValue.split("_").length == 2) {
                String temp[] = linkValue.split("_");
                contentType = temp[1];
            }
            // With neither form present, the page defaults to movies.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "movie";
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = KeyEventUtil.normalizeKey(event);

        if (action == KeyEvent.ACTION_DOWN) {
            // The stored value is treated as a flag only when it is a Boolean; a missing or other
            // value counts as false.
            Object obj = PreferenceStore.getPreference(VodPageManager.FIRST_FOCUS_RIGHT_KEY, null);
            boolean isFirstFocusRight = false;
            if (obj instanceof Boolean) {
                isFirstFocusRight = (boolean) obj;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only handled when there is a classify column to reveal and focus is in the
                    // site list; otherwise the key falls through to the parent.
                    if (!CollectionUtil.isEmpty(classifyList) && leftWidget.hasFocus()) {
                        classifyWidget.setVisibility(View.VISIBLE);
                        scrollTipsLayout.setVisibility(View.GONE);

                        if (eventListener != null) {
                            eventListener.handleViewManager(getViewManagerId(), 19, "");
                        }

                        // The focused site row is recorded as last selected so it keeps its
                        // selected look after focus leaves the list.
                        View lastFocusedView = leftWidget.getListView().getFocusedChild();
                        if (selectedItem != null && lastFocusedView != null) {
                            if (lastFocusedView.isFocused()) {
                                leftWidget.getListView().setLastSelectedView(lastFocusedView);
                                if (lastFocusedView instanceof VodScrollingNaviTextTabLayout) {
                                    ((VodScrollingNaviTextTabLayout) lastFocusedView).setFilterSelectedViewDelayed();
                                }
                            }
                        }
                        // Slides the classify column in from -228 to 0 design units while the site
                        // list, right content and filter content shift right by 188, all over 350
                        // ms, so the four moves stay in step.
                        slideClassifyWidget(-228, 0, 350);
                        translateListWidget(0, 188, 350);
                        slideLayout(rightContentLayout, 0, 188, 350);
                        slideLayout(filterContentLayout, 0, 188, 350);

                        // Focus goes to the classify child at the index found by findClassifyIndex
                        // or restored from the Bundle; if that child does not exist, it falls back
                        // to the column's last selected view.
                        View view = classifyWidget.getListView().getChildAt(focusedClassifyIndex);
                        if (view != null) {
                            focusManagerLayout.setFocusedView(view, View.FOCUS_LEFT);
                            if (eventListener != null) {
                                eventListener.handleViewManager(getViewManagerId(), HANDLE_SET_LAST_CLASSIFY_POSITION, focusedClassifyIndex);
                            }
                        } else {
                            View focusView = classifyWidget.getListView().getLastSelectedView();
                            if (focusView != null) {
                                focusManagerLayout.setFocusedView(focusView, View.FOCUS_LEFT);
                            }
                        }

                        if (eventListener != null)
                            eventListener.handleViewManager(getViewManagerId(), HANDLE_SET_ITEM_TO_CLASSIFY, selectedItem);

                        // selectedItem is dereferenced from here on, so this branch expects a site
                        // item to have been focused already.
                        siteCode = selectedItem.siteCode;

                        VodTrackReporter.reportLeftSliding(selectedItem.treeSite, siteCode);

                        // The tip preference is written only once for each manager instance.
                        if (channelTipShown == false) {
                            channelTipShown = true;

                            PreferenceStore.savePreference("key_left_change_channel_tip_switch", 1);
                        }

                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Until the first-focus-right flag is stored, the first right press with a
                    // filter item marks the first tab as selected.
                    if (isFirstFocusRight == false) {
                        View v = leftWidget.getListView().getChildAt(0);
                        // On the first right press for a filter item, the first tab is marked
                        // selected. Nothing is marked while selectedItem is still null.
                        if (this.selectedItem != null && this.selectedItem.itemType == 6 && v != null && v instanceof VodScrollingNaviTextTabLayout) {
                            leftWidget.getListView().setLastSelectedView(v);
                            ((VodScrollingNaviTextTabLayout) v).setFilterSelectedDrawable();
                        }
                    }
                    // While the list scrolls or a debounced selection is pending, the key is
                    // consumed so focus cannot leave for content that is not loaded yet.
                    if (leftWidget.isScrolling() || switching == true) {
                        return true;
                    }

                    View lastFocusedView = leftWidget.getListView().getFocusedChild();
                    if (selectedItem != null && lastFocusedView != null) {
                        if (lastFocusedView.isFocused()) {
                            leftWidget.getListView().setLastSelectedView(lastFocusedView);

                            // Tracking fields are updated from the selected item before the
                            // tab-view report is sent.
                            siteCode = selectedItem.siteCode;
                            VodTrackReporter.channelType = selectedItem.contentType;
                            VodTrackReporter.lastPageIdentify = selectedItem.treeSite;
                            VodTrackReporter.reportTabView(siteCode, TemplateHelper.getTemplateName(selectedItem));

                            if (lastFocusedView instanceof VodScrollingNaviTextTabLayout) {
                                ((VodScrollingNaviTextTabLayout) lastFocusedView).setFilterSelectedDrawable();
                            }

                            if (selectedItem != null) {
                                // For a filter item, focus jumps straight to the filter grid's
                                // selected head view and the key is consumed; if there is no head
                                // view, the parent handles the move.
                                if (selectedItem.itemType == 6) {
                                    View view = filterGridView.getSelectedView();
                                    if (view != null && view instanceof VodFilterHeadWidget){
                                        VodFilterHeadWidget headWidget = (VodFilterHeadWidget)view;
                                        FocusTextView headView = (FocusTextView) headWidget.getSelectHeadView();
                                        if (headView != null) {
                                            focusManagerLayout.setFocusedView(headView, View.FOCUS_RIGHT);
                                            return true;
                                        }

                                    }
                                }
                            }
                        }
                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up presses go to the site list widget, and its result is returned without
                    // reaching the parent handler.
                    return this.leftWidget.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public FocusRecyclerView.Adapter getAdapter() {
        return new ClassifyAdapter();
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // Marks the manager as restoring until onSaveBundle runs or a focus change finishes, which
        // changes how bindView, setData and selectClassify behave.
        restoring = true;
        Bundle b = (Bundle) bundle;
        this.focusSiteFocused = b.getBoolean(KEY_FOCUS_SITE_FOCUSED, false);
        this.siteCode = b.getString(KEY_FOCUS_SITE_CODE, "");
        this.listOffset = b.getInt(KEY_LIST_VIEW_OFFSET, 0);
        // A missing index restores as 0, not the field's -1, so findClassifyIndex will not search
        // again after a restore.
        this.focusedClassifyIndex = b.getInt(KEY_FOCUSED_CLASSIFY_INDEX, 0);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        // Saving ends any restoring state, so later calls behave as a fresh load.
        super.onSaveBundle(bundle);
        restoring = false;
        Bundle b = (Bundle) bundle;
        View focusView = leftWidget.getFocusManagerLayout().getFocusedView();
        // The site-focused flag records whether focus was on a site tab row or a list head item
        // when the state was saved.
        if (focusView instanceof VodScrollingNaviTextTabLayout || focusView instanceof ChannelLeftListHeadItemView) {
            b.putBoolean(KEY_FOCUS_SITE_FOCUSED, true);
        } else {
            b.putBoolean(KEY_FOCUS_SITE_FOCUSED, false);
        }

        b.putString(KEY_FOCUS_SITE_CODE, this.siteCode);
        b.putInt(KEY_LIST_VIEW_OFFSET, this.listOffset);
        b.putInt(KEY_FOCUSED_CLASSIFY_INDEX, this.focusedClassifyIndex);
    }

    @Override
    public String[] getTitleAndSubTitle() {
        // Title and subtitle come from the channel's id and icon fields; progSite must already be
        // set by setData.
        return new String[]{progSite.id, progSite.icon};
    }

    @Override
    public List<View> getHeadItemViews() {
        return null;
    }

    @Override
    public <T> void handleMessage(int msgType, T object) {
        super.handleMessage(msgType, object);
        switch (msgType) {
            case HANDLE_COLLECT_REQUEST:
                if (object instanceof Integer) {
                    // A collect request that carries an Integer replaces the classify index used
                    // by the next DPAD_LEFT reveal.
                    this.focusedClassifyIndex = (Integer) object;
                }
                break;
            case HANDLE_FOCUS_REQUEST:
                // 焦点请求
                FocusManagerLayout focusManager = leftWidget.getFocusManagerLayout();
                if (focusManager != null) {
                    View focusView = focusManager.getFocusedView();
                    // Moves focus to the next focusable view to the left of the current one inside
                    // the site list's focus manager; nothing changes if none is found.
                    View navFocusView = FocusFinder.getInstance().findNextFocus(focusManager, focusView, View.FOCUS_LEFT);
                    if (navFocusView != null) {
                        focusManager.setFocusedView(navFocusView, View.FOCUS_LEFT);
                    }
                }
                break;
        }
    }

    @Override
    public void setData(Object object) {
        // The data array is read as contentType, siteCode, title, in that order.
        String[] values = (String[]) object;
        String contentType = values[0];
        String siteCode = values[1];
        String title = values[2];
        // Channels are cached under the key contentType plus title, so "movie" and "Hot" look up
        // "movieHot"; progSite is dereferenced below, so the entry is expected to exist.
        Map<String, Object> map = (Map<String, Object>) PreferenceStore.getExtra(pageToken, "KEY_PROGSITE_LIST", Map.class);
        if (map != null) {
            progSite = (GlobalModel.ThemeInfo) map.get(contentType + title);
        }

        // A restored siteCode wins over the one passed in.
        if (restoring == false) {
            this.siteCode = siteCode;
        }

        if (!TextUtils.isEmpty(this.progSite.linkValue)) {
            this.leftWidget.showImgTitle(true);
            this.leftWidget.setTitleImg(this.progSite.linkValue);
        }

        // The toolbar bundle is sent only on a fresh load; a restore keeps the toolbar as it was.
        Bundle b = new Bundle();
        b.putString("layoutCode", progSite.bgColor);
        b.putString("contentType", contentType);
        b.putString("siteName", progSite.id);
        if (restoring == false) {
            if (eventListener != null)
                eventListener.handleViewManager(getViewManagerId(), HANDLE_TOOLBAR_LAYOUTCODE, b);
        }
        super.setData(object);

        // During a left-right switch the margins set earlier are kept; otherwise getTitleParts
        // sets them from classifyList.
        if (switchFlag == false) {
            getTitleParts();
        }

        if (leftWidget.getVisibility() == View.INVISIBLE) {
            leftWidget.setVisibility(View.VISIBLE);
        }

        // A switch always selects the first item right away, without the focus debounce, and tells
        // the listener to reset its classify flag.
        if (switchFlag) {
            selectClassify(0);
            if (eventListener != null)
                eventListener.handleViewManager(getViewManagerId(), HANDLE_RESET_CLASSIFY_TO_LEFT_FLAG, "");

        } else {
            // Looks for the item whose siteCode matches, so the list can scroll to it and focus
            // it.
            if (!TextUtils.isEmpty(this.siteCode)) {
                for (int i = 0; i < progSite.items.size(); i++) {
                    if (progSite.items.get(i).siteCode.equals(this.siteCode)) {
                        int offset = 0;
                        // A saved offset is reused as it stands; otherwise an offset is worked out
                        // only for items past the first.
                        if (listOffset != 0) {// 还原用上次偏移量
                            offset = listOffset;
                        } else if (i != 0) {
                            // Estimates how far down the item ends, counting 80 design units per
                            // row and 18 per gap; for index 3 that is 4*80 + 3*18 = 374 units
                            // after conversion, and only if it passes previewTopLength is the
                            // offset set to previewTopLength.
                            int length = (i + 1) * DimensionUtil.designToScreen(80);
                            length = length + i * DimensionUtil.designToScreen(18);
                            if (length > previewTopLength) {
                                offset = previewTopLength;
                            }
                        }
                        final int finalOffset = offset;
                        final int finalIndex = i;
                        // When restoring, a ScrollFocusTask scrolls and focuses using the same
                        // offset and index.
                        if (restoring) {
                            // 恢复时滚动到选中项并定位焦点
                            leftWidget.post(new ScrollFocusTask(this, finalOffset, finalIndex));
                        } else {
                            leftWidget.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A zero offset skips the scroll, leaving the list where it
                                    // is.
                                    if (finalOffset > 0) {
                                        leftWidget.getListView().scrollToPositionWithOffset(finalIndex, finalOffset);
                                    }

                                    // The 200 ms delay lets the scroll lay out its children before
                                    // the target view is looked up.
                                    leftWidget.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View view = leftWidget.getListView().getChildAt(0);
                                            if (view == null)
                                                return;
                                            FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams();
                                            // Children are indexed from the first visible row, so
                                            // the target child is finalIndex minus that row's
                                            // adapter position; for example, index 7 with first
                                            // visible position 4 is child 3.
                                            int firstPos = params.getViewLayoutPosition();
                                            View finalView = leftWidget.getListView().getLayoutManager().getChildAt(finalIndex - firstPos);
                                            leftWidget.getFocusManagerLayout().setFocusedView(finalView, View.FOCUS_DOWN);
                                        }
                                    }, 200);

                                }
                            });
                        }

                        // Once a match is handled, the fallback focus below is skipped.
                        return;
                    }
                }
                // No item matched the siteCode, so a fresh load focuses the first visible row
                // instead.
                if (restoring == false) {
                    leftWidget.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = leftWidget.getListView().getChildAt(0);
                            if (view != null) {
                                leftWidget.getFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                            }
                        }
                    });
                }
            } else {
                // 默认焦点放到第一项
                leftWidget.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = leftWidget.getListView().getChildAt(0);
                        if (view != null) {
                            leftWidget.getFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    }
                });
            }
        }


    }

    private void selectClassify(int position) {
        // Picks the message code for the listener; later checks override earlier ones, so the
        // default content code gives way to collect, then filter, then the timeline and webview
        // item types.
        int what = 1;
        selectedItem = progSite.items.get(position);
        siteCode = selectedItem.siteCode;
        // The collect site is recognised by its siteCode and not by itemType.
        if ("collect".equals(siteCode)) {
            what = HANDLE_COLLECT_REQUEST;
        }
        toolBar.setVisibility(View.VISIBLE);
        if (selectedItem.itemType == 6) {
            what = HANDLE_FILTER_CONTENT_REQUEST;
            // The resume-flag reset is sent only outside a restore.
            if (!restoring) {
                if (eventListener != null)
                    eventListener.handleViewManager(getViewManagerId(), HANDLE_RESET_RESUME_FLAG, false);
            }
        } else {
            // Leaving a filter item resets the filter grid and hides the filter and no-result
            // panels, so no earlier filter state shows over other content.
            filterGridView.resetPosition();
            filterContentLayout.setVisibility(View.INVISIBLE);
            noResultLayout.setVisibility(View.INVISIBLE);
            if (eventListener != null)
                eventListener.handleViewManager(getViewManagerId(), HANDLE_SET_LAST_LEFT_VIEW_POSITION, position);
        }
        if (37 == selectedItem.itemType
                || 44 == selectedItem.itemType
                || 35 == selectedItem.itemType) {
            what = HANDLE_TIMELINE_REQUEST;
        }

        if (45 == selectedItem.itemType) {
            what = HANDLE_WEBVIEW_REQUEST;
        }

        // The image loader is restarted before the listener starts loading the new item's content.
        ImageLoaderUtil.restartImageLoader();
        if (eventListener != null)
            eventListener.handleViewManager(getViewManagerId(), what, selectedItem);
    }

    private void getTitleParts() {
        FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) leftWidget.getLayoutParams();
        FrameLayout.LayoutParams loadingLayoutParams = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) rightContentLayout.getLayoutParams();
        FrameLayout.LayoutParams filterLayoutParams = (FrameLayout.LayoutParams) filterContentLayout.getLayoutParams();
        // With a classify column present, the scroll tip shows and the list, loading bar, right
        // content and filter content get margins that leave room for it; otherwise the margins are
        // narrower and the right content moves 20 units left.
        if (!CollectionUtil.isEmpty(classifyList)) {
            scrollTipsLayout.setVisibility(View.VISIBLE);
            if (eventListener != null)
                eventListener.handleViewManager(getViewManagerId(), 18, "");
            leftLayoutParams.setMargins(DimensionUtil.designToScreen(40), 0, 0, 0);
            loadingLayoutParams.setMargins(DimensionUtil.designToScreen(290), 0, 0, 0);
            rightLayoutParams.setMargins(DimensionUtil.designToScreen(0), 0, 0, 0);
            filterLayoutParams.setMargins(DimensionUtil.designToScreen(270),0,0,0);
        } else {
            scrollTipsLayout.setVisibility(View.GONE);
            leftLayoutParams.setMargins(0, 0, 0, 0);
            loadingLayoutParams.setMargins(DimensionUtil.designToScreen(250), 0, 0, 0);
            rightLayoutParams.setMargins(DimensionUtil.designToScreen(-20), 0, 0, 0);
            filterLayoutParams.setMargins(DimensionUtil.designToScreen(250), 0, 0, 0);
        }
        // Only the list widget and the loading bar are given their params again here.
        leftWidget.setLayoutParams(leftLayoutParams);
        loadingBar.setLayoutParams(loadingLayoutParams);
    }

    /**
     * Animates translationX between the two positions given in design units, converted to screen
     * pixels; a null view is skipped.
     */
    private void slideLayout(FocusFrameLayout view, int startPos, int endPos, long duration) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                    "translationX", DimensionUtil.designToScreen(startPos),
                    DimensionUtil.designToScreen(endPos));
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * Same animation as slideLayout, applied to the classify column.
     */
    private void slideClassifyWidget(int startPos, int endPos, long duration) {
        if (classifyWidget != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(classifyWidget,
                    "translationX", DimensionUtil.designToScreen(startPos),
                    DimensionUtil.designToScreen(endPos));
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * Same animation as slideLayout, applied to the site list widget.
     */
    private void translateListWidget(int x, int end, long duration) {
        if (leftWidget != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(leftWidget,
                    "translationX", DimensionUtil.designToScreen(x),
                    DimensionUtil.designToScreen(end));
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * Builds one navigation tab view for each item of progSite and gives each row a focus listener
     * that knows its position.
     */
    public class ClassifyAdapter extends FocusRecyclerView.Adapter<NaviTabViewHolder> {

        @Override
        public int getItemCount() {
            return progSite.items.size();
        }

        @Override
        public void onBindViewHolder(final NaviTabViewHolder viewHolder, final int position) {
            final GlobalModel.ThemeInfo.ThemeItem item = progSite.items.get(position);
            // Each row gets its own ItemFocusListener, so a focus change reports the position it
            // was bound at.
            viewHolder.bindColorData(progSite.header, item, position, new ItemFocusListener(position));

            // After a switch, binding row 0 clears switchFlag and, once laid out, marks the first
            // child as last selected; its selected state is true only when the item's subtitle is
            // "template_filter".
            if (position == 0 && switchFlag == true) {
                switchFlag = false;
                leftWidget.post(new Runnable() {
                    @Override
                    public void run() {
                        View v = leftWidget.getListView().getChildAt(0);
                        leftWidget.getListView().setLastSelectedView(v);
                        if (v != null && v instanceof VodScrollingNaviTextTabLayout) {
                            ((VodScrollingNaviTextTabLayout) v).setSelectedState(TextUtils.equals(item.subtitle, "template_filter"));
                        }
                    }
                });
            }

        }

        @Override
        public NaviTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new NaviTabViewHolder(new VodScrollingNaviTextTabLayout(viewGroup.getContext()));
        }

    }

    /**
     * Turns a row gaining focus into a delayed selection through the handler; it also updates
     * selectedItem and siteCode at once so key handlers see the new item before the delay ends.
     */
    public class ItemFocusListener implements View.OnFocusChangeListener {

        public int position;

        public ItemFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The handler is null after onDestroy, so focus events that arrive late do nothing.
            if (handler == null)
                return;

            if (hasFocus) {
                ServiceManager.getLogService().publish(VodLeftViewManager.LOG_TAG,"refreshTest onFocusChange");
                selectedItem = progSite.items.get(position);
                siteCode = selectedItem.siteCode;

                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = new FocusMessage(v, position);

                // Dropping the pending message keeps only the latest focus; switching is set only
                // when the position really changes, which blocks DPAD_RIGHT until the handler
                // runs.
                handler.removeMessages(0);
                if (position != lastClassifyPosition)
                    switching = true;

                // The first focus after a restore is handled with no delay and ends the restoring
                // state; normal focus waits 500 ms.
                if (restoring == true) {
                    restoring = false;
                    handler.sendMessageDelayed(msg, 0);
                } else {
                    handler.sendMessageDelayed(msg, 500);
                }

                // When a classify column exists, the filter focus-style refresh below is skipped.
                if ( !CollectionUtil.isEmpty(classifyList) ){
                    return;
                }


                if (selectedItem != null) {
                    // 筛选类型时刷新左侧标签的焦点样式
                    if (selectedItem.itemType == 6) {
                        leftWidget.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the list reports no focused view after 300 ms, the row at the
                                // last handled position is styled instead; nothing happens if
                                // neither exists.
                                View focusView = leftWidget.getListView().mFocusedView;
                                if (focusView == null){ // 没有获取焦点则重定向
                                    if (lastClassifyPosition != -1){
                                        focusView = leftWidget.getListView().getChildAt(lastClassifyPosition);
                                    }
                                }
                                if (focusView!= null && focusView instanceof VodScrollingNaviTextTabLayout){
                                    ((VodScrollingNaviTextTabLayout) focusView).setFilterFocusedView();
                                }
                            }
                        }, 300);
                    }
                }
            }
        }

    }

    /**
     * Carries the focused row view and its adapter position from the focus listener to the
     * handler.
     */
    public class FocusMessage {

        public View view;
        public int position;

        public FocusMessage(View view, int position) {
            this.view = view;
            this.position = position;
        }

    }

    public boolean hasFocus() {
        boolean hasFocus = false;
        // Reports focus only for the site list widget, not the classify column or the right
        // content.
        if (leftWidget != null && leftWidget.hasFocus()) {
            hasFocus = true;
        }
        return hasFocus;
    }

    /**
     * Keeps the channel's items as the classify list; a null argument leaves the previous list in
     * place.
     */
    public void setClassifyData(GlobalModel.ThemeInfo mDatas) {
        if (mDatas != null) {
            classifyList = mDatas.items;
            if (!CollectionUtil.isEmpty(classifyList)) {
                findClassifyIndex(classifyList);
            }
        }
    }

    private void findClassifyIndex(ArrayList<GlobalModel.ThemeInfo.ThemeItem> list) {
        // Searches only while no index is set, so a restored or handled index is never replaced;
        // the first item whose contentType matches wins, and with no match the index stays -1.
        if (!CollectionUtil.isEmpty(list) && focusedClassifyIndex == -1) {
            for (int index = 0; index < list.size(); index++) {
                if (TextUtils.equals(contentType, list.get(index).contentType)) {
                    focusedClassifyIndex = index;
                    break;
                }
            }
            ServiceManager.getLogService().publish("VodLeftViewManager", "searchClassifyIndex index = " + focusedClassifyIndex);
        }
    }

    public void setSwitchFlag(boolean switchFlag) {
        this.switchFlag = switchFlag;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Pending debounced selections are dropped so none fires while the page is stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the handler makes the focus listener ignore any later focus events.
        handler = null;
    }
}
