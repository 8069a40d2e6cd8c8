/*
 * Holds the views of the live-detail page and turns detail data and live status into their state.
 * bindView looks up the layout's views and gives the focus layout to the LiveDetailManager
 * singleton. setData fills the background and base info, inflates the play view once and applies
 * any focus saved earlier. setLiveStatus compares the incoming status with the singleton's
 * sourceType, updates views only when it changes and maps the status to a play type. sourceType is
 * shared with the page manager, which resets it, and it also gates live polling in the activity
 * resume and destroy hooks. Saved state stores a focus memory tag so the focused section can be
 * restored.
 */
package com.app.basic.livedetail.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import account.MemberManager;
import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.ui.page.live.manager.LiveDetailManager;
import app.livedetail.util.LiveDetailUtils;
import com.app.basic.livedetail.LiveDetailDefine;
import com.app.basic.livedetail.module.LiveDetailBaseInfoView;
import com.app.basic.livedetail.module.LiveDetailPlayView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.viewModule.menu.universal.view.EpisodeProgramItemView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

/**
 * 直播详情页面
 *
 */
public class LiveDetailViewManager extends PageBase {

    public static final String TAG = "LiveDetailViewManager";

    /**
     * Kept by onRevertBundle until setData has data to restore focus into; needRevertFocus marks a
     * pending restore.
     */
    public Bundle savedBundle;
    public boolean needRevertFocus;

    /**
     * Focus captured when the play view is clicked. It is handed to the singleton on
     * ID_PLAY_SMALL_WINDOW, and onSaveBundle prefers it when it is an episode item.
     */
    public View focusedView;

    public NetFocusImageView backgroundView;   // 背景图
    public LiveDetailBaseInfoView baseInfoView;    //直播内容基本信息
    public ProgressBar loadingView;
    public ViewStub playerViewStub;
    public LiveDetailPlayView playView;
    public WebCastPlayInfo detailInfo;

    public LiveDetailViewManager() {
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        FocusManagerLayout focusLayout = (FocusManagerLayout) view.findViewById(R.id.live_detail_manager_layout);
        // Shared through the singleton so the focused view can later be read from it, as
        // handleViewManager does on a play click.
        LiveDetailManager.getInstance().focusLayout = focusLayout;
        focusLayout.setBackgroundDrawable(null);
        focusLayout.setFindFirstFocusEnable(false); // 不自动查找默认焦点
        loadingView = ((ProgressBar) view.findViewById(R.id.live_detail_loading_view));
        playerViewStub = ((ViewStub) view.findViewById(R.id.live_detail_player_view_stub));
        baseInfoView = (LiveDetailBaseInfoView) view.findViewById(R.id.live_detail_base_info_view);
        backgroundView = ((NetFocusImageView) view.findViewById(R.id.live_detail_background_view));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != playView && playView.playIsFullScreen()) {  // playView全屏时，事件应由playView处理
            playView.dispatchKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Receives the page manager's events from source 1000 other than live status; each case does
     * nothing when its target view is absent.
     */
    public <T> void handleViewManager(int source, int event, T obj) {
        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailViewManager", "handleViewManager receive event : " + event + " with " + obj);
        switch (event) {
            case LiveDetailDefine.LiveDetailEventId.ID_REFRESH_VIP_BTN:
                if (baseInfoView != null) {
                    baseInfoView.refreshVipBtn();
                }

                break;
            case LiveDetailDefine.LiveDetailEventId.ID_PLAY_VIEW_CLICK://自定义，代理播放启动
                if (playView != null) {
                    // 设置小窗口所需数据
                    focusedView = LiveDetailManager.getInstance()
                            .getFocusLayout().getFocusedView();
                    playView.doClickEvent();
                }
                break;
            case LiveDetailDefine.LiveDetailEventId.ID_PAY_SUCCESS_TO_PLAY: //支付成功，使用权益播放
                if (playView != null) {
                    playView.receivePaySuccess();
                }
                break;
            case LiveDetailDefine.LiveDetailEventId.ID_PLAY_SMALL_WINDOW: //事件透传入自定义小窗类：设置小窗口所需数据
                if (focusedView != null) {
                    LiveDetailManager.getInstance().setFocusedView(focusedView);
                    // Cleared after the handover, so a later small-window event without a new
                    // click sends nothing.
                    focusedView = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void setData(T data) {

        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailViewManager", "setData data:" + data);
        // Ignores null and any type other than WebCastPlayInfo, leaving the current views
        // unchanged.
        if (data == null || !(data instanceof WebCastPlayInfo)) {
            return;
        }

        detailInfo = (WebCastPlayInfo) data;

        Drawable defaultDrawable = ResManager.getInstance().getDrawable(R.drawable.live_detail_background);
        // The bundled background drawable serves as both the placeholder and the error image.
        backgroundView.loadNetImg(detailInfo.liveBackgroundPic, 0, null, defaultDrawable, defaultDrawable);
        if (baseInfoView != null) {
            baseInfoView.setData(detailInfo);
        }

        // A ViewStub inflates only once, so the play view is created and given data only on the
        // first call; later calls keep the existing play view and its first data.
        if (playView == null) {
            playView = (LiveDetailPlayView) playerViewStub.inflate().findViewById(R.id.live_detail_play_view);
            playView.setVisibility(View.VISIBLE);
            playView.setData(detailInfo);
        }

        ServiceManager.getLogService().publish("LiveDetail-LiveDetailViewManager", "setData focus ：" + needRevertFocus);
        // Restores the focus stored before recreation into the base info view after its data is
        // set.
        if (needRevertFocus && savedBundle != null) {
            baseInfoView.onRevertBundle(savedBundle);
        }
    }

    /**
     * 设置loadingView显示状态
     *
     * @param isVisible true 显示，反之隐藏
     */
    public void setLoadingViewVisibility(boolean isVisible) {
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void onActivityDestroy() {
        int sourceType = LiveDetailManager.getInstance().sourceType;
        if (playView != null) {
            // Source types 1 and 2 are the reserved and living statuses; only in those states is
            // live polling stopped.
            if(1 == sourceType || 2 == sourceType) {
                playView.setLivePollingStatus(false);
            }
        }
    }

    public void onActivityResume() {
        int sourceType = LiveDetailManager.getInstance().sourceType;
        if (playView != null) {
            if(1 == sourceType || 2 == sourceType) {
                // Polling resumes only when the member-rights check for the product and sid
                // returns false.
                if(!MemberManager.getInstance().checkMemberRightsWithNotice(detailInfo.productCode, detailInfo.sid, true)) {
                    playView.setLivePollingStatus(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (baseInfoView != null) {
            baseInfoView.onDestroy();
        }

    }

    @Override
    public <T> void onRevertBundle(T obj) {
        super.onRevertBundle(obj);
        if (obj != null && obj instanceof Bundle) {
            // Nothing is restored yet; setData applies this bundle once data arrives.
            savedBundle = (Bundle) obj;
            needRevertFocus = true;
            ServiceManager.getLogService().publish("LiveDetail-LiveDetailViewManager", "revert bundle : " + savedBundle);
        }
    }

    @Override
    public <T> void onSaveBundle(T obj) {
        super.onSaveBundle(obj);
        Bundle outState = (Bundle) obj;
        // An EpisodeProgramItemView captured at a play click wins over the singleton's current
        // focus.
        View focusView = focusedView instanceof EpisodeProgramItemView ? focusedView : LiveDetailManager.getInstance().getFocusedView();
        if (focusView != null) {
            ServiceManager.getLogService()
                    .publish("LiveDetail-LiveDetailViewManager", "onSaveBundle focused view : " + focusView.getClass().getName());
            // A focus memory view found from the focus writes its tag and its own data; otherwise
            // a captured view with an Integer tag records base-info focus.
            View findView = LiveDetailUtils.findFocusMemoryView(focusView);
            if (findView != null) {
                //当前焦点为基本信息View中子View时
                LiveDetailDefine.ILiveDetailFocusMemory focusMemory = (LiveDetailDefine.ILiveDetailFocusMemory) findView;
                // 存储焦点类型
                outState.putString(
                        LiveDetailDefine.ILiveDetailFocusMemoryTag.KEY_LIVE_DETAIL_FOCUS_MEMORY_TAG, focusMemory.getFocusMemoryTag());
                // 各自拥有自己的存储bundle数据格式
                focusMemory.onFocusStore(outState);
            } else if (focusedView != null && focusedView.getTag() instanceof Integer) {
                //存储基本信息View焦点
                outState.putString(
                        LiveDetailDefine.ILiveDetailFocusMemoryTag.KEY_LIVE_DETAIL_FOCUS_MEMORY_TAG,
                        LiveDetailDefine.ILiveDetailFocusMemory.TAG_FOCUS_BASE_INFO);
            }
        } else {
            ServiceManager.getLogService().publish(
                    "LiveDetail-LiveDetailViewManager", "onSaveBundle do not find focused view ");
        }
        ServiceManager.getLogService().publish(
                "LiveDetail-LiveDetailViewManager", "onSaveBundle : " + outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playView != null) {
            // Stopping the page ends playback.
            playView.finishPlay();
        }
    }

    /**
     * 设置当前直播数据
     *
     * @param live_status  直播状态
     * @param statusObject 额外数据
     */
    public void setLiveStatus(int live_status, WebCastPlayStatus statusObject) {
        // A repeated status does not refresh the views. For the reserved status it only checks
        // whether the start time has passed: for example, now = 1000 and startTime "900" calls
        // liveStartNoStream.
        if(live_status == LiveDetailManager.getInstance().sourceType) {
            if(LiveDetailDefine.LIVE_DETAIL_STATUS_BEFORE == live_status) {
                if(baseInfoView == null) {
                    return;
                }
                long now = ServiceManager.getTimeService().getMillis();
                if(now > Long.parseLong(detailInfo.startTime)) {
                    baseInfoView.liveStartNoStream();
                }

            }
            return;
        }
        // Recorded before the views are updated, so the next identical status takes the early
        // return above.
        LiveDetailManager.getInstance().sourceType = live_status;
        if(baseInfoView != null) {
            baseInfoView.setLiveStatus(live_status, statusObject);
        }

        if(playView == null) {
            return;
        }
        // Without play items, every status shows the no-stream type and stops playback.
        if (CollectionUtil.isEmpty(detailInfo.playItems)) {
            playView.setLiveDetailPlayType(LiveDetailDefine.LiveDetailPlayType.LIVE_DETAIL_PLAY_NO_STREAM);
            playView.finishPlay();
            return;
        } else {
            // Maps status 1 → 6, 2 → 7, 3 → 8 (and stops playback) and 5 → 9; NORMAL and any other
            // value leave the play type unchanged.
            if(LiveDetailDefine.LIVE_DETAIL_STATUS_BEFORE == live_status) {
                playView.setLiveDetailPlayType(LiveDetailDefine.LiveDetailPlayType.LIVE_DETAIL_PLAY_BEFORE);
            } else if(LiveDetailDefine.LIVE_DETAIL_STATUS_LIVING == live_status) {
                playView.setLiveDetailPlayType(LiveDetailDefine.LiveDetailPlayType.LIVE_DETAIL_PLAY_LIVING);
            } else if(LiveDetailDefine.LIVE_DETAIL_STATUS_AFTER == live_status) {
                playView.setLiveDetailPlayType(LiveDetailDefine.LiveDetailPlayType.LIVE_DETAIL_PLAY_END);
                playView.finishPlay();
            } else if(LiveDetailDefine.LIVE_DETAIL_STATUS_LOOK_BACK == live_status) {
                playView.setLiveDetailPlayType(LiveDetailDefine.LiveDetailPlayType.LIVE_DETAIL_PLAY_LOOK_BACK);
            }
        }
    }

}
