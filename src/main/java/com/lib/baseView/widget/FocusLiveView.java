/*
 * Builds a focusable card for a live item by inflating a layout into an outer container that stays
 * unfocusable, so the inner FocusDrawRelativeLayout is the view that takes focus and draws the
 * focus frame. Click and focus-change listeners set on the outer view are passed on to that inner
 * view. Its focus callback restyles the host avatar, host name and scrolling title, then calls the
 * outer listener. During the frame's fade animations the title's white alpha moves between two
 * weights, and setUpdateTimeVisible decides whether focus also shows and hides the update-time
 * label.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

import androidx.annotation.Nullable;

public class FocusLiveView extends FocusRelativeLayout {
    public FocusDrawRelativeLayout mFocusView;
    public NetFocusImageView mPosterView;
    public ScrollingTextView mTitleView;
    public FocusTextView mUpdateTimeTV;
    public NetFocusImageView mHeadView;
    public FocusTextView mHeadName;
    public boolean isVisible;
    private View.OnFocusChangeListener mOuterFocusListener;

    public FocusLiveView(Context context) {
        super(context);
        initView(context);
    }

    public FocusLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The outer layout is left unfocusable, and focus goes to the inner view made focusable
        // below; turning off child clipping lets children draw outside their bounds.
        setFocusable(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.focus_live_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_live_item_focus_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_live_item_view_poster);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_live_item_view_title);
        mUpdateTimeTV = (FocusTextView) findViewById(R.id.focus_live_item_view_update_time_view);
        mHeadView = (NetFocusImageView) findViewById(R.id.focus_live_item_head_view);
        mHeadName = (FocusTextView) findViewById(R.id.focus_live_item_head_name_view);
        mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
        mFocusView.setFocusable(true);
        initFocusParams();
    }

    /**
     * Returns true, as the long-video card does; both pair this with an unfocusable outer layout
     * and a focusable inner child.
     */
    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * These are the title alpha weights at fade progress 0 and 1. Progress 0 gives (int)(0.6 *
     * 255) = 153, the same alpha as the #99 colour used for the unfocused host name.
     */
    public float mStartAlphaWeight = 0.6f;
    public float mEndAlphaWeight = 1.0f;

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
     * Maps progress linearly between the two weights and applies the result as the alpha of white
     * text; for example, 0.5 gives 0.6 + 0.5 * 0.4 = 0.8, which is alpha 204.
     */
    private void drawTitleWithAlpha(float pro) {
        float val = mStartAlphaWeight + pro * (mEndAlphaWeight - mStartAlphaWeight);
        int color = Color.argb((int) (val * 0xFF), 0xFF, 0xFF, 0xFF);
        mTitleView.setTextColor(color);
        mTitleView.invalidate();
    }

    private void initFocusParams() {
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1f, 0, -10, 12, 200);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(focusDrawable);
        mFocusView.setFocusableInTouchMode(true);
        mFocusView.setFocusParams(focusParams);
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
        // Focus lives on the inner view, so all focus styling happens here. The v passed on to the
        // outer listener is therefore the inner view, not this layout.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mHeadView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_host_focused));
                    mHeadName.setTextColor(Color.parseColor("#ffffff"));
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                    mHeadName.setTextColor(Color.parseColor("#99ffffff"));
                    mHeadView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_host_normal));
                }
                // When the update time is not enabled, focus leaves the label's visibility as the
                // layout or a caller set it.
                if (isVisible) {
                    if (hasFocus) {
                        mUpdateTimeTV.setVisibility(View.VISIBLE);
                    } else {
                        mUpdateTimeTV.setVisibility(View.INVISIBLE);
                    }
                }
                if (mOuterFocusListener != null) {
                    mOuterFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Clicks land on the focusable inner view, so the same listener is registered there as
        // well.
        super.setOnClickListener(l);
        mFocusView.setOnClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // The listener is stored on this layout as usual and also kept in mOuterFocusListener.
        // This layout is made unfocusable in initView, so only the inner view's callback can
        // invoke it.
        super.setOnFocusChangeListener(l);
        mOuterFocusListener = l;
    }

    public void setUpdateTimeVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * Resizes only the inner focus view. The cast requires its layout params to be
     * RelativeLayout.LayoutParams, so any other type fails here.
     */
    public void setWidthHeight(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
        params.width = width;
        params.height = height;
        mFocusView.setLayoutParams(params);
    }
}
