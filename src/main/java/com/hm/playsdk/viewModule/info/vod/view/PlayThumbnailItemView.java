/*
 * One cell of the horizontal thumbnail strip: a rounded thumbnail image, a mask image in the
 * top-right corner and a play-time bar. Callers fill it through setData and attach a
 * PlayThumbnailListener. Focus changes and clicks are forwarded to that listener together with the
 * cell's play time. At either end of the list a focused cell draws its own focus frame and shows
 * its time. Its IShakeView methods let ShakeUtil shake the cell on left/right keys, and
 * onShakeCancle restores its scale and position afterwards.
 */
package com.hm.playsdk.viewModule.info.vod.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.info.vod.define.PlayThumbnailListener;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import play.ui.PlayViewHelper;
import play.ui.drawable.RectBitmapDrawable;
import app.play.util.PlayThumbnailUtil;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.base.loading.view.drawable.RoundCornerDrawable;

/**
 * 点播缩略图Item
 */
public class PlayThumbnailItemView extends FocusRelativeLayout implements
    View.OnClickListener, IShakeView, IItemFocusPositionListener
{
    public FocusImageView mThumbnailView;
    
    public FocusTextView mTimeView;
    
    /**
     * This is only updated by setData when it receives an Integer. It is passed as the first int
     * to every listener call.
     */
    public int mPlayTime;
    
    /**
     * This is the direction from the last onFocusChanged. It is handed to onClick as the last
     * argument.
     */
    public int mFocusDirection;
    
    /**
     * This is the index in the list, set by setData. Index 0 and the last index (total items minus
     * one) switch on this cell's own focus frame and time bar.
     */
    public int mPosition;
    
    /**
     * 点播缩略图监听器
     */
    public PlayThumbnailListener mPlayThumbnailListener;
    
    /**
     * The focus frame is attached to mFocusParams only at list ends or while shaking. Otherwise it
     * is detached so the standalone focus view is the only frame shown.
     */
    public FocusDrawable mFocusDrawable;
    
    /**
     * This class never assigns this field or mShadowPaddingRect. The shadow branch in dispatchDraw
     * runs only if a caller sets both.
     */
    public Drawable mShadowDrawable;
    
    public Rect mShadowPaddingRect;
    
    @SuppressLint("ResourceType")
    public PlayThumbnailItemView(Context context)
    {
        super(context);
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        setFocusable(true);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(320), DimensionUtil.designToScreen(180));
        setLayoutParams(params);
        // Focus parameters are set up before the children are added. onFocusChanged and
        // getShakeFocusParams later reuse mFocusParams and mFocusDrawable.
        initFocusParam();
        int radius = CommonUtil.getConfigIntValue();
        mThumbnailView = new FocusImageView(context);
        mThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams thumbnailParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mThumbnailView, thumbnailParams);
        // This is a rounded translucent placeholder shown until setData supplies a usable image.
        Drawable defaultDrawable =
            new RoundCornerDrawable(ResManager.getInstance().getColor(
                R.color.white_10), radius);
        mThumbnailView.setImageDrawable(defaultDrawable);
        
        FocusImageView caView = new FocusImageView(context);
        caView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The mask is 90x40 design units, aligned right and at the default top, so it covers the
        // top-right corner; only one corner entry gets the radius.
        RelativeLayout.LayoutParams thumbnailCAParams =
            new RelativeLayout.LayoutParams( DimensionUtil.designToScreen(90),
                DimensionUtil.designToScreen(40));
        thumbnailCAParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        addView(caView, thumbnailCAParams);
        int[] radiusArrayCA = new int[]{0, radius, 0, 0};
        Bitmap caBitmap =
            BitmapLoader.loadBitmap(getContext(),
                R.drawable.video_playthumbnail_mask);
        
        Drawable caBgDrawable =
            new BitmapCorners.CornerBitmapDrawable(caBitmap, radiusArrayCA, 0);
        
        caView.setImageDrawable(caBgDrawable);
        
        int[] radiusArray = new int[]{0, 0, radius, radius};
        Bitmap timeBitmap =
            BitmapLoader.loadBitmap(getContext(),
                R.drawable.playing_menu_program_time_bg);
        Drawable timeBgDrawable =
            new BitmapCorners.CornerBitmapDrawable(timeBitmap, radiusArray, 0);
        mTimeView =
            PlayViewHelper.createTextView(context, PlayResColor.white_60, "",
                DimensionUtil.designToScreen(28));
        // The time bar starts hidden. Only onFocusChanged shows it, for a focused end cell.
        mTimeView
            .setVisibility(android.view.View.GONE);
        mTimeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mTimeView.setPadding(0, 0, DimensionUtil.designToScreen(18), 0);
        RelativeLayout.LayoutParams timeParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mTimeView, timeParams);
        mTimeView.setBackgroundDrawable(timeBgDrawable);
        setOnClickListener(this);
    }
    
    private void initFocusParam()
    {
        mFocusParams = new FocusParams(1.05f, 1.05f, 0, 1, 15, 250);
        mFocusDrawable =
            new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.common_normal_focused));
        setFocusParams(mFocusParams);
        // These are the same numbers the standalone focus view uses for its shadow overhang (48,
        // 16, 48, 90), passed here without designToScreen.
        setFocusPadding(48, 16, 48, 90);
    }
    
    @Override
    public void dispatchDraw(Canvas canvas)
    {
        if (mShadowDrawable != null && mShadowPaddingRect != null)
        {
            Rect bound = new Rect();
            bound.left = 0 - mShadowPaddingRect.left;
            bound.right = getWidth() + mShadowPaddingRect.right;
            bound.top = 0 - mShadowPaddingRect.top;
            bound.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(bound);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void onClick(View v)
    {
        if (mPlayThumbnailListener != null)
        {
            // This passes the play time where the interface names a tab index and the focus
            // direction where it names a position.
            mPlayThumbnailListener.onClick(v, mPlayTime, mFocusDirection);
        }
    }
    
    @Override
    public View getShakeView()
    {
        return this;
    }
    
    @Override
    public boolean isShakeAble(int keyCode)
    {
        // Only horizontal keys shake the cell, because the strip scrolls horizontally.
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode
            || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    public int getPreviewLeftLength()
    {
        return DimensionUtil.designToScreen(732);
    }
    
    @Override
    public int getPreviewRightLength()
    {
        return DimensionUtil.designToScreen(732);
    }
    
    @Override
    public void onShakeCancle()
    {
        // This undoes any scale or translation a shake animation left behind, returning the cell
        // to its laid-out state.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
    }
    
    @Override
    public int getPreviewTopLength()
    {
        return 0;
    }
    
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
        Rect previouslyFocusedRect)
    {
        // super runs first so the library's focus handling is done before the listener sees the
        // change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mFocusDirection = direction;
        // Without a listener, neither the frame nor the time bar changes.
        if (mPlayThumbnailListener != null)
        {
            mPlayThumbnailListener.onFocusChange(gainFocus, mPlayTime,
                mPosition, direction);
            // For example, with 10 items, gaining focus at position 0 or 9 shows this cell's frame
            // and time. Positions 1 to 8, or losing focus, clear them. This mirrors
            // PlayThumbnailView.setPlayThumbnailFocusData, which shows the standalone frame only
            // for the middle positions.
            if (gainFocus
                && (mPosition == 0 || mPosition == PlayThumbnailUtil
                    .getTotalItems() - 1))
            {
                mFocusParams.setDrawable(mFocusDrawable);
                mTimeView.setVisibility(android.view.View.VISIBLE);
            }
            else
            {
                mFocusParams.setDrawable((FocusDrawable)null);
                mTimeView
                    .setVisibility(android.view.View.GONE);
            }
        }
    }
    
    @Override
    public int getPreviewBottomLength()
    {
        return 0;
    }
    
    /**
     * 设置数据
     */
    public void setData(final Object drawable, Object time, int position)
    {
        // The position is stored at once, while the image swap below is deferred with post to a
        // later pass of the view's message queue.
        mPosition = position;
        post(new Runnable() {
            
            @Override
            public void run()
            {
                // Only a RectBitmapDrawable is converted to a bitmap and re-wrapped with all four
                // corners rounded. Any other object, including null, resets the placeholder.
                if (drawable != null && drawable instanceof RectBitmapDrawable)
                {
                    Drawable thumnailDrawable = (Drawable)drawable;
                    // 封面图为圆角图
                    Bitmap thumnailBitmap =
                        BitmapCorners.toBitmap(thumnailDrawable);
                    int radius = CommonUtil.getConfigIntValue();
                    int[] radiuses =
                        new int[]{radius, radius, radius, radius};
                    BitmapCorners.CornerBitmapDrawable cornerBitmapDrawable =
                        new BitmapCorners.CornerBitmapDrawable(thumnailBitmap,
                            radiuses, 0);
                    mThumbnailView.setImageDrawable(cornerBitmapDrawable);
                }
                else
                {
                    Drawable defaultDrawable =
                        new RoundCornerDrawable(ResManager.getInstance()
                            .getColor(R.color.white_10), CommonUtil
                            .getConfigIntValue());
                    mThumbnailView.setImageDrawable(defaultDrawable);
                }
            }
        });
        // If time is not an Integer, the previous play time and text are kept, which matters when
        // a cell is reused for new data.
        if (time != null && time instanceof Integer)
        {
            mPlayTime = (Integer)time;
            mTimeView
                .setText(PlayThumbnailUtil.formatTime(mPlayTime));
        }
    }
    
    public void setPlayThumbnailListener(PlayThumbnailListener listener)
    {
        mPlayThumbnailListener = listener;
    }
    
    @Override
    public FocusParams getShakeFocusParams()
    {
        // Attaching the frame here makes it visible during a shake even on a middle cell. It stays
        // attached until the next onFocusChanged clears it.
        mFocusParams.setDrawable(mFocusDrawable);
        return mFocusParams;
    }
}
