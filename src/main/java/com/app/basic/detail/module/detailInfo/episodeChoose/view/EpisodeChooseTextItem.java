/*
 * Binds one EpisodeInfo to a text-only cell and restyles it as focus and playing state change.
 * setData resets the colours and boldness, fills the date, title and tag, then shows or hides the
 * playing indicator; onItemFocusChange later reads the same stored bean to choose unfocused
 * colours. mIsHighConfig is read once in initView and decides whether an AnimationDrawable exists
 * at all, so setSelectedStatus, clearPlayingAnim and setData start or stop it only under that
 * flag.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import com.lib.external.AppShareManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.EpisodeInfo;
import app.detail.stat.DetailUtils;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

/**
 * Text-only episode cell with date, title, tag and playing indicator; focus inverts the text to
 * dark colours.
 */
public class EpisodeChooseTextItem extends EpisodeChooseItemView {

    public TextView mDateView;
    public TextView mTitleView;
    public NetFocusImageView mTagView;
    public FocusImageView mPlayView;
    public EpisodeInfo mEpisodeBean;
    public AnimationDrawable mPlayAnimation;
    /**
     * Fixed at construction, so later changes to the high-level setting do not reach cells that
     * already exist.
     */
    public boolean mIsHighConfig = false;

    public EpisodeChooseTextItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_text_item_view, this, true);
        this.setFocusable(true);
        this.setClickable(true);
        this.setClipChildren(false);

        // The configured radius rounds the translucent background on all four corners.
        final int cornerRadius = CommonUtil.getConfigIntValue();
        this.setBackgroundDrawable(new RoundCornerDrawable(Color.parseColor("#16ffffff"), cornerRadius));
        mIsHighConfig = AppShareManager.getInstance().isHighLevelEnabled();
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setFocusParams(focusParams);
        // Same focus padding and below-content focus drawing as the tab item, so both rows show
        // focus alike.
        setFocusPadding(16, 6, 16, 36);
        setDrawFocusAboveContent(false);
        mDateView = (TextView) findViewById(R.id.variety_text_item_date_view);
        mTitleView = (TextView) findViewById(R.id.variety_text_item_text_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_text_item_vip);
        mPlayView = (FocusImageView) findViewById(R.id.variety_text_item_play_view);

        // mPlayAnimation exists only in high-config mode; keep the mIsHighConfig checks around
        // start/stop.
        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            // Loops three 150 ms frames until stopped.
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    @Override
    public int getRealWidth() {
        // 396 design units are scaled to screen pixels, which makes this cell wider than the
        // 369-unit thumbnail cell.
        return DimensionUtil.designToScreen(396);
    }

    @Override
    public void onItemFocusChange(View item, boolean gainFocus) {
        // Focused text is drawn dark for contrast with the focus background; the playing episode
        // stays white when unfocused.
        if (gainFocus) {
            mTitleView.getPaint().setFakeBoldText(true);
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.black_90));
            mDateView.setTextColor(ResManager.getInstance().getColor(R.color.black_80));
        } else {
            mTitleView.getPaint().setFakeBoldText(false);
            // Unfocused colours follow the bound bean: a playing episode gets white title and
            // date, and any other gets title at 80% and date at 60%, the same values setData
            // resets to.
            if (mEpisodeBean != null && mEpisodeBean.isPlaying) {
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            } else {
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            }
        }
    }

    @Override
    public boolean isHighLightAble() {
        // Returning false keeps text cells out of highlight, the same as tab items.
        return false;
    }

    /**
     * Shows the indicator and, on high-config devices, starts the loop, but leaves text colours
     * alone; colours change only in setData and onItemFocusChange.
     */
    @Override
    public void setSelectedStatus() {
        mPlayView.setVisibility(View.VISIBLE);
        if (mIsHighConfig) {
            mPlayAnimation.start();
        }
    }

    @Override
    public void clearPlayingAnim() {
        // GONE also removes the indicator from layout, so the date and title are laid out without
        // its space.
        mPlayView.setVisibility(View.GONE);
        if (mIsHighConfig) {
            mPlayAnimation.stop();
        }
    }

    /**
     * For example, a bean with isPlaying true ends with white title and date and a visible,
     * animating indicator, while one with isPlaying false keeps the 80%/60% reset colours and goes
     * through clearPlayingAnim.
     */
    public void setData(EpisodeInfo bean) {
        mEpisodeBean = bean;
        // Resets colour and boldness first so recycled views do not keep focus or playing styling.
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        TextPaint paint = mTitleView.getPaint();
        paint.setFakeBoldText(false);
        // A null bean leaves the old text and the play indicator untouched.
        if (mEpisodeBean != null) {
            mDateView.setText(mEpisodeBean.episode);
            mTitleView.setText(mEpisodeBean.title);

            // Receives the bean argument, which is the same object just stored in mEpisodeBean.
            DetailUtils.showDetailImage(mTagView, bean);
            // Shows the indicator directly instead of calling setSelectedStatus, so the colour is
            // set in the same pass.
            if (mEpisodeBean.isPlaying) {
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                mDateView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                mPlayView.setVisibility(View.VISIBLE);
                if (mIsHighConfig) {
                    mPlayAnimation.start();
                }
            } else {
                clearPlayingAnim();
            }
        }
    }
}
