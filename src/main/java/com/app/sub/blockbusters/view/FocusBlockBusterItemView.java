/*
 * A poster tile for a TV list. The outer layout stays unfocusable, and an inner focus-drawing
 * layout takes focus and clicks, scales with a focus frame and shadow, and fades the title during
 * its focus animations. setData loads a rounded poster and a title. setIsPlaying shows a playing
 * indicator, which is animated in the high configuration and static otherwise. Focus changes on
 * the inner view start or stop the title scrolling and are then forwarded to any listener passed
 * to setOnFocusChangeListener.
 */
package com.app.sub.blockbusters.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import androidx.annotation.Nullable;

import poster.image.PosterImageLoader;
import app.common2.CommonUtil;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FocusBlockBusterItemView extends FocusRelativeLayout {
    public FocusDrawRelativeLayout mFocusView;
    public NetFocusImageView mPosterView;
    public ScrollingTextView mTitleView;
    public FocusImageView mPlayingStatusView;
    public AnimationDrawable mPlayAnimation;
    /**
     * The title alpha runs from mStartAlphaWeight at progress 0 to mEndAlphaWeight at progress 1,
     * so an unfocused title stays at 60 percent opacity rather than vanishing.
     */
    public float mStartAlphaWeight = 0.6f;
    public float mEndAlphaWeight = 1.0f;

    /**
     * initView overwrites this default before any other method runs. setIsPlaying reads it to
     * decide whether mPlayAnimation exists.
     */
    public boolean mIsHighConfig = true;
    /**
     * This holds the caller's focus listener so the inner view's own listener can forward to it.
     * It stays null until setOnFocusChangeListener is called.
     */
    private OnFocusChangeListener mOuterFocusListener;

    public FocusBlockBusterItemView(Context context) {
        super(context);
        initView(context);
    }

    public FocusBlockBusterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusBlockBusterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Fade-in and fade-out share one mapping, so the title color follows the progress value in
     * whichever direction the animation runs.
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {

        @Override
        public void onFadeInAnimation(float progress) {
            drawTitleWithAlpha(progress);
        }

        @Override
        public void onFadeOutAnimation(float progress) {
            drawTitleWithAlpha(progress);
        }
    };

    private void drawTitleWithAlpha(float percent) {
        // The title alpha is linearly interpolated between the weights: progress 0.5 gives 0.6 +
        // 0.4 * 0.5 = 0.8, which is alpha 204 of 255.
        float alpha = mStartAlphaWeight + (mEndAlphaWeight - mStartAlphaWeight) * percent;
        final int titleColor = Color.argb((int) (255 * alpha), 255, 255, 255);

        mTitleView.setTextColor(titleColor);

        mTitleView.invalidate();
    }

    private void initView(Context context) {
        // The outer view takes no focus; the inner mFocusView receives focus, clicks and focus
        // listeners, as the overrides below show.
        setFocusable(false);
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.focus_blockbusters_view, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_subject_item_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.subject_item_poster);
        mTitleView      = (ScrollingTextView) findViewById(R.id.subject_item_title);
        mPlayingStatusView = (FocusImageView) findViewById(R.id.playing_status_view);

        // The shadow extends past the focus view by 12 scaled units on the left and right, 4 on
        // top and 20 on the bottom.
        Rect padding = new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20));
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), padding);

        mFocusView.setFocusable(true);
        // The preview bounds are half of 1559 scaled units on each side of the focus view.
        mFocusView.mRightPreview = DimensionUtil.designToScreen(1559) / 2;
        mFocusView.mLeftPreview = DimensionUtil.designToScreen(1559) / 2;

        initFocusParams();

        // Only the high configuration builds the three-frame looping animation. The low
        // configuration shows a static icon, so mPlayAnimation stays null and every later use of
        // it has to check mIsHighConfig.
        mIsHighConfig = PlayUtil.isDetailPlayEnabled();

        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayingStatusView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayingStatusView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    private void initFocusParams() {
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10, 12, 200);
        params.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // The inner view can also take focus in touch mode, because the outer view never holds
        // focus.
        mFocusView.setFocusableInTouchMode(true);
        mFocusView.setFocusParams(params);
        // This focus padding is given in raw pixels, unlike the scaled shadow padding above.
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));

        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
        // The title scrolls only while focused. A listener set later through
        // setOnFocusChangeListener is called after this one.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
                if (mOuterFocusListener != null) {
                    mOuterFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public ScrollingTextView getTitleView() {
        return mTitleView;
    }

    @Override
    public boolean canInside() {
        return true;
    }

    public void setData(Object obj) {
    }

    /**
     * The same placeholder, rounded on all four corners by the configured radius, fills all three
     * drawable slots of loadNetImg.
     */
    public void setData(String imgurl, String title) {
        int config_round = CommonUtil.getConfigIntValue();
        Drawable mPlaceholderDrawable = PosterImageLoader.createPlaceholder(new int[]{config_round, config_round, config_round, config_round});
        mPosterView.loadNetImg(imgurl, config_round, mPlaceholderDrawable, mPlaceholderDrawable, mPlaceholderDrawable);
        // An empty or null title leaves the previous text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * The selected state follows the playing state. The animation is only started or stopped in
     * the high configuration, because mPlayAnimation stays null otherwise. GONE rather than
     * INVISIBLE removes the indicator from layout when playback stops.
     */
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            setSelected(true);
            mPlayingStatusView.setVisibility(View.VISIBLE);
            if (mIsHighConfig) {
                mPlayAnimation.start();
            }
        } else {
            setSelected(false);
            mPlayingStatusView.setVisibility(View.GONE);
            if (mIsHighConfig) {
                mPlayAnimation.stop();
            }
        }
    }

    /**
     * The listener goes on both views because the inner mFocusView is the one that receives focus,
     * so a click confirmed on it still reaches l.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        mFocusView.setOnClickListener(l);
    }

    /**
     * Storing l lets the inner view's focus listener call it after starting or stopping the title
     * scroll. The outer view was made unfocusable in initView, so the inner view is where these
     * focus changes come from.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
        mOuterFocusListener = l;
    }
}
