package com.quadarix.android.service.impl.screen.saver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Full-window view of the screen saver: shows one material for its duration, then asks its
 * watcher for the next one; exit hides it and tells the watcher.
 */
public class ScreenSaverView extends FrameLayout {

    public interface Watcher {
        /** The view has gone; the owner removes it. */
        void onHide();

        /** The current material has been shown for its duration. */
        void onShowEnd();
    }

    private final ImageView imageView;
    private final TextView jumpTipView;
    private Watcher watcher;
    private IMaterial material;

    private final Runnable showEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (watcher != null) {
                watcher.onShowEnd();
            }
        }
    };

    public ScreenSaverView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        jumpTipView = new TextView(context);
        jumpTipView.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        addView(jumpTipView, tipParams);
        jumpTipView.setVisibility(GONE);
    }

    public void registerWatcher(Watcher watcher) {
        this.watcher = watcher;
    }

    public IMaterial getMaterial() {
        return material;
    }

    /** Starts the screen saver with its first material. */
    public void enter(File dir, IMaterial material) {
        setVisibility(VISIBLE);
        show(dir, material);
    }

    /** Replaces the material on screen with the next one. */
    public void next(File dir, IMaterial material) {
        show(dir, material);
    }

    /**
     * Stops showing and tells the watcher; immediately is true when the page itself goes away.
     */
    public void exit(boolean immediately) {
        removeCallbacks(showEndRunnable);
        setVisibility(GONE);
        material = null;
        if (watcher != null) {
            watcher.onHide();
        }
    }

    private void show(File dir, IMaterial material) {
        removeCallbacks(showEndRunnable);
        this.material = material;
        Drawable drawable = material.loadAsDrawable(dir);
        imageView.setImageDrawable(drawable);
        String tip = material.getJumpTip();
        if (material.canJump() && !TextUtils.isEmpty(tip)) {
            jumpTipView.setText(tip);
            jumpTipView.setVisibility(VISIBLE);
        } else {
            jumpTipView.setVisibility(GONE);
        }
        postDelayed(showEndRunnable, material.getDuration());
    }
}
