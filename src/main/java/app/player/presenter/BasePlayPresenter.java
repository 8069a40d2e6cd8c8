/*
 * Base lifecycle for one player UI element. It adds its view to the play window, shows it and
 * gives it focus on resume, hides it on stop, and detaches it on destroy. A status code tracks the
 * stage: -1 before onCreate, 0 after it, 1 or 2 while resumed (1 when focus is wanted), 2 when
 * paused, 3 when stopped and 4 after destroy. Focus and full-screen scaling are not done inline;
 * they are posted as messages to a lazily made Handler whose callback is this object. Scaling
 * reads the shared PlayController's isAutoNext flag and the PlayData rect, and either shrinks the
 * view into that rect or restores it.
 */
package app.player.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.base.IPlayViewKeyEventListener;
import com.hm.playsdk.viewModule.baseview.AbstractPlayLinearLayout;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

import app.play.util.PlayUtil;
import app.player.model.PlayController;
import ui.layout.util.DimensionUtil;

/**
 * 播放器具体UI对象的呈现器基类
 */
public abstract class BasePlayPresenter<T> implements IPlayPresenter, Handler.Callback, View.OnLayoutChangeListener {
    /**
     * Message codes handled in handleMessage; MSG_FOCUS uses the delay from getFocusDelay.
     */
    public static final int MSG_FULL_SCREEN = 1;          //成全屏
    public static final int MSG_FOCUS = 0;                //焦点切换

    public Handler handler;
    public Context context;
    public int status = -1;
    public T view;
    /**
     * Must already be true when onCreate runs, because the layout listener that triggers rescaling
     * is only attached there.
     */
    public boolean animated;        //是否需要播控动画

    /**
     * Set by onReset and cleared by onResume. onDestory reads it so it does not reset the
     * transform a second time.
     */
    public boolean reset = false;           //view是否已经重置
    public final String groupId;
    public final String presenterId;

    public BasePlayPresenter(String groupId, String presenterId) {
        this.groupId = groupId;
        this.presenterId = presenterId;
    }

    /**
     * 显示view
     */
    public abstract void show();

    /**
     * 隐藏view
     */
    public abstract void hide();

    public Handler getHandler() {
        if (handler == null) {
            // Handler(Callback) binds to the Looper of the calling thread, so the first call has
            // to come from a thread that has one.
            handler = new Handler(this);
        }
        return handler;
    }

    /**
     * 当前Presenter是否处于活动状态
     */
    public boolean isActive() {
        return status == 1 || status == 2;
    }

    public boolean isAnimated() {
        return animated;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return presenterId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void onCreate(Context context, RelativeLayout playWin, int orderFlag) {
        // The view is added to playWin before context is stored and before status becomes 0.
        if (view != null && view instanceof View) {
            addView2(playWin, orderFlag, (View) view);
            if (animated) {
                ((View) view).addOnLayoutChangeListener(this);
            }
        }
        this.context = context;
        status = 0;
    }

    @Override
    public void onResume(Object data) {
        reset = false;
        if (view != null) {
            // The view is shown only when resuming from created or stopped. A resume while status
            // is 1 or 2, including a paused state, only re-posts focus.
            if (!isActive()) {
                show();
                if (animated) {
                    // Even with zero delay, scaling is posted to the handler rather than run
                    // inside onResume.
                    sendDelayed(MSG_FULL_SCREEN, 0);
                }
            }
            if (canFocus()) {
                sendDelayed(MSG_FOCUS, getFocusDelay());
            }
        }
        // Status depends only on canFocus and is set even when there is no view.
        if (canFocus()) {
            status = 1;
        } else {
            status = 2;
        }
    }

    @Override
    public void onPause(Object data) {
        status = 2;
    }

    @Override
    public void onStop(Object data) {
        status = 3;
        // A pending scaling message is dropped so that a hidden view is not rescaled after stop.
        cancel(MSG_FULL_SCREEN);
        if (view != null) {
            hide();
            if (animated && view instanceof View) {
                ((View) view).clearAnimation();
            }
        }
    }

    @Override
    public void onReset(Object data) {
        reset = true;
        // Zero duration applies the identity transform at once, undoing any earlier onFullScreen
        // scaling.
        if (view != null && view instanceof View) {
            ((View) view).animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(0).start();
        }
    }

    @Override
    public void onFullScreen(boolean fullScreen, Rect rect) {
        // Setting the pivot to the top-left corner keeps the view's left and top edges fixed while
        // it scales. The translation formula below depends on this.
        if (animated && view != null && view instanceof View) {
            ((View) view).setPivotX(0);
            ((View) view).setPivotY(0);
            ViewPropertyAnimator animator = ((View) view).animate();
            if (fullScreen) {
                animator.scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(0).start();
            } else if (rect != null) {
                float winWidth = DimensionUtil.screenWidth, winHeight = DimensionUtil.screenHeight;
                // The scale is the rect's share of the whole screen: a 960x540 rect on a 1920x1080
                // screen gives 0.5 on both axes.
                float scaleX = rect.width() / winWidth, scaleY = rect.height() / winHeight;
                float originX = ((View) view).getLeft();
                float originY = ((View) view).getTop();
                // The translation places the scaled view's left edge at rect.left + originX *
                // scaleX. With rect.left 100, scaleX 0.5 and originX 200, translationX is 100 +
                // 100 - 200 = 0, so the view stays at 200, which is 100 plus half of its 200
                // offset.
                float translationX = rect.left + originX * scaleX - originX;
                float translationY = rect.top + originY * scaleY - originY;
                animator.scaleX(scaleX).scaleY(scaleY).translationX(translationX).translationY(translationY).setDuration(0).start();
            }

        }
    }

    @Override
    public void onUpdate(Object data) {

    }

    @Override
    public void onDestory() {
        // Resetting first returns the view to the identity transform before it is detached.
        if (!reset) {
            onReset(null);
        }
        status = 4;
        if (view != null && view instanceof View) {
            ((View) view).removeOnLayoutChangeListener(this);
            if (view instanceof AbstractPlayLinearLayout) {
                ((AbstractPlayLinearLayout) view).setBaseKeyListener(null);
            } else if (view instanceof AbstractPlayRelativeLayout) {
                ((AbstractPlayRelativeLayout) view).setBaseKeyListener(null);
            }
            ViewParent parent = ((View) view).getParent();
            // The view is removed from its parent only when PlayInfoCenter holds a managerLayout;
            // otherwise it stays attached.
            if (parent instanceof ViewGroup &&
                    PlayInfoCenter.getInstance().managerLayout != null) {
                ((ViewGroup) parent).removeView((View) view);
            }
        }
        if (animated && view != null && view instanceof View) {
            ((View) view).clearAnimation();
        }
        // After this, getView and getFocusView return null, and later lifecycle calls skip all
        // view work.
        view = null;
    }


    /**
     * 是否支持焦点，有些播放实现没有焦点，则不需要获取焦点
     */
    @Override
    public boolean needFoucs() {
        return true;
    }


    /**
     * 获取焦点延迟
     */
    public long getFocusDelay() {
        return 20;
    }

    public void sendDelayed(int event, long delay) {
        getHandler().sendEmptyMessageDelayed(event, delay);
    }

    public void cancel(int event) {
        getHandler().removeMessages(event);
    }


    public void addView2(RelativeLayout playWin, int orderFlag, View view) {
        View parent = null;
        // The view is added invisible; whether it becomes visible is left to the subclass's show.
        view.setVisibility(View.INVISIBLE);
        // Key events are routed to playWin when it is a PlayerView, otherwise to playWin's parent,
        // provided that object implements IPlayViewKeyEventListener.
        if (playWin instanceof PlayerView) {
            parent = playWin;
        } else {
            parent = (View) playWin.getParent();
        }
        // orderFlag is the child index at which the view is inserted into playWin.
        playWin.addView(view, orderFlag, view.getLayoutParams());
        if (parent instanceof IPlayViewKeyEventListener) {
            if (view instanceof AbstractPlayLinearLayout) {
                ((AbstractPlayLinearLayout) view).setBaseKeyListener((IPlayViewKeyEventListener) parent);
            } else if (view instanceof AbstractPlayRelativeLayout) {
                ((AbstractPlayRelativeLayout) view).setBaseKeyListener((IPlayViewKeyEventListener) parent);
            }
        }
    }


    /**
     * 获取焦点View
     */
    public abstract View getFocusView();

    @Override
    public View getView() {
        return view == null ? null : (View) view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (animated) {
            // Each layout change re-posts scaling, so the translation is recomputed from the
            // view's new left and top.
            sendDelayed(BasePlayPresenter.MSG_FULL_SCREEN, 0);
        }
    }

    /**
     * 是否获取焦点
     */
    private boolean canFocus() {
        PlayController controller = PlayInfoCenter.getPlayParams();
        // Focus is wanted only when a controller exists and isAutoNext is true. handleMessage
        // passes this same flag to onFullScreen as fullScreen.
        if (controller != null && controller.isAutoNext) {
            return needFoucs();
        }
        return false;
    }

    private void focusView() {
        if (needFoucs()) {
            View focusView = getFocusView();
            FocusManagerLayout managerLayout = PlayInfoCenter.getInstance().managerLayout;
            // Both the manager layout and a focus view are needed; if either is missing, only an
            // error is logged.
            if (managerLayout != null && focusView != null) {
                managerLayout.setFocusedViewWithoutAnimation(focusView, 0);
            } else {
                PlayUtil.logError("current is not focusmanagerlayout,please check..");
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOCUS:
                focusView();
                break;
            case MSG_FULL_SCREEN:
                // Controller and play data are read fresh when the message runs, not when it was
                // posted.
                PlayController controller = PlayInfoCenter.getPlayParams();
                PlayData data = PlayInfoCenter.getPlayData();
                if (controller != null && data != null) {
                    onFullScreen(controller.isAutoNext, data.getRect());
                }
                break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing by
        // default.
        return false;
    }
}
