/*
 * Root container of the home screen. It sets up the focus animation, records the last key pressed,
 * and puts focus back when it is lost while the home recycler view scrolls. dispatchKeyEvent
 * stores a normalized key code in mLastKeyCode, which later chooses whether focus searches go up
 * or down. setHomeRecyclerView and setHomeRecyclerViewScrollState supply the recycler and its
 * scroll state, and resumeLastFocusRect uses both to choose the visible focusable nearest the last
 * focus rectangle. The focused view is saved on detach and asked to take focus again on attach.
 */
package com.app.home.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;

import app.home.init.HomeLogger;
import app.home.quit.QuitRecommendManager;
import app.interpolator.BezierInterpolator;
import app.focus.FocusConfig;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

public class HomeRootLayout extends FocusManagerLayout {

    public static final String TAG = "HomeRootLayout";

    /**
     * Null until setHomeRecyclerView is called; while it is null, the home-specific focus restore
     * in resumeLastFocusRect is skipped.
     */
    public FocusRowRecycleView mHomeRecyclerView;
    /**
     * Last value given to setHomeRecyclerViewScrollState. 0 is treated as idle, and any other
     * value sends resumeLastFocusRect to the home-specific search.
     */
    public int mHomeRecyclerViewScrollState = 0;
    /**
     * Written in onDetachedFromWindow and asked to take focus again in onAttachedToWindow.
     */
    public View mLastFocusView;
    /**
     * 最后一次按键的键值，在dispatchKeyEvent中赋值
     */
    public int mLastKeyCode = 0;

    public HomeRootLayout(Context context) {
        super(context);
        init();
    }

    public HomeRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Turns clipping off so children may draw outside their own bounds and this layout's bounds.
     * It also installs the move and zoom curves and registers this layout with
     * QuitRecommendManager.
     */
    private void init() {
        setClipToPadding(false);
        setClipChildren(false);
        // 配置焦点动画，焦点探测
        BezierInterpolator interpolatorMove = new BezierInterpolator(0.53f,
                0.33f, 0.35f, 0.97f);
        BezierInterpolator interpolatorZoom = new BezierInterpolator(0.48f,
                0.46f, 0.59f, 1f);
        FocusConfig focusConfig = new FocusConfig(15, 250, 1.1f, 1.1f,
                0.0f, 1.0f, interpolatorZoom, interpolatorMove);
        setAnimationSetter(focusConfig);
        setFlags(33);
        setFindFirstFocusEnable(false);

        setChildrenDrawingOrderEnabled(true);
        QuitRecommendManager.getInstance().setRootLayout(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is stored before the super dispatch, so any code that runs during dispatch
        // reads this key's code.
        this.mLastKeyCode = KeyEventUtil.normalizeKey(event);
        // The focused view is compared before and after dispatch. FocusFinder is told about the
        // previous view only when the key actually moved focus.
        View focusView = getFocusedView();
        boolean result = super.dispatchKeyEvent(event);
        if (focusView != getFocusedView()) {
            FocusFinder.getInstance().onFocusViewChanged(focusView);
        }
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLastFocusView != null) {
            mLastFocusView.requestFocus();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Read before super.onDetachedFromWindow runs, while the view hierarchy is still attached.
        mLastFocusView = getFocusedView();
        super.onDetachedFromWindow();
    }
    
    /**
     * 重置rootLayout作为FocusSearch的rootView；
     * rootView是整个焦点寻找的入口。
     */
    public void resetRootViewOfFocusSearch(){
        // This layout sets itself as the search root only when another view currently holds that
        // role, so repeated calls change nothing.
        View rootSearchView = getRootSearchView();
        ServiceManager.getLogService().publish(TAG,
                "resetRootViewOfFocusSearch rootSearchView = " + rootSearchView);
        if(this != rootSearchView)
            setRootViewOfFocusSearch(this);
    }

    @Override
    public boolean resumeLastFocusRect() {
        if(mHomeRecyclerViewScrollState  != 0 &&
                mHomeRecyclerView != null && mHomeRecyclerView.getChildCount() > 0) {
            return homeResumeLastFocusRect();
        }
        return super.resumeLastFocusRect();
    }

    /**
     * Acts only when mLastRect lies fully inside this layout's drawing rect. It gathers the
     * recycler's focusables for the last key direction and keeps those that are FocusListener,
     * focusable and fully visible. From these it picks the one whose centre is nearest the centre
     * of mLastRect. A candidate closer than 30 design units, converted by DimensionUtil, ends the
     * loop at once.
     */
    private boolean homeResumeLastFocusRect() {
        Rect drawingR = new Rect();
        getDrawingRect(drawingR);
        if (mLastRect != null && mLastRect.top >= drawingR.top &&
                mLastRect.bottom <= drawingR.bottom && mLastRect.left >= drawingR.left &&
                mLastRect.right <= drawingR.right &&
                mHomeRecyclerView != null) {
            View minView = null;
            ArrayList<View> array = new ArrayList<View>();
            mHomeRecyclerView.addFocusables(array,
                    (KeyEvent.KEYCODE_DPAD_UP == mLastKeyCode)?View.FOCUS_UP:View.FOCUS_DOWN);
            // Starting at Integer.MAX_VALUE makes the first visible candidate the nearest so far.
            double minValue = Integer.MAX_VALUE;
            for (View child : array) {
                if(child instanceof FocusListener && child.isFocusable()) {
                    try {
                        Rect r = new Rect();
                        child.getDrawingRect(r);
                        offsetDescendantRectToMyCoords(child, r);
                        if (r.top >= drawingR.top &&
                                r.bottom <= drawingR.bottom && r.left >= drawingR.left &&
                                r.right <= drawingR.right) {
                            // Straight-line distance between the two centres. For example, centres
                            // (100,50) and (130,90) give sqrt(900+1600) = 50.
                            double temp = Math.sqrt((r.centerX() - mLastRect.centerX()) *
                                    (r.centerX() - mLastRect.centerX()) +
                                    ((r.centerY() - mLastRect.centerY())) *
                                    (r.centerY() - mLastRect.centerY()));
                            if (temp < DimensionUtil.designToScreen(30)) {
                                minView = child;
                                break;
                            } else if (temp < minValue) {
                                minValue = temp;
                                minView = child;
                            }
                        }
                    } catch (Exception e) {
                        // 跳过无法计算位置的View
                    }
                }
            }
            View curView = getFocusedView();
            HomeLogger.log(TAG, "homeResumeLastFocusRect, curFocusView = " + curView);
            HomeLogger.log(TAG, "homeResumeLastFocusRect,find next focus view is " + minView);
            // Focus is assigned only when no view holds it, so an existing focus is never
            // replaced. The method returns true only in this case.
            if (minView != null && curView == null) {
                setFocusedViewWithoutAnimation(minView,
                        KeyEvent.KEYCODE_DPAD_UP != mLastKeyCode ? View.FOCUS_DOWN : View.FOCUS_UP);
                HomeLogger.log(TAG, "homeResumeLastFocusRect,find last focus rect is " + mLastRect);
                return true;
            }
        }
        return false;
    }

    public void setHomeRecyclerView(FocusRowRecycleView homeRecyclerView) {
        mHomeRecyclerView = homeRecyclerView;
    }

    /**
     * 当scroll状态为idle且当前无焦点的时候，尝试找焦点
     * @param state 滚动状态
     */
    public void setHomeRecyclerViewScrollState(int state) {
        mHomeRecyclerViewScrollState = state;
        // When the state is idle, this searches from an empty rect at the recycler's origin in the
        // last key direction. It sets focus without animation only if nothing is focused.
        if (state == 0) {
            View curView = getFocusedView();
            HomeLogger.log(TAG, "homeResumeLastFocusRect setHomeRecyclerViewScrollState " +
                    "curFocusView = " + curView);
            View minView = FocusFinder.getInstance().findNextFocusFromRect(mHomeRecyclerView, new Rect(0, 0, 0, 0),
                    (KeyEvent.KEYCODE_DPAD_UP == this.mLastKeyCode)?View.FOCUS_UP:View.FOCUS_DOWN);
            if (curView == null && minView != null) {
                setFocusedViewWithoutAnimation(minView,
                        KeyEvent.KEYCODE_DPAD_UP != mLastKeyCode ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
        }
    }

    @Override
    public View getContentView() {
        // The layout acts as its own content view.
        return this;
    }
}
