/*
 * Single hook that processes a request with its result object and returns an int.
 */
package com.bi.domain.client.net;

import app.net.request2.RequestInfo2;
import app.net.request2.ResultInfo2;

public interface INetHandler {
    int handle(RequestInfo2 requestInfo, ResultInfo2 resultInfo);
}
