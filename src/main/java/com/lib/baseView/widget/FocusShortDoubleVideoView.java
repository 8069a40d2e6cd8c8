/*
 * Builds a short-video card that takes focus itself, unlike the live and long cards, and relies on
 * HighLightFocusRelativeLayout for the focus frame configured here. Each focus change records
 * mIsFocused and switches the title between opaque white and 60 percent white. While unfocused,
 * dispatchDraw can paint an optional shadow drawable under the children, stretched beyond the view
 * by mShadowPaddingRect.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class FocusShortDoubleVideoView extends HighLightFocusRelativeLayout {
    public FocusTextView mTitleView;
    public FocusTextView mTimeView;

    public boolean mIsFocused = false;
    public Rect mShadowRect = new Rect();
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;

    public FocusShortDoubleVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FocusShortDoubleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusShortDoubleVideoView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    private void initView(Context context) {
        setClipChildren(false);
        setFocusable(true);

        LayoutInflater.from(context).inflate(R.layout.focus_short_double_video_view, this, true);

        mTitleView = (FocusTextView) findViewById(R.id.focus_short_video_view_title);
        mTimeView = (FocusTextView) findViewById(R.id.focus_short_video_view_time);
        mTimeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));

        // The eight-entry array keeps the first four values at 0 and puts the radius in the last
        // four. The fill 0x16FFFFFF is white with a low alpha of 0x16.
        int radius = CommonUtil.getConfigIntValue();
        float[] rids = {0, 0, 0, 0, radius, radius, radius, radius};
        //标题文字背景
        Drawable bgDrawable = BitmapCorners.createRoundRectDrawable(rids, 0x16FFFFFF);
        mTitleView.setBackgroundDrawable(bgDrawable);

        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f, 0, 0, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(focusDrawable);

        setOverlayRoundedConnerRadius(4);
        setFocusPadding(new Rect(46, 16, 46, 88));
        setFocusParams(focusParams);

        // There is no shadow by default; dispatchDraw skips it until a caller assigns
        // mShadowDrawable through the public field.
        mShadowDrawable = null;
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The bounds grow outward by the padding: a 300 by 200 view with padding (10, 5, 10, 20)
        // gives (-10, -5, 310, 220). The shadow is drawn before super.dispatchDraw so the children
        // paint over it.
        if(!mIsFocused && mShadowDrawable != null && mShadowPaddingRect != null) {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Stored for dispatchDraw, which draws the shadow only while this is false.
        mIsFocused = gainFocus;
        if(gainFocus){
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        }
        else{
            // #99ffffff is white at alpha 153, the dimmed title colour while unfocused.
            mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }
}
