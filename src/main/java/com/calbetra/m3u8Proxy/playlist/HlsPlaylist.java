package com.calbetra.m3u8Proxy.playlist;

import android.text.TextUtils;

/**
 * A parsed HLS playlist: a master playlist or a media playlist.
 */
public abstract class HlsPlaylist {

    /** The address the playlist was requested at. */
    public final String baseUri;
    /** The address it came from after redirects, or null. */
    public final String redirectUri;

    protected HlsPlaylist(String baseUri, String redirectUri) {
        this.baseUri = baseUri;
        this.redirectUri = redirectUri;
    }

    /** The address that relative segment and variant addresses resolve against. */
    public String getRealUrl() {
        return TextUtils.isEmpty(redirectUri) ? baseUri : redirectUri;
    }
}
