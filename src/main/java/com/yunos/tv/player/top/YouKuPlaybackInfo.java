/*
 * Subtype of `PlaybackInfo` that adds only a tag; both constructors pass straight to
 * `PlaybackInfo`.
 */
package com.yunos.tv.player.top;

public class YouKuPlaybackInfo extends PlaybackInfo {
    public static final String TAG = YouKuPlaybackInfo.class.getSimpleName();

    public YouKuPlaybackInfo() throws Exception {
        super();
    }

    public YouKuPlaybackInfo(String jsonText) throws Exception {
        super(jsonText);
    }
}
