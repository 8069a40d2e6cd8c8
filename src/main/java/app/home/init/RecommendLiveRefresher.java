/*
 * Periodically re-requests the content lists of collected elements, and on each response makes
 * every RecVSListWidget in the row recycle view rebind its current data. Elements are added with
 * duplicates removed by link value. startTimer requests at once on the first start and then
 * repeats every interval on the Timer's thread. clearElements drops the cached lists and stops the
 * timer, and setSuspended makes responses ignored without stopping requests.
 */
package app.home.init;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.rec.widget.RecVSListWidget;
import com.lib.data.table.ElementInfo;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.home.data.HomeDataManager;
import app.home.request.HomeHttpRequest;

public class RecommendLiveRefresher {
    /**
     * Five minutes: 5 × 60 × 1000 = 300000 milliseconds.
     */
    public final int REFRESH_INTERVAL = 5 * 60 * 1000;
    public Timer timer;
    public TimerTask timerTask;
    public FocusRowRecycleView rowRecycleView;
    public List<ElementInfo> elementInfos = new ArrayList<>();
    public String pageId;
    public String title;
    public boolean suspended = false;

    public RecommendLiveRefresher(FocusRowRecycleView rowRecycleView, String pageId) {
        this.rowRecycleView = rowRecycleView;
        this.pageId = pageId;
        title = rowRecycleView.getContext().getString(R.string.recommend_live);
    }
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String requestUrl, boolean success, T obj) {
            if (suspended) {
                return;
            }
            // Each direct child of the recycle view is cast to RowView, so any other child type
            // would throw here.
            for (int i = 0; i < rowRecycleView.getChildCount(); i++) {
                RowView rowView = (RowView) rowRecycleView.getChildAt(i);
                for (int j = 0; j < rowView.getChildCount(); j++) {
                    View existView = rowView.getChildAt(j);
                    if (existView instanceof RecVSListWidget) {
                        RecVSListWidget childViewWidget = (RecVSListWidget) existView;
                        childViewWidget.setData(childViewWidget.getData(), true, pageId);
                    }
                }
            }
        }
    };

    private void requestElements() {
        for (ElementInfo item : elementInfos) {
            HomeHttpRequest.requestContentList(item.data.linkValue, pageId, title, feedback);
        }
    }

    public void addElement(ElementInfo elementInfo) {
        //去重
        for (ElementInfo item : elementInfos) {
            // An element with an empty link value never matches, so such elements are always
            // added, even repeatedly.
            if (!TextUtils.isEmpty(elementInfo.data.linkValue) &&
                    elementInfo.data.linkValue.equals(item.data.linkValue)) {
                return;
            }
        }
        elementInfos.add(elementInfo);
    }

    public void clearElements() {
        for (ElementInfo vsInfo : elementInfos) {
            // Rebuilds the cache key from link value and page id; link "abc" on page "p1" gives
            // "abc_p1".
            String requestUrl = vsInfo.data.linkValue + "_" + pageId;
            HomeDataManager.getInstance().clearVsInfoList(requestUrl);
        }
        elementInfos.clear();
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void startTimer() {
        // With no elements there is nothing to refresh, so no timer is created.
        if (elementInfos.size() == 0) {
            return;
        }
        // Only the first start after construction or clearElements creates the timer and issues an
        // immediate request.
        if (timer == null) {
            timer = new Timer();
            requestElements();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                requestElements();
            }
        };

        // The first scheduled run comes one full interval after this call, then repeats at that
        // interval.
        timer.schedule(timerTask, REFRESH_INTERVAL, REFRESH_INTERVAL);
    }
}
