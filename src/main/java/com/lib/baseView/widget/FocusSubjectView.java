/*
 * Builds a focusable subject card: a poster, a tag view, a scrolling title and an update-time
 * label, inflated into this layout, with focus handled by an inner focus frame. initView wires up
 * the views and calls initFocusParams, which installs the focus drawable, padding, fade listener
 * and a focus listener on the frame. On each focus change that listener starts or stops the title
 * scroll and, only while isVisible is true, shows or hides the update-time label; it then forwards
 * the change to the caller's listener. Fade progress tints the title white between
 * mStartAlphaWeight and mEndAlphaWeight.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.CommonUtil;
import app.context2.ResManager;
import poster.image.PosterImageLoader;

/**
 * Desc : 专题焦点视图
 */

public class FocusSubjectView extends FocusRelativeLayout {

    public FocusDrawRelativeLayout mFocusView;
    public NetFocusImageView mPosterView;
    public BaseTagView mBaseTagView;
    public ScrollingTextView mTitleView;
    public FocusTextView mUpdateTimeTV;

    // 是否在获得焦点时显示更新时间
    public boolean isVisible;
    /**
     * Alpha range for the title in drawTitleWithAlpha; the fields are public, so callers can
     * change the range before a fade.
     */
    public float mStartAlphaWeight = 0.6f;
    public float mEndAlphaWeight = 1.0f;
    /**
     * Caller's listener, called by the inner frame's focus listener; null until
     * setOnFocusChangeListener is called.
     */
    private OnFocusChangeListener mOuterFocusListener;

    public FocusSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public FocusSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 设置数据
     */
    public void setData(String posterUrl, String title) {
        // The configured width serves as the load size and as all four entries of the placeholder,
        // and one placeholder fills all three slots of the load.
        int poster_width = CommonUtil.getConfigIntValue();
        Drawable placeholderDrawable = PosterImageLoader.createPlaceholder(new int[]{poster_width, poster_width, poster_width, poster_width});

        mPosterView.loadNetImg(posterUrl,
                poster_width,
                placeholderDrawable,
                placeholderDrawable,
                placeholderDrawable);

        // Empty or null titles keep the previous text.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        // The same listener goes on this layout and on the inner frame, so either path reports the
        // click.
        mFocusView.setOnClickListener(listener);
    }


    /**
     * 设置焦点改变监听
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The listener set in initFocusParams on mFocusView stays in place and passes each
        // focus change on to this listener after its own work.
        super.setOnFocusChangeListener(l);
        mOuterFocusListener = l;
    }


    @Override
    public boolean canInside() {
        return true;
    }

    private void initView(Context context) {
        // This layout never takes focus itself; the inner frame does, and unclipped children let
        // content drawn beyond a child's bounds stay visible.
        setFocusable(false);
        setClipChildren(false);
        // Must run before the findViewById lookups, which read the inflated children.
        LayoutInflater.from(context).inflate(R.layout.focus_subject_view, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_subject_item_focus_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_subject_item_view_poster);
        mBaseTagView = (BaseTagView) findViewById(R.id.focus_subject_item_view_base_tag);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_subject_item_view_title);
        mUpdateTimeTV = (FocusTextView) findViewById(R.id.focus_subject_item_view_update_time_view);

        // The update-time label gets its background here from a resource drawable.
        Drawable updateImg = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
        mUpdateTimeTV.setBackgroundDrawable(updateImg);

        mFocusView.setShadow(null, new Rect(0, 0, 0, 0));

        // The frame becomes focusable here; initFocusParams then installs everything the frame
        // needs to draw focus and react to it.
        mFocusView.setFocusable(true);
        initFocusParams();
    }

    private void initFocusParams() {
        FocusParams params = new FocusParams(1.1F, 1.1F, 0, 1.0f, 0, -10.0f, 12, 200);
        params.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // Focusable in touch mode as well, so the frame can hold focus, and its listener can fire,
        // in touch mode.
        mFocusView.setFocusableInTouchMode(true);
        mFocusView.setFocusParams(params);
        // Focus padding is left 48, top 16, right 48, bottom 90.
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        // The field initializer runs before the constructor body, so mOnDrawFocusListener is
        // already set when this is called.
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);

        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }

                // Focus drives the label only when isVisible is true: it is shown on gain and made
                // INVISIBLE on loss, so it keeps its layout space.
                if (isVisible) {
                    if (hasFocus) {
                        mUpdateTimeTV.setVisibility(VISIBLE);
                    } else {
                        mUpdateTimeTV.setVisibility(INVISIBLE);
                    }
                }
                if (mOuterFocusListener != null) {
                    mOuterFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });

    }

    /**
     * 设置是否显示更新时间
     */
    public void setUpdateTimeVisible(boolean isSubjectPage) {
        // Turning this off hides the label at once; turning it on shows nothing until the frame
        // next gains focus.
        isVisible = isSubjectPage;
        if (!isSubjectPage) {
            mUpdateTimeTV.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sizes the focusable poster frame, which this view holds in its RelativeLayout.
     */
    public void setWidthHeight(int width, int height) {
        // Width and height are set independently; the cast assumes the frame's layout params are
        // of this layout's LayoutParams type.
        LayoutParams params = (LayoutParams) mFocusView.getLayoutParams();
        params.width = width;
        params.height = height;
        mFocusView.setLayoutParams(params);
    }

    private void drawTitleWithAlpha(float percent) {
        float min = mStartAlphaWeight;
        float max = mEndAlphaWeight;
        // Example with the defaults: percent 0.25 gives 0.6 + 0.25 × 0.4 = 0.7, and (int)(0.7 ×
        // 255) = 178.
        float alpha = min + percent * (max - min);
        mTitleView.setTextColor(Color.argb((int) (alpha * 255), 0xff, 0xff, 0xff));
        mTitleView.invalidate();
    }


    /**
     * Fade in and fade out share one mapping, so the title alpha tracks the focus animation's
     * progress in both directions.
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float percent) {
            drawTitleWithAlpha(percent);
        }

        @Override
        public void onFadeOutAnimation(float percent) {
            drawTitleWithAlpha(percent);
        }
    };
}
