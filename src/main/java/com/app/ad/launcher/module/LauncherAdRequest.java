/*
 * Sends the launcher home ad request only when the app passes the ad whitelist check. In that case
 * it builds the request URL and JSON from a LauncherAdConfig, logs them, and posts them
 * asynchronously. The response is parsed by a HomeAdParserTask and delivered through the inherited
 * feedbackCallback. Otherwise it reports a whitelist error code and tells the listener the request
 * failed.
 */
package com.app.ad.launcher.module;

import com.app.ad.common.BaseAdRequest;
import app.ad.data.AdData;
import app.ad.data.AdRequestBuilder;
import app.ad.launcher.task.LauncherAdConfig;
import app.ad.home.HomeAdParserTask;
import app.ad.parser.AdWhiteList;
import app.base.Requests;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;

/**
 * 只负责请求接口，返回中转数据
 */
public class LauncherAdRequest extends BaseAdRequest {

    public LauncherAdRequest(IAdDataCtrl adDataCtrl) {
        super(adDataCtrl);
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo reqInfo, IAdRequestListener requestListener) {

        if (AdWhiteList.isInWhiteList("UTV_APP_SYTJ", "")) {
            // The base class handles its own request setup before the launcher-specific request is
            // built.
            super.executeRequest(reqInfo, requestListener);

            //创建请求json构造
            AdRequestBuilder launcherAdConfig = new LauncherAdConfig();
            //创建中间结果集
            AdData.AdCallback adInfo = new AdData.AdCallback();
            // Parsed results are collected in this callback object.
            launcherAdConfig.setListener(adInfo);

            String uri = launcherAdConfig.getUrl();
            String data = launcherAdConfig.buildRequest();
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdRequest", "url:" + uri + "--json:" + data);
            //开启异步请求
            Requests.postRequest(uri, data, feedbackCallback, new HomeAdParserTask(launcherAdConfig));

            // True only means the request was sent, not that it succeeded.
            return true;
        } else {
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD, AdDefine.AdErrorReasonCode.NOT_IN_AD_WHITE_LIST, "not in white list");
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdRequest", "not in white list");
            if (null != requestListener) {
                // A failure is delivered with null data.
                requestListener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
            }
        }
        return false;
    }
}
