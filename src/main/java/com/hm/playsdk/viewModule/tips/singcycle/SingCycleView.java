/*
 * Shows a 158×158 design-unit repeat icon at a fixed point near the bottom right, which blinks
 * through a one-shot frame animation. onShow applies the same auto-next check as the other tips,
 * then shows the icon and starts the blink only if setNeedAnim(true) was called beforehand. onHide
 * clears that flag, hides the view and stops the animation, so every animated showing needs the
 * flag set again. After release the drawable is null and showing or hiding no longer touches the
 * animation.
 */
package com.hm.playsdk.viewModule.tips.singcycle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.player.model.PlayController;
import app.context2.ResManager;

public class SingCycleView extends FocusImageView implements IPlayView {
    /**
     * Read once per onShow and reset to false by onHide.
     */
    public boolean mNeedAnim;

    public SingCycleView(Context context) {
        super(context);
        initView(context);
    }

    public void setNeedAnim(boolean needAnim) {
        mNeedAnim = needAnim;
    }

    private void initView(Context context) {
        initLayout(context);
        initDrawable(context);
    }

    private void initLayout(Context context) {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(158), DimensionUtil.designToScreen(158));
        mLayoutParams.leftMargin = DimensionUtil.designToScreen(1705);
        mLayoutParams.topMargin = DimensionUtil.designToScreen(897);
        setLayoutParams(mLayoutParams);
    }

    private void initDrawable(Context context) {
        // 图标与空白帧交替，形成闪烁
        Drawable anim_drawable = ResManager.getInstance().getDrawable(R.drawable.playing_btn_repeat_normal);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // One-shot run: icon 150 ms, blank 300, icon 150, blank 300, icon 150, for 1050 ms in
        // total. It stops on the last frame, so the icon stays visible afterwards.
        animationDrawable.setOneShot(true);
        animationDrawable.addFrame(anim_drawable, 150);
        animationDrawable.addFrame(new BitmapDrawable(), 300);
        animationDrawable.addFrame(anim_drawable, 150);
        animationDrawable.addFrame(new BitmapDrawable(), 300);
        animationDrawable.addFrame(anim_drawable, 150);
        setImageDrawable(animationDrawable);
    }

    @Override
    public void onShow() {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null && !params.isAutoNext) {
            /*非自动连播提示不弹*/
            return;
        }
        this.setVisibility(VISIBLE);
        showSingleCycleTip(true, mNeedAnim);
    }

    @Override
    public void onHide() {
        mNeedAnim = false;
        this.setVisibility(GONE);
        showSingleCycleTip(false, false);
    }

    private void showSingleCycleTip(boolean show, boolean needAnim) {
        // The drawable is null after release. The casts rely on the drawable still being the
        // AnimationDrawable set in initDrawable.
        if (getDrawable() != null) {
            if (show) {
                setVisibility(VISIBLE);
                if (needAnim) {
                    ((AnimationDrawable) getDrawable()).start();
                }
            } else {
                ((AnimationDrawable) getDrawable()).stop();
            }
        }
    }

    @Override
    public void release() {
        clearAnimation();
        // Dropping the drawable makes later show or hide calls skip the animation branch.
        setImageDrawable(null);
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }
}
