/*
 * Shows a centered play icon and, on capable devices, a looping Lottie animation above it.
 * playAnimation starts the Lottie clip and a chain on the icon: an instant shrink to 0.6 scale,
 * then alpha and scale animations that a delayed runnable cuts short and snaps to resting values.
 * The running alpha animator and scale set are kept in fields, so a new run, cancelAnimation,
 * onDetachedFromWindow and release can cancel them. release removes both child views and nulls
 * them, after which playAnimation no longer drives either view.
 */
package com.lib.baseView.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import animation.interpolator.SineBounceInterpolator;
import app.context2.ResManager;

/**
 * Play button view
 */

public class PlayButtonView extends FocusFrameLayout {
    /**
     * Null unless canPlayAnimation was true at construction, and null again after release.
     */
    public LottieAnimationView mLottieAnimationView;

    public FocusImageView mImageView;
    public ObjectAnimator mAlphaAnimator;
    public AnimatorSet mScaleAnimatorSet;


    public PlayButtonView(@NonNull Context context) {
        super(context);
        //init base icon
        mImageView = new FocusImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.play_button));

        // The icon is 92 design units square and centered in the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(92), DimensionUtil.designToScreen(92));
        params.gravity = Gravity.CENTER;
        addView(mImageView, params);

        //init animation icon if possible
        if (canPlayAnimation()) {
            // Added after the icon, so it draws above it; it is 150 units square, loops forever by
            // restarting, and stays hidden until playAnimation.
            mLottieAnimationView = new LottieAnimationView(getContext());
            mLottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
            mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            FrameLayout.LayoutParams paramsAnimation = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(150), DimensionUtil.designToScreen(150));
            paramsAnimation.gravity = Gravity.CENTER;
            addView(mLottieAnimationView, paramsAnimation);
            mLottieAnimationView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 启动透明度变化动画
     *
     * @param targetView 操作的对象
     */
    private void startAlphaAnimation(final View targetView) {
        // Null targets are ignored.
        if (targetView == null) {
            return;
        }

        //停止动画
        if (mAlphaAnimator != null) {
            // The previous animator is cancelled first, so only one alpha animation is held in the
            // field at a time.
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }

        // 透明度变化
        mAlphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.3f, 1f);

        // 设置变化参数
        mAlphaAnimator.setDuration(900);//动画持续时间，单位毫秒
        mAlphaAnimator.setInterpolator(new SineBounceInterpolator());//设置插值器
        mAlphaAnimator.setRepeatCount(0);//重复次数, -1无限循环
        mAlphaAnimator.start();//开启动画

        // After 315 ms, 35 percent of the 900 ms run, the animator is cancelled and alpha snapped
        // to 1 through a zero-duration property animation, so only the opening part of the bounce
        // curve is seen.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "startAlphaAnimation alpha =  " + targetView.getAlpha());
                //停止动画
                if (mAlphaAnimator != null) {
                    mAlphaAnimator.cancel();
                }

                //恢复值变动时间
                targetView.animate().setDuration(0).alpha(1f);
            }
        }, 315);
    }

    /**
     * 播放icon 准备动画
     */
    private void startPrepareAnimation(final View targetView) {
        if (targetView == null) {
            return;
        }


        // 缩放变化
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0.6f);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0.6f);

        //设置动画重复次数，-1无限循环
        scale_x.setRepeatCount(0);
        scale_y.setRepeatCount(0);

        // Zero duration makes the set jump the target straight to 0.6 scale; its end listener then
        // starts the visible phase.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scale_x, scale_y);

        // 设置变化参数
        animatorSet.setDuration(0);//动画持续时间，单位毫秒
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ServiceManager.getLogService().publish(TAG, "startPrepareAnimation() onAnimationEnd");
                // release may have nulled mImageView before this callback runs, in which case the
                // chain stops here.
                if (mImageView == null) {
                    return;
                }

                //恢复值变动时间
                targetView.animate().setDuration(0).alpha(0.3f);
                mImageView.setVisibility(VISIBLE);
                //启动播放动画
                startAlphaAnimation(mImageView);
                startScaleAnimation(mImageView);
            }
        });
        animatorSet.start();//开启动画
    }


    /**
     * 启动缩放变化动画
     *
     * @param targetView 操作的对象
     */
    private void startScaleAnimation(final View targetView) {
        if (targetView == null) {
            return;
        }


        // 缩放变化
        ObjectAnimator scale_x = ObjectAnimator.ofFloat(targetView, "scaleX", 0.6f, 1.2f);
        ObjectAnimator scale_y = ObjectAnimator.ofFloat(targetView, "scaleY", 0.6f, 1.2f);

        //设置动画重复次数，-1无限循环
        scale_x.setRepeatCount(0);
        scale_y.setRepeatCount(0);

        //停止动画
        if (mScaleAnimatorSet != null) {
            // Any earlier scale set is cancelled, so a restart does not leave two sets running on
            // the icon.
            mScaleAnimatorSet.cancel();
            mScaleAnimatorSet = null;
        }

        mScaleAnimatorSet = new AnimatorSet();
        mScaleAnimatorSet.playTogether(scale_x, scale_y);

        // 设置变化参数
        mScaleAnimatorSet.setDuration(900);//动画持续时间，单位毫秒
        mScaleAnimatorSet.setInterpolator(new SineBounceInterpolator());//设置插值器
        mScaleAnimatorSet.start();//开启动画

        // At 470 ms the set is cancelled and both axes are snapped to 1.0, so the icon settles at
        // normal size instead of reaching 1.2.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getLogService().publish(TAG, "startScaleAnimation ScaleY =  " + targetView.getScaleY());
                //停止动画
                if (mScaleAnimatorSet != null) {
                    mScaleAnimatorSet.cancel();
                }

                //恢复值变动时间
                targetView.animate().setDuration(0).scaleX(1.0f);
                targetView.animate().setDuration(0).scaleY(1.0f);
            }
        }, 470);
    }

    public boolean canPlayAnimation() {
        // True only when high-level mode is on, simplify mode is off and the SDK level is at least
        // Jelly Bean; it is checked at construction and on each playAnimation call, so a Lottie
        // view that was never created stays absent even if the result later changes.
        if (AppShareManager.getInstance().isHighLevelEnabled() && !AppShareManager.getInstance().isSimplifyMode()) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        } else {
            return false;
        }
    }

    public void cancelAnimation() {
        // Besides cancelling, this hides the Lottie view, unlike onDetachedFromWindow.
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setVisibility(INVISIBLE);
        }

        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }

        if (mScaleAnimatorSet != null) {
            mScaleAnimatorSet.cancel();
            mScaleAnimatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only cancels the Lottie clip and leaves its visibility as it was.
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
        }

        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }

        if (mScaleAnimatorSet != null) {
            mScaleAnimatorSet.cancel();
            mScaleAnimatorSet = null;
        }
    }

    //播放带动画的动作
    public void playAnimation() {
        if (!canPlayAnimation()) {
            return;
        }

        if (mLottieAnimationView != null) {
            // The asset is set and progress reset on every call, so each play restarts the clip
            // from its first frame.
            mLottieAnimationView.setAnimation("play_button_animation.json");
            mLottieAnimationView.setVisibility(VISIBLE);
            mLottieAnimationView.setProgress(0);
            mLottieAnimationView.playAnimation();
        }

        if (mImageView != null) {
            // The icon chain runs even without a Lottie view, as long as canPlayAnimation passes
            // now.
            startPrepareAnimation(mImageView);
        }
    }

    //释放资源和动画
    public void release() {
        // Animations are cancelled before the views are removed; the fields are then nulled, so
        // later calls skip these views.
        cancelAnimation();
        if (mLottieAnimationView != null) {
            mLottieAnimationView.removeAllAnimatorListeners();
            removeView(mLottieAnimationView);
            mLottieAnimationView = null;
        }

        if (mImageView != null) {
            mImageView.setImageDrawable(null);
            removeView(mImageView);
            mImageView = null;
        }


        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }

        if (mScaleAnimatorSet != null) {
            mScaleAnimatorSet.cancel();
            mScaleAnimatorSet = null;
        }
    }
}
