// Stand-in for a request of the OTT open-API SDK, which is not served: the API method and version,
// the business parameter and the response class.
package com.ali.ott.optnet.openapi.sdk;

public interface OttOpenapiRequest<T extends OttOpenapiResponse> {
    String getApiMethodName();

    String getApiVersion();

    Object getBizParam();

    Class<T> getResponseClass();
}
