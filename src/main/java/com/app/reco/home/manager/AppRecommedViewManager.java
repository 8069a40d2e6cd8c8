/*
 * Drives a page with two sections, a fixed set of recommend item views and a four-column grid of
 * common apps, inside a scroll layout with two titles and a cursor beneath them. bindView must run
 * first, since it finds the views and wires the clicks, the grid and the titles. setData fills the
 * recommend items and then requests the common list; the feedback from that request calls
 * bindCommonData, which builds the grid adapter. Key handling and the title focus listeners switch
 * sections by scrolling, fading the titles and sliding the cursor, and they track recommendMode.
 * onSaveBundle and onRevertBundle persist that mode together with the focused index and the grid
 * offset.
 */
package com.app.reco.home.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.app.reco.home.adapter.AppRecommendPostWallAdapter;
import com.app.reco.home.view.AppRecommedView;
import com.app.reco.home.view.AppRecommendItemView;
import com.app.reco.home.view.AppRecommendPostWallItemView;
import com.app.reco.home.view.AppRecommendScrollLayout;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.recommend.parser.AppData;
import app.recommend.parser.AppRequests;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

public class AppRecommedViewManager extends BasicTokenViewManager {

    // 保存的id
    public static final String KEY_VIEW_FOCUS_INDEX = "app_recommend_view_focus_index";
    public static final String KEY_GRID_TOP = "app_recommend_grid_top";
    public static final String KEY_VIEW_TYPE = "app_recommend_viewtype_key";
    // 每行显示4个宫格应用
    public static final int COLUMN_COUNT = 4;

    // 裁剪区域
    public static final int CLIP_LEFT = DimensionUtil.designToScreen(46);
    public static final int CLIP_TOP = DimensionUtil.designToScreen(16);
    public static final int CLIP_RIGHT = DimensionUtil.designToScreen(46);
    public static final int CLIP_BOTTOM = DimensionUtil.designToScreen(88);

    // 偏移
    public static final int SCROLL_OFFSET = DimensionUtil.designToScreen(275);
    public static final int VERTICAL_SPACING = DimensionUtil.designToScreen(64);
    public static final int HORIZONTAL_SPACING = DimensionUtil.designToScreen(30);

    public FocusManagerLayout focusManagerLayout;
    public AppRecommendScrollLayout scrollLayout;
    public AppRecommedView recommendView;
    public FocusGridView commonGrid;

    public FocusTextView recommendTitle;
    public FocusTextView commonTitle;
    public View titleCursor;

    public ArrayList<AppData.RecommendItem> recommendData;
    public ArrayList<AppData.AppInfo> commonData;
    public ArrayList<AppRecommendItemView> recommendItemViews;
    public AppRecommendPostWallAdapter postWallAdapter;


    public int gridTop; // GridView的滚动偏移量
    public int selectedPosition; // 选中的项
    public final int maxItemCount = 100; // 最大个数

    /**
     * Set before a key move between the two titles. Whichever title then gains focus clears it
     * after running the section-switch animation.
     */
    public boolean recommendFocused = false; // 为true时指示器移动

    public boolean recommendMode = true; // true推荐模式
    /**
     * Set only in onRevertBundle's branch that has cached common data, and cleared at the end of
     * bindCommonData.
     */
    public boolean restoring = false; // true恢复状态中

    @Override
    public void bindView(View rootView) {
        focusManagerLayout = (FocusManagerLayout) rootView;
        scrollLayout = (AppRecommendScrollLayout) rootView.findViewById(R.id.app_rec_scroll_layout);

        recommendView = (AppRecommedView) rootView.findViewById(R.id.app_rec_recommendview);
        recommendItemViews = recommendView.getItemViewList();
        bindItemClicks();

        commonGrid = (FocusGridView) rootView.findViewById(R.id.app_rec_common);
        initCommonGrid();

        recommendTitle = (FocusTextView) rootView.findViewById(R.id.app_rec_title_recommendtitle);
        commonTitle = (FocusTextView) rootView.findViewById(R.id.app_rec_title_commontitle);
        titleCursor = rootView.findViewById(R.id.app_rec_title_cursor);
        initTitles();
    }

    /**
     * RIGHT and LEFT key downs are consumed here only when they switch sections; other keys pass
     * through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            View focused = focusManagerLayout.getFocusedView();
            if (focused == null) {
                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right on the recommend title only flags the move and returns false. The title's
                // next-right target takes focus, and commonFocusListener then performs the switch.
                if (focused.getId() == R.id.app_rec_title_recommendtitle) {
                    recommendFocused = true;
                    recommendMode = false;
                } else if (focused instanceof AppRecommendItemView && isCommonPosition(((AppRecommendItemView) focused).getIndex())) {
                    // Recommend items at indices 2, 3 and 4 switch to the common section. The
                    // event is consumed here, so no other handler processes it.
                    scrollLayout.scrollToCommon();
                    fadeTitle(commonTitle, true);
                    moveCursor(true);
                    fadeTitle(recommendTitle, false);
                    recommendMode = false;
                    return true;
                }
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left on the common title mirrors the right-key case. Focus moves to its
                // next-left target, and recommendFocusListener performs the switch.
                if (focused.getId() == R.id.app_rec_title_commontitle) {
                    recommendFocused = true;
                    recommendMode = true;
                } else if (focused instanceof AppRecommendPostWallItemView && (((AppRecommendPostWallItemView) focused).getPosition() % 4) == 0) {
                    // Grid positions divisible by 4 are left-column cells, for example 0, 4 and 8.
                    // Left from one of them returns to the recommend section.
                    scrollLayout.scrollToRecommend();
                    fadeTitle(recommendTitle, true);
                    moveCursor(false);
                    fadeTitle(commonTitle, false);
                    recommendMode = true;
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public <T> void onRevertBundle(T token) {
        if (token != null && token instanceof Bundle) {
            Bundle revert = (Bundle) token;
            // Missing keys read as false and 0, so a bundle without them restores the common
            // section at index 0.
            boolean recMode = revert.getBoolean(KEY_VIEW_TYPE);
            int focusIndex = revert.getInt(KEY_VIEW_FOCUS_INDEX);
            // 恢复推荐界面
            if (recMode) {
                setData(pageToken.attributes.get("com.app.reco.bestrec.mermory.data"));
                // getChildAt returns null for an index outside the children, such as -1 saved with
                // no focused child.
                View reHasFocus = recommendView.getChildAt(focusIndex);
                focusManagerLayout.setFocusedView(reHasFocus, 0);
            } else {
                Object data = pageToken.attributes.get("com.app.apprecommend.common.mermory.data");
                focusManagerLayout.setFindFirstFocusEnable(false);
                // With no cached common data the recommend data is set again, which requests the
                // common list; otherwise restoring stops setData from requesting it again, and
                // bindCommonData uses it to restore grid focus.
                if (data == null) {
                    focusManagerLayout.setFindFirstFocusEnable(true);
                    setData(pageToken.attributes.get("com.app.reco.bestrec.mermory.data"));
                } else {
                    restoring = true;
                    // gridTop and selectedPosition are read by bindCommonData's
                    // setSelectionFromTop to put the grid back at its saved scroll position.
                    gridTop = revert.getInt(KEY_GRID_TOP);
                    selectedPosition = focusIndex;
                    scrollLayout.scrollToCommonForResume();
                    commonTitle.setAlpha(1);
                    recommendTitle.setAlpha(0.3f);
                    bindCommonData(data);
                }
            }
            // The cursor is hidden after any restore. recommendMode is assigned last, after both
            // branches have run.
            titleCursor.setVisibility(View.INVISIBLE);
            recommendMode = recMode;
        }
    }

    @Override
    public <T> void onSaveBundle(T token) {
        super.onSaveBundle(token);
        if (token != null && token instanceof Bundle) {
            Bundle save = (Bundle) token;
            int itemIndex;

            save.putBoolean(KEY_VIEW_TYPE, recommendMode);
            if (recommendMode) {
                // In recommend mode the index is the focused child's position among
                // recommendView's children, or -1 if no child has focus.
                View recHasFocus = recommendView.getFocusedChild();
                itemIndex = recommendView.indexOfChild(recHasFocus);
            } else {
                View gridHasFocus = commonGrid.getSelectedView();
                itemIndex = commonGrid.getSelectedItemPosition();
                if (gridHasFocus != null) {
                    Rect frame = new Rect();
                    // Starting from an empty rect, offsetRectIntoDescendantCoords makes frame.top
                    // the negative of the selected cell's top in root coordinates. The saved value
                    // is therefore that top minus SCROLL_OFFSET. For example, a top of 600 with
                    // SCROLL_OFFSET at 275 saves 325. With no selected view, KEY_GRID_TOP is not
                    // written and is restored as 0.
                    focusManagerLayout.offsetRectIntoDescendantCoords(gridHasFocus, frame);
                    save.putInt(KEY_GRID_TOP, -SCROLL_OFFSET - frame.top);
                }
            }
            save.putInt(KEY_VIEW_FOCUS_INDEX, itemIndex);
        }
    }

    @Override
    public <T> void setData(T data) {
        if (data != null) {
            // The data must be an ArrayList of RecommendItem, because the cast is unchecked.
            recommendData = (ArrayList<AppData.RecommendItem>) data;
            if (recommendItemViews != null) {
                for (int i = 0; i < recommendItemViews.size(); i++) {
                    // Only indices covered by both lists are filled. Extra views keep their
                    // previous content and extra data is ignored.
                    if (i < recommendData.size()) {
                        recommendItemViews.get(i).setData(recommendData.get(i), isRecommendPosition(i));
                    }
                }
            }
        }

        // Every call outside a restore requests the common list, even with null data, and its
        // feedback rebuilds the grid. During a restore the common data is already bound, so the
        // request is skipped.
        if (!restoring) {
            AppRequests.requestCommonList(feedbackListener);
        }
    }

    private void bindItemClicks() {
        if (recommendItemViews != null) {
            for (int i = 0; i < recommendItemViews.size(); i++) {
                recommendItemViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v instanceof AppRecommendItemView) {
                            if (recommendData != null) {
                                int itemIndex = ((AppRecommendItemView) v).getIndex();
                                // The index check ignores clicks on views that have no matching
                                // data entry.
                                if (itemIndex < recommendData.size()) {
                                    AppData.RecommendItem data = recommendData.get(itemIndex);
                                    // Link type 4 is routed with the item's own type and value.
                                    // Every other type is routed as type 64, with linkValue used
                                    // as both value and sid.
                                    if (4 == data.linkType) {
                                        AppRouterUtil.routerTo(focusManagerLayout.getContext(),
                                                new BasicRouterInfo.Builder().setLinkType(data

                                                .linkType).setLinkValue(data.linkValue).build());
                                    } else {
                                        AppRouterUtil.routerTo(focusManagerLayout.getContext(),
                                                new BasicRouterInfo.Builder().setLinkType(64).setLinkValue(data.linkValue)
                                                        .setSid(data.linkValue).build());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void initTitles() {
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
        Rect focusPadding = new Rect(0, 0, 0, 0);

        recommendTitle.setFocusable(true);
        recommendTitle.setFocusParams(focusParams);
        recommendTitle.setFocusPadding(focusPadding);
        // Right from the recommend title goes to the common title. Right from the common title
        // targets itself, so focus stays there.
        recommendTitle.setNextFocusRightId(R.id.app_rec_title_commontitle);
        recommendTitle.setOnFocusChangeListener(recommendFocusListener);

        commonTitle.setFocusable(true);
        commonTitle.setFocusParams(focusParams);
        commonTitle.setFocusPadding(focusPadding);
        commonTitle.setNextFocusLeftId(R.id.app_rec_title_recommendtitle);
        commonTitle.setNextFocusRightId(R.id.app_rec_title_commontitle);
        commonTitle.setOnFocusChangeListener(commonFocusListener);
    }

    private void initCommonGrid() {
        commonGrid.setVerticalSpacing(VERTICAL_SPACING);
        commonGrid.setHorizontalSpacing(HORIZONTAL_SPACING);
        commonGrid.setNumColumns(COLUMN_COUNT);
        commonGrid.setClipChildren(false);

        // Children may draw outside their cells because clipping is off. The clip padding rect
        // takes the negated CLIP margins on all four sides.
        Rect clipRect = new Rect(-CLIP_LEFT, -CLIP_TOP, -CLIP_RIGHT, -CLIP_BOTTOM);
        commonGrid.setClipPaddingRect(clipRect);

        commonGrid.setOnItemClickListener(itemClickListener);
    }

    private void bindCommonData(Object data) {
        commonData = (ArrayList<AppData.AppInfo>) data;
        // A new adapter is built on each call. selectedPosition and gridTop are 0 unless
        // onRevertBundle set them.
        postWallAdapter = new AppRecommendPostWallAdapter(focusManagerLayout.getContext(), commonData);
        commonGrid.setAdapter(postWallAdapter);
        commonGrid.setSelectionFromTop(selectedPosition, gridTop);

        if (restoring) {
            // The focus handoff is posted so it runs after the grid has laid out cells for the new
            // adapter. Before that layout, getSelectedView has no view to return.
            commonGrid.post(new Runnable() {
                @Override
                public void run() {
                    View reHasFocus = commonGrid.getSelectedView();
                    focusManagerLayout.setFocusedView(reHasFocus, 0);
                    moveCursor(true);
                }
            });
            // The recommend data is reloaded while restoring is still true, so setData skips the
            // common-list request. Clearing the flag after this call keeps that order.
            setData(pageToken.attributes.get("com.app.reco.bestrec.mermory.data"));
            restoring = false;
        }
    }

    private void moveCursor(boolean focusOnCommon) {
        float toX;
        if (focusOnCommon) {
            // translationX is measured from the cursor's layout position, so the target title's
            // left minus the cursor's left puts the cursor under that title. For example, 300
            // minus 100 translates it by 200.
            toX = commonTitle.getLeft() - titleCursor.getLeft();
        } else {
            toX = recommendTitle.getLeft() - titleCursor.getLeft();
        }
        titleCursor.animate().translationX(toX).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100).start();
    }

    private void fadeTitle(FocusTextView title, boolean show) {
        float toAlpha;
        if (show) {
            toAlpha = 1;
        } else {
            // The active title animates to full alpha and the inactive one to 0.3 over 100 ms.
            // These are the same alphas onRevertBundle sets directly.
            toAlpha = 0.3f;
        }
        title.animate().alpha(toAlpha).setDuration(100).start();
    }

    private boolean isCommonPosition(int index) {
        // Only recommend items 2, 3 and 4 leave the section on a right key press.
        return index == 2 || index == 3 || index == 4;
    }

    private boolean isRecommendPosition(int index) {
        // Items 0 through 4 are passed true as their recommend flag; items from index 5 on are
        // passed false.
        return index == 0 || index == 1 || index == 2 || index == 3 || index == 4;
    }


    public View.OnFocusChangeListener recommendFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Focus arriving after a flagged title move runs the full switch to the recommend
                // section. Focus arriving any other way only shows the cursor.
                if (recommendFocused) {
                    fadeTitle(recommendTitle, true);
                    moveCursor(false);
                    scrollLayout.scrollToRecommend();
                    recommendFocused = false;
                } else {
                    titleCursor.setVisibility(View.VISIBLE);
                }
            } else {
                // Losing focus during a flagged move dims the title; any other loss hides the
                // cursor.
                if (recommendFocused) {
                    fadeTitle(recommendTitle, false);
                } else {
                    titleCursor.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public View.OnFocusChangeListener commonFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Mirrors recommendFocusListener, switching to the common section instead.
                if (recommendFocused) {
                    fadeTitle(commonTitle, true);
                    moveCursor(true);
                    scrollLayout.scrollToCommon();
                    recommendFocused = false;
                } else {
                    titleCursor.setVisibility(View.VISIBLE);
                }
            } else {
                if (recommendFocused) {
                    fadeTitle(commonTitle, false);
                } else {
                    titleCursor.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Positions beyond the bound common list are ignored. A valid click routes as link
            // type 64 using the app's sid.
            if (commonData != null && pos < commonData.size()) {
                AppData.AppInfo data = commonData.get(pos);
                BasicRouterInfo routerInfo = new BasicRouterInfo.Builder().setLinkType(64).setSid(data.sid).build();
                AppRouterUtil.routerTo(focusManagerLayout.getContext(), routerInfo);
            }
        }
    };

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String value, boolean success, T data) {
            // A failed or null response leaves the current grid unchanged.
            if (success && data != null) {
                bindCommonData(data);
            }
        }
    };
}
