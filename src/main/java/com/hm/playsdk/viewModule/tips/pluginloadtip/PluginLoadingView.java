/*
 * Shows loading feedback while a playback plugin loads, in one of two layouts that initView picks
 * once. The carousel layout is centred in the parent and holds a rotating progress ring, a percent
 * or speed line over the ring, and a tip line below it. The on-demand layout is centred
 * horizontally and has only the tip line, placed much lower. setTitle, setProgress and setSpeed
 * write into whichever of these text views exist, and the overridden setVisibility starts or stops
 * the ring's rotation on each visibility change. setProgress expects initView to have run first,
 * since it writes to one of the text views without a null check.
 */
package com.hm.playsdk.viewModule.tips.pluginloadtip;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;

import app.player.model.PlayController;
import play.ui.PlayViewHelper;
import ui.layout.util.DimensionUtil;

/**
 * 播控插件加载Loading View
 */
public class PluginLoadingView extends FocusRelativeLayout implements IPlayView {

    /*item View*/
    public PlayProgressView mProgressView;
    public FocusTextView mTextView;
    public FocusTextView mTipView;

    /*数据*/
    public String mTips;
    /**
     * setProgress caps this at 100 and applies no lower bound.
     */
    public int mProgress;//loading 进度，0-100

    public PluginLoadingView(Context context) {
        super(context);
        // Placeholder params; initLayout replaces them with centring rules once initView runs.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化LoadingView，只初始化一次
     *
     * @param mHasCycle 是否有轮播
     */
    public void initView(boolean mHasCycle) {
        // Both layouts create mTipView, so a non-null value means initView already ran. A second
        // call therefore adds no duplicate children and cannot switch layouts.
        if (mTipView != null) {
            return;
        }
        if (mHasCycle) {
            initCycle(getContext());
        } else {
            initVod(getContext());
        }
    }


    private void initCycle(Context mContext) {
        //Layout
        initLayout(mContext, true);
        // Progress
        initProgressView(mContext);
        // 下载速度
        initSpeedView(mContext);
        // 播放信息
        initTipsView(mContext, true);
    }


    private void initProgressView(Context mContext) {
        RelativeLayout mProgressLayout = new RelativeLayout(mContext);
        // A 180 by 180 unit holder centred horizontally. The background image goes on it, and the
        // progress view fills it, since -1 is MATCH_PARENT in both dimensions.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(180), DimensionUtil.designToScreen(180));
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mProgressLayout, mParams);

        //Bg
        PlayViewHelper.loadPlayDrawable(mContext, mProgressLayout, "playing_loading_bg.png");
        //ProgreesView
        mProgressView = new PlayProgressView(mContext);
        PlayViewHelper.loadPlayDrawable(mContext, mProgressView, "playing_loading_progress.png");
        mProgressLayout.addView(mProgressView, -1, -1);
    }

    private void initLayout(Context context, boolean mHasCycle) {
        LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mHasCycle) {
            mParams.addRule(CENTER_IN_PARENT, TRUE);
        } else {
            mParams.addRule(CENTER_HORIZONTAL, TRUE);
        }
        setLayoutParams(mParams);
    }

    private void initSpeedView(Context mContext) {
        mTextView = PlayViewHelper.createTextView(mContext, PlayResColor.play_loading_text_color, "", DimensionUtil.designToScreen(36));
        RelativeLayout.LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The 72-unit top margin puts this line inside the 180-unit ring area, so the figure
        // appears over the ring.
        mParams.topMargin = DimensionUtil.designToScreen(72);
        addView(mTextView, mParams);
    }


    private void initTipsView(Context mContext, boolean mIsCycle) {
        if (mIsCycle) {
            mTipView = PlayViewHelper.createTextView(mContext, PlayResColor.white_60, "", DimensionUtil.designToScreen(28));
        } else {
            mTipView = PlayViewHelper.createTextView(mContext, PlayResColor.white_40, "", DimensionUtil.designToScreen(30));
        }
        RelativeLayout.LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Carousel tips sit at 210, just under the 180-unit ring. On-demand tips have no ring
        // above them and sit at 676.
        if (mIsCycle) {
            mParams.topMargin = DimensionUtil.designToScreen(210);
        } else {
            mParams.topMargin = DimensionUtil.designToScreen(676);
        }
        addView(mTipView, mParams);
    }


    private void initVod(Context context) {
        initLayout(context, false);
        initTipsView(context, false);
    }


    @Override
    public View getDefaultFocueView() {
        return null;
    }





    @Override
    public void onShow() {
        PlayController mParams = PlayInfoCenter.getPlayParams();
        if (mParams != null) {
            // Auto-next shows the loader; otherwise it stays laid out but invisible. Without play
            // parameters the visibility is left untouched.
            setVisibility(mParams.isAutoNext ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onHide() {
        setVisibility(View.GONE);
    }

    @Override
    public void release() {
        if (mProgressView != null) {
            // The ring exists only in the carousel layout, hence the null checks. The speed figure
            // is blanked, while the tip text is kept.
            mProgressView.releaseAnimation();
        }
        if (mTextView != null) {
            mTextView.setText("");
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {

        mProgress = progress;
        if (mProgress > 100) {
            mProgress = 100;
        }
        // Without the speed line (the on-demand layout), the percent is appended to the stored
        // title in the tip line: title "Loading" with progress 40 gives "Loading 40%". With the
        // speed line, only "40%" goes there, the same view setSpeed writes to.
        if (mTextView == null) {
            mTipView.setText(mTips + " " + progress + "%");
        } else {
            mTextView.setText(progress + "%");
        }


    }

    public void setTitle(String title) {
        // Stored so setProgress can rebuild the tip text. In the on-demand layout, the next
        // setProgress replaces this plain title with title plus percent.
        mTips = title;
        if (mTipView != null) {
            mTipView.setText(title);
        }
    }

    /**
     * 设置下载速度
     */
    public void setSpeed(long speed) {
        if (mTextView == null) {
            return;
        }
        // Speeds under 1024, including zero and negative ones, are printed as given with KB/S.
        // Otherwise the value is divided by 1024 per unit step: 500 gives "500KB/S", 5000 becomes
        // 4 and "4MB/S", and 2097152 becomes 2048 and then "2GB/S". Division truncates, so 2047
        // shows "1MB/S".
        long temp = speed / 1024;
        String unit = "GB/S";
        String value;
        if (0 >= temp) {    //KB
            value = "" + speed;
            unit = "KB/S";
        } else if (temp < 1024) {   //MB
            value = "" + temp;
            unit = "MB/S";
        } else if (temp < 1024 * 1024) {    //GB
            value = "" + temp / 1024;
        } else {
            value = "" + temp / (1024 * 1024);
        }
        String mSpeed = value + unit;
        SpannableString spanStr = new SpannableString(mSpeed);
        // Only the unit suffix, from the end of the number to the end of the string, is shrunk to
        // 78% of the text size.
        RelativeSizeSpan relativeSize = new RelativeSizeSpan(0.78f);
        spanStr.setSpan(relativeSize, value.length(), spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanStr);

    }

    public void setVisible(int visible) {
        // Calls the parent's setVisibility directly, skipping the override below, so the ring
        // animation is neither started nor stopped.
        super.setVisibility(visible);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change made through this method, including those from onShow and
        // onHide, drives the ring: VISIBLE starts the rotation, and INVISIBLE or GONE stops it.
        // The on-demand layout has no ring, so only the visibility changes there.
        super.setVisibility(visibility);
        if (mProgressView != null) {
            if (visibility == View.VISIBLE) {
                mProgressView.startRotateAnimation();
            } else {
                mProgressView.stopRotateAnimation();
            }
        }
    }


}
