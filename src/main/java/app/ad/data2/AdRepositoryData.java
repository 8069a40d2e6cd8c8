/*
 * Serves ad info for a request through three tiers: an in-memory map, then the local source, then
 * the remote source. getAdInfo looks up params.cacheKey() in memoryCache and returns a live entry
 * at once. Otherwise it asks local and falls back to remote only when local emits nothing. Results
 * from either source go into memory when preloadEnabled, and remote results are also saved to
 * local. Entries expire twice over: ExpiringMap drops them after CACHE_MINUTES, and getCacheEntry
 * removes any older than five minutes by elapsedRealtime. getInstance lazily creates one shared
 * instance.
 */
package app.ad.data2;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.log.SLog;

import app.ad.cache.AdInfoWrapper;
import app.util5.NullChecks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

public class AdRepositoryData implements IAdData<JSONObject>{
    public static final String TAG = "AdRepositoryData";
    /**
     * Set by the first getInstance call and reset to null by clearInstance.
     */
    @Nullable
    public static AdRepositoryData instance;

    /**
     * 内存缓存
     */
    @NonNull
    @VisibleForTesting
    public Map<String, CacheEntry> memoryCache;

    /**
     * 内存缓存有效时间（分钟）
     */
    public static final int CACHE_MINUTES = 5;

    /**
     * Second tier. It is consulted after memory and receives every remote result.
     */
    @NonNull
    public final IAdData localData;
    /**
     * Third tier, subscribed only when the local source completes without an item.
     */
    @NonNull
    public final IAdData remoteData;

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * When false, results still reach callers but are not put into memoryCache, so every call
     * skips past the memory tier.
     */
    public boolean preloadEnabled = true;

    @VisibleForTesting
    public boolean testMode = false;

    public AdRepositoryData(@NonNull IAdData remoteData, @NonNull IAdData localData) {
        this.remoteData = remoteData;
        this.localData = localData;
        // ExpiringMap removes each entry CACHE_MINUTES after it is put. getCacheEntry also applies
        // its own five-minute check.
        memoryCache = ExpiringMap.builder()
                .expiration(CACHE_MINUTES, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Reads the memory tier only, with the same expiry check. Returns null on a miss and never
     * reaches local or remote.
     */
    public AdInfoWrapper getCachedAdInfo(@NonNull String vid) {

        CacheEntry cacheEntry = getCacheEntry(vid);

        return cacheEntry != null? cacheEntry.getWrapper(): null;
    }

    @Override
    public Observable<AdResult<AdInfoWrapper>> getAdInfo(@NonNull final IVideoDataParams<JSONObject> params) {
        NullChecks.requireNonNull(params);
        // The key comes from the params, so two params with an equal cacheKey share one cached
        // result.
        String cacheKey = params.cacheKey();
        CacheEntry cacheEntry = getCacheEntry(cacheKey);

        //检查内存缓存
        //检查本地缓存
        //检查网络请求
        if (cacheEntry != null) {
            if(SLog.isEnable()){
                SLog.d(TAG,"cache hit: getAdInfo ");
            }
            Observable observable = Observable.just(new AdResult<>(cacheEntry.getWrapper(), 0));
            if(SLog.isEnable()){
                SLog.d(TAG,"cache hit: getAdInfo result");
            }
            return observable;
        } else {
            if(SLog.isEnable()){
                SLog.d(TAG,"not cache hit: getAdInfo ");
            }
            // concat subscribes to the remote stream only after local completes, and firstElement
            // stops at the first item. So remote is skipped whenever local emits, and if neither
            // emits the result completes empty.
            return Observable.concat(getLocalAdInfo(params), remoteData.getAdInfo(params).map(createSaveFunction(params))).firstElement().toObservable();
        }
    }

    private CacheEntry getCacheEntry(@NonNull String vid) {
        NullChecks.requireNonNull(vid);

        CacheEntry cacheEntry = memoryCache.get(vid);

        // Entries whose age on elapsedRealtime is not under five minutes are removed on read. For
        // example, stored at 1000 ms and read at 301000 ms gives an age of 300000, which is not
        // under 300000, so it is a miss.
        if (cacheEntry != null && !cacheEntry.isHit(SystemClock.elapsedRealtime())) {
            memoryCache.remove(vid);
            return null;
        }
        return cacheEntry;
    }

    private Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>
    createSaveFunction(@NonNull final IVideoDataParams<JSONObject> params) {
        return new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {
            @Override
            public AdResult<AdInfoWrapper> apply(AdResult<AdInfoWrapper> wrapperAdResult) throws Exception {
                // Remote results are written to local first, then to memory, and are passed on
                // unchanged.
                localData.saveAdInfo(params, wrapperAdResult);
                putAdInfoInMemory(wrapperAdResult.data,params.cacheKey());
                return wrapperAdResult;
            }
        };
    }

    @Override
    public void invalid(IVideoDataParams params) {
        String cacheKey = params == null ? "" : params.cacheKey();
        memoryCache.clear();
        if (memoryCache != null && SLog.isEnable()) {
            SLog.d(TAG,"invalid AdData params = "
                    +cacheKey+" containsKey = "+memoryCache.containsKey(cacheKey));
        }

        // Memory is cleared entirely whatever params is, while local and remote receive the params
        // to handle as they choose.
        localData.invalid(params);
        remoteData.invalid(params);
    }

    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult adResult) {
        NullChecks.requireNonNull(adResult);
        // Writes go to local and remote only. The memory tier is filled by getAdInfo reads, not
        // here.
        localData.saveAdInfo(params, adResult);
        remoteData.saveAdInfo(params, adResult);
    }

    /**
     * A cached wrapper plus its creation time on the elapsedRealtime clock, which keeps counting
     * through deep sleep and ignores wall-clock changes.
     */
    public static class CacheEntry {
        public AdInfoWrapper adInfo;
        public long timestamp;

        public CacheEntry(AdInfoWrapper adInfo) {
            this.adInfo = adInfo;
            this.timestamp = SystemClock.elapsedRealtime();
        }

        private boolean isHit(long now) {
            boolean hit = (now - timestamp) < 1000 * 60 * 5;
            if (SLog.isEnable()) {
                SLog.d(TAG, "ad _checkHit result : " + hit);
            }
            return hit;
        }

        private AdInfoWrapper getWrapper() {
            return adInfo;
        }
    }

    /**
     * 保存到内存
     *
     * @param adInfoWrapper 数据
     */
    private void putAdInfoInMemory(@NonNull AdInfoWrapper adInfoWrapper, String cacheKey) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + preloadEnabled);
        }
        if(preloadEnabled) {
            CacheEntry cacheEntry = new CacheEntry(adInfoWrapper);
            memoryCache.put(cacheKey, cacheEntry);
        }
    }

    private Observable<AdResult<AdInfoWrapper>> getLocalAdInfo(@NonNull final IVideoDataParams<JSONObject> params) {
        // Local results are copied into memory, so the next call with the same key is served from
        // memoryCache.
        return localData.getAdInfo(params).map(new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {
            @Override
            public AdResult<AdInfoWrapper> apply(@NonNull AdResult<AdInfoWrapper> adResult) throws Exception {
                putAdInfoInMemory(adResult.data,params.cacheKey());
                return adResult;
            }
        });
    }

    /**
     * The arguments are used only by the call that creates the instance. Later calls return that
     * instance and ignore their arguments until clearInstance.
     */
    public static AdRepositoryData getInstance(@NonNull IAdData remoteData, @NonNull IAdData localData){
        if(instance == null){
            synchronized (AdRepositoryData.class){
                if(instance == null){
                    instance = new AdRepositoryData(remoteData, localData);
                }
            }
        }
        return instance;
    }

    public static void clearInstance(){
        instance = null;
    }
}
