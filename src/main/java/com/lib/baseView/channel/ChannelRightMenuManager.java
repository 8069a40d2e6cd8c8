/*
 * Shows a delete menu that slides in from the right edge of the bound root layout. setData and
 * handleMessage post codes to a main-looper Handler: 0 creates the DeleteMenuView and animates it
 * in, 1 re-shows the existing menu and 2 hides it. A click on the menu hides it and then reports
 * MENU_DELETE_ONE_EVENT or MENU_DELETE_ALL_EVENT through the registered event listener, with no
 * parameter. MenuAnimator moves the menu by re-posting itself to the menu view on each frame,
 * shifting translationX within the 380-pixel menu width.
 */
package com.lib.baseView.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.channel.view.DeleteMenuView;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;
import app.animation.Animator2;
import app.animation.TimeAnimator;
import app.interpolator.BezierInterpolator;

public class ChannelRightMenuManager<T> extends PageBase {
    //删除当前菜单项
    public static final int MENU_DELETE_ONE_EVENT = 1024;
    //删除所有（不需要参数）
    public static final int MENU_DELETE_ALL_EVENT = 1040;

    public FocusManagerLayout rootLayout;
    public DeleteMenuView deleteMenuView;
    public MenuAnimator menuAnimator;

    /**
     * Both callbacks start the hide animation first; a click then notifies the page which of the
     * two deletions was chosen.
     */
    public final DeleteMenuView.MenuClickListener menuClickListener = new DeleteMenuView.MenuClickListener() {
        @Override
        public void disableMenuView() {
            menuAnimator.hide();
        }

        @Override
        public void onClickListener(boolean isDeleteOne) {
            menuAnimator.hide();
            if (isDeleteOne)
                notifyDeleteOne();
            else
                deleteAll();
        }
    };


    @Override
    public void bindView(View v) {
        super.bindView(v);
        rootLayout = (FocusManagerLayout) v;
        menuAnimator = new MenuAnimator();
    }

    /**
     * param must be a non-null Boolean, because it is unboxed directly. true shows the menu,
     * creating it on first use, and false hides it.
     */
    @Override
    public <T> void handleMessage(int messageType, T param) {
        super.handleMessage(messageType, param);
        boolean isShow = (Boolean) param;
        if (isShow) {
            // Work goes through the main-looper handler, so view creation and animation run on the
            // main thread whichever thread calls.
            if (deleteMenuView == null)
                handler.sendEmptyMessage(0);
            else
                handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public <T> void setData(T data) {
        if (deleteMenuView == null)
            handler.sendEmptyMessage(0);
        else
            handler.sendEmptyMessage(1);

    }


    // 0: create the menu, 1: show the existing menu, 2: hide the menu
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showMenu();
                    break;
                case 1:
                    // Code 1 is only sent when deleteMenuView already exists, so both calls here
                    // have a view to act on.
                    menuAnimator.show();
                    deleteMenuView.requestFocus();
                    break;
                case 2:
                    // hide returns early while no menu exists, so a code 2 that arrives before any
                    // code 0 does nothing.
                    menuAnimator.hide();
                    break;
                default:
            }
        }
    };

    private void notifyDeleteAll() {
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
    }

    private void notifyDeleteOne() {
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
    }


    /**
     * The menu is 380 pixels wide, pinned to the right and pre-shifted by its full width so it
     * starts off-screen. The show animation is posted 32 ms later, after the view has been added
     * to the root.
     */
    private void showMenu() {
        deleteMenuView = new DeleteMenuView(rootLayout.getContext());
        deleteMenuView.setBackgroundResource(R.color.black);
        deleteMenuView.setMenuClickListener(menuClickListener);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(380, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        deleteMenuView.setTranslationX(380.0f);
        rootLayout.addView(deleteMenuView, params);
        deleteMenuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuAnimator.show();
            }
        }, 32l);
        deleteMenuView.requestFocus();
    }

    private void deleteAll() {
        notifyDeleteAll();
    }

    /**
     * show sets isHiding to true and hide sets it to false, and run uses the flag to choose which
     * scale drives translationX.
     */
    public class MenuAnimator implements Runnable {

        public Animator2 progress;
        public boolean isHiding = false;
        /**
         * hideRunnable calls show. hideDelayed posts it, and hide removes any pending copy before
         * hiding.
         */
        public Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        public float menuWidth = 380.0f;
        public BezierInterpolator showInterpolator = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1f);
        public BezierInterpolator hideInterpolator = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);


        public MenuAnimator() {
            progress = new TimeAnimator(200, hideInterpolator, showInterpolator);
        }

        /**
         * An animation still in progress is marked finished before start runs again, and then the
         * first frame step is posted to the menu view.
         */
        private void startAnimation() {
            if (progress.isStarted()) {
                progress.setFinished(true);
            }
            progress.start();
            deleteMenuView.post(this);
        }

        public void show() {
            isHiding = true;
            startAnimation();
        }

        public void hide() {
            if (deleteMenuView == null)
                return;
            deleteMenuView.removeCallbacks(hideRunnable);
            isHiding = false;
            startAnimation();
        }

        /**
         * Each frame sets translationX and re-posts itself until progress reports finished. On the
         * show path, a forward scale of 0.25 places the menu at 380 * (1 - 0.25) = 285 pixels from
         * its final position.
         */
        @Override
        public void run() {
            if (progress.isFinished()) {
                return;
            }
            float translation = 0;
            if (isHiding) {
                translation = menuWidth * (1 - progress.getForwardScale());
            } else {
                translation = menuWidth * progress.getReverseScale();
            }
            deleteMenuView.setTranslationX(translation);
            deleteMenuView.post(this);
        }

        public void hideDelayed(int delay) {
            deleteMenuView.postDelayed(hideRunnable, delay);
        }
    }
}
