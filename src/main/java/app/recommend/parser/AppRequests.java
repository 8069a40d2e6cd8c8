/*
 * Builds and sends three GET requests. Each URL joins the "vod" domain from DomainUtil, a path
 * read from string resources and one query parameter. Requests.getRequest then receives the URL,
 * the caller's feedback object and a one-element pipeline holding a fresh parser for that
 * response.
 */
package app.recommend.parser;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.context2.ResManager;
import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;

public class AppRequests extends Requests {

    //app details
    public static void requestDetail(String sid, EventParams.IFeedback needTask) {
        // The sid goes into the query as given; nothing here checks for null or empty.
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.app_detailUrl),
                new UrlBuilder().appendParam("sid", sid));
        ServiceManager.getLogService().develop("requestAppDetail", "url is =>" + url);
        // A new parser per call, because each instance keeps its parsed result in a field.
        Requests.getRequest(url, needTask, new PipelineStep[]{new AppDetailParser()});
    }

    //app commonlist
    public static void requestCommonList(EventParams.IFeedback needTask) {
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.apprec_commonlist),
                new UrlBuilder().appendParam("promotionChannel", CommonUtil.getChannelNo()));

        ServiceManager.getLogService().develop("requestAppCommonList", "url is =>" + url);
        Requests.getRequest(url, needTask, new PipelineStep[]{new AppCommonListParser()});
    }

    public static void requestRecommendList(EventParams.IFeedback needTask) {
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.apprec_reclist),
                new UrlBuilder().appendParam("promotionChannel", CommonUtil.getChannelNo()));

        ServiceManager.getLogService().develop("requestAppRecommendList", "url is =>" + url);
        // Same URL shape as the common list, with only the path resource and the parser type
        // changed.
        Requests.getRequest(url, needTask, new PipelineStep[]{new BestRecommendParser()});
    }
}
