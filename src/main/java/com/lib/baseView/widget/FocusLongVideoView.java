/*
 * Builds a long-video card whose outer layout stays unfocusable while the inflated inner
 * FocusDrawRelativeLayout takes focus and draws a focus frame. Gaining focus starts the title
 * scrolling and, for cards flagged through setIsStar, reveals a star background. Losing focus
 * stops the scrolling and hides that background. The frame's fade callbacks change the title's
 * white alpha, and the episode badge gets a bitmap background with a configurable corner radius.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.BitmapLoader;

public class FocusLongVideoView extends FocusRelativeLayout{
	public FocusImageView mFocusBg;
	public FocusDrawRelativeLayout mFocusView;
	public ScrollingTextView mTitleView;
	public FocusTextView mEpisodeView;

	public float mTxtFromAlpha = 0.6f;
	public float mTxtEndAlpha = 1.0f;
	public boolean isStar;
	public FocusLongVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FocusLongVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FocusLongVideoView(Context context) {
		super(context);
		initView(context);
	}
	
	@Override
	public boolean canInside() {
		return true;
	}

    private void initView(Context context) {
        setClipChildren(false);
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.focus_long_video_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_long_video_view);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_long_video_view_title);

        mEpisodeView = (FocusTextView) findViewById(R.id.focus_long_video_view_title_status);
        mFocusBg = (FocusImageView) findViewById(R.id.focus_long_video_view_kids_star_bg);

        // The configured radius fills the last two of the four corner slots, and the first two
        // stay at 0.
        int radius = CommonUtil.getConfigIntValue();
        Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.long_video_mark_bg);
        int[] rids = {0, 0, radius, radius};
        Drawable mark_bg = new BitmapCorners.CornerBitmapDrawable(bitmap, rids, 0);
        mEpisodeView.setBackgroundDrawable(mark_bg);

        mFocusView.setFocusable(true);
        mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
        mFocusView.setOnFocusChangedListener(new FocusDrawRelativeLayout.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previousFocusRect) {
                if (hasFocus) {
                    mTitleView.start();
					// The star background only appears on focus when isStar is set, but every
					// focus loss hides it, whatever the flag.
					if (isStar){
						mFocusBg.setVisibility(View.VISIBLE);
					}
                } else {
                    mTitleView.finish();
					mFocusBg.setVisibility(View.INVISIBLE);
                }
            }
        });

        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f, 0, -10, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(focusDrawable);
        setOverlayRoundedConnerRadius(4);
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(focusParams);
        // mOnDrawFocusListener is declared further down, but as an instance field initializer it
        // has already run before this constructor body, so it is non-null here.
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

	public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
		@Override
		public void onFadeInAnimation(float curPro) {
			drawTitleWithAlpha(curPro);
		}
		@Override
		public void onFadeOutAnimation(float curPro) {
			drawTitleWithAlpha(curPro);
		}
	};
	/**
	 * Runs linearly from 0.6 to 1.0 alpha on white; progress 0.25 gives 0.7 and an alpha of
	 * (int)(0.7 * 255) = 178.
	 */
	private void drawTitleWithAlpha(float pro){
        float val = mTxtFromAlpha + pro * (mTxtEndAlpha - mTxtFromAlpha);
        int color  = Color.argb((int)(val * 0xFF), 0xFF, 0xFF, 0xFF);
        mTitleView.setTextColor(color);
    }

	/**
	 * Sets the drawable and starts it hidden, so the focus listener can reveal it. With false, the
	 * background is left as it is, and only the next focus loss hides it.
	 */
	public void setIsStar(boolean isStar){
		this.isStar=isStar;
		
		if (isStar){
			mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
			mFocusBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_anim_star_focus_bg));
			mFocusBg.setVisibility(View.INVISIBLE);
		}else{
			mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
		}
	}
}
