/*
 * Synchronous request contract: the response is returned directly rather than through a callback.
 */
package com.youku.ups.request;

import ups.play.PlayRequestParams;
import ups.play.UpsResponse;

public interface UpsRequest {
    public UpsResponse request(PlayRequestParams upsRequestParams);
}
