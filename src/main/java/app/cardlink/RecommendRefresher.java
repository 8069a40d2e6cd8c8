/*
 * Keeps a list of recommendation elements, skipping repeats by linkValue, and asks RecVideoHelper
 * to load recommended videos for each one, once when started and then on a repeating
 * java.util.Timer. Results arrive through the feedback callback, which re-applies data to each
 * RecVSListWidget in the recycler's rows. Items must be added before startRefresh, since an empty
 * list makes it a no-op. stopRefresh clears each item's cached videos, empties the list and
 * cancels the timer, so items must be added again before the next start.
 */
package app.cardlink;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.bigdata.task.RecVideoHelper;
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

public class RecommendRefresher {

    /**
     * In milliseconds: 300 * 1000 = 300000, which is five minutes; it serves as both the delay
     * before the first periodic load and the period.
     */
    public final int refreshInterval = 300 * 1000;

    public FocusRowRecycleView recyclerView;
    public List<ElementInfo> items = new ArrayList<>();
    public Timer timer;
    public TimerTask timerTask;
    public String recommendTitle;
    public boolean visible = false;

    public RecommendRefresher(FocusRowRecycleView rowRecycleView) {
        recyclerView = rowRecycleView;
        recommendTitle = recyclerView.getContext().getString(R.string.recommend_live);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Re-binds every RecVSListWidget in the visible rows once new data arrives
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String tag, boolean result, T data) {
            // This runs only while visible is false, and the callback's type, tag, result and data
            // are never read.
            if (!visible) {
                for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                    // Every direct child of the recycler is expected to be a RowView, or this cast
                    // throws.
                    RelativeLayout rowView = (RowView) recyclerView.getChildAt(i);
                    for (int j = 0; j < rowView.getChildCount(); ++j) {
                        View view = rowView.getChildAt(j);
                        if (view instanceof RecVSListWidget) {
                            RecVSListWidget sm = (RecVSListWidget) view;
                            // Each widget is handed its own current data again, not anything from
                            // the callback.
                            sm.setData(sm.getData());
                        }
                    }
                }
            }
        }
    };

    public void addItem(ElementInfo i) {
        for (ElementInfo v : items) {
            // An item whose linkValue is null or empty never matches, so it is appended even if an
            // equal one is already present.
            if (!TextUtils.isEmpty(i.data.linkValue) && i.data.linkValue.equals(v.data.linkValue)) {
                return;
            }
        }

        items.add(i);
    }

    public void startRefresh() {
        if (items.size() == 0) {
            return;
        }
        // Only the first start after construction or after stopRefresh creates the timer and loads
        // at once on the caller's thread. Later periodic loads run on the Timer's own background
        // thread.
        if (timer == null) {
            timer = new Timer();
            requestRecommendations();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                requestRecommendations();
            }
        };
        // Each call adds another repeating task to the same timer and keeps only the newest in
        // timerTask. The timer.cancel call in stopRefresh ends all of them.
        timer.schedule(timerTask, refreshInterval, refreshInterval);
    }

    public void stopRefresh() {
        for (ElementInfo i : this.items) {
            RecVideoHelper.clearCachedRecVideos(i.data.linkValue);
        }
        items.clear();
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }

    private void requestRecommendations() {
        for (ElementInfo i : this.items) {
            RecVideoHelper.loadRecVideos(i.data.linkValue, recommendTitle, feedback);
        }
    }
}
