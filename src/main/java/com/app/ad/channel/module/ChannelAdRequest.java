/*
 * Sends the ad request for a channel page. executeRequest takes the site item out of the request
 * map and replaces the map contents with a single normalized page code. It builds the request body
 * and URL through ChannelAdParams and posts them asynchronously, with ChannelAdTask handling the
 * response. The listener hears REQUEST_FAILED at once when no request could be sent.
 */
package com.app.ad.channel.module;

import android.text.TextUtils;

import com.app.ad.common.BaseAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import ad.channel.ChannelAdParams;
import ad.channel.ChannelAdTask;
import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.base.Requests;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChannelAdRequest extends BaseAdRequest {

    public ChannelAdRequest(IAdDataCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {
        // The base setup runs first; feedbackCallback, used when posting below, is not set in this
        // class.
        super.executeRequest(requestInfo, listener);

        boolean result = false;
        String siteCode = null;
        if (requestInfo != null) {
            Map<String, Object> requestMap = requestInfo.requestParamsMap;
            GlobalModel.ThemeInfo.ThemeItem siteItem = (GlobalModel.ThemeInfo.ThemeItem) requestMap.get("siteItem");
            // Everything else in the map is dropped, so the page code is the only parameter the
            // builder sees.
            requestMap.clear();
            if (siteItem != null) {
                siteCode = siteItem.siteCode;
                if (siteCode != null) {
                    requestMap.put("pageCode", resolvePageCode(siteCode));
                    AdRequestBuilder params = new ChannelAdParams(requestMap);
                    AdData.AdCallback callback = new AdData.AdCallback();
                    // The callback carries the site's treeSite value into the response handling.
                    callback.firstKeyPart = siteItem.treeSite;
                    params.setListener(callback);
                    String request = params.buildRequest();
                    String url = params.getUrl();
                    ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdRequest", "getRequestUrl:" + url);
                    ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdRequest:", "json:" + request);
                    Requests.postRequest(url, request,
                            feedbackCallback, new ChannelAdTask(params));
                    // true means the request was posted, not that it succeeded; the result arrives
                    // later.
                    result = true;
                }
            }

        }
        // Covers a null requestInfo, a missing siteItem and a null siteCode.
        if (!result && listener != null) {
            listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
        }
        return result;
    }

    /**
     * 将页面码归一为已知的子站页面码，未匹配时原样返回
     */
    private String resolvePageCode(String pageCode) {
        // Matching ignores case and looks for a known code anywhere inside the input, so
        // "site_MOVIEHOMEPAGE4" becomes "movieHomePage4". Null or empty input is returned as it
        // came. If the input held two known codes, the one returned would depend on HashSet
        // iteration order.
        if (!TextUtils.isEmpty(pageCode)) {
            Set<String> setpageCode = new HashSet<>();
            setpageCode.add("movieHomePage4");
            setpageCode.add("zongyiHomePage4");
            setpageCode.add("comicHomePage4");
            setpageCode.add("jiluHomePage4");
            setpageCode.add("xiquHomePage4");
            setpageCode.add("cantoneseHomePage4");
            setpageCode.add("hotHomePage4");
            setpageCode.add("interestHomePage4");
            setpageCode.add("mvHomePage4");
            setpageCode.add("gameHomePage4");
            setpageCode.add("tvHomePage4");

            Iterator it = setpageCode.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (pageCode.toUpperCase().contains(key.toUpperCase())) {
                    return key;
                }
            }
        }

        return pageCode;
    }
}
