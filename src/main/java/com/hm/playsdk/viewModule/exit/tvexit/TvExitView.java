/*
 * Exit screen for the TV player: init adds one focusable button labeled 退出, centered and sized
 * 360×90 design units scaled to the screen, and sets this view as its click listener so clicks
 * reach this view's own onClick.
 */
package com.hm.playsdk.viewModule.exit.tvexit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;

import ui.layout.util.DimensionUtil;

public class TvExitView extends AbstractExitView {

    public TvExitView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        setGravity(Gravity.CENTER);
        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setGravity(Gravity.CENTER);
        mExitButton.setText("退出");
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(360), DimensionUtil.designToScreen(90));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mExitButton, params);
    }

    /**
     * Returns the button created in init, so focus lands on it by default.
     */
    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    @Override
    public void release() {
        super.release();
    }
}
