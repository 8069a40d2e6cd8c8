// Stand-in for the ad SDK's ad request callback (com.zalmefen.ad.event), which is not served: the
// xadsdk ad answer or failure as the program's requesters hand them on.
package com.zalmefen.ad.event;

import com.alimm.xadsdk.base.model.AdvInfo;

public interface IRequestAdListener {
    void onAdRequestSuccessed(AdvInfo advInfo);

    void onAdRequestFailed(int code, String msg);
}
