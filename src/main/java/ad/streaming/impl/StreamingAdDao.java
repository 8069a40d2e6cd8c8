/*
 * Holds the streaming ad list parsed from JSON and answers position questions for the presenter.
 * setup must run before setStreamingAdJson, because parsing writes into the flag arrays that setup
 * creates. After release, the list and flags are null until setup runs again. Parsing shifts each
 * ad's start time, and getIndexByPosition, canShowTrade and isLastAdFrame compare positions
 * against that shifted start plus the ad's duration. disposeSus and disposeSue use the per-index
 * flags so each ad's start and end are reported at most once.
 */
package ad.streaming.impl;

import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.streaming.StreamingAdContract;

import androidx.annotation.NonNull;

import app.ad.model.AdRequestBuilder;
import ad.expose.ExposeWrapper;
import ad.track.constants.AdUtUtils;
import player.ad.base.BaseDao;
import player.ad.base.AdPlayerContext;

import java.util.List;

public class StreamingAdDao extends BaseDao implements StreamingAdContract.Dao {

    public static final String TAG = "StreamingAdDao";

    //用于判断广告开始/结束时间附近的误差（秒）
    public static final int EDGE_MARGIN = 3;


    public List<AdvItem> adItems;

    /**
     * Both arrays are keyed by list index and are read with a default of false for unknown keys.
     */
    public SparseBooleanArray startedFlags;
    public SparseBooleanArray endedFlags;

    //广告开始后多少秒可以显示宣传入口
    public int tradeOffset = 10;


    //开始时间提前的秒数
    public int timeOffset = 1;

    public boolean logEnabled = false;


    public StreamingAdDao(@NonNull AdPlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public void setup(@NonNull VideoInfo videoInfo, @NonNull StreamingAdContract.Presenter presenter) {
        this.videoInfo = videoInfo;
        this.startedFlags = new SparseBooleanArray();
        this.endedFlags = new SparseBooleanArray();
    }

    @Override
    public boolean canShowTrade(int index, int currentPositon) {
        boolean canShowTrade = false;
        //index>=0 && index<adItems.size
        if (index >= 0 && index < adItems.size()) {
            AdvItem advItem = adItems.get(index);
            int tradeStartTime = advItem.getStreamingAdPositionInfo().getStartTime() + tradeOffset;
            int tradeEndTime = advItem.getStreamingAdPositionInfo().getStartTime() + advItem.getDuration();

            LogUtils.d(TAG, "canShowTrade: currentPositon = " + currentPositon + "; tradeStartTime = " + tradeStartTime + "; tradeEndTime = " + tradeEndTime);
            // The window is exclusive at both ends: with start 100, duration 30 and tradeOffset
            // 10, positions 111 through 129 return true. The -1 and -2 results from
            // getIndexByPosition fail the index check.
            if (currentPositon > tradeStartTime && currentPositon < tradeEndTime) {
                canShowTrade = true;
            }
        }
        return canShowTrade;
    }

    @Override
    public void close() {
        if (logEnabled) LogUtils.d(TAG, "StreamingAd ---> close()");

    }

    //每条广告只上报一次结束曝光，且需已上报开始曝光
    @Override
    public void disposeSue(int index) {
        // An ad whose start was never reported gets no end report, and any call after the first
        // end report does nothing.
        if (startedFlags.get(index) && !endedFlags.get(index)) {
            endedFlags.put(index, true);
            LogUtils.c(TAG, "onStreamItemEnd:disposeSUE= index = " + index);
            ExposeWrapper.getInstance().exposeItem(adItems.get(index), videoInfo, true);
        }
    }

    //每条广告只上报一次开始曝光
    @Override
    public void disposeSus(int index) {
        if (!startedFlags.get(index)) {
            LogUtils.c(TAG, "onStreamItemStart:disposeSUS index = " + index);
            startedFlags.put(index, true);
            ExposeWrapper.getInstance().exposeItemEnd(adItems.get(index), videoInfo, true);
        }
    }

    @Override
    public int getIndexByPosition(int currentMs) {
        int foundIndex = -1;
        if (adItems != null) {
            int count = adItems.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    AdvItem item = adItems.get(i);
                    int startTime = item.getStreamingAdPositionInfo().getStartTime();
                    int endTime = startTime + item.getDuration();
                    // Being inside the margin only marks -2, and the loop goes on in case a later
                    // ad contains the position. With start 100 and duration 30, position 99 gives
                    // -2, 100 gives 0 and 134 gives -1.
                    if (currentMs >= (startTime - EDGE_MARGIN) && currentMs <= (endTime + EDGE_MARGIN)) {
                        foundIndex = -2;
                    }
                    if (currentMs >= startTime && currentMs <= endTime) {
                        // currentItem is set only on a match and is not cleared on -1 or -2, so
                        // isLastAdFrame keeps using the last matched ad.
                        currentItem = item;
                        return i;
                    }
                }
            }
        }
        return foundIndex;
    }


    @Override
    public List<AdvItem> getStreamingAdItemList() {
        return adItems;
    }

    /**
     * 判断当前帧是否处于广告的最后一帧
     */
    @Override
    public boolean isLastAdFrame(int currentPosition) {
        boolean lastFrame = false;
        if (currentItem != null && currentItem.getStreamingAdPositionInfo() != null) {
            int endTime = currentItem.getStreamingAdPositionInfo().getStartTime() + currentItem.getDuration();
            // Accepts one unit either side of the end: an ad ending at 130 reports its last frame
            // at 129, 130 and 131.
            if (currentPosition >= endTime - 1 && currentPosition <= endTime + 1) {
                lastFrame = true;
            }
        }
        return lastFrame;
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "StreamingAd ---> release()");
        adItems = null;
        startedFlags = null;
        endedFlags = null;
        logEnabled = false;
    }


    @Override
    public void setStreamingAdJson(String streamingAdJson) {
        try {
            // On a JSONException, adItems keeps whatever it held before; a null result skips all
            // the setup below.
            adItems = JSON.parseArray(streamingAdJson, AdvItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.a(TAG, "setStreamingAdJson: JSONException =" + e);
        }

        if (adItems != null) {
            int length = adItems.size();
            List<AdRequestBuilder> requestList = context.getAdRequests();
            for (int i = 0; i < length; i++) {
                AdvItem adItem = adItems.get(i);
                //设置ItemType
                adItem.setType(27);
                //设置每条广告的开播时间。按顺序时间
                LogUtils.d(TAG, "setStreamingAdJson : position = " + adItem.getEffectiveStartTime() + "vid = " + adItem.getVideoId());
                startedFlags.put(i, false);
                endedFlags.put(i, false);

                StreamingAdPositionInfo streamingAdPositionInfo = adItem.getStreamingAdPositionInfo();
                //设置正常的StartTime
                for (int j = 0; j < requestList.size(); j++) {
                    if (requestList.get(j).getLink().equals(adItem.getVideoId())) {
                        break;
                    }
                    streamingAdPositionInfo.setStartTime(streamingAdPositionInfo.getStartTime() + requestList.get(j).getType() / 1000);
                }

                //开始时间提前一秒
                streamingAdPositionInfo.setStartTime(streamingAdPositionInfo.getStartTime() - timeOffset);
            }

            //保存所有的广告位信息
            context.setAdItems(adItems);

            //一次性批量进行ut打点
            AdUtUtils.reportAdItemsShow("xad_node", adItems, 27);
        }
    }
}
