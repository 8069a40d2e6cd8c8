/*
 * A fixed-size frame that sits over one slot of the thumbnail strip and shows the play time of the
 * focused thumbnail. It paints a shadow drawable that extends past its own bounds, then its
 * children, including a time bar along the bottom. PlayThumbnailView places it and sets its time
 * as focus moves. That parent also turns off child clipping, so the overhanging shadow is not cut
 * off.
 */
package com.hm.playsdk.viewModule.info.vod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.quadarix.app.library.R;

import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import play.ui.PlayViewHelper;
import app.play.util.PlayThumbnailUtil;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;

/**
 * 点播缩略图焦点View
 */
public class PlayThumbnailFocusView extends FocusRelativeLayout
{
    public FocusTextView mTimeView;
    
    public Drawable mShadowDrawable;
    
    public Rect mShadowPaddingRect;
    
    public PlayThumbnailFocusView(Context context)
    {
        super(context);
        init(context);
    }
    
    private void init(Context context)
    {
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        // The size is 336x189 in design units, scaled to the screen, a little larger than a
        // 320x180 thumbnail item.
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(336), DimensionUtil.designToScreen(189));
        setLayoutParams(params);
        
        // The shadow overhang is 48 units on the left and right, 16 on top and 90 below, the same
        // numbers the items use for their focus padding.
        mShadowPaddingRect =
            new Rect(DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(16),
                DimensionUtil.designToScreen(48), DimensionUtil.designToScreen(90));
        mShadowDrawable =
            ResManager.getInstance().getDrawable(
                R.drawable.common_normal_focused);
        
        int radius = CommonUtil.getConfigIntValue();
        // Only two of the four corner entries get the configured radius, so just part of the time
        // bar's background is rounded.
        int[] radiusArray = new int[]{0, 0, radius, radius};
        Bitmap timeBitmap =
            BitmapLoader.loadBitmap(getContext(),
                R.drawable.playing_menu_program_time_bg);
        Drawable timeBgDrawable =
            new BitmapCorners.CornerBitmapDrawable(timeBitmap, radiusArray, 0);
        // The text starts empty and is filled only by setTime.
        mTimeView =
            PlayViewHelper.createTextView(context, PlayResColor.white_60, "",
                DimensionUtil.designToScreen(28));
        mTimeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mTimeView.setPadding(0, 0, DimensionUtil.designToScreen(18), 0);
        RelativeLayout.LayoutParams timeParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mTimeView, timeParams);
        mTimeView.setBackgroundDrawable(timeBgDrawable);
    }
    
    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Both fields are public and could be cleared by callers; the shadow is then skipped and
        // only the children draw.
        if (mShadowDrawable != null && mShadowPaddingRect != null)
        {
            // For example, with a 336x189 screen size and unscaled padding, the bounds run from
            // (-48,-16) to (384,279). Drawing before super keeps the shadow behind the time bar.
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
    
    /**
     * This changes only the text. Whether the frame shows at all is decided by the caller's
     * visibility toggling.
     */
    public void setTime(int playTime)
    {
        mTimeView
            .setText(PlayThumbnailUtil.formatTime(playTime));
    }
}
