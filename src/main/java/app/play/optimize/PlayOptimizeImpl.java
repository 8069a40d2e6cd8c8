/*
 * Keeps a cache of preloaded data for the program that will play next, so that later lookups can
 * return it without a fresh request. The player drives it through string actions in doAction. Init
 * loads the config from the memory preference store and registers a time listener, lookup actions
 * return cached play info, detail, history or auth results by key, update actions take pushed
 * data, and reset, sort switch and release stop the run or free the cache. Once onPlayTimeChanged
 * has counted enough ticks, preloadNextProgram starts a chain of async steps: play info, detail,
 * history, then auth parse. Each step raises the entry's preloadLevel and re-adds it through
 * addPreloadProgramToMap, which caps and evicts entries keyed by vid, or by sid when there is no
 * vid. The action handler, the time callback and the async callbacks all share this state through
 * instance fields.
 */
package app.play.optimize;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.base.IPlayerTimeListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine.PreloadProgramInfo;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.model.base.IModel;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.belravex.player.info.PlayInfo;
import com.belravex.preload.PlayAuthParserPreloader;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;
import com.belravex.prepare.auth.AuthRequestParams;
import com.belravex.third.ThirdPlayerPreloadManager;
import com.zalneren.define.DBDefine;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import app.channel.row.ChannelProgramInfo;
import app.channel.row.VodPlayInfoRequester;
import app.common2.PreferenceStore;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.play.util.DefinitionUtil;
import app.play.util.PlayInfoUtil;
import app.play.util.PlayUtil;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.player.msg.MsgCenter;
import app.playback.PlayCrashHelper;
import app.playback.TempPlayRecordHelper;
import app.timer.mid.MidPlayer;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

import java.util.HashMap;
import java.util.Map;

/***
 * 播放优化基类
 *
 */
public class PlayOptimizeImpl implements IModel, IPlayerTimeListener {
    /**
     * Log tag passed to every PlayUtil log call in this class, including the calls made from the
     * inner callback class.
     */
    public static final String TAG = "BasePlayOptimizeImpl";

    //缓存信息
    public Map<String, PreloadProgramInfo> preloadProgramMap;
    /**
     * Preload config read from the memory preference store under key_program_preload_cache_data.
     * While it is null, addPreloadProgramToMap stores nothing and doPlayAuth returns early.
     * Release does not clear it, so it is loaded at most once per instance unless the store never
     * holds a matching object.
     */
    public GlobalModel.PlayPreLoadCacheData preloadCacheData = null;

    /**
     * Set by the first init call that passes canPreload and cleared only by release(). While it is
     * set, canPreload returns false, so the config and listener block runs once per release cycle.
     */
    public boolean initialized = false;
    /**
     * Becomes true as soon as a preload run starts, or when no config is found, and from then on
     * onPlayTimeChanged returns early. Only reset, sort switch and release clear it. The async
     * callbacks never do, so each cleared state allows at most one run.
     */
    public boolean preloadRunning = false;
    /**
     * Counts time callbacks that had a positive total time and arrived while no run was active. It
     * is compared against preloadStartTime, and reset, sort switch and release set it back to
     * zero.
     */
    public int playTimeCounter = 0;

    //三方播放器预授权预下载器
    public PlayAuthParserPreloader authPreloader;

    /**
     * Every branch falls through to the final return null unless it returns earlier. Only the
     * lookup actions and playOptimizeIsPred return a value, and an unknown action string does
     * nothing.
     */
    @Override
    public Object doAction(MidPlayer midPlayer, String action, Object obj) {
        //播放初始化
        if (TextUtils.equals("playOptimizeInit", action)) {
            // Init needs both the play params and their context. Without them, only the
            // current-program check below runs.
            PlayController params = PlayInfoCenter.getPlayParams();
            // canPreload is false once initialized. So the config load and the listener
            // registration happen only once until release clears the flag.
            if (params != null && params.context != null && canPreload()) {
                // An already loaded config is reused. The store is read only while the field is
                // still null.
                if (preloadCacheData == null) {
                    Object cacheObj = PreferenceStore.getMemoryValue("key_program_preload_cache_data");
                    if (cacheObj instanceof GlobalModel.PlayPreLoadCacheData) {
                        preloadCacheData = (GlobalModel.PlayPreLoadCacheData) cacheObj;
                    }
                }

                // The log shows the whole config, or a marker when nothing was found in the store.
                PlayUtil.logKeyValue(TAG, "init! preloadCacheData = "
                        + (preloadCacheData != null ? preloadCacheData.toString() : "is null!"));

                // The flag is set even when the config is missing or preloading is disabled, so
                // later init calls skip this block until release clears the flag.
                initialized = true;

                //满足开启条件，进行节目预加载
                if (preloadCacheData != null
                        && 1 == preloadCacheData.preloadEnable
                        && preloadCacheData.preloadStartTime > 0) {

                    // The map and the time listener exist only when preloadEnable is 1 and
                    // preloadStartTime is positive. Assigning a new map drops any entries pushed
                    // before initialization. The listener is passed as this object, and release
                    // sends the matching unregister message.
                    preloadProgramMap = new HashMap<String, PreloadProgramInfo>();
                    //插件注册时间监听
                    MsgCenter.getInstance().dispatch(
                            new ControllerExtraMsg(16, "registTimeListener", this)
                    );
                }
            }

            //检验该播放数据是否是预设的节目
            Object result = MsgCenter.getInstance().dispatch(new PlayerStateMsg(58));
            // The current program's preload entry comes from PlayerStateMsg(58). It is kept only
            // when that entry already reached level 1 or more.
            if (result instanceof PreloadProgramInfo) {
                // Unlike the block above, this check runs on every init call, even after
                // initialization, so each program that starts playing can add its own entry.
                PreloadProgramInfo preloadProgram = (PreloadProgramInfo) result;
                // Logs the entry that was returned, whatever its level, before the level check
                // decides whether to keep it.
                PlayUtil.logWarnMessage(TAG, "GET_PRELOAD_PROGRAM_INFO preloadProgram = " + preloadProgram);
                // A plain put skips addPreloadProgramToMap, so neither the key-match check nor the
                // size cap applies to this entry. It overwrites any entry already stored under the
                // same key.
                if (preloadProgram.preloadLevel > 0
                        && preloadCacheData != null
                        && preloadProgramMap != null) {
                    //满足开启条件，进行节目预加载
                    preloadProgramMap.put(preloadProgram.key, preloadProgram);
                }
            }
        }
        //初始化时，获取真实地播放内容
        else if (TextUtils.equals("playOptimizeGetPlayInfo", action)) {
            // obj is expected to be the program key, a vid or a sid, as assigned in
            // requestPlayInfo.
            PlayUtil.logWarnMessage(TAG, "getPlayInfo obj = " + obj);
            // The lookup actions below return null for a missing map, a non-String key, an unknown
            // key or an empty field. Callers then load the data themselves.
            if (preloadProgramMap != null && obj instanceof String && preloadProgramMap.containsKey(obj)) {
                // The entry is returned whatever its preloadLevel or age. Expiry is checked only
                // in preloadNextProgram, so a stale entry can still be served here.
                PreloadProgramInfo preloadProgram = preloadProgramMap.get(obj);
                PlayUtil.logWarnMessage(TAG, "getPlayInfo preloadProgram = " + preloadProgram);
                if (preloadProgram != null) {
                    ChannelProgramInfo playUrlInfo = preloadProgram.playInfo;
                    if (playUrlInfo != null) {

                        PlayUtil.logWarnMessage(TAG, "getPlayInfo info vid = " + playUrlInfo.vid
                                + ", sid = " + playUrlInfo.sid
                                + ", pid = " + playUrlInfo.parentSid
                                + ", title:" + playUrlInfo.title
                                + ", contentType:" + playUrlInfo.contentType);

                        // The cached instance itself is returned, so a caller that changes it also
                        // changes the cache.
                        return playUrlInfo;
                    }
                }
            }
        }
        //初始化时，获取真实地详情内容
        else if (TextUtils.equals("playOptimizeGetDetailInfo", action)) {
            // Same lookup as the play info branch, but it reads detailInfo. That field stays null
            // when the detail step was skipped or its reply had a different pid, and then the
            // branch returns null.
            PlayUtil.logWarnMessage(TAG, "getDetailInfo obj = " + obj);
            if (preloadProgramMap != null && obj instanceof String && preloadProgramMap.containsKey(obj)) {
                PreloadProgramInfo preloadProgram = preloadProgramMap.get(obj);
                PlayUtil.logWarnMessage(TAG, "getDetailInfo preloadProgram = " + preloadProgram);
                if (preloadProgram != null) {
                    ChannelProgramInfo detailProgramInfo = preloadProgram.detailInfo;
                    if (detailProgramInfo != null) {

                        PlayUtil.logWarnMessage(TAG, "getDetailInfo info vid = " + detailProgramInfo.vid
                                + ", sid = " + detailProgramInfo.sid
                                + ", pid = " + detailProgramInfo.parentSid
                                + ", title:" + detailProgramInfo.title
                                + ", contentType:" + detailProgramInfo.contentType);

                        return detailProgramInfo;
                    }
                }
            }
        }
        //初始化时，获取播放历史
        else if (TextUtils.equals("playOptimizeGetHistoryInfo", action)) {
            // Returns infoHistory, which may be a cloned temp record, a cloned cloud record, an
            // adjusted pid record or pushed data, depending on which path filled it.
            PlayUtil.logWarnMessage(TAG, "getHistoryInfo obj = " + obj);
            if (preloadProgramMap != null && obj instanceof String && preloadProgramMap.containsKey(obj)) {
                PreloadProgramInfo preloadProgram = preloadProgramMap.get(obj);
                PlayUtil.logWarnMessage(TAG, "getHistoryInfo preloadProgram = " + preloadProgram);
                if (preloadProgram != null) {
                    DBDefine.INFO_HISTORY infoHistory = preloadProgram.infoHistory;
                    if (infoHistory != null) {

                        PlayUtil.logKeyValue(TAG, "getHistoryInfo "
                                + "info title:" + infoHistory.title
                                + ", sid:" + infoHistory.sid
                                + ", episodeSid:" + infoHistory.episodeSid
                                + ", vid:" + infoHistory.vid
                                + ", source:" + infoHistory.source
                                + ", definition:" + infoHistory.definition
                                + ", videoScale:" + infoHistory.videoScale
                                + ", playTime:" + infoHistory.viewDuration
                                + ", playerType:" + infoHistory.playerType);

                        // The stored history object is returned itself. playOptimizeUpdateHistory
                        // and later preload runs replace it rather than edit it.
                        return infoHistory;
                    }
                }
            }
        }
        //获取预授权解析信息
        else if (TextUtils.equals("playOptimizeGetAuthParserInfo", action)) {
            // obj must be a HashMap carrying playPreloadProgramKey and playPreloadProgramVid.
            // Anything else returns null.
            PlayUtil.logWarnMessage(TAG, "getAuthParserInfo obj:" + obj);
            // Both the program key and the vid must be Strings. The vid selects the result for one
            // source within the program.
            if (preloadProgramMap != null && obj instanceof HashMap) {
                // The raw map is only read, and each value is type-checked before it is used.
                HashMap params = (HashMap) obj;
                //播放传递的数据检验
                if (params.containsKey("playPreloadProgramKey")
                        && params.containsKey("playPreloadProgramVid")) {
                    Object keyObj = params.get("playPreloadProgramKey");
                    Object vidObj = params.get("playPreloadProgramVid");

                    if (keyObj instanceof String && vidObj instanceof String) {
                        String key = (String) keyObj;
                        String vid = (String) vidObj;

                        // The outer key selects the program entry, and the vid then selects a
                        // result inside parsedAuthResults.
                        if (preloadProgramMap.containsKey(key)) {
                            PreloadProgramInfo preloadProgram = preloadProgramMap.get(key);
                            PlayUtil.logWarnMessage(TAG, "getAuthParserInfo preloadProgram = " + preloadProgram);
                            // parsedAuthResults holds every parse result the callback received, of
                            // any event type.
                            if (preloadProgram != null
                                    && preloadProgram.parsedAuthResults != null
                                    && preloadProgram.parsedAuthResults.containsKey(vid)) {
                                AuthParsedResultInfo parsedResultInfo =
                                        preloadProgram.parsedAuthResults.get(vid);

                                if (parsedResultInfo != null) {
                                    PlayUtil.logWarnMessage(TAG, "getAuthParserInfo info = "
                                            + parsedResultInfo);
                                    // The parse result is returned without any check of its event
                                    // type.
                                    return parsedResultInfo;
                                }
                            }
                        }
                    }
                }
            }
        }
        //获取预授权信息
        else if (TextUtils.equals("playOptimizeGetAuthInfo", action)) {
            // Same shape as the parser lookup, but it reads playAuthResults, which both the
            // callback and applyPreloadInfo fill only with event type 804 results.
            PlayUtil.logWarnMessage(TAG, "getAuthInfo obj:" + obj);
            if (preloadProgramMap != null && obj instanceof HashMap) {
                HashMap params = (HashMap) obj;
                //播放传递的数据检验
                if (params.containsKey("playPreloadProgramKey")
                        && params.containsKey("playPreloadProgramVid")) {
                    Object keyObj = params.get("playPreloadProgramKey");
                    Object vidObj = params.get("playPreloadProgramVid");

                    if (keyObj instanceof String && vidObj instanceof String) {
                        String key = (String) keyObj;
                        String vid = (String) vidObj;

                        if (preloadProgramMap.containsKey(key)) {
                            PreloadProgramInfo preloadProgram = preloadProgramMap.get(key);
                            PlayUtil.logWarnMessage(TAG, "getAuthInfo preloadProgram = " + preloadProgram);
                            if (preloadProgram != null
                                    && preloadProgram.playAuthResults != null
                                    && preloadProgram.playAuthResults.containsKey(vid)) {
                                AuthParsedResultInfo parsedResultInfo =
                                        preloadProgram.playAuthResults.get(vid);

                                if (parsedResultInfo != null) {
                                    PlayUtil.logWarnMessage(TAG, "getAuthInfo info = "
                                            + parsedResultInfo);
                                    // As in the parser lookup, the stored result object is handed
                                    // back as it is.
                                    return parsedResultInfo;
                                }
                            }
                        }
                    }
                }
            }
        }
        //查询是否是预缓存的节目
        else if (TextUtils.equals("playOptimizeIsPred", action)) {
            // The answer is for the program that is playing now, taken from PlayInfoCenter, not
            // for the next program.
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && preloadProgramMap != null) {
                // An empty key can never match, so jump type 1 with an empty vid answers false.
                String key = "";
                // Jump type 1 matches by vid only. Other types fall back to the sid when the vid
                // is empty, the same order used when keys are assigned.
                if (playData.getJumpType() == 1) {
                    key = playData.getVid();
                } else {
                    key = playData.getVid();
                    if (TextUtils.isEmpty(key)) {
                        key = playData.getSid();
                    }
                }

                if (!TextUtils.isEmpty(key) && preloadProgramMap.containsKey(key)) {
                    // A key counts as cached at any preloadLevel. Entries with only play info, or
                    // waiting on a later step, still answer true.
                    return true;
                }
            }

            // Returned when there is no play data, no map, an empty key or an unknown key.
            return false;
        }
        //播放页重置
        else if (TextUtils.equals("playOptimizeReset", action)) {
            // Reset and sort switch stop the current run and free the preloader, but cached
            // entries are kept for reuse.
            preloadRunning = false;
            // Clearing the counter makes the next run wait another preloadStartTime ticks.
            playTimeCounter = 0;

            // doPlayAuth creates a new preloader when it is needed again.
            if (authPreloader != null) {
                authPreloader.release();
                authPreloader = null;
            }
        }
        //更新历史记录
        else if (TextUtils.equals("playOptimizeUpdateHistory", action)) {
            // History updates are accepted only when at least one program is already cached,
            // because they can only replace the history of an existing entry.
            if (obj instanceof HashMap && preloadProgramMap != null
                    && preloadProgramMap.size() > 0) {
                HashMap params = (HashMap) obj;

                // Both the key and the history object must be present, and they are type-checked
                // below.
                if (params.containsKey("playHistoryKey")
                        && params.containsKey("playHistoryData")) {

                    Object keyObj = params.get("playHistoryKey");
                    Object historyObj = params.get("playHistoryData");

                    if (keyObj instanceof String
                            && historyObj instanceof DBDefine.INFO_HISTORY) {
                        String key = (String) keyObj;
                        DBDefine.INFO_HISTORY infoHistory = (DBDefine.INFO_HISTORY) historyObj;
                        // The key alone is logged as a warning, and the full record details go to
                        // the key-value log.
                        PlayUtil.logWarnMessage(TAG, "update history info key:" + key);
                        PlayUtil.logKeyValue(TAG, "update history info "
                                + "title:" + infoHistory.title
                                + ", sid:" + infoHistory.sid
                                + ", episodeSid:" + infoHistory.episodeSid
                                + ", vid:" + infoHistory.vid
                                + ", source:" + infoHistory.source
                                + ", definition:" + infoHistory.definition
                                + ", videoScale:" + infoHistory.videoScale
                                + ", playTime:" + infoHistory.viewDuration
                                + ", playerType:" + infoHistory.playerType);

                        if (preloadProgramMap.containsKey(key)) {
                            PreloadProgramInfo preloadProgram = preloadProgramMap.get(key);
                            // The entry must carry the same key it is stored under before its
                            // history is replaced.
                            if (preloadProgram != null && TextUtils.equals(preloadProgram.key, key)) {
                                preloadProgram.infoHistory = infoHistory;
                                // Re-adding an existing key only overwrites the map slot. The
                                // timeStamp and preloadLevel are unchanged, so the entry's age and
                                // its place in eviction order stay the same.
                                addPreloadProgramToMap(preloadProgram);
                            }
                        }
                    }
                }
            }
        }
        //更新预加载信息
        else if (TextUtils.equals("playOptimizeUpdatePreloadProgram", action)) {
            // Pushed data needs preloadEnable set to 1 but does not depend on preloadStartTime or
            // on the time listener being registered.
            if (obj instanceof HashMap
                    && preloadCacheData != null
                    && 1 == preloadCacheData.preloadEnable) {

                // The map is created here even when time-based preloading never started, so pushed
                // data can still be cached.
                if (preloadProgramMap == null) {
                    preloadProgramMap = new HashMap<String, PreloadProgramInfo>();
                }

                HashMap params = (HashMap) obj;

                // The vid is optional and is not part of this presence check. Only key, level and
                // data are required.
                if (params.containsKey("playPreloadProgramKey")
                        && params.containsKey("playPreloadProgramLevel")
                        && params.containsKey("playPreloadProgramData")) {

                    Object keyObj = params.get("playPreloadProgramKey");
                    Object levelObj = params.get("playPreloadProgramLevel");
                    Object dataObj = params.get("playPreloadProgramData");
                    Object vidObj = params.get("playPreloadProgramVid");

                    // Pushes with a non-String key or a non-Integer level are dropped without a
                    // log.
                    if (keyObj instanceof String && levelObj instanceof Integer) {

                        String key = (String) keyObj;
                        // Unboxes the Integer level. Values outside 1 to 4 are ignored later in
                        // applyPreloadInfo.
                        int level = (int) levelObj;
                        // A missing vid becomes an empty string, and level-4 results are then
                        // stored under that key.
                        String vid = vidObj instanceof String ? (String) vidObj : "";

                        // Logs the push before it is applied, including pushes that are later
                        // dropped for a level or type mismatch.
                        PlayUtil.logWarnMessage(TAG, "update preload info key:" + key
                                + ", level = " + level
                                + ", vid = " + vid
                                + ", data = " + dataObj
                        );

                        // Only a level-1 push with play info creates a new entry. Its ids come
                        // from the current play data, not from the pushed object.
                        if (!preloadProgramMap.containsKey(key)
                                && 1 == level
                                && dataObj instanceof ChannelProgramInfo) {

                            // Without current play data a new entry cannot be built, and the push
                            // is dropped.
                            PlayData playData = PlayInfoCenter.getPlayData();
                            if (playData != null) {
                                // The new entry is not in the map yet. applyPreloadInfo stores it
                                // through addPreloadProgramToMap, where the cap can evict older
                                // entries.
                                PreloadProgramInfo preloadProgram = new PreloadProgramInfo();
                                preloadProgram.vid = playData.getVid();
                                preloadProgram.sid = playData.getSid();
                                preloadProgram.pid = playData.getPid();
                                preloadProgram.key = key;

                                // Level 1 must come first for new entries. Other levels are
                                // applied only to keys that already exist.
                                applyPreloadInfo(preloadProgram, key, level, vid, dataObj);
                            }
                        } else if (preloadProgramMap.containsKey(key)) {
                            // applyPreloadInfo ignores data whose type does not fit the level, or
                            // entries whose stored key differs from the pushed key.
                            PreloadProgramInfo preloadProgram = preloadProgramMap.get(key);
                            applyPreloadInfo(preloadProgram, key, level, vid, dataObj);
                        }
                    }
                }
            }
        }
        //切换播放排序
        else if (TextUtils.equals("playOptimizeSwitchPlaySort", action)) {
            // Same cleanup as reset. A new play order only restarts the count toward the next run,
            // and the cache is kept.
            preloadRunning = false;
            playTimeCounter = 0;

            if (authPreloader != null) {
                authPreloader.release();
                authPreloader = null;
            }
        }
        //切换画面比例
        else if (TextUtils.equals("playOptimizeSwitchScale", action)) {
            // All three switches must equal exactly 1 and the map must exist. Otherwise the scale
            // change leaves the cache alone.
            if (obj instanceof Integer && preloadCacheData != null
                    && 1 == preloadCacheData.preloadEnable
                    && 1 == preloadCacheData.preloadAuthParserEnable
                    && 1 == preloadCacheData.preloadCacheEnable
                    && preloadProgramMap != null) {
                Integer playMode = (Integer) obj;
                // A scale switch refreshes the history of the next program if it is already
                // cached. Auth results are left as they are.
                PlayData nextPlayData = PlayOptimizeUtil.getNextPlayData();
                // The next program is looked up by vid first and then by sid, the same order
                // preloadNextProgram uses.
                if (nextPlayData != null) {
                    String key = "";
                    String vid = nextPlayData.getVid();
                    String sid = nextPlayData.getSid();
                    PreloadProgramInfo preloadProgram = null;
                    //1、判断是否有vid，否则根据sid查找是否缓存过该节目
                    if (!TextUtils.isEmpty(vid) && preloadProgramMap.containsKey(vid)) {
                        key = vid;
                        preloadProgram = preloadProgramMap.get(key);
                    }
                    //2、根据sid查找是否缓存过该节目
                    else if (!TextUtils.isEmpty(sid) && preloadProgramMap.containsKey(sid)) {
                        key = sid;
                        preloadProgram = preloadProgramMap.get(key);
                    }

                    // Nothing is cached for the next program, so there is nothing to refresh.
                    if (preloadProgram == null) {
                        // Same null result as the fall-through return, only earlier.
                        return null;
                    }

                    // With switchScale set to true, queryPlayRecord re-reads the history but never
                    // starts auth. When there is no temp record, no cloud path and no pid, it
                    // changes nothing.
                    queryPlayRecord(nextPlayData, preloadProgram, true);
                }
            }
        }
        //播放页释放调用
        else if (TextUtils.equals("playOptimizeRelease", action)) {
            // Release clears the cache as well, unlike reset.
            preloadRunning = false;
            // Unlike reset, release of the page also empties and drops the map, so every lookup
            // afterwards returns null.
            playTimeCounter = 0;

            // The map is cleared before the field is dropped, so any other holder of the map also
            // sees it emptied.
            if (preloadProgramMap != null) {
                preloadProgramMap.clear();
                preloadProgramMap = null;
            }

            // The preloader is released before the reference is dropped.
            if (authPreloader != null) {
                authPreloader.release();
                authPreloader = null;
            }
        }

        // Shared return for every branch that has no value to hand back.
        return null;
    }

    /***
     * 播放时间改变，判断是否应该进行节目预缓存
     * @param playTime 已播放的时间
     * @param loadTime 当前加载到的时间
     * @param totalTime 总时间
     */
    @Override
    public void onPlayTimeChanged(long playTime, long loadTime, long totalTime) {
        // Callbacks without a known total time are ignored and do not count toward the start
        // threshold.
        if (totalTime <= 0) {
            // Returning here also skips the config load and the counter, so these callbacks have
            // no effect at all.
            return;
        }

        //正在进行下一个节目预缓存，不再判断
        if (preloadRunning) {
            // A tick that arrives during a run is not counted, so the count starts again from zero
            // only after a reset.
            return;
        }

        // For example, with preloadStartTime set to 5, the fifth tick with a positive total time
        // starts the run, and the first four only increment the counter.
        playTimeCounter++;

        if (preloadCacheData == null) {
            // Loads the config here as well, for the case where init found nothing in the store
            // and the data appeared later.
            Object cacheObj = PreferenceStore.getMemoryValue("key_program_preload_cache_data");
            if (cacheObj instanceof GlobalModel.PlayPreLoadCacheData) {
                preloadCacheData = (GlobalModel.PlayPreLoadCacheData) cacheObj;
            }
        }

        //满足开启条件，进行节目预加载
        if (preloadCacheData != null) {
            // playTimeCounter counts time callbacks and does not measure elapsed milliseconds.
            // Preloading starts on the first callback where the count reaches preloadStartTime.
            // After that, preloadRunning stops any further counting.
            if (preloadCacheData.preloadStartTime <= playTimeCounter) {
                // preloadNextProgram sets preloadRunning, so it runs at most once between resets.
                // It checks only that the config exists and does not re-check preloadEnable.
                preloadNextProgram();
            }
        } else {
            // Without config data, preloading is marked as running. This stops the preference
            // store from being re-read on every callback until a reset.
            preloadRunning = true;
        }
    }

    /**
     * Besides clearing the same state as the release action, it resets initialized and unregisters
     * the time listener, so the next init registers again.
     */
    @Override
    public void release() {
        // Logged with the key-value logger before any state is cleared.
        PlayUtil.logKeyValue(TAG, "release!!!");
        initialized = false;
        preloadRunning = false;
        // Zeroing the counter means a later session needs the full preloadStartTime ticks before
        // preloading starts.
        playTimeCounter = 0;

        if (preloadProgramMap != null) {
            preloadProgramMap.clear();
            preloadProgramMap = null;
        }

        // Any preloader that is still held is released and dropped, as the reset and release
        // actions do.
        if (authPreloader != null) {
            authPreloader.release();
            authPreloader = null;
        }

        //移除该插件的时间监听
        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "unRegistTimeListener", this));
    }

    /**
     * 判断是否能够支持预加载
     */
    private boolean canPreload() {
        // 是否已初始化，若已初始化则播放优化组件不做处理
        if (initialized) {
            // Returning false also skips the config reload and the listener registration in init.
            return false;
        }

        //判断请求工具是否是点播请求工具
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        // Only VOD requesters behind the delegating wrapper can preload. Any other requester type
        // returns false.
        if (infoRequester instanceof DelegatingPlayInfoRequester) {
            // The wrapper is unwrapped once, and only its direct delegate is checked.
            Object tinyPlayInfoRequester = ((DelegatingPlayInfoRequester) infoRequester).getDelegate();
            if (tinyPlayInfoRequester instanceof VodPlayInfoRequester) {
                // The only path that allows preloading is an uninitialized instance with a VOD
                // requester behind the wrapper.
                return true;
            }
        }

        // Reached when the requester is not the wrapper, or when its delegate is another type.
        return false;
    }

    /**
     * 进行下一个节目预加载
     */
    private void preloadNextProgram() {
        // Without config there are no limits, so the run does not start and preloadRunning stays
        // as it was.
        if (preloadCacheData == null) {
            return;
        }

        // preloadRunning is set before the next-program lookup. So when there is no next program,
        // the lookup is not repeated on every tick.
        preloadRunning = true;

        // The next program comes from PlayOptimizeUtil. When it returns null, the run ends, but
        // preloadRunning is already set.
        PlayData nextPlayData = PlayOptimizeUtil.getNextPlayData();

        if (nextPlayData == null) {
            return;
        }

        // The whole map is logged, so its current keys can be seen before the lookup.
        PlayUtil.logWarnMessage(TAG, "doNextProgramPreload mPreloadProgramMap = " + preloadProgramMap);

        // The map can still be null when init did not create it, for example when preloadStartTime
        // was not positive.
        if (preloadProgramMap == null) {
            preloadProgramMap = new HashMap<String, PreloadProgramInfo>();
        }

        String vid = nextPlayData.getVid();
        String sid = nextPlayData.getSid();
        String pid = nextPlayData.getPid();
        String title = nextPlayData.getTitle();
        String contentType = nextPlayData.getContentType();

        PlayUtil.logWarnMessage(TAG, "doNextProgramPreload info vid = " + vid
                + ", sid = " + sid
                + ", pid = " + pid
                + ", title:" + title
                + ", contentType:" + contentType);

        String key = "";
        // A program cached under its sid is still found when the next play data carries a vid that
        // has no entry of its own.
        PreloadProgramInfo preloadProgram = null;
        //1、判断是否有vid，否则根据sid查找是否缓存过该节目
        if (!TextUtils.isEmpty(vid) && preloadProgramMap.containsKey(vid)) {
            key = vid;
            preloadProgram = preloadProgramMap.get(key);
        }
        //2、根据sid查找是否缓存过该节目
        else if (!TextUtils.isEmpty(sid) && preloadProgramMap.containsKey(sid)) {
            key = sid;
            preloadProgram = preloadProgramMap.get(key);
        }

        //若该剧集已预缓存完成并在有效时间内，不需要再预缓存了
        if (preloadProgram != null) {
            // Every completed step refreshes timeStamp, so the age is measured from the latest
            // step, not from the first request.
            long timeStamp = preloadProgram.timeStamp;
            // Current time in milliseconds from the time service, the same clock every step uses
            // when it writes timeStamp.
            long currentTime = ServiceManager.getTimeService().getMillis();
            long differenceTime = currentTime - timeStamp;

            PlayUtil.logWarnMessage(TAG, "doNextProgramPreload timeStamp = " + timeStamp
                    + ", currentTime = " + currentTime
                    + ", differenceTime = " + differenceTime
            );
            // programPreloadCacheTime is in minutes. For example, 30 gives 30 * 60 * 1000 =
            // 1,800,000 ms. An entry older than this is dropped and the whole chain is rebuilt
            // from play info.
            if (differenceTime > preloadCacheData.programPreloadCacheTime * 60 * 1000L) {
                // An expired entry is dropped, and the rebuild starts from play info.
                PlayUtil.logWarnMessage(TAG, "doNextProgramPreload preloadProgram invalid!!!");
                if (!TextUtils.isEmpty(key)) {
                    // The key is never empty here, because an entry is found only through a
                    // non-empty vid or sid.
                    preloadProgramMap.remove(key);
                }

                preloadProgram = null;
            }
        }

        PlayUtil.logWarnMessage(TAG, "doNextProgramPreload preloadProgram = " + preloadProgram);

        // preloadLevel records how far the chain got. 0 means requested, 1 play info, 2 detail, 3
        // history, 4 auth handled. The chain resumes from the first missing step.
        if (preloadProgram == null) {
            // A fresh entry has no key yet. requestPlayInfo assigns one from the vid or sid before
            // sending.
            preloadProgram = new PreloadProgramInfo();
            requestPlayInfo(nextPlayData, preloadProgram);
        }
        //判断播放请求是否返回，没有重新请求
        else if (preloadProgram.playInfo == null
                || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)
                || preloadProgram.preloadLevel < 1) {
            // The existing entry is reused, and requestPlayInfo resets its level to 0 before the
            // new request.
            requestPlayInfo(nextPlayData, preloadProgram);
        }
        //判断是否已获取详情，没有重新获取详情
        else if (preloadProgram.detailInfo == null && preloadProgram.preloadLevel < 2) {
            // Reached only when play info with items exists and the level is at least 1, so the
            // chain continues at the detail step.
            requestDetailInfo(nextPlayData, preloadProgram);
        }
        //查询播放历史记录
        else {
            // Entries at level 2 or higher always rerun the history and auth steps. For a result
            // already in parsedAuthResults, doPlayAuth takes the early reuse path, without a new
            // parse, when its event type is 809, or 804 on the three sources it checks.
            queryPlayRecord(nextPlayData, preloadProgram, false);
        }
    }

    /**
     * 获取播放数据
     */
    private void requestPlayInfo(final PlayData preloadPlayData, final PreloadProgramInfo preloadProgram) {
        // A null argument ends the chain with nothing stored.
        if (preloadPlayData == null || preloadProgram == null) {
            PlayUtil.logKeyValue(TAG, "requestPlayInfo preloadPlayData or preloadProgram is null!");
            return;
        }

        // The level is reset before the async request, so a stale level cannot skip steps while
        // the reply is pending.
        preloadProgram.preloadLevel = 0;

        //请求回调
        final EventParams.IFeedback callback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventId, String request, boolean press, T obj) {
                // Release state is read from the shared PlayInfoCenter instance when the reply
                // arrives, not when the request was sent.
                PlayInfoCenter playCenter = PlayInfoCenter.getInstance();
                // Replies can arrive after the player was released. They are then dropped, so the
                // cache is not refilled after release.
                if (playCenter.isRelease) {
                    PlayUtil.logPlayMessage(TAG + " requestPlayInfo play is release!");
                    return;
                }
                // After a failed or non-ChannelProgramInfo reply, nothing is stored and no further
                // step runs. Because preloadRunning stays true, a new attempt comes only after a
                // reset or release.
                PlayUtil.logWarnMessage(TAG, "requestPlayInfo request playInfo success = " + press
                        + ", obj = " + obj);
                //数据请求成功，回填
                if (press && obj instanceof ChannelProgramInfo) {
                    ChannelProgramInfo result = (ChannelProgramInfo) obj;
                    // Setting level 1 and the time before the entry is stored lets the map's
                    // eviction and expiry checks see the new state.
                    preloadProgram.preloadLevel = 1;
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    // Older detail, history or auth data on a reused entry is kept, and only the
                    // play info is replaced.
                    preloadProgram.playInfo = result;
                    //请求完成，增加到缓存列表中
                    addPreloadProgramToMap(preloadProgram);
                    //请求详情数据
                    requestDetailInfo(preloadPlayData, preloadProgram);
                }
            }
        };

        //请求发送
        String vid = preloadPlayData.getVid();
        String sid = preloadPlayData.getSid();
        // These ids are copied onto the entry before sending, so they are in place when the reply
        // callback stores it.
        preloadProgram.vid = vid;
        preloadProgram.sid = sid;
        preloadProgram.pid = preloadPlayData.getPid();
        preloadProgram.contentType = preloadPlayData.getContentType();

        PlayUtil.logWarnMessage(TAG, "requestPlayInfo vid = " + vid + ", sid = " + sid);

        // The vid is preferred as the map key and the sid is the fallback. With neither, no
        // request is sent and the entry never reaches the map.
        if (!TextUtils.isEmpty(vid)) {
            preloadProgram.key = vid;

            // Jump type 6 uses the foreshow play info request. All other vids use the plain vid
            // request.
            if (6 == preloadPlayData.getJumpType()) {
                // Only jump type 6 takes this request, as the existing comment notes. The callback
                // handles the reply the same way for every request type.
                PlaySDK.getHttpRequest().requestProjectionMedia(vid, callback, false);
            } else {
                // Every other vid-based program is fetched with requestVideoDetail, and the reply
                // goes to the same callback.
                PlaySDK.getHttpRequest().requestVideoDetail(vid, callback, false);
            }

        } else if (!TextUtils.isEmpty(sid)) {
            preloadProgram.key = sid;

            // Without a vid, the episode is fetched by sid, and the sid becomes the map key.
            PlaySDK.getHttpRequest().requestEpisodeDetail(sid, callback, false);
        }
    }

    /***
     * 获取剧集详情数据
     */
    private void requestDetailInfo(final PlayData preloadPlayData, final PreloadProgramInfo preloadProgram) {
        // Null arguments stop the chain before any request is sent.
        if (preloadPlayData == null || preloadProgram == null) {
            PlayUtil.logKeyValue(TAG, "requestDetailInfo preloadPlayData or preloadProgram is null!");
            return;
        }

        // Any reply other than a Boolean counts as false and leads to the skip path below.
        boolean enable = false;
        // Detail is fetched only when the state message 48 answers true and the next program has a
        // pid.
        Object enableObj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(48));
        if (enableObj instanceof Boolean) {
            enable = (Boolean) enableObj;
        }

        //需要时重新获取详情
        if (enable && !TextUtils.isEmpty(preloadPlayData.getPid())) {
            //发送请求
            EventParams.IFeedback cb = new EventParams.IFeedback() {
                // The success flag is logged before the release check, so replies that are dropped
                // are still logged.
                public <T> void processFeedback(int eventId, String request, boolean isSuccess, T obj) {
                    PlayUtil.logWarnMessage(TAG, "requestDetailInfo success = " + isSuccess);
                    PlayInfoCenter playCenter = PlayInfoCenter.getInstance();
                    PlayController playParams = PlayInfoCenter.getPlayParams();
                    // A release, or missing play params, drops the reply and stops the chain, and
                    // the level stays where it was.
                    if (playCenter.isRelease || playParams == null) {
                        PlayUtil.logPlayMessage(TAG + " requestDetailInfo play is release or PlayerParams is null!");
                        return;
                    }

                    //数据请求成功，回填
                    if (isSuccess && obj instanceof ChannelProgramInfo) {
                        ChannelProgramInfo result = (ChannelProgramInfo) obj;
                        // The pid is read again from the next play data and compared with the
                        // reply's parentSid.
                        String pid = preloadPlayData.getPid();
                        // The detail is kept only when its pid matches the requested pid. A reply
                        // for another program is ignored, but the level still advances.
                        if (!TextUtils.isEmpty(pid) && TextUtils.equals(pid, result.parentSid)) {
                            // Only a matching reply replaces detailInfo. A mismatch keeps any
                            // earlier detail.
                            preloadProgram.detailInfo = result;
                        }
                    }
                    // The level reaches 2 whether or not the detail call succeeded, so the chain
                    // always moves on to the history step.
                    preloadProgram.preloadLevel = 2;
                    // The entry is stored, then history is queried in the same callback, so the
                    // steps run in order.
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    //请求完成，增加到缓存列表中
                    addPreloadProgramToMap(preloadProgram);
                    //查询播放历史记录
                    queryPlayRecord(preloadPlayData, preloadProgram, false);
                }
            };

            //发送请求
            PlaySDK.getHttpRequest().requestAlbumDetail(preloadPlayData.getPid(), cb, false);
        }
        //不需要重新获取详情
        else {
            // Without a detail request, the level still becomes 2 and detailInfo keeps its
            // previous value, which may be null. The chain continues straight away on the same
            // thread.
            preloadProgram.preloadLevel = 2;
            preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
            //请求完成，增加到缓存列表中
            addPreloadProgramToMap(preloadProgram);
            //查询播放历史记录
            queryPlayRecord(preloadPlayData, preloadProgram, false);
        }
    }

    /**
     * 查询播放历史记录
     */
    private void queryPlayRecord(final PlayData preloadPlayData, final PreloadProgramInfo preloadProgram,
                                 final boolean switchScale) {
        // A missing next program ends the chain, and the entry keeps its current level.
        if (preloadPlayData == null) {
            PlayUtil.logWarnMessage(TAG, "queryPlayRecord preloadPlayData is null!");
            return;
        }
        // Without an entry there is nothing to fill, so the chain stops here as well.
        if (preloadProgram == null) {
            PlayUtil.logWarnMessage(TAG, "queryPlayRecord preloadProgram is null!");
            return;
        }
        // History lookup needs play items. Doing it without them would give doPlayAuth no source
        // to pick.
        if (preloadProgram.playInfo == null || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)) {
            // The chain stops at its current level, and doPlayAuth is never reached.
            PlayUtil.logWarnMessage(TAG, "queryPlayRecord preloadProgram playInfo is null!");
            return;
        }

        // Stays null until one of the record sources below supplies a record.
        INFO_HISTORY playRecord = null;

        // The page URL is the preferred record key. The sid is used only when the page URL is
        // empty, and isPageUrl tells the temp store which kind of key it got.
        String recordKey = preloadProgram.playInfo.getPageUrl();
        // For example, an empty page URL and sid S1 make the temp store look up S1 with isPageUrl
        // false.
        boolean isPageUrl = true;
        //页面地址不存在，用sid查历史
        if (TextUtils.isEmpty(recordKey)) {
            // The sid comes from the cached play info, not from the next play data.
            recordKey = preloadProgram.playInfo.getSid();
            isPageUrl = false;
        }

        //查询本地的临时播放记录，若没有，在匹配数据库的播放记录
        INFO_HISTORY playRecord2 = TempPlayRecordHelper.getInstance().getTempPlayRecord(recordKey, isPageUrl);
        // A temp record wins over every remote source, and no request is sent for it.
        if (playRecord2 != null) {
            // The temp record is cloned, so later edits to the cached history do not touch the
            // temp store.
            playRecord = PlayUtil.cloneTempInfoHistory(playRecord2);

            //调试输出信息
            PlayUtil.logKeyValue(TAG, "has tempPlayRecord!");
            PlayUtil.logKeyValue(TAG, "queryPlayRecord "
                    + "TempPlayRecord title:" + playRecord.title
                    + ", sid:" + playRecord.sid
                    + ", episodeSid:" + playRecord.episodeSid
                    + ", vid:" + playRecord.vid
                    + ", source:" + playRecord.source
                    + ", definition:" + playRecord.definition
                    + ", videoScale:" + playRecord.videoScale
                    + ", playTime:" + playRecord.viewDuration
                    + ", playerType:" + playRecord.playerType);

            // The level reaches 3 synchronously on this path, unlike the remote paths below.
            preloadProgram.infoHistory = playRecord;
            preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
            preloadProgram.preloadLevel = 3;
            //请求完成，增加到缓存列表中
            addPreloadProgramToMap(preloadProgram);
            //预鉴权操作
            if (!switchScale) {
                // During a scale switch only the history is refreshed, and auth data stays as it
                // is.
                doPlayAuth(preloadPlayData, preloadProgram);
            }
        }
        //查询PGC和知识付费的云端播放记录
        else if (PlayOptimizeUtil.isAirClassRoomProgram(preloadProgram) || PlayOptimizeUtil.isPgcProgram(preloadProgram)) {
            // Programs flagged by either PlayOptimizeUtil check fetch their record through this
            // call, keyed by the vid of the next play data.
            PlayCrashHelper.submitFeedback(preloadPlayData.getVid(), new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String request, boolean isSuccess, T obj) {
                    PlayInfoCenter playCenter = PlayInfoCenter.getInstance();
                    if (playCenter.isRelease) {
                        PlayUtil.logPlayMessage(TAG + " queryPlayRecord shortVideoRecord play is release!");
                        return;
                    }
                    PlayUtil.logInfo(TAG + " queryPlayRecord shortVideoRecord success = " + isSuccess
                            + ", obj = " + obj);

                    // A reply that is not an INFO_HISTORY keeps the existing history but still
                    // advances the level below.
                    if (obj instanceof INFO_HISTORY) {
                        // The clone is stored, so later edits to the cached entry do not reach the
                        // returned record.
                        INFO_HISTORY shortVideoRecord = PlayUtil.cloneShortVideoInfoHistory((INFO_HISTORY) obj);

                        PlayUtil.logKeyValue(TAG, "queryPlayRecord shortVideoRecord "
                                + "title:" + shortVideoRecord.title
                                + ", sid:" + shortVideoRecord.sid
                                + ", episodeSid:" + shortVideoRecord.episodeSid
                                + ", vid:" + shortVideoRecord.vid
                                + ", source:" + shortVideoRecord.source
                                + ", definition:" + shortVideoRecord.definition
                                + ", videoScale:" + shortVideoRecord.videoScale
                                + ", playTime:" + shortVideoRecord.viewDuration
                                + ", playerType:" + shortVideoRecord.playerType);

                        preloadProgram.infoHistory = shortVideoRecord;
                    }

                    // The level reaches 3 whatever the reply was, as long as the player has not
                    // been released.
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    preloadProgram.preloadLevel = 3;
                    //请求完成，增加到缓存列表中
                    addPreloadProgramToMap(preloadProgram);
                    //预鉴权操作
                    if (!switchScale) {
                        doPlayAuth(preloadPlayData, preloadProgram);
                    }
                }
            });
        }
        //没有本地临时播放记录
        else {
            //查询pid历史播放记录
            if (!TextUtils.isEmpty(preloadPlayData.getPid())) {
                // The record is looked up by pid, so it may belong to any episode of the program.
                PlayCrashHelper.queryFeedback(preloadPlayData.getPid(), new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int eventId, String request, boolean isSuccess, T obj) {
                        PlayInfoCenter playCenter = PlayInfoCenter.getInstance();
                        if (playCenter.isRelease) {
                            PlayUtil.logKeyValue(TAG, "queryPlayRecord play is release!");
                            return;
                        }
                        // The key-value log records the outcome before any record is adjusted or
                        // stored.
                        PlayUtil.logKeyValue(TAG, "queryPlayRecord success = " + isSuccess + ", obj = " + obj);

                        if (obj instanceof INFO_HISTORY) {
                            // The record is cloned before the episode check below edits it.
                            INFO_HISTORY pidRecord = PlayUtil.clonePlayRecord((INFO_HISTORY) obj);
                            // A pid record for a different episode keeps only the program-level
                            // settings. Progress and duration are zeroed, and title and episode
                            // are taken from the next play data.
                            boolean isOtherEpisode = !TextUtils.equals(pidRecord.episodeSid, preloadPlayData.getSid());
                            //不是同一剧集，重置播放进度等信息
                            if (isOtherEpisode) {
                                // For example, a record for episode E1 while the next sid is E2 is
                                // kept with progress 0, and its title and episode are set to E2's.
                                pidRecord.viewDuration = 0;
                                pidRecord.duration = 0;
                                pidRecord.title = preloadPlayData.getTitle();
                                pidRecord.episodeSid = preloadPlayData.getSid();
                                //清晰度名称
                                PlayController playParams = PlayInfoCenter.getPlayParams();
                                if (playParams != null) {
                                    // Definition, scale and player type come from the current
                                    // player, so the next episode starts with the same settings.
                                    pidRecord.definition = DefinitionUtil.normalizeDefinitionCode(playParams.playName);
                                    // playMode and selfPlayerMode from the current params become
                                    // the scale and player type of the next episode.
                                    pidRecord.videoScale = playParams.playMode;
                                    pidRecord.playerType = playParams.selfPlayerMode;
                                }
                            }

                            PlayUtil.logKeyValue(TAG, "queryPlayRecord pid PlayRecord "
                                    + "title = " + pidRecord.title
                                    + ", sid:" + pidRecord.sid
                                    + ", episodeSid:" + pidRecord.episodeSid
                                    + ", source:" + pidRecord.source
                                    + ", definition:" + pidRecord.definition
                                    + ", videoScale:" + pidRecord.videoScale
                                    + ", playTime:" + pidRecord.viewDuration
                                    + ", playerType:" + pidRecord.playerType);

                            // Only an INFO_HISTORY reply replaces the history. Otherwise the
                            // previous value stays.
                            preloadProgram.infoHistory = pidRecord;
                        }

                        // The level moves to 3 even when no record was returned, so auth still
                        // runs with a null history.
                        preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                        preloadProgram.preloadLevel = 3;
                        //请求完成，增加到缓存列表中
                        addPreloadProgramToMap(preloadProgram);
                        //预鉴权操作
                        if (!switchScale) {
                            doPlayAuth(preloadPlayData, preloadProgram);
                        }
                    }
                });
            } else if (!switchScale) {
                // Without a pid the history is cleared, so auth runs with no history. During a
                // scale switch this branch is skipped and nothing changes.
                preloadProgram.infoHistory = null;

                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                preloadProgram.preloadLevel = 3;
                //请求完成，增加到缓存列表中
                addPreloadProgramToMap(preloadProgram);
                //预鉴权操作
                doPlayAuth(preloadPlayData, preloadProgram);
            }
        }
    }

    /**
     * 节目预鉴权
     */
    private void doPlayAuth(final PlayData preloadPlayData, final PreloadProgramInfo preloadProgram) {
        // Without config there are no switches to read, so no auth runs and the level stays at 3.
        if (preloadCacheData == null) {
            PlayUtil.logWarnMessage(TAG, "doPlayAuth PlayPreLoadCacheData is null!");
            return;
        }
        // Only 0 disables auth here. Any other value lets it run, while the scale-switch action
        // requires exactly 1.
        if (0 == preloadCacheData.preloadAuthParserEnable) {
            PlayUtil.logWarnMessage(TAG, "doPlayAuth PlayPreLoadCacheData preloadAuthParserEnable is 0!");
            return;
        }
        if (preloadProgram == null) {
            PlayUtil.logWarnMessage(TAG, "doPlayAuth preloadProgram is null!");
            return;
        }
        // The same play-items check as the history step, since the source is picked from these
        // items.
        if (preloadProgram.playInfo == null || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)) {
            PlayUtil.logWarnMessage(TAG, "doPlayAuth preloadProgram playInfo is null!");
            return;
        }

        //选择源
        int index = PlayOptimizeUtil.getSourceIndex(preloadProgram.playInfo, preloadProgram.infoHistory);
        // An index outside the items list leaves the entry at level 3 with no source chosen.
        if (index < 0 || index >= preloadProgram.playInfo.playItems.size()) {
            return;
        }
        // A null item also leaves the level unchanged.
        VideoItem item = preloadProgram.playInfo.playItems.get(index);
        if (item == null) {
            return;
        }

        // The chosen item is stored so that the reuse path below can build PlayInfo from it.
        preloadProgram.playUrl = item;
        // Assigns the item's source to the entry and keeps it in a local for the source checks.
        String source = preloadProgram.source = item.source;
        // retryCount is set to the chosen source index.
        preloadProgram.retryCount = index;
        //优酷源不做预鉴权
        if (PlayUtil.isYoukuSource(source)) {
            // Sources accepted by the first PlayUtil source check complete at once at level 4,
            // with no parse and no auth result stored.
            preloadProgram.preloadLevel = 4;
            //请求完成，增加到缓存列表中
            addPreloadProgramToMap(preloadProgram);
        }
        //优酷外的源
        else {
            // Starts empty, so an item without play info looks up the cached result under the
            // empty string.
            String vid = "";
            if (item.playInfo != null) {
                // The parse cache is keyed by the item's vid. It is an empty string when the item
                // has no play info.
                vid = item.playInfo.vid;
            }
            //判断该源是否已经解析过，并保存了解析结果，若有则进行预缓存操作
            if (preloadProgram.parsedAuthResults != null && preloadProgram.parsedAuthResults.containsKey(vid)) {
                // A cached entry may hold null. Then the checks below are skipped and a new parse
                // starts.
                AuthParsedResultInfo parsedResultInfo = preloadProgram.parsedAuthResults.get(vid);
                //已经获取到解析信息
                if (parsedResultInfo != null) {
                    // A cached result with event type 809 is reused. Only a third-party preload is
                    // started, and no new parse is made.
                    if (809 == parsedResultInfo.getEventType()) {
                        //对第三方资源进行预缓存
                        if (PlayUtil.isOtherSource(preloadProgram.source)) {
                            //第三方资源预缓存
                            if (preloadCacheData != null && 1 == preloadCacheData.preloadCacheEnable) {
                                // The context comes from the current player params, as the
                                // third-party preload needs it.
                                PlayController playParams = PlayInfoCenter.getPlayParams();
                                if (playParams != null && playParams.context != null && preloadCacheData != null) {
                                    // Seek time comes from the next play data, and the history can
                                    // change the definition and position that PlayOptimizeUtil
                                    // picks.
                                    PlayInfo playInfo = PlayOptimizeUtil.getPlayInfo(preloadProgram.playInfo,
                                            preloadProgram.playUrl, preloadProgram.infoHistory,
                                            preloadPlayData.getSeekTime());
                                    if (playInfo != null) {
                                        // The definitions passed in come from PlayOptimizeUtil for
                                        // this entry, and preloadMaxSize bounds the preload.
                                        ThirdPlayerPreloadManager.getInstance().preloadPlayer(playParams.context,
                                                playInfo.definition,
                                                playInfo.seekTime,
                                                parsedResultInfo.getMsdPlayUrlInfo(),
                                                preloadCacheData.preloadMaxSize,
                                                PlayOptimizeUtil.getNotSupportDefinitions(preloadProgram));
                                    }
                                }
                            }
                        }
                        // Returns even when no preload started, so a cached 809 result never
                        // triggers another parse.
                        return;
                    } else if (804 == parsedResultInfo.getEventType()
                            && (PlayUtil.isSohuSource(preloadProgram.source)
                            || PlayUtil.isBestTvSource(preloadProgram.source)
                            || PlayUtil.isFunshionSource(preloadProgram.source))) {
                        // For these three sources a cached 804 result is reused as it is. An 804
                        // result on any other source falls through to a new parse.
                        return;
                    }
                }
            }

            //创建预鉴权工具，进行鉴权解析
            if (authPreloader == null) {
                // One preloader is shared by all runs until reset, sort switch or release frees
                // it.
                authPreloader = new PlayAuthParserPreloader();
            }
            // A new callback per parse ties the result to this entry, this PlayInfo and this
            // item's vid.
            AuthParseCallback authParseCallback = new AuthParseCallback();
            // Built the same way as in the reuse path, so the definition and seek time match the
            // ones used for preloading.
            PlayInfo playInfo = PlayOptimizeUtil.getPlayInfo(preloadProgram.playInfo, item,
                    preloadProgram.infoHistory, preloadPlayData.getSeekTime());
            // The auth parameters come from the chosen item and the program's play info.
            AuthRequestParams params = PlayInfoUtil.buildAuthParams(item, preloadProgram.playInfo);
            //进行鉴权解析
            authParseCallback.setProgram(preloadProgram);
            authParseCallback.setPlayInfo(playInfo);
            if (item.playInfo != null) {
                // The callback key stays null when the item has no play info, so results are then
                // stored under a null key.
                authParseCallback.setKey(item.playInfo.vid);
            }
            // The callback is registered on the shared preloader before the parse starts.
            authPreloader.setAuthParseEventCallback(authParseCallback);
            // Results arrive later in AuthParseCallback.onAuthParseResult.
            authPreloader.preAuthParser(playInfo, params);
        }
    }


    /**
     * Applies one pushed step to an entry, with the level choosing the field. A level of 1 to 3
     * whose data has the wrong type, or any other level, changes nothing.
     */
    private void applyPreloadInfo(PreloadProgramInfo preloadProgram, String key, int level, String vid,
                                  Object dataObj) {
        // Pushed data is applied only when the entry's key matches the pushed key.
        if (preloadProgram != null
                && !TextUtils.isEmpty(preloadProgram.key)
                && TextUtils.equals(preloadProgram.key, key)) {

            // The level is set outright, so a level-1 push moves an entry at level 4 back to 1,
            // while its detail, history and auth results stay in place.
            if (1 == level && dataObj instanceof ChannelProgramInfo) {
                // The pushed object is stored as it is, not copied.
                preloadProgram.playInfo = (ChannelProgramInfo) dataObj;
                preloadProgram.preloadLevel = 1;
                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                //请求完成，增加到缓存列表中
                addPreloadProgramToMap(preloadProgram);
            } else if (2 == level && dataObj instanceof ChannelProgramInfo) {
                // Pushed detail is stored without the pid check that requestDetailInfo applies.
                preloadProgram.detailInfo = (ChannelProgramInfo) dataObj;
                preloadProgram.preloadLevel = 2;
                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                //请求完成，增加到缓存列表中
                addPreloadProgramToMap(preloadProgram);
            } else if (3 == level && dataObj instanceof INFO_HISTORY) {
                // Pushed history replaces any record found earlier, with no episode adjustment.
                preloadProgram.infoHistory = (INFO_HISTORY) dataObj;
                preloadProgram.preloadLevel = 3;
                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                //请求完成，增加到缓存列表中
                addPreloadProgramToMap(preloadProgram);
            } else if (4 == level && dataObj instanceof AuthParsedResultInfo) {
                // The result is stored under the pushed vid, which is an empty string when the
                // push carried none.
                AuthParsedResultInfo parsedResultInfo = (AuthParsedResultInfo) dataObj;
                //维护预授权解析结果
                if (preloadProgram.parsedAuthResults == null) {
                    preloadProgram.parsedAuthResults = new HashMap<String, AuthParsedResultInfo>();
                }
                // Every level-4 result goes into parsedAuthResults, whatever its event type.
                preloadProgram.parsedAuthResults.put(vid, parsedResultInfo);
                //维护预鉴权结果
                if (804 == parsedResultInfo.getEventType()) {
                    if (preloadProgram.playAuthResults == null) {
                        preloadProgram.playAuthResults = new HashMap<String, AuthParsedResultInfo>();
                    }
                    // Only 804 results are mirrored into playAuthResults, as the callback also
                    // does.
                    preloadProgram.playAuthResults.put(vid, parsedResultInfo);
                }
                // Unlike the callback, a pushed 804 result always sets level 4, whatever the
                // source.
                preloadProgram.preloadLevel = 4;
                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                //请求完成，增加到缓存列表中
                addPreloadProgramToMap(preloadProgram);
            }
        }
    }

    //预缓存完成的节目数据集中管理
    private void addPreloadProgramToMap(PreloadProgramInfo preloadProgram) {
        // Logged before the checks, so calls that store nothing are also logged.
        PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap preloadProgram = " + preloadProgram);

        // Without config the cap is unknown, so nothing is stored, and async steps still run but
        // leave no trace in the map.
        if (preloadCacheData == null) {
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap PreloadCacheData is null!");
            return;
        }
        if (preloadProgram == null) {
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap preloadProgram is null!");
            return;
        }
        // An entry without a key cannot be looked up, so it is never stored.
        if (TextUtils.isEmpty(preloadProgram.key)) {
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap preloadProgram key is null!");
            return;
        }

        // Play info is read only to log it and has no effect on storing.
        ChannelProgramInfo info = preloadProgram.playInfo;
        if (info != null) {
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap info vid = " + info.vid
                    + ", sid = " + info.sid
                    + ", pid = " + info.parentSid
                    + ", title:" + info.title
                    + ", contentType:" + info.contentType);
        }

        //保存播放节目
        if (preloadProgramMap == null) {
            // A map that was cleared on release is recreated here by late callbacks that are not
            // gated on release.
            preloadProgramMap = new HashMap<String, PreloadProgramInfo>();
            // The first entry in a new map is stored without a cap check.
            preloadProgramMap.put(preloadProgram.key, preloadProgram);
        } else if (preloadProgramMap.containsKey(preloadProgram.key)) {
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap preloadProgram key exist!");
            // Overwriting an existing key never evicts, even when the map is over the cap.
            preloadProgramMap.put(preloadProgram.key, preloadProgram);
        } else {
            int preloadProgramCount = preloadCacheData.preloadProgramCount + 1;
            // Size is measured before the insert, so the new key is not yet counted.
            int size = preloadProgramMap.size();
            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap preloadProgramCount = " + preloadProgramCount
                    + ", size = " + size);
            // The cap is preloadProgramCount + 1. With a count of 3, a fourth key is still
            // accepted. A fifth new key first evicts until 3 remain, then it is inserted, so the
            // map holds 4 again. Existing keys skip this branch and simply overwrite.
            if (size >= preloadProgramCount) {
                //长度越界，删除最早写入的节目
                do {
                    // The clock is read again on each pass, because the previous pass lowered
                    // currentTime.
                    long currentTime = ServiceManager.getTimeService().getMillis();
                    String cacheKey = "";
                    PreloadProgramInfo cacheValue = null;
                    // One entry is chosen per pass. A null value wins at once. Next comes any
                    // entry whose age exceeds the threshold. Otherwise it is the entry with the
                    // smallest timeStamp, because currentTime is lowered to each older stamp as
                    // the scan goes on.
                    for (Map.Entry<String, PreloadProgramInfo> cacheEntry : preloadProgramMap.entrySet()) {
                        // The value field is reused after the loop, so the removal log shows the
                        // last value scanned.
                        cacheValue = cacheEntry.getValue();
                        if (cacheValue == null) {
                            cacheKey = cacheEntry.getKey();
                            // A null value is removed first, without any time check.
                            break;
                        } else {
                            long differenceTime = currentTime - cacheValue.timeStamp;
                            PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap timeStamp = "
                                    + cacheValue.timeStamp + ", currentTime = " + currentTime
                                    + ", differenceTime = " + differenceTime
                            );
                            // This threshold multiplies programPreloadCacheTime by 60 * 60. For
                            // example, 30 gives 108,000 ms.
                            if (differenceTime > preloadCacheData.programPreloadCacheTime * 60 * 60L) {
                                cacheKey = cacheEntry.getKey();
                                break;
                            } else if (TextUtils.isEmpty(cacheKey) || cacheValue.timeStamp <= currentTime) {
                                // For example, stamps A=100, B=50 and C=80 with currentTime 1000
                                // and no expired entry: A is picked and currentTime becomes 100,
                                // then B replaces it and currentTime becomes 50, and C at 80 is
                                // not below 50, so B is removed.
                                currentTime = cacheValue.timeStamp;
                                cacheKey = cacheEntry.getKey();
                            }
                        }
                    }

                    // An entry is removed only when a key was picked. The do-while then re-checks
                    // the size against the cap.
                    if (!TextUtils.isEmpty(cacheKey)) {
                        PlayUtil.logWarnMessage(TAG, "addPreloadProgramToMap remove key = " + cacheKey
                                + ", value = " + cacheValue);
                        // If no key was picked, nothing is removed and the size stays the same.
                        preloadProgramMap.remove(cacheKey);
                    }
                } while (preloadProgramMap.size() >= preloadProgramCount);
                // The new entry is inserted only after eviction has brought the size below the
                // cap.
                preloadProgramMap.put(preloadProgram.key, preloadProgram);
            } else {
                // Below the cap, the new key is added directly.
                preloadProgramMap.put(preloadProgram.key, preloadProgram);
            }
        }
    }

    /***
     * 第三方资源鉴权解析回调
     */
    public class AuthParseCallback implements AuthParseEventCallback {
        /**
         * The entry this parse fills. It is set by doPlayAuth before the parse starts.
         */
        public PreloadProgramInfo program;
        /**
         * The PlayInfo built for the parse. Its source decides the 804 level, and its definition
         * and seek time feed the third-party preload.
         */
        public PlayInfo playInfo;
        /**
         * Vid of the parsed item, used as the key in both result maps. It stays null when the item
         * has no play info.
         */
        public String key;

        public void setProgram(PreloadProgramInfo program) {
            this.program = program;
        }

        /**
         * Called with the result of the parse started in doPlayAuth. There is no release check
         * before it updates the entry.
         */
        @Override
        public void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo) {
            PlayUtil.logKeyValue(TAG, "onAuthParseResult authParsedResultInfo = " + (authParsedResultInfo != null
                    ? authParsedResultInfo.toString() : " is null!"));

            // A null result, or a callback without an entry, is only logged, and the entry keeps
            // level 3.
            if (authParsedResultInfo != null && program != null) {
                // For 804 the level update depends on the source, and the result is also stored in
                // the auth map.
                if (804 == authParsedResultInfo.getEventType()) {
                    // For an 804 event, level 4 is set only for sources that are not third-party.
                    // Third-party entries stay at 3, while the result is still saved in
                    // playAuthResults.
                    if (playInfo != null && !PlayUtil.isOtherSource(playInfo.source)) {
                        // A null playInfo also leaves the level unchanged.
                        program.preloadLevel = 4;
                    }

                    if (program.playAuthResults == null) {
                        program.playAuthResults = new HashMap<String, AuthParsedResultInfo>();
                    }
                    // Results are keyed by the item vid, so several sources of one program can
                    // each keep their own auth result.
                    program.playAuthResults.put(key, authParsedResultInfo);
                } else {
                    // Any other event type also completes the entry. A player preload starts only
                    // for 809 and only when cache preloading is enabled.
                    program.preloadLevel = 4;
                    //对第三方资源进行预缓存
                    if (preloadCacheData != null && 1 == preloadCacheData.preloadCacheEnable
                            && 809 == authParsedResultInfo.getEventType()) {
                        // The context for the third-party preload comes from the current player
                        // params.
                        PlayController playParams = PlayInfoCenter.getPlayParams();
                        if (playParams != null && playParams.context != null) {
                            if (preloadCacheData != null && playInfo != null) {
                                //第三方资源预缓存
                                ThirdPlayerPreloadManager.getInstance().preloadPlayer(playParams.context,
                                        playInfo.definition,
                                        playInfo.seekTime,
                                        authParsedResultInfo.getMsdPlayUrlInfo(),
                                        preloadCacheData.preloadMaxSize,
                                        PlayOptimizeUtil.getNotSupportDefinitions(program));
                            }
                        }
                    }
                }

                // The map is created on the first result for this entry.
                if (program.parsedAuthResults == null) {
                    program.parsedAuthResults = new HashMap<String, AuthParsedResultInfo>();
                }
                // Every result is stored in parsedAuthResults. doPlayAuth checks this map before
                // it starts another parse.
                program.parsedAuthResults.put(key, authParsedResultInfo);

                // Re-adding the program keeps the map entry current, and it may evict another
                // entry.
                addPreloadProgramToMap(program);
            }
        }

        /**
         * Set by doPlayAuth before the parse starts.
         */
        public void setPlayInfo(PlayInfo playInfo) {
            this.playInfo = playInfo;
        }

        /**
         * Set only when the item has play info, so otherwise it keeps its default null.
         */
        public void setKey(String key) {
            this.key = key;
        }
    }
}
