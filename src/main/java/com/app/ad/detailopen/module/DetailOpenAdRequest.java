/*
 * Sends the detail-open ad request. It first checks the ad white list, and on a miss it records an
 * error code, logs and reports REQUEST_FAILED to the listener without any network call. Otherwise
 * it calls the base implementation, builds the request body and URL from the caller's parameters,
 * and posts them. The response is parsed by DetailOpenAdParser and handed to the base class's
 * feedbackCallback.
 */
package com.app.ad.detailopen.module;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.ad.detailopen.DetailOpenAdParser;
import app.ad.detailopen.DetailOpenAdRequest2;
import app.ad.parser.AdWhiteList;
import app.base.Requests;

import java.util.HashMap;
import java.util.Map;

public class DetailOpenAdRequest extends BaseAdRequest {
    public DetailOpenAdRequest(IAdDataCtrl dataCtrl) {
        super(dataCtrl);
    }

    @Override
    public boolean executeRequest(final AbstractRequestInfo requestInfo, IAdRequestListener requestListener) {
        boolean requestExecuted = true;
        /**白名单判断*/
        if(!AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.xqjzPlaceCode,"")){
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,AdDefine.AdErrorReasonCode.NOT_IN_AD_WHITE_LIST,"not in white list");
            ServiceManager.getLogService().publish("MedusaAdSdk--DetailOpenAdRequest","not in white list");
            if(requestListener!=null)
                requestListener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED,null);
            // Returns true even on a white-list miss, so the result only says the call was
            // handled, not that a request went out.
            return requestExecuted;
        }
        super.executeRequest(requestInfo,requestListener);
        // When requestInfo is null this empty map is used, so the psid lookup below yields null
        // and firstKeyPart stays null.
        Map<String,Object> paramMap = new HashMap<>();
        if(requestInfo!=null){
            paramMap = requestInfo.requestParamsMap;
        }
        AdRequestBuilder builder = new DetailOpenAdRequest2(paramMap);
        AdData.AdCallback adCallback = new AdData.AdCallback();
        adCallback.firstKeyPart = (String) paramMap.get("psid");
        builder.setListener(adCallback);
        String requestContent = builder.buildRequest();
        String requestUrl = builder.getUrl();
        ServiceManager.getLogService().publish("MedusaAdSdk:","DetailOpenAdRequest--getRequestUrl:"+requestUrl);
        ServiceManager.getLogService().publish("MedusaAdSdk:","DetailOpenAdRequest--json:"+requestContent);
        Requests.postRequest(requestUrl, requestContent, feedbackCallback, new DetailOpenAdParser(builder));

        return requestExecuted;
    }
}
