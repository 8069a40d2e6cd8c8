/*
 * Declares the single entry point through which the app reaches every ad feature: sequence, pause,
 * exit, TVB, pre, special tail, tag, subject banner, live and screen-saver ads. Callers get the
 * instance from ins(). That method tries to build the real implementation from the ad plugin by
 * reflection and falls back to the shared AdAccessProtectImpl if that fails. Each view-based
 * family has an obtain method that returns a View, and that family's other methods take a View as
 * their first argument, which ties the calls together. Request results come back through
 * RequestCallback instead of return values.
 */
package com.lib.ad.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.jigsaw.loader.PluginApi;
import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;

import ad.screensaver.AmsMaterial;

import java.util.List;
import java.util.Map;

/**
 * admodule提供广告服务的使用出口
 */
public abstract class AdAccess {
    /**
     * Cached instance that ins() fills. Once it holds either the plugin class or the fallback,
     * ins() stops trying to load. It is public and non-final, so code elsewhere can also replace
     * it.
     */
    public static AdAccess sIns;
    /**
     * Created eagerly when the class loads, so it exists before any plugin attempt and ins() can
     * hand it out even when loading throws.
     */
    public static AdAccessProtectImpl sProtectImpl = new AdAccessProtectImpl();

    /**
     * 从广告插件加载实现，加载失败时使用保护实现
     *
     * @return AdAccess
     */
    public static AdAccess ins() {
        // The first check runs without the lock, so calls made after the instance is set never
        // take the lock.
        if (sIns == null) {
            // Locking on the class object makes concurrent first calls wait their turn, so only
            // one thread at a time tries the plugin load.
            synchronized (AdAccess.class) {
                // Second check inside the lock: a thread that waited here finds the instance
                // already set by the earlier thread and does not load again.
                if (sIns == null) {
                    try {
                        // Asks the plugin loader for the implementation class by plugin name and
                        // class name. If the loader returned null, the NullPointerException on the
                        // next line would also be caught below.
                        Class clazz = PluginApi.loadClass("advertise", "com.module.lib.ad.util.AdAccessImpl");
                        // Reflection calls the public no-argument constructor. A class that is not
                        // an AdAccess subtype fails the cast with ClassCastException, which the
                        // catch also handles, leaving sIns null.
                        sIns = (AdAccess) clazz.newInstance();
                    } catch (Exception e) {
                        // The failure is printed and not rethrown, so callers never see a load
                        // error and control falls through to the fallback below.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached both on the fast path and after a failed load. At this point sIns is null only
        // when the plugin attempt produced no instance.
        if (sIns == null) {
            // Stores the fallback in the cache, so later calls skip the plugin load for as long as
            // sIns holds it, even if the plugin would load by then.
            sIns = sProtectImpl;
        }

        // Returns the cached instance and uses the fallback only when sIns is still null at this
        // point.
        return sIns != null ? sIns : sProtectImpl;
    }

    ////////////////////////////////////////////////////////////////////////
    // 贴片广告
    ////////////////////////////////////////////////////////////////////////

    /**
     * 请求贴片广告
     *
     * @param listener 回调监听
     * @param from     请求来源
     */
    public abstract void requestSubjectSequenceAd(RequestCallback<SequenceAdStruct> listener, String from);

    /**
     * 贴片广告执行开始动作
     *
     * @param sequence  当前的贴片广告
     */
    public abstract void actionSubjectSequencePlayingStart(SequenceAdItemStruct sequence);

    /**
     * 贴片广告执行退出动作
     *
     * @param sequence  当前的贴片广告
     * @param position 当前贴片播放的位置
     */
    public abstract void actionSubjectSequencePlayingEnd(SequenceAdItemStruct sequence, long position);

    /**
     * 贴片广告执行点击动作
     *
     * @param sequence  当前的贴片广告
     * @param position 当前贴片播放的位置
     */
    public abstract void actionSubjectSequenceClick(SequenceAdItemStruct sequence, long position);


    ////////////////////////////////////////////////////////////////////////
    // 暂停广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 获取可用的对象实例
     *
     * @param context     正在运行的应用程序context上下文
     */
    public abstract View actionPlayPauseObtainView(Context context);

    /**
     * 暂停广告播放
     *
     */
    public abstract void actionPlayPauseStartPlay(final View adPlayPauseView, Map<String, Object> param);

    /**
     * 显示暂停广告
     */
    public abstract void actionPlayPauseShow(View adPlayPauseView);

    /**
     * 隐藏暂停广告
     */
    public abstract void actionPlayPauseHide(View adPlayPauseView);

    /**
     * 清理暂停广告相关的使用或者缓存
     */
    public abstract void actionPlayPauseClear(View adPlayPauseView);


    ////////////////////////////////////////////////////////////////////////
    // 退出广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 获取可用的对象实例
     *
     * @param context     正在运行的应用程序context上下文
     */
    public abstract View actionPlayExitObtainView(Context context);

    /**
     * 退出广告播放
     */
    public abstract void actionPlayExitStartPlay(final View adPlayExitView, Map<String, Object> param);

    /**
     * 显示退出广告
     */
    public abstract void actionPlayExitShow(View adPlayExitView);

    /**
     * 隐藏退出广告
     */
    public abstract void actionPlayExitHide(View adPlayExitView);

    /**
     * 清理退出广告相关的使用或者缓存
     */
    public abstract void actionPlayExitClear(View adPlayExitView);


    ////////////////////////////////////////////////////////////////////////
    // TVB 广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * TVB广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    public abstract View actionPlayTVBPreObtainView(Context context);

    /**
     * TVB广告清除
     */
    public abstract void actionPlayTVBPreClear(View adTVBPreView);

    /**
     * TVB广告按键交互
     *
     * @param keyEvent            按键事件
     * @param adFramePlayerParent 播放广告的容器(整个播放器)
     * @param top                 播放广告窗口布局顶部
     * @param height              播放广告窗口布局高度
     */
    public abstract boolean actionPlayTVBPreKeyEvent(KeyEvent keyEvent, View adFramePlayerParent, int top, int height);

    /**
     * TVB广告进度传递(当前时间)
     */
    public abstract void actionPlayTVBPreProgress(View adTVBPreView, int typePos, int currentPos, int totalDuration);

    /**
     * TVB广告获取请求
     *
     * @param extra    请求参数
     * @param callback 回调监听
     */
    public abstract void actionPlayTVBPreRequest(final View adTVBPreView, Map<String, Object> extra, final RequestCallback<List<PreAdItemStruct>> callback);

    /**
     * TVB广告播放跳过动作
     */
    public abstract void actionPlayTVBPreSkip(View adTVBPreView, int currentPlayType, int curIndex, String from);


    ////////////////////////////////////////////////////////////////////////
    // 片花广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 片花广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    public abstract View actionPlayPreObtainView(Context context);

    /**
     * 片花广告清除
     */
    public abstract void actionPlayPreClear(View adPlayPreView);

    /**
     * 片花广告播放跳过动作
     */
    public abstract void actionPlayPreSkip(View adPlayPreView, int currentPlayType, int curIndex, String from);

    /**
     * 片花广告进度传递(当前时间)
     */
    public abstract void actionPlayPreProgress(View adPlayPreView, int typePos, int currentPos, int totalDuration);

    /**
     * 片花广告获取请求
     *
     * @param extra    请求参数
     * @param callback 回调监听
     */
    public abstract void actionPlayPreRequest(final View adPlayPreView, Map<String, Object> extra, final RequestCallback<List<PreAdItemStruct>> callback);


    ////////////////////////////////////////////////////////////////////////
    // 特殊尾贴广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 特殊尾帖广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    public abstract View actionPlayPreSpecObtainView(Context context);

    /**
     * 特殊尾帖广告展示
     * 1、控制播放框及播放窗口的大小
     */
    public abstract void actionPlayPreSpecScreen(View adPlayPreSpecView, boolean specScreenSwitch);

    /**
     * 特殊尾帖广告播放
     *
     * @param extra  请求参数
     * @param isPlay 是否需要播放
     */
    public abstract void actionPlayPreSpecAdStart(View adPlayPreSpecView, Map<String, Object> extra, boolean isPlay);

    /**
     * 特殊尾帖广告播放结束
     */
    public abstract void actionPlayPreSpecAdEnd(View adPlayPreSpecView);

    /**
     * 特殊尾帖广告播放清除
     */
    public abstract void actionPlayPreSpecClear(View adPlayPreSpecView);

    /**
     * 特殊尾帖广告按键交互
     *
     */
    public abstract boolean actionPlayPreSpecKeyEvent(View adPlayPreSpecView, KeyEvent keyEvent);


    ////////////////////////////////////////////////////////////////////////
    // 标签广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 标签广告播放的对象
     *
     * @param context 正在运行的应用程序context上下文
     */
    public abstract View actionPlayTagObtainView(Context context);

    /**
     * 标签广告开始播放
     *
     * @param extra 请求参数
     */
    public abstract void actionPlayTagStartPlay(final View adPlayTagView, Map<String, Object> extra);

    /**
     * 标签广告播放进度传递(当前时间)
     */
    public abstract void actionPlayTagProgress(View adPlayTagView, int currentPos);

    /**
     * 标签广告清除
     */
    public abstract void actionPlayTagClear(View adPlayTagView);


    ////////////////////////////////////////////////////////////////////////
    // 专题Banner广告相关
    ////////////////////////////////////////////////////////////////////////

    /**
     * 专题Banner广告请求
     *
     * @param listener     回调监听
     * @param screenWidth  当前的屏幕宽度
     * @param subjectIdStr 专题ID
     */
    public abstract void requestSubjectBgAd(RequestCallback<BgAdItemStruct> listener, int screenWidth, String subjectIdStr);

    /**
     * 专题Banner广告事件上报
     */
    public abstract void actionSubjectBgExpose(BgAdItemStruct bgAdItemStruct);


    ////////////////////////////////////////////////////////////////////////
    // 直播广告
    ////////////////////////////////////////////////////////////////////////

    /**
     * 请求直播广告
     *
     * @param listener  回调监听
     * @param actionsType    行为
     * @param subjectIdStr 专题ID/直播类型/期数
     */
    public abstract void requestWebcastAd(RequestCallback<WebcastAdItemStruct> listener, int actionsType, String subjectIdStr);

    ////////////////////////////////////////////////////////////////////////
    // 屏保广告
    ////////////////////////////////////////////////////////////////////////

    /**
     * 请求屏保广告
     *
     * @param listener 回调监听
     */
    public abstract void requestScreenSaverAd(RequestCallback<AmsMaterial> listener);

    /**
     * 屏保广告上报
     */
    public abstract void actionScreenSaverExpose(AmsMaterial item);

    /**
     * 屏保广告点击
     */
    public abstract void actionScreenSaverClick(AmsMaterial item);

    /**
     * 屏保插入广告间隔，如果返回-1，则无效
     */
    public abstract int obtainScreenSaverInsertAdGap();
}
