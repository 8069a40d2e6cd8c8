/*
 * Issues the three app-recommendation HTTP requests. Each method builds a URL from the vod domain,
 * a path string resource and one query parameter, logs it, and passes it to getRequest with the
 * caller's feedback and a one-element task chain holding the matching parser task. The recommended
 * and common lists send the promotion channel; the detail request sends the app sid.
 */
package subject;

import com.app.sub.R;
import com.lib.request.BaseRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.EventTask;
import com.lib.util.AppUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlParams;
import app.context2.ResManager;

/**
 * 应用推荐
 */
public class AppRecommendRequests extends BaseRequest {

    /**
     * 应用推荐列表
     */
    public static void requestRecommendList(EventParams.IFeedback feedback) {
        String url = UrlParams.buildUrl(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.apprec_reclist),
                new UrlParams().put("promotionChannel", AppUtil.getPromotionChannel()));
        ServiceManager.getLogService().develop("requestAppRecommendList", "url is =>" + url);
        // A new parser per call, since each parser task keeps its parsed result in an instance
        // field.
        EventTask[] taskChain = { new AppBestRecParserTask() };
        getRequest(url, feedback, taskChain);
    }

    /**
     * 请求常用应用列表
     */
    public static void requestCommonList(EventParams.IFeedback feedback) {
        String url = UrlParams.buildUrl(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.apprec_commonlist),
                new UrlParams().put("promotionChannel", AppUtil.getPromotionChannel()));
        ServiceManager.getLogService().develop("requestAppCommonList", "url is =>" + url);
        EventTask[] taskChain = { new AppCommonParserTask() };
        getRequest(url, feedback, taskChain);
    }

    /**
     * 请求应用详情
     */
    public static void requestAppDetail(String sid, EventParams.IFeedback feedback) {
        // The sid is only a query parameter; AppDetailParserTask caches its result under one fixed
        // key whatever sid was asked for.
        String detailUrl = UrlParams.buildUrl(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.app_detailUrl),
                new UrlParams().put("sid", sid));
        ServiceManager.getLogService().develop("requestAppDetail", "url is =>" + detailUrl);
        EventTask[] taskChain = { new AppDetailParserTask() };
        getRequest(detailUrl, feedback, taskChain);
    }
}
