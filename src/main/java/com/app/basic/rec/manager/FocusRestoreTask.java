/*
 * Restores focus to a saved row and item: run scrolls the manager's row RecyclerView, then hands
 * these final fields to a FocusRowTask.
 */
package com.app.basic.rec.manager;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.rowview.resume.ResumeData;

public class FocusRestoreTask implements Runnable{

    public final int rowPosition;

    public final int itemPosition;

    public final FocusManagerLayout layout;

    public final ResumeData resumeData;

    public final RecViewManager manager;

    public FocusRestoreTask(RecViewManager manager, int rowPosition, FocusManagerLayout layout, ResumeData resumeData, int itemPosition){
        this.manager = manager;
        this.rowPosition = rowPosition;
        this.layout = layout;
        this.resumeData = resumeData;
        this.itemPosition = itemPosition;
    }

    @Override
    public void run() {
        manager.rowRecycleView.getLayoutManager().scrollToPosition(rowPosition);
        // Posted rather than run directly, so the row view can be laid out after the scroll before
        // FocusRowTask looks it up.
        manager.rowRecycleView.post(new FocusRowTask(this));
    }
}
