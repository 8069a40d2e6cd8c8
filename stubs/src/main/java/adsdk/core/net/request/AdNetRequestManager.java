// Stand-in for the xadsdk's ad request manager (adsdk.core.net.request.AdNetRequestManager), which
// is not served: the ad service it stands for has no ads to give, so every request answers
// failure, and there is no looked-up IPv4 address.
package adsdk.core.net.request;

import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.request.builder.RequestInfo;

public class AdNetRequestManager {
    public static final int ERROR_NO_AD = -1;
    private static final AdNetRequestManager INSTANCE = new AdNetRequestManager();

    public static AdNetRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(int adType, RequestInfo requestInfo, NetRequestCallback callback) {
        if (callback != null) {
            callback.onFailed(ERROR_NO_AD, "no ad");
        }
    }

    public String getRealIpV4() {
        return "";
    }
}
