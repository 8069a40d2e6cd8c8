/*
 * Shows a full-screen, focusable guide image that closes itself through
 * PlayTips.showCycleGuide(false). It closes on the release of any key or 6000 ms after onShow,
 * whichever comes first. onShow loads the picture and starts the timer; release hides the view,
 * clears the background and stops the timer.
 */
package com.hm.playsdk.viewModule.tips.cycleGuide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.viewModule.base.IPlayView;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import play.ui.PlayViewHelper;
import app.play.view.PlayTips;

public class CycleGuideView extends FocusImageView implements IPlayView {

    /**
     * Created on each onShow and nulled by release, so it is non-null only while the guide is
     * showing.
     */
    public BaseTimer mTimer;

    public CycleGuideView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFocusable(true);
        mFocusParams = new FocusParams(1, 1, 0, 0);
        // The transparent focus drawable keeps focus from drawing any visible highlight over the
        // picture.
        mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
        setFocusPadding(0, 0, 0, 0);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed, so none reach the player beneath, and only ACTION_UP
        // dismisses, so one key press triggers one close call.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            PlayTips.showCycleGuide(false);
        }
        return true;
    }

    @Override
    public void onHide() {
        release();
    }

    @Override
    public void onShow() {
        PlayViewHelper.loadPlayDrawable(getContext(), this, "cycle_guide_pic.png");
        setVisibility(VISIBLE);
        mTimer = new BaseTimer();
        mTimer.startDelayed(6000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                PlayTips.showCycleGuide(false);
            }
        });
    }

    @Override
    public void release() {
        setVisibility(GONE);
        setBackgroundDrawable(null);
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    @Override
    public View getDefaultFocueView() {
        // Returns itself so the guide can hold focus and receive the key events that dismiss it.
        return this;
    }

}
