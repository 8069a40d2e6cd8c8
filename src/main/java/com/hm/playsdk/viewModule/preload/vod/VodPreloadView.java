/*
 * Shows the loading overlay for on-demand playback in two looks: a full-screen layer with title,
 * speed text, key hint, logo and start animation, and a small-window layer placed at the PlayData
 * rect. init builds every view once; onShow clears the speed text, picks the logo and calls
 * setScaleViewVisibility to switch between the two looks, while onHide and release clear text and
 * drawables. Callers fill it through setData with VodPreloadModel.PreloadInfo and through
 * setSpeed. Key-up events drive exit, menus and volume, and most state is read from PlayInfoCenter
 * rather than held here.
 */
package com.hm.playsdk.viewModule.preload.vod;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.StartPlayFlashView;
import com.quadarix.app.library.R;

import app.util.view.ViewIdGenerator;
import ui.layout.util.DimensionUtil;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import play.ui.PlayViewHelper;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.context2.ResManager;

public class VodPreloadView extends AbstractPlayRelativeLayout implements IPlayView {
    public static final int MSG_UPDATELOADING = 10012;

    public FocusImageView mRootBgView;
    public FocusTextView mTitleView;
    public FocusTextView mUnitView;
    public FocusImageView mLogoView;
    public FocusTextView mChangeTips;
    public StartPlayFlashView mStartPlayFlashView;
    /**
     * Definition text from setDefinition; empty when there is none or in the jump-type-6 case
     * checked there.
     */
    public String mDefinition;

    /**
     * Small-window layer: mScaleLayout always exists but is attached, and its title and flash
     * children created, only when PlayData had a rect in init, so those children are null-checked
     * everywhere.
     */
    public FocusRelativeLayout mScaleLayout;
    public FocusTextView mScaleTitleView;
    public StartPlayFlashView mScaleStartPlayFlashView;

    public VodPreloadView(Context context) {
        super(context);
        init(context);
    }

    /*-----------------------------------------------小窗播相关 start---------------------------------------------------*/
    private void changeScaleRect() {
        PlayData data = PlayInfoCenter.getPlayData();
        if (mScaleLayout == null || data == null || null == data.getRect()) {// mScaleLayout未初始化，不给的Rect
            return;
        }
        Rect rect = data.getRect();
        // Null when mScaleLayout was never attached, which skips the resize. Otherwise it follows
        // the current rect, e.g. (100,50)-(740,410) gives 640x360 at margins 100,50.
        RelativeLayout.LayoutParams params = (LayoutParams) mScaleLayout.getLayoutParams();
        if (params != null) {
            params.width = rect.width();
            params.height = rect.height();
            params.setMargins(rect.left, rect.top, 0, 0);
            mScaleLayout.setLayoutParams(params);
        }
    }

    public void setScaleViewVisibility(boolean isScale) {
        if (isScale) {
            changeScaleRect();
        }

        // One ColorDrawable serves as backdrop for whichever layer is active: the full-screen root
        // normally, mScaleLayout in small-window mode.
        Drawable drawable = new ColorDrawable(PlayResColor.playing_scale_bg_color);
        mRootBgView.setBackgroundDrawable(isScale ? null : drawable);
        // In small-window mode the full-screen background, title, speed text and logo go
        // INVISIBLE, keeping their layout slots.
        int backVisible = isScale ? View.INVISIBLE : View.VISIBLE;
        mRootBgView.setVisibility(backVisible);
        mTitleView.setVisibility(backVisible);
        mUnitView.setVisibility(backVisible);
        mLogoView.setVisibility(backVisible);
        // 切换 flash
        backVisible = isScale ? View.INVISIBLE : View.VISIBLE;
        if (backVisible != mStartPlayFlashView.getVisibility())
            mStartPlayFlashView.setVisibility(backVisible);
        // ==========================缩略图===========================
        backVisible = isScale ? View.VISIBLE : View.INVISIBLE;
        mScaleLayout.setVisibility(backVisible);
        mScaleLayout.setBackgroundDrawable(!isScale ? null : drawable);
        // 切换 flash
        if (mScaleStartPlayFlashView != null) {
            // The small flash uses GONE when hidden, taking no space in its parent, while the
            // full-screen one only turns INVISIBLE.
            backVisible = isScale ? View.VISIBLE : View.GONE;
            if (backVisible != mScaleStartPlayFlashView.getVisibility()) {
                mScaleStartPlayFlashView.setVisibility(backVisible);
            }
        }

        // 切换 title
        if (mScaleTitleView != null) {
            backVisible = isScale ? View.VISIBLE : View.INVISIBLE;
            mScaleTitleView.setVisibility(backVisible);
        }

        // The key hint is hidden whenever the dispatched state query answers Boolean false; any
        // other answer, null included, lets it follow the mode, visible only in full screen.
        Object obj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(31));
        if (obj instanceof Boolean && !(Boolean) obj) {
            mChangeTips.setVisibility(View.INVISIBLE);
        } else {
            mChangeTips.setVisibility(isScale ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /*-----------------------------------------------小窗播相关 end---------------------------------------------------*/

    private void init(Context context) {
        clearFocusDrable();
        setFocusable(true);
        // Sizes and margins below are design units scaled by designToScreen; full-screen positions
        // fit a 1920x1080 design, the size given to the main flash view.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleLayout = new FocusRelativeLayout(context);
        mScaleLayout.setVisibility(GONE);
        // Without a rect here mScaleLayout is never added to the view tree, so later small-window
        // calls neither size nor show it.
        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null && null != data.getRect()) {
            Rect rect = data.getRect();
            // Width and height equal rect.width() and rect.height(); left and top become margins
            // so the layer sits exactly over the rect.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
            params.setMargins(rect.left, rect.top, 0, 0);
            addView(mScaleLayout, params);
            RelativeLayout mChangeRateLayout = new FocusRelativeLayout(context);
            LayoutParams params1 = new LayoutParams(-1, -2);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mScaleLayout.addView(mChangeRateLayout, params1);
            mScaleTitleView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", DimensionUtil.designToScreen(30));
            mScaleTitleView.setId(ViewIdGenerator.generateId());
            mScaleTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mScaleTitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LayoutParams params2 = new LayoutParams(-1, -2);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mChangeRateLayout.addView(mScaleTitleView, params2);
            mScaleTitleView.setVisibility(GONE);

            mScaleStartPlayFlashView = new StartPlayFlashView(context);
            mScaleStartPlayFlashView.setId(ViewIdGenerator.generateId());
            LayoutParams param3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param3.addRule(RelativeLayout.BELOW, mScaleTitleView.getId());
            // The negative margin pulls the flash 10 design units up under the title.
            param3.topMargin = DimensionUtil.designToScreen(-10);
            mChangeRateLayout.addView(mScaleStartPlayFlashView, param3);
            // The small flash is sized to the rect, as the full-screen one is to the whole design
            // screen.
            mScaleStartPlayFlashView.setViewSize(rect.width(), rect.height());
            mScaleStartPlayFlashView.setVisibility(GONE);
        }
        // RelativeLayout draws later children on top: mScaleLayout, added first, lies beneath the
        // root background, which covers it in full-screen mode, and the remaining views draw above
        // the background.
        mRootBgView = new FocusImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootBgView, params);

        mTitleView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "", DimensionUtil.designToScreen(54));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params1 = new LayoutParams(DimensionUtil.designToScreen(1440), -2);
        params1.setMargins(0, DimensionUtil.designToScreen(378), 0, 0);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTitleView, params1);

        LinearLayout mChangeLayout = new FocusLinearLayout(context);
        mChangeLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params2 = new LayoutParams(-2, -2);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = DimensionUtil.designToScreen(489);
        addView(mChangeLayout, params2);

        mUnitView = PlayViewHelper.createTextView(context, PlayResColor.white_40, "", DimensionUtil.designToScreen(34));
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(-2, -2);
        mChangeLayout.addView(mUnitView, param3);

        // The hint names Up/Down for episodes and Menu for definition, matching onGetKeyUp below.
        mChangeTips = PlayViewHelper.createTextView(context, PlayResColor.white_40, "按『上』、『下』键选集，按『菜单』键切换清晰度", DimensionUtil.designToScreen(30));
        LayoutParams param4 = new LayoutParams(-2, -2);
        param4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param4.setMargins(0, DimensionUtil.designToScreen(958), 0, 0);
        addView(mChangeTips, param4);

        mLogoView = new FocusImageView(context);
        mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params3 = new LayoutParams(DimensionUtil.designToScreen(190), DimensionUtil.designToScreen(48));
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.setMargins(0, DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(60), 0);
        addView(mLogoView, params3);

        mStartPlayFlashView = new StartPlayFlashView(context);
        RelativeLayout.LayoutParams param_f = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param_f.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param_f.setMargins(0, DimensionUtil.designToScreen(490), 0, 0);
        addView(mStartPlayFlashView, param_f);
        mStartPlayFlashView.setViewSize(DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
        mStartPlayFlashView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // Back: with a rect set it returns false and leaves the key unconsumed; in full screen it
        // hides the tips, empties the player container and sets its background to color 0, sends
        // the user-exit controller message and consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            PlayData data = PlayInfoCenter.getPlayData();
            if (null != data && null != data.getRect()) {
                return false;
            }
            PlayTips.showWatermark(false, null);
            PlayTips.showLoadingTip(false);
            PlayController params = PlayInfoCenter.getPlayParams();
            if (null != params && null != params.container) {
                params.container.removeAllViews();
                params.container.setBackgroundColor(0);
            }
            MsgCenter.getInstance().send(new ControllerMsg(5, "userexit"));
            return true;
        }
        // Menu opens the universal menu with index 3; Up and Down use 1 and 2 unless remote volume
        // mode turns them into volume steps.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            PlayTips.showUniversalMenu(true, Integer.valueOf(3));
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(true);
            } else {
                PlayTips.showUniversalMenu(true, Integer.valueOf(1));
            }
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(false);
            } else {
                PlayTips.showUniversalMenu(true, Integer.valueOf(2));
            }
            return true;
        }
        return super.onGetKeyUp(keyCode, event);
    }

    @Override
    public View getDefaultFocueView() {
        // The overlay itself is the focus target, made focusable in init.
        return this;
    }

    @Override
    public void onHide() {
        setVisibility(INVISIBLE);
        mTitleView.setText("");
        if (null != mScaleTitleView) {
            mScaleTitleView.setText("");
        }
        // release drops drawables and hides the flash views, then reset clears title, speed text
        // and definition, so a later onShow starts blank.
        release();
    }

    @Override
    public void onShow() {
        mUnitView.setText("");
        changeLogoParams();
        setVisibility(VISIBLE);
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            // Not auto-next selects the small-window look, auto-next the full-screen one; without
            // play params the previous look stays.
            setScaleViewVisibility(!playParams.isAutoNext);
        }
    }

    private void changeLogoParams() {
        RelativeLayout.LayoutParams params = null;
        PlayData data = PlayInfoCenter.getPlayData();
        // Existing params keep the align-right rule and margins from init; a new one would only
        // carry the size.
        if (null != mLogoView.getLayoutParams()) {
            params = (LayoutParams) mLogoView.getLayoutParams();
        } else {
            params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(190), DimensionUtil.designToScreen(48));
        }
        // Jump type 6 gets a 48x48 square logo with its own drawable; every other case gets the
        // 190x48 one.
        if (null != data && 6 == data.getJumpType()) {
            params.width = DimensionUtil.designToScreen(48);
            params.height = DimensionUtil.designToScreen(48);
            mLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.projection_login));
        } else {
            params.width = DimensionUtil.designToScreen(190);
            params.height = DimensionUtil.designToScreen(48);
            mLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_logo));
        }
        mLogoView.setLayoutParams(params);
    }

    @Override
    public void release() {
        if (mRootBgView != null) {
            mRootBgView.setBackgroundDrawable(null);
        }

        if (mLogoView != null) {
            mLogoView.setImageDrawable(null);
        }
        if (mScaleStartPlayFlashView != null) {
            mScaleStartPlayFlashView.setVisibility(GONE);
        }

        if (null != mScaleLayout) {
            mScaleLayout.setBackgroundDrawable(null);
        }
        if (null != mStartPlayFlashView) {
            mStartPlayFlashView.setVisibility(INVISIBLE);
        }
        reset();
    }
    /**
     * setDefinition(null) always leaves mDefinition empty, whichever branch it takes.
     */
    public void reset() {
        mTitleView.setText("");
        mUnitView.setText("");
        setDefinition(null);
        if (null != mScaleTitleView) {
            mScaleTitleView.setText("");
        }
    }

    /**
     * A null info is ignored, leaving the old title; the small title mirrors it when it exists.
     */
    public void setData(VodPreloadModel.PreloadInfo info) {
        if (info != null) {
            mTitleView.setText(info.title);
            if (null != mScaleTitleView)
            mScaleTitleView.setText(info.title);
        }
    }



    public void setDefinition(VodPreloadModel.PreloadInfo info) {
        PlayData data = PlayInfoCenter.getPlayData();
        // Jump type 6 with definition -20000 clears the text whatever info holds.
        if (null != data && 6 == data.getJumpType() && -20000 == data.getDefinition()) {
            mDefinition = "";
            return;
        }
        if (info == null) {
            mDefinition = "";
        } else {
            mDefinition = info.definition;
        }
    }

    public void setSpeed(long speed) {
        // Zero leaves the previous text untouched.
        if (speed == 0) {
            return;
        }
        String str = "正在缓冲" + " ";
        // t = speed/1024 picks the unit: 800 gives t=0 and "800KB/S"; 3072 gives t=3 and "3MB/S";
        // 2097152 gives t=2048, divided again to 2, "2GB/S"; larger values are divided once more
        // and still labelled GB/S.
        long t = speed / 1024;
        if (0 >= t) {
            str = speed + "KB/S";
        } else if (t < 1024) {
            str = t + "MB/S";
        } else if ((t = t / 1024) < 1024) {
            str = t + "GB/S";
        } else {
            str = (t = t / 1024) + "GB/S";
        }

        mUnitView.setText(str);
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // The speed text is shown only in auto-next (full-screen) playback, matching onShow, and
        // is INVISIBLE otherwise; missing params count as shown.
        if(null != playParams && !playParams.isAutoNext) {
            mUnitView.setVisibility(View.INVISIBLE);
        } else {
            mUnitView.setVisibility(View.VISIBLE);
        }
    }
}
