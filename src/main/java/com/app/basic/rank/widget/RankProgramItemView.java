/*
 * Renders one program card in the ranking list: poster, tag icon, info text, a scrolling title and
 * a mark view, all inflated from a layout. The outer layout is not focusable; focus, click and
 * focus-drawing callbacks all sit on the inner shadow layout, which also carries the focus
 * drawable. setData records the bean and list position, and the click and focus listeners pass
 * those values to the OnProgramItemFocusChangeListener supplied through
 * setOnItemFocusChangeListener. The title color is driven from three places: focus changes, the
 * focus fade animation, and setProgramItemHighlight.
 */
package com.app.basic.rank.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.rank.manager.RankingViewManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ranking.model.RankingModels;

public class RankProgramItemView extends FocusRelativeLayout {

    public NetFocusImageView mIvProgramPoster;
    public NetFocusImageView mIvTagIcon;
    public FocusTextView mTvProgramInfo;
    public ScrollingTextView mTvProgramName;
    /**
     * Tracks the shadow layout's focus so setProgramItemHighlight can restore the right color when
     * highlighting ends.
     */
    public boolean mHasFocus = false;
    public FocusDrawRelativeLayout mRlItemShadowView;
    public RankingViewManager.OnProgramItemFocusChangeListener mListItemFocusChangeListener;
    public FocusTextView mMarkView;
    public RankingModels.RankingProgram mCurrentBean;
    public int mCurrentPos = 0;
    /**
     * Title alpha range for the fade animation, from 0.6 to 1.
     */
    public float mTxtFromAlpha = 0.6f;
    public float mTxtEndAlpha = 1f;

    public RankProgramItemView(Context context) {
        super(context);
        init();
    }

    public RankProgramItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankProgramItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
        // Only mRlItemShadowView takes focus, and getFocusedView returns that inner view.
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.ranking_project_item_view, this, true);
        mIvProgramPoster = (NetFocusImageView) findViewById(R.id.iv_program_poster);
        mIvTagIcon = (NetFocusImageView) findViewById(R.id.iv_tag_icon);
        mTvProgramInfo = (FocusTextView) findViewById(R.id.tv_program_info);
        mTvProgramName = (ScrollingTextView) findViewById(R.id.tv_program_name);
        mRlItemShadowView = (FocusDrawRelativeLayout) findViewById(R.id.rl_program_item_shadow);
        mMarkView = (FocusTextView) findViewById(R.id.tv_program_info_mark);


        mRlItemShadowView.setFocusable(true);
        // No shadow drawable and zero shadow padding; the focused look comes from the focus
        // drawable set below.
        mRlItemShadowView.setShadow(null, new Rect(0, 0, 0, 0));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10f, 12, 200);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);
        // Raw values, not converted with DimensionUtil: 48 left and right, 16 top, 90 bottom.
        mRlItemShadowView.setFocusPadding(new Rect(48, 16, 48, 90));
        mRlItemShadowView.setFocusParams(focusParams);
        mRlItemShadowView.setOnDrawFocusListener(mOnDrawFocusListener);
        mRlItemShadowView.setOnClickListener(programItemClickLstener);
        mRlItemShadowView.setOnFocusChangeListener(mOnFocusChangeListener);
    }


    @Override
    public boolean canInside() {
        return true;
    }

    public View getFocusedView() {
        return mRlItemShadowView;
    }

    /**
     * Only stores the values; no views are updated here, and these are what the click and focus
     * callbacks report.
     */
    public void setData(RankingModels.RankingProgram bean, int currentPos) {
        this.mCurrentBean = bean;
        this.mCurrentPos = currentPos;
    }



    private void drawTitleWithAlpha(float alpha) {
        // Linear interpolation between the two alphas: animation value 0 gives white with alpha
        // 153 (0.6 × 255), and value 1 gives full alpha 255.
        float drawAlpha = mTxtFromAlpha + (alpha * (mTxtEndAlpha - mTxtFromAlpha));
        int colorAlpha = Color.argb((int) (drawAlpha * 255), 255, 255, 255);
        mTvProgramName.setTextColor(colorAlpha);
    }

    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }

        @Override
        public void onFadeOutAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }
    };

    public void setOnItemFocusChangeListener(RankingViewManager.OnProgramItemFocusChangeListener listener) {
        mListItemFocusChangeListener = listener;
    }

    public View.OnClickListener programItemClickLstener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener has been set.
            if (mListItemFocusChangeListener != null) {
                mListItemFocusChangeListener.onItemClickListener(v, mCurrentPos,mCurrentBean);
            }
        }
    };

    public View.OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mHasFocus = hasFocus;
            int color = ResManager.getInstance().getColor(hasFocus ? R.color.white : R.color.white_60);
            mTvProgramName.setTextColor(color);
            if (hasFocus) {
                // The title scrolls only while focused and stops on focus loss.
                mTvProgramName.start();
            } else {
                mTvProgramName.finish();
            }
            if (mListItemFocusChangeListener != null) {
                mListItemFocusChangeListener.onItemFocusChange(v, hasFocus,mCurrentBean, mCurrentPos);
            }
        }
    };

    public void setProgramItemHighlight(boolean isHighlight) {
        if (isHighlight) {
            mTvProgramName.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mTvProgramName.setTypeface(null, Typeface.BOLD);

        } else {
            // Turning the highlight off falls back to the focus-based color: white while focused,
            // white_60 otherwise.
            int color = ResManager.getInstance().getColor(mHasFocus ? R.color.white : R.color.white_60);
            mTvProgramName.setTextColor(color);
            mTvProgramName.setTypeface(null, Typeface.NORMAL);
        }
    }
}
