/*
 * Runs the video preload workflow as a process-wide singleton: callers ask to preload a page URL,
 * optionally after authenticating. A request either builds a PreLoadModel with a PreloadWorker
 * directly, or first authenticates and parses the URL, with the asynchronous result handled by
 * authParseEventCallback and then LocalParserCallbackImpl. Every task is kept in the static
 * mWorkerMap by task id, and its page URL is linked to that id in PreLoadParserParams so status
 * lookups and duplicate checks can find it. Most entry points lock on the class object, and init
 * must run before any prePload overload because they all call the wrapped external callback.
 */
package com.belravex.preprogress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.belravex.agent.preload.PreLoadModel;
import com.belravex.agent.preload.PreLoadParserParams;
import com.belravex.agent.preload.PreLoadStatus;
import com.belravex.agent.preload.PreloadWorker;
import com.belravex.agent.preload.download.DownloadConfiguration;
import com.belravex.agent.preload.handler.FileCleanTaskHandler;
import com.belravex.executor.BaseExecutorService;
import com.belravex.log.PreprogressLog;
import com.belravex.player.core.ThirdpartyHelper;
import com.belravex.player.core.ThirdpartyHelperFactory;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;
import com.belravex.prepare.auth.Auth;
import com.belravex.prepare.auth.AuthCallBackImpl;
import com.belravex.prepare.auth.AuthRequestParms;
import com.belravex.prepare.auth.AuthTokenManager;
import com.belravex.prepare.parse.UrlParseHelper;
import com.belravex.preprogress.utils.FileUtils;
import com.belravex.preprogress.utils.PreprogressUtil;
import com.belravex.videoParser.AuthenticationResultInfo;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry points return an int task id that callers later pass to cancelThisPreLoadTask;
 * getPreLoadTaskStatus is queried by page URL instead.
 */
public class PreprogressManagerImpl implements PreprogressManager {
    public static final String TAG = "PreprogressManagerImpl";
    public static volatile PreprogressManagerImpl INSTANCE;

    /**
     * Compared with PreprogressConfigParm.getSupportTencent() to decide whether the "tencent"
     * source path runs at all.
     */
    public static final int SUPPORT_TENCENT = 1;
    public static final int NEED_AUTH = 1;

    /**
     * Only exposed through getDownloadSpeedLimit; nothing in this class changes it after
     * construction.
     */
    public long downloadSpeedLimit = 200;
    public boolean isSpeedLimit = true;
    public String cachePath = "";

    public Context context = null;
    public PreprogressCallback externalPreprogressCallback = null;

    /**
     * Starts at 1, so the first getAndIncrement hands out task id 1 and later calls return 2, 3
     * and so on.
     */
    public static volatile AtomicInteger mTaskId = new AtomicInteger(1);

    /**
     * Carries the id chosen by the authenticated prePload overload across the asynchronous auth
     * and parse callbacks, which reuse it when they create or report the task;
     * saveTencentPreloadModel can overwrite it with 0 or a negative value.
     */
    public static volatile int intelnalTaskId;
    /**
     * Holds every known task by id: worker-backed tasks under counter ids, and Tencent records
     * under 0 or negative ids; being static, it is shared by all instances.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, PreLoadModel> mWorkerMap = new ConcurrentHashMap<>(5);

    public Auth auth = null;
    public LocalParserCallbackImpl localParserCallback;

    /**
     * The same object returned by PreprogressConfigParm.getInstance(), so configPreprogress
     * changes settings seen by any other code that uses that singleton.
     */
    public PreprogressConfigParm preprogressConfigParm = PreprogressConfigParm.getInstance();

    /**
     * 和本地认证交互生成的AuthenticationResultInfo
     */
    public AuthenticationResultInfo resultInfo = new AuthenticationResultInfo();

    /**
     * Set by the prePload overloads and preParse, and read later by the callbacks, so a newer
     * request replaces the play info an earlier pending parse will use.
     */
    public PlayInfo mPlayInfo = null;
    public AuthRequestParms mAuthRequestParms;

    /**
     * Receives auth progress from AuthCallBackImpl; only the media-auth success case continues the
     * flow, and every other event is just logged.
     */
    public AuthParseEventCallback authParseEventCallback = new AuthParseEventCallback() {
        @Override
        public void onAuthParseResult(AuthParsedResultInfo authParsedResultInfo) {
            PreprogressLog.d(TAG, authParsedResultInfo.getEventType() + "");
            switch (authParsedResultInfo.getEventType()) {
                case 809://解析成功
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_SUCCESS");
                    break;
                case 811://解析失败
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_FAILURE");
                    break;
                case 810:
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_AUTH_PARSE_NO_MATCHING");
                    break;
                case 805:
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_FAILURE");
                    break;
                case 802:
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_START");
                    break;
                case 808:
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_PARSE_FREETENAD_ERROR");
                    break;

                // Forwards the returned token and the pre-parse flag, so one callback serves both
                // prePload (flag false) and preParse (flag true).
                case 804:
                    PreprogressLog.i(TAG, "onAuthParseResult() called with: EVENT_MEDIA_AUTH_SUCCESS,will parse");
                    startParseByToken(authParsedResultInfo.getAuthToken(), authParsedResultInfo.isPreParse());
                    break;
                default:
                    PreprogressLog.e(TAG, "onAuthParseResult() called with: default");
                    break;
            }
        }
    };


    /**
     * Core task creation: it trims the cache, checks the task can run, then registers and starts a
     * PreloadWorker. A taskIdIn of 0 means "allocate a new id", while a non-zero value from the
     * parse callback keeps the id already returned to the caller.
     */
    private int prePload(PlayInfo playInfo,
                         ParsedResultInfo parsedResultInfo,
                         boolean parseOrNot,
                         AuthRequestParms authRequestParms,
                         HashMap<String, String> mapExtra,int taskIdIn) {
        synchronized (PreprogressManagerImpl.class) {
            PreprogressLog.i(TAG, "prePload() internal taskId = [" + taskIdIn + "]");
            mPlayInfo = playInfo;
            // A false result here is reported as event -3 with a check-fail bundle and no worker
            // is created.
            if (FileUtils.removeLimitFile(preprogressConfigParm.getMp4MaxSize(), preprogressConfigParm.getCacheMaxSize(), cachePath)) {
                // On failure the passed taskIdIn is reported as is, so it may be 0 when no id was
                // allocated yet.
                if (PreprogressUtil.checkTaskVaild(cachePath)) {
                    if (context != null) {
                        PreLoadModel preLoadModel = new PreLoadModel();
                        preLoadModel.setPlayInfo(playInfo);
                        preLoadModel.setParsedResultInfo(parsedResultInfo);
                        preLoadModel.setAuthRequestParms(authRequestParms);
                        preLoadModel.setMap(mapExtra);
                        preLoadModel.setTaskStatus("processing");
                        // For example, a direct call passes 0 and gets the current counter value,
                        // say 4, while the parse callback passes its saved id, say 2, which is
                        // kept.
                        if(taskIdIn == 0){
                            taskIdIn = mTaskId.getAndIncrement();
                        }
                        preLoadModel.setTaskId(taskIdIn);
                        preLoadModel.setCb(externalPreprogressCallback);
                        preLoadModel.setContext(context);
                        preLoadModel.setPreLoadSessionId(UUID.randomUUID().toString());

                        final int taskId = preLoadModel.getTaskId();
                        // Links the page URL to the id before the worker starts, so
                        // getPreLoadTaskStatus can find the model as soon as this method returns.
                        PreLoadParserParams.getInstance().addTaskMap(playInfo.pageUrl, taskId);
                        PreloadWorker preLoadWorker = new PreloadWorker(preLoadModel);
                        preLoadModel.setWorker(preLoadWorker);
                        mWorkerMap.put(taskId, preLoadModel);
                        // The model is stored in mWorkerMap before the worker is started, so
                        // cancelThisPreLoadTask can find it from then on.
                        preLoadWorker.preLoadHandler();
                        return taskId;
                    }
                }else{
                    externalPreprogressCallback.onPreprogressEvent(-3,
                        PreLoadStatus.checkFail(taskIdIn));
                    return taskIdIn;
                }
            } else {
                PreprogressLog.i(TAG, "prePload() check fail");
                // The cache-limit failure allocates an id when none was given, so callers still
                // receive a non-zero id in the fail bundle.
                if(taskIdIn == 0){
                    taskIdIn = mTaskId.getAndIncrement();
                }
                externalPreprogressCallback.onPreprogressEvent(-3,
                        PreLoadStatus.checkFail(taskIdIn));
                return taskIdIn;
            }
            // Reached only when context is null, in which case no task and no event are produced
            // and the id, possibly 0, is returned.
            return taskIdIn;
        }
    }


    /**
     * Chooses a path by substring of playInfo.source: Tencent goes to the third-party helper, Sohu
     * and Youku are skipped, and anything else is parsed locally without a token.
     */
    private void prePoloadWithoutAuth(PlayInfo playInfo, AuthRequestParms authRequestParms, boolean isDanmu) {
        synchronized (PreprogressManagerImpl.class) {
            // Matching uses contains, so any source string with "tencent" in it takes this branch.
            if (playInfo.source.contains("tencent")) {
                if (PreprogressConfigParm.getInstance().getSupportTencent() == SUPPORT_TENCENT) {
                    int result = preloadTencent(playInfo, authRequestParms, isDanmu);
                    saveTencentPreloadModel(playInfo, authRequestParms, result,false);
                } else {
                    PreprogressLog.i(TAG, "tencent preload,switch off");
                }
            } else if (playInfo.source.contains("sohu")) {
                PreprogressLog.i(TAG, "sohu,no preload");
            } else if (playInfo.source.contains("youku")) {
                PreprogressLog.i(TAG, "youku,no preload");
            } else {
                PreprogressLog.i(TAG, "other,parse--->preload");
                startParseByToken(null, false);
            }
        }
    }

    /**
     * Returns the helper's preload result, or 0 when no helper exists for the source or the call
     * throws, which saveTencentPreloadModel then records as a failed task.
     */
    private int preloadTencent(PlayInfo playInfo, AuthRequestParms authRequestParms, boolean isDanmu) {
        PreprogressLog.i(TAG, "preloadTencent() called with: playInfo = [" + playInfo + "], requestParms = [" + authRequestParms + "], detailPage = [" + isDanmu + "]");
        int result = 0;
        // Any Throwable from helper creation or preload is swallowed, leaving result at 0.
        try {
            ThirdpartyHelper helperBySource = ThirdpartyHelperFactory.createHelperBySource(playInfo.source, null);
            if (helperBySource != null) {
                result = helperBySource.preload(playInfo, authRequestParms, isDanmu);
            } else {
                PreprogressLog.e(TAG, "preloadTencent() helperBySource is null");
            }
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Records a Tencent preload that has no PreloadWorker, with status "success" when result is
     * positive and "fail" otherwise. With dlType false the id is derived from result; with dlType
     * true the existing intelnalTaskId is kept.
     */
    private void saveTencentPreloadModel(PlayInfo playInfo, AuthRequestParms authRequestParms, int result,boolean dlType) {
        synchronized (PreprogressManagerImpl.class) {
            PreprogressLog.i(TAG, "saveTencentPreloadModel  dl = ["+dlType+"]");
            PreLoadModel preLoadModel = new PreLoadModel();
            preLoadModel.setPlayInfo(playInfo);
            preLoadModel.setAuthRequestParms(authRequestParms);
            preLoadModel.setCb(externalPreprogressCallback);
            preLoadModel.setContext(context);
            preLoadModel.setPreLoadSessionId(UUID.randomUUID().toString());

            // For example, result 7 gives id -7 and result 0 or -2 gives id 0, so repeated
            // failures overwrite the same map entry under key 0.
            if (!dlType) {
                if (result <= 0) {
                    intelnalTaskId = 0;
                } else {
                    intelnalTaskId = -result;
                }
            }
            if (result <= 0) {
                preLoadModel.setTaskStatus("fail");
            } else {
                preLoadModel.setTaskStatus("success");
            }
            preLoadModel.setTaskId(intelnalTaskId);
            // With no worker attached, singleShutDown skips the shutdown for this model, but
            // cancelThisPreLoadTask still fires the cancel event and removes it.
            mWorkerMap.put(intelnalTaskId, preLoadModel);
            PreLoadParserParams.getInstance().addTaskMap(playInfo.pageUrl, intelnalTaskId);
        }
    }

    /**
     * Despite the parameter name, callers pass a page URL, which PreLoadParserParams maps to a
     * task id before the model is read from mWorkerMap.
     */
    private PreLoadModel selectPreLoadTask(String vid) {
        synchronized (PreprogressManagerImpl.class) {
            PreLoadModel selectPreLoadModel = null;
            if (vid != null) {
                // The lookup result is passed straight to mWorkerMap.get, so a page URL with no
                // mapping has to come back as an id with no model for this to yield null.
                Integer taskId = PreLoadParserParams.getInstance().getTaskId(vid);
                selectPreLoadModel = mWorkerMap.get(taskId);
                PreprogressLog.i(TAG, "selectPreLoadTask() called with: selectPreLoadModel = [" + selectPreLoadModel + "]");
                return selectPreLoadModel;
            }
            PreprogressLog.i(TAG, "selectPreLoadTask() called with: pageOrVid = [" + vid + "]");
            return null;
        }
    }

    /**
     * Installs a fresh LocalParserCallbackImpl before each parse, so only the most recently
     * registered callback receives the helper's result.
     */
    private void setAdParm(PlayInfo playInfo,
                           AuthenticationResultInfo authParsedResultInfo) {
        // 设置预下载地址参数，我们回调
        localParserCallback = new LocalParserCallbackImpl();
        // The callback must be set before parseUrl, because the helper reports through whatever
        // callback it holds at that point.
        UrlParseHelper.getInstance().setCallBack(localParserCallback);
        PreprogressLog.d(TAG, "setAdParm","will parseUrl");
        UrlParseHelper.getInstance().parseUrl(playInfo.pageUrl, authParsedResultInfo);
    }



    /**
     * Turns a local URL-parse result into a preload. A matching successful parse starts a worker,
     * except for Sohu and Youku, which stop here, and "qq", which uses the Tencent helper. Every
     * other outcome reports event -1 with the current intelnalTaskId.
     */
    public class LocalParserCallbackImpl implements UrlParseHelper.UrlParserCallback {
        @Override
        public void onParseEvent(PlayDataDefine.INFO_PARSERESULT parseResult, boolean isMatching) {
            AuthParsedResultInfo parsedResultInfo = new AuthParsedResultInfo();
            if (parseResult != null) {
                parsedResultInfo.setParsedResultInfo(parseResult.parsedResultInfo);
            }
            /*针对于搜狐(魔立方)单独处理一下
             * 优酷单独处理一下
             */
            if (parseResult != null && parseResult.result == IParseCallback.ParseType.PARSE_OK) {
                PreprogressLog.d(TAG, "LocalParserCallbackImpl","parse success.  parseMatching "+ isMatching + "  mPlayInfo.source " + mPlayInfo.source);
                // A successful parse that does not match falls through to the parse-fail event
                // below.
                if (isMatching) {
                    if (mPlayInfo.source.contains("sohu")) {
                        return;
                    } else if (mPlayInfo.source.contains("youku")) {
                        return;
                    } else if (mPlayInfo.source.equals("qq")) {
                        int result = preloadTencent(mPlayInfo, mAuthRequestParms, false);
                        saveTencentPreloadModel(mPlayInfo, mAuthRequestParms, result,true);
                        return;
                    }

                    // Passes the saved non-zero id, so the worker is registered under the id the
                    // authenticated prePload call already returned.
                    prePload(mPlayInfo, parseResult.parsedResultInfo, false, null, null,intelnalTaskId);
                    return;
                }
            }
            // The failure bundle carries intelnalTaskId, which may have changed if another request
            // ran in between.
            if (externalPreprogressCallback != null) {
                externalPreprogressCallback.onPreprogressEvent(-1, PreLoadStatus.parseFail(intelnalTaskId));
            }
        }

    }

    /**
     * Stops the model's worker, if it has one, and passes clearCache through to
     * PreloadWorker.shutdown.
     */
    private void singleShutDown(PreLoadModel model, boolean clearCache) {
        PreprogressLog.i("singleShutDown ", " singleShutDown begin ");
        PreprogressLog.i("singleShutDown ", " singleShutDown info －－>" + model.toString());
        PreloadWorker preloadWorker = model.getWorker();
        if (model != null && preloadWorker != null) {
            PreprogressLog.i("singleShutDown ", " cancel perload resource ");
            preloadWorker.shutdown(clearCache);
        }
        PreprogressLog.i("singleShutDown ", " singleShutDown end ");
    }

    /**
     * Double-checked locking on the volatile INSTANCE, so concurrent first calls create only one
     * manager.
     */
    public static PreprogressManagerImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (PreprogressManagerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PreprogressManagerImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Despite the parameter name, this takes a task id, the key in mWorkerMap. An id that is not
     * in the map counts as already cancelled and returns true, while an empty map returns false.
     * On cancel it stops the worker, sends event 1 with a cancel bundle to the model's callback,
     * then removes the entry.
     */
    public boolean cancelThisPreLoadTask(int vid, boolean clearCache) {
        if (mWorkerMap != null && mWorkerMap.size() > 0) {
            PreprogressLog.i("cancelThisPreLoadTask ", " cancelThisPreLoadTask taskId ==" + vid);
            synchronized (PreprogressManagerImpl.class) {
                // The first size check runs outside the lock, so the membership test is repeated
                // under it before the model is read.
                if (!mWorkerMap.containsKey(vid)) {
                    return true;
                }
                PreLoadModel selectPreLoadModel = mWorkerMap.get(vid);
                if (selectPreLoadModel == null) {
                    PreprogressLog.i("cancelThisPreLoadTask ", " cancelThisPreLoadTask  preLoadModel == null");
                    return false;
                }
                singleShutDown(selectPreLoadModel, clearCache);
                PreprogressCallback cb = selectPreLoadModel.getCb();
                PreprogressLog.i("cancelThisPreLoadTask ", " onFailure cancel perload task");
                // Uses the callback stored on the model, which is the external callback that was
                // current when the task was created.
                cb.onPreprogressEvent(1, PreLoadStatus.cancelPreLoadTask(vid));
                mWorkerMap.remove(vid);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Cancels only tasks whose status is "processing", keeping their cached files; tasks marked
     * "success" or "fail" stay in the map.
     */
    public void shutdownAll() {
        if (mWorkerMap == null || mWorkerMap.size() == 0) {
            return;
        }
        PreprogressLog.i(TAG, "shutdownAll() called " + mWorkerMap.size());
        synchronized (PreprogressManagerImpl.class) {
            if ((mWorkerMap != null) && (mWorkerMap.size() > 0)) {
                // cancelThisPreLoadTask removes entries during this loop, which
                // ConcurrentHashMap's weakly consistent key iterator tolerates, and re-entering
                // the class lock is allowed because Java monitors are reentrant.
                for (Integer taskid : mWorkerMap.keySet()) {
                    PreLoadModel info = mWorkerMap.get(taskid);
                    if ((taskid != null) && (info != null)) {
                        if (("processing".equals(info.getTaskStatus()))) {
                            PreprogressLog.i(TAG,"shutdown() info "+info.toString());
                            cancelThisPreLoadTask(taskid, false);
                        }

                    }
                }
            }
        }
    }


    /**
     * Wraps the caller's callback to add timing and cache statistics to the event bundle before
     * forwarding every event unchanged.
     */
    public class LocalPreprogressCallback implements PreprogressCallback {
        public PreprogressCallback internelPreprogressCallback = null;

        public long startTime = 0;
        public long endTime = 0;

        @Override
        public void onPreprogressEvent(int event, Bundle out) {
            PreprogressLog.i(TAG, "onPreprogressEvent() internel eventType " + event);

            // The start event sets startTime and the end events subtract it, so a run that begins
            // at 1,000 and fails at 3,500 reports a pre_process_duration of 2,500.
            switch (event) {
                // Failure codes -3, -2 and -1 write into the bundle, so for them out must be
                // non-null, as it is with the PreLoadStatus bundles used in this class.
                case -3:
                case -2:
                case -1:
                    PreprogressLog.i(TAG, "  FAILURE");
                    endTime = System.currentTimeMillis();
                    long interval = endTime - startTime;
                    out.putLong("pre_process_duration", interval);
                    out.putString("pre_process_status", "failure");
                    out.putLong("pre_buffer_space_usage", FileUtils.size(cachePath));
                    out.putLong("pre_buffer_file_num", FileUtils.fileSum(cachePath));
                    break;
                case 201:
                    PreprogressLog.i(TAG, "  EVENT_PREPROGRESS_PRELOAD_SUCCESS");
                    endTime = System.currentTimeMillis();
                    long success_interval = endTime - startTime;
                    out.putLong("pre_process_duration", success_interval);
                    out.putString("pre_process_status", "success");
                    out.putLong("pre_buffer_space_usage", FileUtils.size(cachePath));
                    out.putLong("pre_buffer_file_num", FileUtils.fileSum(cachePath));
                    break;
                // The prePload overloads send this event with a null bundle, which works because
                // this case never touches out.
                case 0:
                    PreprogressLog.i(TAG, "  EVENT_PREPROGRESS_START");
                    startTime = System.currentTimeMillis();
                    break;
                case 1:
                    PreprogressLog.i(TAG, "  EVENT_PREPROGRESS_PRELOAD_RESULT");
                    PreprogressLog.i(TAG, "onPreprogressEvent() EVENT_PREPROGRESS_PRELOAD_RESULT , bundle = [" + out + "]");
                    break;
            }
            // Every event is forwarded, including unknown codes that no case handles.
            if (internelPreprogressCallback != null) {
                internelPreprogressCallback.onPreprogressEvent(event, out);
            }
        }

        private LocalPreprogressCallback(PreprogressCallback callback) {
            internelPreprogressCallback = callback;
        }
    }


    /**
     * Sends the start event, returns 0 for null play info, returns the existing id when this page
     * URL already has a "success" task, and otherwise creates a task with a newly allocated id.
     */
    @Override
    public int prePload(PlayInfo playInfo, ParsedResultInfo parsedResultInfo) {
        synchronized (PreprogressManagerImpl.class) {
            externalPreprogressCallback.onPreprogressEvent(0, null);
            if (playInfo ==null){
                return 0;
            }
            // Only a "success" status is reused; a "processing" or "fail" task for the same URL
            // leads to a second task.
            if ("success".equals(getPreLoadTaskStatus(playInfo.pageUrl))) {
                PreprogressLog.i(TAG, "prePload() success dup");
                return selectPreLoadTask(playInfo.pageUrl).getTaskId();
            }
            return prePload(playInfo, parsedResultInfo, false, null, null,0);
        }
    }

    /**
     * Must run before any prePload overload, because they call externalPreprogressCallback without
     * a null check.
     */
    @Override
    public void init(Context context, PreprogressCallback preprogressCallback,boolean clear) {
        PreprogressLog.i(TAG,"init");
        this.context = context;
        externalPreprogressCallback = new LocalPreprogressCallback(preprogressCallback);
        cachePath = DownloadConfiguration
                .getVideoCacheFilePath(this.context);
        // clearCache also clears the page-to-task mapping and sets context to null.
        if(clear)
            clearCache();
        // Sets context again because clearCache set it to null; without this, prePload would never
        // create a worker.
        this.context = context;
        FileCleanTaskHandler task = new FileCleanTaskHandler(context);
        // Cache cleanup runs on a pooled thread, so init returns before it finishes.
        BaseExecutorService.getCachedThreadPool().submit(task);
    }

    @Override
    public int prePload(PlayInfo playInfo, ParsedResultInfo parsedResultInfo, HashMap<String, String> mapExtra) {
        externalPreprogressCallback.onPreprogressEvent(0, null);
        if (playInfo ==null){
            return 0;
        }
        if ("success".equals(getPreLoadTaskStatus(playInfo.pageUrl))) {
            PreprogressLog.i(TAG, "prePload() success dup");
            return selectPreLoadTask(playInfo.pageUrl).getTaskId();
        }
        return prePload(playInfo, parsedResultInfo, false, null, mapExtra,0);
    }

    /**
     * Authenticated entry point: it allocates the task id up front and returns it while auth and
     * parsing continue asynchronously. On the Tencent path the nested call runs synchronously and
     * can replace the id, so with counter value 5 and a helper result of 3 the caller gets -3.
     */
    @Override
    public int prePload(PlayInfo playInfo,
                        AuthRequestParms authRequestParms,
                        boolean isDanmu) {
        synchronized (PreprogressManagerImpl.class) {
            externalPreprogressCallback.onPreprogressEvent(0, null);
            if ((playInfo != null) && (authRequestParms != null)) {
                if ("success".equals(getPreLoadTaskStatus(playInfo.pageUrl))) {
                    PreprogressLog.i(TAG, "prePload() success dup");
                    return selectPreLoadTask(playInfo.pageUrl).getTaskId();
                }
                PreprogressLog.i(TAG, "prePload() called with: playInfo = [" + playInfo + "], authRequestParms = [" + authRequestParms + "]");
                // Stored for the callbacks, which read these fields instead of receiving them as
                // arguments.
                mPlayInfo = playInfo;
                mAuthRequestParms = authRequestParms;
                // Releases any earlier parse state before this request starts a new one.
                UrlParseHelper.getInstance().release();
                intelnalTaskId = mTaskId.getAndIncrement();
                // Without an auth object for the source, it falls back to the unauthenticated path
                // instead of failing.
                if (authRequestParms.getAuth() == NEED_AUTH) {
                    auth = AuthTokenManager.getInstance().getAuth(mPlayInfo.source, mPlayInfo.getExtra());
                    if (auth != null) {
                        if (externalPreprogressCallback != null
                                && authParseEventCallback != null) {
                            auth.setAuthCallBack(new AuthCallBackImpl(authParseEventCallback,
                                    false));
                            AuthParsedResultInfo im = new AuthParsedResultInfo();
                            im.setEventType(802);
                            authParseEventCallback.onAuthParseResult(im);
                            // The success callback calls startParseByToken with the token, which
                            // leads to setAdParm and then LocalParserCallbackImpl.
                            auth.auth(authRequestParms);
                        }
                    } else {
                        prePoloadWithoutAuth(playInfo, authRequestParms, isDanmu);
                    }
                } else {
                    prePoloadWithoutAuth(playInfo, authRequestParms, isDanmu);
                }
                return intelnalTaskId;
            }
            PreprogressLog.e(TAG, "prePload", "playinfo or authRequestParms null");
            return 0;
        }
    }

    /**
     * A null argument is ignored; otherwise nine settings are copied into the shared config
     * singleton instead of replacing it.
     */
    @Override
    public void configPreprogress(PreprogressConfigParm preprogressConfigParm) {
        if (preprogressConfigParm == null) {
            return;
        }
        this.preprogressConfigParm.setCacheMaxSize(preprogressConfigParm.getCacheMaxSize());
        this.preprogressConfigParm.setCacheTimeOut(preprogressConfigParm.getCacheTimeOut());
        this.preprogressConfigParm.setHlsCount(preprogressConfigParm.getHlsCount());
        this.preprogressConfigParm.setMp4MaxSize(preprogressConfigParm.getMp4MaxSize());
        this.preprogressConfigParm.setParseCacheCount(preprogressConfigParm.getParseCacheCount());
        this.preprogressConfigParm.setParseCacheResumeTime(preprogressConfigParm.getParseCacheResumeTime());
        this.preprogressConfigParm.setPreAuthTimeout(preprogressConfigParm.getPreAuthTimeout());
        this.preprogressConfigParm.setPrehandleStragegy(preprogressConfigParm.getPrehandleStragegy());
        this.preprogressConfigParm.setSpeedLimit(preprogressConfigParm.getSpeedLimit());

        return;
    }

    public PreprogressConfigParm getPreprogressConfigParm() {
        return preprogressConfigParm;
    }

    public long getDownloadSpeedLimit() {
        return downloadSpeedLimit;
    }


    /**
     * Evaluates to 52,428,800 (50 × 1024 × 1024).
     */
    public long maxSize = 50 * 1024 * 1024;
    /**
     * Evaluates to 300,000 (5 × 60 × 1000).
     */
    public long timeout = 5 * 60 * 1000;


    /**
     * Deletes the files under cachePath, clears the page-to-task mapping and sets context to null.
     * Any exception is printed, not thrown, so a failed delete can leave the mapping uncleared.
     */
    @Override
    public void clearCache() {
        try {
            PreprogressLog.i(TAG, "clearCache() called  clear my");
            FileUtils.removeFiles(new File(cachePath).listFiles());
            PreprogressLog.i(TAG, "clearCache() called  clear map");
            // mWorkerMap is not cleared here, so existing task models stay reachable by task id.
            PreLoadParserParams.getInstance().clear();
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the authenticated prePload but only warms the parser cache: it creates no task and
     * returns no id. The auth callback is built with the flag true, so success leads to the
     * caching branch of startParseByToken.
     */
    @Override
    public void preParse(PlayInfo playInfo, AuthRequestParms authRequestParms) {
        mPlayInfo = playInfo;
        if (playInfo != null && authRequestParms != null) {

            if (authRequestParms.getAuth() == NEED_AUTH) {
                auth = AuthTokenManager.getInstance().getAuth(mPlayInfo.source,
                        mPlayInfo.getExtra());
                if (auth != null) {
                    if (externalPreprogressCallback != null
                            && authParseEventCallback != null) {
                        auth.setAuthCallBack(new AuthCallBackImpl(authParseEventCallback,
                                true));
                        AuthParsedResultInfo im = new AuthParsedResultInfo();
                        im.setEventType(802);
                        authParseEventCallback.onAuthParseResult(im);
                        auth.auth(authRequestParms);
                    }
                } else {
                    // Without an auth object, the page is cached with needAuth set to false.
                    startParseByToken(null,true);
                }
            } else {
                startParseByToken(null,true);
            }
        } else {
           PreprogressLog.e(TAG, "preParse", "playinfo or authRequestParms null");
        }
    }


    /**
     * Returns "idle" when the page URL has no registered task; otherwise the model's status, such
     * as "processing", "success" or "fail".
     */
    @Override
    public String getPreLoadTaskStatus(String vid) {
        PreLoadModel selectPreLoadModel = selectPreLoadTask(vid);
        if (selectPreLoadModel != null) {
            return selectPreLoadModel.getTaskStatus();
        }
        return "idle";
    }

    /* 认证成功后返回的token,本地保存一份*/
    private void startParseByToken(String token,boolean isPreParse) {
        // Reads mPlayInfo instead of taking play info as an argument, so it uses whichever request
        // last set that field.
        PreprogressLog.i(TAG,"startParseByToken() called with: token = [" + token + "], preParse = [" + isPreParse + "]");
        // Pre-parse only caches the page in VideoParser, marking it as needing auth when a token
        // exists; the other branch goes on to a full URL parse and preload.
        if(isPreParse){
            VideoParser.PageInfo pageInfo = new VideoParser.PageInfo(mPlayInfo.pageUrl);
            if(token == null){
                pageInfo.needAuth = false;
            }else{
                pageInfo.needAuth = true;
            }
            VideoParser.GetInstance().cachePage(pageInfo);
        }else {
            PreprogressLog.i(TAG,"startParseByToken preParse false !!!!!");
            // Stores the token, which may be null on the unauthenticated path, in the shared
            // resultInfo that setAdParm passes to the URL parser.
            if(resultInfo != null) {
                resultInfo.mMoguToken = token;
            }
            // Continues asynchronously: the parse result reaches LocalParserCallbackImpl, which
            // creates the task or reports event -1.
            setAdParm(mPlayInfo, resultInfo);
        }
    }

}
