/*
 * Draws an animated focus frame and moves D-pad focus itself inside a FrameLayout. In
 * dispatchKeyEvent, each arrow key-down is first offered to the focused child and the Activity's
 * onKeyDown. If neither handles it, FocusFinder searches from mRootViewOfFocusSearch for the next
 * FocusListener, which then gets focus and becomes the FocusDrawManager target painted in
 * dispatchDraw. mFocused is the shared current target, read by key handling, drawing and
 * mCheckFocusRunnable. Once the layout gains focus, that runnable re-runs every CHECK_GAP ms to
 * restore focus near mLastRect or pick a first focusable view, until a target that really holds
 * focus is settled. Adapter views are told about focus leaving and arriving around each move.
 */
package com.telvino.lib.uisdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.service.ServiceManager;

import app.control.PageManager;
import app.focus.FocusConfig;
import app.focus.FocusDrawManager;
import app.focus.FocusDrawable;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;
import ui.layout.util.FocusUtils;
import ui.layout.util.ShakeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FocusManagerLayout extends FrameLayout {
    public static final String TAG            = "FocusManagerLayout";
    public static final boolean DBG            = false;

    /**
     * Built in init with a fixed FocusConfig; it gets setFocusTarget every time mFocused changes,
     * and dispatchDraw asks it to paint each frame.
     */
    public FocusDrawManager mFocusDrawManager;
    public FocusDrawable    mFocusDrawable;

    /**
     * Set by dispatchKeyEventToChildren once the current event has reached the focused child and
     * reset at the start of every dispatchKeyEvent; while true, super.dispatchKeyEvent is skipped
     * so the child never sees the same event twice.
     */
    public boolean mKeyEventHasDispatched = false;
    /**
     * Result of offering the event to the focused child; when true, preHandleKeyEvent returns
     * false and the layout does no focus search of its own.
     */
    public boolean mKeyEventHandled       = false;
    /**
     * Defaults to true; setChildIsKeyEventHandled(false) sends arrow keys straight to focus search
     * without giving the focused child a chance first.
     */
    public boolean mKeyEventChildIsHandled = true;
    /**
     * Defaults to this layout. A non-ViewGroup root is returned as the search result itself, and a
     * FocusRecyclerView root makes the check runnable clamp mLastRect to it before resuming.
     */
    public View      mRootViewOfFocusSearch;
    /**
     * Lets the next few draws for one chosen view use the static frame instead of the animated
     * one; armed by the WithoutAnimation setters.
     */
    public FlashAnimationStage flashAnimationStage = new FlashAnimationStage();
    /**
     * Current focus target. Every non-null value stored by this class is also a View, which the
     * many (View) casts rely on; clearFocus and clearChildFocus reset it to null.
     */
    public FocusListener mFocused;
    public Context   mContext;




    /**
     * Held in this layout's coordinates and refreshed after every key event; correctRectToView may
     * clamp it in place.
     */
    public Rect mLastRect; //存放最后一次的焦点位置
    /**
     * Set each time the layout gains focus and consumed by the first following run of the check
     * runnable.
     */
    public boolean mNeedResumeFocus;//恢复最优焦点

    /**
     * Cleared when the layout loses focus, so mFirstFocusAnimationEnable only affects the very
     * first focus the check runnable assigns.
     */
    public boolean mFlagIsFirstFocusedView  = true;//焦点在当前布局是否是首次的标志
    public boolean mFirstFocusAnimationEnable = true;//第一次滑入动画是否有效，默认是第一次获取到焦点有一个滑入动画可以设置是否需要

    /**
     * Time of the last focus promise or focus gain, compared against FOCUS_ORDER_TIMEOUT.
     */
    public long     mMarkFocusOrder;
    /**
     * True while a caller has promised to set focus soon; the check runnable then does not choose
     * a first focus on its own.
     */
    public boolean  mFlagFocusOrdered = false;
    /**
     * Re-checks focus after the layout gains focus. With no target it picks one and reposts
     * itself; with a target that has lost focus it tries the last rect and reposts; it stops once
     * the target really is focused or a resume succeeds.
     */
    public Runnable mCheckFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a parent the layout has been removed, so the loop ends here instead of
            // reposting forever.
            if (getParent() == null) {
                //has destroyed
                return;
            }
            if (mNeedResumeFocus) {
                mNeedResumeFocus = false;

                // Resuming by rectangle is only tried when the search root is a FocusRecyclerView;
                // otherwise the normal no-target path below runs.
                if (mRootViewOfFocusSearch instanceof FocusRecyclerView) {
                    ServiceManager.getLogService().develop(TAG,"resume last rect in recyclerview");
                    correctRectToView((FocusRecyclerView) mRootViewOfFocusSearch);
                    boolean finded = resumeLastFocusRect();
                    if (finded) {
                        return;
                    }
                }
            }

            // Example: a promise marked at t=1000 and checked at t=6001 gives 5001 > 5000, so the
            // flag is dropped and a first focus is searched on this run.
            if (mFocused == null) {
                //not focused
                if (mFlagFocusOrdered) {
                    //超过5秒不设置焦点，将取消设置标志
                    boolean expiredFocusOrder = FOCUS_ORDER_TIMEOUT < System.currentTimeMillis() - mMarkFocusOrder;
                    if (expiredFocusOrder) {
                        mFlagFocusOrdered = false;
                    }
                }
                if (!mFlagFocusOrdered) {
                    // findFirstFocus has already requested focus on the view; setFocusedView then
                    // records it as mFocused and moves the frame.
                    FocusListener listener = findFirstFocus();
                    if (listener != null) {
                        if (mFlagIsFirstFocusedView) {
                            if (mFirstFocusAnimationEnable) {
                                setFocusedView((View)listener, View.FOCUS_DOWN);
                            } else {
                                // Only the first focus with animation disabled takes this path, so
                                // that frame is drawn static rather than sliding in.
                                setFocusedViewWithoutAnimation((View)listener, View.FOCUS_DOWN);
                            }
                        } else {
                            setFocusedView((View)listener, View.FOCUS_DOWN);
                        }
                    }
                }
                // Reposts even after finding a view, so the next run can confirm that the view
                // actually holds focus.
                removeCallbacks(mCheckFocusRunnable);
                postDelayed(mCheckFocusRunnable, CHECK_GAP);
            } else {
                if (mFocused instanceof View) {
                    // Once the target is really focused, any pending promise is dropped and the
                    // runnable stops rescheduling.
                    if (((View) mFocused).isFocused()) {
                        //focus now is ok
                        mFlagFocusOrdered = false;
                    } else {
                        //find new focus view
                        mFocused = null;
                        // The return value is ignored; if nothing is found, the next run sees
                        // mFocused as null and falls back to the first-focus search.
                        resumeLastFocusRect();
                        removeCallbacks(mCheckFocusRunnable);
                        postDelayed(mCheckFocusRunnable, CHECK_GAP);
                    }
                } else {
                    mFocused = null;
                    resumeLastFocusRect();
                    removeCallbacks(mCheckFocusRunnable);
                    postDelayed(mCheckFocusRunnable, CHECK_GAP);
                }
            }
        }
    };

    /**
     * Milliseconds a focus promise suppresses the automatic first-focus search.
     */
    public static final  long FOCUS_ORDER_TIMEOUT = 5000;
    /**
     * Delay in milliseconds between runs of the check runnable.
     */
    public static final long CHECK_GAP = 16;//ms


    /**
     * All constructors share init, so every instance starts focusable with a draw manager and this
     * layout as the search root.
     */
    public FocusManagerLayout(Context context) {
        super(context);
        init(context);
    }

    public FocusManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusManagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Forgetting the target here makes the check runnable, drawing and key handling all treat the
     * layout as having no focus.
     */
    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        mFocused = null;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        mFocused = null;
    }

    /**
     * The layout must stay focusable so that onLayout can give it focus, which in turn starts the
     * check runnable.
     */
    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        DimensionUtil.scalePadding(this);

        mContext = context;

        FocusConfig config = new FocusConfig(
                12, 200,
                1.1F, 1.1F,
                0.0F, 1.0F,
                new AccelerateDecelerateInterpolator(), new AccelerateDecelerateInterpolator()
        );
        mFocusDrawManager = new FocusDrawManager(this, config);
        mRootViewOfFocusSearch = this;
    }

    /**
     * Returns true when the layout consumed an arrow key-down, either by moving focus or by
     * blocking it; other keys and key-ups return false and go through normal dispatch.
     */
    private boolean preHandleKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                int direction = FocusUtils.keyCodeToDirection(keyCode);
                // A direction of -1 leaves the key to normal dispatch.
                if (direction == -1) {
                    return false;
                }
                // When the child handles the key, returning false lets dispatchKeyEvent see
                // mKeyEventHasDispatched and skip super, so nothing moves focus a second time.
                if (mKeyEventChildIsHandled) {
                    mKeyEventHandled = dispatchKeyEventToChildren(keyEvent);
                    if (mKeyEventHandled) {
                        return false;
                    }
                }
                View focused = focusSearchInner(direction);
                if (focused != null && focused instanceof FocusListener) {
                    // mSameFocus decides later whether the frame is retargeted and whether adapter
                    // views are notified.
                    if (focused == mFocused) {
                        mSameFocus = true;
                    } else {
                        mFocused = (FocusListener) focused;
                        mSameFocus = false;
                    }
                    // peekFocusedAdapterViewInLayout follows the current focus chain, so calling
                    // it before and after requestFocus reaches the old and then the new adapter
                    // view.
                    onAdapterViewChildFocused(false, keyCode);
                    focused.requestFocus(direction);
                    onAdapterViewChildFocused(true, keyCode);
                    return true;
                }
                // With no target found the key is still consumed, so the framework's own focus
                // search cannot move focus behind the layout's back.
                mSameFocus = true;//block key event
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While the layout itself holds focus and no child does yet, arrow keys (down and up) are
        // swallowed until the check runnable picks a child.
        if (isFocused()) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ServiceManager.getLogService().develop(TAG,"skip finding focus");
                    return true;
                default:
                    break;
            }
        }

        // Per-event flags must start clear, because the preHandleKeyEvent and super paths both
        // read them.
        mKeyEventHasDispatched = false;
        mKeyEventHandled = false;
        // Captured before any move so checkBorder can tell that focus stayed on the same view.
        View lastFocus = getFocusedView();
        if (preHandleKeyEvent(keyEvent)) {
            // The frame is only retargeted when focus actually changed.
            if (!mSameFocus) {
                if (mFocused != null) {
                    mFocusDrawManager.setFocusTarget(mFocused);
                    invalidate();
                }
            }
            storeLastFocusRect();
            checkBorder(lastFocus, keyEvent.getKeyCode(), keyEvent.getAction(), keyEvent.getRepeatCount());
            return true;
        }

        boolean b;
        // If the child already received this event, it counts as handled without a second
        // dispatch.
        if (!mKeyEventHasDispatched) {
            b = super.dispatchKeyEvent(keyEvent);
        } else {
            b = true;
        }
        storeLastFocusRect();
        checkBorder(lastFocus, keyEvent.getKeyCode(), keyEvent.getAction(), keyEvent.getRepeatCount());
        return b;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }


    /**
     * Lets the focused adapter view pre-handle the key; when it does, the view it now reports as
     * focused is returned, otherwise null.
     */
    private FocusListener focusSearchInAdapterView(KeyEvent keyEvent) {
        AdapterView recyclerView = peekFocusedAdapterViewInLayout();
        if (recyclerView == null) {
            mKeyEventHasDispatched = false;
            return null;
        }

        int action = keyEvent.getAction();
        boolean handled = false;
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                handled = recyclerView.preOnKeyDown(keyEvent.getKeyCode(), keyEvent);
                break;
            case KeyEvent.ACTION_UP:
                handled = recyclerView.preOnKeyUp(keyEvent.getKeyCode(), keyEvent);
                break;
        }
        if (handled) {
            return getFocusedViewFromAdapterView(recyclerView);
        }
        return null;
    }


    /**
     * focus search in the source view.this method will find from the focused view concrete.
     * <p/>
     * NOTE:if you want to change the searching rule, just notify by function:{@link #setFocusSearchMode(int)}
     *
     * @param direction the direction of search
     * @return the dest view or null.
     * @see #setFocusSearchMode(int)
     * @see FocusFinder
     */
    private View focusSearchInner(@FocusSourceMarker int direction) {
        ServiceManager.getLogService().publish(TAG,("focusSearchInner mRootViewOfFocusSearch = " + mRootViewOfFocusSearch));
        // A non-ViewGroup root cannot be searched, so it is returned as the target itself.
        if (!(mRootViewOfFocusSearch instanceof ViewGroup)) {
            return mRootViewOfFocusSearch;
        }
        // The search starts from mFocused, and its rule is whatever was last set on the
        // FocusFinder instance through setFocusSearchMode.
        return FocusFinder.getInstance().findNextFocus((ViewGroup) mRootViewOfFocusSearch, (View)mFocused, direction);
    }

    public boolean mSameFocus;

    /**
     * Walks down the focused-child chain and stops at the first AdapterView or a non-group view.
     * Example: this, then a LinearLayout, then an AdapterView returns that AdapterView, but only
     * if it also implements FocusListener.
     */
    private AdapterView peekFocusedAdapterViewInLayout() {
        View child = getFocusedChild();
        while (true) {
            if (child == null) {
                break;
            }
            if (!(child instanceof ViewGroup)) {
                break;
            }
            if (child instanceof AdapterView) {
                break;
            }
            child = ((ViewGroup) child).getFocusedChild();
        }
        if (child instanceof AdapterView && child instanceof FocusListener) {
            return (AdapterView) child;
        }
        return null;
    }

    /**
     * Same walk as above, without requiring the adapter view to implement FocusListener.
     */
    private AdapterView peekAdapterViewFromFocusedChild() {
        View child = getFocusedChild();
        while (true) {
            if (child == null) {
                break;
            }
            if (!(child instanceof ViewGroup)) {
                break;
            }
            if (child instanceof AdapterView) {
                break;
            }
            child = ((ViewGroup) child).getFocusedChild();
        }
        if (child instanceof AdapterView) {
            return (AdapterView) child;
        }
        return null;
    }

    /**
     * Skipped when the key press kept the same target, so adapter views are not told about a
     * change that did not happen.
     */
    private void onAdapterViewChildFocused(boolean gainFocus, int keyCode) {
        AdapterView adapterView = peekFocusedAdapterViewInLayout();
        if (adapterView != null) {
            if (!mSameFocus) {
                adapterView.onChildFocused(gainFocus, keyCode);
            }
        }
    }

    /**
     * Depth-first search for a focusable, visible FocusListener. A group that refuses entry
     * through canInside is returned whole; otherwise it is recorded in mReferenceFocusView as a
     * fallback and its children are searched. A visible empty group is returned even if it is not
     * a FocusListener, and callers filter that out.
     */
    private View getSelectedViewFocusChild(View p) {
        if (p == null) {
            return null;
        }
        boolean pg = (p instanceof ViewGroup);
        if (!pg && (p instanceof FocusListener) && p.isFocusable() && p.getVisibility() == VISIBLE) {
            return p;
        }
        if (pg) {
            if (p instanceof FocusListener && p.isFocusable() && p.getVisibility() == VISIBLE) {
                FocusListener intf = (FocusListener) p;
                if (!intf.canInside()) {
                    return p;
                }
                // Each group entered overwrites this, so it ends up holding the most recently
                // visited enterable FocusListener group.
                mReferenceFocusView = (FocusListener) p;
            }
            ViewGroup fg = (ViewGroup) p;
            int count = fg.getChildCount();
            if (count == 0 && p.getVisibility() == VISIBLE) {
                return p;
            }
            for (int j = 0; j < count; j++) {
                View v = getSelectedViewFocusChild(fg.getChildAt(j));
                if (v != null && v instanceof FocusListener && v.isFocusable() && p.getVisibility() == VISIBLE) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Fallback filled in by getSelectedViewFocusChild and cleared by getFocusedViewFromAdapterView
     * before each search.
     */
    public FocusListener mReferenceFocusView;


    /**
     * Keeps the focused view in sync with the adapter view while it is scrolling.
     */
    private void correctFocusViewWhenScrollingInAdapterView() {
        // Runs on every draw; only while the adapter view reports scrolling does mFocused follow
        // its focused item and take focus.
        AdapterView recyclerView = peekAdapterViewFromFocusedChild();
        if (recyclerView != null && recyclerView instanceof FocusListener) {
            FocusListener intf = (FocusListener) recyclerView;
            boolean scrolling = intf.isScrolling();
            if (scrolling) {
                //current scrolling
                FocusListener focused = getFocusedViewFromAdapterView(recyclerView);
                if (focused != mFocused && focused != null) {
                    mFocused = focused;
                    ((View)mFocused).requestFocus(View.FOCUS_DOWN);
                    mFocusDrawManager.setFocusTarget(mFocused);
                }
            }
        }
    }

    /**
     * The focus frame is painted before the children, so it sits beneath them, and the target's
     * FocusDrawListener hooks wrap the child drawing.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        correctFocusViewWhenScrollingInAdapterView();
        // Trace after setFocusedRef: the first draw sees stage 0, draws static, moves to stage 1
        // and invalidates; the second draws static and reaches stage 2; the third clears the ref
        // and returns to animated drawFrame.
        boolean shouldDrawFocus = flashAnimationStage.shouldDrawFocus(mFocused);
        if (shouldDrawFocus) {
            ServiceManager.getLogService().develop(TAG,"dispatchDraw-willDraw");
            mFocusDrawManager.drawStatic(canvas);
            flashAnimationStage.advanceStage();
            if (!flashAnimationStage.isDrawComplete()) {
                ServiceManager.getLogService().develop(TAG,"dispatchDraw-invalidate");
                invalidate();
            }
        } else {
            mFocusDrawManager.drawFrame(canvas);
        }

        drawBeforeFocus(canvas);
        super.dispatchDraw(canvas);
        drawAfterFocus(canvas);

    }

    /**
     * Only targets that implement FocusDrawListener get the hook.
     */
    private void drawBeforeFocus(Canvas canvas) {
        if (mFocused != null && mFocused instanceof FocusDrawListener) {
            ((FocusDrawListener) mFocused).drawBeforeFocus(canvas);
        }
    }

    private void drawAfterFocus(Canvas canvas) {
        if (mFocused != null && mFocused instanceof FocusDrawListener) {
            ((FocusDrawListener) mFocused).drawAfterFocus(canvas);
        }
    }

    /**
     * A non-group FocusListener item is returned directly. Otherwise its subtree is searched,
     * falling back to the last enterable FocusListener group met during that search.
     */
    private FocusListener getFocusedViewFromAdapterView(AdapterView adapterView) {
        if (adapterView == null) {
            return null;
        }
        View focused = adapterView.getFocusedView();
        if (focused == null) {
            return null;
        }
        if (!(focused instanceof ViewGroup)) {
            if (focused instanceof FocusListener) {
                return (FocusListener) focused;
            }
        }
        // Cleared first so a fallback left over from an earlier search is never returned.
        mReferenceFocusView = null;
        View tmp = getSelectedViewFocusChild(focused);
        if (tmp == null) {
            tmp = (View) mReferenceFocusView;
        }
        if (tmp == null) {
            return null;
        }
        if (tmp instanceof FocusListener) {
            return (FocusListener) tmp;
        }
        return null;
    }

    /**
     * Delivers the event to the focused child at most once per dispatch, calling the Activity's
     * onKeyDown beforehand; only key-downs reach here from preHandleKeyEvent.
     */
    private boolean dispatchKeyEventToChildren(KeyEvent keyEvent) {
        if (mKeyEventHasDispatched) {
            return true;
        }
        View focused = getFocusedChild();
        if (focused != null) {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                int keyCode = keyEvent.getKeyCode();
                Activity activity = (Activity) context;
                activity.onKeyDown(keyCode, keyEvent);
            }
            boolean handled = focused.dispatchKeyEvent(keyEvent);
            // The flag is set even when the child did not handle the event, so
            // super.dispatchKeyEvent is still skipped for it.
            mKeyEventHasDispatched = true;
            return handled;
        }
        return false;
    }

    /**
     * Shakes the target when a key-down left focus on the same view, if it is an IShakeView that
     * allows shaking for that key. Example: a shake at t=0 blocks another on the same view at
     * t=150, while one at t=250 runs.
     */
    public void checkBorder(View lastView, int keyCode, int action, int repeatcount) {
        if (mIgnoreCheckBorder) {
            return;
        }

        boolean checkBorderAble = false;
        if (action == KeyEvent.ACTION_DOWN) {
            if (lastView == getFocusedView()) {
                if (lastView instanceof IShakeView) {
                    if (lastShakeView == lastView && System.currentTimeMillis() - lastShakeTime <= 200) {
                    } else {
                        IShakeView shakeableView = ((IShakeView) lastView);
                        if (shakeableView.isShakeAble(keyCode)) {
                            checkBorderAble = true;
                        }
                    }
                }
            }
        }

        if (checkBorderAble) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ShakeUtil.shake((IShakeView) lastView, keyCode);
                    lastShakeView = lastView;
                    // The time is only updated when a shake actually runs, so the 200 ms window
                    // counts from the last real shake.
                    lastShakeTime = System.currentTimeMillis();
            }
        }
    }


    public View lastShakeView;
    public long lastShakeTime;


    /**
     * True when there is no target or no focused child, or when the target's rect mapped into the
     * focused child's coordinates has zero width or height. For a non-group child, false only if
     * that child is the target; any exception leaves the result true.
     */
    public boolean isLostFocused() {
        View focusView = getFocusedView();
        View focusChild = getFocusedChild();
        boolean lostFocus = true;
        if (focusView == null || focusChild == null) {
        } else {
            try {
                if (focusChild instanceof ViewGroup) {
                    Rect rect = new Rect();
                    focusView.getDrawingRect(rect);
                    ((ViewGroup) focusChild).offsetDescendantRectToMyCoords(focusView, rect);
                    if (rect.width() == 0 || rect.height() == 0) {
                        lostFocus = true;
                    } else {
                        lostFocus = false;
                    }
                } else {
                    if (focusChild == focusView) {
                        lostFocus = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return lostFocus;
    }


    /**
     * Set the focused view without the filter of focus animation.
     *
     * @param view          the black view of the focused view.
     * @param directionHint hint of the origin finder direction
     */
    public void setFocusedViewWithoutAnimation(View view, int directionHint) {
        ServiceManager.getLogService().develop(TAG,"setFocusedViewWithoutAnimation");
        // Arming the stage before setFocusedView makes the next draws for this view static, even
        // when the view is already the target.
        flashAnimationStage.setFocusedRef(view);
        setFocusedView(view, directionHint);
    }

    /**
     * Set the focused view with a pass rule.
     *
     * @param view          the black view of the focused view.
     * @param directionHint hint of the origin finder direction
     * @see View#requestFocus(int)
     */
    public void setFocusedView(View view, int directionHint) {
        // A null view is only logged: it returns early if there is no target, otherwise it fails
        // the FocusListener check below.
        if (view == null) {
            ServiceManager.getLogService().develop(TAG,"setFocusedView, view can not be null!");
        }
        // Re-selecting the current target only requests focus again; the frame and adapter views
        // are left as they are.
        if (view == mFocused) {
            if (view instanceof FocusListener) {
                // A hint of 0 or below becomes FOCUS_DOWN, so requestFocus always gets a real
                // direction.
                if (directionHint <= 0) {
                    directionHint = View.FOCUS_DOWN;
                }
                view.requestFocus(directionHint);
            }
            return;
        }

        if (view instanceof FocusListener) {
            mFocused = (FocusListener) view;
            // The old adapter view is told it lost focus before requestFocus, and the new one that
            // it gained it afterwards.
            AdapterView adapterView = peekFocusedAdapterViewInLayout();
            if (adapterView != null) {
                adapterView.onChildFocused(false, FocusUtils.directionToKeyCode(directionHint));
            }
            if (directionHint <= 0) {
                directionHint = View.FOCUS_DOWN;
            }
            view.requestFocus(directionHint);
            adapterView = peekFocusedAdapterViewInLayout();
            if (adapterView != null) {
                adapterView.onChildFocused(true, FocusUtils.directionToKeyCode(directionHint));
            }

            mFocusDrawManager.setFocusTarget(mFocused);
            invalidate();
        } else {
            ServiceManager.getLogService().develop(TAG,"setFocusedView, the focused view must be implements FocusListener!");

        }
    }

    public void setFocusedViewInAdapterViewWithoutAnimation(FocusListener child, int directionHint) {
        ServiceManager.getLogService().develop(TAG,"setFocusedViewInAdapterViewWithoutAnimation");
        flashAnimationStage.setFocusedRef(child);
        setFocusedViewInAdapterView(child, directionHint);
    }

    /**
     * Unlike setFocusedView, no adapter view is notified, and re-selecting the current target does
     * nothing at all.
     */
    public void setFocusedViewInAdapterView(FocusListener view, int directionHint) {
        if (view == null) {
            ServiceManager.getLogService().develop(TAG,"setFocusedView, view can not be null!");
        }
        if (view == mFocused) {
            return;
        }
        if (view instanceof View) {
            mFocused = view;
            if (directionHint <= 0) {
                directionHint = View.FOCUS_DOWN;
            }
            ((View) view).requestFocus(directionHint);
            mFocusDrawManager.setFocusTarget(mFocused);
            invalidate();
        } else {
            ServiceManager.getLogService().develop(TAG,"setFocusedView, the focused view must be implements FocusListener!");
        }
    }

    /**
     * Change default focus search root.
     *
     * @param rootViewId default root view used for focus finding.
     */
    public void setRootViewOfFocusSearch(View rootViewId) {
        // A null root is ignored and the previous root stays in place.
        if (rootViewId == null) {
            ServiceManager.getLogService().develop(TAG,"setRootViewOfFocusSearch, view can not be null!");
            return;
        }
        mRootViewOfFocusSearch = rootViewId;
    }

    public View getFocusedView() {
        return mFocused != null ? (View) mFocused : null;
    }

    /**
     * Puts the focus frame on the view that holds focus now, after a layout replaced the views
     * under the old one.
     */
    public void resetFocus() {
        // Takes whatever the framework reports as focused and retargets the frame only if it is a
        // FocusListener different from mFocused.
        View focused = findFocus();
        if (focused instanceof FocusListener && focused != mFocused) {
            mFocused = (FocusListener) focused;
            mFocusDrawManager.setFocusTarget(mFocused);
        }
        invalidate();
    }

    public void setChildIsKeyEventHandled(boolean value) {
        mKeyEventChildIsHandled = value;
    }

    public View getRootSearchView() {
        return mRootViewOfFocusSearch;
    }

    /**
     * Puts the background on the content view when there is one, otherwise on this layout.
     *
     * @param background the background to use, or null for the default one.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // When getContentView finds another view, this layout gets the default drawable and the
        // requested background goes to that view; null always becomes the default drawable.
        View contentView = getContentView();
        if (contentView == this) {
            super.setBackgroundDrawable(background == null ? DrawableDefaults.getDefaultDrawable() : background);
        } else {
            super.setBackgroundDrawable(DrawableDefaults.getDefaultDrawable());
            contentView.setBackgroundDrawable(background == null ? DrawableDefaults.getDefaultDrawable() : background);
        }
    }

    /**
     * Tries, in order, the parent if it is a ViewGroup, the Activity's content view, then the top
     * activity's content view; it falls back to this layout, including when anything throws.
     */
    public View getContentView() {
        try {
            ViewParent p = getParent();
            if (p instanceof ViewGroup) {
                return (View) p;
            }
            Context context = getContext();
            if (context instanceof Activity) {
                View view = ((Activity) context).findViewById(android.R.id.content);
                if (view != null) {
                    return view;
                }
            }
            Activity topActivity = PageManager.getInstance().getTopActivity();
            if (topActivity != null) {
                View view = topActivity.findViewById(android.R.id.content);
                if (view != null) {
                    return view;
                }
            }
        } catch (Throwable e) {

        }
        return this;
    }


    @Override
    public void setBackground(Drawable background) {
        // Null is replaced by the default drawable, so the layout never ends up without a
        // background drawable.
        super.setBackground(background == null ? DrawableDefaults.getDefaultDrawable() : background);
    }

    /**
     * The layout always stays focusable in touch mode.
     */
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        // The argument is ignored except for logging; the layout is always kept focusable in touch
        // mode.
        if (!focusableInTouchMode) {
            ServiceManager.getLogService().develop(TAG,"you should not call setFocusableInTouchMode");
        }
        super.setFocusableInTouchMode(true);
    }

    /**
     * The layout always stays focusable.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // The argument is ignored except for logging, because focus handling depends on the layout
        // itself being able to take focus.
        if (!focusable) {
            ServiceManager.getLogService().develop(TAG,"you should not call setFocusable");
        }
        super.setFocusable(true);
    }

    /**
     * Set animation modes!
     *
     * @see FocusDrawManager#setMode(int)
     */
    public void setFlags(int mode) {
        mFocusDrawManager.setMode(mode);
    }

    /**
     * Set animation modes!
     *
     * @see FocusDrawManager#addMode(int)
     */
    public void setDrawMode(int mode) {
        mFocusDrawManager.addMode(mode);
    }

    /**
     * Set animation modes!
     *
     * @see FocusDrawManager#addModeQuiet(int)
     */
    public void setAnimationMode(int mode) {
        mFocusDrawManager.addModeQuiet(mode);
    }

    /**
     * Sets the drawable used to draw the focus.
     */
    public void setFocusDrawable(FocusDrawable drawableAnimatorHandler) {
        mFocusDrawManager.setDrawable(drawableAnimatorHandler);
    }

    /**
     * Must set with this when do you want do any change for anim! shadow padding, duration...
     *
     * @param setter the animation config
     */
    public void setAnimationSetter(FocusConfig setter) {
        mFocusDrawManager.setConfig(setter);
    }


    /**
     * This here, is used to change the focus searching rule.<br/>
     * <ul>
     * <li><b>FocusManagerLayout.FOCUS_SEARCH_MODE_DISTANCE </b>Search by distance.</li>
     * <li><b>FocusManagerLayout.FOCUS_SEARCH_MODE_VIEW_TREE </b>Search on view tree.</li>
     * </ul>
     *
     * @param mode one rule of these in top.
     * @see FocusManagerLayout#FOCUS_SEARCH_MODE_DISTANCE
     * @see FocusManagerLayout#FOCUS_SEARCH_MODE_VIEW_TREE
     */
    public void setFocusSearchMode(int mode) {
        // The rule is set on the instance returned by FocusFinder.getInstance() rather than on
        // this layout; any other mode value changes nothing.
        if (mode == FOCUS_SEARCH_MODE_DISTANCE) {
            FocusFinder.getInstance().setFocusRule(FocusFinder.FocusRule.DISTANCE);
        } else if (mode == FOCUS_SEARCH_MODE_VIEW_TREE) {
            FocusFinder.getInstance().setFocusRule(FocusFinder.FocusRule.VIEWTREE);
        }
    }

    public void setFocusSearchPreFocusFirst(boolean enable) {
        FocusFinder.getInstance().setPreFocusFirst(enable);
    }

    @Deprecated
    public void setFindFirstFocusEnable(boolean enable) {
        // Disabling sets the promise flag without refreshing mMarkFocusOrder, so the flag expires
        // once more than 5000 ms have passed since the last mark.
        mFlagFocusOrdered = !enable;
    }


    @Deprecated
    public void setDrawFocusDelayedFrame(int frame) {
        mFocusDrawManager.setItemFrames(frame);
    }

    /**
     * When focus shift with animation, this should some frame draw first.
     */
    @Deprecated
    public void setDrawUnFocusDelayedFrame(int frame) {
        mFocusDrawManager.setParentFrames(frame);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the check loop and resets the FocusFinder state when the layout leaves the window.
        removeCallbacks(mCheckFocusRunnable);
        FocusFinder.getInstance().reset();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Requesting focus when nothing inside has it leads to onFocusChanged, which starts the
        // check runnable.
        if (!hasFocus()) {
            requestFocus();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            ServiceManager.getLogService().develop(TAG,"gain focus");
            // Arms the one-time rectangle resume and refreshes the promise timestamp, which gives
            // any pending promise a fresh 5000 ms.
            mNeedResumeFocus = true;
            mMarkFocusOrder = System.currentTimeMillis();
            removeCallbacks(mCheckFocusRunnable);
            postDelayed(mCheckFocusRunnable, CHECK_GAP);
        } else {
            ServiceManager.getLogService().develop(TAG,"lose focus");
            // After the first loss of focus, later first-focus picks always animate.
            mFlagIsFirstFocusedView = false;
        }
    }

    public static final int FOCUS_SEARCH_MODE_DISTANCE        = 1;    //distance search mode
    public static final int FOCUS_SEARCH_MODE_VIEW_TREE = 2;    //viewtree search mode


    public int mFPSCount = 0;
    public long startTime = 0;

    /**
     * Requests focus on the first matching view, or else on the first fallback group; mFocused is
     * left for the caller to set.
     */
    private FocusListener findFirstFocus() {
        List<View> alterFocusviews = new ArrayList<View>();
        View focusView = findFocusView(FocusManagerLayout.this, alterFocusviews);
        FocusListener listener = (FocusListener) focusView;
        if (listener != null) {
            ((View) listener).requestFocus(View.FOCUS_DOWN);
        } else {
            if (alterFocusviews.size() > 0) {
                listener = (FocusListener) alterFocusviews.get(0);
                ((View) listener).requestFocus((View.FOCUS_DOWN));
            }
        }
        if (null != listener) {
            ServiceManager.getLogService().develop(TAG,"found focus");
        }
        return listener;
    }

    /**
     * Depth-first search. An adapter view's focused item wins first, and a focusable FocusListener
     * group that refuses entry is returned whole. Focusable FocusListener groups are added as
     * fallbacks once when empty, and once for each child that yields nothing, so duplicates occur
     * and nested groups are added before their enclosing group.
     */
    private View findFocusView(View view, List<View> alterFocusviews) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                if (view instanceof AdapterView) {
                    FocusListener listener = getFocusedViewFromAdapterView((AdapterView) view);
                    if (null != listener) {
                        return (View) listener;
                    }
                }
                boolean us = view.isFocusable() && view instanceof FocusListener;
                if (us && !((FocusListener) view).canInside()) {
                    return view;
                }
                ViewGroup g = (ViewGroup) view;
                int count = g.getChildCount();
                if (count == 0 && us) {
                    alterFocusviews.add(view);
                }
                for (int i = 0; i < count; i++) {
                    View childView = findFocusView(g.getChildAt(i), alterFocusviews);
                    if (null != childView) {
                        return childView;
                    } else {
                        if (us) {
                            alterFocusviews.add(view);
                        }
                    }
                }
            } else {
                if (view.isFocusable() && view instanceof FocusListener) {
                    return view;
                }
            }
        }
        return null;
    }
    /**
     * Records the target's drawing rect in this layout's coordinates; if mapping throws, the
     * previous rect is kept.
     */
    public void storeLastFocusRect() {
        View currFocusedView = getFocusedView();
        if (currFocusedView != null) {
            try {
                Rect rect = new Rect();
                currFocusedView.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(currFocusedView, rect);
                mLastRect = rect;
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * A timer or task is on it's dynamic update, if focus need change while updating then should use this:
     *
     * @see FocusManagerLayout#FOCUS_ORDER_TIMEOUT
     */
    public void willSetFocusedViewInFuture() {
        // Suppresses the check runnable's own first-focus pick for up to FOCUS_ORDER_TIMEOUT ms.
        mFlagFocusOrdered = true;
        mMarkFocusOrder = System.currentTimeMillis();
    }

    /**
     * If you recv the ignore message, will be notify to ignore the future setting focus message.
     */
    public void ignoreRequestFocus(boolean enable) {
        // Passing false does not clear an existing promise.
        if (enable) {
            willSetFocusedViewInFuture();
        }
    }

    /**
     * Calculate the last focused view
     */
    public boolean resumeLastFocusRect() {
        // Works only when mLastRect lies fully inside this layout. It scans the focusable
        // FocusListeners that also lie fully inside and takes the first whose center is within
        // designToScreen(30) of the last center, or otherwise the nearest one. Example: last
        // center (100,100) and candidate center (103,104) give a distance of 5.
        Rect rect = new Rect();
        getDrawingRect(rect);
        if (mLastRect != null && mLastRect.top >= rect.top && mLastRect.bottom <= rect.bottom
                && mLastRect.left >= rect.left && mLastRect.right <= rect.right) {
            // Starting at the int maximum lets any measured distance replace it.
            double distance = Integer.MAX_VALUE;
            View view = null;
            ArrayList<View> array = new ArrayList<>();
            addFocusables(array, View.FOCUS_DOWN);
            for (View v : array) {
                if (!((v instanceof FocusListener) && v.isFocusable())) {
                    continue;
                }
                try {
                    Rect vr = new Rect();
                    v.getDrawingRect(vr);
                    offsetDescendantRectToMyCoords(v, vr);

                    if (!(vr.top >= rect.top && vr.bottom <= rect.bottom && vr.left >= rect.left && vr.right <= rect.right)) {
                        continue;
                    }
                    double vdis = Math.sqrt((vr.centerX() - mLastRect.centerX()) * (vr.centerX() - mLastRect.centerX())
                            + (vr.centerY() - mLastRect.centerY()) * (vr.centerY() - mLastRect.centerY()));
                    if (vdis < DimensionUtil.designToScreen(30)) {//offset
                        view = v;
                        break;
                    } else {
                        if (vdis < distance) {
                            distance = vdis;
                            view = v;
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            if (view != null) {
                // The frame jumps straight to the resumed view instead of sliding there.
                setFocusedViewWithoutAnimation(view, View.FOCUS_DOWN);
                ServiceManager.getLogService().develop(TAG,"resumeLastFocusRect,find last focus rect is "+ mLastRect);
                ServiceManager.getLogService().develop(TAG,"resumeLastFocusRect,find next focus view is "+ view);
                return true;
            }
        }
        return false;
    }


    public boolean mIgnoreCheckBorder;

    public void ignoreCheckBorder(boolean ease) {
        mIgnoreCheckBorder = ease;
    }


    /**
     * Clamps mLastRect in place to this layout's rect shrunk by the recycler view's preview
     * lengths. Example: mine.left 0, preview left 50 and last left 20 give a new left of 50.
     */
    public void correctRectToView(FocusRecyclerView view) {
        if (mLastRect == null) {
            return;
        }
        Rect mine = new Rect();
        getDrawingRect(mine);
        if (mLastRect.left < mine.left + view.getPreviewLeftLength()) {
            mLastRect.left = mine.left + view.getPreviewLeftLength();
        }
        if (mLastRect.top < mine.top + view.getPreviewTopLength()) {
            mLastRect.top = mine.top + view.getPreviewTopLength();
        }
        if (mLastRect.right > mine.right - view.getPreviewRightLength()) {
            mLastRect.right = mine.right - view.getPreviewRightLength();
        }
        if (mLastRect.bottom > mine.bottom - view.getPreviewBottomLength()) {
            mLastRect.bottom = mine.bottom - view.getPreviewBottomLength();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp;
        lp = super.generateLayoutParams(attrs);
        lp = (LayoutParams) DimensionUtil.toScreenLayoutParams(lp);
        return lp;
    }

    /**
     * Source-only marker on direction parameters; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusSourceMarker {
    }

    public static class FlashAnimationStage {
        /**
         * A weak reference, so the stage does not keep a detached view alive.
         */
        public WeakReference<Object> focusedRef;
        public int stageCount;


        /**
         * Returns true while the current target equals the armed object and fewer than two stages
         * have passed. A different target clears the stage, while a null target or no armed object
         * returns false and leaves it untouched.
         */
        public boolean shouldDrawFocus(Object focused) {

            if (focused != null && focusedRef != null) {
                if (focused.equals(focusedRef.get())) {
                    if (stageCount > 1) {
                        focusedRef = null;
                        stageCount = 0;
                        return false;
                    }
                    return true;
                }
                focusedRef = null;
                stageCount = 0;
            }
            return false;
        }


        public void advanceStage() {
            stageCount++;
        }

        public boolean isDrawComplete() {
            return stageCount > 1;
        }


        public void setFocusedRef(Object focusedRef) {
            this.focusedRef = new WeakReference<Object>(focusedRef);
            this.stageCount = 0;
        }
    }
}
