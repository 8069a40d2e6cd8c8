/*
 * Draws one episode-number cell: a translucent rounded background painted under the children, a
 * tag image on the right edge, and a centred row holding a playing icon and the episode label.
 * setData picks the label text and size, loads the tag image and sets the playing state; focus
 * changes then recolour the label from that state. The playing icon is either a three-frame
 * animation or a static image, fixed at construction from DetailDataManager's isRefreshing flag.
 * mPlayAnimation exists only in the animated case, so every start and stop is guarded by
 * mIsHighConfig.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.WrapContentNetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailUtils;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class EpisodeChooseNumberItem extends EpisodeChooseItemView {
    /**
     * Reused on every draw rather than allocated per frame.
     */
    public Rect mShadowRect = new Rect();
    public Rect mShadowPaddingRect;
    public Drawable mShadowDrawable;

    public WrapContentNetFocusImageView mTagView;
    public FocusImageView mPlayView;
    public TextView mTitleView;

    public EpisodeInfo mEpisodeBean;
    public ProgramInfo mProgramInfoEntity;

    public AnimationDrawable mPlayAnimation;
    public boolean mIsHighConfig = false;

    public EpisodeChooseNumberItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Prepares the background; with all padding zero it covers exactly the view's bounds.
     */
    private void init() {
        int shadowRight = 0;
        int shadowBottom = 0;
        mShadowPaddingRect = new Rect(0, 0, shadowRight, shadowBottom);

        int r = CommonUtil.getConfigIntValue();
        mShadowDrawable =  new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), r);
    }

    /**
     * Paints the rounded background before the children so the icon and label sit on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * Builds the children in code; the cell is 90 design units tall, wraps its content width, and
     * is never narrower than 155 units.
     */
    private void initView() {
        setFocusable(true);
        setClipChildren(false);
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(90)));
        this.setMinimumWidth(DimensionUtil.designToScreen(155));

        init();

        // Read once here, so changing the flag later does not affect an existing cell.
        mIsHighConfig = DetailDataManager.getInstance().isRefreshing;
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        focusParams.setDrawable(focusDrawable);
        setFocusParams(focusParams);
        setFocusPadding(16, 6, 16, 36);
        setDrawFocusAboveContent(false);

        //标签UI
        mTagView = new WrapContentNetFocusImageView(getContext());
        mTagView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added hidden; setData decides through DetailUtils.showDetailImage whether it appears.
        this.addView(mTagView,tagParams);
        mTagView.setVisibility(View.GONE);

        //pack icon+text
        LinearLayout packLayout = new FocusLinearLayout(getContext());
        packLayout.setOrientation(LinearLayout.HORIZONTAL);
        packLayout.setPadding(DimensionUtil.designToScreen(20), 0, DimensionUtil.designToScreen(20), 0);
        packLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams playLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(packLayout,playLayoutParams);

        //play logo
        mPlayView = new FocusImageView(getContext());
        mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPlayView.setVisibility(View.GONE);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        // 15-unit gap between the icon and the label.
        imageViewParams.rightMargin = DimensionUtil.designToScreen(15);
        packLayout.addView(mPlayView,imageViewParams);

        //GIF控件
        if (mIsHighConfig) {
            // Three frames of 150 ms each, looping.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);

            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }

        mTitleView = new FocusTextView(this.getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
        mTitleView.setTextColor(getResources().getColor(R.color.white_80));
        mTitleView.setSingleLine();
        mTitleView.setIncludeFontPadding(false);
        mTitleView.setFocusable(false);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        packLayout.addView(mTitleView,tvParams);

        // Captured once at construction; setData reads its episodeStyle to choose the label rules,
        // and a null value takes the plain episode branch.
        mProgramInfoEntity = DetailDataManager.getInstance().getDetailInfo();
    }

    /**
     * A null episode is stored but leaves the children unchanged.
     */
    public void setData(EpisodeInfo episode) {
        mEpisodeBean = episode;
        //number
        if (mEpisodeBean != null) {
            // In the mixnumber style with a non-empty mixNumber, the label is always mixNumber and
            // only its size depends on whether it parses as an integer: "12" gets 40 units and
            // "12a" gets 38.
            if (!TextUtils.isEmpty(mEpisodeBean.mixNumber) && mProgramInfoEntity != null && "mixnumber".equals(mProgramInfoEntity.episodeStyle)) {
                try {
                    Integer.parseInt(mEpisodeBean.mixNumber);
                    mTitleView.setText(mEpisodeBean.mixNumber);
                    mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
                } catch (Exception e) {
                    mTitleView.setText(mEpisodeBean.mixNumber);
                    mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(38));
                }
            } else {
                try {
                    // A negative episode number shows the episode title at size 38; a non-numeric
                    // one is shown as-is at size 40.
                    int integerSid = Integer.parseInt(mEpisodeBean.episode);
                    if(integerSid < 0) {
                        mTitleView.setText(mEpisodeBean.title);
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(38));
                    } else {
                        mTitleView.setText(mEpisodeBean.episode);
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
                    }
                } catch (Exception e) {
                    // This catch also covers a null episode string, since parseInt throws for
                    // null; setText then shows an empty label.
                    mTitleView.setText(mEpisodeBean.episode);
                    mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
                }
            }

            if(mProgramInfoEntity != null && "mixnumber".equals(mProgramInfoEntity.episodeStyle)) {
                // The mixnumber style passes an extra key to the tag-image lookup.
                DetailUtils.showDetailImage(mTagView, mEpisodeBean, "detail_mixnumber");
            } else {
                DetailUtils.showDetailImage(mTagView, mEpisodeBean);
            }

            // A playing episode shows the icon and a white label; otherwise clearPlayingAnim hides
            // the icon and resets the label colour.
            if (mEpisodeBean.isPlaying) {
                mPlayView.setVisibility(View.VISIBLE);
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                if (mIsHighConfig) {
                    mPlayAnimation.start();
                }
            } else {
                clearPlayingAnim();
            }
        }
    }

    /**
     * 播放中状态下，item获焦色改变
     */
    @Override
    public void onItemFocusChange(View view, boolean isFocus) {
        // Focused cells use notif_color. Unfocused ones use white when isPlaying is set and
        // white_80 otherwise, so the colour follows isPlaying rather than whether the icon is
        // visible.
        if (isFocus) {//选中播放
            mTitleView.setTextColor(getResources().getColor(R.color.notif_color));
        } else {
            if (mEpisodeBean != null && mEpisodeBean.isPlaying) {
                mTitleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTitleView.setTextColor(getResources().getColor(R.color.white_80));
            }
        }
    }

    /**
     * Reports the cell as not highlight-able to HighLightFocusRelativeLayout.
     */
    @Override
    public boolean isHighLightAble() {
        return false;
    }

    /**
     * Shows the icon and starts the animation but leaves isPlaying and the label colour unchanged.
     */
    @Override
    public void setSelectedStatus() {
        mPlayView.setVisibility(View.VISIBLE);
        if (mIsHighConfig) {
            mPlayAnimation.start();
        }
    }

    /**
     * Hides the icon, stops the animation when one exists, and restores the default label colour.
     */
    @Override
    public void clearPlayingAnim() {
        mPlayView.setVisibility(View.GONE);
        if (mIsHighConfig) {
            mPlayAnimation.stop();
        }
        mTitleView.setTextColor(getResources().getColor(R.color.white_80));
    }

    /**
     * The measured width, which reflects the wrap-content label and the 155-unit minimum.
     */
    @Override
    public int getRealWidth() {
        return getWidth();
    }

}
