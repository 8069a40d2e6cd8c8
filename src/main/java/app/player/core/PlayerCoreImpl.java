/*
 * Wraps a native player that holds several data sources at once, and tracks one id for each role:
 * current, preload, held, resume target and switch target. To work on a source that is not
 * current, a method first makes it the native active source, acts on it, and most such paths then
 * activate curDataSourceId again. This way native calls that take no id still reach the intended
 * source. Most state-changing methods, and the wrapped onPrepared callback, lock on the class
 * object. The wrapped native callbacks filter or redirect events by source id and send
 * UtEventManager events. They also update the ApcContext singleton and either deliver a deferred
 * onPrepared for a preload or finish a switch to a second source. A switch may be delayed through
 * a main-looper handler. Typical call orders are setDataSource, prepare or prepareAsync, then
 * start; preLoadDataSource, then setDataSource with the same URI, then prepare; hold,
 * setDataSource, then resume; and setDataSource, then switchDataSource.
 */
package app.player.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreNative;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import j.x.c.f.info.SubtitleData;
import j.x.c.f.info.SubtitleItem;
import app.ut.core.UtEventManager;
import app.stats.ts.TsDownStats;
import app.util4.AppLog;
import app.util4.PlayerUtils;
import app.ut.params.UtEventParams;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 播放器内核
 */
public class PlayerCoreImpl implements AliPlayerCore {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "Ap_Core_" + PlayerCoreImpl.class.getSimpleName();

    /**
     * Sentinel for "no source". Every id field below starts at this value and returns to it when
     * its source is released.
     */
    public final int defaultDataSourceId = -1;//无效的datasourceid
    /**
     * Id that the callbacks compare incoming source ids against, and that temporary activations
     * switch back to. It is replaced by setDataSource, resume and doSwitchOperation, and cleared
     * by resetCurDataSourceEnv.
     */
    public int curDataSourceId = defaultDataSourceId;
    /**
     * URL string of the current source. It is sent with error events, and hold copies it into
     * holdUrl.
     */
    public String curUrl = "";
    /**
     * setDataSource compares a new URI against this value to decide whether it can take over the
     * preloaded source instead of adding a new one.
     */
    public String preLoadUrl = "";
    /**
     * setDataSource and preLoadDataSource reject a URI equal to this value. It is cleared by
     * cancelHold, resume and resetCurDataSourceEnv.
     */
    public String holdUrl = "";
    /**
     * Latest payload of info 304/414. reportError merges its segment-download fields into the
     * error event, and resetCurDataSourceEnv sets it back to null.
     */
    public InfoExtend infoExtend = null;
    /**
     * Set by preLoadDataSource. While it is not -1, prepare and prepareAsync take the deferred
     * preload path, and size changes from this id are held back.
     */
    public int preLoadDataSourceId = defaultDataSourceId;
    /**
     * Set by switchDataSource. It is cleared by the first-frame handler once the switch source
     * shows a frame, and by release.
     */
    public int switchDataSourceId = defaultDataSourceId;
    /**
     * Id from the most recent native onPrepared, whatever its source. prepare compares it with the
     * preload id to find out whether the preload has already finished preparing.
     */
    public int preparedPreLoadId = defaultDataSourceId;
    /**
     * Id whose preparation must still be reported upward. prepare and prepareAsync set it to the
     * preload id, and onPrepared delivers the callback when that id arrives.
     */
    public int prepareFinishedDataSourceId = defaultDataSourceId;
    /**
     * Source paused by hold and kept alive. setDataSource copies it into resumeDataSourceId.
     */
    public int holdDataSourceId = defaultDataSourceId;
    /**
     * Target of resume(). It is only set when setDataSource runs while a hold is in place.
     */
    public int resumeDataSourceId = defaultDataSourceId;
    /**
     * Set on info 306, and cleared by seekTo and resetCurDataSourceEnv. Only while it is true does
     * info 701 count as a streaming block.
     */
    public boolean firstFrameRendered = false;
    /**
     * Makes the first-frame timing and the AliPlayer_First_Frame end event fire once per current
     * source.
     */
    public boolean hasReportedFirstFrame = false;
    /**
     * Every call goes to this object. Calls that take no id act on its active source, which is why
     * activation order matters throughout.
     */
    public AliPlayerCoreNative nativePlayer;
    /**
     * Kept so that the handler and doSwitchOperation can call onPrepared outside the native
     * callback.
     */
    public AliPlayerCore.OnPreparedListener preparedListener;
    /**
     * Kept so that notifyVideoSizeChanged can report a preloaded source's size after it becomes
     * current.
     */
    public AliPlayerCore.OnVideoSizeChangedListener videoSizeListener;

    /**
     * When isSoftDec is true, applySoftDecoderHeaders adds the decoder override to every source
     * added through setDataSource's normal path.
     */
    public PlayerCoreImpl(Context context, boolean isSoftDec) {
        AppLog.verbose(TAG, "new AliPlayerCoreImpl instance, isSoftDec: " + isSoftDec);
        softDecoder = isSoftDec;
        nativePlayer = new AliPlayerCoreNative(context);
    }

    /**
     * softDecoder stays false, so the decoder override is applied only when a source's headers
     * contain video_sw_decoder.
     */
    public PlayerCoreImpl(Context context) {
        AppLog.verbose(TAG, "new AliPlayerCoreImpl instance");
        nativePlayer = new AliPlayerCoreNative(context);
    }

    //============================================
    @Override
    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        // Passed straight through without the class lock, so it reaches whichever source is active
        // at that moment.
        nativePlayer.addTimedTextSource(path, mimeType);
    }

    //============================================
    //播放器{生命周期}接口

    @Override
    public void recycle() {
        // The lock is the class object, so this waits for any instance that is inside a locked
        // method.
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "recycle " + nativePlayer.getActiveDataSource());

            // 释放消息队列资源
            if (eventHandler != null) {
                // Pending MSG_SWITCH and MSG_REPORT_ON_PREPARED messages are dropped so they
                // cannot run after recycling. The handler reference is then cleared.
                eventHandler.removeCallbacksAndMessages(null);
                eventHandler = null;
            }
            // Recycles through the native player, with no change to this class's id fields.
            nativePlayer.recycle();
        }
    }

    /**
     * Native release acts on the active source before the switch source is handled.
     */
    @Override
    public void release() {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "release");
            nativePlayer.release();
            // The switch source is released while active, then the switch id is cleared.
            releaseSwitchDataSource();
            resetSwitchDataSourceId();
        }
    }

    @Override
    public void cancelHold() throws AliPlayerCoreException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "cancelHold:" + holdDataSourceId);
            // The held source is torn down while active. Then the current source is restored, so
            // later calls act on the playing source.
            if (holdDataSourceId != defaultDataSourceId) {
                activateDataSourceById(holdDataSourceId);
                nativePlayer.stop();
                nativePlayer.reset();
                nativePlayer.releaseOnly();
                // resumeDataSourceId is also cleared, so resume() after cancelHold throws the
                // resume state error.
                resumeDataSourceId = defaultDataSourceId;
                holdDataSourceId = defaultDataSourceId;
                holdUrl = "";
                activateDataSourceById(curDataSourceId);
            }
        }
    }

    @Override
    public void reset() {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warnArgs(TAG, "reset ", String.valueOf(nativePlayer.getActiveDataSource()));
            // State is cleared before the native reset, so callbacks arriving during reset do not
            // match the old current id.
            resetCurDataSourceEnv();
            nativePlayer.reset();
            // Only the native switch source is reset. switchDataSourceId keeps its value.
            resetSwitchDataSource();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "stop " + nativePlayer.getActiveDataSource());
            // Decoder and bitrate stats are captured before stop, while the native player still
            // has them.
            reportPlaybackStats();

            // Ends the AliPlayer_Play_End event that setDataSource started.
            UtEventManager.getInstance().sendEventEnd(this, "AliPlayer_Play_End", UtEventManager.newEventParams());
            resetCurDataSourceEnv();
            nativePlayer.stop();
            // The switch source is stopped after the current one. Its id is kept, so a later
            // release can still free it.
            stopSwitchDataSource();
        }
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "resume " + nativePlayer.getActiveDataSource());
            // resume() only works after a hold was followed by setDataSource, which copies the
            // hold id into resumeDataSourceId. Otherwise it throws.
            if (resumeDataSourceId == defaultDataSourceId) {
                AppLog.verbose(TAG, "not hold first, ignore resume");
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_Resume_State_Error, "");
            } else {
                // The held source becomes current again and starts. Its hold bookkeeping is
                // cleared so it cannot be resumed twice.
                activateDataSource(resumeDataSourceId, true);
                // The resumed id must be current before start(). start runs re-entrantly under the
                // same lock, because Java monitors are reentrant.
                curDataSourceId = resumeDataSourceId;
                start();
                resumeDataSourceId = defaultDataSourceId;
                holdDataSourceId = defaultDataSourceId;
                holdUrl = "";
            }
        }
    }

    @Override
    public void hold() {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "hold " + nativePlayer.getActiveDataSource());
            // The paused current source is remembered but not released. setDataSource turns it
            // into the resume target.
            pause();
            // curDataSourceId is left unchanged, so until setDataSource replaces it, the current
            // and held ids are the same value.
            holdDataSourceId = curDataSourceId;
            holdUrl = curUrl;
        }
    }

    @Override
    public boolean isEnableHold() {
        // Hold is always supported by this core.
        return true;
    }

    //============================================
    //播放器{net}接口


    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        // Every public state change takes the class-wide lock. It is shared by all instances, so
        // two players serialize against each other, and native callbacks that also lock wait for
        // the caller.
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "setDataSource");

            // The start point for the setDataSource-to-onPrepared and setDataSource-to-first-frame
            // timings.
            setDataSourceTimeMs = SystemClock.elapsedRealtime();
            // A held source becomes the one resume() returns to once a new source is set.
            if (holdDataSourceId != defaultDataSourceId) {
                resumeDataSourceId = holdDataSourceId;
            }

            // Setting the same URI that is on hold is rejected. The held source is still alive and
            // would otherwise be duplicated.
            if (holdUrl.equals(uri.toString())) {
                AppLog.verboseArgs(TAG, "uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_SetDataSource_Uri_Has_Hold_Error, "");
            }
            AppLog.verboseArgs(TAG, "setDataSource uri ", uri.toString());


            // The start offset is parsed only for logging. A non-numeric value is ignored.
            if (headers != null && headers.get("datasource_start_time_ms") != null) {
                try {
                    Integer seekTo = Integer.valueOf(headers.get("datasource_start_time_ms"));
                    AppLog.verbose(TAG, "setDataSource and need seek to " + seekTo);
                } catch (NumberFormatException exception) {
                }
            }

            // swDecoderEnabled is read in the normal onPrepared branch, which copies it into
            // secondVideoPrepared.
            if (headers != null && headers.containsKey("video_sw_decoder")) {
                swDecoderEnabled = true;
                String swTime = headers.get("video_sw_playing_time_ms");
                // A missing or non-digit value (for example "-5" or "12a") falls back to 0, so the
                // switch has no waiting time.
                if (!TextUtils.isEmpty(swTime) && TextUtils.isDigitsOnly(swTime)) {
                    // For example, "3000" gives 3000 ms. A digit string too large for an int still
                    // makes Integer.valueOf throw NumberFormatException.
                    swPlayingTimeMs = Integer.valueOf(swTime).intValue();
                } else {
                    swPlayingTimeMs = 0;//缺省值
                }
                AppLog.verbose(TAG, "swPlayingTimeMs: " + swPlayingTimeMs);
            } else {
                // Without the header, secondVideoPrepared becomes false on the next normal
                // onPrepared, so a later switch runs as soon as the switch source prepares.
                swDecoderEnabled = false;
            }

            if (preLoadDataSourceId != defaultDataSourceId) {//uri has preload
                String realPreloadUrl = null;
                String realUrl = null;
                boolean isSameUrl = false;
                // Proxied URLs carry a varying local prefix. Both URLs are stripped before
                // comparing, so a preload still matches even when the prefix part differs.
                if (preLoadUrl.startsWith("http://127.0.0.1") && preLoadUrl.contains("pcdn")) {
                    realPreloadUrl = PlayerUtils.stripPathPrefix(preLoadUrl);
                    realUrl = PlayerUtils.stripPathPrefix(uri.toString());
                    AppLog.verbose(TAG, "realPreloadUrl: " + realPreloadUrl + ", realUrl: " + realUrl);
                }

                // For URLs that were not stripped, both values stay null, so only the exact string
                // comparison below can match.
                if (!TextUtils.isEmpty(realPreloadUrl) && !TextUtils.isEmpty(realUrl) && realPreloadUrl.equals(realUrl)) {
                    isSameUrl = true;
                }

                //切换到preload数据源
                if (preLoadUrl.equals(uri.toString()) || isSameUrl) {
                    // The preload is reused: no source is added and the preload id becomes
                    // current. preLoadDataSourceId stays set, so the next prepare or prepareAsync
                    // takes the deferred path.
                    AppLog.verbose(TAG, "uri has preload, change curDataSourceId id to preLoadDataSourceId");
                    curUrl = preLoadUrl;
                    activateDataSource(preLoadDataSourceId, true);
                    curDataSourceId = preLoadDataSourceId;

                    // Starts the same events as the normal path, then returns without applying
                    // soft-decoder headers. The preload was added with its own headers.
                    UtEventManager.getInstance().sendModuleEvent(this, "AliPlayer_Play_Start", UtEventManager.newEventParams());
                    UtEventManager.getInstance().sendEventStart("AliPlayer_Play_End");
                    UtEventManager.getInstance().sendEventStart("AliPlayer_Prepared");
                    return;
                } else {//uri has not preload
                    AppLog.verbose(TAG, "uri not the same with preload uri, cancelPreLoadDataSource");
                    // A different URI releases the pending preload before a new source is added.
                    cancelPreLoadDataSource();
                }
            }

            // AliPlayer_Play_End is ended in stop, and AliPlayer_Prepared in onPrepared or the
            // handler. AliPlayer_First_Frame is started later, by prepare or prepareAsync.
            UtEventManager.getInstance().sendModuleEvent(this, "AliPlayer_Play_Start", UtEventManager.newEventParams());
            UtEventManager.getInstance().sendEventStart("AliPlayer_Play_End");
            UtEventManager.getInstance().sendEventStart("AliPlayer_Prepared");
            AppLog.verboseArgs(TAG, "before setDataSource update curDataSourceId ", String.valueOf(curDataSourceId),
                    "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId), " curUrl ", curUrl);

            // May be the caller's own map with the override key added, or a new map when headers
            // was null and an override applies.
            Map<String, String> newHeaders = applySoftDecoderHeaders(headers);
            AppLog.verbose(TAG, "newHeaders: " + newHeaders);

            curUrl = uri.toString();
            // addDataSource returns the new id. It is activated with multi-video support, unlike
            // the temporary activations.
            curDataSourceId = nativePlayer.addDataSource(context, uri, newHeaders);
            activateDataSource(curDataSourceId, true);

            // A fresh source means no preload is pending.
            preLoadDataSourceId = defaultDataSourceId;
            AppLog.verboseArgs(TAG, "after setDataSource update curDataSourceId ", String.valueOf(curDataSourceId),
                    "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId), " curUrl ", curUrl);
        }
    }


    //预加载
    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerCoreException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "preLoadDataSource");
            if (holdUrl.equals(uri.toString())) {
                AppLog.verboseArgs(TAG, "preLoadDataSource uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error, "");
            }
            // Preloading requires an active current source, because it is restored as the active
            // source after preparing.
            if (curDataSourceId == defaultDataSourceId) {
                AppLog.verbose(TAG, "preLoadDataSource AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error");
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error, "");
            }

            // Stored before addDataSource. If addDataSource throws IOException, preLoadUrl already
            // holds the new URI while preLoadDataSourceId keeps its earlier value.
            preLoadUrl = uri.toString();

            if (headers == null) {
                headers = new HashMap<>();
            }
            // This flag tells the native layer the source is a preload. A null map is replaced
            // first; a map the caller passed in is changed in place.
            headers.put("datasource_is_preload", "1");
            AppLog.verbose(TAG, "preLoadDataSource preLoadUrl: " + uri + ", headers: " + headers);

            // The header map, including datasource_is_preload and any parameter keys removed
            // below, is handed to addDataSource before those keys are removed.
            preLoadDataSourceId = nativePlayer.addDataSource(context, uri, headers);
            AppLog.verboseArgs(TAG, "preLoadDataSource preLoadDataSourceId ", String.valueOf(preLoadDataSourceId));
            // The preload must be the active source while its parameters are set and it prepares.
            // The current source is reactivated at the end.
            activateDataSourceById(preLoadDataSourceId);

            //将太网的参数，携带传入到底层
            if (headers != null && headers.containsKey("parameter_pattaya_param_ott")) {
                final String ottShareInfo = headers.get("parameter_pattaya_param_ott");
                if (!TextUtils.isEmpty(ottShareInfo)) {
                    AppLog.verbose(TAG, "KEY_PARAMETER_PATTAYA_PARAM_OTT: " + ottShareInfo);
                    // Applied through setParameter while the preload is active, so it reaches the
                    // preload rather than the current source.
                    nativePlayer.setParameter(3505, ottShareInfo);
                }
                // These keys are consumed here and removed from the caller's map after
                // addDataSource has already received it.
                headers.remove("parameter_pattaya_param_ott");// remove this
            }

            //透传player监控控制
            if (headers != null && headers.containsKey("parameter_player_monitor_ctl")) {
                final String playerMonitorCtl = headers.get("parameter_player_monitor_ctl");
                if (!TextUtils.isEmpty(playerMonitorCtl)) {
                    AppLog.verbose(TAG, "KEY_PARAMETER_PLAYER_MONITOR_CTL: " + playerMonitorCtl);
                    // Applied to the active preload, as with parameter 3505 above.
                    nativePlayer.setParameter(2109, playerMonitorCtl);
                }
                headers.remove("parameter_player_monitor_ctl");// remove this
            }

            // The preload prepares in the background. When its onPrepared arrives before prepare()
            // has set prepareFinishedDataSourceId, the callback only records preparedPreLoadId.
            nativePlayer.prepareAsync();

            AppLog.verboseArgs(TAG, "preLoadDataSource curDataSourceId ", String.valueOf(curDataSourceId));
            activateDataSourceById(curDataSourceId);
        }
    }

    @Override
    public void cancelPreLoadDataSource() {
        synchronized (PlayerCoreImpl.class) {
            // Makes cancelling safe to call repeatedly. setDataSource and the error handler rely
            // on this.
            if (preLoadDataSourceId == defaultDataSourceId) {
                AppLog.verbose(TAG, "preLoadDataSourceId is not set, ignore cancelPreLoadDataSource");
                return;
            }
            AppLog.warn(TAG, "cancelPreLoadDataSource");
            activateDataSourceById(preLoadDataSourceId);
            nativePlayer.stop();
            nativePlayer.reset();
            nativePlayer.releaseOnly();
            activateDataSourceById(curDataSourceId);

            // Called only with the lock held or re-entrantly (Java locks are reentrant), so
            // clearing the preload ids cannot race onPrepared.
            resetPreLoadDataSourceEnv();
        }
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        // Takes no lock and does not change any id. The URI and headers go to the native player as
        // parallel arrays through parameter 2400.
        AppLog.warn(TAG, "changeDataSource:" + uri);
        // Slot 0 holds the URI under key "URI"; the headers follow in map iteration order. A null
        // header key or value throws NullPointerException.
        String[] keys = new String[headers != null ? headers.size() + 1 : 1];//+1为uri而新增的。
        String[] values = new String[headers != null ? headers.size() + 1 : 1];
        // For example, headers {"a": "1"} give keys ["URI", "a"] and values [uri, "1"].
        keys[0] = "URI";
        values[0] = uri.toString();

        if (headers != null) {
            int index = 1;
            Set<Map.Entry<String, String>> entrys = headers.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                keys[index] = entry.getKey().toString();
                values[index] = entry.getValue().toString();
                ++index;
            }
        }
        nativePlayer.setParameter(2400, keys, values);
    }

    @Override
    public int getAudioSessionId() {
        return nativePlayer.getAudioSessionId();
    }

    @Override
    public int getCurrentPosition() {
        // The lock keeps this read from interleaving with a temporary activation of another source
        // inside a locked method.
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.getDuration();
        }
    }

    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Ali_Player;
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        return nativePlayer.getPlayerInfoByKey(key);
    }

    @Override
    public int getVideoHeight() {
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.getVideoHeight();
        }
    }

    @Override
    public int getVideoWidth() {
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.getVideoWidth();
        }
    }

    @Override
    public boolean isLooping() {
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.isLooping();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (PlayerCoreImpl.class) {
            return nativePlayer.isPlaying();
        }
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        // Only the value 1 from parameter 2401 counts as supported; any other value gives false.
        int switchDataSourceParam = nativePlayer.getIntParameter(2401);
        AppLog.verboseArgs(TAG, "isSupprotChangeDataSource:", String.valueOf(switchDataSourceParam));
        return switchDataSourceParam == 1;
    }

    @Override
    public void pause() throws IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "pause " + nativePlayer.getActiveDataSource());
            // Pauses whichever source is active, which after the public locked methods is the
            // current one.
            nativePlayer.pause();
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "prepare " + nativePlayer.getActiveDataSource());
            // Preloaded source: the source added by preLoadDataSource already ran prepareAsync, so
            // prepare does not prepare again. It records which id must report onPrepared and lets
            // the native onPrepared callback deliver it.
            if (preLoadDataSourceId != defaultDataSourceId) {
                // For example, a preload with id 3 prepares first: onPrepared(3) sets
                // preparedPreLoadId to 3 and skips delivery because prepareFinishedDataSourceId is
                // -1. This call then sets it to 3, sees 3 == 3, and posts the message.
                prepareFinishedDataSourceId = preLoadDataSourceId;
                //防止先走到了onPrepared里，再call此函数！
                if (preLoadDataSourceId == preparedPreLoadId) {
                    // Posted to the main looper and not called inline, so the listener runs on the
                    // main thread after this lock is released.
                    eventHandler.sendEmptyMessage(MSG_REPORT_ON_PREPARED);
                }
            } else {
                // Synchronous prepare of the current source. Its onPrepared arrives through the
                // normal branch of the wrapped callback.
                nativePlayer.prepare();
                UtEventManager.getInstance().sendEventStart("AliPlayer_First_Frame");
            }

        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "prepareAsync " + nativePlayer.getActiveDataSource());
            // Unlike prepare, this always calls native prepareAsync, preload or not, and has no
            // branch for a preload that has already prepared. Delivery waits for an onPrepared
            // carrying that id.
            nativePlayer.prepareAsync();
            if (preLoadDataSourceId != defaultDataSourceId) {
                prepareFinishedDataSourceId = preLoadDataSourceId;
            } else {
                UtEventManager.getInstance().sendEventStart("AliPlayer_First_Frame");
            }
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.verboseArgs(TAG, "seekTo ", String.valueOf(msec));
            nativePlayer.seekTo(msec);
            // A seek starts a new buffering phase. Until the next first-frame info, a 701 stall is
            // not counted as a streaming block.
            firstFrameRendered = false;
        }
    }

    /**
     * Only logs. The stream type is not passed to the native player.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
        //底层播放器不支持
        AppLog.debug(TAG, "setAudioStreamType: " + streamtype + ", no implementation in DNA player");
    }

    @Override
    public void setLooping(boolean looping) {
        synchronized (PlayerCoreImpl.class) {
            AppLog.verbose(TAG, "setLooping " + looping);
            nativePlayer.setLooping(looping);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        nativePlayer.setOnBufferingUpdateListener(new AliPlayerCoreNative.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId) {
                // Updates from every source, including a preload or switch source, are forwarded.
                // The source id is dropped.
                listener.onBufferingUpdate(PlayerCoreImpl.this, percent);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        nativePlayer.setOnCompletionListener(new AliPlayerCoreNative.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayerCoreNative mp, int dataSourceId) {
                AppLog.verboseArgs(TAG, "onCompletion dataSourceId ", String.valueOf(dataSourceId));
                // Completion is forwarded for any source id. The id is only logged.
                listener.onCompletion(PlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        nativePlayer.setOnErrorListener(new AliPlayerCoreNative.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                AppLog.infoArgs(TAG, "onError what ", String.valueOf(what), "extra ", String.valueOf(extra), "dataSourceId ", String.valueOf(dataSourceId));

                final ModuleType moduleType = getModuleType();
                // 错误码转换
                int errorCode = ModuleCode2SDKCode.convertToSdkCode(moduleType, what);
                // Runs before the current-source filter, so errors from every source reach the
                // error event.
                reportError(errorCode, what, extra);

                // Errors from a source other than the current one are reported to analytics but
                // not passed upward. A failing preload is also cancelled, so setDataSource will
                // not later activate a broken source.
                if (curDataSourceId != dataSourceId) {
                    AppLog.verboseArgs(TAG, "curDataSourceId != dataSourceId ", String.valueOf(curDataSourceId), " ignore onError");
                    if (dataSourceId == preLoadDataSourceId) {
                        cancelPreLoadDataSource();
                    }
                    return false;
                }
                // The listener's return value becomes the native callback's result. Ignored
                // sources return false.
                return listener.onError(PlayerCoreImpl.this, errorCode, extra);
            }
        });
    }

    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener listener) {
        // The switch completes only through this first-frame listener, so a switch needs
        // setOnInfoExtendListener to have been called.
        nativePlayer.setOnFirstFrameListener(new AliPlayerCoreNative.OnFirstFrameListener() {
            @Override
            public boolean onFirstFrame(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                // Only the switch source's first frame matters here. It becomes active with
                // multi-video support, parameter 2321 is cleared (switchDataSource set it to 1
                // before preparing), and the upper layer gets info 1100/1100. The switch id is
                // then cleared, so this fires once per switch.
                if (dataSourceId != defaultDataSourceId) {
                    if (switchDataSourceId != defaultDataSourceId) {//如果是双视频
                        if (dataSourceId == switchDataSourceId) {
                            AppLog.verbose(TAG, "first frame, and switchDataSourceId is true");
                            // With the switch source active, parameter 2321 is cleared on it. The
                            // second activation below drops multi-video support.
                            activateDataSource(switchDataSourceId, true);

                            nativePlayer.setParameter(2321, 0);

                            activateDataSourceById(switchDataSourceId);
                            resetSwitchDataSourceId();

                            AppLog.verbose(TAG, "report switchDataSource success message to upper layer");
                            listener.onInfoExtend(PlayerCoreImpl.this, 1100, 1100, null);
                        }
                    }
                }
                // Always returns false, whatever the source.
                return false;
            }
        });
        nativePlayer.setOnInfoExtendListener(new AliPlayerCoreNative.OnInfoExtendListener() {

            @Override
            public boolean onInfoExtend(AliPlayerCoreNative mp, int what, int extra, Object info) {
                // Frequent info codes are left out of the verbose log to limit log volume.
                if (what != 304 && extra != 402 && what != 370) {
                    AppLog.verboseArgs(TAG, "InfoExtend: ", String.valueOf(what), ", extra: ", String.valueOf(extra));
                }

                // Info 306 is logged at warn level even though the filter above lets it through to
                // verbose.
                if (what == 306) {
                    AppLog.warn(TAG, "onInfoExtend 306 TYPE_MSG_FIRST_FRAME_TIME");
                }

                if (what == 306) {
                    // First-frame timing is reported once per source. resetCurDataSourceEnv clears
                    // the flag.
                    if (!hasReportedFirstFrame) {
                        hasReportedFirstFrame = true;
                        // startTimeMs comes from the latest start(). If start was never called it
                        // is 0, and this difference is the time since boot.
                        long total = SystemClock.elapsedRealtime() - startTimeMs;
                        AppLog.verbose(TAG, "[Performance] start -> first frame, time cost: " + total + " ms");
                        total = SystemClock.elapsedRealtime() - setDataSourceTimeMs;
                        AppLog.verbose(TAG, "[Performance] setDataSource -> first frame, time cost: " + total + " ms");

                        // Ends the AliPlayer_First_Frame event started by prepare or prepareAsync.
                        UtEventManager.getInstance().sendEventEnd(PlayerCoreImpl.this, "AliPlayer_First_Frame", UtEventManager.newEventParams());
                    }
                    // Set on every 306, not only the first, so a 306 after a seek re-enables
                    // streaming-block reporting.
                    firstFrameRendered = true;
                }

                if (what == 304) {
                    if (extra == 402) {
                        InfoExtend infoExtend = (InfoExtend) info;
                        // The 304/402 payload must be an InfoExtend; another type throws
                        // ClassCastException.
                        ApcContext.getInstance().updateAvgDownloadKbps(infoExtend.getCurrentDownRatio());
                    }

                    if (extra == 414) {
                        // The latest 304/414 payload is kept so reportError can attach segment
                        // download stats.
                        PlayerCoreImpl.this.infoExtend = (InfoExtend) info;
                    }
                }

                if (what == 307) {
                    // Sends a module event, then still forwards the info like every other code.
                    UtEventManager.getInstance().sendModuleEvent(PlayerCoreImpl.this, "AliPlayer_Av_Sync", UtEventManager.newEventParams());
                }
                // Every code is forwarded, including those handled above, with the original
                // payload.
                return listener.onInfoExtend(PlayerCoreImpl.this, what, extra, info);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        nativePlayer.setOnInfoListener(new AliPlayerCoreNative.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                if (what == 701 || what == 702) {
                    AppLog.info(TAG, "onInfo, what: " + what + ", extra: " + extra);
                } else {
                    AppLog.verboseArgs(TAG, "onInfo ", String.valueOf(what), " dataSourceId ", String.valueOf(dataSourceId));
                }

                // Buffering (701) before the first frame is normal start-up, so only stalls after
                // rendering are tracked.
                if (what == 701 && firstFrameRendered) {
                    UtEventManager.getInstance().sendModuleEvent(PlayerCoreImpl.this, "AliPlayer_Streaming_Block", UtEventManager.newEventParams());
                } else if (what == 950 && extra == 9999) {
                    UtEventManager.getInstance().sendModuleEvent(PlayerCoreImpl.this, "AliPlayer_Keyframe0", UtEventManager.newEventParams());
                }
                // Forwarded for every source id. Only the 701 and 950/9999 cases add events.
                return listener.onInfo(PlayerCoreImpl.this, what, extra);
            }
        });
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Stored before registering the native listener, so the handler and doSwitchOperation can
        // reach it.
        preparedListener = listener;
        nativePlayer.setOnPreparedListener(new AliPlayerCoreNative.OnPreparedListener() {

            @Override
            public void onPrepared(AliPlayerCoreNative mp, int dataSourceId) {
                // Shares the lock with prepare, so prepare's checks of preparedPreLoadId and
                // prepareFinishedDataSourceId cannot interleave with these updates.
                synchronized (PlayerCoreImpl.class) {
                    AppLog.warn(TAG, "onPrepared " + dataSourceId);
                    // Recorded for every source. prepare only compares it against the preload id.
                    preparedPreLoadId = dataSourceId;

                    //uri has preload, do callback onprepared, dataSourceId is preloaddatasourceid
                    if (dataSourceId == prepareFinishedDataSourceId) {
                        // Checked before the plain preload check, so a preload that prepare is
                        // waiting for gets delivered rather than ignored.
                        AppLog.verboseArgs(TAG, "onPrepared , call delay onPrepared, prepareFinishedDataSourceId ", String.valueOf(prepareFinishedDataSourceId));
                        activateDataSource(prepareFinishedDataSourceId, true);
                        listener.onPrepared(PlayerCoreImpl.this);
                        // The preload's own size callbacks were held back, so its size is read now
                        // that it is active.
                        notifyVideoSizeChanged();
                        // Clears every preload id, so later prepare calls on this source take the
                        // normal path.
                        resetPreLoadDataSourceEnv();
                    }
                    else if (preLoadDataSourceId == dataSourceId) {
                        // A preload that prepare has not asked for yet. Delivery happens later
                        // through prepare and the handler.
                        AppLog.verboseArgs(TAG, "onPrepared ignore , preLoadDataSourceId ", String.valueOf(preLoadDataSourceId));
                    }
                    // 是否设置第二视频
                    else if (switchDataSourceId == dataSourceId) {
                        // The switch source finished preparing. The current source keeps playing
                        // until doSwitchOperation.
                        AppLog.verboseArgs(TAG, "onPrepared, switchDataSourceId ", String.valueOf(switchDataSourceId));
                        AppLog.verbose(TAG, "second video onPrepared message received");

                        // True only when the first source has already prepared with
                        // video_sw_decoder in its headers.
                        if (secondVideoPrepared) {
                            // 切换到当前数据源 curDataSourceId
                            activateDataSource(curDataSourceId, true);

                            // 等到软解播放时间到达后再切换
                            switchStartPositionMs = nativePlayer.getCurrentPosition();
                            // A negative position is clamped to 0 so the delay never exceeds
                            // swPlayingTimeMs.
                            switchStartPositionMs = switchStartPositionMs > 0 ? switchStartPositionMs : 0;
                            // For example, swPlayingTimeMs 5000 at position 1200 gives 3800, so
                            // the switch runs after 3.8 s. At position 6000 it gives -1000, so the
                            // switch runs now.
                            int diff = swPlayingTimeMs - switchStartPositionMs;
                            AppLog.verbose(TAG, "diff: " + diff + " ms");
                            if (diff > 0) {
                                // The delayed switch runs on the main thread from the handler,
                                // without the class lock.
                                eventHandler.sendEmptyMessageDelayed(MSG_SWITCH, diff);
                            } else {
                                doSwitchOperation();
                            }
                        } else {
                            // The first source has not reported onPrepared yet, or the sw header
                            // was absent, so the switch runs at once. In the first case
                            // doSwitchOperation reports onPrepared for it.
                            doSwitchOperation();
                        }
                    } else {
                        AppLog.info(TAG, "listener.onPrepared");

                        // Normal branch: any id that is not the awaited preload, a pending preload
                        // or the switch source.
                        long total = SystemClock.elapsedRealtime() - setDataSourceTimeMs;
                        AppLog.verbose(TAG, "[Performance] setDataSource -> onPrepared, time cost: " + total + " ms");

                        listener.onPrepared(PlayerCoreImpl.this);

                        // Marks that the first source has prepared. doSwitchOperation relies on
                        // this flag to decide whether it still owes the upper layer an onPrepared.
                        if (swDecoderEnabled) {
                            secondVideoPrepared = true;
                        } else {
                            secondVideoPrepared = false;
                        }

                        // Decoder and bitrate stats are captured once the source is prepared,
                        // before the Prepared event ends.
                        reportPlaybackStats();

                        AppLog.verbose(TAG, "onPrepared getAliPlayerInfo done");
                        // Ends the AliPlayer_Prepared event started by setDataSource.
                        UtEventManager.getInstance().sendEventEnd(PlayerCoreImpl.this, "AliPlayer_Prepared", UtEventManager.newEventParams());
                        AppLog.verbose(TAG, "sendEventEnd done");
                    }
                }
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        nativePlayer.setOnSeekCompleteListener(new AliPlayerCoreNative.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId) {
                AppLog.verbose(TAG, "onSeekComplete dataSourceId " + String.valueOf(dataSourceId));
                // Forwarded for any source id; the id is only logged.
                listener.onSeekComplete(PlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnSubtitleDataListener(final OnSubtitleDataListener listener) {
        nativePlayer.setOnSubtitleDataListener(new AliPlayerCoreNative.OnSubtitleDataListener() {

            @Override
            @TargetApi(16)
            public void onSubtitleData(AliPlayerCoreNative mp, SubtitleData data) {
                AppLog.verbose(TAG, "onSubtitleData");
                // The subtitle data is passed upward unchanged.
                listener.onSubtitleData(PlayerCoreImpl.this, data);
            }
        });
    }

    @Override
    @TargetApi(16)
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        nativePlayer.setOnTimedTextListener(new AliPlayerCoreNative.OnTimedTextListener() {
            @Override
            @TargetApi(16)
            public void onTimedText(AliPlayerCoreNative mp, SubtitleItem text) {
                AppLog.verbose(TAG, "onTimedText");
                // Only the bounds are copied into a new item passed upward; other fields of the
                // native item are not carried over.
                SubtitleItem item = new SubtitleItem();
                item.setBounds(text.getBounds());
                listener.onTimedText(PlayerCoreImpl.this, item);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
        nativePlayer.setOnVideoSizeChangedListener(new AliPlayerCoreNative.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int dataSourceId) {
                AppLog.verboseArgs(TAG, "onVideoSizeChanged width ", String.valueOf(width), " height ", String.valueOf(height));

                //将视频宽高记录到上下文
                if (preLoadDataSourceId == dataSourceId) {
                    // A preload's size is not recorded. notifyVideoSizeChanged reports it when the
                    // preload is delivered.
                    AppLog.verboseArgs(TAG, "onPrepared ignore , preLoadDataSourceId ", String.valueOf(preLoadDataSourceId));
                } else {
                    // The ApcContext singleton is updated before the listener, so the listener
                    // sees the new size there.
                    ApcContext.getInstance().setVideoHeight(height);
                    ApcContext.getInstance().setVideoWidth(width);
                    listener.onVideoSizeChanged(PlayerCoreImpl.this, width, height);
                }
            }
        });
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        // Passed through without the lock, to the active source.
        nativePlayer.setPlaySpeed(speed);
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        // Always reports support. The overload below ignores its argument.
        return true;
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean isTwscene) {
        return true;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        synchronized (PlayerCoreImpl.class) {
            AppLog.verboseArgs(TAG, "setScreenOnWhilePlaying ", String.valueOf(screenOn));
            nativePlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        synchronized (PlayerCoreImpl.class) {
            nativePlayer.setWakeMode(context, mode);
        }
    }

    /**
     * Kept so doSwitchOperation can attach the same surface to the switch source.
     */
    public Surface surface;

    @Override
    public void setSurface(Surface surface) {
        synchronized (PlayerCoreImpl.class) {
            AppLog.verbose(TAG, "setSurface surface:" + surface);
            // Stored before the native call, so a later switch uses the latest surface.
            this.surface = surface;
            nativePlayer.setSurface(surface);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        synchronized (PlayerCoreImpl.class) {
            AppLog.verbose(TAG, "setDisplay sf: " + sh);
            nativePlayer.setDisplay(sh);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Not locked; applies to the active source.
        nativePlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() throws IllegalStateException {
        synchronized (PlayerCoreImpl.class) {
            AppLog.warn(TAG, "start " + nativePlayer.getActiveDataSource());
            // Start point for the start-to-first-frame timing logged on info 306.
            startTimeMs = SystemClock.elapsedRealtime();
            nativePlayer.start();
        }
    }

    @Override
    public void attachAuxEffect(int effectId) {
        nativePlayer.attachAuxEffect(effectId);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        nativePlayer.setAuxEffectSendLevel(level);
    }

    //============================================
    //播放器{参数}接口
    public long setDataSourceTimeMs = 0;
    /**
     * Set only by the two-argument constructor. When true, applySoftDecoderHeaders adds the
     * override to every normal setDataSource.
     */
    public boolean softDecoder;

    @Override
    public boolean setParameter(int what, String string) {
        return nativePlayer.setParameter(what, string);
    }

    @Override
    public boolean setParameter(int what, int value) {
        // The int overload goes to setIntParameter. The String and Parcel overloads use
        // setParameter.
        return nativePlayer.setIntParameter(what, value);
    }

    @Override
    public boolean setParameter(int what, Parcel parcel) {
        return nativePlayer.setParameter(what, parcel);
    }

    @Override
    public OutputParameterParcel getParcelParameter(int what) throws AliPlayerCoreException {
        // Fills only the field that matches what. Any other code returns an empty parcel.
        OutputParameterParcel outPutParcel = new OutputParameterParcel();

        // Code 1506 is composed from two native reads, 1502 and 1503, and does not query 1506
        // itself.
        if (what == 1506) {
            int darWidth = nativePlayer.getIntParameter(1502);
            int darHeight = nativePlayer.getIntParameter(1503);
            AppLog.verboseArgs(TAG, "Display aspect width ", String.valueOf(darWidth), " height ", String.valueOf(darHeight));
            outPutParcel.setDarWidth(darWidth);
            outPutParcel.setDarHeight(darHeight);
        } else if (what == 1531) {
            int getDecoder = nativePlayer.getIntParameter(what);
            AppLog.verboseArgs(TAG, "decoderType ", String.valueOf(getDecoder));
            outPutParcel.setDecoderType(getDecoder);
        } else if (what == 1532) {
            int sourceCodecType = nativePlayer.getIntParameter(what);
            AppLog.verboseArgs(TAG, "sourceCodecType ", String.valueOf(sourceCodecType));
            outPutParcel.setSourceCodecType(sourceCodecType);
        } else if (what == 1500) {
            long videoCurBitrate = nativePlayer.getLongParameter(what);
            outPutParcel.setVideoCurBitrate(videoCurBitrate);
            AppLog.verboseArgs(TAG, "videoCurBitrate ", String.valueOf(videoCurBitrate));
        } else if (what == 1601) {
            long avgKbps = nativePlayer.getLongParameter(what);
            AppLog.verboseArgs(TAG, "avgKbps ", String.valueOf(avgKbps));
            outPutParcel.setAvgBitrateKbps(avgKbps);
        } else if (what == 1600) {
            double avgFps = nativePlayer.getDoubleParameter(what);
            AppLog.verboseArgs(TAG, "avgFps ", String.valueOf(avgFps));
            outPutParcel.setAvgFps(avgFps);
        } else if (what == 1501) {
            String videoUrl = nativePlayer.getStringParameter(what);
            AppLog.verboseArgs(TAG, "vidoeUrl ", videoUrl);
            outPutParcel.setVideoUrl(videoUrl);
        } else if (what == 1507) {
            outPutParcel.setUrlResponseHeader(nativePlayer.getStringParameter(what));
        } else if (what == 2402) {
            String adTimeStamps = nativePlayer.getStringParameter(what);
            AppLog.verboseArgs(TAG, "AdTimeStamps ", adTimeStamps);
            outPutParcel.setAdTimeStamps(adTimeStamps);
        }
        return outPutParcel;
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        // Returns the native string for parameter 3750 unchanged.
        String oneplayinfo = nativePlayer.getStringParameter(3750);
        AppLog.verbose(TAG, "OTT_pattaya getOnePlayHLSInfo: " + oneplayinfo);
        return oneplayinfo;
    }

    @Override
    public long getLastDownloadSpeed() {
        // Returns the native long for parameter 9011 unchanged.
        long lastDownloadSpeed = nativePlayer.getLongParameter(9011);
        AppLog.verbose(TAG, "getLastDownloadSpeed: " + lastDownloadSpeed);
        return lastDownloadSpeed;
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
        // The native string is parsed through a new InfoExtend instance that holds no other state.
        String abnormalSummary = nativePlayer.getStringParameter(2019);
        AppLog.verbose(TAG, "PlayAbnormalSummary: " + abnormalSummary);
        InfoExtend extend = new InfoExtend();
        return extend.getPlayAbnormalSummary(abnormalSummary);
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        nativePlayer.setHttpUserAgent(userAgent);
    }

    @Override
    public boolean getFirstFrameState() {
        return nativePlayer.getFirstFrameState();
    }


    //============================================
    //播放回调接口

    public static final int MSG_REPORT_ON_PREPARED = 1;
    /**
     * What values for eventHandler. MSG_REPORT_ON_PREPARED comes from prepare and MSG_SWITCH from
     * the delayed switch.
     */
    public static final int MSG_SWITCH = 2;

    /**
     * Runs on the main looper, so delayed switches and deferred onPrepared calls reach listeners
     * on the main thread. It takes no lock.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Reads and clears preload fields without the class lock, unlike the native onPrepared
            // path.
            switch (msg.what) {
                case MSG_REPORT_ON_PREPARED: {
                    AppLog.verbose(TAG, "MSG_REPORT_ON_PREPARED");

                    // If no prepared listener was ever set, the message does nothing and the
                    // preload ids stay set.
                    if (preparedListener != null) {
                        AppLog.verbose(TAG, "onPrepared called");
                        UtEventManager.getInstance().sendEventEnd(PlayerCoreImpl.this, "AliPlayer_Prepared", UtEventManager.newEventParams());
                        // Cleared before the listener runs, so calls the listener makes see no
                        // pending preload.
                        resetPreLoadDataSourceEnv();
                        preparedListener.onPrepared(PlayerCoreImpl.this);
                        // Reports the size that was held back while the source was a preload.
                        notifyVideoSizeChanged();
                    }
                    break;
                }
                case MSG_SWITCH: {
                    // Runs the switch scheduled by the switch branch of onPrepared.
                    doSwitchOperation();
                    break;
                }
            }
        }
    };

    //============================================
    //播放器{私有方法}接口

    private void notifyVideoSizeChanged() {
        // Does nothing without a size listener. Otherwise the size is read from the active source,
        // which the callers have just activated.
        if (videoSizeListener != null) {
            AppLog.verbose(TAG, "notifyVideoSizeChanged");
            int width = nativePlayer.getVideoWidth();
            int height = nativePlayer.getVideoHeight();
            ApcContext.getInstance().setVideoHeight(height);
            ApcContext.getInstance().setVideoWidth(width);
            videoSizeListener.onVideoSizeChanged(PlayerCoreImpl.this, width, height);
        }
    }

    /**
     * 播放第二个数据源
     */
    @Override
    public void switchDataSource(Context context, Uri switchUrl, Map<String, String> headers) throws AliPlayerCoreException {

        // Without a current source there is nothing to switch from, so the call is silently
        // ignored.
        if (curDataSourceId == defaultDataSourceId) {
            AppLog.debug(TAG, "switchDataSource AliPlayerCore_switchDataSource_Before_SetDateSource_Error");
            return;
        }

        AppLog.warn(TAG, "switchDataSource switchUrl: " + switchUrl.toString() + ", headers: " + headers);

        // If addDataSource fails, the switch fails with it: switchDataSourceId keeps its previous
        // value, possibly -1, and nothing is activated or prepared.
        try {
            // The headers are passed as given, with no soft-decoder override.
            switchDataSourceId = nativePlayer.addDataSource(context, switchUrl, headers);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_SwitchDataSource_Add_Error, ex.toString());
        }
        AppLog.verboseArgs(TAG, "switchDataSource switchDataSourceId ", String.valueOf(switchDataSourceId));

        activateDataSourceById(switchDataSourceId);
        // Parameter 2321 is set to 1 on the switch source before it prepares. The first-frame
        // handler sets it back to 0.
        nativePlayer.setParameter(2321, 1);
        nativePlayer.prepareAsync();

        // The current source stays active and keeps playing until doSwitchOperation runs.
        activateDataSourceById(curDataSourceId);
    }

    /**
     * 释放掉第二个视频数据源
     */
    private void releaseSwitchDataSource() {
        // Native release runs on the switch source. The id itself is cleared by release()
        // afterwards.
        synchronized (PlayerCoreImpl.class) {
            if (switchDataSourceId == defaultDataSourceId) {
                return;
            }
            AppLog.verbose(TAG, "releaseSwitchDataSource");
            activateDataSourceById(switchDataSourceId);
            // Releases whichever source is active, here the switch source.
            nativePlayer.release();
            activateDataSourceById(curDataSourceId);
        }
    }

    /**
     * 停止第二个视频数据源
     */
    private void stopSwitchDataSource() {
        // Only the native switch source is stopped; switchDataSourceId stays set.
        synchronized (PlayerCoreImpl.class) {
            if (switchDataSourceId == defaultDataSourceId) {
                AppLog.verbose(TAG, "switchDataSourceId is not set, ignore stopSwitchDataSource");
                return;
            }
            AppLog.verbose(TAG, "stop switchDataSourceId");
            activateDataSourceById(switchDataSourceId);
            // Stops the switch source while it is active.
            nativePlayer.stop();
            activateDataSourceById(curDataSourceId);
        }
    }

    /**
     * 重置第二个数据源
     */
    private void resetSwitchDataSource() {
        // Resets the switch source. The id stays set, as in stopSwitchDataSource.
        synchronized (PlayerCoreImpl.class) {
            if (switchDataSourceId == defaultDataSourceId) {
                return;
            }
            AppLog.verbose(TAG, "resetSwitchDataSource");
            activateDataSourceById(switchDataSourceId);
            nativePlayer.reset();
            activateDataSourceById(curDataSourceId);
        }
    }

    @Override
    @TargetApi(16)
    public void deselectTrack(int index) throws IllegalStateException {
        nativePlayer.deselectTrack(index);
    }

    @Override
    @TargetApi(16)
    public void selectTrack(int index) throws IllegalStateException {
        nativePlayer.selectTrack(index);
    }


    @Override
    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(fd, mimeType);
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {
        synchronized (PlayerCoreImpl.class) {
            nativePlayer.setVideoScalingMode(mode);
        }
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        nativePlayer.setAudioSessionId(sessionId);
    }

    //============================================
    // 切换双视频的辅助方法
    //============================================

    public boolean secondVideoPrepared;    // 第二视频准备完成
    /**
     * Copied into secondVideoPrepared by the normal onPrepared branch.
     */
    public boolean swDecoderEnabled;       //视频切换软解硬解
    /**
     * Position, in ms, before which the switch waits. Parsed from video_sw_playing_time_ms, with 0
     * when the value is missing or invalid.
     */
    public int swPlayingTimeMs;            //软解分界时间
    /**
     * Playback position sampled when the switch source prepared. It is clamped to at least 0.
     */
    public int switchStartPositionMs;       //当前位置

    /**
     * 对当前播放的数据源和待切换的数据源进行激活处理
     */
    private void doSwitchOperation() {
        // Order: the current source is torn down while active, then the switch source becomes
        // active and current.
        AppLog.info(TAG, "doSwitchOperation");
        // release play instance
        activateDataSourceById(curDataSourceId);
        // Stop, reset and release all act on the old current source.
        nativePlayer.stopOnly(); //停止状态
        nativePlayer.reset();
        nativePlayer.releaseCurrent();//结束播放
        activateDataSourceById(switchDataSourceId);
        // switchDataSourceId stays set until the first-frame handler or release clears it.
        curDataSourceId = switchDataSourceId;

        // 校验双视频是否已经处理完成
        if (!secondVideoPrepared) {
            // 第二个数据源的OnPrepared回调，而第一个数据源的OnPrepared还没有回调的场景补充
            AppLog.verbose(TAG, "we have received second video onprepared msg before first sw video, call onPrepared");
            // The upper layer never got onPrepared for the first source, so the switch source's
            // readiness is reported in its place.
            preparedListener.onPrepared(this);
        } else {//正常处理逻辑
            AppLog.verbose(TAG, "normal case, receive second video onprepared msg after first sw video");
            // The stored surface is attached to the switch id explicitly before playback starts on
            // it.
            nativePlayer.setSurface(surface, switchDataSourceId);
            nativePlayer.start();
        }
    }

    //============================================

    private void reportPlaybackStats() {
        // Four reads into the ApcContext singleton. If one throws AliPlayerCoreException, the
        // remaining reads are skipped and only the stack trace is printed.
        try {
            OutputParameterParcel parcel = getParcelParameter(1531);
            ApcContext.getInstance().setDecoderType(parcel.getDecoderType());
            parcel = getParcelParameter(1532);
            ApcContext.getInstance().setSourceCodecType(parcel.getSourceCodecType());
            parcel = getParcelParameter(1601);
            ApcContext.getInstance().setAvgBitrateKbps(parcel.getAvgBitrateKbps());
            parcel = getParcelParameter(1600);
            ApcContext.getInstance().setAvgFps(parcel.getAvgFps());
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the current-source state and holdUrl. holdDataSourceId, resumeDataSourceId and
     * all preload and switch ids keep their values.
     */
    private void resetCurDataSourceEnv() {
        AppLog.verbose(TAG, "resetCurDataSourceEnv");
        curDataSourceId = defaultDataSourceId;
        curUrl = "";
        firstFrameRendered = false;
        hasReportedFirstFrame = false;
        // The held source's URL is forgotten here, so the same URI is no longer rejected, although
        // holdDataSourceId is unchanged.
        holdUrl = "";
        infoExtend = null;
    }

    /**
     * Returns every preload field to its sentinel, so prepare, onPrepared and setDataSource treat
     * no preload as pending.
     */
    private void resetPreLoadDataSourceEnv() {
        AppLog.verbose(TAG, "resetPreLoadDataSourceEnv");
        preparedPreLoadId = defaultDataSourceId;
        preLoadDataSourceId = defaultDataSourceId;
        prepareFinishedDataSourceId = defaultDataSourceId;
        preLoadUrl = "";
    }

    /**
     * Clears only the id; the native switch source is not touched.
     */
    private void resetSwitchDataSourceId() {
        switchDataSourceId = defaultDataSourceId;
    }

    //============================================
    // utils
    //============================================

    private void activateDataSourceById(int dataSourceId) {
        // Passes false for multi-video support; the before and after logs show the native active
        // id.
        AppLog.verbose(TAG, "activeDataSourceId before " + nativePlayer.getActiveDataSource());
        // Activates without multi-video support; used for the temporary activations around
        // preload, switch and teardown.
        nativePlayer.activeDataSource(dataSourceId, false);
        AppLog.verbose(TAG, "activeDataSourceId after " + nativePlayer.getActiveDataSource());
    }

    /**
     * Used where a source becomes the playing one: setDataSource, resume, delivered preloads,
     * switches and the switch branch of onPrepared.
     */
    private void activateDataSource(int dataSourceId, boolean supportMultiVideo) {
        AppLog.verbose(TAG, "activeDataSourceId before " + nativePlayer.getActiveDataSource());
        nativePlayer.activeDataSource(dataSourceId, supportMultiVideo);
        AppLog.verbose(TAG, "activeDataSourceId after " + nativePlayer.getActiveDataSource());
    }

    //============================================
    // errors
    //============================================

    private void reportError(int errorCode, int what, int extra) {
        // Built from curUrl, so an error from a non-current source is reported with the current
        // source's URL.
        UtEventParams eFrom = UtEventManager.newEventParams();
        // Very long URLs, 10000 characters or more, are left out of the error event.
        if (curUrl.length() < 10000) {
            // URLs of 10000 characters or more are left out of the event.
            eFrom.put("url", String.valueOf(curUrl));
        }
        eFrom.put("what", String.valueOf(what));
        eFrom.put("extra", String.valueOf(extra));

        // extra is split by division: for example 500404 gives category 5. extra % 999 then gives
        // 500404 % 999 = 904, which falls in none of the listed ranges. The check uses 999, not
        // 1000.
        final int errorCategory = extra / 100000;
        if (errorCategory == 5) {
            final int errorCode2 = extra % 999;
            // When errorCode2 is 1, 3, 4, 8 or from 400 to 599, the event gains httpHeader.
            if (errorCode2 == 1 || errorCode2 == 3 || errorCode2 == 4 || errorCode2 == 8 || (errorCode2 >= 400 && errorCode2 < 600)) {
                try {
                    // Any failure while reading parameter 1507 is swallowed, and the event is sent
                    // without httpHeader.
                    eFrom.put("httpHeader", getParcelParameter(1507).getUrlResponseHeader());
                } catch (Exception e) {

                }
            }
        }
        // Present only after a 304/414 info since the last resetCurDataSourceEnv.
        if (infoExtend != null) {
            TsDownStats stats = new TsDownStats();
            stats.errorCode = infoExtend.getTsDownErrorCode();
            stats.index = infoExtend.getTsDownErrorIndex();
            stats.retryCount = infoExtend.getTsDownReTryCount();
            stats.cdnIp = infoExtend.getTsDownCdnIp();
            stats.bandwidth = infoExtend.getTsDownErrorBW();
            eFrom.setParams(stats.mergeWith(eFrom.getParams()));
        }

        // Sent with the SDK error code converted in onError, while what and extra are sent raw.
        UtEventManager.getInstance().sendErrorEvent(this, "AliPlayer_Error", errorCode, eFrom);
    }

    //============================================

    // start() 调用时间
    public long startTimeMs;

    /**
     * For example, with softDecoder true and headers null, it returns a new map holding only the
     * override key.
     */
    private Map<String, String> applySoftDecoderHeaders(Map<String, String> headers) {
        // Either the constructor flag or the per-source header forces the decoder override. A null
        // header map is replaced by a new one; a map the caller passed in is changed in place.
        if (softDecoder || headers != null && headers.containsKey("video_sw_decoder")) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            AppLog.verbose(TAG, "set soft dec");
            // Added to the same map that is returned, so the caller's map gains this entry too.
            headers.put("force use soft/hw decoder", "0");
        }
        AppLog.verbose(TAG, "checkSetSoftDec headers: " + headers);
        // Returns null when headers was null and no override applies.
        return headers;
    }

}
