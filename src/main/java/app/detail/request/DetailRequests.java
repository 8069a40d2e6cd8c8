/*
 * Static helpers that start the detail page's network and ad requests. The program detail, single
 * layout and full layout requests build a URL from the "vod" domain, a path taken from a string
 * resource and query parameters. They then hand the URL to Requests.getRequest with the parser
 * step that turns the response into data before the callback runs. The statistics variant of the
 * detail request goes through AbTestManager instead. The layout request checks DetailDataCache
 * first and, on a hit, never touches the network. The two ad methods build parameter maps for
 * MedusaAdManager. If no ad operation exists for the type, they report failure to the listener
 * straight away.
 */
package app.detail.request;

import android.content.Context;
import android.text.TextUtils;

import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import androidx.annotation.StringRes;

import app.abtest.AbTestManager;
import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.detail.cache.DetailDataCache;
import app.detail.data.ProgramLayout;
import app.detail.program.LayoutParserTask;
import app.detail.program.ProgramInfoParserTask;
import app.detail.program.RecommendInfoTask;
import app.detail.stat.DetailUtils;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;
import app.setting.data.SettingPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页的所有请求方法
 */
public class DetailRequests extends Requests {

    public static final String TAG = "DetailHttpRequests";

    /**
     * 请求节目详情
     * @param ssid
     * @param callback
     */
    public static void requestProgramDetail(String ssid, EventParams.IFeedback callback){
        UrlBuilder builder = new UrlBuilder();
        builder.appendParam("sid", ssid);
        // Passes true to resolveRiskCityCode, while every other request here passes false.
        builder.appendParam("desc", AppShareManager.getInstance().resolveRiskCityCode(true));
        String programDetail = UrlBuilder.concatUrlSegments(getDomain("vod"),
                getResString(R.string.vod_programDetail), builder);

        PipelineStep programDetailStep = new ProgramInfoParserTask();
        DetailUtils.developLog(TAG,"url = "+programDetail);
        // ProgramInfoParserTask handles the raw response before callback receives the result.
        Requests.getRequest(programDetail, callback, programDetailStep);
    }

    /**
     * 带统计参数请求节目详情
     * @param ssid
     * @param callback
     */
    public static void requestProgramDetailWithParams(String ssid,String file, EventParams.IFeedback callback){
        Map<String,String> params = new HashMap<>();
        params.put("sid",ssid);
        params.put("contentType",file);
        params.put("desc", AppShareManager.getInstance().resolveRiskCityCode(false));
        params.put("requestId", StatisticSdkHelper.getTimestamp());
        params.put("distinctId", StatisticSdkHelper.getDistinctId());
        params.put("isLogin", StatisticSdkHelper.getLoginFlag());
        params.put("platform", StatisticSdkHelper.getPlatform());
        // Sends "1" when the personalized recommendation setting is on and "0" otherwise.
        params.put("switches", SettingPrefs.getInstance().isPersonalizedRecOn() ? "1" : "0");

        // The parameters go to AbTestManager under the "programDetail" key with offset 0, and
        // RecommendInfoTask parses the response.
        AbTestManager.getInstance().requestInterface("programDetail",params,0,callback, new RecommendInfoTask());

    }
    /**
     * 请求页面布局数据，缓存中已有时直接使用缓存
     * @param ssid
     * @param contentType
     * @param callback
     */
    public static void requestProgramLayout(String ssid, String contentType, EventParams.IFeedback callback){
        ProgramLayout programLayout = DetailDataCache.getInstance().getLayout(contentType);
        //缓存命中时直接从缓存取数据
        if (programLayout != null && !CollectionUtil.isEmpty(programLayout.rows)){
            JsonResult parsedResult = new JsonResult();
            parsedResult.statusCode = 200;
            parsedResult.data = programLayout;
            // On a hit, the layout is passed on as a 200 JsonResult stored in memory under this
            // key. processFeedback then runs at once, with success true and no data in its
            // arguments.
            PreferenceStore.putMemoryValue("key_memory_detail_layout_info", parsedResult);
            callback.processFeedback(0,"",true,null);
        }else{
            UrlBuilder builder = new UrlBuilder();
            builder.appendParam("sid",ssid);
            builder.appendParam("contentType",contentType);
            builder.appendParam("desc", AppShareManager.getInstance().resolveRiskCityCode(false));
            String concatUrl = UrlBuilder.concatUrlSegments(getDomain("vod"),
                    getResString(R.string.vod_program_layout), builder);
            // A cache miss requests this one layout by sid and contentType and parses it with the
            // single-page layout type.
            Requests.getRequest(concatUrl,callback, new LayoutParserTask(LayoutParserTask.TYPE_PAGE));
        }
    }

    /**
     * 获取所有的页面布局数据
     * @param callback
     */
    public static void requestProgramLayoutAll(EventParams.IFeedback callback){
        UrlBuilder builder = new UrlBuilder();
        builder.appendParam("desc", AppShareManager.getInstance().resolveRiskCityCode(false));
        String concatUrl = UrlBuilder.concatUrlSegments(getDomain("vod"),
                getResString(R.string.vod_program_layout_all), builder);
        // Same URL scheme as the single layout request, but with only the desc parameter and the
        // list parse type.
        Requests.getRequest(concatUrl,callback, new LayoutParserTask(LayoutParserTask.TYPE_LIST));
    }

    /**
     * 详情页主页获取广告
     * @param context
     * @param psid
     * @param contentType
     * @param listener
     */
    public static void requestDetailHomeAd(Context context, String psid, String contentType, IAdRequestListener listener) {
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.DETAIL_HOME_AD);
        // A null operation means no request is made; the listener, if any, gets REQUEST_FAILED
        // with null data.
        if (adOperation != null) {
            AbstractRequestInfo requestInfo = new AbstractRequestInfo();
            Map<String, Object> requestParamsMap = new HashMap<>();
            requestParamsMap.put("psid",psid);
            //contentType
            if(TextUtils.isEmpty(contentType)){
                contentType = "default";
            }
            requestParamsMap.put("contentType", contentType);
            //csid
            requestParamsMap.put("csid","");
            //source,来源使用default
            requestParamsMap.put("source","default");

            String supplyType = "free";

            requestParamsMap.put("supplyType",supplyType);

            requestParamsMap.put("url", "");
            requestParamsMap.put("progress", 0);
            //copyrightCode
            requestParamsMap.put("copyrightCode", "");

            requestInfo.requestParamsMap = requestParamsMap;
            adOperation.startAdRequest(requestInfo, listener);
        } else {
            if (listener != null) {
                listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
            }
        }
    }

    /**
     * 详情页开屏广告
     * @param context
     * @param psid
     * @param contentType
     * @param listener
     */
    public static void requestDetailOpenAd(Context context, String psid, String contentType, IAdRequestListener listener) {
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.DETAIL_OPEN_AD);
        if (adOperation != null) {
            AbstractRequestInfo requestInfo = new AbstractRequestInfo();
            Map<String, Object> requestParamsMap = new HashMap<>();
            requestParamsMap.put("psid",psid);
            //contentType
            if(TextUtils.isEmpty(contentType)){
                contentType = "default";
            }
            requestParamsMap.put("contentType", contentType);
            // Unlike the home ad, the open ad request carries only psid and contentType.
            requestInfo.requestParamsMap = requestParamsMap;
            adOperation.startAdRequest(requestInfo, listener);
        } else {
            if (listener != null) {
                listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_FAILED, null);
            }
        }
    }

    /**
     * 获取指定服务的域名
     */
    public static String getDomain(String key) {
        // Resolves the base URL for a service key, for example "vod" for every request in this
        // class.
        return DomainUtil.buildDomainUrl(key);
    }

    public static String getResString(@StringRes int resId) {
        return ResManager.getInstance().getString(resId);
    }
}
