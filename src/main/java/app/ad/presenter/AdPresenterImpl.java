/*
 * Fetches ad data for a video through the repository and hands each result to an ad view. When
 * preloading is on, a cached preloaded result is returned at once; otherwise the request runs on
 * an IO thread and delivers on the main thread. The request is shared and kept per cache key, so
 * later callers for the same key join it. Disposables from onSubscribe are tracked so stop() can
 * cancel every pending request, and a change of cache key triggers stop() plus repository
 * invalidation. Each result or error is also logged to VpmLogManager: timing and preload-use
 * values for normal views, or a preload state keyed by the de value for preloading views.
 */
package app.ad.presenter;

import android.os.SystemClock;

import app.ad.data2.AdDataParams;
import app.ad.data2.AdRemoteData;
import app.ad.data2.AdRepositoryData;
import app.ad.data2.ConfigProvider;
import app.ad.cache.AdInfoWrapper;
import app.util5.NullChecks;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告Presenter，处理广告相关请求
 */
public class AdPresenterImpl implements IVideoAdContract.AdvertPresenter {
    public static final String TAG = "AdPresenterImpl";

    public AdRepositoryData repository;
    /**
     * Keys are the Disposables seen in onSubscribe; the Integer value is always 0, so this works
     * as a concurrent set that stop() disposes and clears.
     */
    public Map<Disposable, Integer> pendingSubscriptions;
    /**
     * Shared observables by cache key, so a second non-preload request for the same video joins
     * the in-flight request instead of starting a new one.
     */
    public Map<String, Observable<IAdData.AdResult<AdInfoWrapper>>> observableCache;

    public IVideoDataParams<JSONObject> dataParams;
    public IVideoAdContract.AdView adView;

    /**
     * Read on every getAdInfo call: it is passed to the repository, decides whether the preload
     * cache is checked, and is logged as preloadinfo 2 (on) or 0 (off).
     */
    public boolean needPreload = true;

    /**
     * Set at construction, so the first logged gap is measured from when the presenter was built.
     */
    public long lastCallTime = SystemClock.elapsedRealtime();

    /**
     * Cache key of the previous getAdInfo call; compared with the next key to detect a switch to
     * another video.
     */
    public String lastCacheKey = null;

    public AdPresenterImpl(@NonNull AdRepositoryData adRepositoryData, @NonNull IVideoAdContract.AdView adView) {
        repository = NullChecks.requireNonNullWithMessage(adRepositoryData, "repositoryData could not null");
        if (this.adView != null) {
            this.adView.setPresenter(null);
        }
        this.adView = NullChecks.requireNonNullWithMessage(adView, "IAdDnaContract.View could not null");
        this.adView.setPresenter(this);

        pendingSubscriptions = new ConcurrentHashMap<>();
        observableCache = new ConcurrentHashMap<>();
    }

    @Override
    public void destory() {
        // Order matters: invalidAdData() reads dataParams, so it must run before dataParams is
        // cleared.
        stop();
        invalidAdData();
        dataParams = null;
        adView = null;
    }

    @Override
    public void start() {

    }

    @Override
    public void getAdInfo(final IVideoDataParams<JSONObject> params, final IVideoAdContract.AdView view) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "getAdInfo space time = " + (SystemClock.elapsedRealtime() - lastCallTime));
        }
        lastCallTime = SystemClock.elapsedRealtime();
        NullChecks.requireNonNullWithMessage(params, "getAdInfo data params is not null");
        NullChecks.requireNonNullWithMessage(view, "getAdInfo data view is not null");
        // Must be set before cacheKey() is read below, and later invalidAdData() calls use these
        // params.
        this.dataParams = params;
        // Detaches the previous view from this presenter before the new view is attached.
        if (this.adView != null) {
            this.adView.setPresenter(null);
        }
        this.adView = view;
        this.adView.setPresenter(this);

        // 预加载的时候只需要请求，不需要解析、上报
        if (view != null && !view.isPreload()) {
            // 请求广告开始
            VpmLogManager.getInstance().onVideoPlayUrlRequest(true);
        }
        // Non-AdDataParams params get an empty de, so their preload state is logged under "".
        final String de = params instanceof AdDataParams ? ((AdDataParams) params).getDe() : "";
        Observer<IAdData.AdResult<AdInfoWrapper>> observer = new Observer<IAdData.AdResult<AdInfoWrapper>>() {
            // Taken when the observer is built, so realCost covers the cached path and the network
            // path alike.
            private long startTime = SystemClock.elapsedRealtime();

            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) {
                    // Registered so stop() can cancel it; the cached-preload path never calls
                    // onSubscribe, so nothing is registered there.
                    pendingSubscriptions.put(d, 0);
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "cache hit: put");
                    }

                }
            }

            @Override
            public void onNext(IAdData.AdResult<AdInfoWrapper> adResult) {
                long realCost = SystemClock.elapsedRealtime() - startTime;
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getAdInfo realCost = " + realCost);
                }
                if (view != null) {
                    // Exceptions thrown by the view are caught here, so the preload logging below
                    // still runs.
                    try {
                        if (!view.isPreload()) {
                            // 获取广告结束
                            VpmLogManager.getInstance().onVideoPlayUrlReceive(true);
                        }
                        view.onSuccess(adResult);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (view != null && !view.isPreload()) {
                    // 非预加载情况
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 2 : 0);
                    // The cached-preload path builds its result with source 0, so a cache hit
                    // reports ad_pre_use "1".
                    if (adResult.source == 0) {
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "1");
                    } else {
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "0");
                    }
                } else if (null != view && view.isPreload()) {
                    //如果是预加载且数据有广告，认为是有预加载处理成功
                    if (null != adResult.data) {
                        // Preload state: 1 when data holds ads, 3 when data holds zero ads, 0 when
                        // there is no data (also used on error).
                        int adCount = adResult.data.getAdCount();
                        if (adCount > 0) {
                            VpmLogManager.getInstance().updatePreloadState(de, 1);
                        } else {
                            VpmLogManager.getInstance().updatePreloadState(de, 3);
                        }
                    } else {
                        VpmLogManager.getInstance().updatePreloadState(de, 0);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getAdInfo cache hit: onError result = " + SLog.getStackTraceString(e));
                }
                if (view != null) {
                    if (!view.isPreload()) {
                        // 获取广告结束
                        VpmLogManager.getInstance().onVideoPlayUrlReceive(true);
                    }
                    view.onFail(e);
                }
                if (view != null && !view.isPreload()) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "-1");
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 2 : 0);
                } else if (null != view && view.isPreload()) {
                    VpmLogManager.getInstance().updatePreloadState(de, 0);
                }

            }

            @Override
            public void onComplete() {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "cache hit: onCompleted");
                }
            }
        };

        String cacheKey = dataParams.cacheKey();
        // Example: key "A" then "B" cancels every pending request and clears cached observables;
        // "A" then "A" keeps them so the second call can join. A null key never resets.
        if (cacheKey != null && !cacheKey.equals(lastCacheKey)) {
            //如果当前播放视频不是上一个广告播放视频，取消上一轮操作并清空。
            stop();
            invalidAdData();
        }
        lastCacheKey = cacheKey;
        repository.setPreloadEnabled(needPreload);
        if (SLog.isEnable()) {
            SLog.d(TAG, "yingshi_detail_ad_data_preload isNeedPreload : " + needPreload);
        }

        if (needPreload) {
            // A cached result is delivered synchronously and the method returns without touching
            // the repository request.
            AdInfoWrapper cachePreloadAd = repository.getCachedAdInfo(cacheKey);
            if (cachePreloadAd != null) {
                observer.onNext(new IAdData.AdResult<AdInfoWrapper>(cachePreloadAd, 0));
                observer.onComplete();
                return;
            }
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "cache hit: new Observer key = " + cacheKey + " value = " + String.valueOf(params.getVideoDataParams()));
        }
        // Three cases: no shared observable means create, store and subscribe (even for a preload
        // view); an existing one is joined by a normal view; an existing one is skipped by a
        // preload view, since a request is already running.
        Observable<IAdData.AdResult<AdInfoWrapper>> observable = observableCache.get(cacheKey);
        if (observable == null) {
            observable = createAdObservable(this.dataParams);
            observableCache.put(cacheKey, observable);
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: loadAdVideoData");
            }

            observable.subscribe(observer);
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: not : subscribe");
            }
            // Logs how many subscriptions are pending at the moment a new request starts.
            VpmLogManager.getInstance().updatePreloadPlaySceneValue(de, "ad_pre_condition", String.valueOf(pendingSubscriptions.size()));
        } else if (!view.isPreload()) {
            observable.subscribe(observer);
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: subscribe");
            }
        } else if (SLog.isEnable()) {
            SLog.d(TAG, "preload hit: not subscribe");
        }
    }

    @Override
    public void invalidAdData() {
        // Uses the params of the latest getAdInfo call, or null if none has been made yet.
        repository.invalid(this.dataParams);
    }

    @Override
    public void stop() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "stop...");
        }
        for (Map.Entry<Disposable, Integer> entry : pendingSubscriptions.entrySet()) {
            Disposable disposable = entry.getKey();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        pendingSubscriptions.clear();
        observableCache.clear();
    }

    public static AdPresenterImpl instance;

    /**
     * Lazy double-checked creation; the singleton's view never preloads, ignores setPresenter and
     * only logs results and errors.
     */
    public static AdPresenterImpl getInstance() {
        if (instance == null) {
            synchronized (AdPresenterImpl.class) {
                if (instance == null) {
                    instance = new AdPresenterImpl(
                            AdRepositoryData.getInstance(
                                    AdRemoteData.getInstance(),
                                    ConfigProvider.getInstance()),
                            new IVideoAdContract.AdView() {
                                @Override
                                public boolean isPreload() {
                                    return false;
                                }

                                @Override
                                public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {

                                }

                                @Override
                                public void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "onSuccess() called with: "
                                                + "adResult = [" + (adResult == null ? "null" : adResult) + "]");
                                    }

                                }

                                @Override
                                public void onFail(Throwable e) {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "onFail() called with: "
                                                + "error = [" + (e == null ? "null" : e) + "]");
                                    }
                                }

                            }
                    );
                }
            }
        }
        return instance;
    }

    private Observable<IAdData.AdResult<AdInfoWrapper>> createAdObservable(
            @NonNull IVideoDataParams<JSONObject> params) {
        // share() runs one upstream request for all current subscribers and disposes it when the
        // last one leaves; subscribing again after completion starts a fresh repository request.
        Observable<IAdData.AdResult<AdInfoWrapper>> observable =
                repository.getAdInfo(params).subscribeOn(
                        Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                        .share();
        if (SLog.isEnable()) {
            SLog.d(TAG, "cache hit: getObservableFromParams");
        }
        return observable;
    }

    /**
     * Takes effect on the next getAdInfo call and does not affect requests already running.
     */
    public void setNeedPreload(boolean isNeed) {
        needPreload = isNeed;
    }
}
