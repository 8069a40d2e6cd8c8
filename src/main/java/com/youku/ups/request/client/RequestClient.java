/*
 * Transport abstraction that runs the same request either asynchronously with a callback or
 * blocking with a returned response.
 */
package com.youku.ups.request.client;

import ups.play.RequestBase;
import ups.play.UpsResponse;

public interface RequestClient {
    void execute(RequestBase request, RequestCallback cb);
    UpsResponse execute(RequestBase request);
}
