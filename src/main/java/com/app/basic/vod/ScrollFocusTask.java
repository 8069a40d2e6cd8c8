/*
 * Scrolls the left widget's list so the target position sits at the given offset, but only when
 * that offset is positive. It then posts a SelectAndFocusTask, which selects or focuses the tab at
 * that position.
 */
package com.app.basic.vod;

/**
 * 先把左侧列表滚动到目标位置，再选中或聚焦该位置的选项卡
 */
public class ScrollFocusTask implements Runnable {
    final VodLeftViewManager manager;
    final int distance;
    final int position;

    public ScrollFocusTask(VodLeftViewManager manager, int distance, int position) {
        this.manager = manager;
        this.distance = distance;
        this.position = position;
    }

    @Override
    public void run() {
        if (distance > 0) {
            manager.leftWidget.getListView().scrollToPositionWithOffset(position, distance);
        }

        manager.leftWidget.post(new SelectAndFocusTask(this));
    }
}
