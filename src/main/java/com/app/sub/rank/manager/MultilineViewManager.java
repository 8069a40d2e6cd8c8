/*
 * Runs a multiline subject page: bindView finds the content view, rank title and background mask
 * and hooks the scroll and collect-button focus listeners. setData fills the rows, background and
 * rank title, adds a top toolbar when related items exist, then either restores the saved focus or
 * focuses the default item and may show a collect tip. onSaveBundle writes scroll position, focus
 * area and the area's own focus keys, and onRevertBundle reads them into the m* fields and scrolls
 * at once. The restore reaches setData only when onRevertBundle runs before it and after bindView,
 * since it uses contentView and setData consumes mIsRervertData.
 */
package com.app.sub.rank.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.sub.base.BaseSubViewManager;
import com.app.sub.base.SubInterfaceDefine.IContentScrollListener;
import com.app.sub.base.SubInterfaceDefine.IListFocus;
import com.app.sub.rank.view.MultilineContentView;
import com.app.sub.rank.view.MultilineHorizontalView;
import com.app.sub.rank.view.MultilineVerticalView;
import com.app.sub.rank.view.RankInfoTextView;
import com.app.sub.rank.view.SubToolBarTopView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.subject.rank.RankManager;
import app.subject.util.SubjectLayoutDimens;
import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import app.core.AppBootstrap;
import app.control.PageManager;
import app.popup.image.ImagePopup;

/**
 * 多行专题主界面
 */
public class MultilineViewManager extends BaseSubViewManager {

    public static final String TAG = "MultilineViewManager";
    /**
     * Set to null in onDestroy; setContentData and the runnables in setData and focusSelectedItem
     * that read it check it for null first.
     */
    public MultilineContentView contentView;
    public GlobalModel.ProgramDetail mSubData;
    public FocusRelativeLayout mRootView;
    public RankInfoTextView rankInfoText;
    public FocusImageView bgMask;

    /**
     * Set by onRevertBundle and cleared by the next setData, so a saved state is applied to one
     * setData call only.
     */
    public boolean mIsRervertData = false;
    /**
     * Kept so setData can hand the same bundle to the toolbar's onRevertFocus after the toolbar is
     * built.
     */
    public Bundle mRevertSaveBundle;
    /**
     * Stays null unless setData found related items; onSaveBundle checks it before asking for
     * focus.
     */
    public SubToolBarTopView mToolBarTop;

    /**
     * Scroll position read back from the bundle; onRevertBundle passes it straight to
     * contentView.startScroll.
     */
    public int mScrollX = 0;
    public int mScrollY = 0;
    /**
     * Index of the focused row among contentView's children; setData also uses it as an index into
     * posterGroups.
     */
    public int mScrollFocusedIndex = 0;
    /**
     * Adapter position of the focused cell within that row's list, not a child index.
     */
    public int mListFocusedIndex = 0;
    /**
     * The saved x of the selected cell, passed to setListFocusedIndex for non-95 rows.
     */
    public int mOffset = 0;
    /**
     * 2 means focus is in the poster rows, 1 means it is in the top toolbar; 2 is the default.
     */
    public int mFocusArea = 2;
    /**
     * Used only when focus was in the toolbar, to scroll the first row back with
     * setSelectionFromLeft.
     */
    public int mFirstPosition = 0;
    public int mFirstOffset = 0;
    /**
     * Held per instance and starts false, so the first collect focus of each instance writes the
     * preference again even if it was already stored.
     */
    public boolean mCollectTipShown = false;

    // 内容滚动监听器
    public IContentScrollListener mScrollListener = new IContentScrollListener() {
        @Override
        public void onScroll(int action, int direction, int scrollTime) {
            // action 1 is scroll start, 2 is scroll end; only scrolling away (direction 1) hides
            // collect and dims the background, and only returning (direction 0) reverses it.
            if (action == 1) {
                //滚动开始
                if (direction == 1) {
                    ((View) collectButton).setVisibility(View.INVISIBLE);
                    // The mask fades to 0.7 alpha over the scroll's own duration, so dimming ends
                    // with the scroll.
                    bgMask.animate().alpha(0.7f).setDuration(scrollTime).start();
                }
            } else if (action == 2) {
                //滚动结束
                if (direction == 0) {
                    ((View) collectButton).setVisibility(View.VISIBLE);
                    // The mask returns to fully transparent, matching the 0.0 alpha set in
                    // bindView.
                    bgMask.animate().alpha(0.0f).setDuration(scrollTime).start();
                }
            }

        }
    };

    /**
     * Computed once at class load, so the dimension scale must be ready before this class is first
     * used.
     */
    public static final int LIST_PADDING_LEFT = DimensionUtil.designToScreen(132);
    /**
     * These keys are shared by onSaveBundle and onRevertBundle; the focus area key is written as a
     * literal string in both.
     */
    public static final String SCROLL_X_KEY = "rank_scroll_x_key";
    public static final String SCROLL_Y_KEY = "rank_scroll_y_key";
    public static final String SCROLL_FOCUSED_INDEX_KEY = "rank_scroll_focused_index";
    public static final String LIST_FOCUSED_INDEX_KEY = "rank_list_focused_index";
    public static final String OFFSET_KEY = "rank_offset_key";
    public static final String FIRST_OFFSET_KEY = "rank_first_offset_key";
    public static final String FIRST_POSITION_KEY = "rank_first_position_key";

    @Override
    public void bindView(View v) {
        super.bindView(v);

        mRootView = (FocusRelativeLayout) v.findViewById(R.id.subject_multiline_rootview);

        contentView = (MultilineContentView) v.findViewById(R.id.subject_multiline_content_view);

        // The scroll listener drives the collect button visibility and the mask alpha described
        // above.
        contentView.setContentScrollListener(mScrollListener);

        rankInfoText = (RankInfoTextView) v.findViewById(R.id.rank_subject_text);
        bgMask = (FocusImageView) v.findViewById(R.id.sub_bgimg_mask);
        // Starts transparent so the mask only shows after a scroll away from the top.
        bgMask.setAlpha(0.0f);

        RankManager.getInstance().setRankView(rankInfoText);

        // The root view passed in must be a FocusManagerLayout or this cast throws;
        // focusSelectedItem moves focus through it.
        managerLayout = (FocusManagerLayout) v;

        collectButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the collect button has been focused, the stored flag stops the collect tip
                // popup appearing on later openings.
                if (!mCollectTipShown) {
                    if (hasFocus) {
                        mCollectTipShown = true;
                        // setData reads this key with default 0, and any nonzero value suppresses
                        // the collect tip popup.
                        PreferenceStore.savePreference("key_up_long_video_subject_collect_tip_switch", 1);
                    }
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contentView = null;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        // A non-Bundle argument is ignored, leaving mIsRervertData false so setData takes the
        // first-entry path.
        if (bundle instanceof Bundle) {
            mIsRervertData = true;
            mRevertSaveBundle = (Bundle) bundle;

            // Unboxing throws if a saved bundle lacks these keys; onSaveBundle always writes all
            // three.
            mScrollX = (int) mRevertSaveBundle.get(SCROLL_X_KEY);
            mScrollY = (int) mRevertSaveBundle.get(SCROLL_Y_KEY);
            mFocusArea = (int) mRevertSaveBundle.get("focus_area_key");

            // Only the keys for the saved focus area were written, so only those are read; missing
            // keys keep their defaults.
            if (mFocusArea == 2) {
                Object index = mRevertSaveBundle.get(SCROLL_FOCUSED_INDEX_KEY);
                if (index != null) {
                    mScrollFocusedIndex = (int) index;
                }
                Object listIndex = mRevertSaveBundle.get(LIST_FOCUSED_INDEX_KEY);
                if (listIndex != null) {
                    mListFocusedIndex = (int) listIndex;
                }
                Object os = mRevertSaveBundle.get(OFFSET_KEY);
                if (os != null) {
                    mOffset = (int) os;
                }
            } else {
                Object o = mRevertSaveBundle.get(FIRST_OFFSET_KEY);
                if (o != null) {
                    mFirstOffset = (int) o;
                }
                Object p = mRevertSaveBundle.get(FIRST_POSITION_KEY);
                if (p != null) {
                    mFirstPosition = (int) p;
                }
            }
            // Logs the first-row restore values; they stay 0 when focus was in the poster rows.
            ServiceManager.getLogService().develop(TAG, "mFirstPosition=" + mFirstPosition + ", mFirstOffset=" + mFirstOffset);
            // Restores scroll at once with zero duration, before setData restores item focus.
            contentView.startScroll(mScrollX, mScrollY, 0);
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            Bundle _bundle = (Bundle) bundle;
            // Scroll is read from contentView itself, not from mScrollX and mScrollY, so it
            // reflects the current position.
            _bundle.putInt(SCROLL_X_KEY, contentView.getScrollX());
            _bundle.putInt(SCROLL_Y_KEY, contentView.getScrollY());

            // Defaults to the poster area, so the rows' keys are written unless the toolbar holds
            // focus.
            int focusArea = 2;
            if (mToolBarTop != null && mToolBarTop.hasFocus()) {
                focusArea = 1;
                // The toolbar writes its own focus state into this same bundle; setData hands it
                // back through onRevertFocus.
                mToolBarTop.onSaveFocus(_bundle);
                // In toolbar focus, the first row's first visible position and left edge are saved
                // so its list can be scrolled back with setSelectionFromLeft.
                if (contentView.getChildCount() > 0 && contentView.getChildAt(0) != null && contentView.getChildAt(0) instanceof IListFocus) {
                    if (((IListFocus) contentView.getChildAt(0)).getListView().getChildAt(0) != null) {
                        int firstChildLeft = ((IListFocus) contentView.getChildAt(0)).getListView().getChildAt(0).getLeft();
                        _bundle.putInt(FIRST_OFFSET_KEY, firstChildLeft);
                    }
                    // The first visible position is saved even when the list has no child, while
                    // the left offset is saved only when it has one.
                    int firstVisibleChildPosition = ((IListFocus) contentView.getChildAt(0)).getListView().getFirstVisiblePosition();
                    _bundle.putInt(FIRST_POSITION_KEY, firstVisibleChildPosition);
                }
            }
            _bundle.putInt("focus_area_key", focusArea);

            // With no focused row the three row keys are not written, and onRevertBundle then
            // keeps mScrollFocusedIndex, mListFocusedIndex and mOffset at 0.
            if (focusArea == 2 && contentView.getFocusedChild() != null) {
                _bundle.putInt(SCROLL_FOCUSED_INDEX_KEY, contentView.indexOfChild(contentView.getFocusedChild()));
                // The focused row must implement IListFocus, or this cast throws.
                _bundle.putInt(LIST_FOCUSED_INDEX_KEY, ((IListFocus) contentView.getFocusedChild()).getListFocusIndex());
                // Stores the selected cell's x within its list, later passed back as the list
                // offset.
                _bundle.putInt(OFFSET_KEY, (int) ((IListFocus) contentView.getFocusedChild()).getListView().getSelectedView().getX());
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setBackgroundByUrl() {
        Drawable shader = UiHelper.createSubjectBackground();
        // Reads mSubData, so it must run after setData stores the subject; the same subject shader
        // fills all three placeholder slots.
        backgroundImage.loadNetImg(mSubData.sid, 0, shader, shader, shader, null);
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);

        if (data instanceof GlobalModel.ProgramDetail) {
            mSubData = (GlobalModel.ProgramDetail) data;
            // Rows are filled before any focus work, so the posted runnables below can find
            // contentView's children.
            setContentData(mSubData);
            setBackgroundByUrl();
            // The rank title shows only when there are posters and exactly one poster group.
            boolean isShowTitle = !(mSubData.count == 0 || !SubjectUtils.hasPosters(mSubData));
            // 生成榜单标题
            isShowTitle = isShowTitle ? mSubData.posterGroups.size() == 1 : isShowTitle;
            // The second argument is the title visibility flag; for example count 3 with two
            // poster groups gives false and hides the title.
            updateTitleLayout(mSubData.count, isShowTitle);

            boolean isHasTopbar = !CollectionUtil.isEmpty(mSubData.relatedItems);
            if (isHasTopbar) {
                // The toolbar is made only when related items exist; it is kept invisible while
                // focus is restored, then shown.
                mToolBarTop = new SubToolBarTopView(context);
                mToolBarTop.disableLeftBorderFocusSearch();
                mToolBarTop.setVisibility(View.INVISIBLE);
                // The toolbar is 48 design units tall with 24-unit top and right margins, placed
                // left of the collect view.
                RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(48));
                topParams.topMargin = DimensionUtil.designToScreen(24);
                topParams.rightMargin = DimensionUtil.designToScreen(24);
                topParams.addRule(RelativeLayout.LEFT_OF, R.id.subject_collect_view);
                mRootView.addView(mToolBarTop, topParams);
                mToolBarTop.setData(mSubData);

                if (mIsRervertData) {
                    // Runs before the toolbar is made visible, so its restored focus is set while
                    // it is still hidden.
                    mToolBarTop.onRevertFocus(mRevertSaveBundle);
                }
                mToolBarTop.setVisibility(View.VISIBLE);
            }

            int contentType = 0;
            // contentType stays 0 when the saved row index is past the last poster group or the
            // group has no items; for example index 1 with one group gives 0.
            if (SubjectUtils.hasPosters(mSubData) && mSubData.posterGroups.size() > 0 && mScrollFocusedIndex < mSubData.posterGroups.size()) {
                GlobalModel.PosterGroup posterGroup = mSubData.posterGroups.get(mScrollFocusedIndex);
                if (posterGroup != null && !CollectionUtil.isEmpty(posterGroup.items)) {
                    contentType = posterGroup.items.get(0).linkType;
                }
            }

            if (mIsRervertData) {
                // Cleared before branching, so any later setData call takes the first-entry path.
                mIsRervertData = false;
                if (mFocusArea == 2) {
                    // 焦点在海报区域
                    if (contentType == 95) {
                        // 当前榜单是集锦图文类型榜单
                        Object playIndexObj = AppBootstrap.getStorageManager().getMemoryData("key_play_index");
                        // An Integer stored under key_play_index replaces the saved list index;
                        // other values leave the saved index.
                        if (playIndexObj instanceof Integer) {
                            mListFocusedIndex = (int) playIndexObj;
                        }

                        // Posted, so it runs on a later turn of the UI thread rather than inside
                        // setData.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                IListFocus focus = contentView != null ? (IListFocus) contentView.getChildAt(mScrollFocusedIndex) : null;
                                if (focus != null) {
                                    // The offset is derived from the index by getHorizontalOffset,
                                    // not taken from the saved mOffset.
                                    focus.setListFocusedIndex(mListFocusedIndex, getHorizontalOffset(mListFocusedIndex));
                                }
                                // focusSelectedItem posts again, so focus moves only after the
                                // list index has been set.
                                focusSelectedItem();
                            }
                        });
                        AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");
                        // Returns early; the memory key is already deleted just above.
                        return;

                    } else {
                        // 当前榜单是其他类型榜单
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                IListFocus focus = contentView != null ? (IListFocus) contentView.getChildAt(mScrollFocusedIndex) : null;
                                if (focus != null) {
                                    // Uses the cell x saved in onSaveBundle as the list offset.
                                    focus.setListFocusedIndex(mListFocusedIndex, mOffset);
                                }
                                focusSelectedItem();
                            }
                        });
                    }
                } else {
                    // 焦点在toolbar区域
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first row is scrolled back; the toolbar's focus was
                            // restored earlier through onRevertFocus.
                            if (contentView.getChildAt(0) != null && contentView.getChildAt(0) instanceof IListFocus) {
                                ((IListFocus) contentView.getChildAt(0)).getListView().setSelectionFromLeft(mFirstPosition, mFirstOffset);
                            }
                        }
                    });
                }
            } else {
                // On first entry focus goes to the saved row and item, 0 and 0 by default.
                focusSelectedItem();
                //多行专题显示收藏蒙层
                if (SubjectUtils.hasPosters(mSubData)) {
                    // The default 0 means the tip has not been dismissed yet, so it is shown.
                    boolean isShown = PreferenceStore.getPreference("key_up_long_video_subject_collect_tip_switch", 0) != 0;
                    if (!isShown) {
                        BaseActivity topActivity = PageManager.getInstance().getTopActivity();
                        if (topActivity != null) {
                            // The tip image is 431 by 126 design units and is skipped when there
                            // is no top activity.
                            ImagePopup.show(topActivity, R.drawable.key_up_collect_subject_tip, DimensionUtil.designToScreen(431), DimensionUtil.designToScreen(126), 0).scheduleShow();
                        }
                    }
                }

            }
            // Cleared on every path so a stale played index cannot affect a later restore.
            AppBootstrap.getStorageManager().deleteMemoryData("key_play_index");

        }
    }

    /**
     * contentView is null after onDestroy, so the call is skipped then.
     */
    private void setContentData(GlobalModel.ProgramDetail data) {
        if (contentView != null) {
            contentView.setData(data);
        }
    }


    /**
     * Offsets by row type: vertical positions past 3 are capped to 3; horizontal position 1 uses a
     * scaled 396, middle ones a raw 432, others a raw 10.
     */
    private int getItemOffset(IListFocus listFocus, int firstPosition) {
        // 默认0
        int offset = 0;
        /** 竖图垂直列表  */
        int postersH = SubjectLayoutDimens.posterWidthMedium;
        /** 横图垂直列表 */
        int paddingTop = 10;
        /** 两张图 */
        int jointTop = 396;
        /** 特殊图 */
        int specialHeight = 432;
        // Reads the adapter count for every row type, so the list must already have an adapter.
        int itemsCount = listFocus.getListView().getAdapter().getCount();
        if (listFocus instanceof MultilineVerticalView) {
            //竖图
            firstPosition = firstPosition >= 4 ? 3 : firstPosition;
            // For firstPosition 5 the cap gives 3, so the offset is (large width plus gap) times 3
            // plus the medium width.
            offset = (SubjectLayoutDimens.posterWidthLarge + SubjectLayoutDimens.posterGap) * firstPosition + postersH;
        } else if (listFocus instanceof MultilineHorizontalView) {
            //横图
            if (firstPosition != 0) {

                if (firstPosition == 1) {
                    offset = DimensionUtil.designToScreen(jointTop);
                } else if (firstPosition >= 2 && firstPosition < itemsCount - 2) {
                    offset = specialHeight;
                } else {
                    offset = paddingTop;
                }
            }
        }
        return offset;
    }

    /**
     * Left offset of an item in a horizontal row, capped at index 2: width plus gap times the
     * index, plus the medium width. For index 5 that is (width plus gap) times 2 plus medium.
     */
    private int getHorizontalOffset(int firstPosition) {
        // 默认0
        int offset = 0;
        /** 横图焦点图宽度 */
        int horizontalW = SubjectLayoutDimens.posterWidthXLarge;
        /** 垂直列表 */
        int postersH = SubjectLayoutDimens.posterWidthMedium;
        /** 两张图 */
        int jointLeft = horizontalW + SubjectLayoutDimens.H_POSTER_LIST_GAP;

        // Index 0 gives only the medium width, index 1 adds one width plus gap, and any index from
        // 3 up is treated as 2.
        int position = firstPosition >= 3 ? 2 : firstPosition;

        offset = jointLeft * position + postersH;
        return offset;
    }


    /**
     * 把焦点移到当前选中的海报上
     */
    private void focusSelectedItem() {
        if (contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // A saved row index past the current children leaves focus where it is.
                    if (contentView != null && contentView.getChildAt(mScrollFocusedIndex) != null) {
                        IListFocus listFocus = (IListFocus) contentView.getChildAt(mScrollFocusedIndex);
                        FocusListView listView = listFocus.getListView();
                        if (listView != null) {
                            // The saved list index is converted to a child index by subtracting
                            // the first visible position; for example index 7 with first position
                            // 5 gives child 2.
                            int firstPosition = listView.getFirstVisiblePosition();
                            // Child views are indexed from the first visible position, so the list
                            // index is shifted by it; off-screen items give null and focus is not
                            // moved.
                            View selectedView = listView.getChildAt(mListFocusedIndex - firstPosition);
                            if (selectedView != null) {
                                // Focus goes to the next focusable view below the selected cell,
                                // not the cell itself.
                                View collectBtn = FocusFinder.getInstance().findNextFocus((ViewGroup) selectedView, null, View.FOCUS_DOWN);
                                // The focus manager is told the move came from above, matching the
                                // downward search.
                                managerLayout.setFocusedView(collectBtn, View.FOCUS_DOWN);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * The second parameter receives the isShowTitle flag from setData, not a poster check.
     */
    private void updateTitleLayout(int count, boolean hasPosters) {
        // Only counts of 1 and 2 move the title; other counts keep the layout margins.
        if (1 == count) {
            // Count 1 moves the title to 203 by 135 design units; count 2 moves it to 913 by 135.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankInfoText.getLayoutParams();
            params.leftMargin = DimensionUtil.designToScreen(203);
            params.topMargin = DimensionUtil.designToScreen(135);
            rankInfoText.setLayoutParams(params);
        } else if (2 == count) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankInfoText.getLayoutParams();
            params.leftMargin = DimensionUtil.designToScreen(913);
            params.topMargin = DimensionUtil.designToScreen(135);
            rankInfoText.setLayoutParams(params);
        }
        // INVISIBLE keeps the title's space in the layout when it is hidden.
        rankInfoText.setVisibility(hasPosters ? View.VISIBLE : View.INVISIBLE);
    }

}
