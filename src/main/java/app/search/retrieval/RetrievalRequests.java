/*
 * Issues the two retrieval requests and can answer each from the preference cache that
 * FilterChoicesTask or ProgramListTask fills. A cache hit calls processFeedback at once with code
 * -1 and the cached object. A miss builds the URL and passes it to getRequest together with the
 * matching task, which later parses the response and writes the cache.
 */
package app.search.retrieval;

import android.content.Context;

import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.control.PageHolder;
import app.search.bean.SearchDataHolder.SearchTabConfig;
import app.search.bean.SearchDataHolder.SearchTabGroup;
import device.info.DeviceInfo;

import java.util.Map;

public class RetrievalRequests extends Requests {
    /**
     * With useCache false the request always goes to the network; otherwise it does so only when
     * no config is cached. The URL is the "vod" domain, then path, "?" and query.
     */
    public static void requestFilterChoices(EventParams.IFeedback feedback, String path, String query, PageHolder pageHolder, boolean useCache) {
        SearchTabConfig cached = PreferenceStore.getExtra(pageHolder, "KEY_RETRIEVAL_SITE", SearchTabConfig.class);
        if (!useCache || cached == null) {
            String domain = DomainUtil.buildDomainUrl("vod");
            String requestUrl = String.format("%s%s?%s", domain, path, query);
            getRequest(requestUrl, feedback, new FilterChoicesTask());
        } else {
            feedback.processFeedback(-1, "success", true, cached);
        }
    }

    public static void requestProgramList(EventParams.IFeedback feedback, Context context, String contentType, String chartType, int page, boolean showError, PageHolder pageHolder, boolean useCache) {
        // Page numbers below 1 are coerced to 1, so 0 and -3 both request and look up page 1.
        if (page <= 0) {
            page = 1;
        }
        Map<Integer, SearchTabGroup> cached = PreferenceStore.getExtra(pageHolder, "KEY_RETRIEVAL_PROG", Map.class);
        // The cache is per page, so a miss on this page falls through to a network request even
        // when other pages are cached.
        if (useCache && cached != null) {
            SearchTabGroup tabGroup = cached.get(page);
            if (tabGroup != null) {
                feedback.processFeedback(-1, "success", true, tabGroup);
                return;
            }
        }
        ProgramListTask programListTask = new ProgramListTask();
        String base = DomainUtil.buildDomainUrl("search");
        base += context.getString(R.string.vod_retrieval_list);
        // pageIndex joins the page number and chartType as text, so page 2 with chartType "abc"
        // sends "2abc"; pageSize is fixed at 50.
        String url = UrlBuilder.concatUrl(base, new UrlBuilder()
                .appendParam("contentType", contentType)
                .appendIntParam("pageSize", 50)
                .appendParam("pageIndex", page + chartType)
                .appendParam("version", DeviceInfo.getAppVersionName(App.instance))
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode()));
        getRequest(url, feedback, programListTask);
    }
}
