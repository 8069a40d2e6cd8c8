/*
 * Issues the three app-recommendation GET requests. Each method builds the URL from the vod
 * domain, a path read from a string resource and its query parameters, then logs it. It passes the
 * response to the matching parser: AppBestRecParser for the recommendation list,
 * AppCommonListParser for the common list, and AppDetailParser for one app's details. Each call
 * creates a new parser, so parser fields such as the list are not shared between requests.
 */
package subject;

import com.lib.ad.R;
import com.lib.net.NetRequestManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.TransTask;
import com.lib.util.AppRuntime;
import com.lib.util.DomainUtil;
import com.lib.util.RequestUrlBuilder;
import app.context2.ResManager;

public class AppRecommendRequests extends NetRequestManager {

    public static void requestRecommendList(EventParams.IFeedback feedback) {

        String host = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.apprec_reclist);

        RequestUrlBuilder builder = new RequestUrlBuilder();
        // Both list requests send only the promotion channel, so they differ just by path and
        // parser.
        builder = builder.add("promotionChannel", AppRuntime.getPromotionChannel());

        String url = RequestUrlBuilder.buildUrl(host, path, builder);
        ServiceManager.getLogService().develop("requestAppRecommendList", "url is =>" + url);
        getRequest(url, feedback, new TransTask[]{new AppBestRecParser()});
    }

    public static void requestCommonList(EventParams.IFeedback feedback) {
        String host = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.apprec_commonlist);
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder = builder.add("promotionChannel", AppRuntime.getPromotionChannel());

        String url = RequestUrlBuilder.buildUrl(host, path, builder);
        ServiceManager.getLogService().develop("requestAppCommonList", "url is =>" + url);
        getRequest(url, feedback, new TransTask[]{new AppCommonListParser()});
    }

    public static void requestAppDetail(String appSid, EventParams.IFeedback feedback) {
        String host = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.app_detailUrl);

        RequestUrlBuilder builder = new RequestUrlBuilder();
        // The detail request sends the app sid instead of the promotion channel.
        builder = builder.add("sid", appSid);

        String url = RequestUrlBuilder.buildUrl(host, path, builder);
        ServiceManager.getLogService().develop("requestAppDetail", "url is =>" + url);
        getRequest(url, feedback, new TransTask[]{new AppDetailParser()});

    }
}
