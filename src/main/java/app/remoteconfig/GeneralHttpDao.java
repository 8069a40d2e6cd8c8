/*
 * Builds the request URLs for remote configuration and hands each one to Requests with the
 * pipeline step that parses its response. Each method takes a domain from DomainUtil, appends a
 * path from string resources, adds device and app query parameters through UrlBuilder, and passes
 * the caller's feedback and requestId along. The three settings requests check context first. When
 * it is null, they report failure to feedback instead of sending anything. The no-area settings
 * and ad requests go through getRequestWithOutCommonParams as GET, while the others use
 * getRequest. requestCmsConfig also fires requestAdConfig, so one call fetches both.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.Build;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;
import device.info.DeviceInfo;
import device.info.DeviceUtils;

import java.net.URLEncoder;

/**
 * 网络请求
 */
public class GeneralHttpDao {
    public static final String TAG = "GeneralHttpDao";

    /**
     * Created lazily with a double check under the class lock. The request methods are all static
     * and reach the network without it.
     */
    public static GeneralHttpDao instance = null;
    public static final int HTTP_OK = 200;
    public static final int HTTP_ERROR = -1;

    public static GeneralHttpDao getInstance() {
        if (instance == null) {
            synchronized (GeneralHttpDao.class) {
                if (instance == null) {
                    instance = new GeneralHttpDao();
                }
            }
        }

        return instance;
    }

    /**
     * 请求配置信息
     *
     * @param requestId
     * @param context
     */
    public static void requestSettingConfig(final EventParams.IFeedback feedback, int requestId, Context context) {
        if (context == null) {
            ServiceManager.getLogService().publish(TAG, "handleSettingConfig, context is null.");
            if (feedback != null) {
                // Failure is reported synchronously as code 0, an empty message and false, so the
                // caller hears back even though nothing was sent.
                feedback.processFeedback(0, "", false, null);
            }

            return;
        }

        String aop = CommonUtil.getProvinceCode(false);
        String aoc = CommonUtil.getAreaCode(false);

        String url = DomainUtil.buildDomainUrl("u");
        url += context.getString(R.string.app_setting);
        // The model goes through URLEncoder.encode here. The other requests in this class append
        // DeviceInfo.getModel() as returned.
        url = UrlBuilder.concatUrl(url, new UrlBuilder()
                .appendParam("mac", CommonUtil.getLanMacAddress())
                .appendParam("userId", CommonUtil.getAccountOrUserId())
                .appendParam("deviceId", CommonUtil.getDeviceId())
                .appendParam("ProductModel", URLEncoder.encode(DeviceInfo.getModel()))
                .appendParam("promotionChannel", CommonUtil.getChannelNo())
                .appendParam("version", DeviceInfo.getAppVersionName(context))
                .appendParam("systemVersion", DeviceInfo.getSdkName())
                .appendParam("aop", aop)
                .appendParam("aoc", aoc));
        // SettingConfigTask is the step that parses this response.
        Requests.getRequest(url, feedback, requestId, new PipelineStep[]{new SettingConfigTask()});
    }

    /**
     * 请求配置信息
     *
     * @param requestId
     * @param context
     */
    public static void requestSettingConfigNoArea(EventParams.IFeedback feedback, int requestId, Context context) {
        if (context == null) {
            ServiceManager.getLogService().publish(TAG, "handleSetConfigNoArea, context is null.");
            if (feedback != null) {
                feedback.processFeedback(0, "", false, null);
            }

            return;
        }
        // This uses buildHttpUrl, where requestSettingConfig uses buildDomainUrl. No province or
        // area codes are sent.
        String url = DomainUtil.buildHttpUrl("u");
        url += context.getString(R.string.app_setting_withOut_area);
        url = UrlBuilder.concatUrl(url, new UrlBuilder()
                .appendParam("mac", CommonUtil.getLanMacAddress())
                .appendParam("version", DeviceInfo.getAppVersionName(context))
                .appendParam("ProductModel", DeviceInfo.getModel())
                .appendParam("promotionChannel", CommonUtil.getChannelNo())
                .appendIntParam("versionCode", DeviceInfo.getAppVersionCode(context))
                .appendIntParam("androidVersion", Build.VERSION.SDK_INT)
                .appendParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
        // Sent without the common parameters that getRequest adds, so everything the server needs
        // must be in the query built above.
        Requests.getRequestWithOutCommonParams(HttpTaskParams.RequestType.GET, url, feedback, requestId,
                new PipelineStep[]{new SettingInfoParser()});
    }

    /**
     * 请求内存等配置信息
     *
     * @param requestId
     * @param context
     */

    public static void requestHighSettingConfig(Context context, int requestId, EventParams.IFeedback feedback) {
        if (context == null) {
            ServiceManager.getLogService().publish(TAG, "handleHighSettingConfig, context is null.");
            if (feedback != null) {
                feedback.processFeedback(0, "", false, null);
            }
            return;
        }

        String url = DomainUtil.buildDomainUrl("u");
        url += context.getString(R.string.app_setting_high_config);
        // If any device query below throws, the exception is logged and urlBuilder is still null
        // when passed to concatUrl.
        UrlBuilder urlBuilder =null;
        try {
            urlBuilder =  new UrlBuilder()
                    .appendParam("mac", CommonUtil.getLanMacAddress())
                    .appendParam("version", DeviceInfo.getAppVersionName(context))
                    .appendParam("ProductModel", DeviceInfo.getModel())
                    .appendParam("promotionChannel", CommonUtil.getChannelNo())
                    .appendIntParam("versionCode", DeviceInfo.getAppVersionCode(context))
                    .appendIntParam("androidVersion", Build.VERSION.SDK_INT)
                    .appendParam("memory", String.valueOf(DeviceUtils.getTotalMemoryMb()))
                    .appendParam("cpu", DeviceUtils.getCpuProcessor())
                    .appendParam("disk", String.valueOf(DeviceUtils.getTotalStorage()))
                    .appendParam("freeMemory", DeviceUtils.getAvailableMemoryText())
                    .appendParam("freeDisk", String.valueOf(DeviceUtils.getAvailableStorage()))
                    .appendParam("brand", DeviceInfo.getBrand());
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "handleHighSettingConfig exception:" + e.getMessage());
        }
        url = UrlBuilder.concatUrl(url, urlBuilder);
        // HighSettingConfigTask is the step that parses this response.
        Requests.getRequest(url, feedback, requestId, new PipelineStep[]{new HighSettingConfigTask()});
    }

    /**
     * cms config
     */
    public static void requestCmsConfig(EventParams.IFeedback feedback) {
        String url = DomainUtil.buildDomainUrl("vod");
        url += CommonUtil.getAppContext().getString(R.string.cms_config);

        // The only query parameter is "desc", carrying AppShareManager's risk city code.
        url = UrlBuilder.concatUrl(url, (new UrlBuilder().appendParam("desc", AppShareManager.getInstance().getRiskCityCode())));

        // Sent with requestId 0. CmsConfigTask parses and caches the result.
        Requests.getRequest(url, feedback, 0, new PipelineStep[]{new CmsConfigTask()});

        // The ad config is requested alongside with no feedback and version 0, so no timestamp
        // parameter is added.
        requestAdConfig(null, 0);
    }
    public static void requestAdConfig(EventParams.IFeedback feedback, long versionFromNet) {
        String url = DomainUtil.buildHttpUrl("ad");
        url += CommonUtil.getAppContext().getString(R.string.ad_config);

        UrlBuilder paramBuilder = new UrlBuilder().appendIntParam("apiVersion", 1);
        // The timestamp is appended only for a positive version. With 0 or a negative value, only
        // apiVersion=1 is sent.
        if (versionFromNet > 0) {
            paramBuilder.appendParam("timestamp", String.valueOf(versionFromNet));
        }

        url = UrlBuilder.concatUrl(url, paramBuilder);
        ServiceManager.getLogService().develop(TAG, "requestAdConfig:" + url);

        Requests.getRequestWithOutCommonParams(HttpTaskParams.RequestType.GET, url, feedback, 0,
                new PipelineStep[]{new AdConfigTask()});
    }
}
