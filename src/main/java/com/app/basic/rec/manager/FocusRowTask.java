/*
 * Finishes a FocusRestoreTask after its scroll: it re-enables focus requests on the layout, finds
 * the restored row view, and moves focus into it according to the row type.
 */
package com.app.basic.rec.manager;

import android.view.View;

import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;

public class FocusRowTask implements Runnable{

    public final FocusRestoreTask task;

    public FocusRowTask(FocusRestoreTask task){
        this.task = task;
    }


    @Override
    public void run() {
        if (task.layout != null) {
            // Re-enabled first, even when no row view is found at rowPosition, so the layout
            // accepts focus requests again.
            task.layout.ignoreRequestFocus(false);
        }
        View focusTargetView = task.manager.rowRecycleView.getLayoutManager().findViewByPosition(task.rowPosition);
        // Checked before RowView, so a MultiLineRowView takes this branch even if it is also a
        // RowView; rows 0 and 1 are skipped.
        if(focusTargetView instanceof MultiLineRowView){
            if(task.rowPosition != 0 && 1 != task.rowPosition ) {
                ((MultiLineRowView) focusTargetView).doFocusView(task.layout, task.resumeData);
            }
        }else if(focusTargetView instanceof RowView){
            RowView carouselLineRowView = (RowView) focusTargetView;
            // Guards getChildAt: a negative itemPosition, or one past the laid-out children,
            // leaves focus where it is.
            if(task.itemPosition >= 0 && task.itemPosition < carouselLineRowView.getChildCount()) {
                View focusItemView = carouselLineRowView.getChildAt(task.itemPosition);
                if(focusItemView instanceof IRowItemView){
                    if(task.layout != null){
                        task.layout.setFocusedViewWithoutAnimation(((IRowItemView)focusItemView).getFocusView(), View.FOCUS_DOWN);
                    }
                }
            }
        }
    }
}
