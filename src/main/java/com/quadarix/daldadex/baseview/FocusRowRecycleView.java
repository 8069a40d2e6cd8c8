/*
 * Shows rows in a vertical list that draws the focused row last and drives the rows' lifecycle.
 * stopItemsOutsideVisible and stopAllItems call onStop on child RowHolders and on holders found in
 * the recycled pool, and remember the stopped children in stoppedHolders. resumeItems calls
 * onResume from the visible rows outward, then on any holder left in that set, and clears it.
 * releaseItems calls release on rows that are not header or footer positions. Focus lookups go
 * through the nearest FocusManagerLayout ancestor, and the adapter must be a RowAdapter because
 * the header, footer and count checks come from it.
 */
package com.quadarix.daldadex.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;

import app.daldadex.adapter.RowAdapter;
import app.daldadex.holder.RowHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 行复用的RecycleView，负责行holder的停止、恢复与释放
 */
public class FocusRowRecycleView extends FocusRecyclerView {


    /**
     * Child holders stopped by stopItems and not yet resumed; resumeItems resumes what is left and
     * empties it. Pooled holders stopped in stopItems are never added here.
     */
    public Set<RowHolder> stoppedHolders                 = new HashSet<>();
    public static final String TAG = "FocusRowRecycleView";
    public LinearLayoutManager layoutManager;
    public View               lastSelectedView;

    public FocusRowRecycleView(Context context) {
        super(context);
        initView();
    }

    public FocusRowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusRowRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The list itself does not take focus, so focus lands on views inside the rows.
        setFocusable(false);
        setClipChildren(false);
        layoutManager = new LinearLayoutManager(getContext());
        // Children are recycled when the layout manager detaches, so their holders go back to the
        // pool.
        layoutManager.setRecycleChildrenOnDetach(true);
        setLayoutManager(layoutManager);
        setHasChildOverlappingRendering(true);
        // 重用后闪烁阻止
        getItemAnimator().setSupportsChangeAnimations(false);
        // Needed so that getChildDrawingOrder below is consulted and the focused row can be drawn
        // above its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 停止item，keepVisible为true时保留可见区域内的item；回收池中的holder也会被停止
     */
    private void stopItems(boolean keepVisible) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int start = this.getFirstVisiblePosition();
        int end = this.getLastVisiblePosition();
        FocusRecyclerView.RecyclerLayoutParams param= (FocusRecyclerView.RecyclerLayoutParams) getChildAt(0).getLayoutParams();
        // Adapter positions are turned into child indices by subtracting the first child's layout
        // position; e.g. first child at position 3 and visible positions 4 to 6 give child indices
        // 1 to 3.
        int offset = param.getViewLayoutPosition();
        int visiable_start = start-offset;
        int visiable_end = end-offset;
        String visiableString = "visiable is:"+visiable_start+"-"+visiable_end;
        for (int i = 0; i < childCount; i++) {
            if(keepVisible&&i>=visiable_start&&i<=visiable_end)
            {
                String keepString = "keep view for position:"+i;
            }
            else {
                View child = getChildAt(i);
                FocusRecyclerView.ViewHolder holder = getChildViewHolder(child);
                if (holder instanceof RowHolder) {
                    ((RowHolder) holder).onStop();
                    stoppedHolders.add(((RowHolder) holder));
                }
            }
        }

        FocusRecyclerView.RecycledViewPool viewPool = getRecycledViewPool();
        if (viewPool == null) {
            return;
        }
        // For each non-header, non-footer adapter position, the pool is asked for holders of that
        // position's view type until it returns null, and each RowHolder found is stopped.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            if (getAdapter().isHeaderPosition(i) || getAdapter().isFooterPosition(i)) {
                continue;
            }
            int viewType = getAdapter().getItemViewType(i);
            FocusRecyclerView.ViewHolder holder = viewPool.getRecycledView(viewType);
            while (holder != null) {
                if (holder != null && holder instanceof RowHolder) {
                    ((RowHolder) holder).onStop();
                }
                holder = viewPool.getRecycledView(viewType);
            }
        }



    }

    @Override
    public View getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Returns the direct child that holds focus, falling back to the focused view reported by the
     * FocusManagerLayout when no child of this list has focus; null if neither gives a child.
     */
    private View getFocusRow() {
        View row = getDirectChild(getFocusedChild());
        if (row != null) {
            return row;
        } else if (getFocusManagerLayout() == null) {
            return null;
        }
        row = getDirectChild(getFocusManagerLayout().getFocusedView());
        if (row != null) {
            return row;
        }
        return null;
    }

    /**
     * Walks up the parents of view until one whose parent is this list; returns null when the
     * chain ends or leaves the View hierarchy first.
     */
    private View getDirectChild(View view) {
        if (view == null) {
            return null;
        }
        while (view.getParent() != null) {
            if (view.getParent() == this) {
                return view;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                break;
            }
        }

        return null;
    }

    public void stopItemsOutsideVisible(){
        stopItems(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // An exception thrown while drawing children is printed and not passed on, so the frame
        // still completes.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws children before the focused row in order, then the rest in reverse, and the focused
     * row last. With 5 children and focus at 1, i = 0..4 map to 0, 4, 3, 2, 1.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View focusedRow = getFocusRow();
        if (focusedRow == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int focusedIndex = indexOfChild(focusedRow);

        if (focusedIndex < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }

        if (i >= focusedIndex) {
            if (i < childCount - 1) {
                return focusedIndex + childCount - 1 - i;
            } else {
                return focusedIndex;
            }
        } else {
            return i;
        }
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }
    @Override
    public int getPreviewLeftLength() {
        return super.getPreviewLeftLength();
    }

    @Override
    public int getPreviewRightLength() {
        return super.getPreviewRightLength();
    }
    @Override
    public int getPreviewTopLength() {
        return super.getPreviewTopLength();
    }
    @Override
    public int getPreviewBottomLength() {
        return super.getPreviewBottomLength();
    }

    @Override
    public void setAdapter(FocusRecyclerView.Adapter adapter) {
        // Rejects any other adapter, because getAdapter casts to RowAdapter and the stop and
        // release code calls its header and footer checks.
        if (!(adapter instanceof RowAdapter)) {
            throw new RuntimeException("adapter must be RowRecycleAdapter");
        }
        super.setAdapter(adapter);
    }
    @Override
    public RowAdapter getAdapter() {
        return (RowAdapter) super.getAdapter();
    }

    @Override
    public void setLastSelectedView(View lastSelectedView) {
        // Clears the selected state of the previous view before marking the new one, so at most
        // one view tracked here is selected.
        if (this.lastSelectedView != null) {
            this.lastSelectedView.setSelected(false);
        }
        this.lastSelectedView = lastSelectedView;
        if (this.lastSelectedView != null) {
            this.lastSelectedView.setSelected(true);
        }
    }

    /**
     * 释放全部行holder
     */
    public void releaseItems() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Each remaining child RowHolder gets release; header and footer rows are skipped.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The child's layout position is checked as the adapter position.
            int position = ((FocusRecyclerView.RecyclerLayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (getAdapter().isHeaderPosition(position) || getAdapter().isFooterPosition(position)) {
                continue;
            }
            FocusRecyclerView.ViewHolder holder = getChildViewHolder(child);
            if (holder instanceof RowHolder) {
                ((RowHolder) holder).release();
            }
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Walks the parent chain to the nearest FocusManagerLayout; returns null if there is none.
     */
    public FocusManagerLayout getFocusManagerLayout() {
        ViewParent p = getParent();
        while (!(p instanceof FocusManagerLayout)) {
            if (p == null)
                return null;
            p = p.getParent();
        }
        return (FocusManagerLayout) p;
    }

    /**
     * 停止全部元素
     */
    public void stopAllItems(){
        stopItems(false);
    }

    /**
     * 恢复全部元素，从可见区域开始向两侧依次恢复
     */
    public void resumeItems() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int start = this.getFirstVisiblePosition();
        int end = this.getLastVisiblePosition();
        FocusRecyclerView.RecyclerLayoutParams param= (FocusRecyclerView.RecyclerLayoutParams) getChildAt(0).getLayoutParams();
        int offset = param.getViewLayoutPosition();
        int visiable_start = start-offset;
        int visiable_end = end-offset;
        String visiableString = "resume from index :"+visiable_start;
        for (int i=visiable_start;i<=visiable_end;i++) {
            FocusRecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof RowHolder) {
                ((RowHolder) holder).onResume();

            }
            // Resumed children leave stoppedHolders so the final loop does not resume them a
            // second time.
            this.stoppedHolders.remove(holder);
        }
        String endString = "resume end index :"+visiable_end;
        int start_index = visiable_start-1;
        int end_index = visiable_end+1;
        String startString = "resume from "+start_index+" - 0" ;
        String endLeftString = "resume from "+end_index+" - "+childCount ;
        while (start_index>=0||end_index<childCount){
            if(start_index>=0) {
                FocusRecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(start_index));
                if (holder instanceof RowHolder) {
                    ((RowHolder) holder).onResume();
                }
                this.stoppedHolders.remove(holder);
            }
            start_index--;
            if(end_index<childCount) {
                FocusRecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(end_index));
                if (holder instanceof RowHolder) {
                    ((RowHolder) holder).onResume();
                }
                this.stoppedHolders.remove(holder);
            }
            end_index++;
        }
        // Holders still in the set were stopped while they were children but are no longer
        // children, so they are resumed here.
        for (RowHolder holder : stoppedHolders) {
            String stoppedString = "resume from holder:"+holder;
            if (holder != null) {
                holder.onResume();
            }
        }

        this.stoppedHolders.clear();
    }




    public boolean mScrollEnabled = true;
    public boolean mReuseEnabled = true;

    /**
     * With scrolling off, the rows stay where they are.
     */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // While scrolling is off, scrollBy calls are ignored.
        if (mScrollEnabled) {
            super.scrollBy(dx, dy);
        }
    }

    /**
     * Whether row views that leave the list go to the pool for reuse.
     */
    public void setReuseEnabled(boolean enabled) {
        mReuseEnabled = enabled;
    }

    @Override
    public void recycleHolder(ViewHolder holder) {
        // Only narrows recyclability: a holder that is already non-recyclable stays so, and with
        // reuse off every holder passed here becomes non-recyclable.
        holder.setIsRecyclable(holder.isRecyclable() && mReuseEnabled);
        super.recycleHolder(holder);
    }
}
