/*
 * Builds and issues the home screen's HTTP requests against the "vod" domain, passing each URL,
 * the feedback callback, the caller's request type and a task object to Requests.getRequest.
 * Before going to the network, page content and feeds lists try HomeDataManager's in-memory
 * caches, and a cache hit calls feedback with success without any network call. A page-content
 * cache hit is first checked for age against the configured cache time and cleared when it is too
 * old. The two linked methods instead wrap task pipelines in EventParams and run them at normal
 * priority through the app's event helper.
 */
package app.home.request;

import android.text.TextUtils;

import com.app.home.entity.FeedsInfo;
import com.app.home.entity.HomeContentCacheInfo;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeTableInfos;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.analytics.StatisticSdkHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.base.Requests;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;
import app.home.task.FeedsListTask;
import app.home.task.HomeBackgroundTask;
import app.home.task.HomeNaviTask;
import app.home.task.HomePageContentTask;
import app.home.task.HomeVSTask;
import app.home.task.NetImageResTask;
import app.home.theme.HomeThemeManager;
import app.setting.data.SettingPrefs;

import java.util.ArrayList;
import java.util.LinkedList;

public class HomeHttpRequest {
    public static final String TAG = "HomeHttpRequest";

    public static final int HTTP_OK = 200;
    public static final int NO_VALUE = -1;

    public static HomeHttpRequest instance;

    /**
     * Creates the shared instance on first use, with a second null check inside the lock so
     * concurrent first calls create only one.
     */
    public static HomeHttpRequest getInstance() {
        if (instance == null) {
            synchronized (HomeHttpRequest.class) {
                if (instance == null) {
                    instance = new HomeHttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the home navigation; deviceLevel is 1 when back-to-top is enabled and 2 otherwise,
     * the same rule requestPageContent uses, and the type goes both to Requests and to
     * HomeNaviTask.
     */
    public void requestHomeNavi(int type, EventParams.IFeedback feedback) {
        String host = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.home_navi_url);
        UrlBuilder paramsBuilder = new UrlBuilder().appendParam("code", "homeNavigation")
                .appendIntParam("deviceLevel", HomeDataManager.getInstance().isBackToTopEnabled() ? 1 : 2);
        String url = UrlBuilder.concatUrl(host + path, paramsBuilder);

        HomeLogger.log(TAG, "requestHomeNaviInfo url = " + url);

        Requests.getRequest(url, feedback, type, new HomeNaviTask(type));
    }

    public void requestPageContent(HomeNaviCardInfo secondTabNavInfo, HomeNaviCardInfo firstTabNavInfo,
                                   boolean isUseMemory, int index, int type, EventParams.IFeedback feedback) {
        // Without the second-level tab there is no page code, so the method returns and feedback
        // is never called.
        if (secondTabNavInfo == null) {
            return;
        }

        String pageCode = secondTabNavInfo.pageCode;
        int pageType = secondTabNavInfo.pageType;
        HomeLogger.log(TAG, "requestPageContentInfo pageCode = " + pageCode + ", title = " + secondTabNavInfo.title +
                ", pageType = " + pageType + ", isUseMemory = " + isUseMemory + ", requestType = " +
                type + ", naviLevel = " + secondTabNavInfo.naviLevel);
        if (firstTabNavInfo != null) {
            HomeLogger.log(TAG, "requestPageContentInfo first pageCode = " + firstTabNavInfo.pageCode + ", title = " +
                    firstTabNavInfo.title + ", naviLevel = " + firstTabNavInfo.naviLevel + ", pageType = " + firstTabNavInfo.pageType);
        }

        HomeContentCacheInfo homeContentCacheInfo = null;

        //使用内存缓存时，判断缓存是否有效
        if (isUseMemory) {
            if (2 == secondTabNavInfo.naviLevel) {
                if (firstTabNavInfo != null && !TextUtils.isEmpty(pageCode) && TextUtils.equals(pageCode, firstTabNavInfo.pageCode)) {
                    homeContentCacheInfo = HomeDataManager.getInstance().getPageContentCacheInfo(pageCode, pageType);
                } else {
                    homeContentCacheInfo = HomeDataManager.getInstance().getSubNaviPageContentCacheInfo(pageCode);
                }
            } else {
                homeContentCacheInfo = HomeDataManager.getInstance().getPageContentCacheInfo(pageCode, pageType);
            }
            HomeLogger.log(TAG, "requestPageContentInfo homeContentCacheInfo = " + homeContentCacheInfo);

            if (homeContentCacheInfo != null && !CollectionUtil.isEmpty(homeContentCacheInfo.homeTableInfoArray)) {
                // index is used directly as a list index, so it must be within
                // homeTableInfoArray's size or get throws.
                HomeTableInfos homeTableInfos = homeContentCacheInfo.homeTableInfoArray.get(index);
                if (homeTableInfos != null) {
                    HomeLogger.log(TAG, "requestPageContentInfo data pageCode = " + homeTableInfos.pageCode);
                    //数据缓存有效判断
                    long timeStamp = homeContentCacheInfo.timeStamp;
                    long curTimeStamp = ServiceManager.getTimeService().getMillis();
                    int pageDataCacheTime = HomeDataManager.getInstance().getPageDataCacheTime();
                    long differenceTime = curTimeStamp - timeStamp;
                    HomeLogger.log(TAG, "requestPageContentInfo timeStamp = " + timeStamp + ", curTimeStamp = " + curTimeStamp +
                            ", pageDataCacheTime = " + pageDataCacheTime + ", differenceTime = " + differenceTime);
                    // Age in seconds is compared with the cache time in minutes; with
                    // pageDataCacheTime 5, an age of 299999 ms gives 299 <= 300 and is used, while
                    // 301000 ms gives 301 and is cleared. Integer division drops the leftover
                    // milliseconds.
                    if (differenceTime / 1000L <= pageDataCacheTime * 60L) {
                        // Theme data, and member info for pageType 1, are saved again from the
                        // cache only for index 1 and for request types other than 8 and 16; the
                        // old theme preference is removed before the save.
                        if (1 == index && 8 != type
                                && 16 != type) {
                            //保存主题信息
                            PreferenceStore.removePreference("key_home_page_theme_data");
                            HomeThemeManager.getInstance().saveThemeData(homeTableInfos.themeData);
                            if (1 == pageType) {
                                HomeDataManager.getInstance().saveMyPageMemberInfo(homeTableInfos);
                            }
                        }
                        HomeLogger.log(TAG, "requestPageContentInfo use page cache!");
                        // A fresh cache answers with success and the nav info, returning before
                        // any URL is built.
                        feedback.processFeedback(type, "success", true, secondTabNavInfo);
                        return;
                    } else {
                        HomeLogger.log(TAG, "requestPageContentInfo cache data invalid clear! pageCode = " + pageCode);
                        // A stale entry is cleared and the method falls through to a network
                        // request, which is also what happens when there is no cache or the
                        // indexed entry is null.
                        HomeDataManager.getInstance().clearPageContentMemory(pageCode, pageType);
                    }
                }
            }
        }

        // An empty device or user id falls back to the LAN MAC address.
        String deviceId = CommonUtil.getDeviceId();
        String userId = CommonUtil.getAccountOrUserId();
        userId = TextUtils.isEmpty(userId) ? CommonUtil.getLanMacAddress() : userId;
        deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getLanMacAddress() : deviceId;
        // requestId is a fresh timestamp from StatisticSdkHelper, switches is 1 when personalized
        // recommendations are on and 0 otherwise, and scene is fixed at 1.
        UrlBuilder paramsBuilder = new UrlBuilder().appendParam("code", pageCode)
                .appendIntParam("pageType", pageType).appendIntParam("pageIndex", index)
                .appendIntParam("version", 1).appendParam("userId", userId)
                .appendParam("deviceId", deviceId).appendParam("accountId", CommonUtil.getAccountId())
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                .appendParam("requestId", StatisticSdkHelper.getTimestamp())
                .appendParam("distinctId", StatisticSdkHelper.getDistinctId())
                .appendParam("isLogin", StatisticSdkHelper.getLoginFlag())
                .appendParam("platform", StatisticSdkHelper.getPlatform())
                .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                .appendIntParam("deviceLevel", HomeDataManager.getInstance().isBackToTopEnabled() ? 1 : 2)
                .appendIntParam("scene", 1);
        String hostUrl = DomainUtil.buildDomainUrl("vod");
        String detailPath = ResManager.getInstance().getString(R.string.page_detail_by_page);
        String myPagePath = ResManager.getInstance().getString(R.string.home_my_page_content_url);
        // pageType 1 uses the my-page content path, and every other pageType uses the page detail
        // path.
        String pagePath = 1 == pageType ? myPagePath : detailPath;
        String url = UrlBuilder.concatUrlSegments(hostUrl, pagePath, paramsBuilder);

        HomeLogger.log(TAG, "requestPageContentInfo uri = " + url);

        Requests.getRequest(url, feedback, type, new HomePageContentTask(secondTabNavInfo, firstTabNavInfo, index, type));
    }

    public void requestFeedsList(String pageCode, String pageName, int index, int type, EventParams.IFeedback feedback) {
        HomeLogger.log(TAG, "requestFeedsListInfo pageCode = " + pageCode + ", feedsType = " + pageName + ", type = " + type);
        // 首页推荐瀑布流支持预加载缓存
        if (6 == type && 1 == index) {
            FeedsInfo feedsInfo = HomeDataManager.getInstance().getFeedsPreloadListInfo(pageCode, pageName);
            if (feedsInfo != null && !CollectionUtil.isEmpty(feedsInfo.feedsItemInfoList)) {
                HomeLogger.log(TAG, "requestFeedsListInfo use preload cache!");
                HomeDataManager.getInstance().saveFeedsListInfo(pageCode, index, feedsInfo);
                HomeDataManager.getInstance().clearPreloadFeedsListInfo(pageCode);
                feedback.processFeedback(type, "success", true, pageCode);
                return;
            }
        }

        // Every path that gets past the preload check drops the preload entry, so it cannot be
        // used for a later first-page request.
        HomeDataManager.getInstance().clearPreloadFeedsListInfo(pageCode);
        // 信息流支持内存缓存
        LinkedList<FeedsInfo> feedsListCache = HomeDataManager.getInstance().getFeedsListInfo(pageCode);
        // Type 6 is answered from memory when the cache holds at least index entries; with 3
        // cached entries, index 3 is served from cache, while index 4 goes to the network.
        if (6 == type && !CollectionUtil.isEmpty(feedsListCache)
                && feedsListCache.size() >= index) {
            HomeLogger.log(TAG, "requestFeedsListInfo use page cache!");
            feedback.processFeedback(type, "success", true, pageCode);
            return;
        }

        String deviceId = CommonUtil.getDeviceId();
        String userId = CommonUtil.getAccountOrUserId();
        userId = TextUtils.isEmpty(userId) ? CommonUtil.getLanMacAddress() : userId;
        deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getLanMacAddress() : deviceId;
        // Kept in a local so that the same id goes into the URL and into FeedsListTask.
        String requestId = StatisticSdkHelper.getTimestamp();
        UrlBuilder paramsBuilder = new UrlBuilder().appendParam("code", pageCode)
                .appendIntParam("pageIndex", index).appendIntParam("version", 1)
                .appendParam("userId", userId).appendParam("deviceId", deviceId)
                .appendParam("accountId", CommonUtil.getAccountId())
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                .appendParam("requestId", requestId)
                .appendParam("distinctId", StatisticSdkHelper.getDistinctId())
                .appendParam("isLogin", StatisticSdkHelper.getLoginFlag())
                .appendParam("platform", StatisticSdkHelper.getPlatform())
                .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0);
        String hostUrl = DomainUtil.buildDomainUrl("vod");
        String path = ResManager.getInstance().getString(R.string.home_feeds_list_url);
        String url = UrlBuilder.concatUrlSegments(hostUrl, path, paramsBuilder);

        Requests.getRequest(url, feedback, type, new FeedsListTask(pageCode, requestId, index, pageName, type));
    }

    /**
     * 请求频道详情数据
     */
    public static void requestContentList(String pageName, String pageCode, String detailUrl, EventParams.IFeedback feedback) {
        // The query is assembled by hand from pageName and the risk city code instead of through
        // UrlBuilder, and the request type is always 1.
        String url = String.format("%s%s?%s", DomainUtil.buildDomainUrl("vod"), detailUrl,
                "contentType=" + pageName + "&desc=" + AppShareManager.getInstance().getRiskCityCode());
        Requests.getRequest(url, feedback, 1, new HomeVSTask(pageName, pageCode));
    }

    /**
     * 资源预加载任务, 优先级：正常
     * function 1. 图片列表预加载入缓存
     */
    public void requestLinkedPreload(String eventName, EventParams.IFeedback feedback) {
        // A one-step pipeline holding only NetImageResTask, run as a linked event under the given
        // event name.
        ArrayList<PipelineStep> pipSteps = new ArrayList<PipelineStep>();
        pipSteps.add(new NetImageResTask());

        EventParams event = new EventParams(pipSteps, eventName, feedback, EventParams.EVENT_PRIORITY.NORMAL);
        AppBootstrap.getEventHelper().executeLinkedEvent(event);
    }

    /**
     * 异步请求后台数据，优先级：正常
     */
    public void requestLinkedDetail(String linkUrl, String path, int flag, int reload, boolean enableSubscribe,
                                    EventParams.IFeedback feedback) {
        // 实例化任务，传入参数
        HomeBackgroundTask pipeTask = new HomeBackgroundTask();
        // The background task's inputs travel in BackgroundParams, which is handed to EventParams
        // together with the task itself.
        HomeBackgroundTask.BackgroundParams params = new HomeBackgroundTask.BackgroundParams();
        params.assign(linkUrl, path, flag, reload, enableSubscribe);
        EventParams event = new EventParams(params, feedback, EventParams.EVENT_PRIORITY.NORMAL, pipeTask);
        AppBootstrap.getEventHelper().executeLinkedEvent(event);
    }
}
