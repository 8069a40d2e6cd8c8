/*
 * Holds one custom overlay ad per video: the ad response fetched by sendRequest, plus the item,
 * resource path and time window chosen for the current playback position. The presenter calls
 * setup first and then sendRequest, and the cache request's listener stores the response later. On
 * each position tick, canShow scans the time points from the time-point dao. When it enters a new
 * matching window, it picks an item whose scene label contains that window's first scene and makes
 * the presenter drop its old view through onChanged. canDisplay limits rendering to the chosen
 * window, and close resets the whole selection.
 */
package xad.playerad.custom;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.cache.BaseCacheDao;
import com.youku.xadsdk.playerad.custom.CustomAdContract;

import androidx.annotation.NonNull;

import ad.sdk.GlobalInfoHolder;
import ad.track.constants.AdUtTracker;
import ad.track.constants.AdUtUtils;
import app.ad.util.AdUtils;
import player.ad.base.AdPlayerContext;
import player.ad.base.BaseDao;
import player.ad.cache.CustomAdCacheDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @desc：自定义广告Dao实现类
 */
public class CustomAdDao extends BaseDao implements CustomAdContract.Dao {

    public static final String TAG = "CustomAdDao";
    public static final int DEFAULT_SEARCH_LIMIT = 5;
    public CustomAdCacheDao request;
    public CustomAdContract.Presenter presenter;
    /**
     * Index in the time-point list of the selected window; -1 means none, so any matching window
     * counts as new.
     */
    public int currentIndex = -1;
    /**
     * Inclusive window bounds, in the same units as the playback position, copied from the
     * selected time point; -1 when nothing is selected.
     */
    public int startTime = -1;
    public int endTime = -1;
    public String resPath = "";

    public CustomAdDao(@NonNull AdPlayerContext context) {
        super(context);
    }

    @Override
    public boolean canDisplay(int position) {
        // Both ends are inclusive: for a window of 10 to 20, positions 10 and 20 display but 21
        // does not.
        return advItem != null && startTime <= position && endTime >= position;
    }

    @Override
    public boolean canShow(int position) {
        // Until saveAdvInfo stores a response with items, every tick returns false.
        if (AdUtils.hasAdvItems(advInfo)) {
            //查询在当前播放位置是否有自定义广告展示
            List<FloatAdLocInfo> plugins = context.getTimePointDao().getCustomAdList();
            int index = 0;
            final int size = plugins.size();
            while (index < size) {
                FloatAdLocInfo customAdPlugin = plugins.get(index);
                // A time point needs at least two times, read as inclusive start and end; with
                // times [30, 45], position 40 matches.
                if (customAdPlugin.getTimeList() != null && customAdPlugin.getTimeList().size() >= 2
                        && position >= customAdPlugin.getTimeList().get(0)
                        && position <= customAdPlugin.getTimeList().get(1)) {
                    LogUtils.d(TAG, "find the time point. " + position);
                    // Staying in the already selected window keeps the current item without
                    // re-matching or resetting the view.
                    if (index == currentIndex) {
                        return true;
                    }
                    //通过场景信息查询是否有满足条件的广告位
                    if (matchAdItem(customAdPlugin)) {
                        LogUtils.d(TAG, "searchAdvInfo " + index);
                        currentIndex = index;
                        // Clears the arrival flag and hides the old view so the new item is shown
                        // and reported afresh.
                        presenter.setIsArriveShow(false); //更新时间点切换标记
                        presenter.onChanged();
                        return true;
                    }
                }
                ++index;
            }
        }
        return false;
    }

    @Override
    public void close() {
        // With advItem null, canDisplay stays false until canShow selects again.
        advItem = null;
        currentIndex = -1;
        startTime = -1;
        endTime = -1;
        resPath = "";
    }

    @Override
    public String getResPath() {
        return resPath;
    }

    @Override
    public void sendRequest(String vid) {
        // The player's extra value for ad type 24 is stored globally under key "24" before the
        // request is made.
        String de = context.getMediaPlayer().getDE(24);
        GlobalInfoHolder.getInstance().putExtra(String.valueOf(24),
                de);
        // Each call replaces the previous request; the response arrives later through the
        // listener.
        request = new CustomAdCacheDao(vid);
        request.requestAd(videoInfo, new BaseCacheDao.ISendListener<AdvInfo>() {
            @Override
            public void onResponse(AdvInfo advInfo) {
                saveAdvInfo(advInfo);
            }
        });
    }

    @Override
    public void setup(@NonNull VideoInfo info,
                      @NonNull CustomAdContract.Presenter presenter) {
        this.presenter = presenter;
        videoInfo = info;
    }

    /**
     * 保存广告信息
     */
    private void saveAdvInfo(AdvInfo info) {
        advInfo = info;
        AdUtUtils.reportAdEvent("xad_node", advInfo,
                videoInfo, 24);
    }

    /**
     * 通过场景信息查询满足条件的广告位
     *
     * @return 是否找到满足条件的广告位
     */
    private boolean matchAdItem(FloatAdLocInfo customAdPlugin) {
        // Returns the first item, in response order, whose single scene label contains the time
        // point's first scene; a label "a,b" matches scene "b".
        for (AdvItem advItem : advInfo.getAdvItemList()) {
            for (String sceneLabel : Collections.singletonList(advItem.getSceneLabel())) {
                if (sceneLabel.contains(customAdPlugin.getSceneList().get(0))) {
                    this.advItem = advItem;
                    resPath = this.advItem.getResUrl();
                    // The item carries the time point so the view can read its coordinates for
                    // layout.
                    this.advItem.setType(advInfo.getType());
                    this.advItem.setFloatAdLocInfo(customAdPlugin);
                    startTime = customAdPlugin.getTimeList().get(0);
                    endTime = customAdPlugin.getTimeList().get(1);
                    reportEvent("adv_custom_success", this.advItem, 24);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 上报请求事件
     *
     * @param eventName 事件名
     * @param advItem   广告位对象
     * @param ad_type   广告类型
     */
    private void reportEvent(String eventName, AdvItem advItem, int ad_type) {
        // A missing video info reports an empty session id.
        String sid = videoInfo != null ? videoInfo.sid : "";
        HashMap<String, String> extras = new HashMap<>();
        extras.put("ad_type", String.valueOf(ad_type));
        extras.put("rs", advItem.getResUrl());
        extras.put("ie", advItem.getResId());
        extras.put("vid", advItem.getVideoId());
        extras.put("impid", advItem.getImpId());
        AdUtTracker.getInstance().sendUtPage(eventName, String.valueOf(ad_type), sid, extras);
    }

}
