/*
 * Wraps AdRequestCenter so a caller can detach its listener before the reply arrives. requestAd
 * stores the listener, gives a forwarding proxyListener to a new AdRequestCenter, and then sends a
 * tracking event. clearListener nulls the stored listener, and the null checks in proxyListener
 * then drop later callbacks.
 */
package app.ad.control;

import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.pojo.AdInfo;

import ad.config.SdkConfig;
import ad.track.constants.AdUtTracker;
import app.ad.request.Logger2;

import java.util.Map;

public class AdRequestCenterProxy {

    public IAdRequestListener listener;

    public AdRequestCenterProxy(){
        Logger2.logInfo("RequestCenterProxy","Global.env =" + SdkConfig.dotEnvType);
    }

    public IAdRequestListener proxyListener = new IAdRequestListener() {
        @Override
        public void onAdRequestFailed(final int code, final String msg) {
            if (listener != null) {
                listener.onAdRequestFailed(code,msg);
            }
        }

        @Override
        public void onAdRequestSuccessed(AdInfo adInfo) {
            if (listener != null) {
                listener.onAdRequestSuccessed(adInfo);
            }
        }
    };

    public void requestAd(Map<String, String> params, IAdRequestListener listener) {
        // Only one listener is kept, so a second requestAd on the same proxy also redirects the
        // results of the first request.
        this.listener = listener;
        AdRequestCenter requestCenter = new AdRequestCenter();

        requestCenter.getAdByType(params,proxyListener);

        // The tracking event is sent right after the request is issued, whatever its outcome;
        // params must be non-null because "p" and "sid" are read from it.
        AdUtTracker.getInstance().sendUtDefault("xad_req", params.get("p"), params.get("sid"));
    }
    //清除回调listener
    public void clearListener() {
        this.listener = null;
    }
}
