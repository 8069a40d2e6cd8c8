/*
 * Shows a Lottie "changing" logo animation and, when a config flag allows, a follow-up "completed"
 * animation, each centred in this FrameLayout. Construction reads the flag once, inflates one or
 * two child groups, and attaches an internal listener to each animation view. The changing
 * animation is started from onLayout or playAnimation(START). When it ends, it hides itself and,
 * if the flag is set, starts the completed animation. Listeners registered from outside only hear
 * from the last animation in that chain: the changing one when the flag is off, the completed one
 * when it is on. Playback only starts while the view is attached to a window, and detaching
 * cancels both animations.
 */
package com.yunos.tv.player.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.yunos.tv.player.R;
import com.yunos.tv.player.log.SLog;

import app.device.CloudPlayerConfig;

import java.util.ArrayList;

public class ZRealAnimationLayout extends FrameLayout {

    public static final String TAG = "ZRealAnimationLayout";

    public LottieAnimationView  mZRealLogoChanging;
    public TextView mZRealLogoChangingText;

    public LottieAnimationView  mZRealLogoCompleted;
    public TextView mZRealLogoCompletedText;
    public ViewGroup mZRealLogoChangingGroup;
    public ViewGroup mZRealLogoCompletedViewGroup;

    /**
     * In playAnimation(int) only START and END have a branch; CHANGING passes through both without
     * any effect.
     */
    public static final int START = 0;
    public static final int CHANGING = 1;
    public static final int END = 2;
    /**
     * Kept in step by onAttachedToWindow and onDetachedFromWindow. When it is false,
     * playAnimation(int, view) still updates visibility but does not start playback.
     */
    public boolean isAttachedToWindow = false;
    /**
     * Read once during construction. It decides whether the completed views are created and which
     * animation forwards its events to mAnimatorListener.
     */
    public boolean mShowLogoCompleted = false;
    /**
     * addAnimatorListener drops null entries, so the forwarding loops call each element without a
     * null check.
     */
    public ArrayList<Animator.AnimatorListener> mAnimatorListener = new ArrayList<Animator.AnimatorListener>();


    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            mAnimatorListener.add(listener);
        }
    }

    public void clearAnimatorListener() {
        mAnimatorListener.clear();
    }

    public ZRealAnimationLayout(Context context) {
        super(context);
        // Every constructor runs the same setup. The inflations use getContext(), and attrs is
        // passed along but never read.
        initLottieView(context, null);
    }

    public ZRealAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLottieView(context, attrs);
    }

    public ZRealAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLottieView(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        SLog.d(TAG, "onAttachedToWindow() called");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // isAttachedToWindow is cleared first, so any play request made after detaching only
        // changes visibility. Then both animations are cancelled.
        cancelAnimation();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SLog.d(TAG, "onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
        // Every layout pass restarts the changing animation while this view and the changing logo
        // are visible. The START branch skips the restart if the animation is already running, so
        // repeated layouts do not reset it, and a changing logo hidden after it ended stays hidden.
        if (getVisibility() == View.VISIBLE && mZRealLogoChanging.getVisibility() == View.VISIBLE) {
            playAnimation(START);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Logs the caller's stack by building a fresh Exception, for every visibility change.
        SLog.d(TAG, "setVisibility() called with: visibility = [" + visibility + "] path " + SLog.getStackTraceString(new Exception()));
    }

    private void initLottieView(Context context, AttributeSet attrs) {
        // Must be set before both init calls. initZRealLogoComplete returns early when it is
        // false, and the changing listener reads it to decide whether to forward events.
        mShowLogoCompleted = CloudPlayerConfig.getInstance().isShowZrealCompletedAnimation();
        initZRealLogoChanging(context, attrs);
        initZRealLogoComplete(context, attrs);
        SLog.i(TAG, "progressbar, lottieanimationview created!");
    }

    private void initZRealLogoChanging(Context context, AttributeSet attrs) {
        // Inflated with no parent; it is attached below with centred WRAP_CONTENT params.
        // Inflation runs on every call, even when the null check that follows skips the setup.
        mZRealLogoChangingGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.full_screen_zreal_log_ch_animation_layout, null);
        if (mZRealLogoChanging == null) {
            mZRealLogoChanging = (LottieAnimationView) mZRealLogoChangingGroup.findViewById(R.id.z_real_animation_logo_ch_view);
            mZRealLogoChangingText = (TextView) mZRealLogoChangingGroup.findViewById(R.id.z_real_animation_logo_ch_text);
            // The animation JSON and its image folder are loaded from the app's assets.
            mZRealLogoChanging.setAnimation("z_real_logo_ch.json");
            mZRealLogoChanging.setImageAssetsFolder("z_real_logo_ch/");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(mZRealLogoChangingGroup, params);
            mZRealLogoChanging.addAnimatorListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    SLog.i(TAG, "mZRealLogoChanging, onAnimationStart ");
                    if (mZRealLogoChangingText != null) {
                        // The caption is shown while the animation runs and hidden again in
                        // onAnimationEnd.
                        mZRealLogoChangingText.setVisibility(VISIBLE);
                    }
                    // Events are only forwarded when no completed animation follows; otherwise the
                    // completed listener reports instead.
                    if (mAnimatorListener != null && !mShowLogoCompleted) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationStart(animation);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SLog.i(TAG, "mZRealLogoChanging, onAnimationEnd ");
                    // Chains into the completed animation using this layout's current visibility.
                    // For example, if the layout is GONE, the completed view is set GONE and
                    // cancelled instead of played.
                    if (mZRealLogoCompleted != null && mShowLogoCompleted) {
                        playAnimation(getVisibility(), mZRealLogoCompleted);
                    }
                    if(mZRealLogoChanging != null){
                        // Hiding the changing view makes onLayout's visibility check fail, so
                        // later layout passes do not restart it.
                        mZRealLogoChanging.setVisibility(View.INVISIBLE);
                    }
                    if (mZRealLogoChangingText != null) {
                        mZRealLogoChangingText.setVisibility(INVISIBLE);
                    }
                    if (mAnimatorListener != null && !mShowLogoCompleted) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationEnd(animation);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mAnimatorListener != null && !mShowLogoCompleted) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationCancel(animation);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (mAnimatorListener != null && !mShowLogoCompleted) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationRepeat(animation);
                        }
                    }
                }
            });
        }
        SLog.i(TAG, "initZRealLogo, lottie animation view created " + mZRealLogoChanging);
    }

    private void initZRealLogoComplete(Context context, AttributeSet attrs) {
        // With the flag off, mZRealLogoCompleted stays null. Each use elsewhere is guarded by a
        // null check or by the flag.
        if (!mShowLogoCompleted) {
            return;
        }
        mZRealLogoCompletedViewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.full_screen_zreal_log_cm_animation_layout, null);
        if (mZRealLogoCompleted == null) {
            mZRealLogoCompleted = (LottieAnimationView) mZRealLogoCompletedViewGroup.findViewById(R.id.z_real_animation_logo_cm_view);
            mZRealLogoCompletedText = (TextView) mZRealLogoCompletedViewGroup.findViewById(R.id.z_real_animation_logo_cm_text);
            if (SLog.isEnable()) {
                String tipText1 = "";
                StringBuilder tipTextBuilder1 = new StringBuilder(tipText1);
                SLog.d(TAG, tipTextBuilder1.append("initZRealLogoComplete=").append(tipText1).toString());
            }
            // The completed caption is blanked before its animation is loaded.
            mZRealLogoCompletedText.setText("");
            mZRealLogoCompleted.setAnimation("z_real_logo_cm.json");
            mZRealLogoCompleted.setImageAssetsFolder("z_real_logo_cm/");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(mZRealLogoCompletedViewGroup, params);

            mZRealLogoCompleted.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mZRealLogoCompletedText != null) {
                        mZRealLogoCompletedText.setVisibility(VISIBLE);
                    }
                    SLog.i(TAG, "mZRealLogoCompleted, onAnimationRepeat ");
                    // The completed animation is last in the chain, so it forwards every event
                    // without checking the flag.
                    if (mAnimatorListener != null) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationStart(animation);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mZRealLogoCompletedText != null) {
                        mZRealLogoCompletedText.setVisibility(INVISIBLE);
                    }
                    if(mZRealLogoCompleted != null){
                        // The view is hidden after it finishes. The next playAnimation(VISIBLE,
                        // view) call makes it visible again, because that call sets visibility
                        // whenever it differs.
                        mZRealLogoCompleted.setVisibility(View.INVISIBLE);
                    }
                    SLog.i(TAG, "mZRealLogoCompleted, onAnimationEnd ");
                    if (mAnimatorListener != null) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationEnd(animation);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    SLog.i(TAG, "mZRealLogoCompleted, onAnimationCancel ");
                    if (mAnimatorListener != null) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationCancel(animation);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    SLog.i(TAG, "mZRealLogoCompleted, onAnimationRepeat ");
                    if (mAnimatorListener != null) {
                        for (int i = 0; i < mAnimatorListener.size(); i++) {
                            mAnimatorListener.get(i).onAnimationRepeat(animation);
                        }
                    }
                }
            });
        }
        SLog.i(TAG, "initZRealLogoComplete, lottie animation view created " + mZRealLogoChanging);
    }

    public void stopAllAnimation() {
        // Same as cancelAnimation(); it stops both animations and leaves their visibility
        // unchanged.
        cancelAnimation();
    }

    /**
     * Called from outside and from onLayout. START only starts the changing animation when it is
     * not already running, so repeated layout passes do not reset it.
     */
    public void playAnimation(int stat) {
        SLog.d(TAG, "playAnimation stat : " + stat);

        if (stat == START) {
            if (!mZRealLogoChanging.isAnimating()) {
                cancelAnimation(mZRealLogoChanging);
                playAnimation(getVisibility(), mZRealLogoChanging);
            }
        } else if (stat == END) {
            // END stops the changing animation and, if the flag is on, starts the completed one
            // directly. In that case the completed animation begins without waiting for the
            // changing animation to finish.
            cancelAnimation(mZRealLogoChanging);
            if (mShowLogoCompleted) {
                playAnimation(getVisibility(), mZRealLogoCompleted);
            }
        }
    }

    /**
     * First brings the view's visibility in line with the given value, then plays or cancels. For
     * example, a VISIBLE layout that is not attached makes the view VISIBLE but leaves it idle; an
     * INVISIBLE layout hides the view and cancels it.
     */
    private void playAnimation(int visibility, LottieAnimationView animationView) {
        if (animationView != null) {
            // Visibility is only set when it differs from the current value.
            if (animationView.getVisibility() != visibility) {
                animationView.setVisibility(visibility);
            }
            if (animationView != null) {
                // Any Throwable from starting or cancelling is caught and ignored. The visibility
                // change made above stays in place either way.
                try{
                    if (visibility == View.VISIBLE) {
                        if (isAttachedToWindow) {
                            animationView.playAnimation();
                        }

                    } else {
                        animationView.cancelAnimation();
                    }
                }catch(Throwable e){

                }

            }
        }
    }

    /**
     * Used on detach and by stopAllAnimation. The completed view is only touched when the flag is
     * on, since it is null otherwise.
     */
    public void cancelAnimation() {
        try {
            cancelAnimation(mZRealLogoChanging);
            if (mShowLogoCompleted) {
                cancelAnimation(mZRealLogoCompleted);
            }
        } catch (Throwable e){
        }
    }

    private void cancelAnimation(LottieAnimationView animationView) {
        // Does nothing for a null view or one that is not currently animating.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

}
