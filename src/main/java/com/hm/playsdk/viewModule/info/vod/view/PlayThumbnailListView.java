/*
 * Horizontal focus list for the thumbnail strip. It remembers the focused position and play time
 * pushed in through setFocusPosition. On a left or right key-down it first reports the event to
 * the listener. At the matching end of the list it also shakes the edge child. Every key event
 * then goes on to the base list handling.
 */
package com.hm.playsdk.viewModule.info.vod.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.viewModule.info.vod.define.PlayThumbnailListener;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import ui.layout.util.ShakeUtil;
import app.play.util.PlayThumbnailUtil;

/**
 * 点播缩略图列表
 */
public class PlayThumbnailListView extends FocusListView
{
    /**
     * 播放时间
     */
    public int mPlayTime;
    
    /**
     * This is set by setSelection and setFocusPosition, and compared against 0 and the total item
     * count minus one to detect the ends.
     */
    public int mPosition;
    
    /**
     * 点播缩略图监听器
     */
    public PlayThumbnailListener mPlayThumbnailListener;
    
    public PlayThumbnailListView(Context context)
    {
        super(context);
        // 水平方向
        setOrientation(0);
        setDividerWidth(DimensionUtil.designToScreen(30));
        setDivider(new ColorDrawable(0x00000000));
        setIgnoreEdge(true);
        // The 800-unit edge and offset lengths match the left offset that setSelection uses for
        // the selected item.
        setOffsetPreViewLength(true, DimensionUtil.designToScreen(800));
        setIgnoreEdgeLeftLength(DimensionUtil.designToScreen(800));
        setIgnoreEdgeRightLength(DimensionUtil.designToScreen(800));
        setScrollMode(1);
        setClipChildren(false);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-down presses of the left and right keys are intercepted. Key-up events and
        // other keys go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil
                .normalizeKey(event) || KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil
                .normalizeKey(event)))
        {
            if (mPlayThumbnailListener != null)
            {
                mPlayThumbnailListener.onKeyEvent(event, mPlayTime);
            }
            
            if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil
                .normalizeKey(event) && mPosition == 0)
            {
                // At position 0 the first item is taken to be child index 0.
                View view = getChildAt(mPosition);
                if (view instanceof IShakeView)
                {
                    ShakeUtil.shake((IShakeView)view,
                        KeyEventUtil.normalizeKey(event));
                }
            }
            else if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil
                .normalizeKey(event))
            {
                int totalItems = PlayThumbnailUtil.getTotalItems();
                if (mPosition == totalItems - 1)
                {
                    // The last visible child is used as the last item when the position is at the
                    // end.
                    View view = getChildAt(getChildCount() - 1);
                    if (view instanceof IShakeView)
                    {
                        ShakeUtil.shake((IShakeView)view,
                            KeyEventUtil.normalizeKey(event));
                    }
                }
            }
        }
        // super always runs, so the key still moves focus or scrolls after the listener and shake.
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void setSelection(int position)
    {
        mPosition = position;
        // The selected item is placed 800 design units from the left edge, the slot under
        // PlayThumbnailView's fixed focus frame.
        setSelectionFromLeft(position, DimensionUtil.designToScreen(800));
    }
    
    public void setFocusPosition(int position, int playTime)
    {
        // This only records the values for dispatchKeyEvent. It neither scrolls nor changes the
        // selection.
        this.mPosition = position;
        this.mPlayTime = playTime;
    }
    
    public void setPlayThumbnailListener(PlayThumbnailListener listener)
    {
        mPlayThumbnailListener = listener;
    }
}
