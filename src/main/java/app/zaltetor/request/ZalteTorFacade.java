/*
 * Static entry points that serve three kinds of data: a tag's program pages, a tag's subscription
 * count and a program's quarter list. Each first checks the in-memory store that the parsers fill
 * and otherwise issues a GET whose pipeline runs the matching parser. On a cache hit, the feedback
 * is called at once with the whole cached map and not a single page. On a network fetch, the
 * parser's output reaches the feedback through getRequest under the same request code.
 */
package app.zaltetor.request;

import androidx.annotation.StringRes;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.zaltetor.parse.QuarterListParser;
import app.zaltetor.parse.ZalteTorParser;
import app.zaltetor.parse.TagSubTimesParser;
import device.info.DeviceInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class ZalteTorFacade extends Requests {
    public ZalteTorFacade() {
    }

    /**
     * A cache hit needs the requested page to be stored for this tag. The feedback then gets code
     * -1 and the full KEY_TAGPROG_LIST map, whereas a network fetch yields the page list or null
     * from ZalteTorParser.
     */
    public static void fetchPrograms(String tag, int pageIndex, int fetchedMinIdx,
                                     boolean fetchAll,
                                     EventParams.IFeedback feedback) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> tagSubscribeProgram =
                (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        if (tagSubscribeProgram != null) {
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> subProgram = tagSubscribeProgram.get(tag);
            if (subProgram != null) {
                ArrayList<GlobalModel.RouterDetailInfo> pages = subProgram.get(pageIndex);
                if (pages != null) {
                    feedback.processFeedback(-1, "success", true, tagSubscribeProgram);
                    return;
                }
            }
        }

        // The query carries the URL-encoded tag, time sorting, the page index, a page size of 50,
        // the app version, and the risk city code as desc.
        String url = UrlBuilder.concatUrlSegments(getDomainUrl("uc"),
                getResString(R.string.vod_tagprog_list),
                new UrlBuilder().appendParam("tag", URLEncoder.encode(tag)).appendParam("sort", "time").appendIntParam("pageIndex", pageIndex).appendIntParam("pageSize", 50).appendParam("version", DeviceInfo.getAppVersionName(App.instance)).appendParam("desc", AppShareManager.getInstance().getRiskCityCode()));
        ZalteTorParser parser = new ZalteTorParser();
        // The parser needs tag, fetchAll and pageIndex to key the caches and to decide its output.
        parser.setParams(tag, fetchAll, pageIndex);
        getRequest(url, feedback, -1, new PipelineStep[]{parser});
    }

    /**
     * Uses request code -2 to tell it apart from the -1 list requests. A cache hit needs only the
     * tag key to be present.
     */
    public static void fetchSubTimes(String tag,
                                     EventParams.IFeedback feedback) {

        Map<String, Integer> tagSubTimeMap = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_SUBTIMES");
        if (tagSubTimeMap != null && tagSubTimeMap.containsKey(tag)) {
            feedback.processFeedback(-2, "success", true, tagSubTimeMap);
            return;
        }
        getRequest(UrlBuilder.concatUrlSegments(getDomainUrl("uc"),
                getResString(R.string.vod_tagprog_subtimes),
                new UrlBuilder().appendParam("tag", URLEncoder.encode(tag))),
                feedback, -2, new PipelineStep[]{new TagSubTimesParser()});
    }

    /**
     * Reads only the cache and never issues a request; returns null when the tag or the page is
     * not cached.
     */
    public static ArrayList<GlobalModel.RouterDetailInfo> getCachedPrograms(String tag,
                                                                            int pageIndex) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> progMap = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        if (progMap != null && progMap.containsKey(tag)) {
            // the cache holds one page map per tag
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> pages = progMap.get(tag);
            return pages != null ? pages.get(pageIndex) : null;
        }
        return null;
    }

    /**
     * Cached quarters always sit on page 1, so a hit is any cached list for this sid, and it is
     * delivered with code -1 as the whole map.
     */
    public static void fetchQuarters(String sid, EventParams.IFeedback feedback) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> quarterDetailList = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_DETAIL_PROGQUARTER");
        if (quarterDetailList != null) {
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> detailsMap = quarterDetailList.get(sid);
            if (detailsMap != null) {
                ArrayList<GlobalModel.RouterDetailInfo> firstPage = detailsMap.get(1);
                if (firstPage != null) {
                    feedback.processFeedback(-1, "success", true, quarterDetailList);
                    return;
                }
            }
        }
        // A fixed endpoint with sid appended as a query parameter.
        String url = "http://api.example" + "/Service/ProgramQuarter";
        String urlPostfix = String.format("?sid=%s", sid);
        url += urlPostfix;
        QuarterListParser parser = new QuarterListParser();
        // sid keys the summary and list entries that the parser caches.
        parser.setSid(sid);
        getRequest(url, feedback,
                -1,
                new PipelineStep[]{parser});
    }

    public static String getDomainUrl(String key) {
        return DomainUtil.buildDomainUrl(key);
    }

    public static String getResString(@StringRes int resId) {
        return ResManager.getInstance().getString(resId);
    }

}
