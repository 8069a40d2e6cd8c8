/*
 * Shows a vertical page of recommendation rows one row at a time. It keeps a four-slot window of
 * row views (previous, shown, next, next-two) inside a scrolling linear layout, plus a
 * bottom-aligned carousel view whose bottom margin follows the height of the focused row. The
 * first setData builds row 0 and posts a runnable that adds the carousel and loads the next row.
 * After that, down and up key presses fade rows out or in with an AnimatorSet. When the fade ends,
 * the views, titles, indexes and heights of all four slots shift by one, and HomeBlockBusterUtil
 * fills the far slot through mBlockbusterEventListener. While mIsAnim is set every key is
 * swallowed, until a delayed mScrollRunnable clears it, records exposure and reports events to
 * mHomeContentListener.
 */
package com.app.home.widget.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.rec.holder.RecTitleHolder;
import com.app.home.blockbusters.BlockbustersContentView;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.util.HomeBlockBusterUtil;
import com.app.home.widget.base.HomeRootLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import androidx.annotation.NonNull;

import android.animation.AnimatorListenerAdapter;
import app.analytics.RecExposureUtil;
import poster.image.HomeImageConverter;
import app.poster.factory.PosterFactory;
import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.row.listener.RowItemClickListener;
import app.home.stats.HomeBiUtil;
import app.theme.RowViewUtil;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBlockBustersContentView extends AbstractContentView {

    public final static String TAG = "HomeBlockBustersContentView";
    /**
     * Also used as mContentLayout's scroll duration, and key handling waits ANIM_TIMER + 10 = 410
     * ms before running mScrollRunnable, longer than either fade (350 or 300 ms).
     */
    public static final long ANIM_TIMER = 400; // 动画时长
    /**
     * Message code for mHandler; when it arrives, the card of the last focused element is reported
     * as page event 150.
     */
    public final static int MSG_POSTER_VIEW_FOCUS = 1;

    // 首页可轮播区域距离底部的距离
    public static final int HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN = DimensionUtil.designToScreen(124);
    /**
     * One shared static curve used by both the down fade and the up fade.
     */
    public static final TimeInterpolator mInterpolator = new BezierInterpolator(0.25f, 0.1f, 0.25f, 1);

    /**
     * Holds the fade currently running; each end listener sets it back to null, and release
     * cancels it if still present.
     */
    public AnimatorSet mAnimatorSet;

    // 影音轮播控件
    public BlockbustersContentView mBlockbusterContentView;
    // 上个控件
    public RowView<RecommendContentInfo, ElementInfo> mPreContentView;
    // 当前控件
    public RowView<RecommendContentInfo, ElementInfo> mShowContentView;
    // 下个控件
    public RowView<RecommendContentInfo, ElementInfo> mNextContentView;
    // 下下个控件
    public RowView<RecommendContentInfo, ElementInfo> mNextTwoContentView;
    
    /**
     * Positions in mRecommendContentInfoList for the four slots; they are shifted together with
     * the views so each index keeps matching its row.
     */
    public int mPreContentIndex = 0;
    public int mShowContentIndex = 0;
    public int mNextContentIndex = 0;
    public int mNextTwoContentIndex = 0;

    /**
     * Row heights in screen pixels for each slot; mPreContentHeight is the fallback when a
     * preceding row measures zero height during a focus change.
     */
    public int mPreContentHeight = 0;
    public int mShowContentHeight = 0;
    public int mNextContentHeight = 0;
    public int mNextTwoContentHeight = 0;

    /**
     * Vertical space left for rows, set in setData as designToScreen(1080) minus the page bottom
     * margin, the top view height and this view's top margin; subtracting a row height from it
     * gives the layout's preview top length.
     */
    public int mContentPreviewTopLengthParams = 0;

    public BlockBustersScrollLinearLayout mContentLayout;

    /**
     * Title holders for the slots; any of them may be null, and fades and removals are only
     * applied to the non-null ones.
     */
    public RecTitleHolder mPreTitleView;
    public RecTitleHolder mShowTitleView;
    public RecTitleHolder mNextTitleView;
    public RecTitleHolder mNextTwoTitleView;

    /**
     * Private copy of the list passed to setData; it is cleared to null by release.
     */
    public List<RecommendContentInfo> mRecommendContentInfoList;

    /**
     * Normalized code of the latest ACTION_DOWN key; the focus listener uses it to tell vertical
     * moves from others, and the scroll listener checks it for up.
     */
    public int mLastKeyCode;
    /**
     * The up-key event kept so it can be replayed to mFocusManagerLayout once the up fade has
     * finished.
     */
    public KeyEvent mLastKeyEvent;

    /**
     * Only the first non-empty setData builds row 0; later calls just load the row after the shown
     * one.
     */
    public boolean mIsFirst = true;
    /**
     * While true, dispatchKeyEvent consumes every key, so no second move can start during a fade
     * and its scroll.
     */
    public boolean mIsAnim = false;

    public View mLastSelectedView;
    /**
     * Top offset of the first row, chosen by navigation level in setData and added into every
     * carousel bottom margin.
     */
    public int mFirstRowViewTop;
    /**
     * Rectangle of row 0 inside mContentLayout, captured by mShowContentRunnable; doBackEvent
     * scrolls by the difference between its bottom and the current row's bottom.
     */
    public Rect mFirstRowViewRect = new Rect();

    /**
     * Runs on the main looper. Each sender removes any pending MSG_POSTER_VIEW_FOCUS before
     * queuing a new one, so only the latest focus gets reported.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (MSG_POSTER_VIEW_FOCUS == msg.what) {
                // getLastSelectedView returns mLastSelectedView, the view stored by the focus
                // listener or by setLastSelectedView.
                ElementInfo elementInfo = RowViewUtil.findElementInfo(getLastSelectedView());
                if (elementInfo != null) {
                    CardInfo cardInfo = elementInfo.data;
                    if (cardInfo != null && mHomeContentListener != null) {
                        mHomeContentListener.onPageContentEvent(150, cardInfo);
                    }
                }
            }
        }
    };

    /**
     * Posted 410 ms after a successful vertical move. It reports exposure for the new shown row,
     * unblocks keys, schedules the focused-card report 100 ms later, and notifies the listener.
     */
    public Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            handleExposure();
            mIsAnim = false;

            if (mHandler != null) {
                mHandler.removeMessages(MSG_POSTER_VIEW_FOCUS);
                mHandler.sendEmptyMessageDelayed(MSG_POSTER_VIEW_FOCUS, 100);
            }
            if (mHomeContentListener != null) {

                // Event 10 fires only when the shown row is the last one; for example, with 5 rows
                // it fires at shown index 4. Event 12 follows every finished move.
                int size = CollectionUtil.getSize(mRecommendContentInfoList);
                if (mShowContentIndex >= 0 && size > 0) {
                    if (mShowContentIndex == size - 1) {
                        mHomeContentListener.onPageContentEvent(10, null);
                    }
                }
                mHomeContentListener.onPageContentEvent(12, null);
            }
        }
    };

    /**
     * Posted on row 0 by the first setData, so it runs after the row has been added to
     * mContentLayout and its rectangle can be read.
     */
    public Runnable mShowContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowContentView != null && !CollectionUtil.isEmpty(mRecommendContentInfoList)) {
                handleExposure();
                mFirstRowViewRect = HomeBlockBusterUtil.getViewRectInGroup(mContentLayout, mShowContentView);
                // The carousel sits above row 0: page bottom margin + row height +
                // designToScreen(20) + first-row top. With 124, 500, 20 and 60 px it is placed 704
                // px from the bottom.
                addBlockbusterContentView(HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN + mFirstRowViewRect.height() + DimensionUtil.designToScreen(20) + mFirstRowViewTop);

                if (mHomeContentListener != null) {
                    // The sub-navigation card is preferred for event 23; the main navigation card
                    // is used only when no sub card is set.
                    if (mHomeSubNaviCardInfo != null) {
                        mHomeContentListener.onPageContentEvent(23, mHomeSubNaviCardInfo);
                    } else {
                        mHomeContentListener.onPageContentEvent(23, mHomeNaviCardInfo);
                    }
                }

                // Loads row 1 below the shown row; handleType 1 makes mBlockbusterEventListener
                // store it in the next slot.
                int nextIndex = mShowContentIndex + 1;
                if (nextIndex < mRecommendContentInfoList.size()) {
                    HomeBlockBusterUtil.handleDownTitleAndContentView(mRecommendContentInfoList, mContentLayout, mShowContentView,
                            nextIndex, mSideMargin, 1, mRecycler, mBlockbusterEventListener);
                }
            }
        }
    };

    /**
     * Used after doBackEvent rebuilds row 0. It records exposure and reloads the next row, but
     * does not touch the carousel or send event 23, since the carousel already exists.
     */
    public Runnable mBackShowContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowContentView != null && !CollectionUtil.isEmpty(mRecommendContentInfoList)) {
                handleExposure();
                int nextIndex = mShowContentIndex + 1;
                if (nextIndex >= mRecommendContentInfoList.size()) {
                    return;
                }

                HomeBlockBusterUtil.handleDownTitleAndContentView(mRecommendContentInfoList, mContentLayout, mShowContentView,
                        nextIndex, mSideMargin, 1, mRecycler, mBlockbusterEventListener);
            }
        }
    };

    /**
     * Builds row holders and poster item views for every row's setData call; release calls
     * releaseAll on it.
     */
    public RowViewFactory<RecommendContentInfo, ElementInfo> mRecycler = new RowViewFactory<RecommendContentInfo, ElementInfo>() {
        @Override
        public RowHolder<RecommendContentInfo, ElementInfo> createHolder(ViewGroup viewGroup, int viewType) {
            HomeLogger.log(TAG, "createViewHolder viewGroup = " + viewGroup + ", viewType = " + viewType);
            RowHolder<RecommendContentInfo, ElementInfo> holder = app.home.row.factory.RowViewFactory.createRowView(viewGroup, viewType, this,
                    HomeImageConverter.getInstance());
            // Every row view created here gets setDisableRightParentFocusSearch(true) before being
            // returned.
            if (holder.itemView instanceof RowView) {
                HomeLogger.log(TAG, "createViewHolder holder.itemView = " + holder.itemView);
                ((RowView<RecommendContentInfo, ElementInfo>) holder.itemView).setDisableRightParentFocusSearch(true);
            }
            return holder;
        }

        @Override
        public IRowItemView<ElementInfo> createItemView(ViewGroup viewGroup, ElementInfo elementInfo) {
            IRowItemView<ElementInfo> itemView = PosterFactory.createView(viewGroup, elementInfo);

            // Only posters that accept a converter get the shared HomeImageConverter; other item
            // views are returned unchanged.
            if (itemView instanceof IConverterPosterView) {
                ((IConverterPosterView) itemView).setConverter(HomeImageConverter.getInstance());
            }

            return itemView;
        }

        @Override
        public String getImageRecycleTag() {
            return "launcherImg";
        }
    };

    /**
     * Attached to every item through getRowItemListener; it only acts when a view gains focus.
     */
    public View.OnFocusChangeListener mViewOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mLastSelectedView = v;

                // 非向下或向上键切换
                if (KeyEvent.KEYCODE_DPAD_DOWN != mLastKeyCode && KeyEvent.KEYCODE_DPAD_UP != mLastKeyCode) {
                    // Focus moves not caused by up or down report the card 300 ms later, replacing
                    // any report still pending.
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_POSTER_VIEW_FOCUS);
                        mHandler.sendEmptyMessageDelayed(MSG_POSTER_VIEW_FOCUS, 300);
                    }
                } else {
                    // On vertical moves the pending report is dropped; dispatchKeyEvent schedules
                    // a fresh one at 100 ms when no animation starts, and mScrollRunnable
                    // schedules one when an animation does start.
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_POSTER_VIEW_FOCUS);
                    }
                    // Moves the carousel so it stays just above whichever row now holds focus,
                    // using that row's measured height.
                    RowView rowView = RowViewUtil.findRowView(v);
                    if (rowView != null) {
                        Rect rect = HomeBlockBusterUtil.getViewRectInGroup(mContentLayout, rowView);
                        changeBlockbusterContentViewPosition(HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN + rect.height() + DimensionUtil.designToScreen(20) + mFirstRowViewTop);
                    }

                    if (mContentLayout != null) {
                        // getParentView returns the direct child of mContentLayout that contains
                        // v; its position tag is then used to find the row placed before it.
                        View parentView = getParentView(v);

                        if (parentView != null) {
                            Object object = parentView.getTag(R.id.home_block_buster_page_position_tag);
                            View findPreView = null;
                            if (object instanceof Integer) {
                                findPreView = HomeBlockBusterUtil.findPrecedingItemView(mContentLayout, (int) object);
                            }
                            if (findPreView != null) {
                                // Preview top length = mContentPreviewTopLengthParams − preceding
                                // row height; for example, 656 − 300 gives 356.
                                int childHeight = HomeBlockBusterUtil.getViewRectInGroup(mContentLayout, findPreView).height();
                                // A preceding row that has not been measured yet reports 0, so the
                                // stored previous height is used instead.
                                if (childHeight <= 0) {
                                    childHeight = mPreContentHeight;
                                }
                                int topLength = mContentPreviewTopLengthParams - childHeight;
                                mContentLayout.setPreviewTopLength(topLength);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns true only for a left ACTION_DOWN on an item at a row's left edge, which consumes
     * that press; all other keys pass through.
     */
    public View.OnKeyListener mViewOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return event.getAction() == KeyEvent.ACTION_DOWN && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_LEFT
                    && RowViewUtil.isLeftEdgeItem(view);
        }
    };

    /**
     * Receives rows prepared by HomeBlockBusterUtil. handleType 0 fills the previous slot, 1 the
     * next slot and 2 the next-two slot; other types only bind data. Callbacks without data or
     * without a view are ignored.
     */
    public HomeBlockBusterUtil.BlockbusterEventListener mBlockbusterEventListener = new HomeBlockBusterUtil.BlockbusterEventListener() {
        @Override
        public void onTitleAndContentViewEvent(int handleType, RowView<RecommendContentInfo, ElementInfo> view,
                                               RecTitleHolder titleHolder, int contentIndex, int contentHeight,
                                               RecommendContentInfo recommendContentInfo) {
            HomeLogger.log(TAG, "onTitleAndContentViewEvent handleType = " + handleType
                    + ", contentIndex = " + contentIndex + ", contentHeight = " + contentHeight + ", contentView = " + view);
            if (recommendContentInfo == null) {
                return;
            }
            if (view == null) {
                return;
            }
            if (handleType == 0) {
                mPreContentView = view;
                mPreTitleView = titleHolder;
                mPreContentIndex = contentIndex;
                mPreContentHeight = contentHeight;
            } else if (1 == handleType) {
                mNextContentView = view;
                mNextTitleView = titleHolder;
                mNextContentIndex = contentIndex;
                mNextContentHeight = contentHeight;
            } else if (2 == handleType) {
                mNextTwoContentView = view;
                mNextTwoTitleView = titleHolder;
                mNextTwoContentIndex = contentIndex;
                mNextTwoContentHeight = contentHeight;
            }

            // Each bound row gets a fresh item listener tagged with its content index, then its
            // data through mRecycler.
            view.setContentListener(getRowItemListener(), contentIndex);
            view.setData(recommendContentInfo, mRecycler);
        }
    };

    /**
     * Bridges scroll callbacks of mContentLayout into page events for mHomeContentListener.
     */
    public BlockBustersScrollLinearLayout.ScrollLayoutListener mScrollLayoutListener =
            new BlockBustersScrollLinearLayout.ScrollLayoutListener() {
                @Override
                public void needScrollEvent(boolean hasScroll) {
                    // Event 22 is sent only when an up press causes no scroll, a sub-navigation
                    // card is set, and a listener exists.
                    if (!hasScroll && KeyEvent.KEYCODE_DPAD_UP == mLastKeyCode &&
                            mHomeSubNaviCardInfo != null
                            && mHomeContentListener != null) {
                        mHomeContentListener.onPageContentEvent(22, null);
                    }
                }

                @Override
                public void startScroll() {
                    if (mHomeContentListener != null) {
                        // Event 11 marks the start of every content scroll.
                        mHomeContentListener.onPageContentEvent(11, null);
                    }
                }
            };


    /**
     * All three constructors end in initView, so mContentLayout exists before any data arrives.
     */
    public HomeBlockBustersContentView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBlockBustersContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeBlockBustersContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Creates the carousel only once; later calls do nothing, and position changes go through
     * changeBlockbusterContentViewPosition.
     */
    private void addBlockbusterContentView(int bottomMargin) {
        if (mBlockbusterContentView == null) {
            mBlockbusterContentView = new BlockbustersContentView(getContext());
            mBlockbusterContentView.setId(R.id.blockbuster_content_view);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = mSideMargin;
            layoutParams.bottomMargin = bottomMargin;
            addView(mBlockbusterContentView, layoutParams);

            // Keeps the carousel drawn above mContentLayout, which was added first in initView.
            mBlockbusterContentView.bringToFront();

            if (mHomeContentListener != null) {
                // Event 25 is sent once, when the carousel is first attached.
                mHomeContentListener.onPageContentEvent(25,
                        null);
            }
        }
    }

    /**
     * Applies a new bottom margin only when the carousel exists, the value is positive, and it
     * differs from the current one, which avoids a relayout on every focus change.
     */
    private void changeBlockbusterContentViewPosition(int bottomMargin) {
        if (mBlockbusterContentView != null && bottomMargin > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBlockbusterContentView.getLayoutParams();
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                mBlockbusterContentView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Walks up the parents recursively. It returns the ancestor whose parent is mContentLayout, or
     * null if it reaches a non-View parent first or if the view or layout is null.
     */
    private View getParentView(View view) {
        if (view == null || mContentLayout == null) {
            return null;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent == mContentLayout) {
            return view;
        } else if (viewParent instanceof View) {
            return getParentView((View) viewParent);
        }
        return null;
    }

    /**
     * Builds a new listener on every call, joining the shared focus listener, key listener and
     * content listener so each row's items report through them.
     */
    private IRowItemListener getRowItemListener() {
        RowItemClickListener clickListener = new RowItemClickListener(getContext());
        clickListener.setFocusListener(mViewOnFocusChangeListener);
        clickListener.setKeyListener(mViewOnKeyListener);
        clickListener.setContentListener(mHomeContentListener);
        return clickListener;
    }

    /**
     * List rows check scrolling exposure of the first element's child list against their
     * RecyclerView; other rows are exposed as a whole. Any exception is logged and swallowed.
     */
    private void handleExposure() {
        try {
            if (mShowContentView instanceof AbstractListRowView) {
                // The index bounds check comes first because the shown index can point past a
                // shortened list.
                if (mShowContentIndex >= 0 && mShowContentIndex < mRecommendContentInfoList.size()) {
                    RecommendContentInfo recommendContentInfo = mRecommendContentInfoList.get(mShowContentIndex);
                    if (recommendContentInfo != null && !CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                        ElementInfo elementInfo = mRecommendContentInfoList.get(mShowContentIndex).elementInfos.get(0);
                        if (elementInfo != null && !CollectionUtil.isEmpty(elementInfo.elementInfoList)) {
                            RecExposureUtil.checkScrollingExposure(
                                    ((AbstractListRowView) mShowContentView).getRecyclerView(), elementInfo.elementInfoList);
                        }
                    }
                }
            } else {
                RecExposureUtil.exposeRow(mShowContentView);
            }
        } catch (Exception e) {
            HomeLogger.log(TAG, "handleExposure exception = " + e);
        }
    }

    /**
     * Returns false for an empty list or when the shown row is the last. Otherwise it preloads one
     * more row, starts a 350 ms fade-out, and returns true; the slots only shift when the fade
     * ends.
     */
    private boolean handleNextShowContentView() {
        if (CollectionUtil.isEmpty(mRecommendContentInfoList)) {
            return false;
        }

        int size = mRecommendContentInfoList.size();
        HomeLogger.log(TAG, "handlePreShowContentView preContentIndex = " + mPreContentIndex
                + ", showContentIndex = " + mShowContentIndex
                + ", nextContentIndex = " + mNextContentIndex
                + ", nextTwoContentIndex = " + mNextTwoContentIndex
                + ", contentInfoListSize = " + size);

        // 处理下下个内容
        int nextIndex = mNextContentIndex + 1;
        // The row after the next slot goes into the next-two slot. For example, with shown 2 and
        // next 3, index 4 is loaded below mNextContentView.
        if (nextIndex < size) {
            HomeBlockBusterUtil.handleDownTitleAndContentView(mRecommendContentInfoList, mContentLayout, mNextContentView,
                    nextIndex, mSideMargin, 2, mRecycler, mBlockbusterEventListener);
        }

        // For example, with 5 rows and shown index 4 this is false, and no fade or shift happens.
        if (mShowContentIndex < size - 1) {

            List<Animator> animators = new ArrayList<>();

            Animator showAnim = ObjectAnimator.ofFloat(mShowContentView, "alpha", 1F, 0F);
            animators.add(showAnim);

            // A title already at alpha 0 is left out, so it does not jump back to 1 and fade
            // again.
            if (mShowTitleView != null && mShowTitleView.getAlpha() != 0F) {
                showAnim = ObjectAnimator.ofFloat(mShowTitleView, "alpha", 1F, 0F);
                animators.add(showAnim);
            }

            // The next row's title also fades out along with the shown row.
            if (mNextTitleView != null && mNextTitleView.getAlpha() != 0F) {
                Animator nextAnim = ObjectAnimator.ofFloat(mNextTitleView, "alpha", 1F, 0F);
                animators.add(nextAnim);
            }

            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(animators);
            mAnimatorSet.setDuration(350);
            mAnimatorSet.setInterpolator(mInterpolator);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    HomeLogger.log(TAG, "handleNextShowContentView onAnimationEnd!");
                    // 隐藏
                    if (mPreContentView != null && mShowContentIndex > 0) {
                        // The old previous row leaves the window and is removed and released; this
                        // is skipped while the shown index is still 0.
                        mContentLayout.removeView(mPreContentView);
                        mPreContentView.release();
                    }

                    // 隐藏
                    if (mPreTitleView != null && mShowContentIndex > 0) {
                        mContentLayout.removeView(mPreTitleView);
                    }

                    // Exposure is reset for the outgoing shown row before the slots shift.
                    resetExposure();

                    // The slots move up one position. The next-two fields keep their values, so
                    // they match the next slot until the listener stores a new next-two row.
                    mPreContentView = mShowContentView;
                    mShowContentView = mNextContentView;
                    mNextContentView = mNextTwoContentView;

                    mPreTitleView = mShowTitleView;
                    mShowTitleView = mNextTitleView;
                    mNextTitleView = mNextTwoTitleView;

                    mPreContentIndex = mShowContentIndex;
                    mShowContentIndex = mNextContentIndex;
                    mNextContentIndex = mNextTwoContentIndex;

                    mPreContentHeight = mShowContentHeight;
                    mShowContentHeight = mNextContentHeight;
                    mNextContentHeight = mNextTwoContentHeight;

                    // The old shown row, now faded out, is hidden with INVISIBLE so it still takes
                    // its space in the layout; the up path makes it visible again.
                    if (mPreContentView != null) {
                        mPreContentView.setVisibility(View.INVISIBLE);
                    }

                    mAnimatorSet = null;
                }
            });
            mAnimatorSet.start();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the shown index is above 0 and at least one fade was built; the slots
     * shift back when the 300 ms fade ends. At row 0 it drops the next-two row and title and
     * returns false.
     */
    private boolean handlePreShowContentView() {
        if (CollectionUtil.isEmpty(mRecommendContentInfoList)) {
            return false;
        }

        int size = mRecommendContentInfoList.size();
        HomeLogger.log(TAG, "handlePreShowContentView preContentIndex = "
                + mPreContentIndex + ", showContentIndex = " + mShowContentIndex
                + ", nextContentIndex = " + mNextContentIndex + ", nextTwoContentIndex = "
                + mNextTwoContentIndex + ", contentInfoListSize = " + size);

        if (mShowContentIndex > 0) {

            List<Animator> animators = new ArrayList<>();

            // The previous row is made visible first, so its alpha animation from 0 to 1 can be
            // seen.
            if (mPreContentView != null) {
                mPreContentView.setVisibility(View.VISIBLE);
                Animator hideAnim = ObjectAnimator.ofFloat(mPreContentView, "alpha", 0F, 1F);
                animators.add(hideAnim);
            }

            // The shown title fades back in only if it is not already fully opaque.
            if (mShowTitleView != null && mShowTitleView.getAlpha() != 1F) {
                Animator showAnim = ObjectAnimator.ofFloat(mShowTitleView, "alpha", 0F, 1F);
                animators.add(showAnim);
            }

            if (!CollectionUtil.isEmpty(animators)) {
                mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(animators);
                mAnimatorSet.setDuration(300);
                mAnimatorSet.setInterpolator(mInterpolator);
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        HomeLogger.log(TAG, "handlePreShowContentView onAnimationEnd!");
                        // 隐藏
                        if (mNextTwoContentView != null && mShowContentIndex < mRecommendContentInfoList.size() - 1) {
                            // The next-two row leaves the window unless the shown row is the last;
                            // this is checked before the slots shift.
                            mContentLayout.removeView(mNextTwoContentView);
                            mNextTwoContentView.release();
                            mNextTwoContentView = null;
                        }

                        // 隐藏
                        if (mNextTwoTitleView != null && mShowContentIndex < mRecommendContentInfoList.size() - 1) {
                            mContentLayout.removeView(mNextTwoTitleView);
                        }

                        // Exposure is reset for the row that is about to move from shown to next.
                        resetExposure();

                        // The slots move down one position. The previous-slot fields keep their
                        // values, so they match the shown slot until the listener stores a new
                        // previous row.
                        mNextTwoContentView = mNextContentView;
                        mNextContentView = mShowContentView;
                        mShowContentView = mPreContentView;

                        mNextTwoTitleView = mNextTitleView;
                        mNextTitleView = mShowTitleView;
                        mShowTitleView = mPreTitleView;

                        mNextTwoContentIndex = mNextContentIndex;
                        mNextContentIndex = mShowContentIndex;
                        mShowContentIndex = mPreContentIndex;

                        mNextTwoContentHeight = mNextContentHeight;
                        mNextContentHeight = mShowContentHeight;
                        mShowContentHeight = mPreContentHeight;

                        // 处理上上个视图
                        int preIndex = mShowContentIndex - 1;
                        // preIndex is the new shown index − 1. With a title, the title is the
                        // anchor and index preIndex − 1 is passed; otherwise the row is the anchor
                        // with preIndex. For example, shown 3 passes 1 or 2.
                        if (mShowTitleView != null) {

                            HomeBlockBusterUtil.handleUpTitleAndContentView(mRecommendContentInfoList, mContentLayout, mShowTitleView,
                                    preIndex - 1, mSideMargin, 0, mRecycler, mBlockbusterEventListener);
                        } else {
                            HomeBlockBusterUtil.handleUpTitleAndContentView(mRecommendContentInfoList, mContentLayout, mShowContentView,
                                    preIndex, mSideMargin, 0, mRecycler, mBlockbusterEventListener);
                        }

                        // Arriving back at row 0 sends event 13, the same event doBackEvent sends.
                        if (mShowContentIndex == 0) {
                            if (mHomeContentListener != null) {
                                mHomeContentListener.onPageContentEvent(13,
                                        null);
                            }
                        }

                        // Replays the stored up event through mFocusManagerLayout, with its
                        // child-handled flag lowered for that single dispatch and raised again
                        // afterwards.
                        if (mFocusManagerLayout != null) {
                            mFocusManagerLayout.setChildIsKeyEventHandled(false);
                            mFocusManagerLayout.dispatchKeyEvent(mLastKeyEvent);
                            mFocusManagerLayout.setChildIsKeyEventHandled(true);
                        }

                        mAnimatorSet = null;
                    }
                });
                mAnimatorSet.start();
                return true;
            }
            return false;
        } else {
            if (mNextTwoContentView != null) {
                mContentLayout.removeView(mNextTwoContentView);
                mNextTwoContentView.release();
                mNextTwoContentView = null;
            }
            if (mNextTwoTitleView != null) {
                mContentLayout.removeView(mNextTwoTitleView);
                mNextTwoTitleView = null;
            }
            return false;
        }
    }

    /**
     * Does nothing when no focus manager is attached.
     */
    private void setIgnoreCheckBorder(boolean isIgnore) {
        if (mFocusManagerLayout != null) {
            mFocusManagerLayout.ignoreCheckBorder(isIgnore);
        }
    }

    //--------------------------------- override method --------------------------------------------
    @Override
    public View getLastSelectedView() {
        return mLastSelectedView;
    }

    @Override
    public View getContentView() {
        return mContentLayout;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        // Children are drawn with a custom order and may overlap, which the carousel placed over
        // the rows relies on.
        setHasChildOverlappingRendering(true);
        setChildrenDrawingOrderEnabled(true);

        // The vertical row container fills this view. It does not clip children, uses scroll mode
        // 3, ignores edges, keeps the page bottom margin as preview length, and scrolls for
        // ANIM_TIMER with deceleration.
        mContentLayout = new BlockBustersScrollLinearLayout(context);
        mContentLayout.setClipChildren(false);
        mContentLayout.setClipToPadding(false);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setScrollIngoreEdge(true);
        mContentLayout.setScrollMode(3);
        mContentLayout.setPreviewBottomLength(HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN);
        mContentLayout.setScrollDuration((int) ANIM_TIMER);
        mContentLayout.setScrollInterpolator(new DecelerateInterpolator());
        mContentLayout.setScrollLayoutListener(mScrollLayoutListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentLayout, layoutParams);
    }

    @Override
    public void setData(List<RecommendContentInfo> recommendContentInfoList,
                        HomeNaviCardInfo homeNaviCardInfo) {
        // An empty list returns after the super call and keeps the previous copy.
        super.setData(recommendContentInfoList, homeNaviCardInfo);
        if (CollectionUtil.isEmpty(recommendContentInfoList)) {
            return;
        }
        mRecommendContentInfoList = new ArrayList<>(recommendContentInfoList);
        HomeLogger.log(TAG, "setData mIsFirst = " + mIsFirst + ", recommendContentInfoList size = " + CollectionUtil.getSize(mRecommendContentInfoList));
        // mIsFirst is cleared before the checks below, so an early return here still sends later
        // calls to the else branch.
        if (mIsFirst) {
            mIsFirst = false;
            // 初始化一级位置
            mFirstRowViewTop = mNaviLevel == 1 ? HomeDefine.HOME_CONTENT_FIRST_ROW_TOP
                    : HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB;

            RelativeLayout topView = HomeInitHelper.getInstance().getTopView();
            if (topView == null) {
                return;
            }

            RecommendContentInfo recommendContentInfo = recommendContentInfoList.get(0);
            if (recommendContentInfo == null) {
                return;
            }

            // Side margin = designToScreen(1920 − w) / 2. For a frame 1760 wide on a 1:1 scale,
            // each side gets 80 px.
            if (recommendContentInfo.frameInfo != null && recommendContentInfo.frameInfo.w > 0) {
                // 获取当前item左侧边距应该占据的宽度
                mSideMargin = DimensionUtil
                        .designToScreen(1920 - recommendContentInfo.frameInfo.w) / 2;
            }

            // Row 0 is built only when its frame has a positive height.
            if (recommendContentInfo.frameInfo != null && recommendContentInfo.frameInfo.h > 0) {
                mShowContentIndex = 0;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                mShowContentHeight = DimensionUtil.designToScreen(recommendContentInfo.frameInfo.h);
                // For example, 1080 − 124 − 200 − 100 = 656; with a 400 px row the preview top
                // length becomes 256.
                mContentPreviewTopLengthParams = DimensionUtil.designToScreen(1080)
                        - HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN - topLayoutParams.height - layoutParams.topMargin;
                int topLength = mContentPreviewTopLengthParams - mShowContentHeight;
                mContentLayout.setPreviewTopLength(topLength);
                mShowContentView = HomeBlockBusterUtil.createContentRowView(getContext(), mShowContentHeight, mSideMargin, topLength, recommendContentInfo);
                // The position tag is read back by the focus listener to find the row above the
                // focused one.
                mShowContentView.setTag(R.id.home_block_buster_page_position_tag, mShowContentIndex);
                mContentLayout.addView(mShowContentView);
                mShowContentView.setContentListener(getRowItemListener(), mShowContentIndex);
                mShowContentView.setData(recommendContentInfo, mRecycler);
                // Queued on the row so it runs after this call, once the row has been added to
                // mContentLayout.
                mShowContentView.post(mShowContentRunnable);
            }
        } else {
            // Later data updates only load the row after the shown one into the next slot, if such
            // a row exists.
            int nextIndex = mShowContentIndex + 1;
            if (nextIndex >= mRecommendContentInfoList.size()) {
                return;
            }
            HomeBlockBusterUtil.handleDownTitleAndContentView(mRecommendContentInfoList, mContentLayout, mShowContentView,
                    nextIndex, mSideMargin, 1, mRecycler, mBlockbusterEventListener);
        }
    }

    @Override
    public void release(boolean isClearSelectedIndex) {
        // A full clear also resets navigation level 1, drops the navigation card, and sets the
        // selected tab index to −1.
        if (isClearSelectedIndex) {
            // 重置左侧栏位置信息
            mNaviLevel = 1;
            mHomeNaviCardInfo = null;
            HomeDataManager.getInstance().setSelectedTabIndex(-1);
        }

        // The fade is cancelled before the slot views are released below; its end listener reads
        // those slots.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

        mHomeSubNaviCardInfo = null;

        if (mPreContentView != null) {
            mPreContentView.release();
            mPreContentView.removeAllViews();
            mPreContentView = null;
        }

        if (mShowContentView != null) {
            mShowContentView.release();
            mShowContentView.removeAllViews();
            // Both row-0 runnables are posted on the shown view, so they are removed from it here.
            mShowContentView.removeCallbacks(mShowContentRunnable);
            mShowContentView.removeCallbacks(mBackShowContentRunnable);
            mShowContentView = null;
        }

        if (mNextContentView != null) {
            mNextContentView.release();
            mNextContentView.removeAllViews();
            mNextContentView = null;
        }

        if (mNextTwoContentView != null) {
            mNextTwoContentView.release();
            mNextTwoContentView.removeAllViews();
            mNextTwoContentView = null;
        }

        if (mContentLayout != null) {
            // mScrollRunnable is posted on mContentLayout, so its pending run is removed here
            // before the layout is dropped.
            mContentLayout.removeCallbacks(mScrollRunnable);
            mContentLayout.removeAllViews();
            mContentLayout = null;
        }

        if (mRecycler != null) {
            mRecycler.releaseAll();
        }

        // Only a HomeRootLayout gets its key-handled flag restored, its recycler view cleared, and
        // border checking turned back on.
        if (mFocusManagerLayout instanceof HomeRootLayout) {
            mFocusManagerLayout.setChildIsKeyEventHandled(true);
            ((HomeRootLayout) mFocusManagerLayout).setHomeRecyclerView(null);
            setIgnoreCheckBorder(false);
        }

        mFocusManagerLayout = null;

        mRecommendContentInfoList = null;

        // Clears every pending message; after this, mHandler is null and every sender checks for
        // null first.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void resetExposure() {
        // Only list rows keep per-item exposure state to reset.
        if (mShowContentView instanceof AbstractListRowView) {
            RecExposureUtil.resetExposure(((AbstractListRowView) mShowContentView).getRecyclerView());
        }
    }

    @Override
    public void onResume() {
        // Only the previous and next-two rows are resumed here, followed by an exposure pass on
        // the shown row.
        if (mPreContentView != null) {
            mPreContentView.onResume();
        }

        if (mNextTwoContentView != null) {
            mNextTwoContentView.onResume();
        }

        handleExposure();
    }

    @Override
    public void onStop(boolean isSwitchMode) {
        // Mirrors onResume: the previous and next-two rows are stopped and shown-row exposure is
        // reset.
        if (mPreContentView != null) {
            mPreContentView.onStop();
        }

        if (mNextTwoContentView != null) {
            mNextTwoContentView.onStop();
        }

        resetExposure();
    }

    @Override
    public void findFocusView(HomeNaviCardInfo naviCardInfo) {
        // The navigation card is ignored; focus returns to the last selected view, searched
        // downward.
        if (mLastSelectedView != null) {
            mFocusManagerLayout.setFocusedView(mLastSelectedView, View.FOCUS_DOWN);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Any key during a fade or scroll is consumed without effect.
        if (mIsAnim) {
            return true;
        }

        boolean isEventHandled = false;

        final int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            mLastKeyCode = keyCode;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    setIgnoreCheckBorder(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Border checking is ignored only for middle rows; with 5 rows, indexes 1 to 3
                    // pass true, and 0 and 4 pass false.
                    setIgnoreCheckBorder(mShowContentIndex > 0 && mShowContentIndex < mRecommendContentInfoList.size() - 1);
                    // 向下按键处理
                    if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                        // The flag is set before the call so keys arriving during the fade are
                        // blocked; when no move happens it is cleared at once and the focused card
                        // is reported 100 ms later.
                        mIsAnim = true;
                        if (handleNextShowContentView()) {
                            // For down, isEventHandled stays false, so the key still reaches
                            // super.dispatchKeyEvent below.
                            mContentLayout.postDelayed(mScrollRunnable, ANIM_TIMER + 10);
                        } else {
                            mIsAnim = false;
                            if (mHandler != null) {
                                mHandler.removeMessages(MSG_POSTER_VIEW_FOCUS);
                                mHandler.sendEmptyMessageDelayed(MSG_POSTER_VIEW_FOCUS, 100);
                            }
                        }
                    }

                    // 向上按键处理
                    if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                        // Stored before the fade so the end listener can replay this exact event.
                        mLastKeyEvent = event;
                        mIsAnim = true;

                        isEventHandled = handlePreShowContentView();

                        if (isEventHandled) {
                            mContentLayout.postDelayed(mScrollRunnable, ANIM_TIMER + 10);
                        } else {
                            mIsAnim = false;
                            if (mHandler != null) {
                                mHandler.removeMessages(MSG_POSTER_VIEW_FOCUS);
                                mHandler.sendEmptyMessageDelayed(MSG_POSTER_VIEW_FOCUS, 100);
                            }
                        }
                    }
                    break;
                // Back is always consumed: it uploads the return-to-first-screen statistic and
                // resets the page.
                case KeyEvent.KEYCODE_BACK:
                    setIgnoreCheckBorder(false);
                    HomeBiUtil.uploadReturnFirstScreen();
                    doBackEvent();
                    return true;
                default:
                    setIgnoreCheckBorder(false);
                    break;
            }
        }

        // A handled up key goes straight to mContentLayout instead of super and is reported as
        // consumed.
        if (isEventHandled) {
            mContentLayout.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void doBackEvent() {
        // Only a page scrolled past row 0 is rebuilt; events 13 and 14 are sent in every case.
        if (mShowContentIndex > 0) {
            // 判断内容是否可用
            if (mContentLayout != null && !CollectionUtil.isEmpty(mRecommendContentInfoList)) {

                RelativeLayout topView = HomeInitHelper.getInstance().getTopView();
                if (topView == null) {
                    return;
                }

                RecommendContentInfo recommendContentInfo = mRecommendContentInfoList.get(0);
                if (recommendContentInfo == null) {
                    return;
                }

                if (recommendContentInfo.frameInfo != null && recommendContentInfo.frameInfo.h > 0) {
                    Rect mShowContentViewRect = HomeBlockBusterUtil.getViewRectInGroup(mContentLayout, mShowContentView);
                    // Scrolls by row 0's saved bottom minus the current row's bottom; for example,
                    // 700 − 1500 gives −800.
                    mContentLayout.startScroll(0, mFirstRowViewRect.bottom - mShowContentViewRect.bottom, 0);
                    // All rows are dropped and every slot is cleared, so only a fresh row 0
                    // remains afterwards.
                    mContentLayout.removeAllViews();

                    mPreContentView = null;
                    mShowContentView = null;
                    mNextContentView = null;
                    mNextTwoContentView = null;

                    mPreTitleView = null;
                    mShowTitleView = null;
                    mNextTitleView = null;
                    mNextTwoTitleView = null;

                    mShowContentIndex = 0;
                    mPreContentIndex = 0;
                    mNextContentIndex = 0;
                    mNextTwoContentIndex = 0;

                    // Row 0's height is recomputed from its frame; the other slot heights restart
                    // at 0 until rows are loaded.
                    mShowContentHeight = DimensionUtil.designToScreen(recommendContentInfo.frameInfo.h);
                    mPreContentHeight = 0;
                    mNextContentHeight = 0;
                    mNextTwoContentHeight = 0;

                    int topLength = mContentPreviewTopLengthParams - mShowContentHeight;
                    mShowContentView = HomeBlockBusterUtil.createContentRowView(getContext(), mShowContentHeight, mSideMargin, topLength, recommendContentInfo);
                    mShowContentView.setTag(R.id.home_block_buster_page_position_tag, mShowContentIndex);
                    mContentLayout.addView(mShowContentView);

                    mShowContentView.setContentListener(getRowItemListener(), mShowContentIndex);
                    mShowContentView.setData(recommendContentInfo, mRecycler);
                    // The back variant skips re-adding the carousel, which already exists, and
                    // only reloads the next row.
                    mShowContentView.post(mBackShowContentRunnable);
                }
            }
        }

        if (mHomeContentListener != null) {
            mHomeContentListener.onPageContentEvent(13, null);

            mHomeContentListener.onPageContentEvent(14, null);
        }
    }

    //--------------------------------- Get and Set ------------------------------------------------
    public BlockbustersContentView getBlockbusterContentView() {
        return mBlockbusterContentView;
    }

    /**
     * Besides storing the view, this moves the carousel above the row containing it, using the
     * same formula as the focus listener.
     */
    public void setLastSelectedView(View lastSelectedView) {
        mLastSelectedView = lastSelectedView;
        RowView rowView = RowViewUtil.findRowView(lastSelectedView);
        if (rowView != null) {
            Rect rect = HomeBlockBusterUtil.getViewRectInGroup(mContentLayout, rowView);
            changeBlockbusterContentViewPosition(HOME_BLOCKBUSTER_PAGE_BOTTOM_MARGIN + rect.height() + DimensionUtil.designToScreen(20) + mFirstRowViewTop);
        }
    }
}
