/*
 * Declares how video info is fetched, saved and invalidated for given parameters, with
 * getVideoInfo emitting results through an Observable and taking an isDesc flag. VideoResult
 * records the origin of the data as memory, local or remote. VideoError carries any source object
 * on the Observable's error path. The interface also declares two ATC log reports, one chosen by
 * log type and one for a UPS request case.
 */
package com.yunos.tv.player.data;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;

import ups.params.UtAtcBean;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface IVideoData<T> {
    public static class VideoError extends Throwable {
        public Object object = null;

        public VideoError(Object object) {
            this.object = object;
        }

        public Object getSource() {
            return object;
        }
    }
    
    public static class VideoResult<K> {
        public static final int SOURCE_MEMORY = 0;
        public static final int SOURCE_LOCAL = 1;
        public static final int SOURCE_REMOTE = 2;
        public K data;
        public int source;

        public VideoResult(K data, int source) {
            this.data = data;
            this.source = source;
        }
    }

    /**
     * The returned Observable may carry results of any VideoResult subtype.
     */
    public Observable<? extends VideoResult> getVideoInfo(@NonNull IVideoDataParams<T> params, boolean isDesc);

    public void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull VideoResult result);

    public void invalid(IVideoDataParams params);

    public void reportAtcLog(@NonNull AtcLogType type, UtAtcBean utAtcBean);
    public void reportAtcVVLog(UpsRequestCase requestCase, UtAtcBean utAtcBean);
}
