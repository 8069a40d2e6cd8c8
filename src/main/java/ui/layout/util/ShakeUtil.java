package ui.layout.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.iview.IShakeView;

import java.util.WeakHashMap;

/**
 * Shakes a focused view along the key's direction when focus cannot move any further.
 */
public class ShakeUtil {

    public static final int SHAKE_DURATION = 300;
    public static final WeakHashMap<View, Animator> sShakes = new WeakHashMap<>();

    public static void shake(IShakeView shakeView) {
        shake(shakeView, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public static void shake(IShakeView shakeView, int keyCode) {
        if (shakeView == null || shakeView.getShakeView() == null) {
            return;
        }
        final View view = shakeView.getShakeView();
        cancelShake(view);
        float distance = DimensionUtil.designToScreen(6f);
        String property;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                property = "translationX";
                distance = -distance;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                property = "translationY";
                distance = -distance;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                property = "translationY";
                break;
            default:
                property = "translationX";
                break;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0, distance, 0, distance / 2, 0);
        animator.setDuration(SHAKE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sShakes.remove(view);
            }
        });
        sShakes.put(view, animator);
        animator.start();
    }

    public static void cancelShake(View view) {
        if (view == null) {
            return;
        }
        View target = view;
        if (view instanceof IShakeView && ((IShakeView) view).getShakeView() != null) {
            target = ((IShakeView) view).getShakeView();
        }
        Animator animator = sShakes.remove(target);
        if (animator != null) {
            animator.cancel();
            target.setTranslationX(0);
            target.setTranslationY(0);
            if (view instanceof IShakeView) {
                ((IShakeView) view).onShakeCancle();
            }
        }
    }
}
