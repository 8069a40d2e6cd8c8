/*
 * A FrameLayout that hosts expander content and keeps per-container state: a title, an int status
 * and the last focused view, which it marks as selected. It can clip child drawing to insets from
 * its own bounds. It can also pick an initial focus, either through FocusFinder when the focus
 * manager has none, or by searching its tree for a tagged default-focus view.
 */
package com.lib.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import ui.layout.util.FocusUtils;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.common.R;

public class ExpandContentView extends FrameLayout {
    private String mTitle;
    private int mStatus;
    private View mLastFocusView;

    public ExpandContentView(@NonNull Context context) {
        super(context);
        init();
    }

    public ExpandContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor stores the value 5 under the find_focus_view tag.
        setTag(R.id.find_focus_view, 5);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public View getLastFocusView() {
        return mLastFocusView;
    }

    /**
     * Moves the selected state from the previous view to the new one; passing null only clears the
     * previous one. Passing the same view again leaves it selected.
     */
    public void setLastFocusView(View view) {
        if (mLastFocusView != null) {
            mLastFocusView.setSelected(false);
        }
        mLastFocusView = view;
        if (mLastFocusView != null) {
            mLastFocusView.setSelected(true);
        }
    }

    public View getRootLayout() {
        return this;
    }

    /**
     * Assigns focus only when the enclosing focus manager has no focused view.
     */
    public void checkFocus() {
        FocusManagerLayout m = FocusUtils.findFocusManagerLayout(this);
        if (m != null && m.getFocusedView() == null) {
            focusFirstVisableView(m);
        }
    }


    private void focusFirstVisableView(FocusManagerLayout f) {
        // Searches downward from a 1x1 rectangle at the container's top-left corner and gives
        // whatever FocusFinder returns to the focus manager.
        f.setFocusedView(FocusFinder.getInstance().findNextFocusFromRect(this, new Rect(0, 0, 1, 1), View.FOCUS_DOWN), View.FOCUS_DOWN);
    }

    /**
     * Holds insets from each edge, not coordinates; null turns clipping off.
     */
    private Rect mClipPaddingRect;

    public void setClipPaddingRect(Rect clipPaddingRect) {
        mClipPaddingRect = clipPaddingRect;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int savedCount = 0;
        if (mClipPaddingRect != null) {
            savedCount = canvas.save();
            // Scroll offsets are added because the canvas is in scrolled content coordinates.
            // Example: width 1000, left inset 20, right inset 30 and scrollX 0 clip x to 20..970.
            int sx = getScrollX();
            int sy = getScrollY();
            try {
                canvas.clipRect(sx + mClipPaddingRect.left, sy + mClipPaddingRect.top,
                        sx + getRight() - getLeft() - mClipPaddingRect.right,
                        sy + getBottom() - getTop() - mClipPaddingRect.bottom);
            } catch (Exception ignore) {
            }
        }
        super.dispatchDraw(canvas);
        if (mClipPaddingRect != null) {
            // Restores to the count returned by save, undoing the clip even if children left extra
            // saves.
            canvas.restoreToCount(savedCount);
        }
    }

    public View findDefaultFocus() {
        return findFocusTagView(this);
    }

    /**
     * Depth-first search in child order. A view is returned only if its default-focus tag is
     * Boolean.TRUE, it implements FocusListener and it is focusable. A matching group is returned
     * without searching inside it, other groups are searched recursively, and null means nothing
     * matched.
     */
    private View findFocusTagView(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (Boolean.TRUE.equals(child.getTag(R.id.detail_expand_default_focus)) && (child instanceof FocusListener) && child.isFocusable()) {
                return child;
            } else if (child instanceof ViewGroup) {
                View defaultFocus = findFocusTagView((ViewGroup) child);
                if (defaultFocus != null) {
                    return defaultFocus;
                }
            }
        }
        return null;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
