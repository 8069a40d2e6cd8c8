/*
 * Builds the network request for splash-screen ads from a RequestInfo and the SDK's global
 * configuration. buildRequest first picks the protocol, host and path, and stores them in the
 * baseUrl and requestPath fields. It then passes one AdNetworkRequest.Builder through addHeaders,
 * addQueryParams and applyRequestSettings in turn before building it. addQueryParams reads those
 * fields, so it only gives a correct URL after buildRequest has set them, and each call overwrites
 * the previous request's values. Device type 1 takes the OTT host family and path; every other
 * type takes the phone host pair and a path chosen by request type.
 */
package ad.request.builder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.request.builder.IRequestBuilder;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.alimm.xadsdk.request.builder.SplashAdRequestInfo;

import androidx.annotation.NonNull;

import ad.network.AdNetworkRequest;
import ad.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @pdl_name 开机广告请求构建者
 * @pdl_desc 该类主要用于开机广告URL请求构建。
 */
public class SplashAdRequestBuilder implements IRequestBuilder {

    public static final String TAG = "SplashAdRequestBuilder";

    public static final String TEST_HOST = "iyes-test.heyi.test";//预发环境在线域名/测试环境在线域名
    public static final String PROD_HOST = "iyes.youku.com";//正式环境在线域名
    public static final String OTT_CP31_HOST = "valf.atm.cp31.ott.cibntv.net";//OTT 31环境域名
    public static final String OTT_WASU_HOST = "valfatm.cp12.wasu.tv";//OTT 华数环境域名
    public static final String YK_SSP_CP31_HOST = "yk-ssp-ad.cp31.ott.cibntv.net";//OTT 优酷ssp云端混合顺切的请求
    public static final String YK_SSP_WASU_HOST = "yk-ssp-ad.cp12.wasu.tv";//OTT 华数sp云端混合顺切的请求
    public static final String PRE_YK_SSP_HOST = "pre-yk-ssp.ad.youku.com";//OTT 预发环境云端混合顺切的请求
    public static final String HEYI_TEST_ATM_HOST = "iyes-m.atm.heyi.test";//预发环境在线域名/测试环境在线域名

    public static final String PATH_START_RT = "/start/rt";//实时请求
    public static final String PATH_START_PRE = "/start/pre";//预缓存请求
    public static final String PATH_ADV_STARTPAGE = "/adv/startpage";

    public static final String PATH_MI = "/mi";// ott 请求路径

    /**
     * Fallback connect and read timeout, used only when the RequestInfo is not a
     * SplashAdRequestInfo; otherwise that object's own timeouts replace it.
     */
    public static final int DEFAULT_TIMEOUT = 5000;//请求的超时时间
    /**
     * Retry count for every request type except 1, which is sent with no retries.
     */
    public static final int RETRY_COUNT = 3;//重试次数

    /**
     * Protocol plus host, rewritten by each buildRequest call and read by addQueryParams.
     */
    public String baseUrl;
    public String requestMethod;
    /**
     * Path appended to baseUrl; it is set in buildRequest before the query parameters are added.
     */
    public String requestPath;
    /**
     * Sent as the "p" query parameter; it stays 12 unless setPageSize changes it before a build.
     */
    public int pageSize = 12;
    /**
     * Read once at construction, so a later change to the config's device type does not affect an
     * existing builder.
     */
    public int deviceType;

    public SplashAdRequestBuilder() {
        deviceType = AdSdkManager.getInstance().getConfig().getDeviceType();
    }

    @Override
    public AdNetworkRequest buildRequest(RequestInfo requestInfo, boolean usePre) {
        // Only the https flag decides the scheme; host and path are chosen separately below.
        String protocol = AdSdkManager.getInstance().getConfig().isUseHttps()
                ? "https://" : "http://";
        String host = null;

        // Device type 1 always uses the /mi path; in both branches usePre switches to the
        // pre-release host.
        if (deviceType == 1) {
            if (AdSdkManager.getInstance().getConfig().isUseYoukuSsp()) {
                // With the SSP option on, usePre wins; otherwise the configured license string
                // compared here picks between the two regional SSP hosts, and YK_SSP_CP31_HOST is
                // the fallback for any other or null license.
                host = usePre ? PRE_YK_SSP_HOST : (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU") ? YK_SSP_WASU_HOST : YK_SSP_CP31_HOST);
            } else {
                host = usePre ? HEYI_TEST_ATM_HOST : (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU") ? OTT_WASU_HOST : OTT_CP31_HOST);
            }
            requestPath = PATH_MI;
        } else {
            // Phone-style request: usePre selects TEST_HOST, otherwise PROD_HOST. The cast below
            // requires the RequestInfo to be a SplashAdRequestInfo.
            host = usePre ? TEST_HOST : PROD_HOST;
            int requestType = ((SplashAdRequestInfo) requestInfo).getRequestType();
            // Type 1 maps to the real-time path, 2 to the pre-cache path, and any other value to
            // PATH_ADV_STARTPAGE. For example, type 2 with usePre false gives protocol + PROD_HOST
            // + "/start/pre".
            switch (requestType) {
                case 1:
                    requestPath = PATH_START_RT;
                    break;
                case 2:
                    requestPath = PATH_START_PRE;
                    break;
                default:
                    requestPath = PATH_ADV_STARTPAGE;
                    break;
            }
        }
        baseUrl = protocol + host;
        // requestMethod is only recorded here; the method actually set on the builder comes from
        // isUsePostMethod in applyRequestSettings.
        requestMethod = "GET";

        AdNetworkRequest.Builder builder = new AdNetworkRequest.Builder();
        addHeaders(builder, requestInfo);
        // Must run after baseUrl and requestPath are set above, because it builds the URL from
        // them.
        addQueryParams(builder, requestInfo);
        applyRequestSettings(builder, requestInfo);
        return builder.build();
    }

    private void applyRequestSettings(AdNetworkRequest.Builder builder, RequestInfo requestInfo) {
        builder.withMethod(requestInfo.isUsePostMethod() ? "POST" : "GET");
        builder.withAutoRedirect(true);
        builder.withCharset("UTF-8");

        // These defaults hold only when requestInfo is not a SplashAdRequestInfo; requestType then
        // stays 0 and gets the full retry count.
        int timeOut = DEFAULT_TIMEOUT;
        int readTimeout = DEFAULT_TIMEOUT;
        int requestType = 0;
        if (requestInfo instanceof SplashAdRequestInfo) {
            requestType = ((SplashAdRequestInfo) requestInfo).getRequestType();
            timeOut = ((SplashAdRequestInfo) requestInfo).getConnectTimeout();
            readTimeout = ((SplashAdRequestInfo) requestInfo).getReadTimeout();
        }
        builder.withConnectTimeout(timeOut);
        builder.withReadTimeout(readTimeout);
        // Type 1 is sent once; for example, type 2 or 0 gets RETRY_COUNT, which is 3 retries.
        if (requestType == 1) {
            builder.withRetryTimes(0);
        } else {
            builder.withRetryTimes(RETRY_COUNT);
        }
    }

    /**
     * 添加对应的请求头
     */
    private void addHeaders(AdNetworkRequest.Builder builder, RequestInfo requestInfo) {
        // The Cookie value joins the global cookie and the device id with ";". For example, "a=1"
        // and "dev" give "a=1;dev". Either part alone is sent without the separator, and the
        // header is left out when both are empty.
        StringBuilder stringBuilder = new StringBuilder();
        String cookie = GlobalInfoManager.getInstance().g();
        if (!TextUtils.isEmpty(cookie)) {
            stringBuilder.append(cookie);
        }
        String deviceId = app.ad.request.DeviceUtils.getUniqueId(requestInfo.getContext());
        if (!TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(";");
            }
            stringBuilder.append(deviceId);
        }

        if (!TextUtils.isEmpty(stringBuilder)) {
            LogUtils.d(TAG, "setRequestHeader: cookie length = " + stringBuilder.length());
            builder.withHeader("Cookie", stringBuilder.toString());
        }
        // User-Agent is added only when the global value is non-empty.
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().x())) {
            builder.withHeader("User-Agent", GlobalInfoManager.getInstance().x());
        }
        // Content-Type follows the same POST flag that applyRequestSettings uses for the method.
        if (requestInfo.isUsePostMethod()) {
            builder.withHeader("Content-Type", "application/x-www-form-urlencoded");
        } else {
            builder.withHeader("Content-Type", "text/plain");
        }
    }

    private void addQueryParams(AdNetworkRequest.Builder requestBuilder, RequestInfo requestInfo) {
        // Depends on baseUrl and requestPath from buildRequest; without that step the URL would
        // come from the previous call's values or from nulls.
        requestBuilder.withUrl(baseUrl + requestPath);

        // Global values are put even when null, except mac and adext, which are added only when
        // non-empty.
        Map<String, String> queryMap = new HashMap<>(64);
        // app关联信息
        GlobalInfoManager globalInfoManager = GlobalInfoManager.getInstance();
        queryMap.put("pid", globalInfoManager.r()); // app来源标识
        String mac = globalInfoManager.l();
        if (!TextUtils.isEmpty(mac)) {
            queryMap.put("mac", mac); // mac地址
        }
        queryMap.put("im", globalInfoManager.i()); // imei
        queryMap.put("avs", globalInfoManager.f()); // app版本号
        // Timestamp in whole seconds; for example, 1234567 ms gives "1234".
        queryMap.put("_t_", String.valueOf(System.currentTimeMillis() / 1000)); // 请求当前时间戳，精确到秒
        queryMap.put("p", String.valueOf(pageSize)); // 请求位置的广告
        queryMap.put("utdid", globalInfoManager.y()); // 设备号
        queryMap.put("aaid", globalInfoManager.c()); // Android自研ID
        queryMap.put("oaid", globalInfoManager.n()); // Android开放ID
        queryMap.put("isp", globalInfoManager.m()); // 移动运营商信息
        queryMap.put("aw", "a"); // aw广告位，a
        queryMap.put("bt", globalInfoManager.h()); // 应用安装位置
        queryMap.put("os", globalInfoManager.o());// 系统标识
        queryMap.put("site", globalInfoManager.t()); // 站点ID
        queryMap.put("dvw", String.valueOf(globalInfoManager.v())); // 设备分辨率（宽）
        queryMap.put("dvh", String.valueOf(getAppScreenHeight(requestInfo.getContext()))); // 应用可用屏幕高度
        queryMap.put("net", String.valueOf(app.ad.request.DeviceUtils.getNetworkTypeCodeOf(requestInfo.getContext()))); // 联网类型
        queryMap.put("osv", Build.VERSION.RELEASE); // 系统版本号
        queryMap.put("mdl", Build.MODEL); // 手机型号
        queryMap.put("bd", Build.BRAND); // 品牌
        queryMap.put("vs", "1.0");// 播放器版本号，写死1.0
        queryMap.put("aid", globalInfoManager.d()); // AID
        queryMap.put("sver", globalInfoManager.b()); // SDK 版本号
        // Device-specific keys are added only for SplashAdRequestInfo. Type 1 sends license, uuid,
        // box and pn; other types send ps and, for real-time requests, the cache list.
        if (requestInfo instanceof SplashAdRequestInfo) {
            if (deviceType == 1) {
                queryMap.put("license", globalInfoManager.k());// ott 版权方
                queryMap.put("uuid", globalInfoManager.z());
                queryMap.put("box", globalInfoManager.p());
                queryMap.put("pn", globalInfoManager.q());
            } else {
                SplashAdRequestInfo splashRequestInfo = (SplashAdRequestInfo) requestInfo;
                boolean isColdStart = splashRequestInfo.isColdStart();
                int requestType = splashRequestInfo.getRequestType();
                queryMap.put("ps", isColdStart ? "0" : "1"); // 广告位请求方式：0：冷启动插入、1：热启动插入
                // Only real-time (type 1) requests report the cache list.
                if (requestType == 1) {
                    queryMap.put("cachelist",
                            splashRequestInfo.getCacheList());
                }
                LogUtils.d(TAG, "setRequestUrl: isColdStart = " + isColdStart + ", requestType = "
                        + requestType);
            }
        }
        queryMap.put("wt", String.valueOf(GlobalInfoManager.getInstance().e()));
        String adext = GlobalInfoManager.getInstance().s();
        if (!TextUtils.isEmpty(adext)) {
            queryMap.put("adext", adext);
        }
        // Extra params go in last, so any key they share with the map replaces the built value;
        // for example, an extra "p" overrides pageSize.
        if (requestInfo.getExtraParams() != null) {
            queryMap.putAll(requestInfo.getExtraParams());
        }

        requestBuilder.withParams(queryMap);
    }

    /**
     * Returns the global screen height, reduced by the navigation bar height when the bar is
     * shown. For example, 2340 with a 126 bar gives 2214.
     */
    private int getAppScreenHeight(@NonNull Context context) {
        int screenHeight = GlobalInfoManager.getInstance().u();
        int appScreenHeight = screenHeight;
        if (DeviceUtils.isNavigationBarShown(context)) {
            appScreenHeight = screenHeight - DeviceUtils.getNavigationBarHeight(context);
        }
        LogUtils.d(TAG, "getAppScreenHeight: screenHeight = " + screenHeight
                + ", appScreenHeight = " + appScreenHeight);
        return appScreenHeight;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Affects only requests built after this call, through the "p" parameter.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
