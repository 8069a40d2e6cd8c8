/*
 * Finds the tab at the target position among the list's current children. It then either moves
 * focus to that tab or only marks it selected, and queues a delayed message carrying the tab and
 * its position on the manager's handler. It reads the manager and the target position through the
 * ScrollFocusTask that posted it.
 */
package com.app.basic.vod;

import android.os.Message;
import android.view.View;

import com.app.basic.vod.view.VodScrollingNaviTextTabLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * 选中或聚焦目标位置的选项卡，并延迟发送选中消息
 */
public class SelectAndFocusTask implements Runnable {
    private final ScrollFocusTask scrollTask;

    public SelectAndFocusTask(ScrollFocusTask scrollTask) {
        this.scrollTask = scrollTask;
    }
    @Override
    public void run() {
        VodScrollingNaviTextTabLayout tabLayout;
        final FocusRecyclerView listView = scrollTask.manager.leftWidget.getListView();
        View view = listView.getChildAt(0);
        if (view == null) {
            return;
        }

        int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (position == scrollTask.position) { // 当前页位置落在第一位
            tabLayout = (VodScrollingNaviTextTabLayout) view;
        } else { // 滑动到某页
            // The child index is the target minus the first child's layout position: a first child
            // at 3 and a target of 5 give child 2.
            tabLayout = (VodScrollingNaviTextTabLayout) scrollTask.manager.leftWidget.getListView().getChildAt(scrollTask.position - position);
            position = scrollTask.position;
        }

        if (tabLayout == null) {
            return;
        }

        // The flag is cleared as it is read, so only one run moves real focus; later runs only
        // mark the tab selected.
        if (scrollTask.manager.focusSiteFocused) {
            scrollTask.manager.focusSiteFocused = false;
            scrollTask.manager.leftWidget.getFocusManagerLayout().setFocusedView(tabLayout, View.FOCUS_DOWN);
        } else {
            tabLayout.setSelectStatus();
            scrollTask.manager.leftWidget.getListView().setLastSelectedView(tabLayout);
        }

        if (scrollTask.manager.handler != null) {
            Message message = scrollTask.manager.handler.obtainMessage();
            message.what = 0;
            message.obj = scrollTask.manager.new FocusMessage(tabLayout, position);
            // Pending what-0 messages are removed first, so only this newest one is left,
            // delivered 20 ms later.
            scrollTask.manager.handler.removeMessages(0);
            scrollTask.manager.handler.sendMessageDelayed(message, 20);
        }

        tabLayout.setFilterSelectedDrawable();
    }
}
