/*
 * Inflates the kids_collect_left_view layout into this focus-aware layout with child clipping
 * turned off. It also lets callers find the nearest ancestor FocusManagerLayout.
 */
package com.app.kids.collect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class KidsCollectLeftView extends FocusRelativeLayout {

    public KidsCollectLeftView(Context context) {
        super(context);
        initView(context);
    }

    public KidsCollectLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KidsCollectLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.kids_collect_left_view, this, true);
    }

    /**
     * Walks up the parent chain one level at a time and returns the first ancestor that is a
     * FocusManagerLayout. It returns null when the chain ends without one, which includes the case
     * where this view has no parent.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout mMgLayout = null;
        ViewParent viewParent = getParent();
        while (true) {
            boolean isMgl = viewParent instanceof FocusManagerLayout;
            if (isMgl) {
                mMgLayout = (FocusManagerLayout) viewParent;
                break;
            }
            if (viewParent != null) {
                viewParent = viewParent.getParent();
            } else {
                break;
            }
        }
        return mMgLayout;
    }
}
