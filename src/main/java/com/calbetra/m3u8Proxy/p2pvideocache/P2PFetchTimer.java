/*
 * Schedules P2P cache work for one shared instance through a main-looper Handler with four message
 * codes. startTimer clears the cache on the thread pool and posts code 1 after a configured
 * startup delay. Codes 1 and 4 run the startup flow: it registers a broadcast receiver, schedules
 * the polling fetch (code 3), and loads local playlists before arming the periodic publish timer
 * (code 2). Code 3 fetches from the cloud and reposts itself with a randomized delay, while code 2
 * republishes files every mPollingTimer minutes. A failed check calls unRegister and stopRemind,
 * which drop every pending message and reset hasInit so startTimer can begin again.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * P2P拉取缓存的timer
 * 第一次拉取工作默认在启动5分钟后运行，后续默认间隔2小时进行一次调度
 */
public class P2PFetchTimer {

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single instance, on the
     * first call to getInstance.
     */
    public static class ClassHolder {
        public static P2PFetchTimer inStance = new P2PFetchTimer();
    }

    public static P2PFetchTimer getInstance() {
        return ClassHolder.inStance;
    }

    public static final String TAG = "pp2pcache_P2PFetchTimer";

    /**
     * One hour in milliseconds, 60 * 60 * 1000 = 3,600,000; it is multiplied by an int hour count,
     * and 24 hours gives 86,400,000, still within int range.
     */
    public static final int MILLS = 60 * 60 * 1000;

    /**
     * mPollingTimer 单位：分钟
     */
    public int mPollingTimer;//轮询尺度，默认2hour

    /**
     * Filled lazily by isInit from ProxyConfig.sContext when null; used to resolve the cache
     * directory and to unregister the receiver.
     */
    public Context mContext;

    /**
     * Holds ACTION_SHUTDOWN from the start; registerShutDownBroadCastReceiver adds the package,
     * screen and dream actions to this same instance before registering.
     */
    public IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
    /**
     * Guards startTimer so the startup delay is posted once; stopRemind sets it back to false,
     * which lets a later startTimer call start the whole flow again.
     */
    public boolean hasInit = false;
    /**
     * Non-null only between registration and unRegister, which clears it after unregistering.
     */
    public BroadcastReceiver mBroadcastReceiver = null;

    /**
     * 检测初始化，获取context资源信息
     * @return true = 初始化可用
     */
    private boolean isInit() {
        // Falls back to the global context, so the timer works even if setContext was never
        // called; the result is false only when both are null.
        if (this.mContext == null) {
            this.mContext = ProxyConfig.sContext;
        }
        return this.mContext != null;
    }

    public void setContext(Context context) {
        // The application context lives as long as the process, matching this single instance; a
        // null argument falls back to ProxyConfig.sContext.
        this.mContext = context != null ? context.getApplicationContext() : ProxyConfig.sContext;
    }

    /**
     * 主动调用接口，启动末尾计划任务的下次，加速
     */
    public void reSetPollingTimer() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        // Hours until the next fetch poll; the 1000L literal makes the product a long, then 1 to
        // 10 random minutes are added, e.g. 2 hours gives 7,200,000 ms plus 60,000 to 600,000.
        int pollingInterval = P2PProxyCacheUtils.getPollingInterval();
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "reSetPollingTimer hour : " + pollingInterval);
        }
        if (mHandler != null) {
            // Removing the pending code 3 first keeps a single fetch poll queued, replacing the
            // old schedule instead of adding a second one.
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, pollingInterval * 60 * 60 * 1000L + getTimeValue());
        }
    }

    /**
     * 启动timer
     */
    public void startTimer() {
        // Nothing is scheduled without P2P network; hasInit stays false, so a later call can
        // retry.
        if (NetworkStateUtils.getPP2PNetEnable()) {
            if (!hasInit) {
                hasInit = true;
                // Clearing the cache and posting the startup delay run on the pool, off the
                // caller's thread; clearing first means the startup flow begins from a cleared
                // cache.
                P2PThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        P2PProxyCacheUtils.clearAllCache(false);
                        runStartTimerStartUp();
                    }
                });
            }
        } else if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, " startTimer no network");
        }
    }

    /**
     * accs启动的接口
     */
    public void accsStartP2PCache() {
        // Uses the same fetch path as the polling timer, but the true flag makes startP2PCache
        // report start type 2 instead of 1.
        startP2PCacheThread(true);
    }

    public void stopRemind() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "stopRemind");
        }
        try {
            // Passing null removes pending messages of all four codes, so after this call no
            // startup, publish or fetch remains scheduled.
            if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset so startTimer may schedule the startup delay again.
        hasInit = false;
    }
    /**
     * startup 的时间点进行延迟处理
     * 首次为开机后五分钟
     */
    private void runStartTimerStartUp() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (mHandler != null) {
                // A non-empty debug system property overrides the cloud value, whose default is
                // five minutes.
                String p2pTime = SysProp.get("debug.proxy.pp2p.startup.delay", "");
                if (TextUtils.isEmpty(p2pTime)) {
                    p2pTime = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.startup.delay", "5");
                }
                // Unparseable text falls back to 5; minutes become ms with int math, e.g. 5 gives
                // 300,000.
                int msgDelay = ProxyUtils.strToInt(p2pTime, 5);//异常默认5分钟
                // Code 1 later runs onReceiveStartUp on the handler's main thread.
                mHandler.sendEmptyMessageDelayed(1, msgDelay * 60 * 1000);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "runStartTimerStartUp  interval(m) : " + msgDelay);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startup统一执行入口
     * 主要负责注册1和定时器2
     * `1` 广播
     * `2` 定时器，用于轮询p2p云端缓存信息
     */
    private void runStartAB() {

        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "runStartAB");
        // The receiver is registered before runStartA, so a failing runStartA can unregister it
        // again in its finally block.
        registerShutDownBroadCastReceiver();
        runStartA();
    }

    /**
     * startup 的时间点对缓存文件自启动的尝试
     */
    private void runStartA() {

        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        // Starts true, so early returns, exceptions and the disabled case all fall through to the
        // finally block and tear down the receiver and all pending messages.
        boolean isUnRegister = true;
        try {
            if (isInit()) {
                if (P2PProxyCacheUtils.isForceStop()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "runStartA isForceStop, true.");
                    }
                    return;
                }
                // When checkYingshiIsExist reports true no cache work starts, and the finally
                // block tears everything down.
                if (P2PProxyCacheUtils.checkYingshiIsExist()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "runStartA cibn package, yingshi is Exist, no cache.");
                    }
                    return;
                }
                ProxyP2pUtil.startPp2p(false);
                boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
                boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "runStartA pp2pCacheIsEnable : " + pp2pCacheIsEnable + " ,isRegion : " + isRegion);
                }
                HashMap<String, String> map = new HashMap<>();
                boolean isStart = false;
                StringBuilder sb = new StringBuilder();
                // The P2P enable flag and the region flag must both hold to schedule the first
                // fetch poll one minute later (60,000 ms); otherwise the event records startType 0
                // and the finally block tears down.
                if (pp2pCacheIsEnable && isRegion) {
                    isStart = true;
                    isUnRegister = false;
                    if (mHandler != null) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "runStartA hour  : ");
                        }
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 1 * 60 * 1000);
                    }// 一分钟后开始轮询拉取
                    sb.append("startType:").append("1");
                } else {
                    sb.append("startType:").append("0");
                }
                // The event with code 99850 is sent on both branches and carries the start time
                // and the start type.
                map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
                map.put("pp2p_cache_start_info", sb.toString());
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99850", map);
                if (isStart) {
                    isUnRegister = false;
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "runStartA mContext is null,clear.");
                }
            }
        } catch (Exception e) {
            // An exception reports start type 2 with its message under a separate event code,
            // 99863, and forces teardown.
            isUnRegister = true;
            e.printStackTrace();
            HashMap<String, String> map = new HashMap<>();
            String msg = e.getMessage();
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            map.put("pp2p_cache_start_info", "exception:" + msg + "startType:" + "2");
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99863", map);
        } finally {
            // Teardown also runs after the early returns inside try, since finally executes on
            // return.
            if (isUnRegister) {
                unRegister();
                stopRemind();
            }
        }
    }

    /**
     * 注销broadCast
     */
    private void unRegister() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "unRegister");
        }
        try {
            // Guarding on mBroadcastReceiver makes repeated calls harmless; Throwable is caught
            // because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            if (mContext != null && mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * runStartTimerInterval2Hour
     * 主动调用接口2`p2p拉取工作的定时器`
     */
    private void runStartTimerInterval2Hour() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (mHandler != null) {
                // The debug property overrides the cloud poll period, in minutes, whose default is
                // 120.
                String p2pTime = SysProp.get("debug.proxy.pp2p.poll.time", "");
                if (TextUtils.isEmpty(p2pTime)) {
                    p2pTime = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.poll.time", "120");
                }
                // Stored in the field so onReceiveAction2Hour can repost code 2 with the same
                // period; a parse failure gives 120. It is written on a pool thread and read on
                // the handler thread.
                mPollingTimer = ProxyUtils.strToInt(p2pTime, 120);//异常默认2hour

                // The delay uses int math: 120 minutes * 60 * 1000 = 7,200,000 ms.
                mHandler.sendEmptyMessageDelayed(2, mPollingTimer * 60 * 1000);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "runStartTimerInterval2Hour  mPollingTimer(m) : " + mPollingTimer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理启动消息：清理缓存后重新执行启动流程
     */
    private void onReceiveStartUp() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        // Runs on the pool, keeping cache clearing and the startup checks off the main-looper
        // handler thread, which only dispatches.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Order: clear the cache, then register the receiver and schedule the fetch poll
                // in runStartAB, then queue a separate pool task that loads local playlists; if
                // runStartAB tears down, that later task still runs its own checks.
                P2PProxyCacheUtils.clearAllCache(false);
                runStartAB();
                onReceiveActionStartUpThread();
            }
        });
    }

    /**
     * 处理轮询拉取缓存的消息
     */
    private void onReceiveActionStartCache() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        // Chooses among three schedules. With isNoStartRegion true, a fetch runs only while remote
        // copy is busy and nothing plays; otherwise this round is skipped and the next waits the
        // polling interval plus a random spread. With it false, a fetch always runs.
        boolean isNoStartRegion = P2PProxyCacheUtils.getIsNoStartRegion();
        boolean isPlaying = P2PProxyCacheUtils.getIsPlaying();

        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "onReceiveActionStartCache  enter noStartRegion : " + isNoStartRegion + " ,isPlaying : " + isPlaying);
        }
        if (isNoStartRegion) {
            boolean isBusying = P2PProxyCacheUtils.getP2PRemoteCopy();
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "onReceiveActionStartCache busying remoteCopy : " + isBusying);
            // The fetch is handed to the pool while the reschedule below runs at once on the
            // handler thread, so a failed startP2PCache later calls stopRemind and drops this
            // just-posted code 3, ending polling.
            if (isBusying && !isPlaying) {
                //非播放，忙态，执行任务拉取
                startP2PCacheThread(false);
                if (mHandler != null) {
                    //num为一天时间内拉去任务的数量
                    int numOfDay = P2PProxyCacheUtils.getPollingCountWithDay();
                    // getPollingCountWithDay must be positive; integer division spreads fetches
                    // over a day, e.g. 3 per day gives 8 hours and 5 per day gives 4; 8 * MILLS =
                    // 28,800,000 ms, plus 1 to 10 random minutes.
                    int intervalHour = 24 / numOfDay;//拉取间隔小时数
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "onReceiveActionStartCache busying poll next day intervalHour : " + intervalHour + " ,countOfDay : " + numOfDay);
                    }
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessageDelayed(3, intervalHour * MILLS + getTimeValue());
                }// + num1hour + 随机数 1-10min
            } else {
                //播放中或非忙态，执行计划任务
                int hour = P2PProxyCacheUtils.getPollingInterval();
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onReceiveActionStartCache busying hour : " + hour);
                }
                if (mHandler != null) {
                    mHandler.removeMessages(3);
                    // No fetch this round; the next poll waits the configured hours plus the
                    // random spread, e.g. 2 hours plus 1 h 30 min gives 7,200,000 + 5,400,000 =
                    // 12,600,000 ms.
                    mHandler.sendEmptyMessageDelayed(3, hour * 60 * 60 * 1000L + getRandomTimeIntervalMills());
                }//+ numhour + randommillis
            }
        } else {
            //在可启动区域内，按一天的拉取次数均分
            startP2PCacheThread(false);
            if (mHandler != null) {
                //num为一天时间内拉去任务的数量
                int numOfDay = P2PProxyCacheUtils.getPollingCountWithDay();
                // Same day-split schedule as the busy branch above.
                int intervalHour = 24 / numOfDay;//拉取间隔小时数
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onReceiveActionStartCache no busy next day intervalHour : " + intervalHour + " ,countOfDay : " + numOfDay);
                }
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, intervalHour * MILLS + getTimeValue());
            }// + num1hour + 随机数 1-10min
        }
    }

    /**
     * onReceiveAction2Hour
     * 针对mPollingTimer 2Hour 间隔的调度
     */
    private void onReceiveAction2Hour() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            // Reposting code 2 before publishing keeps the cycle running every mPollingTimer
            // minutes; it ends once mPollingTimer is not positive or force stop is set, since no
            // code 2 is then queued.
            if (mHandler != null
                    && mPollingTimer > 0
                    && !P2PProxyCacheUtils.isForceStop()) {
                // Removing first collapses any extra pending code 2 into a single one.
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, mPollingTimer * 60 * 1000);
                //针对2hour，添加定时器
                publishFileTo2HourThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线程池中执行onReceiveActionStartUp
     */
    private void onReceiveActionStartUpThread() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                onReceiveActionStartUp();
            }
        });
    }

    /**
     * startup AB方式自启动的task
     */
    public void onReceiveActionStartUp() {
        try {
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                return;
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "onReceiveActionStartUp enter.");
            }
            boolean isUnRegister = true;
            // Drops any still-pending startup message, since this run performs the startup now.
            if (mHandler != null) mHandler.removeMessages(1);
            if (isInit()) {
                // Unlike runStartA this method has no finally block, so each early exit tears down
                // explicitly.
                if (P2PProxyCacheUtils.isForceStop()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "onReceiveActionStartUp isForceStop is true.");
                    }
                    unRegister();
                    stopRemind();
                    return;
                }
                if (P2PProxyCacheUtils.checkYingshiIsExist()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "onReceiveActionStartUp cibn package, yingshi is Exist, no cache.");
                    }
                    unRegister();
                    stopRemind();
                    return;
                }
                ProxyP2pUtil.startPp2p(false);
                // The cache directory resolved from mContext must exist and have enough free space
                // for a start.
                File saveDir = StorageUtils.getIndividualCacheDirectory(mContext);
                boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
                boolean isAvailable = P2PDiskUsage.checkAvailableStorage(saveDir);//足够空间可用
                boolean isValidDir = saveDir != null && saveDir.exists();//文件路径有效
                boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
                boolean isUpload = ProxyP2pUtil.isPp2pCacheUploadEnable();
                boolean isStart = false;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onReceiveActionStartUp pp2pCacheIsEnable : " + pp2pCacheIsEnable + " ,checkAvailableStorage : " + isAvailable + " ,isValidDir : " + isValidDir + " ,isRegion : " + isRegion + " ,upload : " + isUpload);
                }
                HashMap<String, String> map = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                sb.append("pp2pEnable:").append(pp2pCacheIsEnable)
                        .append("_checkAvailableStorage:").append(isAvailable)
                        .append("_isValidDir:").append(isValidDir)
                        .append("_isRegion:").append(isRegion);
                map.put("pp2p_cache_start_info", sb.toString());
                map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
                // All five conditions, upload enable included, are needed; the publish timer (code
                // 2) is armed only if loading the local playlists into the engine succeeds, yet
                // event 99858 is sent either way.
                if (pp2pCacheIsEnable && isAvailable && isValidDir && isRegion && isUpload) {
                    isStart = true;
                    isUnRegister = false;
                    P2PCacheMgr.getInstance().setSaveDir(saveDir);
                    if (P2PCacheMgr.getInstance().loadLocalM3U8FileToEngine()) {
                        runStartTimerInterval2Hour();
                    }
                    ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99858", map);
                }
                if (!isStart) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "onReceiveActionStartUp pp2pCacheIsEnable false:<");
                    }
                    // Tears down only when P2P or region is off; e.g. with both on but no free
                    // space, isUnRegister is false and the receiver and pending messages stay for
                    // the next screen or dream event or fetch poll.
                    isUnRegister = !(pp2pCacheIsEnable && isRegion);
                    ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99864", map);
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "onReceiveActionStartUp uninit.");
                }
            }
            // Still true here when isInit failed.
            if (isUnRegister) {
                unRegister();
                stopRemind();
            }
        } catch (Exception e) {
            // Any exception tears down as well.
            e.printStackTrace();
            unRegister();
            stopRemind();
        }
    }

    /**
     * AB方式的广播统一接收
     */
    private void registerShutDownBroadCastReceiver() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "registerShutDownBroadCastReceiver enter");
            }
            // Unregistering first means repeated startup runs never leave two receivers held
            // through this field.
            unRegister();
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "registerShutDownBroadCastReceiver intent : " + intent.getAction());
                    onIntentReceiveAction(intent);
                }
            };
            // Adds the package, dream and screen actions to the filter that already holds
            // ACTION_SHUTDOWN, so one receiver covers all seven actions.
            if (ProxyConfig.sContext != null) {
                mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                mIntentFilter.addAction("android.intent.action.DREAMING_STARTED");
                mIntentFilter.addAction("android.intent.action.DREAMING_STOPPED");
                mIntentFilter.addAction("android.intent.action.SCREEN_ON");
                mIntentFilter.addAction("android.intent.action.SCREEN_OFF");
                ProxyConfig.sContext.registerReceiver(mBroadcastReceiver, mIntentFilter);
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "registerShutDownBroadCastReceiver Exception", e);
            }
        }
    }

    /**
     * 广播的处理：关机、应用更新删除、屏幕和屏保状态
     *
     * @param intent intent
     */
    private void onIntentReceiveAction(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // Shutdown and package changes only stop the engines; no restart is scheduled.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    || Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction());
                }
                //应用更新删除，停止P2P，下次更新开机重新传入file目录
                PP2PEngineMgr.getInstance().stopAll();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                //屏幕熄灭时不下载， 屏幕熄灭时也不播放， 默认屏幕不为黑屏就行
                String screenOff = SysProp.get("debug.proxy.pp2p.cache.scnoff", "");
                // Each branch reads a debug system property first and falls back to a cloud key;
                // only the exact text "true" turns the branch on.
                if (TextUtils.isEmpty(screenOff)) {
                    screenOff = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.screen.off", "true");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " screen.off : " + screenOff);
                }
                // Screen off, on by default: stop the engines and rerun the whole startup flow on
                // the pool right away, which clears the cache again.
                if ("true".equals(screenOff)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    onReceiveStartUp();
                }
            } else if (Intent.ACTION_DREAMING_STOPPED.equals(intent.getAction())) {
                String dreamStop = SysProp.get("debug.pp2p.cache.dream.stop", "");
                if (TextUtils.isEmpty(dreamStop)) {
                    dreamStop = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.dream.stop", "false");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " dream.stop : " + dreamStop);
                }
                // Dream stop is off by default; when enabled it acts like screen off.
                if ("true".equals(dreamStop)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    onReceiveStartUp();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                String screenOn = SysProp.get("debug.proxy.pp2p.cache.scnon", "");
                if (TextUtils.isEmpty(screenOn)) {
                    screenOn = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.screen.on", "true");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " screen.on : " + screenOn);
                }
                // Screen on, on by default: stop the engines and rerun startup through code 4
                // after 60,000 ms; removing code 4 first collapses a burst of events into one
                // restart.
                if ("true".equals(screenOn)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    if (mHandler != null) {
                        mHandler.removeMessages(4);
                        mHandler.sendEmptyMessageDelayed(4, 60 * 1000);//60秒后
                    }
                }
            } else if (Intent.ACTION_DREAMING_STARTED.equals(intent.getAction())) {
                String dreamStart = SysProp.get("debug.pp2p.cache.dream.start", "");
                if (TextUtils.isEmpty(dreamStart)) {
                    dreamStart = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.dream.start", "false");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " dream.start : " + dreamStart);
                }
                // Dream start, off by default, behaves like screen on.
                if ("true".equals(dreamStart)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    if (mHandler != null) {
                        mHandler.removeMessages(4);
                        mHandler.sendEmptyMessageDelayed(4, 60 * 1000);//60秒后
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random jitter of 1 to 10 minutes: nextInt(10) yields 0 to 9, plus 1, times 60,000, e.g. 4
     * gives 300,000 ms; the catch path returns 3 minutes.
     */
    private int getTimeValue() {
        try {
            int rand = new Random().nextInt(10);
            return (rand + 1) * 60 * 1000;//随机1-10分钟
        } catch (Exception e) {
        }
        return 3 * 60 * 1000;
    }

    /**
     * Random spread below randomHour hours plus below randomMin minutes; with the defaults 4 and
     * 60 it lies between 0 and 3 h 59 min. Both config values must be positive, because
     * Random.nextInt rejects a bound of zero or less.
     */
    private long getRandomTimeIntervalMills() {
        //随机小时与分钟，低频拉取cache
        int randomHour = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.top.randomhour", 4);
        //最大时间默认为4个小时，进行随机处理
        int randomMin = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.top.randommin", 60);
        // Seeded with the clock, so two calls within the same millisecond yield the same spread.
        Random random = new Random(System.currentTimeMillis());
        int hour = random.nextInt(randomHour) * 60 * 60 * 1000;
        int min = random.nextInt(randomMin) * 60 * 1000;
        return  hour + min;
    }

    /**
     * Bound to the main looper, so handleMessage and the rescheduling in onReceiveActionStartCache
     * and onReceiveAction2Hour run on the main thread, with heavier work passed to P2PThreadPool.
     * Codes 1 and 4 share onReceiveStartUp: 1 follows the first startup delay, 4 the delayed
     * restart after screen on or dream start.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                return;
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "handleMessage  what : " + msg.what);
            }
            switch (msg.what) {
                case 1:
                    onReceiveStartUp();
                    break;
                case 2:
                    onReceiveAction2Hour();
                    break;
                case 3:
                    onReceiveActionStartCache();
                    break;
                case 4:
                    onReceiveStartUp();
                    break;
            }
        }
    };

    /**
     * 在线程池中启动p2p缓存拉取
     */
    private void startP2PCacheThread(boolean isAccsStart) {
        // Runs on the pool so the storage and config checks in startP2PCache stay off the handler
        // thread.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                startP2PCache(isAccsStart);
            }
        });
    }

    /**
     * 通知转入p2p进行文件拉取工作
     */
    private void publishFileTo2HourThread() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                P2PCacheMgr.getInstance().publishFileToEngine2Hour();
            }
        });
    }

    /**
     * 启动p2p对于云端资源拉取功能
     */
    private void startP2PCache(boolean isAccsStart) {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }

        // Teardown by default, as in runStartA: a true checkYingshiIsExist, a missing context,
        // failed conditions and exceptions all reach the finally block with this still true.
        boolean isUnRegister = true;
        try {
            if (isInit()) {
                if (!P2PProxyCacheUtils.checkYingshiIsExist()) {
                    ProxyP2pUtil.startPp2p(false);
                    HashMap<String, String> map = new HashMap<>();
                    File saveDir = StorageUtils.getIndividualCacheDirectory(mContext);
                    boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
                    boolean pp2pCacheDown = ProxyP2pUtil.isPp2pCacheDownEnable();
                    boolean isAvailable = P2PDiskUsage.checkAvailableStorage(saveDir);//足够空间可用
                    boolean isValidDir = saveDir != null && saveDir.exists();
                    boolean isForceStop = P2PProxyCacheUtils.isForceStop();
                    boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "startP2PCache" +
                                " pp2pCacheIsEnable : " + pp2pCacheIsEnable +
                                " ,pp2pCacheDown : " + pp2pCacheDown +
                                " ,checkAvailableStorage : " + isAvailable +
                                " ,isValidDir : " + isValidDir +
                                " ,isAccsStart : " + isAccsStart +
                                " ,isForceStop : " + isForceStop +
                                " ,isRegion : " + isRegion);
                    }
                    if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD())
                        PLg.i(TAG, "onReceiveActionStartUp saveDir : " + ((saveDir != null) ? saveDir.getAbsolutePath() : "empty saveDir"));
                    boolean isStart = false;
                    StringBuilder sb = new StringBuilder();
                    sb.append("pp2pEnable:").append(pp2pCacheIsEnable)
                            .append("_pp2pCacheDown:").append(pp2pCacheDown)
                            .append("_checkAvailableStorage:").append(isAvailable)
                            .append("_isValidDir:").append(isValidDir)
                            .append("_isAcces:").append(isAccsStart)
                            .append("_isForceStop:").append(isForceStop)
                            .append("_isRegion:").append(isRegion);
                    map.put("pp2p_cache_start_info", sb.toString());
                    map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
                    // Six conditions are needed, including download enable and no force stop;
                    // start type 2 marks an accs start and 1 a timer start, and setSaveDir is
                    // called before init.
                    if (pp2pCacheIsEnable && pp2pCacheDown &&
                            isAvailable && isValidDir && !isForceStop && isRegion) {
                        isStart = true;
                        isUnRegister = false;
                        map.put("pp2p_cache_start_type", isAccsStart ? "2" : "1");
                        P2PCacheMgr.getInstance().setSaveDir(saveDir);
                        P2PCacheMgr.getInstance().init();
                        // Each successful start posts another code 2 without removing pending
                        // ones; onReceiveAction2Hour removes the rest when the first one fires, so
                        // the cycle settles to one.
                        runStartTimerInterval2Hour();
                        ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99855", map);
                    }
                    if (!isStart) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "startP2PCache pp2pCacheIsEnable false:<");
                        }
                        // A failed start records type 0 under 99865, and the finally block then
                        // clears every pending message, including the fetch poll queued by the
                        // caller.
                        isUnRegister = true;
                        map.put("pp2p_cache_start_type", "0");
                        ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99865", map);
                    }
                } else {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "checkAvailableStorage cibn package, yingshi is Exist, no cache.");
                    }
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "startP2PCache no isInit isAccsStart : " + isAccsStart);
                }
            }
        } catch (Exception e) {
            isUnRegister = true;
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "startP2PCache Exception", e);
        } finally {
            if (isUnRegister) {
                unRegister();
                stopRemind();
            }
        }
    }
}
