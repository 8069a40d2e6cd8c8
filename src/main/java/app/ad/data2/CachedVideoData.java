/*
 * Serves video info from a per-key memory cache, then from a local source, then from a remote
 * source, and writes fetched results back. getVideoInfo returns a memory entry directly when asked
 * to and when the entry is fresh. Otherwise it concatenates the local source with the remote one
 * and keeps only the first item, so the remote observable is subscribed only when local completes
 * empty. Local results are copied into memory, and remote results into both local and memory, but
 * memory writes happen only while setPreloadEnabled has turned preload on. Entries age out two
 * ways: the expiring map drops them after the lifetime fixed at construction, and reads drop them
 * once they are older than the current getCacheMinutes value.
 */
package app.ad.data2;

import android.os.SystemClock;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;

import app.util5.NullChecks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

/**
 * Cached video data.
 */
public class CachedVideoData implements IVideoData<PlayRequestParams> {
    /**
     * Memory cache in front of a local and a remote source.
     */
    public static final String TAG = "m";
    /**
     * Read by every freshness check and by the constructor, so a change applies to checks at once
     * but to map expiry only for instances built afterwards.
     */
    public static int maxCacheMinutes = 60;
    /**
     * Shared instance, created lazily by getInstance and cleared by resetInstance.
     */
    @Nullable
    public static CachedVideoData instance;
    /**
     * Queried only after the local source completes without a result, and the only target of the
     * report calls.
     */
    @NonNull
    public final IVideoData remoteData;
    /**
     * Tried before remote on a memory miss, and given each remote result through saveVideoInfo.
     */
    @NonNull
    public final IVideoData localData;
    //缓存最近的视频信息，仅在开启预加载时写入
    @NonNull
    @VisibleForTesting
    public Map<String, CacheEntry> mCachedVideoData;
    //是否需要预加载数据到内存缓存
    public boolean isOpenPreLoad = false;
    @VisibleForTesting
    public boolean isNeedPreload = false;

    public CachedVideoData(@NonNull IVideoData remoteData , @NonNull IVideoData localData ){
        this.remoteData = remoteData;
        this.localData = localData;

        // The map expires entries after the lifetime set when this instance is built; later
        // changes to maxCacheMinutes affect only checkHit, not the map.
        mCachedVideoData = ExpiringMap.builder()
                .expiration(maxCacheMinutes, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Pairs a video info with the monotonic time it was stored, and freshness is judged against
     * that time on each read.
     */
    public static class CacheEntry {
        /**
         * Uses the monotonic clock so wall-clock changes do not affect freshness.
         */
        public long cacheTime = SystemClock.elapsedRealtime();
        public YoukuVideoInfo videoInfo;

        public CacheEntry(YoukuVideoInfo videoInfo){
            this.videoInfo = videoInfo;
        }

        /**
         * The argument is elapsed milliseconds, despite the name. Example with 60 minutes: an
         * entry is fresh while less than 3600000 ms old.
         */
        private boolean checkHit(long elapsedSeconds) {
            // Example: an entry stored at 1000000 ms and read at 2500000 ms with 60 minutes gives
            // 1500000 < 3600000, a hit; with 20 minutes (1200000 ms) the same read is a miss.
            boolean hit = (elapsedSeconds - cacheTime) < getCacheMinutes() * 1000 * 60;
            SLog.d(TAG,"checkHit result : "+hit+" time : " + getCacheMinutes());
            if (hit) {
                return true;
            } else {
                return false;
            }
        }

        //检查是否缓存命中
        public static boolean isFresh(CacheEntry entry, long seconds) {
            return entry.checkHit(seconds);
        }
        //获取视频信息
        public static YoukuVideoInfo extractVideoInfo(CacheEntry entry){
            return entry.getVideoInfo();
        }

        //获取视频信息
        private YoukuVideoInfo getVideoInfo() {
            return videoInfo;
        }
    }

    //获取内存缓存时间
    public static int getCacheMinutes() {
        return maxCacheMinutes;
    }
    //设置内存缓存时间
    public static void setCacheMinutes(int maxCacheMinutes) {
        // Applies on the next read of any entry, including existing ones; a value larger than the
        // one in force at construction cannot keep entries past the map's own expiry.
        CachedVideoData.maxCacheMinutes = maxCacheMinutes;
    }

    /**
     *  单例，内存缓存数据
     */
    public static CachedVideoData getInstance(@NonNull IVideoData remoteData,  @NonNull IVideoData localData){
        // Later calls return the existing instance and ignore their arguments until resetInstance
        // clears it.
        if(instance == null){
            synchronized(CachedVideoData.class){
                if(instance == null){
                    instance = new CachedVideoData(remoteData,localData);
                }
            }
        }
        return instance;
    }

    //重置内存变量
    public static void resetInstance() {
        // The next getInstance builds a new instance whose map starts empty with the current
        // maxCacheMinutes lifetime; holders of the old instance keep using it.
        instance = null;
    }

    @Override
    public Observable<VideoResult<YoukuVideoInfo>> getVideoInfo(@NonNull IVideoDataParams<PlayRequestParams> params, boolean getMemoryCache) {
        NullChecks.requireNonNull(params);
        // The regular cache key is used, not the vid-based key.
        String keyByVid = params.cacheKey();
        CacheEntry cachedEntry = null;
        // With getMemoryCache false the memory cache is neither read nor pruned, though results
        // fetched below are still written to it.
        if(getMemoryCache){
            cachedEntry = getCachedInfo(keyByVid);
        }

        SLog.i(TAG, " current need mem data: " + getMemoryCache + " cache data: " + cachedEntry);

        if(cachedEntry !=null && getMemoryCache) {
            SLog.d(TAG, "cache hit: getVideoInfo ");
            Observable<VideoResult<YoukuVideoInfo>> result = Observable.<VideoResult<YoukuVideoInfo>>just(new VideoResult(CacheEntry.extractVideoInfo(cachedEntry), 0));
            SLog.d(TAG, "cache hit: getVideoInfo result");
            return result;
        } else {
            SLog.d(TAG, "not cache hit: getVideoInfo ");

            // Local is tried first; only if it emits nothing is the remote request made, and
            // firstElement takes just one result. Remote results are saved locally and in memory.
            return Observable.concat(fetchLocal( params, getMemoryCache ), remoteData.getVideoInfo(params, getMemoryCache).map(cacheResultMapper(params)))
                    .firstElement()
                    .toObservable();
        }
    }

    /**
     * Wraps the local source so that each item it emits is also stored in memory under
     * params.cacheKey(), subject to the preload switch.
     */
    private Observable<VideoResult<YoukuVideoInfo>> fetchLocal(@NonNull final IVideoDataParams<PlayRequestParams> params, boolean getMemoryCache) {
        return localData.getVideoInfo(params, getMemoryCache).map(new Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>>() {

            @Override
            public VideoResult<YoukuVideoInfo> apply(@NonNull VideoResult<YoukuVideoInfo> videoResult) throws Exception {
                putVideoDataInMemCache(videoResult.data, params.cacheKey());
                return videoResult;
            }
        });
    }

    /**
     * Applied to remote results only; the local save runs before the memory write, so an exception
     * from saveVideoInfo errors the stream and skips the memory write.
     */
    private Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>> cacheResultMapper(@NonNull final IVideoDataParams<PlayRequestParams> params) {
        return new Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>>() {

            @Override
            public VideoResult<YoukuVideoInfo> apply(VideoResult<YoukuVideoInfo> infoVideoResult) throws Exception {
                //保存到本地数据
                localData.saveVideoInfo(params, infoVideoResult);
                putVideoDataInMemCache(infoVideoResult.data,params.cacheKey());
                return infoVideoResult;
            }
        };
    }

    //返回内存缓存数据
    public YoukuVideoInfo getCachedVideoInfo(@NonNull String key) {
        // Uses the same freshness check as getVideoInfo, so calling it can remove a stale entry.
        CacheEntry cachedEntry = getCachedInfo(key);
        if(cachedEntry!=null)
            return CacheEntry.extractVideoInfo(cachedEntry);
        return null;
    }

    //获取内存缓存，未命中或已过期返回null
    private CacheEntry getCachedInfo(@NonNull String cacheKeyByVid) {
        NullChecks.requireNonNull(cacheKeyByVid);
        SLog.i(TAG," cachekey: " + cacheKeyByVid);
        // A key the map has already expired by its own lifetime also reads as null here.
        CacheEntry cacheEntry = mCachedVideoData.get(cacheKeyByVid);
        // Stale entries are removed on read, and null is returned.
        if(cacheEntry == null || CacheEntry.isFresh(cacheEntry, SystemClock.elapsedRealtime())) {
            return cacheEntry;
        }
        SLog.i(TAG," remove cache data");
        mCachedVideoData.remove(cacheKeyByVid);
        return null;
    }


    //插入
    private void putVideoDataInMemCache(@NonNull YoukuVideoInfo videoInfo, String key) {
        SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + isOpenPreLoad);
        // Entries are written only while preload is enabled, so with it off every read misses.
        if (isOpenPreLoad){
            CacheEntry cacheEntry = new CacheEntry(videoInfo);
            // A second put under the same key replaces the entry and restarts the age that
            // checkHit measures.
            mCachedVideoData.put(key, cacheEntry);
        }
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType logType, UtAtcBean atcBean) {
      // Reports go only to the remote source; the local source never receives them.
      if(remoteData!=null) {
          remoteData.reportAtcLog(logType,atcBean);
      }
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase urc, UtAtcBean atcBean) {
        if(remoteData!=null) {
            remoteData.reportAtcVVLog(urc,atcBean);
        }
    }

    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params,@NonNull IVideoData.VideoResult videoInfo) {
        // Leaves the memory cache untouched, so an older memory entry for the same key can still
        // be served until it ages out or invalid runs.
        NullChecks.requireNonNull(videoInfo);
        localData.saveVideoInfo(params,videoInfo);
        remoteData.saveVideoInfo(params,videoInfo);
    }


    @Override
    public void invalid(IVideoDataParams params) {
        // Clears the whole memory cache, not just the entry for params, then invalidates both
        // sources.
        SLog.d(TAG, "invalid mCachedVideoData: " + (mCachedVideoData != null) + ", size: " + (mCachedVideoData != null ? mCachedVideoData.size() : 0));

        // The stack trace is built only when debug and logging are both on, to show which caller
        // cleared the cache.
        if(OTTPlayer.isDebug() && SLog.isEnable()) {
            SLog.d(TAG, "invalid mCachedVideoData: , path = " + SLog.getStackTraceString(new Exception()));
        }
        if(mCachedVideoData != null)
            mCachedVideoData.clear();
        localData.invalid(params);
        remoteData.invalid(params);
    }

    /**
     * Turning preload off stops new writes but leaves existing entries readable until they expire
     * or invalid clears them.
     */
    public void setPreloadEnabled(boolean isEnable) {
        isOpenPreLoad = isEnable;
    }
}
