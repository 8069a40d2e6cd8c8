// Stand-in for Lottie's LottieDrawable (com.airbnb.android:lottie), which Maven Central serves only
// as an Android aar that this build cannot compile against: the repeat constants that callers pass
// to LottieAnimationView, with ValueAnimator's values.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public class LottieDrawable {
    public static final int RESTART = ValueAnimator.RESTART;
    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;
}
