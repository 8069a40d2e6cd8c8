/*
 * Runs a bottom "clear all" menu that slides in and out of a focus layout, and reports its show,
 * hide and clear-all actions to the view-manager listener. Show and hide requests from setData,
 * handleMessage, the MENU key, the menu's own key listener and the clear-all button all go through
 * the handler. Message 0 builds the menu on first use, 1 slides the existing menu in and refocuses
 * its button, and 2 slides it out. SlideAnimator's reversed flag doubles as the shown state that
 * isMenuShow reads. bindView must run first, because it supplies the layout and creates the
 * animator.
 */
package com.app.ucenter.messageCenter.manager;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.messageCenter.view.DeleteMenuView;
import com.app.ucenter.messageCenter.view.MenuButtonView;
import com.telvino.lib.uisdk.animation.BaseAnimation;
import com.telvino.lib.uisdk.animation.ReversibleAnimation;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;

/**
 * 抽屉dialog
 *
 */
public class MessageCenterMenuManager<T> extends BasicTokenViewManager {
    public static final int MENU_SHOW_EVENT = 1057;
    public static final int MENU_HIDE_EVENT = 1056;
    public static final int MENU_EDIT_EVENT = 1024;
    public static final int MENU_DELETE_ALL_EVENT = 1040;

    private DeleteMenuView menuView;
    private MenuButtonView deleteButton;
    private FocusManagerLayout focusLayout;
    /**
     * The menu is this tall and starts shifted down by the same amount, so it begins fully below
     * its bottom-aligned slot.
     */
    private int menuHeight = DimensionUtil.designToScreen(540);

    /**
     * Turns true when a show starts and false when a hide starts, so during a slide it already
     * reports the target state.
     */
    public boolean isMenuShow() {
        return animator.reversed;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        focusLayout = (FocusManagerLayout) view;
        animator = new SlideAnimator();
    }

    @Override
    public <T> void setData(T data) {
        if (menuView == null) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public <T> void handleMessage(int message, T param) {
        super.handleMessage(message, param);
        // Message 261 makes the delete button unfocusable, so the menu must already be built. Any
        // other message must carry a Boolean: true shows the menu and false hides it, while null
        // or another type fails the cast.
        if (message == 261) {
            deleteButton.setFocusable(false);
        } else {
            boolean show = (Boolean) param;
            if (show) {
                if (menuView == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        // Opens a hidden menu and consumes the key. If the menu is already shown,
                        // the key goes to the base class.
                        if (!isMenuShow()) {
                            if (menuView == null) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                            viewManagerListener.handleViewManager(getViewManagerId(), MENU_SHOW_EVENT, null);
                            return true;
                        }
                        break;
                }
                break;


        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every show and hide path posts through this handler, so none of them may run after
        // onDestroy.
        handler = null;
    }

    private MessageCenterMenuManager<T>.SlideAnimator animator;

    private void showDeleteMenu() {
        // The menu is built once and reused; later shows go through message 1 instead.
        menuView = new DeleteMenuView(focusLayout.getContext());
        deleteButton = (MenuButtonView) menuView.findViewById(R.id.message_center_menu_delete);
        deleteButton.setData("全部清除");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteAllClicked();
            }
        });
        menuView.setOnKeyMenuListener(keyListener);

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, menuHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        menuView.setTranslationY(menuHeight);
        focusLayout.addView(menuView, layoutParams);
        // The first slide-in is posted 32 ms after the view is added, while focus moves to the
        // delete button right away.
        menuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.show();
            }
        }, 32);

        focusLayout.setFocusedView(deleteButton, -1);
        menuView.requestFocus();

    }

	private void onDeleteAllClicked(){
		handler.sendEmptyMessage(2);
		viewManagerListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
	}

    private DeleteMenuView.MessageCenterMenuKeyListener keyListener = new DeleteMenuView.MessageCenterMenuKeyListener() {
        @Override
        public void onKeyMenuBack() {
            if (isMenuShow()) {
                handler.sendEmptyMessage(2);
                viewManagerListener.handleViewManager(getViewManagerId(), MENU_HIDE_EVENT, null);
            } else {
                handler.sendEmptyMessage(1);
                viewManagerListener.handleViewManager(getViewManagerId(), MENU_SHOW_EVENT, null);
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showDeleteMenu();
                    break;
                case 1:
                    animator.show();
                    focusLayout.setFocusedView(deleteButton, -1);
                    menuView.requestFocus();
                    break;
                case 2:
                    animator.hide();
                    break;
            }
        }
    };

    /**
     * Frame loop that reposts itself on menuView until slideAnimation finishes; both directions
     * share that one animation.
     */
    private class SlideAnimator implements Runnable {
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        private BaseAnimation slideAnimation;
        private Interpolator enterInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1f);
        private Interpolator exitInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);
        private boolean reversed = false;

        public SlideAnimator() {
            this.slideAnimation = new ReversibleAnimation(200, exitInterpolator, enterInterpolator);
        }

        @Override
        public void run() {
            if (!slideAnimation.isFinished()) {
                float value = reversed ? 1f - slideAnimation.getReverseValue() : slideAnimation.getValue();
                // Example: a value of 0.25 puts the menu a quarter of menuHeight down (135 of its
                // 540 design pixels), and a value of 0 shows it fully.
                float t = value * menuHeight;
                menuView.setTranslationY(t);
                menuView.post(this);
            }
        }

        public void show() {
            reversed = true;
            advance();
        }

        public void hide() {
            // Also cancels a show still queued by showDelayed, so that show cannot reopen the menu
            // after this hide.
            menuView.removeCallbacks(startRunnable);
            reversed = false;
            advance();
        }

        private void advance() {
            // A slide in progress is stopped before restarting, so reversing direction mid-slide
            // restarts the shared animation rather than leaving the old run going.
            if (slideAnimation.isRunning()) {
                slideAnimation.stop(true);
            }
            slideAnimation.start();
            menuView.post(this);
        }

        public void showDelayed(int delayMillis) {
            menuView.postDelayed(startRunnable, delayMillis);
        }
    }
}
