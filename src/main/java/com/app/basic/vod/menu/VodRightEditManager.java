/*
 * Manages a slide-up edit panel with delete-one and delete-all buttons, added to the bound
 * FocusManagerLayout. setData and handleMessage post messages to a main-looper handler. The
 * handler creates the panel the first time, re-opens it later, or closes it. While the panel is
 * open, focus search is confined to it, and the previous root search view is kept in
 * rootSearchView so closing can restore it. TranslateAnimator moves the panel by reposting itself
 * on the panel each frame; its hide() opens the panel and show() closes it. bindView must run
 * first, since the handler relies on focusLayout and animator.
 */
package com.app.basic.vod.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import app.animation.Animator2;
import app.animation.TimeAnimator;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;

public class VodRightEditManager<T> extends PageBase {

    /**
     * Event ids sent through eventListener.handleViewManager when the matching button is clicked.
     */
    public final static int MENU_DELETE_ONE_EVENT = 1024;
    public final static int MENU_DELETE_ALL_EVENT = 1040;
    public FocusManagerLayout focusLayout;
    /**
     * Root focus-search view saved while the panel is open; it is restored and cleared on close.
     */
    public View rootSearchView;
    public View editView;
    public FocusButtonView deleteButton;
    public FocusButtonView deleteAllButton;
    /**
     * Used both as the panel height and as the off-screen starting offset.
     */
    public int slideDistance = DimensionUtil.designToScreen(540);
    public TranslateAnimator animator;
    // 0 creates the edit panel, 1 re-opens the existing one, 2 closes it
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showEditView();
                    break;
                case 1:
                    // The current root is saved again, so closing restores whatever was active at
                    // this reopen.
                    rootSearchView = focusLayout.getRootSearchView();
                    animator.hide();
                    focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
                    focusLayout.setRootViewOfFocusSearch(editView);
                    break;
                case 2:
                    // The root is restored and then cleared, so a later open saves it afresh.
                    animator.show();
                    focusLayout.setRootViewOfFocusSearch(rootSearchView);
                    rootSearchView = null;
                    break;
            }
        }
    };

    @Override
    public void bindView(final View view) {
        super.bindView(view);
        focusLayout = (FocusManagerLayout) view;
        animator = new TranslateAnimator();
    }

    @Override
    public <T> void setData(final T data) {
        // handler is null after onDestroy, so calls after that are ignored.
        if (handler != null) {
            // editView is never reset to null, so only the first call builds the panel.
            if (editView == null) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        final View focusView = focusLayout.getFocusedView();
        if (action == KeyEvent.ACTION_DOWN) {
            // Left on the first button and right on the last are consumed so focus cannot leave
            // the panel sideways; up and down are always consumed.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focusView == deleteButton) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusView == deleteAllButton) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != handler) {
            // Drops pending create, reopen and close messages.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != animator) {
            animator.cancel();
        }
        if (editView != null) {
            // Removes the animator's per-frame callback if it is posted on the panel.
            editView.removeCallbacks(animator);
        }
        // After this the panel cannot animate until bindView creates a new TranslateAnimator.
        animator = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public <T> void handleMessage(final int eventId, final T message) {
        super.handleMessage(eventId, message);
        // The payload must be a Boolean, where true opens and false closes; null fails on unboxing
        // and any other type fails on this cast.
        boolean show = (Boolean) message;
        if (handler != null) {
            if (show) {
                if (editView == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else if (editView != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    private void showEditView() {
        // Saved before focus is redirected to the panel so that message 2 can restore it.
        rootSearchView = focusLayout.getRootSearchView();

        // Inflated without a parent; it is attached to focusLayout below with explicit params.
        editView = ResManager.getInstance().inflate(R.layout.vod_edit_model_view, null, false);
        editView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_edit_bg));
        deleteButton = (FocusButtonView) editView.findViewById(R.id.vod_edit_delete_view);
        deleteAllButton = (FocusButtonView) editView.findViewById(R.id.vod_edit_delete_all_view);
        deleteButton.setTitle("删除当前收藏");
        deleteAllButton.setTitle("清空全部");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteOne();
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteAll();
            }
        });

        // The panel starts below the bottom edge and slides up
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, slideDistance);
        params.gravity = Gravity.BOTTOM;
        editView.setTranslationY(slideDistance);
        focusLayout.addView(editView, params);

        // After 32 ms, hide() starts sliding the panel up from translationY equal to
        // slideDistance.
        editView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.hide();
            }
        }, 32);

        // Focus moves to the delete-one button and focus search is confined to the panel.
        focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
        focusLayout.setRootViewOfFocusSearch(editView);
    }

    private void onDeleteOne() {
        if (handler != null) {
            // Each click closes the panel before reporting the event, with a null payload, to
            // eventListener.
            handler.sendEmptyMessage(2);
        }
        if (eventListener != null) {
            eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
        }
    }

    private void onDeleteAll() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (eventListener != null) {
            eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
        }
    }


    public class TranslateAnimator implements Runnable {
        public Animator2 animator;
        public boolean hiding;
        public Interpolator hideInterpolator;
        public Interpolator showInterpolator;
        /**
         * Posted by startDelayed and removed by show and cancel.
         */
        public Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        public TranslateAnimator() {
            hiding = false;
            showInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1f);
            hideInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);
            // Both interpolators run over 200 ms; the cast requires hideInterpolator to stay a
            // BezierInterpolator.
            animator = new TimeAnimator(200, (BezierInterpolator) hideInterpolator, showInterpolator);
        }

        private void advance() {
            // A running animation is marked finished before restarting, so reversing direction
            // mid-slide starts a fresh run instead of continuing the old one.
            if (animator.isStarted()) {
                animator.setFinished(true);
            }
            animator.start();
            // Schedules run(), which keeps reposting itself until the animator reports finished.
            editView.post(this);
        }

        public void startDelayed(int milliSeconds) {
            editView.postDelayed(hideRunnable, milliSeconds);
        }

        public void hide() {
            hiding = true;
            advance();
        }

        public void show() {
            editView.removeCallbacks(hideRunnable);
            hiding = false;
            advance();
        }

        // Moves the panel one frame along the running animation
        @Override
        public void run() {
            if (animator.isFinished()) {
                return;
            }

            float translationY;
            if (hiding) {
                // Opening path: if slideDistance is 540 and the forward scale is 0.25,
                // translationY is 0.75 × 540 = 405, and it reaches 0 at scale 1.
                translationY = (1f - animator.getForwardScale()) * slideDistance;
            } else {
                // Closing path: translation grows with the reverse scale and reaches
                // slideDistance, below the bottom edge, at scale 1.
                translationY = animator.getReverseScale() * slideDistance;
            }
            editView.setTranslationY(translationY);
            editView.post(this);
        }

        /**
         * Removes only the delayed hideRunnable; onStop removes the per-frame callback separately.
         */
        public void cancel() {
            if (null != editView) {
                editView.removeCallbacks(hideRunnable);
            }
        }
    }
}
