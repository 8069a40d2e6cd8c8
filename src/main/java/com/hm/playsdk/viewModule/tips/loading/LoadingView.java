/*
 * Shows a 180-by-180 loading badge over the player: a background image, a full-size progress view
 * that rotates while the badge is visible, and a centred text line for a message or a speed.
 * Placement comes from updateRect, which the constructors call and callers can call again when the
 * player area changes. With no rect the badge is centred in its parent. Otherwise it is centred on
 * the rect and, in full-screen state, scaled to the rect's width.
 */
package com.hm.playsdk.viewModule.tips.loading;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;

import ui.layout.util.DimensionUtil;
import app.player.msg.MsgCenter;
import play.message.PlayerStateMsg;
import play.ui.PlayViewHelper;

public class LoadingView extends FocusRelativeLayout implements IPlayView {
    public FocusTextView mTextView;
    public PlayProgressView mProgressView;
    public Rect mRect;
    public RelativeLayout.LayoutParams mRectParams;
    public RelativeLayout.LayoutParams mFullParams;

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, Rect rect){
        super(context);
        init(context, rect);
    }

    /**
     * The progress view is added before the text view, so the text draws on top of the spinner.
     */
    private void init(Context context, Rect rect) {
        initLayout(context, rect);
        initProgressView(context);
        initSpeedView(context);
    }
    private void initLayout(Context context, Rect rect) {
        updateRect(rect);
        PlayViewHelper.loadPlayDrawable(context, this, "playing_loading_bg.png");
    }

    private void initProgressView(Context context) {
        mProgressView = new PlayProgressView(context);
        PlayViewHelper.loadPlayDrawable(context, mProgressView, "playing_loading_progress.png");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mProgressView, lp);
    }


    private void initSpeedView(Context context) {
        mTextView = PlayViewHelper.createTextView(context, PlayResColor.play_loading_text_color, "", DimensionUtil.designToScreen(36));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(mTextView, lp);
    }

    private void setFullScreen() {
        if (mFullParams == null) {
            mFullParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(180), DimensionUtil.designToScreen(180));
        }
        mFullParams.addRule(CENTER_IN_PARENT, -1);
        setLayoutParams(mFullParams);
    }

    private void updateScale(Rect rect) {
        // Params are rebuilt only when nothing is stored or the rect differs from the last one.
        // The margins put the top-left corner designToScreen(90) up and left of the rect centre.
        // Example: rect (100, 50, 1060, 590) has its centre at (580, 320).
        if (mRect == null || mRectParams == null || !mRect.equals(rect)) {
            mRectParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(180), DimensionUtil.designToScreen(180));
            mRectParams.setMargins(
                    rect.left + (rect.right - rect.left) / 2 - DimensionUtil.designToScreen(90),
                    rect.top + (rect.bottom - rect.top) / 2 - DimensionUtil.designToScreen(90),
                    0,
                    0);
        }
        // A copy is kept so later changes to the caller's Rect do not affect the comparison above.
        mRect = new Rect(rect);
        setLayoutParams(mRectParams);

        // Any reply to state query 34 that is not a Boolean, null included, counts as not full
        // screen.
        Object object = MsgCenter.getInstance().dispatch(new PlayerStateMsg(34));
        boolean isFullScreen = false;
        if (object instanceof Boolean) {
            isFullScreen = (boolean) object;
        }
        //以全屏16:9高度为基准计算缩放比例
        if (isFullScreen) {
            // Example: with screenWidth 1920 the reference height is 1080, so a rect 960 wide
            // scales to about 0.89. setDuration(0) applies the change at once.
            float realHeight = DimensionUtil.screenWidth  * 9 / 16;
            float scale = rect.width() / realHeight;
            animate().scaleX(scale).scaleY(scale).translationX(0).translationY(0).setDuration(0).start();
        } else {
            animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(0).start();
        }
    }

    //更新播放器区域
    public void updateRect(Rect rect){
        if (rect == null) {
            setFullScreen();
        } else {
            updateScale(rect);
        }
    }

    public void setLoadMessage(String message) {
        mTextView.setText(message);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

    /**
     * Divides once by 1024 and picks the label from the quotient. Zero or less shows the raw value
     * with KB/S, and under 1024 shows the quotient with MB/S. Anything larger is divided again and
     * shown with GB/S. Examples: 500 gives 500KB/S, 2048 gives 2MB/S, and 5,000,000 gives 4882,
     * then 4GB/S.
     */
    public void setSpeed(long speed) {
        long rawSpeed = speed;
        speed /= 1024;
        int base = 1024;
        String flag = "KB/S";
        String speedStr;
        if (0 >= speed) {
            flag = "KB/S";
            speedStr = "" + rawSpeed;
        } else if (speed < base) {
            flag = "MB/S";
            speedStr = "" + speed;
        } else if (speed < base * base) {
            speed /= base;
            flag = "GB/S";
            speedStr = "" + speed;
        } else {
            speed /= (base * base);
            flag = "GB/S";
            speedStr = "" + speed;
        }
        speedStr += flag;
        SpannableString ss = new SpannableString(speedStr);
        // Only the unit label, the last flag.length() characters, is shrunk to 78% size.
        ss.setSpan(new RelativeSizeSpan(0.78f), speedStr.length() - flag.length(), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(ss);
    }

    @Override
    public void release() {
        if (mProgressView != null) {
            mProgressView.releaseAnimation();
        }
        if (mTextView != null) {
            mTextView.setText("");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mProgressView != null) {
            if (visibility == VISIBLE) {
                mProgressView.startRotateAnimation();
            } else {
                mProgressView.stopRotateAnimation();
            }
        }
    }

}
