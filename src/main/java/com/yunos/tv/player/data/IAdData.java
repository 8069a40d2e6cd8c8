/*
 * Declares how ad data is fetched, saved and invalidated for given video parameters, with
 * getAdInfo emitting its results through an Observable. AdResult pairs the data with a code for
 * where it came from. AdError is a Throwable, so it can travel on the Observable's error path
 * while carrying any source object.
 */
package com.yunos.tv.player.data;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface IAdData<T> {
    public static class AdError extends Throwable {
        public Object object = null;

        public AdError(Object object) {
            this.object = object;
        }

        public Object getSource() {
            return object;
        }
    }
    
    public static class AdResult<K> {
        public static final int SOURCE_MEMORY = 0;
        public static final int SOURCE_LOCAL = 1;
        public static final int SOURCE_REMOTE = 2;
        /**
         * Adds a UPS origin, a fourth source code that VideoResult does not define.
         */
        public static final int SOURCE_UPS = 3;
        public K data;
        public int source;

        public AdResult(K data, int source) {
            this.data = data;
            this.source = source;
        }
    }

    public Observable<? extends AdResult> getAdInfo(@NonNull IVideoDataParams<T> params);

    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult result);

    public void invalid(@NonNull IVideoDataParams params);
}
