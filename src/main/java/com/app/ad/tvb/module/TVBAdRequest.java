/*
 * Sends a TVB ad request for one site. It reads the site item and content type, then rewrites the
 * caller's parameter map in place to hold only the three fields the request needs. It builds the
 * URL and body and posts them with a parser task. When there is no request info or no site item,
 * it reports failure to the listener at once.
 */
package com.app.ad.tvb.module;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

import app.base.Requests;
import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import ad.tvb.TvbAdParserTask;
import ad.tvb.TvbAdRequest;

import java.util.Map;

public class TVBAdRequest extends BaseAdRequest {

    public TVBAdRequest(IAdDataCtrl dataCtrl) {
        super(dataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {
        super.executeRequest(requestInfo, listener);
        if (requestInfo != null) {
            Map<String, Object> requestParams = requestInfo.requestParamsMap;
            // The value under "siteItem" must be a ThemeItem, or the cast throws.
            BasicRouterInfo transformSite = (GlobalModel.ThemeInfo.ThemeItem) requestParams.get("siteItem");
            String channel = (String) requestParams.get("contentType");
            // The site item and channel are read before the clear, because the clear removes them.
            // Every other entry the caller put in this shared map is dropped.
            requestParams.clear();
            if (transformSite != null) {
                // For example, contentType "movie" with treeSite "A" and siteCode "B" leaves
                // exactly three entries: contentType=movie, listFirstType=A and listSecondType=B.
                requestParams.put("contentType", channel);
                requestParams.put("listFirstType", transformSite.treeSite);
                requestParams.put("listSecondType", transformSite.siteCode);
                AdRequestBuilder requestBuilder = new TvbAdRequest(requestParams);
                AdData.AdCallback callbackBuild = new AdData.AdCallback();
                // The callback is keyed by channel plus site code, so the same channel on
                // different sites gets separate keys.
                callbackBuild.firstKeyPart = channel;
                callbackBuild.secondKeyPart = transformSite.siteCode;
                requestBuilder.setListener(callbackBuild);
                String sendUrl = requestBuilder.buildRequest();
                String requestUrl = requestBuilder.getUrl();
                ServiceManager.getLogService().publish("MedusaAdSdk--TVBAdRequest", "getRequestUrl:" + requestUrl);
                ServiceManager.getLogService().publish("MedusaAdSdk--TVBAdRequest:", "json:" + sendUrl);
                // Success is returned once the post is sent, and the parsed result arrives through
                // feedbackCallback.
                Requests.postRequest(requestUrl, sendUrl, feedbackCallback, new TvbAdParserTask(requestBuilder));
                return true;
            }
        }
        // This is reached for a null requestInfo or a missing site item. The listener receives
        // REQUEST_FAILED with null data, and the method returns false.
        if (listener != null) {
            listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
        }
        return false;
    }

}
