// Stand-in for the ad SDK's request callback (com.zalmefen.ad.event), which is not served: the
// two answers that its implementers in the program take.
package com.zalmefen.ad.event;

import com.zalmefen.ad.pojo.AdInfo;

public interface IAdRequestListener {
    void onAdRequestFailed(int code, String msg);

    void onAdRequestSuccessed(AdInfo adInfo);
}
