/*
 * Displays one watch-history entry as a focusable card: poster, VIP and corner marks, a "new"
 * badge, episode or update text with a mask, a movie progress bar and a scrolling title. Views are
 * reused, so setData first clears everything through revertView and then fills the card by content
 * type in setTitleAndUpdateInfo. setUseRecord must be called before setData, because the last step
 * of setTitleAndUpdateInfo reads that flag to decide whether the record text and progress bar stay
 * visible. Focus changes on the inner mFocusView start and stop the title scroll, and the fade
 * callbacks of the focus animation move the title's white alpha between 0.6 and 1.0.
 */
package com.app.ucenter.home.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.ucenter.R;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import app.context2.ResManager;
import com.zalneren.define.DBDefine;

public class UCenterWatchHistoryItemView extends FocusRelativeLayout {

    public FocusDrawRelativeLayout mFocusView;
    private NetFocusImageView mImgView;
    private NetFocusImageView mMarkView;
    private NetFocusImageView mVipView;
    private FocusImageView mTipNewView;
    private FocusTextView mUpdateView;
    private FocusImageView mMaskView;
    private HorizontalProgressBar mWatchProgress;
    private ScrollingTextView mTitleView;
    private FocusTextView mRecordView;

    /**
     * Alpha range of the title text: 0.6 when unfocused and 1.0 when fully focused, blended in
     * drawTitleWithAlpha.
     */
    private float mTxtFromAlpha = 0.6f;
    private float mTxtEndAlpha = 1.0f;

    /**
     * Read at the end of setTitleAndUpdateInfo. When false, both the record text and the progress
     * bar are hidden whatever the content type.
     */
    private boolean mIsUseRecord = false;

    public UCenterWatchHistoryItemView(Context context) {
        super(context);
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        // The outer layout does not take focus. The inner mFocusView is made focusable below and
        // carries the shadow, the focus drawable and the listeners.
        setFocusable(false);
        ResManager.getInstance().inflate(R.layout.view_watch_history_item, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.watch_history_video_layout_view);
        mImgView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_poster);
        mMarkView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_corner_image);

        mVipView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_vip);
        //新集数标签
        mTipNewView = (FocusImageView) findViewById(R.id.watch_history_tip_new_img_view);
        mTipNewView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subscript_new));
        //更新状态的视图
        mUpdateView = (FocusTextView) findViewById(R.id.watch_history_update_txt_view);
        mMaskView = (FocusImageView) findViewById(R.id.watch_history_mask_img_view);
        Drawable maskDrawable = ResManager.getInstance().getDrawable(com.lib.common.R.drawable.long_video_mark_bg);
        mMaskView.setBackgroundDrawable(maskDrawable);

        mWatchProgress = (HorizontalProgressBar) findViewById(R.id.watch_history_video_progress_view);
        mWatchProgress.setColor(ResManager.getInstance().getColor(R.color.color_history_watch_progress),
                ResManager.getInstance().getColor(R.color.white_15));
        mWatchProgress.setIsNeedSpaceAndRound(false, true);
        // Stays hidden unless the movie branch has a watched minute to show.
        mWatchProgress.setVisibility(INVISIBLE);

        mTitleView = (ScrollingTextView) findViewById(R.id.watch_history_video_view_title);
        mRecordView = (FocusTextView) findViewById(R.id.watch_history_video_view_info);

        mFocusView.setFocusable(true);

        mFocusView.setShadow(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));

        // The title scrolls only while the card has focus and stops when focus leaves.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
            }
        });

        FocusParams focusParams = new FocusParams(1.1f, 1.1f,
                0.0f, 1.0f, 0f, -10f, 12, 200);
        FocusDrawable graphicDrawable =
                new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParams.setDrawable(graphicDrawable);
        setOverlayRoundedConnerRadius(DimensionUtil.designToScreen(4));
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(focusParams);

        // The fade-in and fade-out callbacks both pass the animation alpha to drawTitleWithAlpha.
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

    @Override
    public boolean canInside() {
        return true;
    }

    public void setUseRecord(boolean isUse) {
        mIsUseRecord = isUse;
    }

    public void setData(DBDefine.INFO_HISTORY info, boolean isTickerTag) {
        // Clears leftovers from the entry this view showed before, so fields that this entry does
        // not set stay empty.
        revertView();
        // Link type 84 uses a local live poster and the carousel text. Every other entry loads
        // imgUrl with an 8-design-unit radius and uses common_bgicon as the placeholder and error
        // image.
        if (info.linkType == 84) {
            mImgView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.poster_history_live_bg));
            mRecordView.setText(ResManager.getInstance().getString(R.string.text_carousel_txt));
        } else {
            Drawable defDrawable = ResManager.getInstance().getDrawable(R.drawable.common_bgicon);
            mImgView.loadNetImg(info.imgUrl, DimensionUtil.designToScreen(8), defDrawable, defDrawable, defDrawable, null);
        }
        //设置vip标签
        mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(info.markCode));

        /**
         *  1.设置标题
         *  2.设置（集数，观看记录/更新记录)
         */
        mTitleView.setText(info.title);
        setTitleAndUpdateInfo(info);

        //设置角标
        if (isTickerTag && !TextUtils.isEmpty(info.tagIconCode)) {
            mMarkView.loadNetImg(AppShareManager.getInstance().getTableValue(info.tagIconCode));
            mMarkView.setVisibility(VISIBLE);
        } else {
            //更新标记
            if (info.updateFlag) {
                mTipNewView.setVisibility(VISIBLE);
            }
            //非电影的新集数标签
            if (!"movie".equals(info.type) && info != null) {
                if (isUpdateEpisode(info.browseEpisode, info.updateEpisode)) {
                    mTipNewView.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void setTitleAndUpdateInfo(DBDefine.INFO_HISTORY info) {
        /**
         *    综艺/纪录片：
         *    1.观看过，显示观看期数和更新期数
         *    2.没观看过，只显示更新期数
         */
        if ("zongyi".equals(info.type) || "jilu".equals(info.type)) {
            // Variety and documentary episodes keep only their last four characters, so "ABCD1234"
            // becomes "1234" and "12" stays "12".
            String updateEpisode = "", viewEpisode = "";
            if (!TextUtils.isEmpty(info.updateEpisode) && info.updateEpisode.length() >= 4) {
                updateEpisode = info.updateEpisode.substring(info.updateEpisode.length() - 4);
            } else if (!TextUtils.isEmpty(info.updateEpisode)) {
                updateEpisode = info.updateEpisode;
            }
            if (!TextUtils.isEmpty(info.viewEpisode) && info.viewEpisode.length() >= 4) {
                viewEpisode = info.viewEpisode.substring(info.viewEpisode.length() - 4);
            } else if (!TextUtils.isEmpty(info.viewEpisode)) {
                viewEpisode = info.viewEpisode;
            }

            // Both branches show the colored update text and the mask. The watched-episode text is
            // added only when viewEpisode is present.
            if (TextUtils.isEmpty(info.viewEpisode)) {
                mUpdateView.setText(changeColor(String.format(
                        ResManager.getInstance().getString(R.string.text_account_zongyi_new_set), updateEpisode),
                        updateEpisode.length()));
                mMaskView.setVisibility(VISIBLE);
            } else {
                mRecordView.setText(String.format(
                        ResManager.getInstance().getString(R.string.text_account_zongyi_view_set), viewEpisode));
                mUpdateView.setText(changeColor(String.format(
                        ResManager.getInstance().getString(R.string.text_account_zongyi_new_set), updateEpisode),
                        updateEpisode.length()));
                mMaskView.setVisibility(VISIBLE);
            }
        }

        if ("tv".equals(info.type) || "comic".equals(info.type) || "kids".equals(info.type)) {
            // The first branch covers entries with no watched episode. The else-if covers entries
            // with one, and it also writes the watched-episode text. If updateEpisode is empty,
            // nothing is set. An update equal to episodeCount uses the uncolored "all episodes"
            // text.
            if (TextUtils.isEmpty(info.viewEpisode) && !TextUtils.isEmpty(info.updateEpisode)) {
                if (info.updateEpisode.equals(info.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set),
                            info.updateEpisode));
                    mMaskView.setVisibility(VISIBLE);
                } else {
                    mUpdateView.setText(changeColor(String.format(
                            ResManager.getInstance().getString(R.string.text_account_tv_new_set), info.updateEpisode),
                            info.updateEpisode.length()));
                    mMaskView.setVisibility(VISIBLE);
                }
            } else if (!TextUtils.isEmpty(info.updateEpisode)) {
                if (info.updateEpisode.equals(info.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set),
                            info.updateEpisode));
                    mMaskView.setVisibility(VISIBLE);
                } else {
                    mUpdateView.setText(changeColor(String.format(
                            ResManager.getInstance().getString(R.string.text_account_tv_new_set), info.updateEpisode),
                            info.updateEpisode.length()));
                    mMaskView.setVisibility(VISIBLE);
                }

                mRecordView.setText(String.format(
                        ResManager.getInstance().getString(R.string.text_account_tv_view_set), info.viewEpisode));
            }
        }
        if ("movie".equals(info.type)) {
            // The watch position is turned into minutes by dividing by 1000 and then by 60. For
            // example, 150000 of 600000 gives 2 minutes and a progress of 0.25. Anything under
            // 60000 shows nothing.
            if (info.duration > 0 && info.viewDuration > 0) {
                int minute = info.viewDuration / 1000 / 60;
                if (minute > 0) {
                    float progress = info.viewDuration / (float) info.duration;
                    mWatchProgress.setProgress(progress);
                    mWatchProgress.setVisibility(VISIBLE);
                    mRecordView.setText(String.format(
                            ResManager.getInstance().getString(R.string.text_account_movie_watch_set), minute));
                }
            }
        }
        // Runs last so it overrides the visibility set by the type branches above.
        if (mIsUseRecord) {
            mRecordView.setVisibility(VISIBLE);
        } else {
            mWatchProgress.setVisibility(GONE);
            mRecordView.setVisibility(GONE);
        }
    }

    /**
     * Colors the characters from index 4 to length+4. With length 3 the span covers indices 4 to
     * 6. The formatted string must be at least length+4 characters long, or setSpan throws.
     */
    private SpannableString changeColor(String string, int length) {
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)),
                4, length + 4, spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * "12" and "14" give true. Equal or lower values give false, and so does null or non-numeric
     * text, which is caught as NumberFormatException.
     */
    private boolean isUpdateEpisode(String oldEpisode, String newEpisode) {
        try {
            int old = Integer.valueOf(oldEpisode);
            int newUpdate = Integer.valueOf(newEpisode);
            if (newUpdate > old) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    private FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {

        @Override
        public void onFadeInAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }

        @Override
        public void onFadeOutAnimation(float alpha) {
            drawTitleWithAlpha(alpha);
        }

    };

    private void drawTitleWithAlpha(float alpha) {
        // Maps the animation alpha onto the 0.6 to 1.0 range: 0 gives 0.6 (153 of 255), 0.5 gives
        // 0.8 (204) and 1 gives 255.
        float fromAlpha = mTxtFromAlpha + (mTxtEndAlpha - mTxtFromAlpha) * alpha;
        int color = Color.argb((int) (255 * fromAlpha), 255, 255, 255);
        mTitleView.setTextColor(color);
        mTitleView.invalidate();
    }

    private void revertView() {
        mUpdateView.setText("");
        mRecordView.setText("");
        mTitleView.setText("");
        // Clearing both mark images stops a reused card from showing the previous entry's VIP or
        // corner icon while the new images load.
        mMarkView.setImageDrawable(null);
        mVipView.setImageDrawable(null);
        // Hide the "new" marker; setData shows it again when the entry needs it.
        mTipNewView.setVisibility(INVISIBLE);
        // The mask and progress bar are hidden here, and only the type branches in
        // setTitleAndUpdateInfo show them again.
        mMaskView.setVisibility(INVISIBLE);
        mWatchProgress.setVisibility(INVISIBLE);
    }

}
