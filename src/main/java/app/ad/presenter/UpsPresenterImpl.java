/*
 * Presents play-info (UPS) results for video playback to a UpsView, fetching them from a
 * CachedVideoData repository either from its synchronous memory cache or from an RxJava observable
 * that runs on the io scheduler and delivers on the Android main thread. loadUpsVideoData is the
 * entry point: it stops earlier subscriptions when the cache key or channel/vid key changes,
 * rebinds the view, and builds an observer that forwards results or errors to the view. When the
 * request carries a showId and the returned video id does not match the requested vid, the
 * observer clears showId and reloads once. Every subscription's Disposable is kept in a shared map
 * so stop() can cancel them all, and observables are cached per key so repeated loads join one
 * in-flight request.
 */
package app.ad.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.media.player.ups.model.UpsErrorInfo;
import ups.params.UtAtcBean;
import ups.params.CostBreakdown;
import ups.params.PlayRequestParams;
import app.stream.PlayUrlResolver;
import app.ad.data2.CachedVideoData;
import app.ad.data2.VideoParamsHolder;
import app.util5.NullChecks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one bound view and one set of request params at a time; a new load replaces both and
 * detaches the previous view from this presenter.
 */
public class UpsPresenterImpl implements IVideoAdContract.UpsPresenter {

    public static final String TAG = "UpsPresenterImpl";

    /**
     * Params of the most recent load; start() reloads with them and clearRepositoryData
     * invalidates them.
     */
    public VideoParamsHolder<PlayRequestParams> videoDataParams;
    public IVideoAdContract.UpsView view;
    /**
     * Keys are live subscriptions registered in onSubscribe; the Integer value is always 0 and
     * only the key set is used, by stop().
     */
    public Map<Disposable, Integer> disposables;
    /**
     * One shared observable per cache key, so a second load with the same key subscribes to the
     * running request instead of starting another; cleared by stop().
     */
    public Map<String, Observable<IVideoData.VideoResult<YoukuVideoInfo>>> observableCache;
    public CachedVideoData repository;
    /**
     * Elapsed-realtime timestamp of the previous load, used only to log the gap between
     * consecutive loads.
     */
    public long loadStartTime;
    /**
     * Cache key and channel/vid key of the previous load; comparing them with the next load
     * decides whether earlier subscriptions must be stopped.
     */
    public String lastCacheKey;
    public String lastParamsKey;
    /**
     * Turns on the repository's memory cache; set to true by a load with a numeric channel and
     * otherwise changed only through setNeedPreload.
     */
    public boolean needPreload;

    /**
     * Starts with empty last keys, so the first load with a non-empty cache key or any channel/vid
     * key differs and stops nothing that exists yet.
     */
    public UpsPresenterImpl(@NonNull VideoParamsHolder<PlayRequestParams> videoDataParams,
             @NonNull CachedVideoData repository, @NonNull IVideoAdContract.UpsView view) {
        this.needPreload = false;
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.lastParamsKey = "";
        this.lastCacheKey = "";
        this.videoDataParams = NullChecks.requireNonNullWithMessage(videoDataParams,
                "VideoDataParams could not null");
        this.repository = NullChecks.requireNonNullWithMessage(repository,
                "repositoryData could not null");
        if (this.view != null) {
            this.view.setPresenter(null);
        }
        this.view = NullChecks.requireNonNullWithMessage(view,
                "IAdDnaContract.View could not null");
        // Registers this presenter on the view so the view can call back into it.
        this.view.setPresenter(this);
        this.disposables = new ConcurrentHashMap();
        this.observableCache = new ConcurrentHashMap();
    }

    /**
     * Cancels all subscriptions, then drops params and view, so start() does nothing afterwards
     * until loadUpsVideoData binds new ones.
     */
    @Override
    public void destory() {
        stop();
        this.videoDataParams = null;
        this.view = null;
    }

    @Override
    public void start() {
        if (this.view != null && this.videoDataParams != null) {
            loadUpsVideoData(this.videoDataParams, this.view);
        }

    }

    /**
     * Disposes every registered subscription that is still live, then clears both maps so later
     * loads create fresh observables instead of reusing ones whose subscribers were cut off.
     */
    @Override
    public void stop() {
        SLog.d(TAG, "stop...");
        Iterator it = this.disposables.entrySet().iterator();

        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            Disposable disposable = (Disposable) entry.getKey();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        this.disposables.clear();
        this.observableCache.clear();
    }

    /**
     * Forwards to the repository; skipped when no repository is held.
     */
    @Override
    public void reportAtcLog(AtcLogType type, UtAtcBean atcBean) {
        if(repository != null){
            repository.reportAtcLog(type, atcBean);
        }
    }

    /**
     * Drops the repository's memory cache for the current params (only when params are held) and
     * cancels the proxy's m3u8 preload.
     */
    @Override
    public void invalidVideoData() {
        clearRepositoryData(false);
        cancelM3u8Preload();
    }

    /**
     * A null stored key or a null new key counts as different, so a load without request params
     * always stops earlier subscriptions.
     */
    private boolean isSameParamsKey(String paramsKey) {
        return lastParamsKey != null && lastParamsKey.equals(paramsKey);
    }

    /**
     * Joins channel and vid with an underscore, e.g. liveChannel "12" and vid "abc" give "12_abc";
     * a null field is concatenated as the text "null".
     */
    private String buildParamsKey(VideoParamsHolder<PlayRequestParams> videoParamsHolder) {
        if (videoParamsHolder != null && videoParamsHolder.getVideoDataParams() != null) {
            PlayRequestParams params = videoParamsHolder.getVideoDataParams();
            return params.liveChannel + "_" + params.vid;
        }
        return null;
    }

    @Override
    public void loadUpsVideoData(@NonNull VideoParamsHolder<PlayRequestParams> params, @NonNull IVideoAdContract.UpsView view) {
        loadUpsVideoData(params, view, false);
    }

    /**
     * True only for a channel that parses as a non-negative long: "0" or "12" give true, "-5"
     * gives false, and null or "a1" throw inside parseLong and give false.
     */
    private boolean isNumericId(final VideoParamsHolder<PlayRequestParams> params) {
        if (params == null || params.getVideoDataParams() == null) {
            return false;
        }
        final PlayRequestParams param = params.getVideoDataParams();
        try {
            final long value = Long.parseLong(param.liveChannel);
            return value >= 0;
        } catch (final Exception ex) {
            return false;
        }
    }

    /**
     * Static accessor used by the anonymous observer to read the preload flag of this presenter.
     */
    public static boolean getNeedPreload(UpsPresenterImpl presenter) {
        return presenter.needPreload;
    }

    /**
     * forcePreload or a preloading view marks this load as a preload, which makes the repository
     * request skip cache-first lookup and changes which results are reported to VPM and ATC.
     */
    @Override
    public void loadUpsVideoData(@NonNull VideoParamsHolder<PlayRequestParams> params,
            @NonNull IVideoAdContract.UpsView view, boolean forcePreload) {

        // Uses the non-short-circuit operator, but the right side guards against a null view
        // itself.
        boolean preload = forcePreload | (view != null && view.isPreload());

        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "loadUpsVideoData path = " + params.toString());
            SLog.d(TAG, "<==========debugStackTrace========> loadUpsVideoData path = "
                    + SLog.getStackTraceString(new Exception()));
        }

        SLog.d(TAG, "loadUpsVideoData space time = " + (SystemClock.elapsedRealtime() - this.loadStartTime)
                + " preload : " + preload + " update : " + (view != null && view.isNeedUpdate()));
        this.loadStartTime = SystemClock.elapsedRealtime();
        NullChecks.requireNonNullWithMessage(params, "load data params is not null");
        NullChecks.requireNonNullWithMessage(view, "load data view is not null");
        // The params are stored before the key comparison, so clearRepositoryData and start() act
        // on this load even if it later returns early on a cache hit.
        this.videoDataParams = params;
        String key = params.cacheKey();
        final String paramsKey = this.buildParamsKey(params);
        boolean isSameParams = this.isSameParamsKey(paramsKey);

        // Example: previous keys "k1" and "12_abc", new keys "k1" and "12_xyz" give a different
        // params key, so earlier subscriptions and cached observables are dropped; an empty cache
        // key alone does not trigger a stop.
        if ((!TextUtils.isEmpty(key) && !key.equals(this.lastCacheKey)) || !isSameParams) {
            SLog.i(TAG, " stop channel");
            this.stop();
        }

        if (this.isNumericId(params)) {
            needPreload = true;
        }
        this.lastParamsKey = paramsKey;
        this.lastCacheKey = key;
        // Detaches the previous view before binding the new one, so only the current view keeps
        // this presenter as its presenter.
        if (this.view != null) {
            this.view.setPresenter(null);
        }

        this.view = view;
        this.view.setPresenter(this);

        Observer<IVideoData.VideoResult<YoukuVideoInfo>> observer = new Observer<IVideoData.VideoResult<YoukuVideoInfo>>() {

            // Set by onComplete; after a synchronous cache hit completes the observer, later
            // onNext or onError calls on it are ignored.
            private boolean completed = false;
            // Captured when the observer is created, so the measured cost includes subscription
            // setup as well as the request.
            private long startTime = SystemClock.elapsedRealtime();

            @Override
            public void onComplete() {
                completed = true;

                SLog.d(TAG, "cache hit: onCompleted");
            }

            // For UPS errors on a request that carries a showId, first checks whether the failure
            // can be retried without the showId before reporting it to the view.
            @Override
            public void onError(Throwable error) {
                if (completed) {
                    return;
                }

                if (error instanceof IVideoData.VideoError) {
                    Object e = ((IVideoData.VideoError) error).getSource();
                    if (e instanceof UpsErrorInfo) {
                        UpsErrorInfo upsErrorInfo = (UpsErrorInfo) e;
                        try {
                            UpsInfoDelegate ups = null;
                            UpsInfoDelegate videoInfoUps = null;
                            PlayUrlResolver delegate = upsErrorInfo.delegate;
                            String vid = null;
                            String showId = null;

                            if (params != null) {
                                PlayRequestParams requestParams = params.getVideoDataParams();
                                vid = requestParams != null ? requestParams.vid : null;
                                showId = requestParams != null ? requestParams.showId : null;
                            }
                            // Retries are limited to requests with a non-empty showId; each retry
                            // clears showId, so the retried load skips this branch and can retry
                            // at most once.
                            if (!TextUtils.isEmpty(showId)) {
                                if (delegate != null && (ups = delegate.getUpsInfo()) != null) {
                                    if (!TextUtils.isEmpty(vid)) {
                                        if (ups != null && ups.getVideoInfo() != null) {
                                            videoInfoUps = ups;
                                        }
                                        if (videoInfoUps != null) {
                                            String videoId = videoInfoUps.getVideoInfo().vid;
                                            SLog.e(TAG, "onError onUpsError vid : " + videoId + " paramVid : " + vid);
                                            // The returned info is for another video than
                                            // requested, so subscriptions are stopped and the load
                                            // is repeated by vid alone.
                                            if (!vid.equals(videoId)) {
                                                //清理缓存，重新访问
                                                if (TextUtils.isEmpty(params.getVideoDataParams().vid)) {
                                                    onError(new NullPointerException("vid is null"));
                                                    return;
                                                }
                                                stop();
                                                params.getVideoDataParams().showId = "";
                                                loadUpsVideoData(params, view, preload);
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    // No play-info came back with the error: without a vid nothing
                                    // can be retried and a NullPointerException is reported
                                    // through onError instead; otherwise the load is repeated
                                    // without showId.
                                    if (TextUtils.isEmpty(vid)) {
                                        onError(new NullPointerException("vid is null"));
                                    } else {
                                        //清理缓存，重新访问
                                        stop();
                                        params.getVideoDataParams().showId = "";
                                        loadUpsVideoData(params, view, preload);
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable e2) {
                            // Exceptions while checking for a retry are logged and the original
                            // error is still passed to the view below.
                            SLog.w(TAG, " handle onUpsFailed exception ", error);
                        }

                    }
                }
                // Only non-preload loads record whether the memory cache was enabled for this
                // play.
                if (view != null && !view.isPreload()) {
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo",
                            (getNeedPreload(UpsPresenterImpl.this) ? 1 : 0));
                }
                SLog.d(TAG, "cache hit: onError result = " + SLog.getStackTraceString(error));
                if (view != null) {
                    view.onUpsFail(error);
                }
            }

            // For non-preload loads with a showId, a result without play-info or with a different
            // vid is not delivered; the load is repeated without the showId, as in onError.
            @Override
            public void onNext(IVideoData.VideoResult<YoukuVideoInfo> result) {
                if (completed) {
                    return;
                }
                if (view != null && !view.isPreload()) {
                    String showId = null;

                    if (params != null) {
                        PlayRequestParams requestParams = params.getVideoDataParams();
                        showId = requestParams != null ? requestParams.showId : null;
                    }
                    if (!TextUtils.isEmpty(showId)) {
                        String vid = null;
                        PlayUrlResolver delegate = null;
                        YoukuVideoInfo videoInfo = null;
                        UpsInfoDelegate ups = null;
                        UpsInfoDelegate videoInfoUps = null;
                        videoInfo = result != null ? result.data : null;
                        delegate = videoInfo != null ? videoInfo.getVideoMeta() : null;
                        // A missing result, video meta or play-info is treated like a mismatch and
                        // triggers the one retry without showId.
                        if (delegate == null || delegate.getUpsInfo() == null) {
                            if (TextUtils.isEmpty(params.getVideoDataParams().vid)) {
                                onError(new NullPointerException("vid is null"));
                                return;
                            }
                            //清理缓存，重新访问
                            stop();
                            params.getVideoDataParams().showId = "";
                            loadUpsVideoData(params, view, preload);
                            return;
                        }
                        PlayRequestParams requestParams = params != null ? params.getVideoDataParams() : null;
                        vid = requestParams != null ? requestParams.vid : null;
                        if (!TextUtils.isEmpty(vid)) {
                            ups = delegate.getUpsInfo();
                            if (ups != null && ups.getVideoInfo() != null) {
                                videoInfoUps = ups;
                            }
                            if (videoInfoUps != null) {
                                String videoId = videoInfoUps.getVideoInfo().vid;
                                SLog.e(TAG, "onNext onUpsOk vid : " + videoId + " paramVid : " + vid);
                                if (!vid.equals(videoId)) {
                                    if (TextUtils.isEmpty(params.getVideoDataParams().vid)) {
                                        onError(new NullPointerException("vid is null"));
                                        return;
                                    }
                                    stop();
                                    params.getVideoDataParams().showId = "";
                                    loadUpsVideoData(params, view, preload);
                                    return;
                                }
                            }
                        }
                    }
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo",
                            (getNeedPreload(UpsPresenterImpl.this) ? 1 : 0));
                }
                // Compares the measured request time with the sum of the phase costs reported by
                // the play-info, and logs both.
                PlayUrlResolver videoMeta = null;
                try {
                    Object obj = result != null ? result.data : null;
                    if (obj != null) {
                        videoMeta = ((YoukuVideoInfo) obj).getVideoMeta();
                        long realCostTime = SystemClock.elapsedRealtime() - startTime;
                        CostBreakdown costData = null;
                        long sumCostTimes = 0;
                        if (videoMeta != null && videoMeta.getUpsInfo() != null) {
                            costData = videoMeta.getUpsInfo().getUpsTimeCosts();
                        }
                        if (costData != null) {
                            // The reported total is the sum of the dns, response, connect and
                            // request phases in milliseconds.
                            sumCostTimes = costData.dnsMs + costData.responseMs + costData.connectMs
                                    + costData.requestMs;
                        }
                        SLog.d(TAG, "cache hit: realCost=" + realCostTime + " totalCost = " + sumCostTimes);
                        if (costData != null) {
                            PlayStageTools.onUpsCosts(costData);
                        }
                        // clamp the reported phase costs against the measured cost
                        if (sumCostTimes > realCostTime) {
                            long spareTime = 0l;
                            if(realCostTime > costData.requestMs){
                                spareTime = realCostTime - costData.requestMs;
                            }else{
                                costData.requestMs = realCostTime;
                            }
                            if (spareTime > costData.responseMs) {
                                spareTime = spareTime - costData.responseMs;
                            } else {
                                costData.responseMs = spareTime;
                                spareTime = 0l;
                            }
                            if (spareTime > costData.dnsMs) {
                                spareTime = spareTime - costData.dnsMs;
                            } else {
                                costData.dnsMs = spareTime;
                                spareTime = 0l;
                            }
                            if (spareTime > costData.connectMs) {
                                costData.connectMs = costData.connectMs;
                            } else {
                                costData.connectMs = spareTime;
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                // Exceptions thrown by the view's success callback are caught and printed so they
                // do not reach the observable's error path.
                if (view != null) {
                    try {
                        view.onUpsOk(result);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }

                // The synchronous memory-cache hit is delivered with source 0, so only results
                // from a real request are reported as preload ATC logs.
                if (view != null && view.isPreload() && videoMeta != null && result.source != 0) {
                    UpsInfoDelegate delegate = videoMeta != null ? videoMeta.getUpsInfo() : null;
                    if (delegate != null) {
                        UtAtcBean atcBean = delegate.getUtAtcBean();
                        if (atcBean != null) {
                            getRepository(UpsPresenterImpl.this).reportAtcVVLog(UpsRequestCase.PRELOAD, atcBean);
                        }
                    }
                }

            }

            // Registering each Disposable is what lets stop() cancel this subscription later; with
            // a shared observable each observer registers its own.
            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) {
                    getDisposables(UpsPresenterImpl.this).put(d, 0);
                    SLog.d(TAG, "cache hit: put");
                }
            }
        };
        // The repository's memory cache follows the presenter's flag, which must be set before
        // getCachedVideoInfo below is consulted.
        repository.setPreloadEnabled(needPreload);
        SLog.d(TAG, "yingshi_detail_video_data_preload isNeedPreload : " + needPreload + " preload : " + preload);

        YoukuVideoInfo videoInfo = null;
        // With the memory cache enabled, a cached entry for the key is delivered synchronously; a
        // view that needs an update still goes on to the network request below.
        if (needPreload) {
            videoInfo = repository.getCachedVideoInfo(key);
            SLog.i(TAG, " video data: " + videoInfo);
            if (videoInfo != null) {
                SLog.i(TAG, "hit ups memory cache");
                // The synchronous cache hit is delivered. Unless the view asks for an update, the
                // observer is then completed, so any later error on it is ignored, and the call returns.
                observer.onNext(new IVideoData.VideoResult<>(videoInfo, 0));

                if (view != null && !view.isNeedUpdate()) {
                    observer.onComplete();
                    return;
                }
            }
        }

        SLog.d(TAG, "cache hit: new Observer key = " + key + " params : "
                + (videoDataParams == null ? "null" : videoDataParams.toString())
                + " videoInfo : " + videoInfo);

        // Reuses the observable already created for this key, if any, so both observers share one
        // upstream request.
        Observable<IVideoData.VideoResult<YoukuVideoInfo>> cacheVidoeInfo = this.observableCache.get(key);
        if (cacheVidoeInfo == null) {
            // Non-preload loads ask the repository for cache-first data; preload loads pass false.
            Observable<IVideoData.VideoResult<YoukuVideoInfo>> observable = getObservableFromParams(videoDataParams,
                    !preload);
            this.observableCache.put(key, observable);
            SLog.d(TAG, "cache hit: loadUpsVideoData");
            observable.subscribe(observer);
            SLog.d(TAG, "cache hit: not : subscribe");
            SLog.d(TAG, "cache hit: put");
        } else {
            cacheVidoeInfo.subscribe(observer);
            SLog.d(TAG, "cache hit: subscribe");
        }

    }

    /**
     * 清除ups的内存缓存
     */
    private void clearRepositoryData(boolean force) {
        SLog.d(TAG, "clearRepositoryData: " + (this.videoDataParams != null));
        if (this.videoDataParams != null || force) {
            this.repository.invalid(this.videoDataParams);
        }
    }

    /**
     * share() lets every observer of one cached observable receive the same emissions from a
     * single upstream subscription, with work on the io scheduler and callbacks on the main
     * thread.
     */
    private Observable<IVideoData.VideoResult<YoukuVideoInfo>> getObservableFromParams(
            @NonNull VideoParamsHolder<PlayRequestParams> videoDataParams, boolean cacheFirst) {
        Observable<IVideoData.VideoResult<YoukuVideoInfo>> observable = repository
                .getVideoInfo(videoDataParams, cacheFirst).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).share();
        SLog.d(TAG, "cache hit: getObservableFromParams");

        return observable;
    }

    //中断内存预加载任务
    private void cancelM3u8Preload() {
        try {
            ArrayList<String> tasks = new ArrayList<String>();
            tasks.add("clear=m3u8");
            PlayerProxyClient.getPlayerProxyClient().cancelPreload(tasks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like invalidVideoData, but invalidates the repository even when no params are held.
     */
    public void clearCache() {
        clearRepositoryData(true);
        cancelM3u8Preload();
    }

    /**
     * The only way to set the flag back to false; a load with a numeric channel sets it to true
     * again.
     */
    public void setNeedPreload(final boolean needed) {
        this.needPreload = needed;
    }

    /**
     * Static accessors used from the anonymous observer to reach this presenter's disposables and
     * repository.
     */
    public static Map<Disposable, Integer> getDisposables(UpsPresenterImpl presenter) {
        return presenter.disposables;
    }

    public static CachedVideoData getRepository(UpsPresenterImpl presenter) {
        return presenter.repository;
    }

}
