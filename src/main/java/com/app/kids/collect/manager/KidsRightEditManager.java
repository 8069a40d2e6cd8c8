/*
 * Shows and hides a slide-up edit menu with two buttons, docked at the bottom of a
 * FocusManagerLayout. Show and hide requests go through handler messages: 0 creates the menu and
 * slides it into view, 1 shows an existing one again, 2 hides it and makes its buttons
 * unfocusable. Each button click hides the menu first and then reports MENU_EDIT_EVENT or
 * MENU_DELETE_ALL_EVENT to the event listener. The menu's back-key callback reports
 * MENU_HIDE_EVENT. SlideAnimator moves translationY between menuHeight, which is off-screen, and 0
 * by reposting itself while its TimeAnimator runs.
 */
package com.app.kids.collect.manager;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.app.kids.collect.view.menu.KidsMenuButtonView;
import com.app.kids.collect.view.menu.KidsMenuView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.quadarix.app.library.R;

import com.lib.trans.page.bus.BaseViewManager;
import app.animation.Animator2;
import app.animation.TimeAnimator;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import app.interpolator.BezierInterpolator;

public class KidsRightEditManager<T> extends BaseViewManager {
    /**
     * Event ids sent to eventListener.handleViewManager.
     */
    public static final int MENU_EDIT_EVENT = 1024;
    public static final int MENU_DELETE_ALL_EVENT = 1040;
    public static final int MENU_HIDE_EVENT = 1056;
    public FocusManagerLayout focusLayout;
    /**
     * Panel height in screen pixels from 540 design units; it is also the translationY of the
     * hidden state.
     */
    public int menuHeight = DimensionUtil.designToScreen(540);
    public KidsMenuView menuView;
    public KidsMenuButtonView deleteButton;
    public KidsMenuButtonView deleteAllButton;

    /**
     * Created in bindView, so bindView must run before any handler message that shows or hides the
     * menu.
     */
    public KidsRightEditManager<T>.SlideAnimator slideAnimator;

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        this.focusLayout = (FocusManagerLayout) rootView;
        this.slideAnimator = new SlideAnimator();
    }

    /**
     * data must be a non-null Boolean, since unboxing null throws. true shows the menu, building
     * it on first use, and false hides it.
     */
    @Override
    public <T> void handleMessage(int updateType, T data) {
        super.handleMessage(updateType, data);

        Boolean firstShow = (Boolean) data;
        if (firstShow) {
            if (menuView == null) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * reversed is set true by slideOut, which brings the menu into view, and false by slideIn,
     * which hides it.
     */
    public boolean isMenuShow() {
        return this.slideAnimator.reversed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.handler = null;
    }

    /**
     * Ignores its argument and always shows the menu.
     */
    @Override
    public <T> void setData(T data) {
        if (menuView == null) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void createMenu() {
        menuView = new KidsMenuView(focusLayout.getContext());
        deleteButton = menuView.findViewById(R.id.kids_menu_delete);
        deleteAllButton = menuView.findViewById(R.id.kids_menu_delete_all);
        deleteButton.setData("\u5220\u9664\u5f53\u524d\u8bb0\u5f55");
        deleteAllButton.setData("\u6e05\u7a7a\u5168\u90e8");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireEdit();
            }
        });
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireDeleteAll();
            }
        });
        menuView.setOnKeyMenuListener(keyListener);
        // The menu sits at the bottom. It starts shifted down by its own height, fully
        // off-screen, and slides up 32 ms after it is added.
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.menuHeight);
        newParams.gravity = Gravity.BOTTOM;
        menuView.setTranslationY((float) this.menuHeight);
        focusLayout.addView(menuView, newParams);
        menuView.postDelayed(new Runnable() {
            public void run() {
                slideAnimator.slideOut();
            }
        }, 32);
        // The menu opens with the delete-current button focused.
        focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
        menuView.requestFocus();
    }

    /**
     * Hides the menu before reporting, so the listener's handling of the event starts while the
     * slide-down is already under way.
     */
    private void fireDeleteAll() {
        handler.sendEmptyMessage(2);
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
    }

    private void fireEdit() {
        handler.sendEmptyMessage(2);
        eventListener.handleViewManager(getViewManagerId(), MENU_EDIT_EVENT, null);
    }

    public KidsMenuView.KidsMenuKeyListener keyListener = new KidsMenuView.KidsMenuKeyListener() {
        @Override
        public void onKeyMenuBack() {
            eventListener.handleViewManager(getViewManagerId(), MENU_HIDE_EVENT, null);
        }
    };

    /**
     * The no-argument Handler binds to the creating thread's Looper, so each show or hide step
     * runs later on that thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    createMenu();
                    break;
                case 1:
                    // Re-enables focus, which message 2 turned off while the menu was hidden.
                    deleteButton.setFocusable(true);
                    deleteAllButton.setFocusable(true);
                    slideAnimator.slideOut();
                    focusLayout.setFocusedView(deleteButton, View.FOCUS_RIGHT);
                    menuView.requestFocus();
                    break;
                case 2:
                    slideAnimator.slideIn();
                    deleteButton.setFocusable(false);
                    deleteAllButton.setFocusable(false);
                    break;
            }
        }
    };

    /**
     * Each run() call draws one frame and posts itself again on menuView until the animator
     * reports finished.
     */
    public class SlideAnimator implements Runnable {
        public Interpolator exitInterpolator;
        public Interpolator enterInterpolator;
        public Animator2 animator;
        /**
         * true while the target is the visible position, and false while the menu slides
         * off-screen.
         */
        public boolean reversed;
        /**
         * Queued by scheduleSlideOut and cancelled by slideIn, so a pending delayed show cannot
         * undo a hide.
         */
        public Runnable slideOutTask;

        public SlideAnimator() {
            this.reversed = false;
            this.slideOutTask = new Runnable() {
                @Override
                public void run() {
                    slideOut();
                }
            };
            this.exitInterpolator = new BezierInterpolator(0.48F, 0.46F, 0.59F, 1.0F);
            this.enterInterpolator =
                    new BezierInterpolator(0.53F, 0.33F, 0.35F, 0.97F);
            this.animator = new TimeAnimator(200, (BezierInterpolator) this.enterInterpolator, this.exitInterpolator);
        }

        /**
         * A running animation is marked finished and then restarted, so a change of direction
         * begins a new timing cycle.
         */
        private void startLoop() {
            if (this.animator.isStarted()) {
                this.animator.setFinished(true);
            }

            this.animator.start();
            menuView.post(this);
        }

        public void slideIn() {
            menuView.removeCallbacks(this.slideOutTask);
            this.reversed = false;
            this.startLoop();
        }

        /**
         * For example, when showing with getForwardScale at 0.25 and menuHeight 540, translationY
         * is 0.75 × 540 = 405. When hiding with getReverseScale at 0.25, it is 135.
         */
        @Override
        public void run() {
            if (this.animator.isFinished()) {
                return;
            }

            float translationY;
            if (this.reversed) {
                float factor = 1.0F - this.animator.getForwardScale();
                translationY = factor * (float) menuHeight;
            } else {
                float factor = this.animator.getReverseScale();
                translationY = factor * (float) menuHeight;
            }
            menuView.setTranslationY(translationY);
            menuView.post(this);
        }

        public void slideOut() {
            this.reversed = true;
            this.startLoop();
        }

        /**
         * The delay is in milliseconds, as with View.postDelayed.
         */
        public void scheduleSlideOut(int delay) {
            menuView.postDelayed(this.slideOutTask, (long) delay);
        }
    }
}
