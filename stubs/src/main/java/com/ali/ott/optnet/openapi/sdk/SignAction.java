// Stand-in for the signing hook of the OTT open-API SDK, which is not served: the program signs a
// request's parameters itself.
package com.ali.ott.optnet.openapi.sdk;

import java.util.Map;

public interface SignAction {
    String sign(Map<String, Object> params);
}
