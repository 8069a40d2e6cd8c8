/*
 * Builds request URLs for the program lists of a page's theme items and passes each to getRequest
 * with the pipeline step that will parse the response, answering straight from the PreferenceStore
 * page cache when the data is already there. loadProgramList is the entry point: it checks the
 * shared "KEY_LIST_PROG" cache, then dispatches on item.itemType to one loader per kind of list,
 * and hasCachedPrograms checks the same cache keys without loading anything. Loaders report
 * through the IFeedback with the caller's type, either at once on a cache hit or when the request
 * pipeline finishes. Most URLs join a domain from DomainUtil, a path from string resources and
 * query parameters from UrlBuilder.
 */
package app.home.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.data.model.GlobalModel.ThemeInfo;
import com.lib.data.model.GlobalModel.ThemeInfo.ThemeItem;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.DomainUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.abtest.AbTestManager;
import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.control.PageHolder;
import app.control.PageRegistry;
import app.event.http.PipelineStep;
import app.content.model.LiveContent.LiveItem2;
import app.setting.data.SettingPrefs;
import app.sport.match.parser.MatchDateParser;
import app.sport.request.SportRequest;
import app.track.VodTrackReporter;
import device.info.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramLoader extends Requests {
    /**
     * Cache key for home recommendation results, a map keyed by module code.
     */
    public static final String TAG_REC = "rec";
    /**
     * Page size sent with list and match requests; the gaming live list in loadProgramList passes
     * the same 50 as a literal.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Domain tag passed to DomainUtil.buildDomainUrl for most requests here; match requests use
     * "game" instead.
     */
    public static final String TAG_VOD = "vod";


    /**
     * Looks up the site tree in the page's "KEY_PROGSITE_LIST" cache first; on a miss it requests
     * it and lets ProgramSiteParser handle the response.
     */
    public static void loadSiteTree(String contentType,
                                    String siteCode,
                                    IFeedback feedback,
                                    int type,
                                    String pageTag) {
        PageHolder hoder = PageRegistry.getInstance().getHolder(pageTag);
        Map<String, ThemeInfo> map = PreferenceStore.getExtra(hoder, "KEY_PROGSITE_LIST", Map.class);
        if (map != null) {
            // This cache key puts contentType before siteCode, the reverse of the order used for
            // "KEY_LIST_PROG".
            ThemeInfo site = map.get(contentType + siteCode);
            if (site != null) {
                // A cache hit returns the cached ThemeInfo directly to the feedback and skips the
                // request.
                feedback.processFeedback(type, "", true, site);
                return;
            }
        }

        String siteTreeUrl = ResManager.getInstance().getString(R.string.site_tree);
        UrlBuilder builder = new UrlBuilder();
        builder.appendParam("contentType", contentType);
        builder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // deviceLevel is 1 on a high-level device (the server's deviceLevel setting) and 2
        // otherwise; the string round trip through parseInt always yields one of those two ints.
        String agree = AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? "1" : "2";
        builder.appendIntParam("deviceLevel", Integer.parseInt(agree));
        siteTreeUrl = UrlBuilder.concatUrl(DomainUtil.buildDomainUrl(TAG_VOD) + siteTreeUrl, builder);
        getRequest(siteTreeUrl, feedback, type, new PipelineStep[]{new ProgramSiteParser()});
    }


    /**
     * Requests one page of a plain program list; ProgramListParser receives the item type, site
     * code, content type and page tag so it can file the results for the right page.
     */
    public static void loadProgramPage(ThemeItem item,
                                       String apiUrl,
                                       int pageSize,
                                       int pageIndex,
                                       IFeedback feedback,
                                       int type,
                                       String pageTag) {

        UrlBuilder builder = new UrlBuilder()
                .appendParam("code", item.siteCode)
                .appendIntParam("pageSize", pageSize)
                .appendIntParam("pageIndex", pageIndex)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);
        getRequest(apiUrl, feedback, type,
                new PipelineStep[]{new ProgramListParser(item.itemType, item.siteCode, item.contentType, pageTag)});
    }

    /**
     * Skips the request when the page already holds a non-empty "sport_match_date" list and a
     * feedback exists; the cached dates are not passed on, the feedback only receives a success
     * with null data.
     */
    public static void loadMatchDates(Context context,
                                      int type,
                                      String contentType,
                                      ThemeItem item,
                                      String pageTag,
                                      IFeedback feedback) {
        List dates = null;
        PageHolder hoder = PageRegistry.getInstance().getHolder(pageTag);
        if (hoder != null) {
            dates = PreferenceStore.getExtra(hoder, "sport_match_date", List.class);
        }
        if (dates != null && dates.size() > 0 && feedback != null) {
            feedback.processFeedback(type, "use memory data..", true, null);
            return;

        }
        String code = "";
        // Item type 37 sends the site code as matchEventCode and 44 as leagueCode; for any other
        // type the parameter name stays the empty string.
        if (37 == item.itemType) {
            code = "matchEventCode";
        } else if (44 == item.itemType) {
            code = "leagueCode";
        }

        String apiUrl = context.getString(R.string.prefecture_match_date);
        UrlBuilder builder = new UrlBuilder()
                .appendParam("contentType", contentType)
                .appendParam(code, item.siteCode)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());


        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("game"), apiUrl, builder);
        getRequest(apiUrl, feedback, type, new PipelineStep[]{new MatchDateParser()});
    }


    /**
     * Like loadProgramPage, but also sends contentType and the item type as "type".
     */
    public static void loadPagedProgram(ThemeItem item,
                                        String apiUrl,
                                        int pageSize,
                                        int pageIndex,
                                        IFeedback feedback,
                                        int type,
                                        String pageTag) {

        UrlBuilder builder = new UrlBuilder()
                .appendParam("contentType", item.contentType)
                .appendParam("code", item.siteCode)
                .appendIntParam("pageSize", pageSize)
                .appendIntParam("pageIndex", pageIndex)
                .appendIntParam("type", item.itemType)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // Domain, path and the builder's string form are joined by plain concatenation here, where
        // the other loaders use UrlBuilder.concatUrlSegments.
        apiUrl = String.format("%s%s%s", DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);
        getRequest(apiUrl, feedback, type,
                new PipelineStep[]{new ProgramListParser(item.itemType, item.siteCode, item.contentType, pageTag)});
    }

    /**
     * Routes the request through AbTestManager under the "guessulike" interface, with a fixed page
     * size of 72 instead of PAGE_SIZE.
     */
    public static void loadGuessLike(ThemeItem item, Context context,
                                     int pageIndex,
                                     IFeedback feedback,
                                     int type) {

        Map<String, String> specialKeys = new HashMap<>();
        specialKeys.put("contentType", item.contentType);
        specialKeys.put("pageSize", "72");
        specialKeys.put("pageIndex", "" + pageIndex);
        AbTestManager.getInstance().requestInterface("guessulike", specialKeys, type, feedback, new GuessYouLikeParser(item.siteCode));
    }


    /**
     * The holder argument is not used; the work goes to a ListCacheTask run through execute.
     */
    public static void executeTask(ThemeItem item, IFeedback feedback, int type, PageHolder holder) {
        execute(item, feedback, type, new ListCacheTask());
    }

    /**
     * Live list request; isYuyue selects between the reservation list and the ordinary live list,
     * both parsed by LiveProgramTask.
     */
    public static void loadWebcastList(ThemeItem item,
                                       String apiUrl,
                                       IFeedback feedback,
                                       boolean isYuyue,
                                       int type,
                                       PageHolder holder) {
        UrlBuilder builder = new UrlBuilder();
        if (!isYuyue) {
            // Underscore-separated site codes become the comma-separated types parameter, for
            // example "a_b" becomes "a,b".
            String types = ignoredName(item.siteCode);
            builder.appendParam("types", types)
                    .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        } else {
            builder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
            // reservation list already cached for this page
            List programs = PreferenceStore.getExtra(holder, "yuyue", List.class);
            // Only the reservation path has a cache check here; the ordinary path relies on the
            // "KEY_LIST_PROG" check in loadProgramList.
            if (programs != null) {
                feedback.processFeedback(type, "", true, null);
                return;
            }
        }

        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);

        getRequest(apiUrl, feedback, type,
                new PipelineStep[]{new LiveProgramTask(isYuyue, item.siteCode, item.contentType)});
    }

    public static void loadLiveChannel(ThemeItem item,
                                       String apiUrl,
                                       IFeedback feedback,
                                       int type) {
        UrlBuilder builder = new UrlBuilder()
                .appendParam("ver", DeviceInfo.getAppVersionName(App.instance))
                .appendParam("liveType", "0")
                .appendIntParam("aop", 2)
                .appendIntParam("aoc", 129)
                .appendParam("aot", "020101")
                .appendParam("channelGroupCode", item.siteCode);

        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);
        // Reports success at once and hands back the item itself, without going through
        // getRequest.
        feedback.processFeedback(type, "", true, item);
    }

    /**
     * Same request as the non-reservation branch of loadWebcastList, sent to a different path,
     * with LiveProgramTask in list mode.
     */
    public static void loadTypedList(ThemeItem item,
                                     String apiUrl,
                                     IFeedback feedback,
                                     int type,
                                     PageHolder holder) {
        String types = ignoredName(item.siteCode);
        UrlBuilder builder = new UrlBuilder()
                .appendParam("types", types)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);

        getRequest(apiUrl, feedback, type,
                new PipelineStep[]{new LiveProgramTask(false, item.siteCode, item.contentType)});
    }

    /**
     * Turns an underscore separated code into a comma separated list.
     */
    public static String ignoredName(String codeVal) {
        String modifyedCode = codeVal;
        // Null or empty codes, and codes without an underscore, are returned unchanged; "a_b_c"
        // becomes "a,b,c".
        if (!TextUtils.isEmpty(codeVal) && codeVal.contains("_")) {
            modifyedCode = codeVal.replace("_", ",");
        }

        return modifyedCode;
    }


    /**
     * Loads one recommendation page for a module; the result is parsed by HomeRecommendParser,
     * which gets both the module code and the full site code.
     */
    public static void loadHomeRecommend(ThemeItem item,
                                         IFeedback feedback,
                                         int pageIndex,
                                         int type,
                                         String apiUrl,
                                         PageHolder pageHolder) {
        String siteCode = item.siteCode;
        // For "home^3" the module is "home" and the version "3"; for "home" alone the version
        // below falls back to "1".
        String[] modSiteCodes = siteCode.split("\\^");
        // siteCode is "module^version"
        Map<String, Object> programs = PreferenceStore.getExtra(pageHolder, TAG_REC, Map.class);
        // Requests with type 8 always go to the network, even when the module is cached.
        boolean legalRecord = (!(type == 8));

        if (programs != null && programs.get(modSiteCodes[0]) != null && feedback != null && legalRecord) {
            ServiceManager.getLogService().publish("VodRequests", "handleHome use page cache!");
            feedback.processFeedback(type, "", true, programs.get(modSiteCodes[0]));
            return;
        }

        String version = modSiteCodes.length > 1 ? modSiteCodes[1] : "1";
        // The module code is added to VodTrackReporter.sidHistory before the request is sent.
        VodTrackReporter.sidHistory.add(modSiteCodes[0]);

        String deviceId = CommonUtil.getDeviceId();
        String accountId = CommonUtil.getAccountId();
        String userId = CommonUtil.getAccountOrUserId();
        // User and device ids fall back to the LAN MAC address when empty; the account id is sent
        // as returned, even when empty.
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtil.getLanMacAddress();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getLanMacAddress();
        }

        UrlBuilder builder =
                new UrlBuilder()
                        .appendParam("code", modSiteCodes[0])
                        .appendIntParam("pageIndex", pageIndex)
                        .appendParam("userId", userId)
                        .appendParam("deviceId", deviceId)
                        .appendParam("accountId", accountId)
                        .appendParam("version", version)
                        .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                        .appendParam("requestId", StatisticSdkHelper.getTimestamp())
                        .appendParam("distinctId", StatisticSdkHelper.getDistinctId())
                        .appendParam("isLogin", StatisticSdkHelper.getLoginFlag())
                        .appendParam("platform", StatisticSdkHelper.getPlatform())
                        .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                        .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2)
                        .appendIntParam("scene", 0)
                ;
        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl(TAG_VOD), apiUrl, builder);
        getRequest(apiUrl, feedback, type,
                new PipelineStep[]{new HomeRecommendParser(modSiteCodes[0], item.siteCode)});
    }

    /**
     * Match program lists are cached per page index in "vod_match_programs"; a non-empty list for
     * the requested page answers the feedback with null data and no request.
     */
    public static void loadMatchPrograms(Context context,
                                         String contentType,
                                         ThemeItem item,
                                         int pageIndex,
                                         String pageTag,
                                         IFeedback feedback,
                                         int type) {
        PageHolder hoder = PageRegistry.getInstance().getHolder(pageTag);
        Map<Integer, List<GlobalModel.RouterDetailInfo>> programs =
                PreferenceStore.getExtra(hoder, "vod_match_programs", Map.class);
        if (programs != null && programs.get(pageIndex) != null && programs.get(pageIndex).size() > 0 && feedback != null) {
            feedback.processFeedback(type, "use memory data", true, null);
            return;
        }

        String code = "";
        if (37 == item.itemType) {
            code = "matchEventCode";
        } else if (44 == item.itemType) {
            code = "leagueCode";
        }

        String apiUrl = context.getString(R.string.prefecture_match_list);
        UrlBuilder builder = new UrlBuilder()
                .appendParam("contentType", contentType)
                .appendParam(code, item.siteCode)
                .appendIntParam("pageIndex", pageIndex)
                .appendIntParam("pageSize", PAGE_SIZE)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        apiUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("game"), apiUrl, builder);
        getRequest(apiUrl, feedback, type, new PipelineStep[]{new MatchProgramParser(pageIndex, contentType)});

    }

    /**
     * Whether the first page of the item's programs is already in the page cache.
     */
    public static boolean hasCachedPrograms(ThemeItem item, PageHolder holder) {
        // Stays false for any item type not listed below, so callers treat those as not cached.
        boolean cached = false;
        switch (item.itemType) {
            case 32:
                // Type 32 counts as cached when any reservation list exists, even an empty one.
                cached = PreferenceStore.getExtra(holder, "yuyue", List.class) != null;
                break;
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 31:
            case 33:

                Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> programs
                        = PreferenceStore.getExtra(holder, "KEY_LIST_PROG", Map.class);
                if (programs != null) {
                    // Uses the siteCode + contentType key that LiveProgramTask writes, and only
                    // page 1 decides the answer.
                    Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> device2programs = programs.get(item.siteCode + item.contentType);
                    if (device2programs != null && device2programs.get(1) != null) {
                        cached = true;
                    }
                }
                break;
            case 36:
                String siteCode = item.siteCode;
                String[] modSiteCodes = siteCode.split("\\^");
                Map<String, Object> p = PreferenceStore.getExtra(holder, TAG_REC, Map.class);
                // Checks the module part before "^", the same key loadHomeRecommend reads.
                cached = (p != null && p.get(modSiteCodes[0]) != null);
                break;
            case 37:
            case 44:
                Map<Integer, List<GlobalModel.RouterDetailInfo>> matchList = PreferenceStore.getExtra(holder, "vod_match_programs", Map.class);
                cached = (matchList != null && matchList.get(1) != null && matchList.get(1).size() > 0);
                break;

            case 38:
                // Live channels are never fetched through a cache, so type 38 always reports as
                // cached.
                cached = true;
                break;
        }
        return cached;
    }


    /**
     * Entry point for loading page index of an item's list. A null feedback ends the call with
     * nothing loaded, since every path reports through it.
     */
    public static void loadProgramList(Context source,
                                       String contentType,
                                       ThemeItem item,
                                       int index,
                                       IFeedback feedback,
                                       int type,
                                       String pageTag) {

        if (feedback == null) {
            return;
        }

        PageHolder pageHolder = PageRegistry.getInstance().getHolder(pageTag);

        // the requested page is already cached for this site code (type 7 is never served from here)
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> programs = PreferenceStore.getExtra(pageHolder, "KEY_LIST_PROG", Map.class);
        // Type 7 never uses this cache check; a non-empty page for this siteCode + contentType key
        // returns the site code to the feedback with no request.
        if (programs != null && item.itemType != 7) {
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> device2programs = programs.get(item.siteCode + item.contentType);
            if (device2programs != null) {
                ArrayList<GlobalModel.RouterDetailInfo> pageProgs = device2programs.get(index);
                if (pageProgs != null && pageProgs.size() > 0) {
                    feedback.processFeedback(type, "", true, item.siteCode);
                    return;
                }
            }
        }

        switch (item.itemType) {
            case 0:
            case 1:
            case 3:
                loadProgramPage(item, source.getString(R.string.vod_listProg_other), PAGE_SIZE, index,
                        feedback, type, pageTag);
                break;
            case 4:
                loadPagedProgram(item, source.getString(R.string.vod_listProg_bianpai), PAGE_SIZE, index,
                        feedback, type, pageTag);
                break;
            case 5:
                loadGuessLike(item, source, index, feedback, type);
                break;
            case 7:
                executeTask(item, feedback, type, pageHolder);
                break;
            case 18:
                // Types 18 and 34 are answered with an immediate failure.
                feedback.processFeedback(type, "", false, null);
                break;
            case 31:
                loadWebcastList(item, source.getString(R.string.webcast_listProg),
                        feedback, false, type, pageHolder);
                break;
            case 32:
                loadWebcastList(item, source.getString(R.string.webcast_listProg_preview),
                        feedback, true, type, pageHolder);
                break;
            case 33:
                loadTypedList(item, source.getString(R.string.webcast_secondLevel_listProg),
                        feedback, type, pageHolder);
                break;
            case 34:
                feedback.processFeedback(type, "", false, null);
                break;
            case 35:
                // The gaming live list takes no type argument from here and uses a literal page
                // size of 50.
                SportRequest.requestGamingLiveList(source, contentType, 50, index, feedback);
                break;
            case 36:
                loadHomeRecommend(item, feedback, index, type, source.getString(R.string.page_detail_by_page), pageHolder);
                break;
            case 37:
            case 44:
                loadMatchPrograms(source, contentType, item, index, pageTag, feedback, type);
                break;
            case 38:
                loadLiveChannel(item, source.getString(R.string.live_channelUrl), feedback, type);
                break;
            case 45:
                // Type 45 succeeds at once with no data.
                feedback.processFeedback(type, "", true, null);
                break;
            default:
                feedback.processFeedback(type, "", false, null);
        }
    }


    /**
     * Sends a reservation change with no feedback, so the caller receives no result; ReserveTask
     * gets the item, the book flag and the reserve time.
     */
    public static void loadLiveReservation(LiveItem2 item2,
                                           boolean book,
                                           String finalReserveTime) {
        Requests.execute(null, new PipelineStep[]{new ReserveTask(item2, book, finalReserveTime)});
    }
}
