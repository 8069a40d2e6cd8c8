/*
 * Sends the detail-page ad request, but only after a whitelist gate. If the placement is not
 * whitelisted, it records an error code, logs, reports REQUEST_FAILED to the listener and stops.
 * Otherwise it lets the base class run, then builds a JSON body and a URL from the request
 * parameters through a request builder. It posts them with the inherited feedback callback and a
 * parser made from that same builder.
 */
package com.app.ad.detail.module;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.ad.detail.DetailAdParser;
import app.ad.detail.DetailAdRequest2;
import app.base.Requests;
import app.ad.parser.AdWhiteList;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页广告
 */
public class DetailAdRequest extends BaseAdRequest {

    public DetailAdRequest(IAdDataCtrl iAdDataCtrl) {
        super(iAdDataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo abstractRequestInfo, IAdRequestListener requestListener) {
        // The whitelist check is given an empty second argument. When it fails, the method still
        // returns true, so the caller treats the request as handled although nothing was posted.
        if (!AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.xqtlPlaceCode, "")) {
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.NOT_IN_AD_WHITE_LIST, "not in white list");
            ServiceManager.getLogService().publish("MedusaAdSdk--DetailAdRequest", "not in white list");

            if (requestListener != null) {
                requestListener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
            }
            return true;
        }

        super.executeRequest(abstractRequestInfo, requestListener);

        // Starts as an empty map so that a null request info still gives a map to read from. When
        // the info is present, its own map is used directly, so that map must not be null, because
        // the psid lookup below reads from it.
        Map<String, Object> requestParamsMap = new HashMap<String, Object>();
        if (abstractRequestInfo != null) {
            requestParamsMap = abstractRequestInfo.requestParamsMap;
        }
        String json;
        String urlPath;
        AdRequestBuilder requestBuilder = new DetailAdRequest2(requestParamsMap);
        AdData.AdCallback listener = new AdData.AdCallback();
        // The callback's firstKeyPart is null when the map has no "psid" entry; the cast assumes
        // any value stored there is a String.
        listener.firstKeyPart = (String) requestParamsMap.get("psid");
        requestBuilder.setListener(listener);
        // The body is built before the URL is read, and the parser is constructed with this same
        // builder.
        json = requestBuilder.buildRequest();
        urlPath = requestBuilder.getUrl();
        ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailAdRequest--getRequestUrl:" + urlPath);
        ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailAdRequest--json:" + json);
        Requests.postRequest(urlPath, json, feedbackCallback, new DetailAdParser(requestBuilder));
        return true;
    }
}
