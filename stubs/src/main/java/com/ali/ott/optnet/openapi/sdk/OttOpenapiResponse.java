// Stand-in for a response of the OTT open-API SDK, which is not served: the business payload.
package com.ali.ott.optnet.openapi.sdk;

public class OttOpenapiResponse {
    public Object bizResp;

    public Object getBizResp() {
        return bizResp;
    }
}
