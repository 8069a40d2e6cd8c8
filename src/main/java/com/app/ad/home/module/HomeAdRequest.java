/*
 * Sends the home-page ad request. With request info, it posts a body built by HomeAdService to
 * that service's URL and hands parsing to HomeAdParserTask; without it, it fails at once through
 * the listener.
 */
package com.app.ad.home.module;

import app.ad.data.AdRequestBuilder;
import app.ad.home.HomeAdParserTask;
import app.ad.home.HomeAdService;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.service.ServiceManager;

import app.base.Requests;

public class HomeAdRequest extends BaseAdRequest {
    public HomeAdRequest(IAdDataCtrl dataCtrl) {
        super(dataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo requestInfo, IAdRequestListener requstListener) {

        // The base request runs first with the same arguments, in both branches.
        super.executeRequest(requestInfo, requstListener);

        if (requestInfo!=null) {
            AdRequestBuilder requestBuilder = new HomeAdService();
            String postParams = requestBuilder.buildRequest();
            String postUrl = requestBuilder.getUrl();

            ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdRequest:", "getRequestUrl:" + postUrl);
            ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdRequest:", "json:" + postParams);
            // Returning true means the post was queued; the result arrives later through
            // feedbackCallback.
            Requests.postRequest(postUrl, postParams, feedbackCallback, new HomeAdParserTask(requestBuilder));
            return true;
        } else {
            if (requstListener !=null) {
                // The failure is reported with null data, and only when a listener is given.
                requstListener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
            }
            return false;
        }
    }
}
