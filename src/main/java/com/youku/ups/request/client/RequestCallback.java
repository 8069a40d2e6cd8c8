/*
 * Completion hook that the callback form of RequestClient.execute uses to hand back the response.
 */
package com.youku.ups.request.client;

import ups.play.UpsResponse;

public interface RequestCallback {
    void onRequestDone(UpsResponse responseInfo);
}
