/*
 * Builds a full-screen overlay with a rounded pill at the top right that holds an ad tip text and
 * a seconds countdown. setMemberTips stores a parameter map and uses the play data and play
 * parameters from PlayInfoCenter to pick one of two states. One is the member tip: the text under
 * "tipTxt" plus a left icon. The other is the plain label AD_TIPS_TEXT in white.
 * onFullScreenChange switches between the two states using the stored map. release clears the tip
 * text, icon and map, and onHide calls it.
 */
package com.hm.playsdk.viewModule.tips.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;
import play.ui.PlayViewHelper;
import play.ui.drawable.RoundBackgroundDrawable;
import app.context2.ResManager;

import java.util.HashMap;

public class YoukuPreAdTipView extends AbstractPlayRelativeLayout implements IPlayView {

    /**
     * Plain label shown whenever the member tip is not shown.
     */
    public static final String AD_TIPS_TEXT = "广告";
    /**
     * Last map passed to setMemberTips; only its "tipTxt" entry is read, and release sets it back
     * to null.
     */
    public HashMap<String, Object> mMemberTipMap;

    public FocusTextView mTipsView;
    public FocusTextView mAdTimeView;

    public YoukuPreAdTipView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * All sizes are design units scaled by DimensionUtil.designToScreen: the pill is 80 tall, with
     * 42 top and right margins and padding of 30 left and 28 right.
     */
    private void initView(Context context) {
        setFocusable(false);
        clearFocusDrable();
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FocusLinearLayout linearLayout = new FocusLinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtil.designToScreen(80));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, DimensionUtil.designToScreen(42), DimensionUtil.designToScreen(42), 0);
        linearLayout.setBackgroundDrawable(new RoundBackgroundDrawable());
        linearLayout.setPadding(DimensionUtil.designToScreen(30), 0, DimensionUtil.designToScreen(28), 0);
        addView(linearLayout, layoutParams);

        mTipsView = PlayViewHelper.createTextView(context, PlayResColor.playing_youkuad_tip_color, "", DimensionUtil.designToScreen(36));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.weight = 1f;
        linearLayout.addView(mTipsView, linearLayoutParams);

        mAdTimeView = PlayViewHelper.createTextView(context, PlayResColor.white, "", DimensionUtil.designToScreen(36));
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
        // The 10-unit left margin separates the countdown from the tip text.
        linearLayoutParams2.leftMargin = DimensionUtil.designToScreen(10);
        linearLayout.addView(mAdTimeView, linearLayoutParams2);
    }

    @SuppressLint("SetTextI18n")
    public void setAdTime(int time) {
        mAdTimeView.setText(time + "秒");
    }

    public void setMemberTips(HashMap<String, Object> params) {
        // The map is stored before any decision so a later onFullScreenChange(true) can reuse it.
        this.mMemberTipMap = params;
        // A null PlayData skips the jump-type test and falls through to the auto-next test; a null
        // PlayController gives the plain label.
        PlayData playData = PlayInfoCenter.getPlayData();
        // Member tips are only shown for jump type 4
        if (playData != null && playData.getJumpType() != 4) {
            setNoMemberTipsText();
            return ;
        }
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && playParams.isAutoNext) {
            setHasMemberTipsText();
        } else {
            setNoMemberTipsText();
        }


    }

    /**
     * Shows the member tip only when the map holds a non-empty String under "tipTxt"; a null map,
     * missing key, non-String value or empty text falls back to setNoMemberTipsText.
     */
    private void setHasMemberTipsText() {
        if (mMemberTipMap != null && mMemberTipMap.containsKey("tipTxt")) {
            Object obj = mMemberTipMap.get("tipTxt");
            if (obj instanceof String) {
                String txt = (String) obj;
                if (!TextUtils.isEmpty(txt)) {
                    // Makes only the tip text visible; the overlay's own visibility is left to
                    // onShow.
                    mTipsView.setVisibility(VISIBLE);
                    mTipsView.setText(txt);
                    mTipsView.setTextColor(PlayResColor.playing_youkuad_tip_color);
                    mTipsView.setCompoundDrawablePadding(DimensionUtil.designToScreen(13));
                    Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.playing_ad_right_icon);
                    // setCompoundDrawables uses the drawable's existing bounds, so they are set
                    // here to 36×36; without them the icon would draw with no size.
                    drawable.setBounds(0, 0, DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
                    mTipsView.setCompoundDrawables(drawable, null, null, null);
                    return;
                }
            }
        }
        setNoMemberTipsText();
    }

    /**
     * With player tag "sohu" the whole overlay goes GONE and the text stays unchanged; otherwise
     * the padding and icon are cleared so a previous member-tip icon does not remain beside the
     * plain label.
     */
    private void setNoMemberTipsText() {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null && TextUtils.equals("sohu", playParams.playerTag)) {
            setVisibility(GONE);
            return;
        }
        mTipsView.setText(AD_TIPS_TEXT);
        mTipsView.setTextColor(PlayResColor.white);
        mTipsView.setCompoundDrawablePadding(0);
        mTipsView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Full screen takes the member-tip path, which reads only the stored map and does not re-check
     * jump type or auto-next; windowed mode always gets the plain label or the sohu hide.
     */
    public void onFullScreenChange(boolean isFullScreen) {
        if (isFullScreen) {
            if (mTipsView != null) {
                setHasMemberTipsText();
            }
        } else {
            if (mTipsView != null) {
                setNoMemberTipsText();
            }
        }
    }

    @Override
    public void onHide() {
        // Hiding also clears state, so setMemberTips must run again to bring the member tip back
        // after the next onShow.
        setVisibility(GONE);
        release();
    }

    @Override
    public void onShow() {
        // Only restores visibility: after release the tip text stays empty until setMemberTips or
        // onFullScreenChange sets it.
        setVisibility(VISIBLE);
    }

    @Override
    public void release() {
        mTipsView.setText("");
        mTipsView.setCompoundDrawablePadding(0);
        mTipsView.setCompoundDrawables(null, null, null, null);
        mMemberTipMap = null;
    }

    @Override
    public View getDefaultFocueView() {
        // The overlay never takes focus; initView also made it non-focusable.
        return null;
    }
}
