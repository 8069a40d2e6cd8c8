/*
 * Declares the parameters for a data lookup, exposing the typed payload and the string keys used
 * for caching.
 */
package com.yunos.tv.player.data;

public interface IVideoDataParams<T> {
    public T getVideoDataParams();
    public String cacheKey();
    public String cacheKeyByVid();
    public String generatKeyByVid();
    public String generatKey();
}
