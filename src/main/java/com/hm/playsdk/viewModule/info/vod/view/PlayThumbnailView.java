/*
 * Container for the thumbnail strip. It lays out a PlayThumbnailListView along the bottom and a
 * separate PlayThumbnailFocusView fixed over the selection slot. setPlayThumbnailListener creates
 * the adapter and gives the same listener to both the adapter and the list. Until it runs there is
 * no adapter, so scroll and refresh calls do nothing. setPlayThumbnailFocusData moves the shown
 * time and focus state. It shows the fixed frame for middle positions and leaves the end positions
 * to the items' own frames. Scroll state goes to the adapter, which is refreshed when scrolling
 * becomes idle.
 */
package com.hm.playsdk.viewModule.info.vod.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.info.vod.define.PlayThumbnailListener;
import com.hm.playsdk.viewModule.info.vod.view.adapter.PlayThumbnailAdapter;

import ui.layout.util.DimensionUtil;
import app.play.util.PlayThumbnailUtil;

/**
 * 点播缩略图视图
 */
public class PlayThumbnailView extends AbstractPlayRelativeLayout implements
    AbsListView.OnScrollListener
{
    /**
     * 播放缩略图
     */
    public PlayThumbnailListView mThumbnailListView;
    
    public PlayThumbnailAdapter mPlayThumbnailAdapter;
    
    public PlayThumbnailFocusView mThumbnailFocusView;
    
    public PlayThumbnailView(Context context)
    {
        super(context);
        init(context);
    }
    
    private void init(Context context)
    {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(189));
        setLayoutParams(params);
        mThumbnailListView = new PlayThumbnailListView(context);
        RelativeLayout.LayoutParams listViewParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(180));
        listViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listViewParams.setMargins(0, 0, 0, DimensionUtil.designToScreen(4));
        addView(mThumbnailListView, listViewParams);
        mThumbnailListView.setOnScrollListener(this);
        //焦点框独立显示
        mThumbnailFocusView = new PlayThumbnailFocusView(context);
        RelativeLayout.LayoutParams thumbnailFocusViewParams =
            new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(336), DimensionUtil.designToScreen(189));
        thumbnailFocusViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is 792 = 800 - (336 - 320) / 2. This centres the 336-wide frame over the
        // 320-wide item that setSelection places 800 units from the left.
        thumbnailFocusViewParams.leftMargin = DimensionUtil.designToScreen(792);
        addView(mThumbnailFocusView, thumbnailFocusViewParams);
    }
    
    /**
     * 设置跳转对焦到点播缩略图列表
     */
    public void focusPlayThumbnailView()
    {
        if (mThumbnailListView == null)
        {
            return;
        }
        // An index at or past the item count falls back to 0; for example, index 12 with 12 items
        // becomes 0. Negative indexes are not adjusted.
        int selectPosition = PlayThumbnailUtil.getCurrentIndex();
        if (selectPosition >= PlayThumbnailUtil.getTotalItems())
        {
            selectPosition = 0;
        }
        mThumbnailListView.setSelection(selectPosition);
        
        // The selected view can be null, for example before the list has laid out its children;
        // focus is then left unchanged.
        final View focusView = mThumbnailListView.getSelectedView();
        if (focusView != null)
        {
            FocusManagerLayout managerLayout =
                PlayInfoCenter.getInstance().managerLayout;
            if (managerLayout != null && focusView != null)
            {
                // Focus is moved through the shared FocusManagerLayout from PlayInfoCenter, and is
                // skipped if none has been set.
                managerLayout.setFocusedView(focusView, 0);
            }
        }
    }
    
    public View getFocusView()
    {
        if (mThumbnailListView == null)
        {
            return null;
        }
        // This uses the same clamping as focusPlayThumbnailView and also scrolls the list. The
        // difference is that it returns the view instead of moving focus.
        int selectPosition = PlayThumbnailUtil.getCurrentIndex();
        if (selectPosition >= PlayThumbnailUtil.getTotalItems())
        {
            selectPosition = 0;
        }
        mThumbnailListView.setSelection(selectPosition);
        
        return mThumbnailListView.getSelectedView();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mPlayThumbnailAdapter != null)
        {
            //设置当前的滚动状态
            mPlayThumbnailAdapter.setScrollState(scrollState);
            //当滚动处于idle状态时，刷新图片
            if (scrollState == 0)
            {
                mPlayThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        
    }
    
    /**
     * 滑动选中框
     */
    public void setPlayThumbnailFocusData(int playTime, int position)
    {
        // For example, with 10 items, positions 1 to 8 show the fixed frame. Positions 0 and 9
        // hide it, because the end items draw their own frame.
        if (position != 0
            && position != PlayThumbnailUtil.getTotalItems() - 1)
        {
            mThumbnailFocusView.setVisibility(android.view.View.VISIBLE);
        }
        else
        {
            mThumbnailFocusView.setVisibility(android.view.View.GONE);
        }
        // The time is set even when the frame is hidden, so it is already correct when the frame
        // is shown again.
        mThumbnailFocusView.setTime(playTime);
        mThumbnailListView.setFocusPosition(position, playTime);
    }
    
    /**
     * 设置点播缩略图监听器
     */
    public void setPlayThumbnailListener(PlayThumbnailListener listener)
    {
        // Each call replaces the adapter with a new, empty one.
        mPlayThumbnailAdapter = new PlayThumbnailAdapter();
        mPlayThumbnailAdapter.setPlayThumbnailListener(listener);
        mThumbnailListView.setAdapter(mPlayThumbnailAdapter);
        mThumbnailListView.setPlayThumbnailListener(listener);
    }
    
    /**
     * 刷新图片
     */
    public void updatePlayThumbnail()
    {
        if (mPlayThumbnailAdapter != null)
        {
            mPlayThumbnailAdapter.notifyDataSetChanged();
        }
    }
}
