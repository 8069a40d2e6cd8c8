/*
 * A horizontal, looping row of circular posters, built on a FocusRecyclerView that is shifted left
 * by half the gap between the maximum and minimum content widths. setData takes the first element
 * of the model and sizes the list from its frame. It derives the item gap from the first two card
 * layouts, copies row and table fields onto every child element, and counts how many cards fit. It
 * then installs a looping PosterAdapter and scrolls to size*10000. Item focus is recorded in
 * mFocusView and mListPosterItemFocusIndex before being forwarded to mRealPosterItemListener.
 * Exposure is checked when scrolling goes idle and 500 ms after each bind. recycle and release
 * both tear down item views, but only release nulls the list and the listeners.
 */
package com.lib.baseView.rowview.templete.poster.circle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.analytics.ExposureUtil;
import app.analytics.RecExposureUtil;
import app.daldadex.factory.RowViewFactory;
import app.ui.poster.adapter.LayoutTypes;
import app.ui.poster.adapter.PosterAdapter;

import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

/**
 * Implements IExposure so that onExposed can run the recommendation exposure check over the list's
 * attached children.
 */
public class CircleRowView extends AbstractListRowView implements IExposure{

    public static final String TAG = "CircleRowView";

    /**
     * Created once in initView and set to null by release; most methods return early when it is
     * null.
     */
    public FocusRecyclerView mRecyclerView;
    /**
     * Horizontal layout manager: orientation 0, not reversed.
     */
    public LinearLayoutManager mListPosterLayoutManager;

    //自身的数据(绑定)
    public ElementInfo mItemBean;
    /**
     * Set only by the first setData after construction or release; recycle does not clear it, so
     * later binds keep passing that first element to PosterAdapter as the parent.
     */
    public ElementInfo mParentElementInfo;

    // 记录当前焦点的view
    public View mFocusView;
    // 当前选中焦点的位置
    public int mListPosterItemFocusIndex = 0;
    // 第一个position(size*10000)，初始化列表数据时使用
    public int mFirstItemIndex = 0;

    /**
     * Starts at 32 design units. setData replaces it with the gap between the first two card
     * layouts, and that value feeds the decoration, the fit count and the right preview length.
     * Neither recycle nor release resets it.
     */
    public int mItemSpace = DimensionUtil.designToScreen(32);
    /**
     * Half the width difference, for example (1800 - 1600) / 2 = 100. It is passed as the scroll
     * offset so that items land back at the content edge despite the list's matching negative
     * margin.
     */
    public int mLeftOffset = 0;

    /**
     * Adds the same fixed gap to the right of every item and nothing on the other sides.
     */
    public static class CircleItemDecoration extends FocusRecyclerView.ItemDecoration{

        public int space;

        public void setSpace(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = space;
        }
    }

    /**
     * A single shared instance, so setData can remove it before adding it again instead of
     * stacking copies.
     */
    public final CircleItemDecoration mCircleItemDecoration = new CircleItemDecoration();

    public CircleRowView(Context context) {
        super(context);
        initView(context);
    }

    public CircleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        // The height is wrap-content here; initPosition later sets the list's real height from the
        // bound frame.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mLeftOffset = (mContentMaxWidth - mContentMinWidth)/2;

        //初始化横向列表
        mRecyclerView = new FocusRecyclerView(context);
        // Clipping is turned off on both calls so that child drawing is not limited to the list's
        // bounds or padding.
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);
        // The list itself never takes focus; focus lands on the item views inside it.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setDisableHorizontalParentFocusSearch(true);
        mRecyclerView.setHasFixedSize(true);
        // A null animator means adapter swaps and item changes are shown without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasChildOverlappingRendering(true);

        this.setTag(R.id.intercept_find_focus, 1); // 中间RowViewGroup拦截焦点寻找焦点
        this.setTag(R.id.find_focus_view, 1); // 当前View寻找焦点

        //设置布局管理器（横向）
        mListPosterLayoutManager = new LinearLayoutManager(context, 0, false);
        mRecyclerView.setLayoutManager(mListPosterLayoutManager);

        //设置滚动监听
        mRecyclerView.setOnScrollListener(mOnScrollListener);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This margin pulls the list left by exactly mLeftOffset. Together with the scroll offset
        // of mLeftOffset, the first item lines up with the content's left edge while neighbours
        // can show in the left overflow.
        lp.leftMargin = -(mContentMaxWidth - mContentMinWidth)/2;
        this.addView(mRecyclerView, lp);
    }

    /**
     * 调整左右预取焦距离
     *
     * @param size 容器宽度内可显示的Item数目
     */
    private void doPreviewLength(int size) {
        // Called from setData after the fit count has been computed; it returns early once release
        // has nulled the list.
        if(mRecyclerView == null) return;
        // Starts from the full width difference, for example 200.
        int total = mContentMaxWidth - mContentMinWidth;

        // On a recommendation page the right length is halved, so 200 becomes 100. When more than
        // three cards fit, one more card width (designToScreen(w)) plus mItemSpace is added.
        if(mIsRecPage){
            total = total / 2;
            if (size > 3 && !CollectionUtil.isEmpty(mItemBean.cardLayoutInfoList)) {
                // This reads the first card layout entry, so it is only added when
                // cardLayoutInfoList is non-empty.
                total += DimensionUtil.designToScreen(mItemBean.cardLayoutInfoList.get(0).w) + mItemSpace;
            }
        }

        // The left length is always mLeftOffset, whatever the page type or count.
        mRecyclerView.setPreviewLeftLength(mLeftOffset);
        mRecyclerView.setPreviewRightLength(total);
    }

    /**
     * 根据frameInfo调整列表的左边距和高度
     */
    private void initPosition() {
        // If any of these is missing, nothing changes and the list keeps its current height and
        // margin.
        if (mItemBean == null || mItemBean.frameInfo == null || mRecyclerView == null) {
            return;
        }
        FrameInfo frameInfo = mItemBean.frameInfo;
        // The Rect's bottom is y + h, so height() gives h.
        int height = DimensionUtil.designToScreen(new Rect(frameInfo.x, frameInfo.y, frameInfo.x + frameInfo.w, frameInfo.y + frameInfo.h).height());
        // 形状类型为5时额外增加高度
        if (mItemBean.getShapeType() == 5) {
            // For shape type 5, 46 design units are added, for example h 200 becomes
            // designToScreen(200) + designToScreen(46).
            height += DimensionUtil.designToScreen(46);
        }
        // Relies on the RelativeLayout params set in initView; the margin is written again so it
        // matches the current widths.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
        lp.height = height;
        mRecyclerView.setLayoutParams(lp);
    }

    /**
     * Stores the adapter position of the focused item. Because the start position is size*10000,
     * this is a large looped index rather than an index into the element list. Clicks are ignored
     * here.
     */
    public OnRecyclerItemListener<ElementInfo> mBannerPosterItemListener = new OnRecyclerItemListener<ElementInfo>() {
        @Override
        public void onItemFocusChangeListener(View itemView, int position, boolean hasFocus, ElementInfo elementInfo) {
            if (hasFocus) {
                mListPosterItemFocusIndex = position;
            }
        }

        @Override
        public void onItemClickListener(View itemView, int position, ElementInfo elementInfo) {

        }
    };

    /**
     * Does local focus bookkeeping and then forwards every callback to mRealPosterItemListener
     * when one is set.
     */
    public IRowItemListener mRowItemListener = new IRowItemListener() {
        @Override
        public void onClick(View v) {
            if(mRealPosterItemListener != null){
                mRealPosterItemListener.onClick(v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v != null) {
                mFocusView = v;
                // Only gaining focus marks the view selected; this listener leaves the selection
                // as it is on focus loss.
                v.setSelected(true);

                if(mRecyclerView != null){
                    // The same call that doFocusView makes when restoring a saved focus.
                    mRecyclerView.setLastSelectedView(v);
                }

            }

            if(mRealPosterItemListener != null){
                mRealPosterItemListener.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(mRealPosterItemListener != null){
                return mRealPosterItemListener.onKey(v, keyCode, event);
            }
            // Returning false with no real listener leaves the key event unhandled, so normal
            // dispatch continues.
            return false;
        }
    };

    public FocusRecyclerView.OnScrollListener mOnScrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(FocusRecyclerView poster, int dx, int dy) {
            super.onScrolled(poster, dx, dy);
        }

        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exposure is checked once scrolling stops, not on each onScrolled step.
            if (newState == 0) {  // 0 空闲
                onExposed(true);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any exception from child dispatch is logged and swallowed; the method then returns
        // false, as if the event were not handled.
        boolean superDispatchKeyEvent = false;
        try {
            superDispatchKeyEvent = super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
        }
        return superDispatchKeyEvent;
    }

    @Override
    public View getFirstView() {
        // Looks up the view at mFirstItemIndex, which is size*10000 after a bind with more than
        // one item and 0 otherwise. The result is null if that position is not laid out.
        return mRecyclerView != null ? LayoutTypes.getFocusView(mRecyclerView.getLayoutManager().findViewByPosition(mFirstItemIndex)) : null;
    }

    @Override
    public View getFocusView() {

        if (mFocusView != null) {
            return mFocusView;
        }
        return null;
    }

    @Override
    public int getListPosterOffset() {
        // Starts from this view's own drawing rect, whose left is its scrollX, and shifts it by
        // the focused view's offset inside this row. rect.left is therefore that item's left edge
        // in this row's coordinates.
        if (mFocusView != null) {
            Rect rect = new Rect();
            getDrawingRect(rect);
            offsetDescendantRectToMyCoords(mFocusView, rect);
            return rect.left;
        }
        return 0;
    }

    @Override
    public FocusRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void release() {
        super.release();

        if(mRecyclerView != null){
            final int size = mRecyclerView.getChildCount();
            // Walks the children from last to first because removeView shifts the indices of later
            // children. Only PosterAdapter.ItemViewHolder children have their images recycled and
            // their views released.
            for(int i = size - 1; i >= 0; i--){
                View view = mRecyclerView.getChildAt(i);
                if(view != null){
                    FocusRecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                    if(holder instanceof PosterAdapter.ItemViewHolder){
                        IRowItemView<ElementInfo> itemView = ((PosterAdapter.ItemViewHolder) holder).getItemView();
                        itemView.recycleImg();
                        itemView.doRelease();

                        mRecyclerView.removeView(getContentView(itemView));
                    }
                }
            }
            // After this, every method that checks mRecyclerView returns early; setData would need
            // a list again.
            mRecyclerView = null;
        }

        mRowItemListener = null;
        mBannerPosterItemListener = null;
        mOnScrollListener = null;

        mItemBean = null;
        mParentElementInfo = null;

        mFocusView = null;
        mListPosterItemFocusIndex = 0;
        mFirstItemIndex = 0;

        mLeftOffset = 0;
    }

    /**
     * The same child teardown as release, but the list, the listeners and the bound elements
     * survive, so a later setData can rebind.
     */
    @Override
    public void recycle() {
        super.recycle();

        if(mRecyclerView != null){
            final int size = mRecyclerView.getChildCount();
            for(int i = size - 1; i >= 0; i--){
                View view = mRecyclerView.getChildAt(i);
                if(view != null){
                    FocusRecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                    if(holder instanceof PosterAdapter.ItemViewHolder){
                        IRowItemView<ElementInfo> itemView = ((PosterAdapter.ItemViewHolder) holder).getItemView();
                        itemView.recycleImg();
                        itemView.doRelease();

                        mRecyclerView.removeView(getContentView(itemView));
                    }
                }
            }
        }

        mFocusView = null;
        mListPosterItemFocusIndex = 0;
        mFirstItemIndex = 0;

        mLeftOffset = 0;
    }

    @Override
    public void onExposed(boolean isExposed) {
        // Skipped when nothing is bound or the bound element has no children.
        if(mItemBean != null && !CollectionUtil.isEmpty(mItemBean.elementInfoList)){
            RecExposureUtil.checkExposure(mRecyclerView);
        }
    }

    /**
     * Passes the scroll state to each attached child that is, or wraps, an IRowItemView. view is
     * reassigned on every pass, so children without one are skipped.
     */
    @Override
    public void onScrollState(int state) {
        if(mRecyclerView == null) return;
        final int size = mRecyclerView.getChildCount();
        IRowItemView view = null;
        for(int i = 0; i < size; i ++){
            View child = mRecyclerView.getChildAt(i);
            if(child instanceof IRowItemView){
                view = (IRowItemView) child;
            }else{
                view = LayoutTypes.findRowItemView(child);
            }

            if(view != null){
                view.onScrollState(state);
            }
        }
    }

    @Override
    public void resetToFirstFocus() {

        if(mRecyclerView != null && mListPosterLayoutManager != null){
            // Scrolls back to the loop start, using the same mLeftOffset as the initial bind.
            mRecyclerView.smoothScrollToPositionWithOffset(mFirstItemIndex, mLeftOffset, 100);
            // After 250 ms the first item is brought to the front of its siblings and focused
            // through the FocusManagerLayout. If that position is not laid out by then, nothing is
            // focused.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = LayoutTypes.getFocusView(mListPosterLayoutManager.findViewByPosition(mFirstItemIndex));
                    FocusManagerLayout layout = peekFocusManagerLayout();
                    if(view != null && layout != null) {
                        // 将第一个item置顶并设置焦点
                        view.bringToFront();

                        layout.setFocusedView(view, View.FOCUS_DOWN);
                        return;
                    }
                }
            }, 250);
        }
    }

    @Override
    public int getListPosterItemFocusIndex() {
        return mListPosterItemFocusIndex;
    }

    @Override
    public void doFocusView(FocusManagerLayout fl, ResumeData saveData) {
        // Focus requests are blocked while the list jumps to the saved position. Adding
        // mLeftOffset offsets the negative margin in the same way as the initial scroll.
        if (fl != null && saveData != null && mRecyclerView != null) {
            fl.ignoreRequestFocus(true);
            mRecyclerView.scrollToPositionWithOffset(saveData.focusListChildIndex, saveData.focusListChildInnerOffset + mLeftOffset);
            // Runs after the jump has been posted. It re-enables focus requests, unwraps the row
            // item to its own focus view and focuses it.
            fl.post(new Runnable() {
                @Override
                public void run() {
                    fl.ignoreRequestFocus(false);
                    View child = mRecyclerView.getLayoutManager().findViewByPosition(saveData.focusListChildIndex);
                    IRowItemView view = null;
                    if (child instanceof IRowItemView) {
                        view = (IRowItemView) child;
                    } else {
                        view = LayoutTypes.findRowItemView(child);
                    }
                    if (view != null) {
                        child = view.getFocusView();
                    }
                    mRecyclerView.setLastSelectedView(child);
                    fl.setFocusedView(child, View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void setData(RecommendContentInfo model, RowViewFactory<RecommendContentInfo, ElementInfo> factory) {
        super.setData(model, factory);
        // With a missing or empty model, only the base class sees the data and the previous
        // binding stays as it was.
        if (model == null || CollectionUtil.isEmpty(model.elementInfos)) {
            return;
        }
        // Computed again because recycle and release set it to 0.
        mLeftOffset = (mContentMaxWidth - mContentMinWidth) / 2;
        setData(model.elementInfos.get(0));
    }

    private void setData(ElementInfo itemBean) {

        mItemBean = itemBean;
        if (mParentElementInfo == null) {
            mParentElementInfo = itemBean;
        }

        initPosition();

        int card_w = 0;
        // The gap is the second card's x minus the first card's width, for example 232 - 200 = 32
        // design units. With fewer than two entries, card_w stays 0 and mItemSpace keeps its
        // previous value.
        if(!CollectionUtil.isEmpty(mItemBean.cardLayoutInfoList)) {
            if(mItemBean.cardLayoutInfoList.size() > 1) {
                CardLayoutInfo item1 = mItemBean.cardLayoutInfoList.get(0);
                CardLayoutInfo item2 = mItemBean.cardLayoutInfoList.get(1);
                card_w = item1.w;
                mItemSpace = DimensionUtil.designToScreen(item2.x - card_w);
            }
        }

        int validCount = 0;

        // 设置子元素数据，并根据容器宽度计算可显示的个数
        if (!CollectionUtil.isEmpty(mItemBean.elementInfoList)) {
            ArrayList<ElementInfo> elementInfoArrayList = new ArrayList<>();
            for (int mLocationNumberIterator = 0; mLocationNumberIterator < mItemBean.elementInfoList.size(); mLocationNumberIterator++) {
                ElementInfo elementInfo = mItemBean.elementInfoList.get(mLocationNumberIterator);
                elementInfo.setViewType(LayoutTypes.getLayoutKey(elementInfo));
                elementInfo.setNaviPosition(mItemBean.getNaviPosition());
                elementInfo.setRowPosition(mItemBean.getRowPosition());
                elementInfo.setContentRowPosition(mItemBean.getContentRowPosition());
                elementInfo.data.tableCode = mItemBean.data.tableCode;
                elementInfo.data.tableName = mItemBean.data.tableName;
                elementInfoArrayList.add(elementInfo);
                // n cards span n*card_w + (n-1)*mItemSpace, compared against that element's frame
                // width. With card_w 200, a gap of 32 and a width of 900: n=4 gives 896 < 900, so
                // validCount is 4; n=5 gives 1128, which does not fit.
                if(elementInfo.frameInfo != null && (mLocationNumberIterator + 1) * card_w + mLocationNumberIterator * mItemSpace < elementInfo.frameInfo.w) {
                    validCount = mLocationNumberIterator + 1;
                }
            }

            if(!CollectionUtil.isEmpty(elementInfoArrayList)){
                mItemBean.elementInfoList.clear();
                mItemBean.elementInfoList.addAll(elementInfoArrayList);
            }
        }

        doPreviewLength(validCount);

        // Removing before adding keeps exactly one decoration, with the current spacing, when
        // setData runs again.
        mRecyclerView.removeItemDecoration(mCircleItemDecoration);
        mCircleItemDecoration.setSpace(mItemSpace);
        mRecyclerView.addItemDecoration(mCircleItemDecoration);

        PosterAdapter adapter = new PosterAdapter(mItemBean.elementInfoList, mParentElementInfo);
        adapter.setListeners(mRowItemListener, mBannerPosterItemListener);
        // Looping, together with the start position size*10000 (for example 6 items give 60000, a
        // multiple of the size), leaves room to scroll backward past the first item.
        adapter.setLoop(true);
        adapter.setConverter(getConverter());
        mRecyclerView.setAdapter(adapter);

        final int size = mItemBean.elementInfoList.size();
        // A single item is not scrolled to a loop offset; the list stays where the adapter puts
        // it.
        if (size > 1) {
            mFirstItemIndex = size * 10000;
            mListPosterItemFocusIndex = mFirstItemIndex;
            mRecyclerView.scrollToPositionWithOffset(mFirstItemIndex, mLeftOffset);
        }
        // reset view is exposed
        RecExposureUtil.resetExposure(mRecyclerView);
        // The null check covers release running during the 500 ms delay; exposure is reported only
        // if the list is on screen then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mRecyclerView && ExposureUtil.isOnScreen(mRecyclerView)) {
                    onExposed(true);
                }
            }
        }, 500);
    }

}
