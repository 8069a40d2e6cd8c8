/*
 * Shows a text toast for an Activity through TopWindowHelper, with slide-and-fade animators
 * attached to the view. make keeps one instance per Activity in a static SparseArray keyed by its
 * hashCode, reusing it and updating text and duration on later calls until cancel removes it.
 * display posts showTask on the main-thread handler; showTask builds the view on first use, shows
 * it and schedules hideTask after 2000 or 3500 ms. hide records the time, so a display within 250
 * ms of it is delayed to keep that gap.
 */
package com.lib.view.widget.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.StringRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import app.topwindow.TopWindowHelper;
import com.quadarix.library.R;

/**
 * 自定义toast
 *
 */
public class ToastWidget {

    /**
     * Show the text notification for a short period of time (2000 ms).
     *
     * @see #setDuration2
     */
    public static final int LENGTH_SHORT = 0;

    /**
     * Show the text notification for a long period of time (3500 ms).
     *
     * @see #setDuration2
     */
    public static final int LENGTH_LONG = 1;

    public @interface Duration {

    }

    private static SparseArray<ToastWidget> instances = new SparseArray();

    private Activity activity;

    private ToastTextView toastView;

    private CharSequence text;

    @Duration
    private int duration;

    private float translationPx = DimensionUtil.designToScreen(24);//动画位移的y像素

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Uptime in milliseconds of the last hide, 0 until hide first runs, compared by display.
     */
    private long lastHideTime = 0;

    private ToastWidget(Activity activity, CharSequence text, final int duration) {
        this.activity = activity;
        this.duration = duration;
        this.text = text;
    }

    /**
     * 按字符串资源获取toast
     *
     * @param textId   toast展示内容的资源id
     * @param duration toast展示的时间
     */
    public static ToastWidget show(Activity context, @StringRes int textId,
                                   @Duration int duration) {
        // Only resolves the string and goes through make; the toast appears once display is
        // called.
        return make(context, context.getResources().getText(textId), duration);
    }

    /**
     * 获取当前Activity对应的toast，已存在时更新其文案与时长
     *
     * @param text     toast展示的内容
     * @param duration toast展示的时间
     * @see #LENGTH_LONG
     * @see #LENGTH_SHORT
     */
    public static synchronized ToastWidget make(Activity activity, CharSequence text, @Duration int duration) {
        // The key is the Activity's hashCode, so a reused instance keeps its original view and
        // handler and only its text and duration change.
        ToastWidget instance = instances.get(activity.hashCode());
        if (instance == null) {
            instance = new ToastWidget(activity, text, duration);
            instances.put(activity.hashCode(), instance);
        } else {
            instance.setText(text);
            instance.setDuration2(duration);
        }
        return instance;
    }

    /**
     * 移除当前Activity对应的toast实例
     */
    public static void cancel(Activity activity) {
        if (activity != null) {
            instances.remove(activity.hashCode());
        }
    }

    private void initViews() {
        toastView = new ToastTextView(activity);
        ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtil.designToScreen(96));
        ((FrameLayout.LayoutParams) param).gravity = Gravity.CENTER_HORIZONTAL
                | Gravity.BOTTOM;
        ((FrameLayout.LayoutParams) param).bottomMargin = DimensionUtil.designToScreen(82);
        toastView.setLayoutParams(param);

        // The value runs from 0 to 1 over 200 ms: at 0 the view sits translationPx lower and is
        // transparent, at 1 it is in place and opaque.
        ValueAnimator popInAnim = ValueAnimator.ofFloat(0, 1.0f).setDuration(200);
        popInAnim.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1));
        popInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                toastView.setTranslationY(translationPx * (1 - fraction));
                toastView.setAlpha(fraction);
            }
        });
        // The animators are kept on the view under tag ids rather than in fields of this class.
        toastView.setTag(R.id.pop_in_anim, popInAnim);

        ValueAnimator popOutAnim = ValueAnimator.ofFloat(0, 1.0f).setDuration(200);
        popOutAnim.setInterpolator(new BezierInterpolator(0.25, 0.1, 0.25, 1));
        popOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The reverse of pop-in: the view moves down by translationPx while fading from
                // opaque to transparent.
                toastView.setTranslationY(translationPx * fraction);
                toastView.setAlpha(1 - fraction);
            }
        });
        toastView.setTag(R.id.pop_out_anim, popOutAnim);
    }

    /**
     * 修改该Activity展示的文案
     */
    public ToastWidget setText(CharSequence sequence) {
        this.text = sequence;
        return this;
    }

    /**
     * 修改该activity展示文案的时长
     */
    public ToastWidget setDuration2(@Duration int duration) {
        this.duration = duration;
        return this;
    }


    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (toastView == null) {
                // Views are built lazily on the first show, so toastView stays null until then.
                initViews();
            }
            toastView.setText(text);
            TopWindowHelper.showToast(activity, toastView, 0);
            // Any duration other than LENGTH_SHORT, not only LENGTH_LONG, gets the 3500 ms delay.
            int delay = (duration == LENGTH_SHORT ? 2000 : 3500);
            // Removing a pending hide first means a repeated display restarts the countdown
            // instead of hiding early.
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, delay);
        }
    };


    /**
     * 展示toast，距上次隐藏不足250ms时延迟到满250ms再展示
     */
    public void display() {
        // Example: if hide ran 100 ms ago, delay is 100 and showTask is posted after 150 ms.
        // Before any hide, lastHideTime is 0, so the gap is the device uptime.
        long delay = SystemClock.uptimeMillis() - lastHideTime;
        if (delay > 250) {
            handler.post(showTask);
        } else {
            handler.postDelayed(showTask, 250 - delay);
        }
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void hide() {
        lastHideTime = SystemClock.uptimeMillis();
        TopWindowHelper.hide(activity, toastView);
    }

    public void release() {
        if (toastView != null) {

        }
    }
}
