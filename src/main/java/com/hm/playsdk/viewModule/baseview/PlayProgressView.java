package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.telvino.lib.uisdk.widget.FocusImageView;

/**
 * Loading image of the player's tips that turns round its centre while loading goes on.
 */
public class PlayProgressView extends FocusImageView {

    public RotateAnimation rotateAnimation;

    public PlayProgressView(Context context) {
        super(context);
    }

    /** Turns once a second, without end, until stopped. */
    public void startRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnimation);
    }

    public void stopRotateAnimation() {
        clearAnimation();
    }

    /** Stops and drops the animation. */
    public void releaseAnimation() {
        clearAnimation();
        rotateAnimation = null;
    }
}
