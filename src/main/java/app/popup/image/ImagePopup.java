/*
 * Shows an image as a floating overlay on an activity through TopWindowHelper, sliding up and
 * fading in, then hiding itself after a timeout. Each activity gets one reused popup from the
 * static map: show() only creates or updates it, and scheduleShow() posts the actual display to
 * the main thread. The show runnable builds or refreshes the view, adds it and arms the hide
 * runnable. hide() records its time, so a following show waits until 250 ms have passed.
 */
package app.popup.image;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import app.topwindow.TopWindowHelper;
import ui.layout.util.DimensionUtil;

/**
 * 图像浮层
 */
public class ImagePopup {

    public final static int LENGTH_SHORT = 0;
    public final static int LENGTH_LONG = 1;
    /**
     * Keyed by activity.hashCode(); each entry keeps its activity reachable until remove() is
     * called for it.
     */
    public static SparseArray<ImagePopup> instances = new SparseArray<>();
    public Activity activity;
    public FocusImageView imageView;
    public float translationDistance = DimensionUtil.designToScreen(24);
    public int imageResId;
    public int width;
    public int height;
    public int duration;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long lastShowTime = 0;

    public ImagePopup(Activity activity, int imageResId, int width, int height, int duration) {
        this.activity = activity;
        this.imageResId = imageResId;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * Nothing is displayed here; callers must still call scheduleShow() on the returned popup.
     */
    public static synchronized ImagePopup show(Activity activity, int imageResId, int width, int height, @Duration int duration) {
        ImagePopup toast = instances.get(activity.hashCode());
        if (toast == null) {
            toast = new ImagePopup(activity, imageResId, width, height, duration);
            instances.put(activity.hashCode(), toast);
        } else {
            toast.setImageResId(imageResId);
            toast.setWidth(width);
            toast.setHeight(height);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void remove(Activity activity) {
        if (activity != null) {
            instances.remove(activity.hashCode());
        }
    }

    private ImagePopup setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImagePopup setDuration(@Duration int duration) {
        this.duration = duration;
        return this;
    }

    public void scheduleShow() {
        // Hidden 100 ms ago gives an interval of 100, so the show is posted 150 ms later; a popup
        // never hidden has lastShowTime 0 and is posted at once.
        long interval = SystemClock.uptimeMillis() - lastShowTime;
        if (interval > 250) {
            handler.post(showRunnable);
        } else {
            handler.postDelayed(showRunnable, 250 - interval);
        }
    }

    public void hide() {
        lastShowTime = SystemClock.uptimeMillis();
        if (activity != null) {
            TopWindowHelper.hide(activity, imageView);
        }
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
            // Runs on every show, so the image and size set through show() also reach a view that
            // already exists.
            buildView();
            if (activity != null && imageView != null) {
                TopWindowHelper.showToast(activity, imageView, 0);

                // Any value other than LENGTH_SHORT gives 3000 ms, not just LENGTH_LONG.
                int duration_ = (duration == ImagePopup.LENGTH_SHORT) ? 2000 : 3000;
                // Cancelling the pending hide first lets a repeated show restart the timeout
                // instead of being cut short by the earlier one.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, duration_);
            }
        }
    };

    private void buildView() {
        if (activity == null) {
            return;
        }
        if (imageView == null) {
            imageView = new FocusImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lp);
            imageView.setImageDrawable(ResManager.getInstance().getDrawable(imageResId));
            // Runs for 200 ms; at value 0.5 the image sits half of translationDistance below its
            // place at half opacity, and it reaches its place fully opaque at 1.
            ValueAnimator inAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);

            inAnim.setInterpolator(new BezierInterpolator(0.250, 0.100, 0.250, 1.000));
            inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    imageView.setTranslationY(translationDistance * (1 - value));
                    imageView.setAlpha(value);
                }
            });
            // TopWindowHelper starts this tagged animator when it adds the view, and it plays the
            // out animator on hide only because both tags are set.
            imageView.setTag(R.id.pop_in_anim, inAnim);

            ValueAnimator outAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);
            outAnim.setInterpolator(new BezierInterpolator(0.250, 0.100, 0.250, 1.000));
            outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    imageView.setTranslationY(translationDistance * value);
                    imageView.setAlpha(1 - value);
                }
            });
            imageView.setTag(R.id.pop_out_anim, outAnim);
        } else {
            // The cast holds because the first build set FrameLayout params, and TopWindowHelper
            // keeps that same object when it adds the view.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            imageView.setLayoutParams(lp);
            imageView.setImageDrawable(ResManager.getInstance().getDrawable(imageResId));
        }
    }

    public @interface Duration {

    }

}
