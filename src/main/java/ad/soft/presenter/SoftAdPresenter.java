/*
 * Turns the ad info's location list into exposure reports as playback moves. init stores the video
 * and marks the presenter loaded. onVideoPositionChange then checks each location's show and hide
 * window against the current position. For each window that is entered, showItem builds an AdvItem
 * and hands it to sendMonitor. shownFlags and showTimes are keyed by list index and last across
 * position updates until closeAndClearData clears them.
 */
package ad.soft.presenter;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.NonNull;

import ad.expose.ExposeWrapper;
import player.ad.base.BasePresenter;
import player.ad.base.AdPlayerContext;

import java.util.ArrayList;
import java.util.List;

public class SoftAdPresenter extends BasePresenter {

    public static final String TAG = "SoftAdPresenter";

    public SparseBooleanArray shownFlags = new SparseBooleanArray();
    public SparseIntArray showTimes = new SparseIntArray();
    public int showCount;
    public static final int MAX_SHOW_COUNT = 20;
    public VideoInfo videoInfo;

    public SoftAdPresenter(@NonNull AdPlayerContext playerContext, @NonNull ViewGroup container) {
        super(playerContext, container);
    }

    @Override
    public void init(@NonNull VideoInfo videoInfo, Object extra) {
        // When disabled, loaded stays unset, so position updates are ignored until a later enabled
        // init.
        if (!enabled) {
            return;
        }
        this.videoInfo = videoInfo;
        loaded = true;
    }

    @Override
    public void closeAndClearData() {
        // Clearing both maps lets every window report again, with its count starting from 1.
        shownFlags.clear();
        showTimes.clear();
    }

    private void sendMonitor(List<ExposureInfo> monitorList, AdvItem advItem) {
        // Only items with at least one monitor entry are reported; a null or empty list sends
        // nothing.
        if (monitorList != null && !monitorList.isEmpty()) {
            ExposeWrapper.getInstance().exposeItemEnd(advItem, null, false);
        }
    }

    @Override
    public void onVideoPositionChange(int curPosition, int buffer) {
        if (!enabled || !loaded) {
            return;
        }

        showCount = 0;
        List<FloatAdLocInfo> filterList = context.getAdInfo().getLocList();
        for (int i = 0; i < filterList.size(); i++) {
            // An entry is used only when it has exactly two times, read as the show and hide
            // positions; anything else is skipped.
            if (filterList.get(i).getTimeList() == null || filterList.get(i).getTimeList().size() != 2) {
                continue;
            }
            int showTime = filterList.get(i).getTimeList().get(0);
            int hideTime = filterList.get(i).getTimeList().get(1);
            // Both bounds are inclusive: for times [30, 40], positions 30 through 40 count as
            // inside.
            if (showTime <= curPosition && curPosition <= hideTime) {
                if (context.isBlocked(27)) {
                    // A block stops the whole scan, so later entries are neither shown nor have
                    // their flags reset on this update.
                    break;
                }
                // The flag makes each stay in a window report once: for [30, 40], updates at 31,
                // 32 and 33 show only at 31.
                if (!shownFlags.get(i, false)) {
                    shownFlags.put(i, true);
                    showItem(i, curPosition);
                }
                continue;
            }
            // Leaving the window clears the flag, so seeking back into it reports again with a
            // higher count.
            if (shownFlags.get(i, false)) {
                shownFlags.put(i, false);
            }
        }
    }

    private void showItem(int index, int pos) {
        if (showCount >= MAX_SHOW_COUNT) {
            return;
        }
        LogUtils.d(TAG, "onShow: index = " + index);
        // The count grows with each entry into the window; the second entry stores 2 and sends
        // su_times as "2".
        int times = showTimes.get(index, 0);
        showTimes.put(index, ++times);
        LogUtils.d(TAG, "onShow: times = " + showTimes.get(index, 1));
        ArrayList<ExposureInfo> monitorList = context.getAdInfo().getLocList().get(index).getMonitorList();

        AdvItem advItem = new AdvItem();
        advItem.setVideoId(videoInfo.vid);
        advItem.setType(10002);
        advItem.setStartMonitorList(monitorList);
        advItem.putExtend("ad_type", String.valueOf(10002));
        advItem.putExtend("vid", videoInfo.vid);
        advItem.putExtend("session_id", videoInfo.sid);
        advItem.putExtend("item_id", context.getAdInfo().getLocList().get(index).getItemId());
        advItem.putExtend("su_times", String.valueOf(showTimes.get(index, 1)));
        advItem.putExtend("cur_time", String.valueOf(pos));

        sendMonitor(monitorList, advItem);
    }

}
