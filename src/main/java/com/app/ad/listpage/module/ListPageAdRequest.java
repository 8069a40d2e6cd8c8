/*
 * Turns the page's request info into a list-page ad HTTP request. It reads the site item and
 * content type from the parameter map. It then rebuilds the map with only the content type and the
 * site's tree and site codes, logs the URL and body, and posts them with a parser task. When
 * reqInfo or the site item is missing, it reports REQUEST_FAILED to the listener and returns
 * false.
 */
package com.app.ad.listpage.module;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.ad.listpage.ListPageAdParserTask;
import app.ad.listpage.ListPageAdRequest2;
import app.base.Requests;

import java.util.Map;

public class ListPageAdRequest extends BaseAdRequest {

    public ListPageAdRequest(IAdDataCtrl adDataCtrl) {
        super(adDataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo reqInfo, IAdRequestListener iAdRequestListener) {
        // The base class runs first with the listener; the feedbackCallback used in the post is
        // inherited from it.
        super.executeRequest(reqInfo, iAdRequestListener);
        if (reqInfo != null) {
            Map<String, Object> params = reqInfo.requestParamsMap;
            GlobalModel.ThemeInfo.ThemeItem siteItem = (GlobalModel.ThemeInfo.ThemeItem) params.get("siteItem");
            String contentType = (String) params.get("contentType");
            // The caller's map is cleared in place after both values are read. Other keys are
            // dropped, and the map stays empty if siteItem is null.
            params.clear();
            if (siteItem != null) {
                params.put("contentType", contentType);
                params.put("listFirstType", siteItem.treeSite);//一级类型
                params.put("listSecondType", siteItem.siteCode);//二级类型
                AdRequestBuilder helper = new ListPageAdRequest2(params);
                // The callback's two key parts are the content type and the site code.
                AdData.AdCallback callback = new AdData.AdCallback();
                callback.firstKeyPart = contentType;
                callback.secondKeyPart = siteItem.siteCode;
                helper.setListener(callback);
                String requestJson = helper.buildRequest();
                String requestUrl = helper.getUrl();
                ServiceManager.getLogService().publish("MedusaAdSdk--" + "ListPageAdRequest", "getRequestUrl:" + requestUrl);
                ServiceManager.getLogService().publish("MedusaAdSdk--" + "ListPageAdRequest:", "json:" + requestJson);

                // Returns true once the post is issued; the outcome is handled by the inherited
                // callback and the parser task.
                Requests.postRequest(requestUrl, requestJson, feedbackCallback, new ListPageAdParserTask(helper));
                return true;
            }
        }
        // Failure path for a null reqInfo or missing site item; a null listener is skipped.
        if (null != iAdRequestListener) {
            iAdRequestListener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
        }
        return false;
    }
}
