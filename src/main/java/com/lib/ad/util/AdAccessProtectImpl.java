/*
 * Fallback AdAccess that ins() returns when the ad plugin cannot be loaded. Each method publishes
 * a fixed message through the log service under TAG and otherwise does as little as its signature
 * allows. Request methods that call their callback report failure at once with onFinish(false,
 * null) on the calling thread, so callers must accept a null result. Obtain methods return an
 * empty View built from the given context, and key-event methods return false. The message text
 * repeats within each ad family, so the log shows which family was called.
 */
package com.lib.ad.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.service.ServiceManager;

import ad.screensaver.AmsMaterial;

import java.util.List;
import java.util.Map;

/**
 * 保护实现
 */

public class AdAccessProtectImpl extends AdAccess {

    /**
     * Log tag for every message this class publishes.
     */
    public static final String TAG = "AdAccessProtectImpl";

    /**
     * Belongs to the sequence group; its four methods publish the same message text.
     */
    @Override
    public void requestSubjectSequenceAd(RequestCallback<SequenceAdStruct> listener, String from) {
        // Logging comes first, so the call is recorded even when the listener is null.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
        // A null listener is allowed, and the method then only logs.
        if (listener != null) {
            // Completes synchronously with success false and null data, so a caller must check the
            // flag before reading the result.
            listener.onFinish(false, null);
        }
    }

    /**
     * 贴片广告执行开始动作
     *
     * @param sequence  当前的贴片广告
     */
    @Override
    public void actionSubjectSequencePlayingStart(SequenceAdItemStruct sequence) {
        // Only logs, so no playback start is reported for the item.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    /**
     * 贴片广告执行退出动作
     *
     * @param sequence  当前的贴片广告
     * @param position 当前贴片播放的位置
     */
    @Override
    public void actionSubjectSequencePlayingEnd(SequenceAdItemStruct sequence, long position) {
        // Only logs, so the end of playback at the given position is not reported.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    /**
     * 贴片广告执行点击动作
     *
     * @param sequence  当前的贴片广告
     * @param position 当前贴片播放的位置
     */
    @Override
    public void actionSubjectSequenceClick(SequenceAdItemStruct sequence, long position) {
        // Click reports likewise come down to the log line.
        ServiceManager.getLogService().publish(TAG, "004-010-0016-load ad plugin failed");
    }

    /**
     * 获取可用的对象实例
     *
     * @param context     正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayPauseObtainView(Context context) {
        // The pause group shares one message text, which differs from the sequence group's.
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
        // Returns a new, empty plain View instead of null. The caller can add it to a layout and
        // pass it back into the pause methods below, which only log.
        return new View(context);
    }

    /**
     * 暂停广告播放
     */
    @Override
    public void actionPlayPauseStartPlay(View adPlayPauseView, Map<String, Object> param) {
        // Starting, showing and hiding the pause ad all come down to the log line, so the
        // placeholder View stays empty.
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    /**
     * 显示暂停广告
     */
    @Override
    public void actionPlayPauseShow(View adPlayPauseView) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    /**
     * 隐藏暂停广告
     */
    @Override
    public void actionPlayPauseHide(View adPlayPauseView) {
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    /**
     * 清理暂停广告相关的使用或者缓存
     */
    @Override
    public void actionPlayPauseClear(View adPlayPauseView) {
        // There is nothing to release here, because the fallback keeps no state.
        ServiceManager.getLogService().publish(TAG, "004-012-0016-load ad plugin failed");
    }

    /**
     * 获取可用的对象实例
     *
     * @param context     正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayExitObtainView(Context context) {
        // The exit group uses its own message text.
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
        // Same empty placeholder as the pause view: a real View tied to the caller's context,
        // never null.
        return new View(context);
    }

    /**
     * 退出广告播放
     */
    @Override
    public void actionPlayExitStartPlay(View adPlayExitView, Map<String, Object> param) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    /**
     * 显示退出广告
     */
    @Override
    public void actionPlayExitShow(View adPlayExitView) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    /**
     * 隐藏退出广告
     */
    @Override
    public void actionPlayExitHide(View adPlayExitView) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    /**
     * 清理退出广告相关的使用或者缓存
     */
    @Override
    public void actionPlayExitClear(View adPlayExitView) {
        ServiceManager.getLogService().publish(TAG, "004-013-0016-load ad plugin failed");
    }

    /**
     * TVB广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayTVBPreObtainView(Context context) {
        // All six TVB methods, this one included, publish this message.
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
        // Empty placeholder View, as for the other families.
        return new View(context);
    }

    /**
     * TVB广告清除
     */
    @Override
    public void actionPlayTVBPreClear(View adTVBPreView) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    /**
     * TVB广告按键交互
     *
     * @param keyEvent            按键事件
     * @param adFramePlayerParent 播放广告的容器(整个播放器)
     * @param top                 播放广告窗口布局顶部
     * @param height              播放广告窗口布局高度
     */
    @Override
    public boolean actionPlayTVBPreKeyEvent(KeyEvent keyEvent, View adFramePlayerParent, int top, int height) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
        // Returns false for every key event. A caller that treats true as "consumed" therefore
        // goes on to handle the key itself.
        return false;
    }

    /**
     * TVB广告进度传递(当前时间)
     */
    @Override
    public void actionPlayTVBPreProgress(View adTVBPreView, int typePos, int currentPos, int totalDuration) {
        // Progress values are dropped, because the fallback tracks no time.
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    /**
     * TVB广告获取请求
     *
     * @param extra    请求参数
     * @param callback 回调监听
     */
    @Override
    public void actionPlayTVBPreRequest(View adTVBPreView, Map<String, Object> extra, RequestCallback<List<PreAdItemStruct>> callback) {
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
        // Same contract as the sequence request: a failure flag and a null list, delivered before
        // this method returns.
        if (callback != null) {
            callback.onFinish(false, null);
        }
    }

    /**
     * TVB广告播放跳过动作
     */
    @Override
    public void actionPlayTVBPreSkip(View adTVBPreView, int currentPlayType, int curIndex, String from) {
        // With no ad playing there is nothing to skip, so it only logs.
        ServiceManager.getLogService().publish(TAG, "004-007-0016-load ad plugin failed");
    }

    /**
     * 片花广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayPreObtainView(Context context) {
        // The pre group message is also used by the special tail methods further down.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        return new View(context);
    }

    /**
     * 片花广告清除
     */
    @Override
    public void actionPlayPreClear(View adPlayPreView) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 片花广告播放跳过动作
     */
    @Override
    public void actionPlayPreSkip(View adPlayPreView, int currentPlayType, int curIndex, String from) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 片花广告进度传递(当前时间)
     */
    @Override
    public void actionPlayPreProgress(View adPlayPreView, int typePos, int currentPos, int totalDuration) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 片花广告获取请求
     *
     * @param extra    请求参数
     * @param callback 回调监听
     */
    @Override
    public void actionPlayPreRequest(View adPlayPreView, Map<String, Object> extra, RequestCallback<List<PreAdItemStruct>> callback) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        if (callback != null) {
            // The callback receives false and null right away, exactly as in the TVB request.
            callback.onFinish(false, null);
        }
    }

    /**
     * 特殊尾帖广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayPreSpecObtainView(Context context) {
        // Logs with the pre group text rather than a separate one, so log lines from these two
        // families look the same.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        // Empty placeholder View; the special screen, start, end and clear calls that receive it
        // only log.
        return new View(context);
    }

    /**
     * 特殊尾帖广告展示
     * 1、控制播放框及播放窗口的大小
     */
    @Override
    public void actionPlayPreSpecScreen(View adPlayPreSpecView, boolean specScreenSwitch) {
        // No window sizing happens, whichever way specScreenSwitch is set.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 特殊尾帖广告播放
     *
     * @param extra  请求参数
     * @param isPlay 是否需要播放
     */
    @Override
    public void actionPlayPreSpecAdStart(View adPlayPreSpecView, Map<String, Object> extra, boolean isPlay) {
        // isPlay and extra make no difference here: nothing is requested or played.
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 特殊尾帖广告播放结束
     */
    @Override
    public void actionPlayPreSpecAdEnd(View adPlayPreSpecView) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 特殊尾帖广告播放清除
     */
    @Override
    public void actionPlayPreSpecClear(View adPlayPreSpecView) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
    }

    /**
     * 特殊尾帖广告按键交互
     *
     * @param keyEvent 按键事件
     */
    @Override
    public boolean actionPlayPreSpecKeyEvent(View adPlayPreSpecView, KeyEvent keyEvent) {
        ServiceManager.getLogService().publish(TAG, "004-014-0016-load ad plugin failed");
        // Returns false for every key, matching the TVB key method.
        return false;
    }

    /**
     * 获取可用的对象实例
     *
     * @param context     正在运行的应用程序context上下文
     */
    @Override
    public View actionPlayTagObtainView(Context context) {
        // Tag group message, shared by the four tag methods.
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
        return new View(context);
    }

    /**
     * 开始播放标签广告
     */
    @Override
    public void actionPlayTagStartPlay(View adPlayTagView, Map<String, Object> extra) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    /**
     * 标签广告播放进度传递(当前时间)
     */
    @Override
    public void actionPlayTagProgress(View adPlayTagView, int currentPos) {
        // Progress positions are dropped, as in the other families.
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    /**
     * 标签广告清除
     */
    @Override
    public void actionPlayTagClear(View adPlayTagView) {
        ServiceManager.getLogService().publish(TAG, "004-011-0016-load ad plugin failed");
    }

    /**
     * 请求专题Banner广告
     *
     * @param listener     回调监听
     * @param screenWidth  当前的屏幕宽度
     * @param subjectIdStr 专题ID
     */
    @Override
    public void requestSubjectBgAd(RequestCallback<BgAdItemStruct> listener, int screenWidth, String subjectIdStr) {
        // The banner request and banner exposure share their own message text.
        ServiceManager.getLogService().publish(TAG, "004-008-0016-load ad plugin failed");
        if (listener != null) {
            // No banner data: the listener gets false and null immediately.
            listener.onFinish(false, null);
        }
    }

    /**
     * 专题Banner广告上报
     */
    @Override
    public void actionSubjectBgExpose(BgAdItemStruct bgAdItemStruct) {
        // Exposure is not reported; only the log line remains.
        ServiceManager.getLogService().publish(TAG, "004-008-0016-load ad plugin failed");
    }

    /**
     * 请求直播广告
     *
     * @param listener       回调监听
     * @param actionsType    行为
     * @param subjectIdStr 专题ID/直播类型/期数
     */
    @Override
    public void requestWebcastAd(RequestCallback<WebcastAdItemStruct> listener, int actionsType, String subjectIdStr) {
        // The live request publishes its own text.
        ServiceManager.getLogService().publish(TAG, "004-009-0016-load ad plugin failed");
        if (listener != null) {
            // Fails at once with null data, like the other request methods above.
            listener.onFinish(false, null);
        }
    }

    /**
     * Screen-saver group: this request and the three methods after it publish the same text.
     */
    @Override
    public void requestScreenSaverAd(RequestCallback<AmsMaterial> listener) {
        ServiceManager.getLogService().publish(TAG, "004-015-0016-load ad plugin failed");
    }

    /**
     * 屏保广告上报
     */
    @Override
    public void actionScreenSaverExpose(AmsMaterial item) {
        // Exposure and click for screen-saver materials only log.
        ServiceManager.getLogService().publish(TAG, "004-015-0016-load ad plugin failed");
    }

    /**
     * 屏保广告点击
     */
    @Override
    public void actionScreenSaverClick(AmsMaterial item) {
        ServiceManager.getLogService().publish(TAG, "004-015-0016-load ad plugin failed");
    }

    @Override
    public int obtainScreenSaverInsertAdGap() {
        ServiceManager.getLogService().publish(TAG, "004-015-0016-load ad plugin failed");
        // Returns -1, the value the base class documents as invalid, so callers that honour that
        // rule insert no screen-saver ads.
        return -1;
    }
}
