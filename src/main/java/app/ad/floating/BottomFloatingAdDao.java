/*
 * Holds the single ad item and time window for a bottom floating ad, so the presenter can ask
 * whether a playback position falls inside it. setData takes the first item of the AdvInfo list,
 * tags it with type 10001, reports a node event and sets the window from the first time point plus
 * the item's duration. close resets both bounds to -1. setup has to run before setData so that
 * videoInfo is already set for that report.
 */
package app.ad.floating;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.bottom.BottomFloatingAdContract;

import player.ad.base.AdPlayerContext;
import player.ad.base.BaseDao;
import ad.track.constants.AdUtUtils;
import androidx.annotation.NonNull;

public class BottomFloatingAdDao extends BaseDao implements BottomFloatingAdContract.Dao {
    public static final String TAG = "BottomFloatingAdDao";

    public int startTime;
    public int endTime;

    public BottomFloatingAdContract.Presenter presenter;
    public static final int DEFAULT_DURATION = 10;


    public BottomFloatingAdDao(@NonNull AdPlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public void setup(@NonNull VideoInfo vid, @NonNull BottomFloatingAdContract.Presenter presenter) {
        this.presenter = presenter;
        videoInfo = vid;
    }

    @Override
    public boolean canShow(int position) {
        // Both ends are inclusive, and the result is false until setData has set advItem; with
        // start 30 and end 40, positions 30 through 40 return true.
        return advItem != null
                && position >= startTime
                && position <= endTime;
    }

    @Override
    public void close() {
        super.close();
        // With both bounds at -1, no non-negative position lies inside the window.
        startTime = -1;
        endTime = -1;
    }

    @Override
    public void setData(AdvInfo advInfo, FloatAdLocInfo locInfo) {
        this.advInfo = advInfo;
        // Only the first item is used; an empty item list throws here.
        advItem = advInfo.getAdvItemList().get(0);
        advItem.setType(10001);
        AdUtUtils.reportAdEvent("xad_node", this.advInfo, videoInfo, 10001);
        startTime = locInfo.getTimeList().get(0);
        // A zero duration falls back to DEFAULT_DURATION, so time point 30 with duration 0 gives
        // end 40, while duration 15 gives end 45.
        endTime = locInfo.getTimeList().get(0) + (advItem.getDuration() == 0 ? DEFAULT_DURATION : advItem.getDuration());
        LogUtils.d(TAG, String.format("setData, startTime = %d, endTime = %d", startTime, endTime));
    }

}
