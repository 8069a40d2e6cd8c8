/*
 * Renders a live-channel info panel of 720 by 324 design units at the parent's bottom-right, made
 * of three stacked bands. The top band, 138 high, holds the channel icon, the current title, its
 * time range and a playing indicator. The middle band, 66 high, shows the next program's start
 * time and title. The bottom text shows a tip. Program fields come from setData through
 * setCurrentDataInfo. Each onShow refreshes the tip and channel icon from PlayInfoCenter when the
 * play info is a WebCastPlayInfo. mIsHighConfig, fixed at construction, chooses an animated or a
 * static playing indicator; onShow starts the animation and onHide stops it.
 */
package com.hm.playsdk.viewModule.tips.liveInfoTip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.context2.ResManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.tips.liveinfo.LiveInfoProvider;
import app.play.util.PlayUtil;
import play.ui.PlayViewHelper;
import ui.layout.util.DimensionUtil;

/**
 * 直播节目信息提示 <br>
 * 
 */
public class LiveInfoTipView extends AbstractPlayRelativeLayout implements IPlayView {

    public FocusTextView mTipView;

    public FocusRelativeLayout mStationLayout;
    public NetFocusImageView mIconImageView;
    public FocusTextView mLivingTitleText;
    public FocusTextView mLivingSubTitleText;
    public FocusImageView mPlayImage;

    public FocusTextView mNextTitleText;
    public FocusTextView mStartTimeText;

    public AnimationDrawable mPlayAnimation;
    /**
     * The default is replaced in initView before any band is built.
     */
    public boolean mIsHighConfig = true;

    /**
     * This stays null until setData is called, so the constructor's setCurrentDataInfo call only
     * hides the playing indicator.
     */
    public LiveInfoProvider.LiveInfo mTipInfo;

    public LiveInfoTipView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // This must run before initTopLayout, which reads the flag to choose the indicator
        // drawable.
        mIsHighConfig = PlayUtil.isDetailPlayEnabled();
        initLayout();
        initTopLayout(context);
        initMidLayout(context);
        initBottomLayout(context);

        setCurrentDataInfo();
    }

    private void initLayout() {
        LayoutParams lp = new LayoutParams(DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(324));
        lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.setLayoutParams(lp);
    }

    private void initTopLayout(Context context) {
        LayoutParams lp;
        mStationLayout = new FocusRelativeLayout(context);
        // The 138-unit height matches the middle band's top margin of 138, so the two bands meet
        // without a gap.
        addView(mStationLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(138)));

        mIconImageView = new NetFocusImageView(context);
        mIconImageView.setScaleType(ScaleType.FIT_XY);
        lp = new LayoutParams(DimensionUtil.designToScreen(120), LayoutParams.MATCH_PARENT);
        mStationLayout.addView(mIconImageView, lp);

        mLivingTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", DimensionUtil.designToScreen(36));
        mLivingTitleText.setEllipsize(TruncateAt.END);
        lp = new LayoutParams(DimensionUtil.designToScreen(450), LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimensionUtil.designToScreen(22);
        // Texts start at 150, leaving a 30-unit gap after the 120-wide icon. They are 450 wide and
        // end at 600, which is left of the indicator that spans 624 to 660 (720 − 60 − 36).
        lp.leftMargin = DimensionUtil.designToScreen(150);
        mStationLayout.addView(mLivingTitleText, lp);

        mLivingSubTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", DimensionUtil.designToScreen(36));
        mLivingSubTitleText.setEllipsize(TruncateAt.END);
        lp = new LayoutParams(DimensionUtil.designToScreen(450), LayoutParams.WRAP_CONTENT);
        // The title is pinned 22 units from the band's top and the time range 17 units from its
        // bottom, so the two lines never share a baseline.
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lp.bottomMargin = DimensionUtil.designToScreen(17);
        lp.leftMargin = DimensionUtil.designToScreen(150);
        mStationLayout.addView(mLivingSubTitleText, lp);
        
        mPlayImage = new FocusImageView(context);
        mPlayImage.setScaleType(ScaleType.FIT_XY);
        lp = new LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lp.bottomMargin = DimensionUtil.designToScreen(24);
        lp.rightMargin = DimensionUtil.designToScreen(60);
        mStationLayout.addView(mPlayImage, lp);
        
        // The colour is ARGB with alpha cc, so the video shows faintly through the band.
        mStationLayout.setBackgroundColor(Color.parseColor("#cc1f1f1f"));
        
        if (mIsHighConfig) {
            // There are three frames of 150 ms each, looping, for a 450 ms cycle. The animation is
            // only started in onShow.
            mPlayAnimation = new AnimationDrawable();
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
            mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
            mPlayAnimation.setOneShot(false);
            mPlayImage.setBackgroundDrawable(mPlayAnimation);
        } else {
            // The low-config indicator is a static foreground image, whereas the animation is set
            // as the background.
            mPlayImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_playing_low));
        }
    }

    private void initMidLayout(Context context) {
        LayoutParams lp;
        
        // Despite its m prefix this is a local variable; the band's contents are reached later
        // only through mStartTimeText and mNextTitleText.
        RelativeLayout mNextLayout = new FocusRelativeLayout(context);
        // The middle band spans 138 to 204 design units from the panel's top.
        lp = new LayoutParams(DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(66));
        lp.topMargin = DimensionUtil.designToScreen(138);
        addView(mNextLayout, lp);

        mNextLayout.setBackgroundColor(Color.parseColor("#e60f0f0f"));
        
        mStartTimeText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", DimensionUtil.designToScreen(30));
        mStartTimeText.setGravity(Gravity.CENTER);
        lp = new LayoutParams(DimensionUtil.designToScreen(120), DimensionUtil.designToScreen(60));
        mNextLayout.addView(mStartTimeText, lp);

        mNextTitleText = PlayViewHelper.createTextView(context, PlayResColor.white_60, "", DimensionUtil.designToScreen(30));
        mNextTitleText.setEllipsize(TruncateAt.END);
        mNextTitleText.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(DimensionUtil.designToScreen(420), DimensionUtil.designToScreen(60));
        // The 120-wide time cell and the 150 left margin repeat the top band's column layout, so
        // next-program fields line up with the icon and title above.
        lp.leftMargin = DimensionUtil.designToScreen(150);
        mNextLayout.addView(mNextTitleText, lp);
    }

    private void initBottomLayout(Context context) {
        LayoutParams lp;

        mTipView = PlayViewHelper.createTextView(context, PlayResColor.white_90, "", DimensionUtil.designToScreen(28));
        mTipView.setShadowLayer(DimensionUtil.designToScreen(3), 0, DimensionUtil.designToScreen(2), PlayResColor.black);
        lp = new LayoutParams(DimensionUtil.designToScreen(720), DimensionUtil.designToScreen(120));
        // 214 + 10 resolves to 224, leaving 20 units below the middle band, which ends at 204.
        lp.topMargin = DimensionUtil.designToScreen(214 + 10);
        addView(mTipView, lp);
    }

    private void setCurrentDataInfo() {
        // With no info, only the indicator is hidden; existing texts are left as they are.
        if (mTipInfo == null) {
            mPlayImage.setVisibility(View.INVISIBLE);
            return;
        }
        // The indicator is shown only when there is a current title.
        mPlayImage.setVisibility(TextUtils.isEmpty(mTipInfo.title) ? View.INVISIBLE : View.VISIBLE);
        mLivingTitleText.setText(mTipInfo.title);
        mLivingSubTitleText.setText(mTipInfo.timeRange);
        // The next-program row depends only on nextTitle; an empty nextTime is still shown beside
        // a non-empty title.
        if (!TextUtils.isEmpty(mTipInfo.nextTitle)) {
            mStartTimeText.setVisibility(View.VISIBLE);
            mNextTitleText.setVisibility(View.VISIBLE);
            mNextTitleText.setText(mTipInfo.nextTitle);
            mStartTimeText.setText(mTipInfo.nextTime);
        } else {
            mStartTimeText.setVisibility(View.INVISIBLE);
            mNextTitleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide() {
        // mPlayAnimation exists only in high config, so both checks are needed before stopping it.
        if (mIsHighConfig) {
            if (mPlayAnimation != null) {
                mPlayAnimation.stop();
            }
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
        // Starting the animation after becoming visible means the frames run only while the panel
        // is shown.
        if (mIsHighConfig) {
            if (mPlayAnimation != null) {
                mPlayAnimation.start();
            }
        }

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // For any other play info type, the tip text and icon keep their previous contents.
        if (playInfo instanceof WebCastPlayInfo) {
            if (mTipView != null) {
                WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo)playInfo;
                // tipType 1 shows the tip text, falling back to the live_info_default_tip string
                // when the text is empty; any other value clears the tip.
                if (1 == webCastPlayInfo.tipType) {
                    String tipText = webCastPlayInfo.tipText;
                    if (TextUtils.isEmpty(tipText)) {
                        tipText = ResManager.getInstance().getString(R.string.live_info_default_tip);
                    }
                    mTipView.setText(tipText);
                } else {
                    mTipView.setText("");
                }
            }
            
            if (mIconImageView != null) {
                WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo)playInfo;
                // An empty URL shows the default icon at once. A failed network load falls back to
                // the same icon later, from the listener callback.
                if (TextUtils.isEmpty(webCastPlayInfo.iconUrl)) {
                    mIconImageView.setImageResource(R.drawable.icon_live_info_default);
                } else {
                    mIconImageView.loadNetImg(webCastPlayInfo.iconUrl, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            mIconImageView.setImageResource(R.drawable.icon_live_info_default);
                        }
                    });
                }
            }
        }
        
    }

    @Override
    public void release() {
        // The frame animation is not touched here; it is stopped only by onHide.
        clearAnimation();
    }

    /**
     * 设置节目信息
     */
    public void setData(LiveInfoProvider.LiveInfo tipInfo) {
        // A null argument clears the cached info and every text plus the icon, but leaves the
        // visibility of the indicator and the next-program row unchanged.
        if (tipInfo == null) {
            mTipInfo = null;
            cleanViewData();
            return;
        }

        mTipInfo = tipInfo;
        // Non-null info replaces the cache and redraws both the top and middle bands.
        setCurrentDataInfo();
    }

    private void cleanViewData() {
        if (mLivingSubTitleText != null) {
            mLivingSubTitleText.setText("");
        }

        if (mLivingTitleText != null) {
            mLivingTitleText.setText("");
        }
        
        if (mIconImageView != null) {
            // The icon is also cleared here, and is restored only by the next onShow with WebCast
            // play info.
            mIconImageView.setImageDrawable(null);
        }
        
        if (mNextTitleText != null) {
            mNextTitleText.setText("");
        }

        if (mStartTimeText != null) {
            mStartTimeText.setText("");
        }
    }

	@Override
	public View getDefaultFocueView() {
		return null;
	}
}
