/*
 * Abstract base for a source addressed by URL that holds its url, length and MIME type. Subclasses
 * supply getMime, and the copy constructor carries all three fields over.
 */
package com.calbetra.m3u8Proxy.videocache;

/**
 * Url source.
 */
public abstract class UrlSource implements Source {

    /**
     * Stays Integer.MIN_VALUE until a length is stored.
     */
    public volatile int length = Integer.MIN_VALUE;
    public String url;
    public volatile String mime;

    public abstract String getMime() throws ProxyCacheException;

    public UrlSource(String url) {
        this.url = url;
    }

    public UrlSource(UrlSource source) {
        this.url = source.url;
        this.length = source.length;
        this.mime = source.mime;
    }

    @Override
    public String toString() {
        return "UrlSource{" +
                "url='" + this.url + '\'' +
                ", length=" + this.length +
                ", mime='" + this.mime + '\'' +
                '}';
    }
}
