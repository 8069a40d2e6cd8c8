/*
 * Declares a result callback for requesting a live stream URL by show id, DRM parameters and
 * quality, which reports either a URL with headers and two server times or a failure code.
 */
package com.youku.ott.live;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class LiveVideoView {

    public interface LiveUrlResult {
        void onSuccess(String url, HashMap<String, String> headers, long serverTime, long backupServerTime);
        void onFail(String code);
    }

    public static void requestLiveUrl(final String showId, final JSONObject drmParam, final int videoQualityId, final Context context, final LiveUrlResult liveUrlResult) {
        return;
    }
}
