/*
 * Sits between the host player and a fixed set of ad presenters, which are kept in a SparseArray
 * keyed by integer ad type. initAds must run first, because it stores the switch config and builds
 * six presenters, and every later call looks presenters up by key. Player and activity lifecycle
 * callbacks, screen-mode changes, key events and listener setup are fanned out to each presenter
 * in ascending key order. Video metadata, streaming ad JSON and float ad data are instead routed
 * to specific presenters by key. Shared state (time points, parsed streaming ads, extra ads,
 * scheduling offsets and the current playback second) lives here so presenters can read it through
 * this context.
 */
package player.ad.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.TimePointDao;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import androidx.annotation.NonNull;

import app.ad.control.SdkAdControl;
import ad.config.AdSwitchConfig;
import app.ad.model.AdRequestBuilder;
import app.ad.floating.BottomFloatingAdPresenter;
import app.ad.scene.ScenePresenter;
import xad.playerad.custom.CustomAdPresenter;
import ad.soft.presenter.SoftAdPresenter;
import ad.streaming.impl.StreamingAdPresenter;
import ad.pause.impl.PauseAdPresenter;

import java.util.List;

/**
 * 广告层级最上层的容器类，联系着集成方播放器
 * 集成方播放器 和 所有广告 presenter 之间的 纽带
 */
public class AdPlayerContext {

    public static final String TAG = "PlayerAdContext";

    public Context context;
    public IAdMediaPlayer mediaPlayer;
    public SdkAdControl playerHost;
    // 各类广告的开关配置
    public AdSwitchConfig adConfig;
    /**
     * Last whole second forwarded to presenters; it starts at 0 and is reset to 0 on video change,
     * so position updates that stay within second 0 are never forwarded.
     */
    public int currentSecond;//当前视频第几秒
    /**
     * Counts forwarded second changes, not raw position callbacks; a backward seek to a different
     * second still increments it.
     */
    public int positionTicks;// onVideoPositionChanged的数目
    /**
     * Keyed by ad type; SparseArray keeps keys sorted, so each loop over valueAt visits keys 10,
     * 23, 24, 27, 10001, 10002 in that order, whatever order they were appended in.
     */
    public SparseArray<IPresenter> presenters;

    // 共用的广告变量类
    public TimePointDao timePointDao;//时间点数据
    public List<AdvItem> streamingAds;//推广广告列表
    public List<AdvItem> extraAds;//额外广告
    public List<AdRequestBuilder> pointOffsets;//广告排期

    public AdSwitchConfig getAdConfig() {
        return adConfig;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @param position 播放进度（毫秒）
     */
    public void updatePosition(int position) {
        // ps: floor 意思是向下取整
        int second = (int) Math.floor(position / 1000.0);
        // Milliseconds are floored to whole seconds: 2500 gives 2.5, floored to 2, and a later
        // 2999 also gives 2 and returns here. A position of 3000 gives 3 and is forwarded.
        if (currentSecond == second) {//同一秒内不重复通知
            return;
        }
        currentSecond = second;

        // Incremented before the loop so every presenter receives the new tick count together with
        // the new second.
        positionTicks++;
        for (int i = 0 ; i < presenters.size(); i ++) {
            presenters.valueAt(i).onVideoPositionChange(currentSecond, positionTicks);
        }
    }


    /**
     * Only the three host objects and the time point store are set here; adConfig stays null and
     * the presenter map stays empty until initAds runs.
     */
    public AdPlayerContext(@NonNull Context context, @NonNull IAdMediaPlayer mediaPlayer,
                           @NonNull SdkAdControl playerHost) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        this.playerHost = playerHost;

        // 变量初始化
        timePointDao = new TimePointDao(this);
        currentSecond = 0;
        positionTicks = 0;
        presenters = new SparseArray<>();
    }

    /**
     * 推广广告数据，由 setStreamingAdJson 解析
     */
    public List<AdvItem> getStreamingAds() {
        return streamingAds;
    }

    public IAdMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<AdRequestBuilder> getPointOffsets() {
        return pointOffsets;
    }

    /**
     * 集成方播放器适配 工具
     */
    public SdkAdControl getPlayerHost() {
        return playerHost;
    }

    public TimePointDao getTimePointDao() {
        return timePointDao;
    }

    /**
     * 释放所有广告类
     */
    public void release() {
        // Tears down each presenter through onActivityDestory, which BasePresenter routes to
        // release, then clears the shared time point data; the presenters stay registered in the
        // map.
        LogUtils.d(TAG, "release");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onActivityDestory();
        }
        timePointDao.clearData();
    }

    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onActivityPause();
        }
    }

    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onActivityResume();
        }
    }

    public void onVideoChange() {
        LogUtils.d(TAG, "onVideoChange");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onVideoChanged();
        }

        // Counters are reset after presenters are notified, so for the new video the first
        // forwarded position is any second other than 0.
        currentSecond = 0;
        positionTicks = 0;
    }

    public void onVideoComplete() {
        LogUtils.d(TAG, "onVideoComplete");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onVideoComplete();
        }
    }

    public void onVideoPause() {
        LogUtils.d(TAG, "onVideoPause");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onVideoPause();
        }
    }

    public void onVideoStart() {
        LogUtils.d(TAG, "onVideoStart");
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onVideoStart();
        }
    }

    /**
     * Must run before onVideoInfoReady, setStreamingAdJson, initFloatAd and
     * registerPauseAdListener, because those fetch presenters by key and call them without a null
     * check.
     */
    public void initAds(AdSwitchConfig adConfig, ViewGroup annotation) {
        this.adConfig = adConfig;

        createPresenters(adConfig, annotation);
    }

    /**
     * 当前广告位置是否正在显示
     */
    public boolean isPresenterShowing(int adType) {
        IPresenter ap = presenters.get(adType);
        if (ap != null) {
            return ap.isShowing();
        }
        return false;
    }

    public List<AdvItem> getExtraAds() {
        return extraAds;
    }

    /**
     * All six presenters share the same annotation view group. Each is registered under its ad
     * type key, and the config getter chosen for it decides whether it starts enabled.
     */
    private void createPresenters(AdSwitchConfig adConfig, ViewGroup annotation) {
        // 角标广告
        IPresenter sap = new ScenePresenter(this, annotation);
        sap.setEnable(adConfig.getCornerEnabled());
        presenters.append(23, sap);

        // 底部浮层广告
        IPresenter sapfb = new BottomFloatingAdPresenter(this, annotation);
        sapfb.setEnable(adConfig.getFloatEnabled());
        presenters.append(10001, sapfb);

        // 定制广告
        IPresenter scap = new CustomAdPresenter(this, annotation);
        scap.setEnable(adConfig.getScreenSaverEnabled());
        presenters.append(24, scap);

        // 软广告
        IPresenter softap = new SoftAdPresenter(this, annotation);
        softap.setEnable(adConfig.getSoftAdEnabled());
        presenters.append(10002, softap);

        // 推广广告
        IPresenter sttap = new StreamingAdPresenter(this, annotation);
        sttap.setEnable(adConfig.getRecommendEnabled());
        presenters.append(27, sttap);

        // 暂停广告
        IPresenter pauseCarListap = new PauseAdPresenter(this, annotation);
        pauseCarListap.setEnable(adConfig.getPauseAdEnabled());
        presenters.append(10, pauseCarListap);
    }

    /**
     * 设置广告事件监听器
     */
    public void setAdListener(IAdListener adListener) {
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).setAdListener(adListener);
        }
    }

    public void onVideoInfoReady(VideoInfo videoInfo, List<AdRequestBuilder> pointOffsets,
                                 String advs, int defaultScreen) {
        // pointOffsets must be non-null, since toString is called on it here.
        LogUtils.d(TAG, "onVideoInfoReady pointOffsets = " + pointOffsets.toString());

        // 注意初始化顺序 视频信息>时间点>广告
        this.pointOffsets = pointOffsets;
        // Order matters: offsets are stored first, then streaming ads and time points are loaded.
        // Only after that are the corner presenter (23) and the pause presenter (10) initialised,
        // and the corner one receives defaultScreen as its init data.
        setStreamingAdJson(videoInfo, advs);
        presenters.get(23).init(videoInfo, defaultScreen);

        presenters.get(10).init(videoInfo, null);
    }

    public void setStreamingAdJson(VideoInfo videoInfo, String advs) {
        // A null or empty advs string skips the streaming presenter and leaves streamingAds
        // unchanged, but time points and presenters 24 and 10002 are still initialised.
        if (!TextUtils.isEmpty(advs)) {
            try {
                // 推广广告
                presenters.get(27).init(videoInfo, advs);
                // The streaming presenter (27) receives the raw JSON before it is parsed here. If
                // fastjson throws JSONException, that presenter is already initialised and
                // streamingAds keeps its previous value.
                streamingAds = JSON.parseArray(advs, AdvItem.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.a(TAG, "setStreamingAdJson: JSONException =" + e);
            }
        }

        timePointDao.loadTimePoints(videoInfo);

        presenters.get(24).init(videoInfo, null);// 定制广告
        presenters.get(10002).init(videoInfo, null);
    }

    public void initFloatAd(@NonNull VideoInfo videoInfo, @NonNull AdvInfo advInfo,
                            @NonNull FloatAdLocInfo offset) {
        BottomFloatingAdPresenter.FloatAdData floatAdData = new BottomFloatingAdPresenter.FloatAdData();
        floatAdData.advInfo = advInfo;
        floatAdData.locInfo = offset;

        // The ad info and location are wrapped in the bottom floating presenter's data holder and
        // passed as that presenter's init payload.
        presenters.get(10001).init(videoInfo, floatAdData);
    }

    /**
     * width and height are not forwarded; presenters receive only the full-screen flag.
     */
    public void onScreenModeChange(boolean isFullScreen, int width, int height) {
        LogUtils.d(TAG, "onScreenModeChange");

        for (int i = 0; i < presenters.size(); i ++) {
            presenters.valueAt(i).onScreenModeChange(isFullScreen);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent");

        boolean result = false;
        // Stops at the first presenter that consumes the event, so with sorted keys the pause
        // presenter (10) gets the first chance; returns false if none consumes it.
        for (int i = 0; i < presenters.size();i ++) {
            if (presenters.valueAt(i).dispatchKeyEvent(event)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Any playback error releases every presenter; the what and extra codes are not used.
     */
    public void onVideoError(int what, int extra) {
        LogUtils.d(TAG, "onVideoError");

        for (int i = 0; i < presenters.size(); i ++) {
            presenters.valueAt(i).release();
        }
    }

    /**
     * Unknown ad types are ignored here and in setPresenterDisplayAllow.
     */
    public void closePresenter(int type) {
        IPresenter ap = presenters.get(type);
        if (ap != null) {
            ap.closeAndClearData();
        }
    }

    public void setPresenterDisplayAllow(int type, boolean displayAllowed) {
        IPresenter ap = presenters.get(type);
        if (ap != null) {
            ap.setDisplayAllow(displayAllowed);
        }
    }

    public void setExtraAds(List<AdvItem> advList) {
        this.extraAds = advList;
    }

    public PauseAdContract.IPauseAdEventListener registerPauseAdListener(PauseAdContract.IPauseAdResponseListener responseListener) {
        // Relies on key 10 holding the PauseAdPresenter registered in createPresenters. After
        // installing the host's response listener, it returns that presenter's event listener so
        // the host can feed pause events in.
        PauseAdPresenter presenter = (PauseAdPresenter) presenters.get(10);
        presenter.setResponseListener(responseListener);
        return presenter.getEventListener();
    }

}
