/*
 * Shows one row element's child items as a scrolling poster list and keeps focus, spacing and
 * preview insets in step with the element's card layout. setData stores the element and derives
 * the first card width, the card gap and the left and right preview lengths from its card layout.
 * It then stamps row context onto each child, builds a new PosterAdapter and scrolls to the
 * requested item. Focus goes to a FocusManagerLayout in posted runnables, with that layout's
 * request focus suppressed until the scroll has run. The item listeners record focusIndex and
 * lastSelectedView, which the DPAD_LEFT handler reads to step back one item, and exposure is
 * reported after binding and whenever scrolling stops.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IProxyItemView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.analytics.ExposureUtil;
import app.analytics.RecExposureUtil;
import app.ui.poster.adapter.LayoutTypes;
import app.ui.poster.adapter.PosterAdapter;
import poster.image.PosterConverter;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

/**
 * Exposure reporting comes through IExposure: onExposed is called after data binding and whenever
 * the scroll state becomes 0.
 */
public class ListPosterRecyclerView extends FocusRecyclerView implements IExposure {
    /**
     * The bound row element: its cardLayoutInfoList drives spacing and insets, and its
     * elementInfoList is the adapter data. It is set by setData and cleared by clearItems.
     */
    public ElementInfo elementInfo;
    public IConverter converter;
    /**
     * Kept from the first setData call unless setParentElementInfo replaces it, and passed to each
     * new PosterAdapter.
     */
    public ElementInfo parentElementInfo; //父级元素信息

    /**
     * 焦点移动行列
     */
    public int focusIndex = 0;
    /**
     * item点间距
     */
    public int itemSpacing = DimensionUtil.designToScreen(32);
    /**
     * 第一个item宽
     */
    public int firstCardWidth = 0;
    /***
     * viewType
     */
    public int viewType = 0;
    /**
     * 一共容纳的宽度
     */
    public static int containerWidth = DimensionUtil.designToScreen(1630);
    /**
     * 定义卡片宽度
     */
    public static int itemWidth = DimensionUtil.designToScreen(1540);
    /**
     * Whether the spare container width is split evenly between both ends of the row. It is set
     * only through setPageData and read when the insets and the decoration are computed.
     */
    public boolean centered = false;

    /**
     * Created in initView; both first-visible getters read it directly.
     */
    public LinearLayoutManager layoutManager;
    public IRowItemListener contentListener;
    /**
     * Focus view of the last item that took focus. getLeftOffset measures it, so the measurement
     * succeeds only while it is a descendant of this list.
     */
    public View lastSelectedView;

    /**
     * 预览需要的偏移
     */
    public PreviewOffsetDecoration previewDecoration = new PreviewOffsetDecoration();

    /**
     * Adds the gap between items and the spare-width margins at the ends of the row. setData calls
     * setOffsets with itemSpacing and centered before it re-adds the decoration.
     */
    public static class PreviewOffsetDecoration extends FocusRecyclerView.ItemDecoration {
        public int edgeOffset;
        public boolean centered;

        public void setOffsets(int edgeOffset, boolean centered) {
            this.edgeOffset = edgeOffset;
            this.centered = centered;
        }

        /**
         * Spare width is containerWidth minus itemWidth, e.g. 1630 - 1540 = 90 px. When centered
         * it is halved to 45, so item 0 gets left 45 and the last item gets right 45. Not
         * centered, item 0 gets left 0 and the last item gets right 90. Every other item gets
         * edgeOffset on its right.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The adapter count is read on each call, so the end margin follows the current
            // adapter. A single item is both first and last and gets both end margins.
            boolean lastItem = position == parent.getAdapter().getItemCount() - 1;
            int itemWidth = containerWidth - getItemWidth();
            if (centered) {
                itemWidth /= 2;
            }
            outRect.right = lastItem ? itemWidth : edgeOffset;
            if (position == 0) {
                outRect.left = centered ? itemWidth : 0;
            }
        }
    }

    /**
     * Derives firstCardWidth, itemSpacing and the preview lengths from the card layout. With no
     * card info it returns at once, and earlier values stay in place.
     */
    private void updatePreviewLayout() {
        if (elementInfo == null || CollectionUtil.isEmpty(elementInfo.cardLayoutInfoList)) {
            return;
        }
        firstCardWidth = DimensionUtil.designToScreen(elementInfo.cardLayoutInfoList.get(0).w);
        if (elementInfo.cardLayoutInfoList.size() > 1) {
            // The gap is second.x minus first.w, so it equals the visible gap only when the first
            // card starts at x 0; for example, w 400 and x 432 give 32.
            CardLayoutInfo firstCardInfo = elementInfo.cardLayoutInfoList.get(0);
            CardLayoutInfo secondCardInfo = elementInfo.cardLayoutInfoList.get(1);
            itemSpacing = DimensionUtil.designToScreen(secondCardInfo.x - firstCardInfo.w); //第一个的右边距离第二个的左边的间距
        }
        int left = 0;
        // Distance from the row start to the second card's left edge, in screen pixels.
        int firstEndWidth = DimensionUtil.designToScreen(elementInfo.cardLayoutInfoList.get(0).w) + itemSpacing;
        // Example with containerWidth 1630, itemWidth 1540 and firstEndWidth 432: centered gives
        // left 432 + 45 = 477, and not centered gives 432. If firstEndWidth reached 1540 or more,
        // left would be 45 when centered and 0 otherwise.
        if (centered) {
            if (firstEndWidth >= itemWidth) {
                left = (containerWidth - itemWidth) / 2;
            } else {
                left = firstEndWidth + (containerWidth - itemWidth) / 2;
            }
        } else {
            if (firstEndWidth < itemWidth) {
                left = firstEndWidth;
            }
        }
        // The right length is the spare width, halved when centered, matching the decoration's end
        // margin.
        int right = containerWidth - itemWidth;
        if (centered) {
            right /= 2;
        }
        setPreviewLeftLength(left);
        setPreviewRightLength(right);

    }

    public static int getContainerWidth() {
        return containerWidth;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    /**
     * Walks up the parent chain and returns the nearest FocusManagerLayout, or null once it passes
     * the root without finding one.
     */
    private FocusManagerLayout findFocusManager() {
        ViewParent findParent = getParent();
        while (!(findParent instanceof FocusManagerLayout)) {
            if (findParent == null) {
                return null;
            }
            findParent = findParent.getParent();
        }
        return (FocusManagerLayout) findParent;
    }

    /**
     * 数据绑定
     *
     * @param elementInfo 数据
     */
    public void setData(ElementInfo elementInfo, final FocusManagerLayout focusLayout, final int position, final int focusIntercept) {
        this.elementInfo = elementInfo;
        if (parentElementInfo == null) {
            this.parentElementInfo = elementInfo;
        }
        updatePreviewLayout();
        // Each child keeps its own object; only its view type and row context (navigation, row and
        // content row positions, table code and name) are overwritten from this element. The data
        // of this element and of every child must be non-null here.
        if (!CollectionUtil.isEmpty(this.elementInfo.elementInfoList)) {
            ArrayList<ElementInfo> newInfoList = new ArrayList<>();
            for (int i = 0; i < this.elementInfo.elementInfoList.size(); i++) {
                ElementInfo itemInfo = this.elementInfo.elementInfoList.get(i);
                itemInfo.setViewType(LayoutTypes.getLayoutType(itemInfo));
                itemInfo.setNaviPosition(this.elementInfo.getNaviPosition());
                itemInfo.setRowPosition(this.elementInfo.getRowPosition());
                itemInfo.setContentRowPosition(this.elementInfo.getContentRowPosition());
                itemInfo.data.tableCode = this.elementInfo.data.tableCode;
                itemInfo.data.tableName = this.elementInfo.data.tableName;
                newInfoList.add(itemInfo);
            }
            if (!CollectionUtil.isEmpty(newInfoList)) {
                // The list is refilled with the same items in the same order, so anyone holding
                // this list object sees the updated items.
                this.elementInfo.elementInfoList.clear();
                this.elementInfo.elementInfoList.addAll(newInfoList);
            }
        }
        // Recomputes itemSpacing the same way updatePreviewLayout does, so the decoration below
        // gets the current card gap.
        if (!CollectionUtil.isEmpty(this.elementInfo.cardLayoutInfoList) && this.elementInfo.cardLayoutInfoList.size() > 1) {
            CardLayoutInfo firstCardInfo = this.elementInfo.cardLayoutInfoList.get(0);
            CardLayoutInfo secondCardInfo = this.elementInfo.cardLayoutInfoList.get(1);
            itemSpacing = DimensionUtil.designToScreen(secondCardInfo.x - firstCardInfo.w); //第一个的右边距离第二个的左边的间距
        }
        // Removing before adding keeps a single copy of the decoration registered when setData
        // runs again on this view.
        removeItemDecoration(this.previewDecoration);
        this.previewDecoration.setOffsets(itemSpacing, this.centered);
        addItemDecoration(this.previewDecoration);
        // A fresh adapter is built on every call with the current listeners, view type and
        // converter, so changes to these take effect only on the next setData.
        PosterAdapter itemAdapter = new PosterAdapter(this.elementInfo.elementInfoList, parentElementInfo);
        itemAdapter.setListeners(this.rowItemListener, this.itemListener);
        itemAdapter.setViewType(this.viewType);
        itemAdapter.setConverter(getConverter());
        setAdapter(itemAdapter);
        // focusIntercept is passed as the offset for the target position.
        scrollToPositionWithOffset(position, focusIntercept);
        // Request focus stays suppressed until the posted runnable below re-enables it, so items
        // bound during this pass cannot take focus first.
        if (focusLayout != null) {
            focusLayout.ignoreRequestFocus(true);
        }
        RecExposureUtil.resetExposure(this);
        // Runs on a later main-thread message. If the target position has no laid-out view by
        // then, findViewByPosition gives null. With no focusLayout, only the exposure check runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (focusLayout != null) {
                    focusLayout.ignoreRequestFocus(false);
                    View childView = getLayoutManager().findViewByPosition(position);
                    IRowItemView rowItemView = childView instanceof IRowItemView ? (IRowItemView) childView : LayoutTypes.findRowItemView(childView);
                    if (rowItemView != null) {
                        childView = rowItemView.getFocusView();
                    }
                    setLastSelectedView(childView);
                    focusLayout.setFocusedView(childView, View.FOCUS_DOWN);
                }
                // Exposure is reported only when this list is on screen and its parent view is
                // visible.
                if (isExposed() && getParent() instanceof View) {
                    if (((View) getParent()).getVisibility() == View.VISIBLE) {
                        onExposed(true);
                    }
                }
            }
        });
    }

    /**
     * containerWidth and itemWidth are static, so these values apply to every instance, including
     * the decorations of other lists. Call this before setData, which reads them.
     */
    public void setPageData(int containerWidth, int itemWidth, boolean centered) {
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
        this.centered = centered;
    }

    public void setParentElementInfo(ElementInfo elementInfo) {
        this.parentElementInfo = elementInfo;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 修改焦点Index
     *
     * @param position 修改后的位置
     * @param offset   位置偏移
     */
    public void scrollAndFocus(final FocusManagerLayout focusLayout, final int position, final int offset) {
        // With a null focusLayout the method neither scrolls nor focuses. Otherwise the scroll is
        // posted, and the focus step is posted again on focusLayout so the scrolled item can be
        // laid out first. A null view leaves focus unchanged, but request focus is still
        // re-enabled.
        if (focusLayout != null) {
            focusLayout.ignoreRequestFocus(true);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (focusLayout != null) {
                    scrollToPositionWithOffset(position, offset);
                    focusLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            focusLayout.ignoreRequestFocus(false);
                            View childView = getLayoutManager().findViewByPosition(position);
                            IRowItemView rowItemView = childView instanceof IRowItemView ? (IRowItemView) childView : LayoutTypes.findRowItemView(childView);
                            if (rowItemView != null) {
                                childView = rowItemView.getFocusView();
                            }
                            if (childView != null) {
                                childView.bringToFront();
                                setLastSelectedView(childView);
                                focusLayout.setFocusedView(childView, View.FOCUS_DOWN);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setConverter(IConverter converter) {
        this.converter = converter;
    }

    /**
     * Falls back to the shared PosterConverter instance when none is set, including after
     * clearItems has cleared converter.
     */
    public IConverter getConverter() {
        if (converter == null) {
            return PosterConverter.getInstance();
        }
        return converter;
    }


    /**
     * Keeps the adapter position of the focused item in focusIndex, which the DPAD_LEFT handler
     * uses to pick the previous item. Clicks are ignored here.
     */
    public OnRecyclerItemListener<ElementInfo> itemListener = new OnRecyclerItemListener<ElementInfo>() {

        @Override
        public void onItemFocusChangeListener(View itemView, int position, boolean hasFocus, ElementInfo itemInfo) {
            if (hasFocus) {
                focusIndex = position;
            }
        }

        @Override
        public void onItemClickListener(View itemView, int position, ElementInfo itemInfo) {

        }
    };


    /**
     * Given to each PosterAdapter as its row listener. It updates local focus state and then
     * forwards every event to contentListener when one is set.
     */
    public IRowItemListener rowItemListener = new IRowItemListener() {
        @Override
        public void onClick(View view) {
            if (contentListener != null) {
                contentListener.onClick(view);
            }
        }

        @Override
        public void onFocusChange(final View itemView, boolean hasFocus) {
            // bringToFront moves the item to the end of the child list so it draws above its
            // neighbours, which matters because children are not clipped.
            if (hasFocus && itemView != null) {
                itemView.bringToFront();
                lastSelectedView = itemView;
                setLastSelectedView(lastSelectedView);
            }
            if (contentListener != null) {
                contentListener.onFocusChange(itemView, hasFocus);
            }
        }

        @Override
        public boolean onKey(final View itemView, final int position, KeyEvent event) {
            // Only a DPAD_LEFT key-down is handled here, and only when a previous item exists and
            // the focused view's left edge measures 0. getLeftOffset also returns 0 when measuring
            // fails.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                final int keyCode = KeyEventUtil.normalizeKey(event);
                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                    if (focusIndex > 0 && getLeftOffset() == 0) {
                        if (elementInfo != null && !CollectionUtil.isEmpty(elementInfo.cardLayoutInfoList)) {
                            final FocusManagerLayout focusManagerLayout = findFocusManager();
                            if (focusManagerLayout != null) {
                                focusManagerLayout.ignoreRequestFocus(true);
                                // vOffset matches the non-centered left preview length. When the
                                // first card is narrower than itemWidth, the target stops
                                // firstCardWidth plus itemSpacing from the left (e.g. 400 + 32 =
                                // 432 px); otherwise it stops at 0.
                                final int targetIndex = (focusIndex - 1);
                                final int vOffset = firstCardWidth < getItemWidth() ?
                                        DimensionUtil.designToScreen(elementInfo.cardLayoutInfoList.get(0).w) + itemSpacing : 0;
                                smoothScrollToPositionWithOffset(targetIndex, vOffset, 200);
                                // Focus moves 300 ms later, after the smooth scroll started with
                                // duration argument 200. If the target then has no focus view,
                                // request focus is re-enabled but focus and focusIndex stay
                                // unchanged.
                                focusManagerLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        focusManagerLayout.ignoreRequestFocus(false);
                                        View childView = getLayoutManager().findViewByPosition(targetIndex);
                                        IRowItemView rowItemView = childView instanceof IRowItemView ? (IRowItemView) childView : LayoutTypes.findRowItemView(childView);
                                        View realView = null;
                                        if (rowItemView != null) {
                                            realView = rowItemView.getFocusView();
                                        }
                                        if (realView != null) {
                                            childView.bringToFront();
                                            setLastSelectedView(realView);
                                            focusManagerLayout.setFocusedView(realView, View.FOCUS_LEFT);
                                            focusIndex = targetIndex;
                                        }
                                    }
                                }, 300);
                            }
                        }
                    }
                }
            }
            // Whether or not the scroll ran, the event goes on to contentListener, and its result
            // decides whether the event is consumed. With no listener set, the event is not
            // consumed.
            if (contentListener != null) {
                return contentListener.onKey(itemView, position, event);
            }
            return false;
        }
    };

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public View getFocusView() {
        return lastSelectedView;
    }


    public int getFirstCompletelyVisibleItemPosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Passes true to onExposed when the new state is 0; onExposed does not use that flag.
     */
    public FocusRecyclerView.OnScrollListener scrollListener = new FocusRecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == 0) { //滚动结束曝光一次数据
                onExposed(true);
            }
        }


        @Override
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public ListPosterRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public ListPosterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListPosterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setContentListener(IRowItemListener content_listener) {
        this.contentListener = content_listener;
    }

    /**
     * Converts this list's drawing rect as if it were in lastSelectedView's coordinates, so left
     * becomes the scroll position plus that view's left offset inside this list. A null or
     * detached lastSelectedView makes the conversion throw; the exception is logged and 0 is
     * returned.
     */
    public int getLeftOffset() {
        try {
            Rect r = new Rect();
            getDrawingRect(r);
            offsetDescendantRectToMyCoords(lastSelectedView, r);
            return r.left;
        } catch (Exception e) {
            ServiceManager.getLogService().publish("ListPosterRecyclerView", "getLeftOffset exception = " + e.toString());
        }
        return 0;
    }

    public int getListPosterItemFocusIndex() {
        return focusIndex;
    }

    /**
     * The list itself is not focusable, so focus goes to item views. Clipping is off so items can
     * draw outside their bounds and into the padding, and with no item animator, rebinding is not
     * animated.
     */
    private void initView(Context context) {
        setFocusable(false);
        setClipToPadding(false);
        setClipChildren(false);
        setDisableHorizontalParentFocusSearch(true);
        setRetainFocus(true);
        setItemAnimator(null);
        setTag(R.id.intercept_find_focus, 1);
        setTag(R.id.find_focus_view, 1);
        //开启自定义的子View绘制顺序
        setChildrenDrawingOrderEnabled(true);
        setHasChildOverlappingRendering(true);
        // Orientation 0 with no reversal; the decoration's left and right offsets and the
        // DPAD_LEFT handling treat the row as horizontal.
        layoutManager = new LinearLayoutManager(context, 0, false);
        setLayoutManager(layoutManager);
        setOnScrollListener(scrollListener);
    }


    private boolean isExposed() {
        return ExposureUtil.isOnScreen(this);
    }

    /**
     * 曝光处理
     */
    @Override
    public void onExposed(boolean scrolling) {
        // The scrolling flag is ignored. With no element or no children, nothing is reported.
        if (elementInfo != null && !CollectionUtil.isEmpty(elementInfo.elementInfoList)) {
            RecExposureUtil.checkScrollingExposure(this, elementInfo.elementInfoList);
        }
    }

    /**
     * Clears items and state first, then drops this view's own references to its three listeners.
     */
    public void release() {
        clearItems();
        rowItemListener = null;
        itemListener = null;
        scrollListener = null;
    }


    /**
     * Walks children from last to first so that removing one does not shift the indices still to
     * visit. Only PosterAdapter item holders are recycled and removed; other children stay.
     */
    public void clearItems() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            FocusRecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof PosterAdapter.ItemViewHolder) {
                IRowItemView itemView = ((PosterAdapter.ItemViewHolder) viewHolder).getItemView();
                itemView.recycleImg();
                itemView.doRelease();
                removeView(getItemView(itemView));
            }
        }
        // After this, setData must run again before exposure or key handling can use element data,
        // and focusIndex restarts at 0.
        converter = null;
        elementInfo = null;
        parentElementInfo = null;
        contentListener = null;
        lastSelectedView = null;
        focusIndex = 0;
    }

    /**
     * A proxy item view is removed via the view it wraps. Any other IRowItemView must itself be a
     * View, or the cast fails.
     */
    private View getItemView(final IRowItemView itemView) {
        if (itemView instanceof IProxyItemView) {
            return ((IProxyItemView) itemView).getView();
        }
        return (View) itemView;
    }
}
