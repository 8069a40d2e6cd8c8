/*
 * Shows search results as a vertical list of recommendation rows, with a tab header added as the
 * adapter's header view, and routes D-pad focus, back and left keys between the header, the rows
 * and a content listener. setData builds the header and adapter once per real keyword and
 * afterwards swaps new rows into the same adapter; release drops both, so the next different
 * keyword rebuilds them. The shared focus listener records the last focused view in mCurFocusView,
 * which setFocus and handleOnResume use to put focus back. The focus methods do nothing until
 * setFocusManagerLayout has been called. The scroll listener pauses image loading and blocks focus
 * requests while the list moves, and sends event 2 to the listener when the end of the list comes
 * near.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchResultHeaderView;
import com.app.basic.search.search.view.item.SearchResultTabItemView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.analytics.RecExposureUtil;
import app.ui.poster.adapter.LayoutTypes;
import app.context2.ResManager;
import app.daldadex.adapter.RowAdapter;
import app.search.RecommendSpacingDecoration;
import app.search.SearchRowItemListener;
import app.search.SearchRowViewFactory;
import app.search.util.SearchViewUtil;
import app.focus.layout.FocusScrollState;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;

/**
 * 搜索结果布局
 *
 */
public class SearchResultView extends FocusRelativeLayout {
    /**
     * Holds the result rows; the tab header is its first adapter item, so child 0 is the header
     * only while the list is scrolled to the top.
     */
    public FocusRowRecycleView mSearchResultRecyclerView;//搜索结果回流横行列表
    public SearchResultHeaderView mSearchResultHeaderView;//搜索结果TAB栏头部布局
    public final RecommendSpacingDecoration mSearchRecycleItemDecoration = new RecommendSpacingDecoration();
    /**
     * Last view that gained focus through mViewOnFocusChangeListener; setFocus re-focuses it
     * first, and release and clearFocusView reset it to null.
     */
    public View mCurFocusView;
    public RowAdapter<RecommendContentInfo, ElementInfo> mSearchResultRecycleAdapter;//搜索结果回流适配器
    public FocusManagerLayout mFocusManagerLayout;
    public SearchDataModel.SearchContentListener mSearchContentListener;//内容回见主页面
    /**
     * Compared in setData; any change triggers release and a full rebuild of header and adapter,
     * while an equal keyword only refreshes rows.
     */
    public String mRealSearchKeyWords;//正式搜索关键词
    public ElementInfo mResultTabListElementInfo;
    /**
     * While true, exposure is rechecked after setData, when scrolling stops and when full screen
     * is entered.
     */
    public boolean mIsFullScreen = false;//是否是全屏状态

    public SearchResultView(Context context) {
        super(context);
        initView();
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Preload and preview lengths are given in design pixels and converted to screen pixels by
     * DimensionUtil. The 91 first-row spacing matches the offset that jumpTab and doBackEvent use
     * when scrolling to position 0, so the header lands in the same place.
     */
    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.search_result_view, this, true);
        mSearchResultRecyclerView = (FocusRowRecycleView) findViewById(R.id.search_result_recycler_view);
        mSearchResultRecyclerView.setClipChildren(false);
        mSearchResultRecyclerView.setScrollEnabled(true);
        mSearchResultRecyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(540));
        mSearchResultRecyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(540));
        mSearchResultRecyclerView.setPreviewBottomLength(DimensionUtil.designToScreen(200));
        mSearchResultRecyclerView.setPreviewTopLength(DimensionUtil.designToScreen(181));
        mSearchResultRecyclerView.getItemAnimator().setSupportsChangeAnimations(false);
        mSearchResultRecyclerView.setPadding(SearchDataModel.SEARCH_DEFAULT_PADDING, 0, SearchDataModel.SEARCH_DEFAULT_PADDING, 0);
        mSearchResultRecyclerView.setDisableVerticalParentFocusSearch(true);
        mSearchResultRecyclerView.setOnScrollListener(mOnScrollListener);
        mSearchRecycleItemDecoration.setFirstTopSpacing(DimensionUtil.designToScreen(91));
        mSearchRecycleItemDecoration.setRowSpacing(DimensionUtil.designToScreen(48));
        mSearchResultRecyclerView.addItemDecoration(mSearchRecycleItemDecoration);
    }

    /**
     * Drops the header and the adapter reference but leaves the old adapter attached to the list
     * until setData calls setAdapter again, and hides the list so hasFocus, viewIsShow and
     * doBackEvent treat it as absent.
     */
    public void release() {
        if (mSearchResultHeaderView != null) {
            mSearchResultHeaderView.release();
            mSearchResultHeaderView.removeAllViews();
            mSearchResultHeaderView = null;
        }
        if (mSearchResultRecycleAdapter != null) {
            mSearchResultRecycleAdapter = null;
        }
        if (mSearchResultRecyclerView != null) {
            mSearchResultRecyclerView.removeAllViews();
            mSearchResultRecyclerView.setVisibility(INVISIBLE);
        }
        mResultTabListElementInfo = null;
        mCurFocusView = null;
        mRealSearchKeyWords = "";
    }

    public void setContentListener(SearchDataModel.SearchContentListener searchContentListener) {
        mSearchContentListener = searchContentListener;
    }


    /**
     * @Description: 将tab切换自动定位到对应位置
     */
    public void jumpTab(final String selectTab) {
        // An empty tab does nothing; the header must exist and support focus. Scroll time is ten
        // times the offset, so an offset of 300 gives 3000 ms, an offset of 5 or less scrolls at
        // once, and 2000 or more hits the 20000 ms cap.
        if (!TextUtils.isEmpty(selectTab)) {
            if (mSearchResultHeaderView != null && mSearchResultHeaderView.isSupportFocus()) {
                int scrollAmount = Math.abs(mSearchResultRecyclerView.getLayoutManager().getScrollOffset());
                int duration = scrollAmount > 5 ? scrollAmount * 10 : 0;
                duration = Math.min(20000, duration);//keep most 20000 duration
                if (duration == 0) {
                    mSearchResultRecyclerView.scrollToPositionWithOffset(0, DimensionUtil.designToScreen(91));
                } else {
                    mSearchResultRecyclerView.smoothScrollToPositionWithOffset(0, DimensionUtil.designToScreen(91), duration);
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchResultHeaderView != null) {
                            mSearchResultHeaderView.jumpTab(selectTab, mFocusManagerLayout, true, true);
                        }
                    }
                };
                // The tab jump runs 50 ms after the scroll's expected end; the header is rechecked
                // because release may null it in the meantime.
                postDelayed(runnable, duration + 50);
            }
        }
    }

    /**
     * @Description: 通过数据填充view
     */
    public void setData(List<RecommendContentInfo> recContentInfoList, ElementInfo elementInfo, String searchKeyWords, String realSearchKeyWords, String selectTab, boolean hideRecyclerView) {
        // TextUtils.equals treats two nulls as equal, so a first call with a non-null keyword also
        // runs release, which is harmless on an empty view.
        if (!TextUtils.equals(realSearchKeyWords, mRealSearchKeyWords)) {
            release();
            mRealSearchKeyWords = realSearchKeyWords;
        }
        mResultTabListElementInfo = elementInfo;
        if (mSearchResultHeaderView == null) {
            mSearchResultHeaderView = new SearchResultHeaderView(getContext());
            mSearchResultHeaderView.setViewOnFocusChangeListener(mViewOnFocusChangeListener);
            mSearchResultHeaderView.setData(mResultTabListElementInfo, searchKeyWords, selectTab);
        } else {
            // An existing header is not re-populated with the new element info; it only moves to
            // the selected tab, with both flags false, unlike the true, true used in jumpTab.
            mSearchResultHeaderView.jumpTab(selectTab, mFocusManagerLayout, false, false);
        }

        //设置回流数据
        if (mSearchResultRecycleAdapter == null) {
            //如果进来的对象有frameInfo用来动态设置居中
            if (!CollectionUtil.isEmpty(recContentInfoList)) {
                RecommendContentInfo recommendContentInfo = recContentInfoList.get(0);
                if (recommendContentInfo != null) {
                    FrameInfo scrollBounds = recommendContentInfo.frameInfo;
                    if (scrollBounds != null) {
                        int width = scrollBounds.w;
                        if (width > 0) {
                            // Centers the rows in a 1920-wide design: a first frame of width 1600
                            // leaves 320 design pixels, converted to screen pixels and then halved
                            // for each side. Padding is only set when the adapter is first
                            // created.
                            int padding = DimensionUtil.designToScreen((1920 - width)) / 2;
                            mSearchResultRecyclerView.setPadding(padding, 0, padding, 0);
                        }
                    }
                }
            }
            //创建适配器
            SearchRowItemListener rowItemViewListener = new SearchRowItemListener(mSearchResultRecyclerView.getContext());
            rowItemViewListener.setContentListener(mSearchContentListener);
            rowItemViewListener.setFocusChangeListener(mViewOnFocusChangeListener);
            rowItemViewListener.setKeyListener(mViewOnKeyListener);
            new SearchRowViewFactory().setRecycleLimit(1);
            // The header is added only here, so later calls keep the same header and merely update
            // its title.
            mSearchResultRecycleAdapter = new RowAdapter<RecommendContentInfo, ElementInfo>(recContentInfoList,
                    rowItemViewListener, new SearchRowViewFactory());
            if (mSearchResultHeaderView != null) {
                mSearchResultRecycleAdapter.addHeaderView(mSearchResultHeaderView);
            }
            mSearchResultRecycleAdapter.setFixedRows(true);
            mSearchResultRecyclerView.setItemAnimator(null);
            // The decoration gets the adapter so its row spacing can be computed against the
            // adapter's items.
            mSearchRecycleItemDecoration.setAdapter(mSearchResultRecycleAdapter);
            mSearchResultRecyclerView.setAdapter(mSearchResultRecycleAdapter);
        } else {
            // Reusing the adapter keeps the header and focus listeners; all rows are replaced and
            // rebound with a full notify.
            mSearchResultRecycleAdapter.setRows(recContentInfoList);
            mSearchResultRecycleAdapter.notifyDataSetChanged();
            if (mSearchResultHeaderView != null) {
                mSearchResultHeaderView.updateTitleView(searchKeyWords);
            }
        }

        // A hidden list stays INVISIBLE, so it keeps its layout space but hasFocus and viewIsShow
        // report false.
        if (!hideRecyclerView) {
            mSearchResultRecyclerView.setVisibility(VISIBLE);
        } else {
            mSearchResultRecyclerView.setVisibility(INVISIBLE);
        }
        if (mIsFullScreen) {
            // Posted on the list with a 500 ms delay, so the exposure check runs after the freshly
            // bound rows are laid out rather than on the old children.
            mSearchResultRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecExposureUtil.checkExposure(mSearchResultRecyclerView);
                }
            }, 500);
        }
    }

    /**
     * @Description: 设置焦点
     */
    public void setFocus(int direction) {
        // Tries three targets in order: the remembered view, always with FOCUS_RIGHT whatever
        // direction was passed; the first row's focus view with the given direction; and a
        // geometric search from the list's top-left corner.
        if (mFocusManagerLayout == null) {
            return;
        }
        if (mCurFocusView != null) {
            mFocusManagerLayout.setFocusedView(mCurFocusView, View.FOCUS_RIGHT);
        } else {
            int rowPosition = 0;
            // Skips the header when it is the first attached child, so row position 1 is the first
            // real content row.
            if (mSearchResultRecyclerView.getChildAt(0) instanceof SearchResultHeaderView) {
                rowPosition = 1;
            }
            RelativeLayout relativeLayout = SearchViewUtil.findRowView(mSearchResultRecyclerView, rowPosition);
            if (relativeLayout != null) {
                if (relativeLayout.getChildCount() > 0) {
                    View focusView = null;
                    View childView = relativeLayout.getChildAt(0);
                    focusView = LayoutTypes.getFocusView(childView);
                    if (focusView != null) {
                        mFocusManagerLayout.setFocusedView(focusView, direction);
                        return;
                    }
                }
            }

            // The rect (-1, -1, 0, 0) sits just outside the top-left corner, so a rightward search
            // finds the first focusable item in reading order.
            View focusView = FocusFinder.getInstance().findNextFocusFromRect(mSearchResultRecyclerView, new Rect(-1, -1, 0, 0), View.FOCUS_RIGHT);
            if (focusView != null) {
                mFocusManagerLayout.setFocusedView(focusView, View.FOCUS_RIGHT);
            }
        }
    }

    public void setFocusHeaderTabView() {
        if (mFocusManagerLayout != null && mSearchResultHeaderView != null) {
            View view = mSearchResultHeaderView.getLastFocusTabView();
            if (view != null) {
                // Restores the tab the header last had focused, entering it as if moving up.
                mFocusManagerLayout.setFocusedView(view, FOCUS_UP);
            }
        }
    }

    @Override
    public boolean hasFocus() {
        // Counts only focus inside a visible list; since the header is an adapter item, header
        // focus is included, while other children of this layout are not.
        return mSearchResultRecyclerView != null && mSearchResultRecyclerView.getVisibility() == VISIBLE && mSearchResultRecyclerView.hasFocus();
    }

    public boolean viewIsShow() {
        return mSearchResultRecyclerView != null && mSearchResultRecyclerView.getVisibility() == VISIBLE;
    }

    public void clearView() {
        if (mSearchResultRecycleAdapter != null) {
            // Empties the rows but keeps the adapter, header and keyword, so a following setData
            // with the same keyword just refills rows.
            mSearchResultRecycleAdapter.setRows((List<RecommendContentInfo>) null);
            mSearchResultRecycleAdapter.notifyDataSetChanged();
        }
    }

    public void setFocusManagerLayout(FocusManagerLayout focusManagerLayout) {
        mFocusManagerLayout = focusManagerLayout;
    }

    public void clearFocusView() {
        // Keeps the remembered view while the header holds focus, so leaving the header can return
        // focus there.
        if (mSearchResultHeaderView != null && mSearchResultHeaderView.hasFocus()) {
            return;
        }
        mCurFocusView = null;
    }

    public View getFocusView() {
        return mCurFocusView;
    }

    public ResumeData getSearchResultResumeData(boolean beHideByVoice) {
        return SearchViewUtil.buildResumeData(mSearchResultRecyclerView, beHideByVoice);
    }

    public void resetExposure() {
        RecExposureUtil.resetExposure(mSearchResultRecyclerView);
    }

    public void handleOnResume(final ResumeData resumeData, boolean isPowerKey, int pageFrom, String selectedTab) {
        // Focus is restored first in every case. Then pageFrom 1 with the power key shows the list
        // and re-selects the tab; any non-power-key resume shows the list and recomputes
        // mCurFocusView; other power-key cases do nothing more.
        SearchViewUtil.restoreFocus(mFocusManagerLayout, mSearchResultRecyclerView, resumeData, isPowerKey);
        if (1 == pageFrom && isPowerKey) {
            if (mSearchResultRecyclerView != null) {
                mSearchResultRecyclerView.setVisibility(VISIBLE);
            }
            if (mSearchResultHeaderView != null) {
                mSearchResultHeaderView.jumpTab(selectedTab, mFocusManagerLayout, true, true);
            }
        } else if (!isPowerKey) {
            if (mSearchResultRecyclerView != null) {
                mSearchResultRecyclerView.setVisibility(VISIBLE);
                // Posted so the lookup runs after the current message, once the now-visible list
                // can lay out its children.
                mSearchResultRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resumeData != null) {
                            View v = mSearchResultRecyclerView.getChildAt(resumeData.focusRowPosition);
                            // A resume row that resolves to the header leaves mCurFocusView
                            // unchanged.
                            if (!(v instanceof SearchResultHeaderView)) {
                                RelativeLayout relativeLayout = SearchViewUtil.findRowView(mSearchResultRecyclerView, resumeData.focusRowPosition);
                                if (relativeLayout != null) {
                                    if (relativeLayout.getChildCount() > 0) {
                                        View focusView = null;
                                        View childView = relativeLayout.getChildAt(0);
                                        focusView = LayoutTypes.getFocusView(childView);
                                        if (focusView != null) {
                                            mCurFocusView = focusView;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public void showFullScreen(boolean is){
        // Acts only on a real change; entering full screen checks exposure at once, and leaving it
        // only stops later checks.
        if (is != mIsFullScreen){
            mIsFullScreen = is;
            if (mIsFullScreen){
                RecExposureUtil.checkExposure(mSearchResultRecyclerView);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                // Right presses while the header has focus go straight to the header and are
                // always consumed, even if the header does nothing with them.
                if (mSearchResultHeaderView != null && mSearchResultHeaderView.hasFocus()) {
                    mSearchResultHeaderView.dispatchKeyEvent(event);
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (doBackEvent()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false, letting back go to the parent, when the list is hidden or no focus manager is
     * set. Back in the header sends event 1 to the listener; back in the rows jumps to the top and
     * moves focus there.
     */
    private boolean doBackEvent() {
        if (mSearchResultRecyclerView != null && mSearchResultRecyclerView.getVisibility() == VISIBLE) {
            if (mFocusManagerLayout == null) {
                return false;
            }
            if (mSearchResultHeaderView != null && mSearchResultHeaderView.hasFocus()) {
                if (mSearchContentListener != null) {
                    mSearchContentListener.onSearchContentEvent(1, null);
                }
                return true;
            }
            final View fromView = mFocusManagerLayout.getFocusedView();
            int scrollAmount = Math.abs(mSearchResultRecyclerView.getLayoutManager().getScrollOffset());
            int duration = scrollAmount > 5 ? scrollAmount * 10 : 0;
            duration = Math.min(20000, duration);//keep most 20000 duration
            // Focus requests are blocked while the list jumps to the top; the else branch turns
            // them back on after 50 ms.
            mFocusManagerLayout.ignoreRequestFocus(true);
            mSearchResultRecyclerView.scrollToPositionWithOffset(0, DimensionUtil.designToScreen(91));
            //移动过程中，临时屏蔽焦点改变滚动
            if (mSearchResultHeaderView != null && mSearchResultHeaderView.isSupportFocus()) {
                // A focusable header takes focus itself with a 50 ms argument instead of the
                // downward search below.
                mSearchResultHeaderView.setFocus(mFocusManagerLayout, 50);
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusManagerLayout.ignoreRequestFocus(false);
                        //定位到下一个焦点
                        View focusView = FocusFinder.getInstance().findNextFocusFromRect(mSearchResultRecyclerView, new Rect(-1, -1, 0, 0), View.FOCUS_DOWN);
                        if (focusView != null) {
                            // When the top search finds the view that already had focus, the user
                            // is already at the top, so back is passed on as event 1 instead of
                            // moving focus.
                            if (focusView == fromView) {
                                if (mSearchContentListener != null) {
                                    mSearchContentListener.onSearchContentEvent(1, null);
                                }
                            } else {
                                mFocusManagerLayout.setFocusedView(focusView, View.FOCUS_DOWN);
                            }
                        }
                    }
                }, 50);
            }

            return true;
        }
        return false;
    }

    public void updateTitleView(String title) {
        if (mSearchResultHeaderView != null) {
            mSearchResultHeaderView.updateTitleView(title);
        }
    }

    public final View.OnFocusChangeListener mViewOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gains are handled. Tab items are always recorded and pass their card data
            // to the listener when present; other views are recorded, and marked as the list's
            // last selected view, only while the list is visible.
            if (hasFocus) {
                if (v instanceof SearchResultTabItemView) {
                    mCurFocusView = v;
                    ElementInfo vodInfoElementInfo = ((SearchResultTabItemView) v).getData();
                    if (vodInfoElementInfo != null && vodInfoElementInfo.getData() != null) {
                        CardInfo data = vodInfoElementInfo.getData();
                        if (mSearchContentListener != null) {
                            mSearchContentListener.onFocusChanged(v, hasFocus, data);
                        }
                    }
                } else if (mSearchResultRecyclerView != null && mSearchResultRecyclerView.getVisibility() == VISIBLE) {
                    mCurFocusView = v;
                    mSearchResultRecyclerView.setLastSelectedView(v);
                }
            }
        }
    };

    public final View.OnKeyListener mViewOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEventUtil.normalizeKey(keyEvent) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left on the first item of a row, with the header not focused, sends event 0;
                    // the key is consumed only when a listener exists, otherwise normal focus
                    // search continues.
                    if (mSearchResultHeaderView != null && !mSearchResultHeaderView.hasFocus() && SearchViewUtil.isFirstInRow(view)) {
                        if (mSearchContentListener != null) {
                            mSearchContentListener.onSearchContentEvent(0, null);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };

    public final FocusRecyclerView.OnScrollListener mOnScrollListener = new FocusRecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(FocusRecyclerView focusRecyclerView, int dx, int dy) {
            super.onScrolled(focusRecyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView focusRecyclerView, int scrollState) {
            super.onScrollStateChanged(focusRecyclerView, scrollState);
            if (mFocusManagerLayout != null) {
                // Any non-zero state blocks focus requests, so focus does not chase items while
                // the list scrolls; state 0 turns them back on.
                mFocusManagerLayout.ignoreRequestFocus(scrollState != 0);
            }
            switch (scrollState) {
                // State 0 is treated as stopped, 1 and 2 as moving; image loading is paused while
                // moving and resumed otherwise.
                case 0:
                    ImageLoader.getInstance().resume();
                    FocusScrollState.setScrolling(false, mSearchResultRecyclerView);
                    int findLastIndex = mSearchResultRecyclerView.getLayoutManager().findLastVisibleItemPosition();
                    int totalCount = mSearchResultRecyclerView.getLayoutManager().getItemCount();
                    if (findLastIndex >= 0 && totalCount > 0) {
                        // The item count includes the header. With 20 items, a last visible index
                        // of 16 gives 20 >= 20 and sends event 2; an index of 15 gives 19 and does
                        // not.
                        if (findLastIndex + 4 >= totalCount) {
                            if (mSearchContentListener != null) {
                                mSearchContentListener.onSearchContentEvent(2, null);
                            }
                        }
                    }
                    if(mIsFullScreen){
                        RecExposureUtil.checkExposure(mSearchResultRecyclerView);
                    }
                    break;
                case 1:
                case 2:
                    ImageLoader.getInstance().pause();
                    FocusScrollState.setScrolling(true, mSearchResultRecyclerView);
                    break;
                // Any other state resumes loading so images are not left paused.
                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }
    };
}
