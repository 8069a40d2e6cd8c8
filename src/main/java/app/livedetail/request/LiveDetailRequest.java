/*
 * Builds the live-detail query URL from a session id and the risk city code, then issues a GET
 * whose response passes through LiveDetailParser before it reaches the caller's feedback.
 */
package app.livedetail.request;

import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.event.http.PipelineStep;
import app.livedetail.request.parse.LiveDetailParser;

/**
 * 直播详情请求
 *
 */

public class LiveDetailRequest extends Requests {
    /**
     * 请求直播详情数据
     */
    public static void requestLiveDetail(String sid, EventParams.IFeedback event) {
        UrlBuilder paramBuilder = new UrlBuilder();
        paramBuilder.appendParam("sid", sid);
        paramBuilder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());

        // The host comes from the vod domain and the path from a string resource, so the endpoint
        // is changed by editing that resource.
        getRequest(UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.live_detail_program),
                paramBuilder), event, new PipelineStep[]{new LiveDetailParser()});
    }
}
