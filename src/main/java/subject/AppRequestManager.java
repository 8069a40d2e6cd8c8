package subject;

import com.lib.ad.R;
import com.lib.request.BaseRequestManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.lib.util.ParamHolder;
import com.lib.util.UrlBuilder;
import app.context2.ResManager;

public class AppRequestManager extends BaseRequestManager {
    /**
     * Builds the vod-domain URL from a plugin string resource plus the promotion channel, then
     * parses with AppBestRecParserTask.
     */
    public static void requestRecommendList(EventParams.IFeedback feedback) {
        String promo = ParamHolder.getPromotionChannel();
        String reqUrl = ResManager.getInstance().getString(R.string.apprec_reclist);
        String serverUrl = DomainUtil.buildDomainUrl("vod");
        String refUrl = UrlBuilder.build(serverUrl, reqUrl, new UrlBuilder().append("promotionChannel", promo));
        ServiceManager.getLogService().develop("requestAppRecommendList", "url is =>" + refUrl);
        getRequest(refUrl, feedback, new AppBestRecParserTask());
    }


    /**
     * Same URL scheme as requestRecommendList but a different resource path and the
     * AppCommonListParserTask parser.
     */
    public static void requestCommonList(EventParams.IFeedback feedback) {
        String promo = ParamHolder.getPromotionChannel();
        String reqUrl = ResManager.getInstance().getString(R.string.apprec_commonlist);
        String serverUrl = DomainUtil.buildDomainUrl("vod");
        String refUrl = UrlBuilder.build(serverUrl, reqUrl, new UrlBuilder().append("promotionChannel", promo));
        ServiceManager.getLogService().develop("requestAppCommonList", "url is =>" + refUrl);
        getRequest(refUrl, feedback, new AppCommonListParserTask());
    }


    /**
     * The detail request carries only the sid, no promotion channel; the result also lands in
     * MemoryData under the detail key.
     */
    public static void requestDetail(String sid, EventParams.IFeedback feedback) {
        String reqUrl = ResManager.getInstance().getString(R.string.app_detailUrl);
        String serverUrl = DomainUtil.buildDomainUrl("vod");
        String refUrl = UrlBuilder.build(serverUrl, reqUrl, new UrlBuilder().append("sid", sid));
        ServiceManager.getLogService().develop("requestAppDetail", "url is =>" + refUrl);
        getRequest(refUrl, feedback, new AppDetailParserTask());
    }
}
