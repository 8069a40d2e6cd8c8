/*
 * Builds the ranking list URL from the "vod" domain, the rank_list path resource and the query
 * parameters. It sends a GET through Requests with RankingParser as its only pipeline step, so the
 * callback receives a JsonResult holding a RankingPage.
 */
package ranking.request;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.event.http.PipelineStep;

public class RankingRequest extends Requests {
    public static final String TAG = "RankingHttpRequestManager";

    /**
     * 从CMS获取榜单列表数据
     *
     * @param pageId     页面id
     * @param rankingId  页面id对应的榜单分类的id
     * @param tag        请求标识
     * @param ifeedback  请求结果回调
     */
    public static void requestRankingData(String pageId, String rankingId, int tag, EventParams.IFeedback ifeedback) {
        String domainUrl = DomainUtil.buildDomainUrl("vod");
        String getRankPath = ResManager.getInstance().getString(R.string.rank_list);
        // pageId travels as "sid" and rankingId as "rankingCode", the same names RankingParser
        // reads back into RankingPage.
        UrlBuilder fullUrl = new UrlBuilder().appendParam("sid", pageId)
                .appendParam("rankingCode", rankingId);

        String url = UrlBuilder.concatUrlSegments(domainUrl, getRankPath, fullUrl);
        ServiceManager.getLogService().develop(TAG, "requestRankingDataFromCMS: url is =>" + url);
        // tag is passed through unchanged so the caller can tell which request a callback belongs
        // to.
        Requests.getRequest(url, ifeedback, tag, new PipelineStep[]{new RankingParser()});
    }

}
