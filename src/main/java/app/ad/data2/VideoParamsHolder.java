/*
 * Holds one request-parameter object of type T, set at construction, and returns it through
 * getVideoDataParams.
 */
package app.ad.data2;

import com.yunos.tv.player.data.IVideoDataParams;

public abstract class VideoParamsHolder<T> implements IVideoDataParams<T> {
    public T params = null;

    public VideoParamsHolder(T params) {
        this.params = params;
    }

    @Override
    public T getVideoDataParams() {
        return params;
    }

}
