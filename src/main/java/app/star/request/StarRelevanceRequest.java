/*
 * Fetches a star's related works from the "search" domain, or returns them from the star map that
 * StarInfoTask caches under DETAIL_STAR_ALL_DATA. On a cache miss the request carries the sid, the
 * risk city code and a size of 10. StarInfoTask then parses the response and stores the parsed
 * star under that key, keyed by sid.
 */
package app.star.request;

import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import account.AccountManager;
import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.control.PageHolder;
import app.event.http.PipelineStep;
import app.star.log.model.StarDetailModel;

import java.util.Map;

public class StarRelevanceRequest extends Requests {

    /**
     * Serves the cached detail from the page's star map when it holds this sid; the callback then
     * gets taskId -1.
     */
    public static void requestStarRelevance(String sid, PageHolder holder, EventParams.IFeedback feedback) {
        Map<String, StarDetailModel> starDetailList = PreferenceStore.getExtra(holder, StarInfoTask.DETAIL_STAR_ALL_DATA, Map.class);
        if (starDetailList != null) {
            StarDetailModel starDetailModel = starDetailList.get(sid);
            if (starDetailModel != null) {
                // A null feedback here throws a NullPointerException on a cache hit.
                feedback.processFeedback(-1, "success", true, starDetailModel);
                return;
            }
        }

        String endpoint = ResManager.getInstance().getString(R.string.vod_actor_relevance);
        UrlBuilder paramsBuilder = new UrlBuilder()
                .appendParam("sid", sid)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                .appendIntParam("size", 10);
        // Unlike the sport requests, this one uses the "search" domain and reads its endpoint
        // through ResManager instead of a Context.
        String targetUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("search"), endpoint, paramsBuilder);
        // The parser task gets the sid so it can key the cached map by it.
        getRequest(targetUrl, feedback, new PipelineStep[]{new StarInfoTask(sid)});
    }

    /**
     * Logged-in accounts report "account", and anyone else reports "user".
     */
    public static String getUserType() {
        return AccountManager.getInstance().isLoggedIn() ? "account" : "user";
    }
}
