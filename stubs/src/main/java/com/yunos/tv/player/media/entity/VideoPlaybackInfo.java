package com.yunos.tv.player.media.entity;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the OTT player SDK's playback description (not served by any registry): a JSON
 * object read from its text. Only the members the program calls. The play uri is "uri"; the SDK's
 * origin uri is the same value until a proxy rewrites the play uri.
 */
public class VideoPlaybackInfo {
    private final JsonObject data;

    public VideoPlaybackInfo(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
    }

    /** Every play type but "live" (PlayUtil's values: live, positive, look, prevue) is on demand. */
    public static boolean isPlayVod(String playType) {
        return playType != null && playType.length() > 0 && !"live".equals(playType);
    }

    private String get(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public Uri getUri() {
        String uri = get("uri");
        return uri == null ? null : Uri.parse(uri);
    }

    public String getOriginUri() {
        return get("uri");
    }

    public String getVideoType() {
        return get("video_type");
    }

    public boolean isAd() {
        return "true".equals(get("is_ad"));
    }
}
