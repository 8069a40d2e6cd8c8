/*
 * Default IPresenter that keeps the shared show-state flags and makes most lifecycle callbacks
 * no-ops. Video completion, video change and activity destruction all route to release. release
 * calls the subclass's closeAndClearData and then restores the flags to their constructor values,
 * leaving enabled and loaded untouched. Subclasses override the hooks they need, such as
 * onVideoPositionChange and onDisplayHidden.
 */
package player.ad.base;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.common.IPresenter;

import androidx.annotation.NonNull;

import ad.track.constants.AdUtUtils;

/**
 * Presenter基类
 */
public abstract class BasePresenter implements IPresenter {

    public ViewGroup container;
    public AdPlayerContext context;
    /**
     * 看看初期化过没有
     */
    public boolean loaded = false;
    // 控制AdPresenter的开关
    public boolean enabled;
    //是否正在展示
    public boolean showing;

    /**
     * 是否允许展示，设置为 false 时回调 onDisplayHidden
     */
    public boolean displayAllowed;
    /**
     * 是否有等待展示的广告
     */
    public boolean pendingShow;
    /**
     * 是否已到达展示时间点
     */
    public boolean arriveShow;

    public String label;


    /**
     * A new presenter starts enabled, allowed to display and already at its show point, with
     * nothing showing or pending.
     */
    public BasePresenter(@NonNull AdPlayerContext context, @NonNull ViewGroup container) {
        this.context = context;
        this.container = container;
        enabled = true;
        showing = false;
        displayAllowed = true;
        pendingShow = false;
        arriveShow = true;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }


    @Override
    public void setDisplayAllow(boolean displayAllow) {
        this.displayAllowed = displayAllow;
        // Only a change to false triggers onDisplayHidden; allowing display again does not show
        // anything by itself.
        if (!displayAllow) {
            onDisplayHidden();
        }
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoComplete() {
        release();
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPositionChange(int second, int positionTicks) {

    }

    @Override
    public void onVideoChanged() {
        release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {

    }

    public void onDisplayHidden() {

    }

    @Override
    public void setAdListener(IAdListener adListener) {

    }

    /**
     * 设置是否已到达展示时间点
     */
    @Override
    public void setIsArriveShow(boolean isArriveShow) {
        this.arriveShow = isArriveShow;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestory() {
        release();
    }

    public void onReset() {

    }

    @Override
    public void release() {
        closeAndClearData();
        // 还原回初始状态
        showing = false;
        displayAllowed = true;
        pendingShow = false;
        arriveShow = true;
    }

    public void reportAdEvent(AdvInfo advInfo, AdvItem advItem, VideoInfo videoInfo, String reason) {
        // Reports a loss event with the fixed code, the given reason and the ad's own type;
        // nothing is sent unless both ad objects are present.
        if (advInfo != null && advItem != null) {
            AdUtUtils.reportLossWithError(advInfo, advItem, videoInfo, advInfo.getType(), "201", reason);
        }
    }
}
