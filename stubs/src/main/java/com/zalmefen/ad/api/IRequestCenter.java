// Stand-in for the ad SDK's request center (com.zalmefen.ad.api), which is not served: the one
// call that the program's AdRequestCenter answers.
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdRequestListener;

import java.util.Map;

public interface IRequestCenter {
    void getAdByType(Map<String, String> requestMap, IAdRequestListener listener);
}
