/*
 * Serves as the base row container for detail modules. It turns off parent focus search to the
 * left and right, but lets the parent search again for key-release events by recording each
 * event's action before dispatching it. It also reports its row position with a title row
 * discounted.
 */
package com.app.basic.detail.module;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.basic.detail.DetailDefine;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;

/**
 * 屏蔽左右方向的父容器焦点查找，按键抬起时不进行父容器查找
 */
public abstract class BaseDetailModuleView<T extends IRowData, E extends IRowItemData> extends RowView<T, E>
        implements  DetailDefine.IFocusMemory{
    public boolean mIsActionUp = false;

    public BaseDetailModuleView(Context context) {
        super(context);
        setDisableLeftParentFocusSearch(true);
        setDisableRightParentFocusSearch(true);
    }

    @Override
    public boolean disParentSearch(Rect realFocusRect, int direction) {
        // On a key release the parent search is never disabled; otherwise the inherited rule
        // decides.
        if (mIsActionUp)
            return false;
        else
            return super.disParentSearch(realFocusRect, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Set before super.dispatchKeyEvent, so disParentSearch sees the action of the most recent
        // event.
        mIsActionUp = KeyEvent.ACTION_UP == event.getAction();
        return super.dispatchKeyEvent(event);
    }

    public int getPosition() {
        // With a non-empty title, mPosition 2 becomes 1. This base returns an empty title, so here
        // positions pass through unchanged.
        return TextUtils.isEmpty(getModuleTitle()) ? mPosition : mPosition - 1;
    }

    public String getModuleTitle() {
        return "";
    }
}
