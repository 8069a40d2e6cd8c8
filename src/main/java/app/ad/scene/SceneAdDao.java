/*
 * Tracks the player position against the float-ad points from the player context, requests a scene
 * ad when playback enters a new point's window, and keeps the returned ad plus the time span it
 * may show in. The presenter drives it on each position tick: canSendRequest picks and records the
 * current point, sendRequest builds the request for that point, and the asynchronous callback
 * stores the ad and computes startTime and endTime, which canShow then tests. close and release
 * reset this state. lastPointIndex remembers a just-closed point so it is not requested again
 * while playback stays inside it.
 */
package app.ad.scene;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.SceneAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.scene.SceneAdContract;

import androidx.annotation.NonNull;

import ad.track.constants.AdUtUtils;
import ad.track.constants.AdRequestUtils;
import player.ad.base.AdPlayerContext;
import player.ad.base.BaseDao;
import ad.net.AdRequestInfoFiller;
import app.ad.util.AdUtils;
import app.config6.AdConfigCenter;
import adsdk.core.net.request.AdNetRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneAdDao extends BaseDao implements SceneAdContract.Dao {
    public static final String TAG = "SceneAdDao";
    public static final int DEFAULT_LEAD_TIME = 5;
    public static final int MAX_DURATION = 10;

    /**
     * Amount subtracted from a point's first time so its window opens early; findPointIndex
     * applies it.
     */
    public int leadTime = DEFAULT_LEAD_TIME;
    public SceneAdContract.Presenter presenter;
    /**
     * Index into the float-ad point list of the point being handled, or -1 when none; sendRequest
     * and handleResponse read it.
     */
    public int currentPointIndex;
    /**
     * Index of the point that was active when close ran, or -1; canSendRequest uses it to skip a
     * point that was just closed until playback leaves it.
     */
    public int lastPointIndex;
    /**
     * Start of the stored ad's show window, inclusive like endTime; close sets both to -1.
     */
    public int startTime;
    public int endTime;

    public SceneAdDao(@NonNull AdPlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public void setup(@NonNull VideoInfo videoInfo, @NonNull SceneAdContract.Presenter presenter) {
        this.presenter = presenter;
        this.currentPointIndex = -1;
        this.lastPointIndex = -1;
        this.videoInfo = videoInfo;
    }

    @Override
    public void close() {
        super.close();

        // Only a real point is remembered, so closing with no point active leaves the earlier
        // lastPointIndex untouched.
        if (-1 != currentPointIndex) {
            lastPointIndex = currentPointIndex;
        }

        currentPointIndex = -1;
        startTime = -1;
        endTime = -1;
    }

    @Override
    public void release() {
        super.release();

        presenter = null;
        lastPointIndex = -1;
    }

    @Override
    public boolean canShow(int position) {
        // True only when an ad item is stored and position lies within startTime..endTime
        // inclusive, e.g. a window of 100..115 matches 100 and 115 but not 116.
        return null != advItem && startTime <= position && endTime >= position;
    }

    @Override
    public boolean canSendRequest(int position, int playTime) {
        int pointIndex = findPointIndex(position);
        if (-1 != pointIndex && pointIndex != currentPointIndex) {
            // 刚关闭的打点不再重复请求
            if (pointIndex == lastPointIndex && -1 == currentPointIndex) {
                return false;
            }
            currentPointIndex = pointIndex;
            lastPointIndex = -1;
            // 打点发生变化时，关闭掉之前的情景广告，重新发送情景广告请求
            presenter.onChanged();
            LogUtils.d(TAG, "canSendRequest mCurrentPointIndex = " + currentPointIndex);
            return true;
        }
        // Leaving all windows clears the current point, and every path reaching the end clears
        // lastPointIndex, so a closed point can be requested again after playback leaves it and
        // returns.
        if (-1 == pointIndex) {
            currentPointIndex = -1;
        }
        lastPointIndex = -1;
        return false;
    }

    @Override
    public void sendRequest(int position, int playTime) {
        LogUtils.d(TAG, "sendRequest: position = " + position + ", playTime = " + playTime);
        final long sendStartTime = SystemClock.elapsedRealtime();

        //请求信息
        SceneAdRequestInfo requestInfo = new SceneAdRequestInfo();
        requestInfo.setSessionId(videoInfo.sid).setFullScreen(adPlayerContext.getMediaPlayer().isFullScreen())
                .setNeedAddCookie(true);
        requestInfo.setIndex(0).setPlayTime(playTime).setReqPosition(position);
        AdRequestInfoFiller.fillRequestInfo(requestInfo, videoInfo, "SCENE_CONTEXT");

        //获取该点位的信息，来请求该点位的广告
        FloatAdLocInfo floatAdLocInfo = adPlayerContext.getFloatAdInfo().getFloatAdLocInfoList().get(currentPointIndex);
        // The requested position is the point's first time minus its excursion, e.g. 100 minus 3
        // gives 97; scene and product labels are sent as pipe-joined strings.
        requestInfo.setPosition(floatAdLocInfo.getTimeList().get(0) - floatAdLocInfo.getExcursion())
                .setTag(joinWithPipe(floatAdLocInfo.getSceneList()))
                .setCategory(joinWithPipe(floatAdLocInfo.getProductLabelList()))
                .setResourceType(floatAdLocInfo.getResourceType());

        reportSendRequest(position, floatAdLocInfo);
        AdNetRequestManager.getInstance().request(23, requestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object response, Object extra, String s) {
                LogUtils.a(TAG, "SceneAdDao onSuccess : " + JSON.toJSONString(response));
                AdvInfo advInfo = (AdvInfo) response;
                final long receiveTime = SystemClock.elapsedRealtime();
                AdRequestUtils.reportRequestTime(23, receiveTime - sendStartTime);
                // A response with no ad items is only logged, so nothing new is stored.
                if (AdUtils.hasAdvItems(advInfo)) {
                    handleResponse(advInfo, position);
                } else {
                    LogUtils.d(TAG, "no Ad");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AdRequestUtils.reportRequestFailCode(23, errorCode);
                LogUtils.d(TAG, "Failed to sendRequest, " + errorCode + "； msg= " + errorMsg);
            }
        });
    }

    /**
     * Joins with "|" and no trailing separator, e.g. [a, b, c] gives a|b|c; a null or empty list
     * gives an empty string.
     */
    private String joinWithPipe(ArrayList<String> stringList) {
        StringBuilder builder = new StringBuilder();
        if (stringList == null || stringList.isEmpty()) {
            return builder.toString();
        }

        builder.append(stringList.get(0));
        for (int i = 1; i < stringList.size(); i++) {
            builder.append("|").append(stringList.get(i));
        }
        return builder.toString();
    }

    private void handleResponse(AdvInfo advInfo, int position) {
        List<FloatAdLocInfo> fadList = adPlayerContext.getFloatAdInfo().getFloatAdLocInfoList();
        // The callback may run after close set currentPointIndex to -1 or after the point list
        // changed, so the index is checked against the list before use.
        if (fadList == null || currentPointIndex < 0 || currentPointIndex >= fadList.size()) {
            return;
        }

        FloatAdLocInfo locInfo = fadList.get(currentPointIndex);
        if (locInfo == null) {
            return;
        }

        // Points of type 104 go to the player context's bottom floating handling instead, and no
        // ad item or show window is stored for them here.
        if (locInfo.getType() == 104) {
            LogUtils.d(TAG, "onResponse setBottomFloatingData");
            adPlayerContext.setBottomFloatingData(videoInfo, advInfo, locInfo);
        } else {
            presenter.setIsArriveShow(false);
            this.advInfo = advInfo;
            // Only the first ad item is used, and it takes the response's type.
            advItem = advInfo.getAdvItemList().get(0);
            advItem.setType(this.advInfo.getType());

            computeStreamingTimes(locInfo, advItem, position);

            // The extend entries are written after computeStreamingTimes, so dot_start and dot_end
            // carry the final window.
            advItem.putExtend("resourceType", String.valueOf(locInfo.getResourceType()));
            advItem.putExtend("rst", advItem.getResType());
            advItem.putExtend("position", String.valueOf(position));
            advItem.putExtend("dot_start", String.valueOf(startTime));
            advItem.putExtend("dot_end", String.valueOf(endTime));
            advItem.putExtend("al", String.valueOf(getAdDuration(advItem)));

            AdUtUtils.reportAdEvent("xad_node", this.advInfo, videoInfo, 23);
            LogUtils.d(TAG, "onResponse: startTime = " + startTime + ", endTime = " + endTime);
        }
    }

    /**
     * startTime is the later of the request position and the point's first time; endTime adds the
     * ad duration, then the duration of the first player ad item whose streaming start lies
     * strictly inside that span. Example: position 98, point start 100 and duration 15 give
     * 100..115; an item starting at 110 and lasting 30 stretches it to 145. Only one such item is
     * added because of the break.
     */
    private void computeStreamingTimes(FloatAdLocInfo locInfo, @NonNull AdvItem advItem, int position) {
        ArrayList<Integer> startEndTime = locInfo.getTimeList();
        // 设置开始时间
        if (position >= startEndTime.get(0)) {
            this.startTime = position;
        } else {
            this.startTime = startEndTime.get(0);
        }
        // 设置结束时间
        endTime = startTime + getAdDuration(advItem);
        List<AdvItem> advItemList = adPlayerContext.getAdvItems();
        if (advItemList != null) {
            for (AdvItem item : advItemList) {
                if (startTime < item.getStreamingAdPositionInfo().getStartTime() &&
                        endTime > item.getStreamingAdPositionInfo().getStartTime()) {
                    endTime = endTime + item.getDuration();
                    break;
                }
            }
        }
    }

    /**
     * Falls back to the configured scene ad length when the item's own duration is zero or
     * negative.
     */
    private int getAdDuration(@NonNull AdvItem advItem) {
        if (advItem.getDuration() > 0) {
            return advItem.getDuration();
        } else {
            return AdConfigCenter.getInstance().getSceneAdAl();
        }
    }

    /**
     * Returns the first point whose time list has at least two entries and whose window, from
     * first time minus leadTime to second time, contains position; e.g. times [100, 130] with
     * leadTime 5 match 95 through 130. Returns -1 when none match or the list is null.
     */
    private int findPointIndex(int position) {
        List<FloatAdLocInfo> floatAdLocInfoList = adPlayerContext.getFloatAdInfo().getFloatAdLocInfoList();
        if (floatAdLocInfoList != null) {
            for (int i = 0; i < floatAdLocInfoList.size(); i++) {
                if (floatAdLocInfoList.get(i).getTimeList() != null && floatAdLocInfoList.get(i).getTimeList().size() >= 2
                        && (position >= floatAdLocInfoList.get(i).getTimeList().get(0) - leadTime)
                        && (position <= floatAdLocInfoList.get(i).getTimeList().get(1))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reports the request with the point's first two times as its bounds, which findPointIndex has
     * already required to exist.
     */
    private void reportSendRequest(int position, FloatAdLocInfo LocInfo) {
        HashMap<String, String> args = new HashMap<>(16);
        args.put("position", String.valueOf(position));
        args.put("dot_start", String.valueOf(LocInfo.getTimeList().get(0)));
        args.put("dot_end", String.valueOf(LocInfo.getTimeList().get(1)));
        args.put("vid", videoInfo.vid);
        args.put("session_id", videoInfo.sid);
        AdRequestUtils.reportRequestWithDeviceInfo(23, args);
    }
}
