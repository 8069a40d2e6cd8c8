/*
 * Fetches a video's ad time points and sorts them into lists by ad kind. loadTimePoints runs only
 * while the play context's show count is zero. It empties the lists and sends a scene request for
 * the video's vid and sid. parseAdPositions handles the response: it drops malformed entries,
 * shifts times by the context's ratio list, files each entry by type, reports the soft and scene
 * lists, then calls every registered listener. Callers read the filled lists through the getters
 * after their listener's onResponse fires.
 */
package com.youku.xadsdk.playerad.common;

import android.util.SparseArray;

import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.model.point.SceneAdPositionInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;

import androidx.annotation.NonNull;

import app.ad.model.AdRequestBuilder;
import ad.track.constants.AdUtUtils;
import app.xad.sdk.scene.request.SceneAdRequester;
import app.xad.sdk.scene.context.AdContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimePointDao {
    public static final String TAG = "TimePointDao";
    public AdContext adContext;
    public SceneAdRequester sceneRequest;

    /**
     * Caps only softAdList and floatSoftAdList; the custom and scene lists have no limit.
     */
    public static final int MAX_AD_COUNT = 100; // 每种的广告的最大数量限制

    public static final int BOTTOM_FLOATING_AD_TIME_POINT_TYPE = 104; // 底部浮层广告
    public static final int CORNER_AD_TIME_POINT_TYPE = 103; // 角标广告
    public static final int DEFAULT_TIME_POINT_TYPE = 0;
    public static final int CUSTOM_AD_TIME_POINT_TYPE = 1;
    public static final int SOFT_AD_TIME_POINT_TYPE = 8; // 软广告

    public ArrayList<FloatAdLocInfo> customAdList; //自定义广告队列
    public ArrayList<FloatAdLocInfo> sceneAdList; // 场景广告队列
    public ArrayList<FloatAdLocInfo> softAdList; // 软广告队列
    /**
     * Collects valid type-8 entries separately from softAdList and is sent with it in the soft-ad
     * report.
     */
    public ArrayList<FloatAdLocInfo> floatSoftAdList;

    /**
     * Keyed by adCode; a second listener added with the same code replaces the first, because
     * SparseArray.append falls back to put.
     */
    public SparseArray<ITimePointListener> listeners;

    public interface ITimePointListener {
        void onResponse();
    }

    /**
     * These getters return the live lists themselves, so their contents change when the next
     * response is parsed.
     */
    public List<FloatAdLocInfo> getCustomAdList() {
        return customAdList;
    }

    public List<FloatAdLocInfo> getSceneAdList() {
        return sceneAdList;
    }

    public List<FloatAdLocInfo> getSoftAdList() {
        return softAdList;
    }

    public TimePointDao(@NonNull AdContext adContext) {
        this.adContext = adContext;
        customAdList = new ArrayList<>();
        sceneAdList = new ArrayList<>();
        softAdList = new ArrayList<>();
        floatSoftAdList = new ArrayList<>();
        listeners = new SparseArray<>(16);
    }

    public void addTimePointListener(int adCode, @NonNull ITimePointListener listener) {
        listeners.append(adCode, listener);
    }

    /**
     * Registered listeners and the last requester stay in place after clearing.
     */
    public void clearData() {
        customAdList.clear();
        sceneAdList.clear();
        softAdList.clear();
        floatSoftAdList.clear();
    }

    public void loadTimePoints(@NonNull VideoInfo videoInfo) {
        // Any non-zero show count skips loading entirely, which leaves the previous lists as they
        // are and notifies no listener.
        int showCount = adContext.getPlayInfo().getShowCount();
        if (showCount != 0) {
            return;
        }

        customAdList.clear(); // 清理上一次缓存的数据
        sceneAdList.clear();
        softAdList.clear();
        floatSoftAdList.clear();

        // A new requester replaces the previous one on every load.
        sceneRequest = new SceneAdRequester(videoInfo.vid, videoInfo.sid);
        sceneRequest.sendRequest(new BaseCacheDao.ISendListener<SceneAdPositionInfo>() {
            @Override
            public void onResponse(SceneAdPositionInfo sceneAdPositionInfo) {
                parseAdPositions(sceneAdPositionInfo);
            }

        });
    }

    private void parseAdPositions(SceneAdPositionInfo sceneAdPositionInfo) {
        // With no location list, nothing is filed, reported or notified.
        if (sceneAdPositionInfo.getFloatAdLocInfoList() != null) {
            Iterator<FloatAdLocInfo> iterator = sceneAdPositionInfo.getFloatAdLocInfoList().iterator();
            while (iterator.hasNext()) {
                FloatAdLocInfo tmpInfo = iterator.next(); // 是一个locInfo解析结果
                //过滤 非法 locInfo
                if (tmpInfo.getTimeList() == null || tmpInfo.getTimeList().size() < 2) {
                    // Each entry needs at least a start and an end time.
                    continue;
                }

                if (SOFT_AD_TIME_POINT_TYPE == tmpInfo.getType()) {
                    // Stops adding once MAX_AD_COUNT entries are held.
                    if(floatSoftAdList.size() < MAX_AD_COUNT) {
                        floatSoftAdList.add(tmpInfo);
                    }
                }

                if (adContext.getRatioList() != null ) {
                    // start and end are read once before the loop, so every ratio entry is
                    // compared against the unshifted times even after earlier entries have moved
                    // them.
                    int start = tmpInfo.getTimeList().get(0),
                        end = tmpInfo.getTimeList().get(1);
                    // 根据视频ratio 偏移广告
                    for (AdRequestBuilder requestBuilder : adContext.getRatioList()) {
                        // The ratio becomes whole seconds by dividing by 1000 and truncating; the
                        // type value, also divided by 1000, is the shift in seconds.
                        int ratioOffsetSecond = (int) (requestBuilder.getRatio() / 1000.0);
                        int timeTraverseSecond = requestBuilder.getType() / 1000;
                        // Example: start 30, end 60, ratio 45000 and type 15000 give offset 45 and
                        // shift 15. Start stays 30 because 30 is not above 45, while end becomes
                        // 75. Only a start shift also adds to the excursion.
                        if (start > ratioOffsetSecond) {
                            tmpInfo.getTimeList().set(0,  tmpInfo.getTimeList().get(0) + timeTraverseSecond);
                            tmpInfo.setExcursion(tmpInfo.getExcursion() + timeTraverseSecond);
                        }
                        if (end > ratioOffsetSecond) {
                            tmpInfo.getTimeList().set(1, tmpInfo.getTimeList().get(1) + timeTraverseSecond);
                        }
                    }
                }

                // Type 1 goes to customAdList; types 0, 103 and 104 go to sceneAdList; type 8 goes
                // to softAdList. Any other type is placed in no list.
                if (CUSTOM_AD_TIME_POINT_TYPE == tmpInfo.getType()) {//自定义广告
                    LogUtils.d(TAG, String.format("Add custom ad. start = %d, end = %d",
                            tmpInfo.getTimeList().get(0), tmpInfo.getTimeList().get(1)));
                    customAdList.add(tmpInfo);
                } else if (DEFAULT_TIME_POINT_TYPE == tmpInfo.getType()
                        || CORNER_AD_TIME_POINT_TYPE == tmpInfo.getType()
                        || BOTTOM_FLOATING_AD_TIME_POINT_TYPE == tmpInfo.getType()) { // 场景广告
                    LogUtils.d(TAG, String.format("Add scene ad. start = %d, end = %d",
                            tmpInfo.getTimeList().get(0), tmpInfo.getTimeList().get(1)));
                    sceneAdList.add(tmpInfo);
                } else if (SOFT_AD_TIME_POINT_TYPE == tmpInfo.getType()) {//软广队列
                    LogUtils.d(TAG, String.format("Add soft ad. start = %d, end = %d",
                            tmpInfo.getTimeList().get(0), tmpInfo.getTimeList().get(1)));
                    if (softAdList.size() < MAX_AD_COUNT) {
                        softAdList.add(tmpInfo);
                    }
                }
            }

            // 上报点位广告数据
            if (softAdList.size() > 0 ) {
                // Each report is sent only for a non-empty list; the soft report also carries
                // floatSoftAdList and the context's track params.
                AdUtUtils.reportFloatAdDots(floatSoftAdList, softAdList, adContext.getTrackParams(), sceneAdPositionInfo.getVideoId());
            }
            if (sceneAdList.size() > 0 ) {
                AdUtUtils.reportSceneAdDots(sceneAdList, sceneAdPositionInfo.getVideoId());
            }

            // Listeners are called after reporting, once per parsed response, in ascending adCode
            // order.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onResponse();
            }
        }
    }
}
