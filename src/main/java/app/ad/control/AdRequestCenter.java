/*
 * Sends an ad request over HTTP and turns the reply into an AdInfo for a listener. getAdByType
 * makes a fresh AdRequestCenter and stores the caller's listener in it. It picks a host from the
 * debug flag and the platform id, then hands that instance's responseHandler to AdHttpFacade. When
 * the reply arrives, the handler parses the body with fastjson and reports to the stored listener.
 * An empty body or a parse exception becomes a failure with a fixed message.
 */
package app.ad.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.AdSdkManager;
import com.zalmefen.ad.api.IRequestCenter;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdInfo;

import ad.config.SdkConfig;
import ad.http.AdHttpFacade;
import ad.http.request.RequestParams;
import app.ad.request.Logger2;

import java.util.Map;

/**
 * Each getAdByType call uses its own response handler, bound to the listener passed to that call.
 */
public class AdRequestCenter implements IRequestCenter {

    /**
     * Read by responseHandler on every callback, so it must be set before the request goes out;
     * getAdByType sets it on the fresh instance it creates.
     */
    public IAdRequestListener listener;

    public  AdRequestCenter() {

    }
    public IResponseHandler responseHandler = new IResponseHandler() {
        @Override
        public void onFailure(int statusCode, String data) {
            listener.onAdRequestFailed(statusCode, data);
        }

        @Override
        public void onSuccess(int statusCode, final String data) {
            // A null or empty body is not parsed; it is reported as a failure carrying the HTTP
            // status code.
            if (!TextUtils.isEmpty(data)) {
                Logger2.logLongGeneric("RequestCenter","adinfo =" + data);
                try {
                    AdInfo adInfo = JSON.parseObject(data, AdInfo.class);
                    listener.onAdRequestSuccessed(adInfo);
                } catch (Exception e) {
                    // Any exception from parsing, or thrown by the listener's own success
                    // callback, ends here and is reported as a failure with the same status code.
                    listener.onAdRequestFailed(statusCode, "parseAd failed");
                    Logger2.logLongGeneric("RequestCenter", "parseAd failed :" + data);
                }
            } else {
                listener.onAdRequestFailed(statusCode, "adinfo = null");
                Logger2.logLongGeneric("RequestCenter", "adinfo = null");
            }
        }
    };


    @Override
    public void getAdByType(Map<String, String> requestMap,IAdRequestListener listener) {
        // A new instance per call keeps this call's listener apart from the listener of any other
        // request still in flight.
        final AdRequestCenter request = new AdRequestCenter();
        request.listener = listener;
        String urlHost;
        Logger2.logInfo("RequestCenter","getAdByType: Global.getLicense() = " + SdkConfig.getPlatformId());

        // Debug mode takes precedence over the platform id; outside debug mode, platform id 7
        // selects one host and every other id selects the other.
        if (AdSdkManager.getInstance().getConfig().isDebugMode()) {
            urlHost = "https://pre-yk-ssp.ad.youku.com/ui";
        } else {
            if (SdkConfig.getPlatformId() == 7) {
                urlHost = "https://yk-ssp-ad.cp31.ott.cibntv.net/ui";
            } else {
                urlHost = "https://yk-ssp-ad.cp12.wasu.tv/ui";
            }
        }



        // The map is wrapped in RequestParams and sent as a GET whose callbacks go to the new
        // instance's handler.
        AdHttpFacade.getInstance().getWithHandler(urlHost, new RequestParams(requestMap), request.responseHandler);
    }
}
