// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie), which Maven Central serves
// only as an Android aar that this build cannot compile against. It runs the animation's progress
// (0 to 1, with the repeat mode and count, telling the listeners) but draws no frames: the JSON
// composition named by setAnimation is not rendered.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public static final long DEFAULT_DURATION = 1000;

    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public String animationName;
    public String imageAssetsFolder;

    public LottieAnimationView(Context context) {
        super(context);
        animator.setDuration(DEFAULT_DURATION);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(DEFAULT_DURATION);
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAllAnimatorListeners() {
        animator.removeAllListeners();
    }

    public void playAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }
}
