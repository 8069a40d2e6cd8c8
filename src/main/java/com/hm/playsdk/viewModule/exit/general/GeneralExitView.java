/*
 * A plain exit overlay with one centred exit button and no recommendation list.
 */
package com.hm.playsdk.viewModule.exit.general;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;

import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.play.util.PlayUtil;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class GeneralExitView extends AbstractExitView {
    public GeneralExitView(Context context) {
        super(context);
    }

    /**
     * Runs from the AbstractExitView constructor. super.init adds any ad view first, then a button
     * of 360 by 90 design units is centred over it.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        setGravity(Gravity.CENTER);
        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(360), DimensionUtil.designToScreen(90));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mExitButton, param);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // In remote volume mode during WebCastPlayInfo playback, up and down key-ups are consumed
        // and reach no further. Every other key, back included, goes to AbstractExitView.
        if (PlayUtil.isRemoteVolumeMode() && (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP || KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_DOWN) && playInfo instanceof WebCastPlayInfo) {
            return true;
        } else return super.onGetKeyUp(keyCode, event);
    }

    @Override
    public void release() {
        super.release();
    }
}
