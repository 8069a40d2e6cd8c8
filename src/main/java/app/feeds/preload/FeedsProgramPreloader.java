/*
 * Preloads playback data for feed items keyed by page code, so a page's video can start from
 * cached results. startPreloadFeedsProgram turns a feed item into PlayData, and
 * doNextProgramPreload then runs a chain of asynchronous steps: play info, album detail, play
 * record and auth pre-parse. Each step raises preloadLevel, stamps timeStamp and stores the
 * PreloadProgramInfo in preloadProgramMap. Only one chain runs at a time: isPreloading marks an
 * active chain, later requests wait in needPreloadTaskMap, and doNextPreloadTask clears the flag
 * and starts the newest waiting page. Everything is gated by cacheConfig, which
 * initPreloadCacheData loads. getFeedsProgramPreloadInfo and startCacheVideoInfo read the cached
 * results back.
 */
package app.feeds.preload;

import android.text.TextUtils;

import app.channel.row.ChannelProgramInfo;
import app.common2.PreferenceStore;
import app.home.data.HomeDataManager;
import app.play.optimize.PlayOptimizeUtil;
import app.play.util.DefinitionUtil;
import app.play.util.PlayInfoUtil;
import app.play.util.PlayUtil;
import app.player.model.VideoItem;
import app.player.settings.PlaySettings;
import app.playback.PlayCrashHelper;
import app.playback.TempPlayRecordHelper;

import com.app.home.entity.FeedsItemInfo;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.belravex.player.info.PlayInfo;
import com.belravex.preload.PlayAuthParserPreloader;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;
import com.belravex.prepare.auth.AuthRequestParams;
import com.zalneren.define.DBDefine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeedsProgramPreloader {
    /**
     * Log tag used by every log line in this class, including those from PreloadAuthCallback.
     */
    public static final String TAG = "FeedsProgramPreloadHelper";
    
    /**
     * Singleton holder, created on first use by initInstance through getInstance.
     */
    public static FeedsProgramPreloader instance;
    
    /**
     * A LinkedHashMap keeps insertion order, which doNextPreloadTask relies on to pick the most
     * recently added page code.
     */
    public Map<String, FeedsItemInfo> needPreloadTaskMap; //正在预加载的过程中，缓存需要预加载的pageCode，预加载完毕则取出开始预加载

    /**
     * Set by doNextProgramPreload before any request is sent and cleared only by
     * doNextPreloadTask; release also reads it to decide whether the auth preloader can be
     * dropped.
     */
    public boolean isPreloading = false;  //标识当前是否正在预加载
    
    /**
     * Created lazily; each step of a chain puts the same PreloadProgramInfo object back under its
     * page code, and entries are removed by release or when doNextProgramPreload finds them stale
     * or mismatched.
     */
    public Map<String, PlayDefine.PreloadProgramInfo> preloadProgramMap; //预加载缓存map，以pageCode为key
    
    /**
     * Created on first need in doPlayAuth and reused for later pages, with its callback replaced
     * before each request.
     */
    public PlayAuthParserPreloader authParserPreloader; //预加载时鉴权

    /**
     * Stays null until initPreloadCacheData finds a matching value, and every entry point treats a
     * null config as preloading disabled.
     */
    public GlobalModel.PlayPreLoadCacheData cacheConfig = null; //预加载缓存的配置信息
    
    /**
     * The null check runs inside a synchronized static method, so callers entering through here
     * create at most one instance.
     */
    public synchronized static void initInstance() {
        if (instance == null) {
            instance = new FeedsProgramPreloader();
        }
    }
    
    /**
     * Only calls initInstance while the field is still null, so later calls return the existing
     * instance directly.
     */
    public static FeedsProgramPreloader getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }
    
    public void initPreloadCacheData() {
        // Only a value of type PlayPreLoadCacheData replaces cacheConfig; a missing or differently
        // typed value leaves the previous config in place.
        Object obj = PreferenceStore.getMemoryValue("key_program_preload_cache_data");
        ServiceManager.getLogService().publish(TAG, "initPreloadCacheData preloadCacheDataObj = " + obj);
        if (obj instanceof GlobalModel.PlayPreLoadCacheData) {
            cacheConfig = (GlobalModel.PlayPreLoadCacheData) obj;
        }
    }
    
    /**
     * 判断是否允许预加载
     * @return
     */
    private boolean isDoPreloadProgram() {
        if (cacheConfig != null) {
            // Preloading counts as enabled only when preloadEnable is exactly 1; any other value
            // disables it.
            return 1 == cacheConfig.preloadEnable;
        }
        return false;
    }


    /**
     * 获取匹配pageCode和linkValue预加载信息
     * @param pageCode
     * @param linkValue
     * @return
     */
    public PlayDefine.PreloadProgramInfo getFeedsProgramPreloadInfo(String pageCode, String linkValue) {
        // A cached entry is returned only when both arguments are non-empty, preloading is
        // enabled, the page code has an entry that is still within the cache time, and the entry's
        // key equals linkValue. The key holds the vid or sid chosen in requestPlayInfo, which came
        // from the feed item's linkValue.
        ServiceManager.getLogService().publish(TAG, "getFeedsProgramPreloadInfo pageCode = " + pageCode + ", linkValue = " + linkValue);
        if (TextUtils.isEmpty(pageCode) || TextUtils.isEmpty(linkValue)) {
            return null;
        }
    
        if (!isDoPreloadProgram()) {
            return null;
        }
    
        if (preloadProgramMap == null || !preloadProgramMap.containsKey(pageCode)) {
            return null;
        }
        PlayDefine.PreloadProgramInfo preloadProgram = preloadProgramMap.get(pageCode);
        // Expired entries are left in the map here; doNextProgramPreload removes them when the
        // same page is preloaded again.
        if (!preloadProgramIsValid(preloadProgram)) {
            return null;
        }
    
        // For example, an entry preloaded from linkValue "v1" matches a lookup with linkValue "v1"
        // but returns null for "v2", even under the same page code.
        if (TextUtils.equals(preloadProgram.key, linkValue)) {
            ServiceManager.getLogService().publish(TAG, "getFeedsProgramPreloadInfo preloadProgram = " + preloadProgram);
            return preloadProgram;
        }
        return null;
    }
    
    /**
     * 开始预加载小视频数据
     * @param pageCode
     */
    public void startPreloadFeedsProgram(String pageCode) {
        // Entry point for one page: it either starts a chain, queues the page behind a running
        // chain, or skips to the next queued page.
        ServiceManager.getLogService().publish(TAG, "startPreloadFeedsProgram pageCode = " + pageCode);
        
        // When disabled it returns without touching the queue or isPreloading.
        if (!isDoPreloadProgram()) {
            ServiceManager.getLogService().publish(TAG, "startPreloadFeedsProgram isDoPreloadProgram false!");
            return;
        }
        
        // Skipping through doNextPreloadTask clears isPreloading and pulls the next queued page,
        // so a bad request never blocks later ones.
        if (TextUtils.isEmpty(pageCode)) {
            doNextPreloadTask();
            return;
        }
    
        // The page currently held by HomeDataManager is not preloaded.
        if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
            ServiceManager.getLogService().publish(TAG, "startPreloadFeedsProgram pageCode equals content pageCode!");
            doNextPreloadTask();
            return;
        }
        
        FeedsItemInfo feedsItemInfo = HomeDataManager.getInstance().getPreloadFeedsItemInfo(pageCode);
        if (feedsItemInfo == null) {
            doNextPreloadTask();
            return;
        }
    
        ServiceManager.getLogService().publish(TAG, "startPreloadFeedsProgram mIsPreloading = " + isPreloading);
        //当前正在预加载，缓存任务至needPreloadTaskMap，等预加载完后获取
        if (isPreloading) {
            // Queuing an already queued page code replaces its item but keeps its original
            // position in the LinkedHashMap.
            if (needPreloadTaskMap == null) {
                needPreloadTaskMap = new LinkedHashMap<>();
            }
            needPreloadTaskMap.put(pageCode, feedsItemInfo);
            return;
        }
    
        int linkType = feedsItemInfo.linkType;
        // Link type 95 fills vid from linkValue with an empty sid, and 96 fills sid with an empty
        // vid; requestPlayInfo later chooses the request by whichever identifier is non-empty.
        if (95 == linkType) { //linkType为95时以linkValue作为vid
            PlayData.PlayDataBuilder dataBuilder = new PlayData.PlayDataBuilder();
            dataBuilder.setContentType(feedsItemInfo.contentType).
                    setLinkType(feedsItemInfo.linkType).
                    setTitle(feedsItemInfo.title).
                    setPid(feedsItemInfo.parentSid).
                    setSid("").
                    setVid(feedsItemInfo.linkValue).
                    setPlayIndex(0)
                    .setSeekTime2(feedsItemInfo.seekTime);
            // Every build starts at play index 0 and carries the feed item's seek time, which
            // doPlayAuth later reads through getSeekTime.
            doNextProgramPreload(dataBuilder.build(), pageCode);
        } else if (96 == linkType) { //linkType为96时以linkValue作为sid
            PlayData.PlayDataBuilder dataBuilder = new PlayData.PlayDataBuilder();
            dataBuilder.setContentType(feedsItemInfo.contentType).
                    setLinkType(feedsItemInfo.linkType).
                    setTitle(feedsItemInfo.title).
                    setPid(feedsItemInfo.parentSid).
                    setSid(feedsItemInfo.linkValue).
                    setVid("").
                    setPlayIndex(0)
                    .setSeekTime2(feedsItemInfo.seekTime);
            doNextProgramPreload(dataBuilder.build(), pageCode);
        } else {
            // Any other link type is not preloaded, and the queue moves on.
            doNextPreloadTask();
        }
    }

    /**
     * 开始缓存视频信息
     * @param pageCode
     * @param seekTime 启播点
     */
    public void startCacheVideoInfo(String pageCode, int seekTime) {
        // Passes an already parsed auth result to FeedsVideoPreloadManager with a caller-supplied
        // seek time. It requires preloading and preloadCacheEnable to be on, a cached playUrl
        // whose source PlayUtil.isOtherSource accepts, and a parsed result with event type 809
        // stored under that playUrl's vid.
        ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo pageCode = " + pageCode + ", seekTime = " + seekTime);
        if (!isDoPreloadProgram()) {
            ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo isDoPreloadProgram false!");
            return;
        }
        
        // cacheConfig cannot be null here because isDoPreloadProgram has just returned true.
        if (1 != cacheConfig.preloadCacheEnable) {
            ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo preloadCacheEnable not 1!");
            return;
        }
        
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
        
        if (preloadProgramMap != null && preloadProgramMap.containsKey(pageCode)) {
            PlayDefine.PreloadProgramInfo preloadProgram = preloadProgramMap.get(pageCode);
            if (preloadProgram == null) {
                ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo preloadProgram is not exist!");
                return;
            }
            // playUrl is set only once the chain has reached doPlayAuth, so entries at lower
            // levels stop here.
            VideoItem playUrl = preloadProgram.playUrl;
            
            if (playUrl == null || !PlayUtil.isOtherSource(playUrl.source)) {
                ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo playUrl is null or source is not selfSource!");
                return;
            }
            
            // This key matches the programKey that PreloadAuthCallback used when it stored the
            // result, since both come from the same VideoItem's playInfo.vid.
            String programKey = playUrl.playInfo != null ? playUrl.playInfo.vid : "";
            if (preloadProgram.parsedAuthResults != null && preloadProgram.parsedAuthResults.containsKey(programKey)) {
                AuthParsedResultInfo authParsedResultInfo = preloadProgram.parsedAuthResults.get(programKey);
                //缓存视频信息
                if (authParsedResultInfo != null && 809 == authParsedResultInfo.getEventType()) {
                    //获取启播信息
                    PlayInfo playInfo = PlayOptimizeUtil.getPlayInfo(preloadProgram.playInfo, preloadProgram.playUrl, preloadProgram.infoHistory, seekTime);
                    // The start info is computed from the cached play info, play item and history
                    // together with the caller's seekTime, not the seek time captured at preload.
                    if (playInfo != null) {
                        // Hands over the definition and seek time from the computed PlayInfo, the
                        // parsed url info and the definitions that PlayOptimizeUtil reports as
                        // unsupported for this entry.
                        FeedsVideoPreloadManager.getInstance().setFeedsVideoPreload(pageCode, playInfo.definition, playInfo.seekTime, authParsedResultInfo.getMsdPlayUrlInfo(),
                                PlayOptimizeUtil.getNotSupportDefinitions(preloadProgram));
                    }
                }
            }
            // Returns whether or not anything was handed over; the log below is reached only when
            // the map or the page entry is missing.
            return;
        }
        ServiceManager.getLogService().publish(TAG, "startCacheVideoInfo PreloadProgramMap is null or pageCode not exist!");
    }
    
    /**
     * 请求播放信息接口
     * @param preloadPlayData 请求播放信息参数
     * @param preloadProgram 预加载小视频信息
     * @param pageCode
     */
    private void requestPlayInfo(PlayData preloadPlayData, PlayDefine.PreloadProgramInfo preloadProgram, String pageCode) {
        // First step of a chain: it fills the entry's identity fields, sends one detail request by
        // vid or sid, and continues to requestDetailInfo on success.
        ServiceManager.getLogService().publish(TAG, "requestPlayInfo pageCode = " + pageCode);
        if (preloadPlayData == null || preloadProgram == null || TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "requestPlayInfo preloadPlayData or preloadProgram or pageCode is null!");
            doNextPreloadTask();
            return;
        }
    
        // Resetting to 0 means a reused entry counts as lacking play info until this request
        // succeeds.
        preloadProgram.preloadLevel = 0;
        
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int tag, String url, boolean success, T obj) {
                // When preloading was disabled in the meantime, the callback stops without
                // advancing the queue.
                if (!FeedsProgramPreloader.this.isDoPreloadProgram()) {
                    ServiceManager.getLogService().publish(TAG, "requestPlayInfo isDoPreloadProgram false!");
                    return;
                }
    
                // If the page became the current one while waiting, its result is dropped and the
                // next queued page starts.
                if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
                    ServiceManager.getLogService().publish(TAG, "requestPlayInfo pageCode equals content pageCode!");
                    doNextPreloadTask();
                    return;
                }
                ServiceManager.getLogService().publish(TAG, "requestPlayInfo success = " + success + ", obj = " + obj);
                // On failure the queue moves on to the next task.
                if (success && obj instanceof ChannelProgramInfo) {
                    // Level 1 marks that play info is present; storing the entry now lets lookups
                    // see the partial result before the later steps finish.
                    preloadProgram.preloadLevel = 1;
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    preloadProgram.playInfo = (ChannelProgramInfo)obj;
                    
                    // addPreloadProgramToMap needs a non-empty key; key is assigned below before
                    // any request is sent, so it is set when this runs.
                    addPreloadProgramToMap(preloadProgram, pageCode);
                    
                    requestDetailInfo(preloadPlayData, preloadProgram, pageCode);
                } else {
                    doNextPreloadTask();
                }
            }
        };
    
        // vid takes precedence over sid, and key records whichever identifier was used so
        // getFeedsProgramPreloadInfo and doNextProgramPreload can match against it.
        String vid = preloadPlayData.getVid();
        String sid = preloadPlayData.getSid();
        preloadProgram.vid = vid;
        preloadProgram.sid = sid;
        preloadProgram.pid = preloadPlayData.getPid();
        preloadProgram.contentType = preloadPlayData.getContentType();
        ServiceManager.getLogService().publish(TAG, "requestPlayInfo vid = " + vid + ", sid = " + sid);
        if (!TextUtils.isEmpty(vid)) {
            preloadProgram.key = vid;
            //跳转类型为6时走另一个接口
            if (6 == preloadPlayData.getJumpType()) {
                // For jump type 6 the vid goes to requestProjectionMedia; every other jump type
                // uses requestVideoDetail.
                PlaySDK.getHttpRequest().requestProjectionMedia(vid, feedback, false);
            } else {
                PlaySDK.getHttpRequest().requestVideoDetail(vid, feedback, false);
            }
        } else if (!TextUtils.isEmpty(sid)) {
            preloadProgram.key = sid;
            PlaySDK.getHttpRequest().requestEpisodeDetail(sid, feedback, false);
        } else {
            // With neither identifier there is nothing to request, so the chain ends here.
            doNextPreloadTask();
        }
    }
    
    /**
     * 请求小视频详情接口
     * @param preloadPlayData 请求详情参数
     * @param preloadProgram 预加载小视频信息
     * @param pageCode
     */
    private void requestDetailInfo(PlayData preloadPlayData, PlayDefine.PreloadProgramInfo preloadProgram, String pageCode) {
        // Second step: it fetches album detail by pid when one exists, then always sets level 2
        // and continues to queryPlayRecord, whether the detail request succeeded or not.
        ServiceManager.getLogService().publish(TAG, "requestDetailInfo pageCode = " + pageCode);
        if (preloadPlayData == null || preloadProgram == null || TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "requestDetailInfo preloadPlayData or preloadProgram or pageCode is null!");
            doNextPreloadTask();
            return;
        }
        
        String pid = preloadPlayData.getPid();
        if (!TextUtils.isEmpty(pid)) {
            PlaySDK.getHttpRequest().requestAlbumDetail(pid, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int tag, String url, boolean success, T obj) {
                    if (!FeedsProgramPreloader.this.isDoPreloadProgram()) {
                        ServiceManager.getLogService().publish(TAG, "requestDetailInfo isDoPreloadProgram false!");
                        return;
                    }
                    
                    if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
                        ServiceManager.getLogService().publish(TAG, "requestDetailInfo pageCode equals content pageCode!");
                        doNextPreloadTask();
                        return;
                    }
        
                    ServiceManager.getLogService().publish(TAG, "requestDetailInfo success = " + success + ", obj = " + obj);
                    if (success && obj instanceof ChannelProgramInfo) {
                        ChannelProgramInfo detailInfo = (ChannelProgramInfo)obj;
                        String pid = preloadPlayData.getPid();
                        // The detail is kept only when its parentSid equals the requested pid; for
                        // example, pid "p1" with a detail whose parentSid is "p2" leaves
                        // detailInfo unchanged.
                        if (!TextUtils.isEmpty(pid) && TextUtils.equals(pid, detailInfo.parentSid)) {
                            preloadProgram.detailInfo = detailInfo;
                        }
                    }
                    // Level 2 is set even on failure, so a later doNextProgramPreload for this
                    // entry goes straight to the record query instead of retrying detail.
                    preloadProgram.preloadLevel = 2;
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    addPreloadProgramToMap(preloadProgram, pageCode);
                    
                    queryPlayRecord(preloadPlayData, preloadProgram, pageCode);
                }
            }, false);
        } else { //没有详情就跳过详情接口，继续走播放记录接口
            // Same bookkeeping as in the callback above, done synchronously because there is no
            // pid to query.
            preloadProgram.preloadLevel = 2;
            preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
            addPreloadProgramToMap(preloadProgram, pageCode);
            
            queryPlayRecord(preloadPlayData, preloadProgram, pageCode);
        }
    }
    
    /**
     * 查询播放记录接口
     * @param preloadPlayData 查询播放记录参数
     * @param preloadProgram 预加载小视频信息
     * @param pageCode
     */
    private void queryPlayRecord(PlayData preloadPlayData, PlayDefine.PreloadProgramInfo preloadProgram, String pageCode) {
        // Third step: it finds a play record in a fixed order (temporary record, then the
        // short-video record by vid for the two special program kinds, then the record by pid,
        // else none). Every path ends at level 3 and doPlayAuth.
        ServiceManager.getLogService().publish(TAG, "queryPlayRecord pageCode = " + pageCode);
        if (preloadPlayData == null || preloadProgram == null || TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "queryPlayRecord preloadPlayData or preloadProgram or pageCode is null!");
            doNextPreloadTask();
            return;
        }
    
        if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
            ServiceManager.getLogService().publish(TAG, "queryPlayRecord pageCode equals content pageCode!");
            doNextPreloadTask();
            return;
        }
        
        // The record lookup and auth step need play items, so an entry without them ends the
        // chain.
        if (preloadProgram.playInfo == null || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)) {
            ServiceManager.getLogService().publish(TAG, "queryPlayRecord preloadProgram playInfo is null!");
            doNextPreloadTask();
            return;
        }
        
        boolean hasPageUrl = true;
        // hasPageUrl tells TempPlayRecordHelper whether programKey is a page url or the program's
        // sid.
        String programKey = preloadProgram.playInfo.getPageUrl();
        if (TextUtils.isEmpty(programKey)) {
            programKey = preloadProgram.playInfo.getSid();
            hasPageUrl = false;
        }
        
        //优先获取临时播放记录
        DBDefine.INFO_HISTORY tempPlayRecord = TempPlayRecordHelper.getInstance().getTempPlayRecord(programKey, hasPageUrl);
        // The stored history is the result of PlayUtil.cloneTempInfoHistory, not the object the
        // helper returned.
        if (tempPlayRecord != null) {
            DBDefine.INFO_HISTORY record = PlayUtil.cloneTempInfoHistory(tempPlayRecord);
            ServiceManager.getLogService().publish(TAG, "has tempPlayRecord!");
            ServiceManager.getLogService().publish(TAG, "queryPlayRecord TempPlayRecord title:" + record.title + ", sid:" + record.sid + ", episodeSid:" + record.episodeSid
                    + ", vid:" + record.vid + ", source:" + record.source + ", definition:" + record.definition
                    + ", videoScale:" + record.videoScale + ", playTime:" + record.viewDuration + ", playerType:" + record.playerType);
            preloadProgram.infoHistory = record;
            preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
            preloadProgram.preloadLevel = 3;
            addPreloadProgramToMap(preloadProgram, pageCode);
            
            doPlayAuth(preloadPlayData, preloadProgram, pageCode);
            return;
        }

        if (PlayOptimizeUtil.isAirClassRoomProgram(preloadProgram) || PlayOptimizeUtil.isPgcProgram(preloadProgram)) { //空中课堂、PGC内容走短视频播放记录查询
            // The success flag is not checked; any INFO_HISTORY result is used, and otherwise
            // infoHistory keeps its previous value.
            PlayCrashHelper.submitFeedback(preloadPlayData.getVid(), new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int tag, String url, boolean success, T obj) {
                    if (!FeedsProgramPreloader.this.isDoPreloadProgram()) {
                        ServiceManager.getLogService().publish(TAG, "queryShortVideoRecord isDoPreloadProgram false!");
                        return;
                    }
                    
                    if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
                        ServiceManager.getLogService().publish(TAG, "queryShortVideoRecord pageCode equals content pageCode!");
                        doNextPreloadTask();
                        return;
                    }
                    
                    ServiceManager.getLogService().publish(TAG, "queryPlayRecord shortVideoRecord success = " + success + ", obj = " + obj);
                    if (obj instanceof DBDefine.INFO_HISTORY) {
                        DBDefine.INFO_HISTORY shortVideoRecord = PlayUtil.cloneShortVideoInfoHistory((DBDefine.INFO_HISTORY)obj);
                        ServiceManager.getLogService().publish(TAG, "queryPlayRecord shortVideoRecord title:" + shortVideoRecord.title + ", sid:" + shortVideoRecord.sid + ", episodeSid:" + shortVideoRecord.episodeSid
                                + ", vid:" + shortVideoRecord.vid + ", source:" + shortVideoRecord.source + ", definition:" + shortVideoRecord.definition
                                + ", videoScale:" + shortVideoRecord.videoScale + ", playTime:" + shortVideoRecord.viewDuration + ", playerType:" + shortVideoRecord.playerType);
                        preloadProgram.infoHistory = shortVideoRecord;
                    }
                    preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                    preloadProgram.preloadLevel = 3;
                    addPreloadProgramToMap(preloadProgram, pageCode);
                    
                    doPlayAuth(preloadPlayData, preloadProgram, pageCode);
                }
            });
        } else {
            if (!TextUtils.isEmpty(preloadPlayData.getPid())) {
                // Records queried by pid belong to the album, so the returned record may point at
                // a different episode than the one being preloaded.
                PlayCrashHelper.queryFeedback(preloadPlayData.getPid(), new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int tag, String url, boolean success, T obj) {
                        if (!FeedsProgramPreloader.this.isDoPreloadProgram()) {
                            ServiceManager.getLogService().publish(TAG, "queryPlayRecord isDoPreloadProgram false!");
                            return;
                        }
                        
                        if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
                            ServiceManager.getLogService().publish(TAG, "queryPlayRecord pageCode equals content pageCode!");
                            doNextPreloadTask();
                            return;
                        }
                        
                        ServiceManager.getLogService().publish(TAG, "queryPlayRecord success = " + success + ", obj = " + obj);
                        if (obj instanceof DBDefine.INFO_HISTORY) {
                            DBDefine.INFO_HISTORY record = PlayUtil.clonePlayRecord((DBDefine.INFO_HISTORY)obj);
                            // A record for another episode is reset to start from the beginning.
                            // For example, a record for episode e1 with 600 seconds watched,
                            // preloaded for e2, becomes e2 at 0, with definition, scale and player
                            // type taken from the current PlaySettings.
                            if (!TextUtils.equals(record.episodeSid, preloadPlayData.getSid())) {
                                record.viewDuration = 0;
                                record.duration = 0;
                                record.title = preloadPlayData.getTitle();
                                record.episodeSid = preloadPlayData.getSid();
                                record.definition = DefinitionUtil.toResolution(PlaySettings.getSelectedCode());
                                record.videoScale = PlaySettings.getPlayScale();
                                record.playerType = PlaySettings.getSelfPlayerMode();
                            }
                            ServiceManager.getLogService().publish(TAG, "queryPlayRecord pid PlayRecord title = " + record.title + ", sid:" + record.sid + ", episodeSid:" + record.episodeSid
                                    + ", source:" + record.source + ", definition:" + record.definition
                                    + ", videoScale:" + record.videoScale + ", playTime:" + record.viewDuration + ", playerType:" + record.playerType);
                            preloadProgram.infoHistory = record;
                        }
    
                        preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                        preloadProgram.preloadLevel = 3;
                        addPreloadProgramToMap(preloadProgram, pageCode);
    
                        doPlayAuth(preloadPlayData, preloadProgram, pageCode);
                    }
                });
            } else {
                // Clearing the history makes a reused entry drop any record kept from an earlier
                // pass.
                preloadProgram.infoHistory = null;
                preloadProgram.timeStamp = ServiceManager.getTimeService().getMillis();
                preloadProgram.preloadLevel = 3;
                addPreloadProgramToMap(preloadProgram, pageCode);
    
                doPlayAuth(preloadPlayData, preloadProgram, pageCode);
            }
        }
    }
    
    /**
     * 获取下一个需要预加载task
     */
    private void doNextPreloadTask() {
        // Ends the current chain and starts the newest queued page, if there is one.
        ServiceManager.getLogService().publish(TAG, "doNextPreloadTask!!!");
        // The flag is cleared before startPreloadFeedsProgram is called below, so that call starts
        // work instead of queuing the page again.
        isPreloading = false;
        if (needPreloadTaskMap == null || needPreloadTaskMap.size() == 0) {
            ServiceManager.getLogService().publish(TAG, "doNextPreloadTask!!! NeedPreloadTaskMap is Empty");
            return;
        }
        
        //取最后加入的任务
        String pageCode = "";
        // Iteration follows insertion order, so the loop ends on the last inserted key. For
        // example, with A, B and C queued, C starts next while A and B wait.
        for (Map.Entry<String, FeedsItemInfo> entry : needPreloadTaskMap.entrySet()) {
            pageCode = entry.getKey();
        }

        needPreloadTaskMap.remove(pageCode);

        // This can recurse through startPreloadFeedsProgram when a page is skipped, but each pass
        // removes one key, so the recursion stops once the queue is empty.
        startPreloadFeedsProgram(pageCode);
    }
    
    /**
     * 开始下一个预加载请求
     *
     * @param preloadPlayData 小视频播放信息参数
     * @param pageCode
     */
    private void doNextProgramPreload(PlayData preloadPlayData, String pageCode) {
        // Decides where a chain starts for a page: it reuses a fresh matching entry from the level
        // it reached or starts over with a new entry.
        ServiceManager.getLogService().publish(TAG, "doNextProgramPreload pageCode = " + pageCode);
        if (preloadPlayData == null || TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "doNextProgramPreload preloadPlayData or pageCode is null!");
            doNextPreloadTask();
            return;
        }
        // Marked before any request, so startPreloadFeedsProgram calls that arrive during the
        // chain are queued instead of starting a second chain.
        isPreloading = true;
    
        ServiceManager.getLogService().publish(TAG, "doNextProgramPreload PreloadProgramMap = " + preloadProgramMap);
        if (preloadProgramMap == null) {
            preloadProgramMap = new HashMap<>();
        }
        
        boolean useVid = false;
        boolean useSid = false;
    
        String vid = preloadPlayData.getVid();
        String sid = preloadPlayData.getSid();
        ServiceManager.getLogService().publish(TAG, "doNextProgramPreload info vid = " + vid + ", sid = " + sid + ", pid = " + preloadPlayData.getPid() +
                ", title:" + preloadPlayData.getTitle() + ", contentType:" + preloadPlayData.getContentType());
        PlayDefine.PreloadProgramInfo preloadProgram = null;
        if (preloadProgramMap.containsKey(pageCode)) {
            preloadProgram = preloadProgramMap.get(pageCode);
        }
        // An existing entry is reused only when its key equals the new vid, or else the new sid.
        // For example, an entry keyed "s9" is reused for sid "s9" with an empty vid.
        if (!TextUtils.isEmpty(vid) && preloadProgram != null && TextUtils.equals(vid, preloadProgram.key)) {
            useVid = true;
            ServiceManager.getLogService().publish(TAG, "doNextProgramPreload preloadProgram use vid!");
        } else if (!TextUtils.isEmpty(sid) && preloadProgram != null && TextUtils.equals(sid, preloadProgram.key)) {
            useSid = true;
            ServiceManager.getLogService().publish(TAG, "doNextProgramPreload preloadProgram use sid!");
        }
    
        String key = "";
        if (useVid || useSid) {
            key = useVid ? vid : sid;
        }
        
        //若key为空或缓存已失效，则清除此pageCode对应的缓存信息
        if (TextUtils.isEmpty(key) || (preloadProgram != null && !preloadProgramIsValid(preloadProgram))) {
            ServiceManager.getLogService().publish(TAG, "doNextProgramPreload preloadProgram invalid!!!");
            preloadProgram = null;
            preloadProgramMap.remove(pageCode);
        }
    
        ServiceManager.getLogService().publish(TAG, "doNextProgramPreload preloadProgram = " + preloadProgram);

        // This check runs after the stale entry is removed, so a skipped current page does not
        // keep an outdated entry.
        if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
            ServiceManager.getLogService().publish(TAG, "doNextProgramPreload pageCode equals content pageCode!");
            doNextPreloadTask();
            return;
        }
        
        // A new entry starts at the first step with all fields empty.
        if (preloadProgram == null) {
            preloadProgram = new PlayDefine.PreloadProgramInfo();
            requestPlayInfo(preloadPlayData, preloadProgram, pageCode);
            return;
        }
        
        // Without play items none of the later steps can run, so play info is fetched again.
        if (preloadProgram.playInfo == null || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)) {
            requestPlayInfo(preloadPlayData, preloadProgram, pageCode);
            return;
        }
    
        // An entry at level 1 without detail resumes at the detail request. Otherwise, at level 2
        // or higher, the record query and auth step run again; anything below level 1 restarts
        // from play info.
        if (preloadProgram.preloadLevel >= 1) {
            if (preloadProgram.detailInfo == null && preloadProgram.preloadLevel < 2) {
                requestDetailInfo(preloadPlayData, preloadProgram, pageCode);
                return;
            } else {
                queryPlayRecord(preloadPlayData, preloadProgram, pageCode);
            }
        } else {
            requestPlayInfo(preloadPlayData, preloadProgram, pageCode);
            return;
        }
    }
    
    private void addPreloadProgramToMap(PlayDefine.PreloadProgramInfo preloadProgram, String pageCode) {
        // Stores the entry under pageCode, replacing any earlier one; it skips silently when
        // preloading is disabled, the entry or its key is missing, or the page code is empty.
        ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap pageCode = " + pageCode + ", preloadProgram = " + preloadProgram);
    
        if (!isDoPreloadProgram()) {
            ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap isDoPreloadProgram false!");
            return;
        }

        if (preloadProgram == null) {
            ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap preloadProgram is null!");
            return;
        }
        if (TextUtils.isEmpty(preloadProgram.key)) {
            ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap preloadProgram key is null!");
            return;
        }
            
        if (TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap pageCode is null!");
            return;
        }
    
        ChannelProgramInfo info = preloadProgram.playInfo;
        if (info != null) {
            ServiceManager.getLogService().publish(TAG, "addPreloadProgramToMap info vid = " + info.vid + ", sid = " + info.sid + ", pid = " + info.parentSid +
                    ", title:" + info.title + ", contentType:" + info.contentType);
        }
        
        if (preloadProgramMap == null) {
            preloadProgramMap = new HashMap<>();
        }
        preloadProgramMap.put(pageCode, preloadProgram);
    }
    
    /**
     * 判断预加载缓存是否有效
     * @param preloadProgram
     * @return
     */
    private boolean preloadProgramIsValid(PlayDefine.PreloadProgramInfo preloadProgram) {
        // Without a config nothing counts as valid, so lookups fail once cacheConfig is null.
        if (preloadProgram == null || cacheConfig == null) {
            return false;
        }

        long timeStamp = preloadProgram.timeStamp;
    
        long currentTime = ServiceManager.getTimeService().getMillis();
        long differenceTime = currentTime - timeStamp;
        ServiceManager.getLogService().publish(TAG, "preloadProgramIsValid timeStamp = " + timeStamp + ", currentTime = " + currentTime + ", differenceTime = " + differenceTime);
        
        // programPreloadCacheTime is in minutes. For example, 5 gives 300000 ms, so an entry
        // stamped 200000 ms ago is valid and one stamped 400000 ms ago is not; a timestamp later
        // than now gives a negative difference and also counts as valid.
        if (differenceTime <= cacheConfig.programPreloadCacheTime * 60 * 1000L) {
            ServiceManager.getLogService().publish(TAG, "preloadProgramIsValid preloadProgram valid!!!");
            return true;
        }
        return false;
    }
    
    /**
     * 播放鉴权预解析，以拿取鉴权后播放地址
     *
     * @param preloadPlayData
     * @param pageCode
     */
    private void doPlayAuth(PlayData preloadPlayData, PlayDefine.PreloadProgramInfo preloadProgram, String pageCode) {
        // Last step: it picks the play item chosen by PlayOptimizeUtil.getSourceIndex, records it
        // on the entry, and either finishes, reuses a stored auth result, or sends a new pre-parse
        // request whose result arrives in PreloadAuthCallback.
        ServiceManager.getLogService().publish(TAG, "doPlayAuth pageCode = " + pageCode);
        if (!isDoPreloadProgram()) {
            ServiceManager.getLogService().publish(TAG, "doPlayAuth isDoPreloadProgram false!");
            return;
        }
        // With auth pre-parsing switched off, the entry stays at level 3 and the chain ends.
        if (cacheConfig.preloadAuthParserEnable == 0) {
            ServiceManager.getLogService().publish(TAG, "doPlayAuth PlayPreLoadCacheData preloadAuthParserEnable is 0!");
            doNextPreloadTask();
            return;
        }
        if (preloadPlayData == null || preloadProgram == null || TextUtils.isEmpty(pageCode)) {
            ServiceManager.getLogService().publish(TAG, "doPlayAuth preloadPlayData or preloadProgram or pageCode is null!");
            doNextPreloadTask();
            return;
        }
    
        // Same current-page check as the earlier steps, repeated because the page may have become
        // current during the record query.
        if (TextUtils.equals(pageCode, HomeDataManager.getInstance().getPageCode())) {
            ServiceManager.getLogService().publish(TAG, "doPlayAuth pageCode equals content pageCode!");
            doNextPreloadTask();
            return;
        }
        
        if (preloadProgram.playInfo == null || CollectionUtil.isEmpty(preloadProgram.playInfo.playItems)) {
            ServiceManager.getLogService().publish(TAG, "doPlayAuth preloadProgram playInfo is null!");
            doNextPreloadTask();
            return;
        }
        
        int index = PlayOptimizeUtil.getSourceIndex(preloadProgram.playInfo, preloadProgram.infoHistory);
        // Only an index inside playItems leads to the auth step.
        if (index >= 0 && index < preloadProgram.playInfo.playItems.size()) {
            VideoItem playItem = preloadProgram.playInfo.playItems.get(index);
            if (playItem == null) {
                doNextPreloadTask();
                return;
            }
            preloadProgram.playUrl =  playItem;
            preloadProgram.source = playItem.source;
            String source = preloadProgram.source;
            // retryCount holds the index of the chosen play item.
            preloadProgram.retryCount = index;
    
            // Items whose source is Youku go to level 4 without an auth request.
            if (PlayUtil.isYoukuSource(source)) {
                preloadProgram.preloadLevel = 4;
                addPreloadProgramToMap(preloadProgram, pageCode);
                doNextPreloadTask();
            } else {
                // Results stored by PreloadAuthCallback under the item's vid are reused so the
                // same item is not parsed twice.
                String programKey = playItem.playInfo != null ? playItem.playInfo.vid : "";
                if (preloadProgram.parsedAuthResults != null && preloadProgram.parsedAuthResults.containsKey(programKey)) {
                    AuthParsedResultInfo authParsedResultInfo = preloadProgram.parsedAuthResults.get(programKey);
                    if (authParsedResultInfo != null) {
                        // A stored 809 result for an other-source item starts the video preload
                        // directly when preloadCacheEnable is 1, then the chain ends.
                        if (809 == authParsedResultInfo.getEventType() && PlayUtil.isOtherSource(preloadProgram.source)) {
                            //缓存视频信息
                            if (cacheConfig != null && 1 == cacheConfig.preloadCacheEnable) {
                                //获取启播信息
                                PlayInfo playInfo = PlayOptimizeUtil.getPlayInfo(preloadProgram.playInfo, preloadProgram.playUrl, preloadProgram.infoHistory, preloadPlayData.getSeekTime());
                                if (playInfo != null) {
                                    FeedsVideoPreloadManager.getInstance().preload(App.instance, pageCode, playInfo.definition, playInfo.seekTime, authParsedResultInfo.getMsdPlayUrlInfo(),
                                            cacheConfig.preloadMaxSize, PlayOptimizeUtil.getNotSupportDefinitions(preloadProgram));
                                }
                            }
        
                            doNextPreloadTask();
                            return;
                        } else if (804 == authParsedResultInfo.getEventType() && (PlayUtil.isSohuSource(preloadProgram.source) || PlayUtil.isBestTvSource(preloadProgram.source)
                                || PlayUtil.isFunshionSource(preloadProgram.source))) { //该源已有鉴权结果，不再做预加载请求
                            // A stored 804 result for these three sources also ends the chain
                            // without a new request.
                            doNextPreloadTask();
                            return;
                        }
                    }
                }
        
                // One preloader serves all pages; setAuthParseEventCallback below replaces the
                // callback before each preAuthParser call.
                if (authParserPreloader == null) {
                    authParserPreloader = new PlayAuthParserPreloader();
                }
        
                // The callback carries the entry, start info, page code and program key, so the
                // result can be stored against the right page; programKey stays null when the item
                // has no playInfo.
                PreloadAuthCallback callback = new PreloadAuthCallback();
                // The start info uses the seek time from the PlayData built in
                // startPreloadFeedsProgram.
                PlayInfo playInfo = PlayOptimizeUtil.getPlayInfo(preloadProgram.playInfo, playItem, preloadProgram.infoHistory, preloadPlayData.getSeekTime());
                AuthRequestParams authParams = PlayInfoUtil.buildAuthParams(playItem, preloadProgram.playInfo);
                callback.setPreloadProgram(preloadProgram);
                callback.setPlayInfo(playInfo);
                callback.setPageCode(pageCode);
                if (playItem.playInfo != null) {
                    callback.setProgramKey(playItem.playInfo.vid);
                }
                authParserPreloader.setAuthParseEventCallback(callback);
                authParserPreloader.preAuthParser(playInfo, authParams);
            }
        }
    }

    
    /**
     * 释放缓存资源
     * @param pageCode
     */
    public void release(String pageCode) {
        // Drops everything kept for one page: its cached entry and any queued request; an empty
        // page code does nothing.
        ServiceManager.getLogService().publish(TAG, "release!!! pageCode = " + pageCode);
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
        //清除鉴权后地址缓存map
        if (preloadProgramMap != null) {
            preloadProgramMap.remove(pageCode);
        }
        
        //清除待预加载任务map
        if (needPreloadTaskMap != null) {
            needPreloadTaskMap.remove(pageCode);
        }

        //若当前未进行预加载，将鉴权预加载器置为null
        if (!isPreloading) {
            // While a chain is running, the preloader is kept because doPlayAuth may have a
            // request on it.
            authParserPreloader = null;
        }
    }

    /**
     * Holds the context of one auth pre-parse request and finishes the chain when its result
     * arrives.
     */
    public class PreloadAuthCallback implements AuthParseEventCallback {

        /**
         * The same object that sits in preloadProgramMap, so updates made here are also seen
         * through the map.
         */
        public PlayDefine.PreloadProgramInfo preloadProgram;
        public PlayInfo playInfo;
        /**
         * Used as the key under which results are stored in parsedAuthResults and playAuthResults.
         */
        public String programKey;
        public String pageCode;

        public void setPlayInfo(PlayInfo playInfo) {
            this.playInfo = playInfo;
        }
    
        public void setPreloadProgram(PlayDefine.PreloadProgramInfo preloadProgram) {
            this.preloadProgram = preloadProgram;
        }
    
        public void setPageCode(String pageCode) {
            this.pageCode = pageCode;
        }

        public void setProgramKey(String programKey) {
            this.programKey = programKey;
        }
        
        @Override
        public void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo) {
            // An 804 result is also kept in playAuthResults and ends the chain only for sources
            // other than those PlayUtil.isOtherSource accepts. Any other result sets level 4,
            // starts the video preload for 809 when enabled, and ends the chain unless it is 802.
            // Every result is stored in parsedAuthResults.
            ServiceManager.getLogService().publish(TAG, "onAuthParseResult authParsedResultInfo = " + (authParsedResultInfo != null ? authParsedResultInfo.toString() : " is null!"));
            if (authParsedResultInfo != null && preloadProgram != null && !TextUtils.isEmpty(pageCode)) {
                boolean doNextTask = false;
                if (804 == authParsedResultInfo.getEventType()) {
                    // For an other-source item an 804 result leaves the level and the chain
                    // unchanged, waiting for a later event on this callback.
                    if (playInfo != null && !PlayUtil.isOtherSource(playInfo.source)) {
                        preloadProgram.preloadLevel = 4;
                        doNextTask = true;
                    }
        
                    if (preloadProgram.playAuthResults == null) {
                        preloadProgram.playAuthResults = new HashMap<String, AuthParsedResultInfo>();
                    }
        
                    preloadProgram.playAuthResults.put(programKey, authParsedResultInfo);
        
                } else {
                    preloadProgram.preloadLevel = 4;
        
                    //缓存视频信息
                    if (809 == authParsedResultInfo.getEventType() && cacheConfig != null && 1 == cacheConfig.preloadCacheEnable) {
                        if (playInfo != null) {
                            FeedsVideoPreloadManager.getInstance().preload(App.instance, pageCode, playInfo.definition, playInfo.seekTime, authParsedResultInfo.getMsdPlayUrlInfo(),
                                    cacheConfig.preloadMaxSize, PlayOptimizeUtil.getNotSupportDefinitions(preloadProgram));
                        }
                    }
        
        
                    // An 802 result keeps the chain open, so the next queued page starts only
                    // after a later event.
                    if (802 != authParsedResultInfo.getEventType()) {
                        doNextTask = true;
                    }
                }
    
                if (preloadProgram.parsedAuthResults == null) {
                    preloadProgram.parsedAuthResults = new HashMap<String, AuthParsedResultInfo>();
                }
    
                // Stored under programKey so doPlayAuth and startCacheVideoInfo can find the
                // result through the item's vid.
                preloadProgram.parsedAuthResults.put(programKey, authParsedResultInfo);
    
                addPreloadProgramToMap(preloadProgram, pageCode);
    
                if (doNextTask) {
                    doNextPreloadTask();
                }
            } else {
                // A null result or missing context ends the chain so the queue keeps moving.
                doNextPreloadTask();
            }
        }
    }
}
