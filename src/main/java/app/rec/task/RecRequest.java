/*
 * Starts the two recommendation requests. Page data is served from the page holder's rec cache
 * when allowed, and otherwise fetched and passed through RecParserTask, which fills that same
 * cache. The background image is fetched as a one-step linked event running RecBackgroundTask, and
 * its result goes to the given feedback.
 */
package app.rec.task;

import android.text.TextUtils;

import com.lib.data.table.TableInfos;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.control.PageHolder;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.setting.data.SettingPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * css 推荐
 */
public class RecRequest extends Requests {
    public static void requestRecommend(String pageName, String requestPath, int pageIndex, String switchCode, int requestType, EventParams.IFeedback feedback, PageHolder pageHolder) {
        // Unless switchCode is "102", the page name gets the HomePage4 suffix, so "sports" becomes
        // "sportsHomePage4". That name serves both as the cache key and as the code parameter.
        String homePageName = pageName + "HomePage4";
        if (!String.valueOf(102).equals(switchCode)) {
            pageName = homePageName;
        }

        @SuppressWarnings("unchecked")
        Map<String, List<TableInfos>> cache = PreferenceStore.getExtra(pageHolder, "rec", Map.class);
        // requestType 2 always bypasses the cache. Other types use the cache when an entry exists
        // for the page name, and deliver it with an empty message.
        boolean useCache = (requestType != 2);
        if (cache != null && cache.get(pageName) != null && useCache) {
            ServiceManager.getLogService().publish("RecRequest", "recRequest use page cache!");
            feedback.processFeedback(requestType, "", true, cache.get(pageName));
        } else {
            String deviceId = CommonUtil.getDeviceId();
            String userId = CommonUtil.getAccountOrUserId();
            // When no account or user id, or no device id, is available, the LAN MAC address is
            // sent in its place.
            if (TextUtils.isEmpty(userId)) {
                userId = CommonUtil.getLanMacAddress();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getLanMacAddress();
            }
            UrlBuilder param =
                    new UrlBuilder().appendParam("code", pageName)
                    .appendIntParam("pageIndex", pageIndex).appendIntParam("version", 1)
                    .appendParam("userId", userId).appendParam("deviceId", deviceId)
                    .appendParam("accountId", CommonUtil.getAccountId())
                    .appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
                    .appendParam("requestId", StatisticSdkHelper.getTimestamp())
                    .appendParam("distinctId", StatisticSdkHelper.getDistinctId())
                    .appendParam("isLogin", StatisticSdkHelper.getLoginFlag()).appendParam("platform", StatisticSdkHelper.getPlatform())
                    .appendIntParam("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? 1 : 0)
                    .appendIntParam("deviceLevel", AppShareManager.getInstance().getAgreementSettings().highLevelEnable ? 1 : 2)
                    .appendIntParam("scene", 0);

            // pageIndex becomes the parser's type, so a page-1 response also saves the theme.
            getRequest(UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), requestPath, param),
                    feedback, requestType, new PipelineStep[]{new RecParserTask(pageName, pageIndex)});
        }
    }

    /**
     * 获取背景图bitmap数据并模糊处理网络Request
     */
    public static void requestRecBackground(String url, int blurRadius, int scale, boolean blur, EventParams.IFeedback feedback) {
        // The params object travels inside the EventParams instead of being set on the task here.
        RecBackgroundTask task = new RecBackgroundTask();
        RecBackgroundTask.BackgroundParams params = new RecBackgroundTask.BackgroundParams();
        params.setParams(url, blurRadius, scale, blur);
        ArrayList<PipelineStep> steps = new ArrayList<>();
        steps.add(task);
        EventParams eventParams =
                new EventParams(steps, params, feedback, EventParams.EVENT_PRIORITY.NORMAL);
        AppBootstrap.getEventHelper().executeLinkedEvent(eventParams);
    }

}
