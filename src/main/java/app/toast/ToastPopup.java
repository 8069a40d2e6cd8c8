/*
 * Shows a short text toast near the bottom of an activity through TopWindowHelper, with slide-up
 * and fade animations. One reused toast per activity lives in the static map: show() only sets
 * text and duration, and scheduleShow() posts the display to the main thread at least 250 ms after
 * the last hide. The view is built on the first show, its text is refreshed on each later show,
 * and a hide runnable removes it after 2000 or 3500 ms.
 */
package app.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.lib.view.widget.toast.ToastTextView;
import com.quadarix.app.library.R;

import app.interpolator.BezierInterpolator;
import app.topwindow.TopWindowHelper;
import ui.layout.util.DimensionUtil;

/**
 * 轻提示弹出
 */
public class ToastPopup {

    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG = 1;
    /**
     * Keyed by activity.hashCode(); entries keep their activity reachable until remove() is
     * called.
     */
    public static SparseArray<ToastPopup> instances = new SparseArray<>();
    public Activity activity;
    public ToastTextView textView;
    public float translationDistance = DimensionUtil.designToScreen(24);
    public CharSequence text;
    public int duration;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long lastShowTime = 0;

    public ToastPopup(Activity activity, CharSequence text, int duration) {
        this.activity = activity;
        this.duration = duration;
        this.text = text;
    }

    public static ToastPopup show(Activity activity, @StringRes int resId, @Duration int duration) {
        // Resolves the string through the activity's resources, then behaves like the text
        // overload.
        return show(activity, activity.getResources().getText(resId), duration);
    }

    public static synchronized ToastPopup show(Activity activity, CharSequence text, @Duration int
            duration) {
        ToastPopup toast = instances.get(activity.hashCode());
        if (toast == null) {
            toast = new ToastPopup(activity, text, duration);
            instances.put(activity.hashCode(), toast);
        } else {
            toast.setText(text).setDuration(duration);
        }
        return toast;
    }

    public static void remove(Activity activity) {
        if (activity != null) {
            instances.remove(activity.hashCode());
        }
    }

    public ToastPopup setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastPopup setDuration(@ToastPopup.Duration int duration) {
        this.duration = duration;
        return this;
    }

    public void scheduleShow() {
        // Hidden 100 ms ago gives an interval of 100, so showing waits 150 ms; lastShowTime 0
        // means the first show posts straight away.
        long interval = SystemClock.uptimeMillis() - lastShowTime;
        if (interval > 250) {
            handler.post(showRunnable);
        } else {
            handler.postDelayed(showRunnable, 250 - interval);
        }
    }

    public void hide() {
        lastShowTime = SystemClock.uptimeMillis();
        TopWindowHelper.hide(activity, textView);
    }

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The view is built once; later shows only swap its text.
            if (textView == null) {
                buildView();
            }
            textView.setText(text);
            // Gravity.NO_GRAVITY is 0 and is passed as the top margin, so the bottom gravity and
            // margin from buildView place the toast.
            TopWindowHelper.showToast(activity, textView, Gravity.NO_GRAVITY);

            // Any duration other than LENGTH_SHORT gives 3500 ms.
            int duration_ = (duration == ToastPopup.LENGTH_SHORT) ? 2000 : 3500;
            // Removing the pending hide first makes a repeated show restart the timeout.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, duration_);

        }
    };

    private void buildView() {
        textView = new ToastTextView(activity);
        // The toast is 96 design units tall and as wide as its text; the bottom margin is 86 − 4 =
        // 82 design units, converted to screen size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, DimensionUtil.designToScreen(96));
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = DimensionUtil.designToScreen(86 - 4);
        textView.setLayoutParams(lp);
        // Both animators run 200 ms over 0..1: entering slides up by translationDistance while
        // fading in, and leaving slides down while fading out.
        ValueAnimator inAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);

        inAnim.setInterpolator(new BezierInterpolator(0.250, 0.100, 0.250, 1.000));
        inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                textView.setTranslationY(translationDistance * (1 - value));
                textView.setAlpha(value);
            }
        });
        // TopWindowHelper reads these tags: the in animator when it adds the view, and the out
        // animator on hide when both tags are present.
        textView.setTag(R.id.pop_in_anim, inAnim);

        ValueAnimator outAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);
        outAnim.setInterpolator(new BezierInterpolator(0.250, 0.100, 0.250, 1.000));
        outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                textView.setTranslationY(translationDistance * value);
                textView.setAlpha(1 - value);
            }
        });
        textView.setTag(R.id.pop_out_anim, outAnim);

    }

    public void release() {
    }

    public @interface Duration {

    }

}
