package com.telvino.lib.uisdk.focus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Finds the next view to focus for a D-pad move inside a root view. The search itself is the
 * framework's (nearest focusable in the direction); a page may hand in its own finder per thread
 * through setFocusFinderHolder and override findNextFocus to adjust the result.
 */
public class FocusFinder {

    /**
     * DISTANCE picks the nearest candidate in the direction; VIEWTREE keeps the order of the
     * view tree among candidates on the same line.
     */
    public enum FocusRule {
        DISTANCE, VIEWTREE
    }

    public static FocusFinder sDefault;
    public static ThreadLocal<? extends FocusFinder> sHolder;

    public FocusRule mFocusRule = FocusRule.DISTANCE;
    public boolean mPreFocusFirst = false;
    public WeakReference<View> mFocusedView;

    public static FocusFinder getInstance() {
        if (sHolder != null && sHolder.get() != null) {
            return sHolder.get();
        }
        if (sDefault == null) {
            sDefault = new FocusFinder();
        }
        return sDefault;
    }

    public static void setFocusFinderHolder(ThreadLocal<? extends FocusFinder> holder) {
        sHolder = holder;
    }

    /**
     * Drops the page's own finder; later searches use the default one again.
     */
    public static void release() {
        sHolder = null;
    }

    public void setFocusRule(FocusRule rule) {
        mFocusRule = rule;
    }

    public void setPreFocusFirst(boolean enable) {
        mPreFocusFirst = enable;
    }

    public void setFocusedView(View view) {
        mFocusedView = view == null ? null : new WeakReference<>(view);
    }

    public View getFocusedView() {
        return mFocusedView == null ? null : mFocusedView.get();
    }

    public void onFocusChanged(View focused) {
        setFocusedView(focused);
    }

    public void onFocusViewChanged(View focused) {
        setFocusedView(focused);
    }

    public void reset() {
        mFocusedView = null;
        mFocusRule = FocusRule.DISTANCE;
        mPreFocusFirst = false;
    }

    public View findNextFocus(ViewGroup root, View focused, int direction) {
        return findNextFocus(root, focused, null, direction, false);
    }

    public View findNextFocusFromRect(ViewGroup root, Rect focusedRect, int direction) {
        return findNextFocus(root, null, focusedRect, direction, false);
    }

    public View focusSearch(ViewGroup root, View focused, int direction) {
        return findNextFocus(root, focused, null, direction, false);
    }

    public View findFocusableView(ViewGroup root, Rect focusedRect, int direction) {
        return findNextFocus(root, null, focusedRect, direction, false);
    }

    /**
     * With a focused view the search starts from it, else from focusedRect (in root's
     * coordinates). With mPreFocusFirst, a move that enters root gives focus back to the view that
     * last held it there. requestFocus asks the result to take focus.
     */
    public View findNextFocus(ViewGroup root, View focused, Rect focusedRect, int direction, boolean requestFocus) {
        if (root == null) {
            return null;
        }
        View result = null;
        View last = getFocusedView();
        if (mPreFocusFirst && last != null && last != focused && isInside(root, last)
                && (focused == null || !isInside(root, focused)) && last.isFocusable() && last.isShown()) {
            result = last;
        }
        if (result == null) {
            android.view.FocusFinder finder = android.view.FocusFinder.getInstance();
            if (focused != null && isInside(root, focused)) {
                result = finder.findNextFocus(root, focused, direction);
            } else {
                Rect rect = focusedRect;
                if (rect == null && focused != null) {
                    rect = new Rect();
                    focused.getFocusedRect(rect);
                    if (focused.getParent() != null && isInside(root, focused)) {
                        root.offsetDescendantRectToMyCoords(focused, rect);
                    } else {
                        int[] from = new int[2];
                        int[] to = new int[2];
                        focused.getLocationInWindow(from);
                        root.getLocationInWindow(to);
                        rect.offset(from[0] - to[0], from[1] - to[1]);
                    }
                }
                result = rect == null ? finder.findNextFocus(root, null, direction)
                        : finder.findNextFocusFromRect(root, rect, direction);
            }
        }
        if (requestFocus && result != null) {
            result.requestFocus(direction);
        }
        return result;
    }

    public static boolean isInside(ViewGroup root, View view) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == root) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }
}
