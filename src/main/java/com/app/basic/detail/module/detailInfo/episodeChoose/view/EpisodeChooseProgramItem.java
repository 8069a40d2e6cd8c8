/*
 * Builds one episode card for the episode chooser: a thumbnail, a title, a date label, a tag
 * image, a logo mask and a "playing" indicator. The constructor inflates the layout, sets the
 * rounded background and focus frame, and picks the playing indicator once from the high-level
 * config flag. setData binds an EpisodeInfo and keeps it in mEpisodeBean, which onItemFocusChange
 * later reads to decide the title colour. Fade-in and fade-out drawing is handed to a
 * ViewSwitchHelper that switches between the plain title, the focused title and the date layout.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import com.lib.external.AppShareManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailUtils;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.play.util.PlayUtil;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.BitmapCorners;
import app.common2.ViewSwitchHelper;
import app.common2.UiHelper;
import app.context2.ResManager;

public class EpisodeChooseProgramItem extends EpisodeChooseItemView {
    public NetFocusImageView mWaterMask;
    public FocusRelativeLayout mDateLayoutView;
    public TextView mDateView;
    public NetFocusImageView mImageView;
    public NetFocusImageView mTagView;
    public TextView mTitleView;
    public TextView mTitleFocusView;
    public FocusImageView mPlayView;
    public AnimationDrawable mPlayAnimation;
    /**
     * Last bound episode; a null value is treated as "not playing" when the focus colour is
     * chosen.
     */
    public EpisodeInfo mEpisodeBean;
    public ViewSwitchHelper mAnimHelper;
    /**
     * Read once in initView. When it is false, mPlayAnimation is never created and stays null, so
     * every start or stop call on it checks this flag first.
     */
    public boolean mIsHighConfig = false;

    public EpisodeChooseProgramItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ResManager.getInstance().inflate(R.layout.episode_program_item_view, this, true);
        this.setFocusable(true);
        this.setClipChildren(false);

        // The configured corner radius is shared by the card background, the bottom of the focused
        // title background and the image corners that setData requests.
        final int cornerRadius = CommonUtil.getConfigIntValue();

        this.setBackgroundDrawable(new RoundCornerDrawable(Color.parseColor("#16ffffff"), cornerRadius));
        mIsHighConfig = AppShareManager.getInstance().isHighLevelEnabled();
        // On focus the card is scaled by 1.1 in both axes, and the focus drawable is drawn above
        // the content.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        this.setFocusParams(focusParams);
        this.setFocusPadding(48, 16, 48, 90);
        this.setDrawFocusAboveContent(true);
        mDateLayoutView = (FocusRelativeLayout) findViewById(R.id.variety_show_program_item_date_layout_view);
        mDateView = (TextView) findViewById(R.id.variety_show_program_item_date_text_view);
        mDateView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
        mWaterMask = (NetFocusImageView) findViewById(R.id.variety_show_program_item_watermask_view);
        mTitleView = (TextView) findViewById(R.id.variety_show_program_item_title_text_view);
        mTitleFocusView = (TextView) findViewById(R.id.variety_show_program_item_title_focus_view);
        mImageView = (NetFocusImageView) findViewById(R.id.variety_show_program_item_image_view);
        mTagView = (NetFocusImageView) findViewById(R.id.variety_show_program_item_vip);
        mPlayView = (FocusImageView) findViewById(R.id.variety_show_program_item_play_view);

        // High config uses a looping three-frame animation at 150 ms per frame, so one cycle lasts
        // 450 ms. Low config shows a single static drawable that never needs to be started or
        // stopped.
        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayView.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }

        // The first four entries are zero and only the last four carry the radius. In Android's
        // x/y-pair corner order this rounds only the bottom corners, under the image's rounded
        // top.
        float[] outerR = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        Drawable shape = BitmapCorners.createRoundRectDrawable(outerR, Color.parseColor("#f5f5f5"));
        mTitleFocusView.setBackgroundDrawable(shape);

        // The same helper instance serves the fade-in and fade-out callbacks and the text-height
        // adjustment in setData.
        mAnimHelper = new ViewSwitchHelper(mTitleView, mTitleFocusView, mDateLayoutView);
    }


    /**
     * Shows the indicator and starts the animation only if the animation was created.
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
        mPlayView.setVisibility(View.GONE);
        if (mIsHighConfig) {
            mPlayAnimation.stop();
        }
    }

    @Override
    public int getRealWidth() {
        return DimensionUtil.designToScreen(369);
    }

    /**
     * Keeps the title at full white while the item is focused or its episode is playing; otherwise
     * the title goes back to white_60.
     */
    @Override
    public void onItemFocusChange(View item, boolean gainFocus) {
        if (gainFocus || (mEpisodeBean != null && mEpisodeBean.isPlaying)) {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        }
    }

    /**
     * The superclass draws first, then the helper receives the same height and scroll offset to
     * show the focused title views.
     */
    @Override
    public void onDrawFadeInAnimation(int height, int scrollHeight) {
        super.onDrawFadeInAnimation(height, scrollHeight);
        mAnimHelper.show(height, scrollHeight);
    }

    @Override
    public void onDrawFadeOutAnimation(int height, int scrollHeight) {
        super.onDrawFadeOutAnimation(height, scrollHeight);
        mAnimHelper.hide(height, scrollHeight);
    }

    /**
     * The title colour is reset before the null check, so a reused item never keeps the white of
     * an earlier playing episode. With a null bean, only that reset and the logo-mask update run.
     */
    public void setData(EpisodeInfo bean) {
        mEpisodeBean = bean;
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        if (mEpisodeBean != null) {
            ProgramInfo info = DetailDataManager.getInstance().getDetailInfo();
            // The episode date is written only when detail info is loaded and the style is not
            // "thumbnailSimple"; otherwise the date text is left untouched.
            if (info != null && !"thumbnailSimple".equals(info.episodeStyle)) {
                mDateView.setText(mEpisodeBean.episode);
            }

            final int cornerRadius = CommonUtil.getConfigIntValue();
            // The first two corner slots get the radius and the last two get zero.
            int[] imageCorners = new int[]{cornerRadius, cornerRadius, 0, 0};
            PlayUtil.loadImageWithCorners(getContext(), mImageView, mEpisodeBean.horizontalIcon, imageCorners, null);
            mTitleView.setText(mEpisodeBean.title);
            mTitleFocusView.setText(mEpisodeBean.title);
            DetailUtils.showDetailImage(mTagView, bean);
            // A playing episode gets the same visible, animated indicator as setSelectedStatus
            // plus a white title. Any other episode goes through clearPlayingAnim, which hides the
            // indicator and stops the animation.
            if (mEpisodeBean.isPlaying) {
                mPlayView.setVisibility(View.VISIBLE);
                mTitleView.setTextColor(getResources().getColor(R.color.white));
                if (mIsHighConfig) {
                    mPlayAnimation.start();
                }
            } else {
                clearPlayingAnim();
            }

            // Runs after both titles are set, so the helper measures the text just bound.
            mAnimHelper.adjustHeightForText(mEpisodeBean.title);
        }
        // Runs even when the bean is null.
        UiHelper.updateLogoMask(mWaterMask);
    }
}
