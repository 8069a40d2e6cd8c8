/*
 * Builds a 720x324 carousel info card from a CycleInfoProvider.CycleInfo and keeps it updated. The
 * constructor fixes the animated-or-static play icon and stacks three rows in order, all
 * positioned by fixed design-unit offsets converted with DimensionUtil. setData stores the info
 * and either fills the rows through setCurrentDataInfo or blanks them through cleanViewData.
 * onShow and onHide toggle visibility and start or stop the frame animation, which exists only
 * when detail play was enabled at construction.
 */
package com.hm.playsdk.viewModule.tips.cycleInfoTip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.play.util.PlayUtil;
import app.tips.cycleinfo.CycleInfoProvider;
import play.ui.PlayViewHelper;
import app.context2.ResManager;

/**
 * Channel-carousel info card, 720x324 dp at the bottom-right: station row (0-138), next-up row
 * with progress bar (138-204), key hint below (from 224).
 */
public class CycleInfoTipView extends AbstractPlayRelativeLayout implements IPlayView {

    /**
     * Last value passed to setData, or null before the first call and after setData(null);
     * setCurrentDataInfo reads every displayed field from it.
     */
    public CycleInfoProvider.CycleInfo mTipInfo;
    public FocusRelativeLayout mStationLayout;
    public FocusTextView mStationEpisodeText;
    public FocusTextView mStationTitleText;
    public FocusTextView mCurrentTitleText;
    public FocusTextView mNextTitleText;
    public FocusTextView mStartTimeText;
    public FocusTextView mTipView;

    public FocusImageView mPlayImage;
    /**
     * Non-null only when mIsHighConfig was true at construction; on the low-config path mPlayImage
     * gets a static image instead and this stays null.
     */
    public AnimationDrawable mPlayAnimation;
    /**
     * Keeps the full row width in its layout params; the visible length is set through setScaleX,
     * not by changing the layout width.
     */
    public View mProgress;

    /**
     * The default true is overwritten in initView before any row is built, and initTopLayout reads
     * it to pick the icon type.
     */
    public boolean mIsHighConfig = true;

    public CycleInfoTipView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Read once at construction; changing the detail-play setting later does not switch
        // between animated and static icon.
        mIsHighConfig = PlayUtil.isDetailPlayEnabled();

        // Order matters: initTopLayout creates mPlayImage, which setCurrentDataInfo touches, and
        // initMidLayout creates mProgress, which cleanViewData and setCurrentDataInfo scale.
        initLayout(context);
        initTopLayout(context);
        initMidLayout(context);
        initBottomLayout(context);

        // mTipInfo is still null here, so this only hides the play icon until setData is called.
        setCurrentDataInfo();
    }

    /**
     * Only texts and the bar are reset; visibility of the icon, start-time and next-title slots
     * stays as the last setCurrentDataInfo left it, and the next-title placeholder text is cleared
     * too.
     */
    private void cleanViewData() {
        if (mCurrentTitleText != null)
            mCurrentTitleText.setText("");
        if (mStationTitleText != null)
            mStationTitleText.setText("");
        if (mStationEpisodeText != null)
            mStationEpisodeText.setText("");
        if (mNextTitleText != null)
            mNextTitleText.setText("");
        if (mStartTimeText != null)
            mStartTimeText.setText("");
        // Not null-guarded, so this relies on initMidLayout having run first.
        mProgress.setScaleX(0);
    }

    private void initLayout(Context context) {
        LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(324));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
    }

    private void initTopLayout(Context context) {
        mStationLayout = new FocusRelativeLayout(context);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(138));
        addView(mStationLayout, layoutParams);

        mStationEpisodeText = PlayViewHelper.createTextView(context, PlayResColor.current_channel_info_text, "", DimensionUtil.designToScreen(42));
        LayoutParams stationEpisodeParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(120), LayoutParams.MATCH_PARENT);
        // The 120-wide episode column fills the 138 row height; its light background marks it off
        // from the dark row behind.
        mStationEpisodeText.setGravity(Gravity.CENTER_HORIZONTAL);
        mStationEpisodeText.setPadding(0, DimensionUtil.designToScreen(16), 0, 0);
        mStationLayout.addView(mStationEpisodeText, stationEpisodeParams);
        mStationEpisodeText.setBackgroundColor(Color.parseColor("#e6f5f5f5"));

        mStationTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", DimensionUtil.designToScreen(36));
        mStationTitleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams stationInfoParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(450), LayoutParams.WRAP_CONTENT);
        stationInfoParams.topMargin = DimensionUtil.designToScreen(22);
        // A left margin of 150 leaves a 30 gap after the 120 episode column; with width 450 the
        // title ends at 600 of 720.
        stationInfoParams.leftMargin = DimensionUtil.designToScreen(150);
        mStationLayout.addView(mStationTitleText, stationInfoParams);

        mCurrentTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", DimensionUtil.designToScreen(36));
        mCurrentTitleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams currentInfoParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(450), LayoutParams.WRAP_CONTENT);
        currentInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        currentInfoParams.bottomMargin = DimensionUtil.designToScreen(17);
        currentInfoParams.leftMargin = DimensionUtil.designToScreen(150);
        mStationLayout.addView(mCurrentTitleText, currentInfoParams);

        mPlayImage = new FocusImageView(context);
        mPlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams playImageParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        playImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playImageParams.bottomMargin = DimensionUtil.designToScreen(24);
        // The icon spans 720 - 60 - 36 = 624 to 660, clear of the 600 where both title texts end.
        playImageParams.rightMargin = DimensionUtil.designToScreen(60);
        mStationLayout.addView(mPlayImage, playImageParams);

        mStationLayout.setBackgroundColor(Color.parseColor("#cc1f1f1f"));
        if (mIsHighConfig) {
            mPlayAnimation = new AnimationDrawable();
            // Three frames at 150 ms each give a 450 ms cycle, repeated because setOneShot is
            // false until onHide stops it.
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            // Set as the background so AnimationDrawable can run; it stays on its first frame
            // until onShow calls start.
            mPlayImage.setBackgroundDrawable(mPlayAnimation);
        } else {
            mPlayImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    private void initMidLayout(Context context) {
        FocusRelativeLayout midLayout = new FocusRelativeLayout(context);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(66));
        // Starts right under the 138 dp station row.
        layoutParams.topMargin = DimensionUtil.designToScreen(138);
        addView(midLayout, layoutParams);
        midLayout.setBackgroundColor(Color.parseColor("#e60f0f0f"));

        mStartTimeText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", DimensionUtil.designToScreen(30));
        mStartTimeText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(120), DimensionUtil.designToScreen(60));
        // The 120-wide start-time slot lines up under the episode column above.
        midLayout.addView(mStartTimeText, startParams);

        mNextTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "即将播放:", DimensionUtil.designToScreen(30));
        mNextTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mNextTitleText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(420), DimensionUtil.designToScreen(60));
        // Left margin 150 matches the title texts in the station row; 150 + 420 puts its end at
        // 570.
        nextParams.leftMargin = DimensionUtil.designToScreen(150);
        midLayout.addView(mNextTitleText, nextParams);

        mProgress = new View(getContext());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(6));
        // Pivot at the left edge so setScaleX grows the bar rightward; scale 0.5 fills half the
        // 720 dp width.
        mProgress.setPivotX(0);
        // Vertical pivot is the middle of the 6 dp bar.
        mProgress.setPivotY(DimensionUtil.designToScreen(3));
        // Bar sits at the bottom of the 66 dp row: 60 + 6 = 66.
        progressParams.topMargin = DimensionUtil.designToScreen(60);
        mProgress.setBackgroundColor(Color.parseColor("#006aff"));
        midLayout.addView(mProgress, progressParams);
    }

    private void initBottomLayout(Context context) {
        mTipView = PlayViewHelper.createTextView(context, PlayResColor.white_90, "按『OK』键调出频道列表,『上』、『下』键切换频道", DimensionUtil.designToScreen(28));
        // This row gets no background color, unlike the two rows above, so the shadow is its only
        // contrast against the video.
        mTipView.setShadowLayer(DimensionUtil.designToScreen(3), 0, DimensionUtil.designToScreen(2), PlayResColor.black);
        RelativeLayout.LayoutParams currentInfoParams = new RelativeLayout.LayoutParams
                (DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(120));
        // 204 = 138 + 66, the bottom of the mid row, plus a 20 dp gap.
        currentInfoParams.topMargin = DimensionUtil.designToScreen(204 + 20);
        addView(mTipView, currentInfoParams);
    }

    /**
     * Null clears the texts and zeroes the progress bar but leaves the play icon's visibility as
     * it was.
     */
    public void setData(CycleInfoProvider.CycleInfo info) {
        if (info == null){
            // Clearing mTipInfo first means a later call to setCurrentDataInfo would only hide the
            // icon.
            mTipInfo = null;
            cleanViewData();
        }else {
            // The object is kept by reference and read once now; later changes to its fields show
            // only after another setData call.
            this.mTipInfo = info;
            setCurrentDataInfo();
        }
    }

    private void setCurrentDataInfo() {

        if(mTipInfo == null){
            // Reached from the constructor, before any data exists; the text views keep their
            // initial contents.
            mPlayImage.setVisibility(INVISIBLE);
            return ;
        }
        // Mapping used here: the 120-wide column shows timeRange, the upper title shows title, and
        // the lower title row shows nextTitle.
        mStationEpisodeText.setText(mTipInfo.timeRange);
        mStationTitleText.setText(mTipInfo.title);
        mCurrentTitleText.setText(mTipInfo.nextTitle);

        // The playing icon appears only when a current title exists.
        if(!TextUtils.isEmpty(mTipInfo.nextTitle)){
            mPlayImage.setVisibility(VISIBLE);
        }else{
            mPlayImage.setVisibility(INVISIBLE);
        }

        // Start time and next title show or hide together, keyed on nextTitle alone; an empty
        // startTime still shows the start-time slot.
        if(!TextUtils.isEmpty(mTipInfo.nextTime)){
            // Visibility here follows nextTime: the next-title slot receives nextTime and the
            // start-time slot receives status; when nextTime is empty both slots are hidden and
            // keep their old text.
            mStartTimeText.setVisibility(VISIBLE);
            mNextTitleText.setVisibility(VISIBLE);
            mNextTitleText.setText(mTipInfo.nextTime);
            mStartTimeText.setText(mTipInfo.status);
        }else{
            mStartTimeText.setVisibility(INVISIBLE);
            mNextTitleText.setVisibility(INVISIBLE);
        }

        // progress is used directly as a width fraction, expected in 0..1; values outside that
        // overflow or mirror the bar.
        mProgress.setScaleX(mTipInfo.progress);
    }

    @Override
    public void onHide() {
        // The animation exists only on high-config devices, so start/stop are limited to that
        // case.
        if (mIsHighConfig) {
            // The null check is redundant on the high-config path, since initTopLayout always
            // creates the animation there.
            if (mPlayAnimation != null)
                mPlayAnimation.stop();
        }
        setVisibility(GONE);
    }

    @Override
    public void onShow() {
        // Each show restarts the loop that the matching onHide stopped, so the icon animates only
        // while the card is visible.
        setVisibility(VISIBLE);
        if (mIsHighConfig) {
            if (mPlayAnimation != null)
                mPlayAnimation.start();
        }
    }

    @Override
    public void release() {
        // Clears only a View animation; the frame animation is stopped by onHide, not here.
        clearAnimation();
    }

    @Override
    public View getDefaultFocueView() {
        // Returns null so the card never offers a default focus target to the player.
        return null;
    }
}
