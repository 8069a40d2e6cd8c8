/*
 * Builds a search-ad request from the caller's parameter map and posts it. The search page channel
 * becomes the callback's first key part. The request builder creates both the URL and the JSON
 * body, and the response is handed to a parser task that wraps the same builder.
 */
package com.app.ad.search.module;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.service.ServiceManager;

import app.base.Requests;
import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import ad.search.SearchAdParserTask;
import ad.search.SearchAdRequest2;

import java.util.HashMap;
import java.util.Map;

public class SearchAdRequest extends BaseAdRequest {

    public SearchAdRequest(IAdDataCtrl dataCtrl) {
        super(dataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {
        super.executeRequest(requestInfo, listener);
        // An empty map is used when requestInfo is null, so the lookup below still runs and the
        // key part becomes null.
        Map<String, Object> requestParams = new HashMap<>();
        if (requestInfo != null) {
            requestParams = requestInfo.requestParamsMap;
        }
        AdRequestBuilder requestBuilder = new SearchAdRequest2(requestParams);
        AdData.AdCallback callbackBuild = new AdData.AdCallback();
        // A missing "searchPageChannel" entry leaves firstKeyPart null.
        callbackBuild.firstKeyPart = (String) requestParams.get("searchPageChannel");
        // The listener is set before buildRequest, so the built request carries this callback.
        requestBuilder.setListener(callbackBuild);
        // buildRequest yields the body that is posted, and getUrl yields the endpoint; the two log
        // lines record each of them.
        String sendUrl = requestBuilder.buildRequest();
        String requestUrl = requestBuilder.getUrl();
        ServiceManager.getLogService().publish("MedusaAdSdk:", "SearchAdRequest--getRequestUrl:" + requestUrl);
        ServiceManager.getLogService().publish("MedusaAdSdk:", "SearchAdRequest--json:" + sendUrl);
        // feedbackCallback comes from BaseAdRequest; the result arrives through it later, which is
        // why this method returns true right after posting.
        Requests.postRequest(requestUrl, sendUrl, feedbackCallback, new SearchAdParserTask(requestBuilder));
        return true;
    }

}
