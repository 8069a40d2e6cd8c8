/*
 * Shows the hot-search rows in one focusable recycler, built from a list of content rows handed to
 * setData. setData creates the row adapter once, sizing the side padding from the first row's
 * frame width, and later calls only swap the rows. Item focus changes are recorded as the
 * recycler's last selected view, which feeds the resume snapshot taken by getSearchHotResumeData
 * and restored by handleOnResume. Exposure checks run only while mIsFullScreen is true: after a
 * scroll state change, 500 ms after data loads, and when showFullScreen switches into full screen.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.analytics.RecExposureUtil;
import app.search.RecommendSpacingDecoration;
import app.search.SearchRowItemListener;
import app.search.SearchRowViewFactory;
import app.search.util.SearchViewUtil;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.daldadex.adapter.RowAdapter;

import java.util.List;

public class SearchAllHotView extends FocusRelativeLayout {
    //全屏热搜预览图预留字段
    public static final int SEARCH_ALL_HOT_PREVIEW_TOP_LENGTH = DimensionUtil.designToScreen(149);

    /**
     * Set in initView and never reassigned; release only hides it and clears its views.
     */
    public FocusRowRecycleView mSearchAllHotRecyclerView;
    /**
     * Null until the first non-empty setData and again after release; its nullness decides whether
     * setData builds a new adapter or reuses it.
     */
    public RowAdapter<RecommendContentInfo, ElementInfo> mSearchAllHotRecycleAdapter;
    public SearchDataModel.SearchContentListener mSearchContentListener;
    /**
     * Gates every exposure check in this view.
     */
    public boolean mIsFullScreen = false;
    /**
     * A single decoration instance is removed and re-added on each setData so only one copy is
     * attached at a time.
     */
    public final RecommendSpacingDecoration mSearchRecycleItemDecoration = new RecommendSpacingDecoration();
    /**
     * Field initializers, including mViewOnFocusChangeListener further down, run before initView,
     * so the listener exists by the time setData uses it.
     */
    public SearchAllHotView(Context context) {
        super(context);
        initView();
    }

    public SearchAllHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.search_all_hot_view, this, true);
        mSearchAllHotRecyclerView = (FocusRowRecycleView) findViewById(R.id.search_all_hot_recycler_view);
        // Preload and preview distances are in scaled pixels; the top preview length is shared
        // with scrollToFirst so scrolling back lands the first row at the same offset.
        mSearchAllHotRecyclerView.setReuseEnabled(true);

        mSearchAllHotRecyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
        mSearchAllHotRecyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));
        mSearchAllHotRecyclerView.setPreviewTopLength(SEARCH_ALL_HOT_PREVIEW_TOP_LENGTH);
        mSearchAllHotRecyclerView.setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mSearchAllHotRecyclerView.setDisableVerticalParentFocusSearch(true);
        mSearchAllHotRecyclerView.getItemAnimator().setSupportsChangeAnimations(false);
        // Default padding until setData, on first adapter creation, may replace it with a
        // width-based value.
        mSearchAllHotRecyclerView.setPadding(SearchDataModel.SEARCH_DEFAULT_PADDING, 0, SearchDataModel.SEARCH_DEFAULT_PADDING, 0);
        mSearchAllHotRecyclerView.setTag(R.id.find_focus_view, 4);
        mSearchAllHotRecyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                // Any state other than dragging or settling, including idle, resumes image
                // loading.
                super.onScrollStateChanged(recyclerView, newState);
                //滑动过程中暂停加载图片
                if (newState == FocusRecyclerView.SCROLL_STATE_DRAGGING || newState == FocusRecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.getInstance().pause();
                } else {
                    ImageLoader.getInstance().resume();
                }

                // Exposure is rechecked on every scroll state change, but only in full-screen
                // mode.
                if (mIsFullScreen) {
                    RecExposureUtil.checkExposure(mSearchAllHotRecyclerView);
                }
            }

        });
    }

    public ResumeData getSearchHotResumeData(boolean needLastSelectedView) {
        return SearchViewUtil.buildResumeData(mSearchAllHotRecyclerView, needLastSelectedView);
    }

    public void handleOnResume(FocusManagerLayout focusManagerLayout, ResumeData resumeData, boolean scrollBottom) {
        SearchViewUtil.restoreFocus(focusManagerLayout, mSearchAllHotRecyclerView, resumeData, scrollBottom);
    }

    @Override
    public boolean hasFocus() {
        // Reports focus only through the recycler: when it is missing or not VISIBLE the answer is
        // false even if another child of this layout holds focus.
        if (mSearchAllHotRecyclerView != null
                && mSearchAllHotRecyclerView.getVisibility() == VISIBLE) {
            if (mSearchAllHotRecyclerView.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // Dropping the reference makes the next setData build a fresh adapter and recompute the
        // padding.
        if (mSearchAllHotRecycleAdapter != null) {
            mSearchAllHotRecycleAdapter = null;
        }
        if (mSearchAllHotRecyclerView != null) {
            mSearchAllHotRecyclerView.removeAllViews();
            // INVISIBLE rather than GONE keeps the recycler's space in the layout; setData sets it
            // back to VISIBLE.
            mSearchAllHotRecyclerView.setVisibility(INVISIBLE);
        }
    }

    /***
     * 滚动到顶部
     */
    public void scrollToFirst(final FocusManagerLayout focusManagerLayout, int selectedPosition, boolean needFocus) {
        //热搜
        if (mSearchAllHotRecyclerView != null
                && mSearchAllHotRecyclerView.getVisibility() == VISIBLE) {
            // Position 0 jumps directly; any other position scrolls smoothly to row 0 with the
            // same top offset.
            if (selectedPosition == 0) {
                mSearchAllHotRecyclerView.scrollToPositionWithOffset(0, SEARCH_ALL_HOT_PREVIEW_TOP_LENGTH);
            } else {
                mSearchAllHotRecyclerView.smoothScrollToPositionWithOffset(0, SEARCH_ALL_HOT_PREVIEW_TOP_LENGTH, selectedPosition);
            }
            //延时定位焦点
            if (needFocus && focusManagerLayout != null) {
                // The focus delay grows with selectedPosition: position 10 waits 60 ms, position 0
                // waits 50 ms.
                mSearchAllHotRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFocus(focusManagerLayout);
                    }
                }, selectedPosition + 50);
            }
        }
    }

    public void setData(List<RecommendContentInfo> cardInfoList) {
        // Null or empty input returns early, leaving the current rows, padding and visibility as
        // they were.
        if (CollectionUtil.isEmpty(cardInfoList)) {
            return;
        }
        SearchRowItemListener rowListener = new SearchRowItemListener(mSearchAllHotRecyclerView.getContext());
        rowListener.setContentListener(mSearchContentListener);
        rowListener.setFocusChangeListener(mViewOnFocusChangeListener);

        mSearchAllHotRecyclerView.removeItemDecoration(mSearchRecycleItemDecoration);
        if (mSearchAllHotRecycleAdapter == null) {
            //根据卡片宽度计算左右边距
            if (!CollectionUtil.isEmpty(cardInfoList)) {
                RecommendContentInfo contentInfo = cardInfoList.get(0);
                if (contentInfo != null) {
                    FrameInfo frameInfo = contentInfo.frameInfo;
                    if (frameInfo != null && frameInfo.w > 0) {
                        // Centres the rows horizontally: a frame width of 1600 gives
                        // designToScreen(320) / 2, with integer division dropping any odd pixel.
                        int pad = DimensionUtil.designToScreen(1920 - frameInfo.w) / 2;
                        mSearchAllHotRecyclerView.setPadding(pad, 0, pad, 0);
                    }
                }
            }
            mSearchAllHotRecycleAdapter = new RowAdapter<>(cardInfoList, rowListener, new SearchRowViewFactory());
            mSearchAllHotRecycleAdapter.setHasStableIds(true);
            mSearchAllHotRecyclerView.setItemAnimator(null);
            mSearchAllHotRecyclerView.setAdapter(mSearchAllHotRecycleAdapter);
        } else {
            // Reuse path: padding is not recomputed, so a new first-row width has no effect until
            // release clears the adapter.
            mSearchAllHotRecycleAdapter.setRows(cardInfoList);
            mSearchAllHotRecycleAdapter.notifyDataSetChanged();
        }
        // The decoration is rebound to the current adapter before being attached again with a
        // scaled row spacing of 85.
        mSearchRecycleItemDecoration.setAdapter(mSearchAllHotRecycleAdapter);
        mSearchRecycleItemDecoration.setRowSpacing(DimensionUtil.designToScreen(85));
        mSearchAllHotRecyclerView.addItemDecoration(mSearchRecycleItemDecoration);
        mSearchAllHotRecyclerView.setVisibility(VISIBLE);

        //数据加载完成后，处理一次曝光
        if (mIsFullScreen) {
            // The 500 ms delay lets the new rows lay out before exposure is measured.
            mSearchAllHotRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecExposureUtil.checkExposure(mSearchAllHotRecyclerView);
                }
            }, 500);
        }
    }

    public void setFocus(FocusManagerLayout focusManagerLayout) {
        if (focusManagerLayout == null) {
            return;
        }
        // The search starts from a 1x1 rect at (-1,-1)-(0,0), the recycler's top-left corner, and
        // moves right, aiming at the first item in the top row.
        Rect before = new Rect(-1, -1, 0, 0);

        View nxt = FocusFinder.getInstance().findNextFocusFromRect(mSearchAllHotRecyclerView, before, View.FOCUS_RIGHT);
        // When nothing is found, focus is left where it is.
        if (nxt != null) {
            focusManagerLayout.setFocusedView(nxt, View.FOCUS_RIGHT);
        }
    }

    public void setSearchContentListener(SearchDataModel.SearchContentListener listener) {
        this.mSearchContentListener = listener;
    }

    public void showFullScreen(boolean isFullScreen) {
        // Repeating the same value does nothing; switching to full screen triggers one immediate
        // exposure check, leaving it does none.
        if(isFullScreen != mIsFullScreen){
            mIsFullScreen = isFullScreen;
            //切换为全屏时，处理一次曝光
            if (mIsFullScreen) {
                RecExposureUtil.checkExposure(mSearchAllHotRecyclerView);
            }
        }
    }

    public final OnFocusChangeListener mViewOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus updates the record; losing focus keeps the previous last selected
            // view.
            if (hasFocus) {
                mSearchAllHotRecyclerView.setLastSelectedView(v);
            }
        }
    };
}
