/*
 * Sends the history-page ad request. The base class first records the request info and listener. A
 * HistoryAdService builder then produces the JSON body and URL, both are logged, and they are
 * posted with the inherited feedbackCallback and a HistoryAdParserTask bound to the same builder.
 */
package com.app.ad.history.module;

import com.app.ad.common.BaseAdRequest;
import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.ad.history.HistoryAdService;
import app.ad.history.HistoryAdParserTask;
import app.base.Requests;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.service.ServiceManager;

public class HistoryAdRequest extends BaseAdRequest {

    public HistoryAdRequest(IAdDataCtrl adDataCtrl) {
        super(adDataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo reqInfo, IAdRequestListener listener) {
        super.executeRequest(reqInfo, listener);
        AdRequestBuilder requestBuilder = new HistoryAdService();

        AdData.AdCallback callback = new AdData.AdCallback();
        callback.firstKeyPart = "";
        callback.secondKeyPart = "";
        // The callback is attached before buildRequest, so the built body can use it.
        requestBuilder.setListener(callback);
        String jsonString = requestBuilder.buildRequest();
        String requestUrl = requestBuilder.getUrl();
        ServiceManager.getLogService().publish("MedusaAdSdk:", "SearchAdRequest--getRequestUrl:" + requestUrl);
        ServiceManager.getLogService().publish("MedusaAdSdk:", "SearchAdRequest--json:" + jsonString);
        // The post is asynchronous, and its outcome reaches the listener through feedbackCallback
        // rather than through the return value.
        Requests.postRequest(requestUrl, jsonString, feedbackCallback, new HistoryAdParserTask(requestBuilder));
        // Returns true once the post is queued, whatever the server later answers.
        return true;
    }
}
