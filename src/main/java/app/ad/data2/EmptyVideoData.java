/*
 * Supplies a video data source that never yields a result and ignores reports, saves and
 * invalidation. It is shared through a lazily created instance.
 */
package app.ad.data2;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

/**
 * Empty video data
 */
public class EmptyVideoData implements IVideoData<PlayRequestParams> {
    /**
     * No-op data source: emits nothing and ignores reports, saves and invalidation.
     */
    public static EmptyVideoData instance;

    /**
     * Double-checked creation, so every call after the first returns the same object.
     */
    public static EmptyVideoData getInstance() {
        if(instance == null) {
            synchronized (EmptyVideoData.class) {
                if(instance == null) {
                    instance = new EmptyVideoData();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<VideoResult<YoukuVideoInfo>> getVideoInfo(@NonNull IVideoDataParams<PlayRequestParams> params, boolean getMemoryCache) {
        // Completes without emitting, so in a concat chain the next source is tried.
        return Observable.empty();
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType logType, UtAtcBean atcBean) {

    }

    @Override
    public void reportAtcVVLog(UpsRequestCase urc, UtAtcBean atcBean) {

    }

    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull VideoResult videoInfo) {
    }

    /**
     * Has nothing to clear, so invalidating through it changes nothing.
     */
    @Override
    public void invalid(IVideoDataParams params) {

    }
}
