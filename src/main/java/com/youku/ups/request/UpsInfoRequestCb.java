/*
 * Callback invoked when a request finishes, receiving both the play response model and the
 * UpsResponse.
 */
package com.youku.ups.request;

import app.video.info.PlayResponse;
import ups.play.UpsResponse;

public interface UpsInfoRequestCb {
    public void onRequestDone(PlayResponse playResponse, UpsResponse upsResponse);
}
