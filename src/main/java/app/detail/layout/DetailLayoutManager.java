/*
 * A linear layout manager that answers the base class's preview top and bottom length queries
 * through the focused view's detail module. It starts at the focused view and walks up the parents
 * to the nearest BaseDetailModuleItemView or AdModuleView, then asks that view. When no such view
 * is found, it uses the base class's values. mOptionEnabled is only stored here.
 */
package app.detail.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.ad.AdModuleView;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;

/**
 *  用于支持预览遮罩 给出的 距离顶部和底部的相应位置
 */
public class DetailLayoutManager extends LinearLayoutManager {

    public DetailLayoutManager(Context context) {
        super(context);
    }

    public DetailLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Recursion stops at a null view, at the first matching view, or at a parent that is not a
     * View, such as the root's parent. A focused view outside any module therefore returns null.
     * The cast assumes both matched classes implement IItemFocusPositionListener.
     */
    private IItemFocusPositionListener findFocusListener(View view) {
        if (view == null) {
            return null;
        }
        if(view instanceof BaseDetailModuleItemView || view instanceof AdModuleView) {
            return (IItemFocusPositionListener) view;
        } else {
            ViewParent parentView = view.getParent();
            if (parentView instanceof View) {
                return findFocusListener((View) parentView);
            } else {
                return null;
            }
        }
    }

    @Override
    public int getPreviewBottomLength(View focused) {
        IItemFocusPositionListener listener = findFocusListener(focused);
        if (listener != null) {
            return listener.getPreviewBottomLength();
        }
        // Used when the focused view has no module ancestor.
        return super.getPreviewBottomLength(focused);
    }

    @Override
    public int getPreviewTopLength(View focused) {
        IItemFocusPositionListener listener = findFocusListener(focused);
        if (listener != null) {
            return listener.getPreviewTopLength();
        }
        return super.getPreviewTopLength(focused);
    }

    /**
     * Written by setOptionEnabled; nothing in this class reads it.
     */
    public boolean mOptionEnabled;

    public void setOptionEnabled(boolean enabled) {
        mOptionEnabled = enabled;
    }
}
