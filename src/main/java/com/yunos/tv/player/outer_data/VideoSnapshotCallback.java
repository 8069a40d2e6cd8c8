/*
 * Receives the whole video snapshot response once the request has loaded.
 */
package com.yunos.tv.player.outer_data;

import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;

public interface VideoSnapshotCallback {
    void onLoaded(YoukuMediaapiVideoSnapshotGetResponse response);
}
