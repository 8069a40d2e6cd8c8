/*
 * Gives cache daos a request url and a callback that delivers one typed response.
 */
package com.youku.xadsdk.playerad.cache;

import androidx.annotation.NonNull;

/**
 * 用于解决缓存的基类
 */
public abstract class BaseCacheDao {

    public String url;

    public BaseCacheDao(@NonNull String url) {
        this.url = url;
    }

    public interface ISendListener<T> {
        void onResponse(T t);
    }
}
