/*
 * Detail-info module that stacks child views vertically inside one focus container, which
 * addChildView fills. At the left and right edges it decides whether focus search should pass to
 * the parent, using the focused view from the nearest FocusManagerLayout. Exposure changes are
 * passed on to the container's children that implement IExposure. Focus memory is not used: the
 * tag is empty and store and restore do nothing.
 */
package com.app.basic.detail.module.detailInfo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.utils.IExposure;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

public class DetailInfoView extends BaseDetailModuleView implements IExposure {
    public FocusLinearLayout detailInfoContaner;
    /**
     * Distance in screen pixels, scaled from 20 design units, within which an edge counts as
     * reached for parent focus search.
     */
    public float mEdgeGap = DimensionUtil.designToScreen(20);

    public DetailInfoView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        Context mContext = getContext();
        detailInfoContaner = new FocusLinearLayout(mContext);
        detailInfoContaner.setClipChildren(false);
        detailInfoContaner.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams diLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addChildView adds into the container created here, so it relies on init having run.
        addView(detailInfoContaner, diLp);
    }

    public void addChildView(View child, RelativeLayout.LayoutParams lp) {
        if (lp == null) {
            // Null layout params fall back to full width and wrap-content height.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        detailInfoContaner.addView(child, lp);
    }

    @Override
    public boolean disParentSearch(Rect focusPort, int direct) {
        boolean rsl = false;
        FocusManagerLayout parent = FocusUtils.findFocusManagerLayout(this);
        if (parent == null) {
            return rsl;
        }
        View focusedChild = parent.getFocusedView();
        if (focusedChild == null) {
            return rsl;
        }
        if (direct == KeyEvent.KEYCODE_DPAD_RIGHT) {
            float focusViewRight = focusedChild.getRight();
            if ((getWidth() - focusViewRight) < mEdgeGap) {
                rsl = true;
            }
        } else if (direct == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (focusPort != null && focusPort.left < mEdgeGap) {
                rsl = true;
            }
        }
        return rsl;
    }

    @Override
    public String getFocusMemoryTag() {
        return "";
    }

    @Override
    public void onFocusStore(Bundle args) {

    }

    @Override
    public void onFocusRestore(Bundle args) {

    }

    @Override
    public void onExposed(boolean isExposed) {
        if (detailInfoContaner != null) {
            int size = detailInfoContaner.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = detailInfoContaner.getChildAt(i);
                // Only direct children of the container are told; nested views depend on their own
                // forwarding.
                if (child instanceof IExposure) {
                    ((IExposure) child).onExposed(isExposed);
                }
            }
        }
    }
}
