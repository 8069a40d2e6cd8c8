/*
 * Entry points for ad requests from outside the SDK. requestPreAd builds a PasterAdRequestInfo
 * from the player and video, reports the request, and sends it through AdNetRequestManager as ad
 * type 7. It reports the round-trip time on success. requestHomePageAd first writes the context
 * and platform id into SdkConfig, then requests through AdRequestCenterProxy and tags the first
 * returned ad value. parseAd turns a JSON string into an AdvInfo unless the filter tags trigger
 * the politics check.
 */
package app.ad.control;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.event.IRequestAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;

import ad.sdk.GlobalInfoHolder;
import ad.config.SdkConfig;
import ad.net.AdRequestInfoFiller;
import ad.track.constants.AdErrorUtils;
import ad.track.constants.AdRequestUtils;
import ad.track.constants.AdUtUtils;
import adsdk.core.net.request.AdNetRequestManager;
import app.ad.request.AdRequestMapBuilder;
import app.ad.stats.AdStatsReporter;
import app.ad.util.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class ExternalAdRequester {

    public static final String TAG = "RequestAdForExternal";

    /**
     * 前贴接口
     */
    @Deprecated
    public static void requestPreAd(IAdMediaPlayer mAdMediaPlayer,VideoInfo videoInfo,
                        final IRequestAdListener listener,final int mediaType) {

        // A null videoInfo returns without calling the listener, so the caller gets no callback at
        // all.
        if (videoInfo == null) {
            LogUtils.a(TAG, "loadPreAd: videoInfo = null");
            return;
        }
        // elapsedRealtime is monotonic, so the measured round trip is unaffected by changes to the
        // wall clock.
        final long requestSend = SystemClock.elapsedRealtime();
        String de = mAdMediaPlayer.getDE(7);
        // The player's value is stored in the global extras under key "7" before the request info
        // is built.
        GlobalInfoHolder.getInstance().putExtra(String.valueOf(7), de);
        PasterAdRequestInfo requestInfo = new PasterAdRequestInfo();
        requestInfo.setLiveId(videoInfo.lid);
        requestInfo.setFullScreen(mAdMediaPlayer.isFullScreen());
        requestInfo.setAdType(7);
        requestInfo.setMediaType(mediaType);
        requestInfo.setQuality(AdUtils.formatToName(mAdMediaPlayer.getVideoQuality()));
        requestInfo.setSessionId(videoInfo.sid);
        requestInfo.setNeedAddCookie(true);
        // The filler runs after the explicit setters above and adds the remaining fields from
        // videoInfo under the "PROGRAM_PRE" label.
        AdRequestInfoFiller.fillRequestInfo(requestInfo, videoInfo,"PROGRAM_PRE");


        HashMap<String, String> params = new HashMap<>();
        params.put("vid", videoInfo.vid);
        params.put("session_id", videoInfo.sid);
        // The session id is sent twice, under both "session_id" and "ps".
        params.put("ps", videoInfo.sid);
        AdRequestUtils.reportRequestWithDeviceInfo(7, params);

        AdNetRequestManager.getInstance().request(7, requestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object o, Object o2, String dataSrc) {
                // A null result calls neither listener method and reports no time.
                if (o != null) {
                    // The cast assumes the manager delivers an AdvInfo; any other type throws
                    // ClassCastException inside the callback.
                    AdvInfo advInfo = (AdvInfo) o;
                    if (listener != null) {
                        listener.onAdRequestSuccessed(advInfo);
                    }
                    long requestReceive = SystemClock.elapsedRealtime();
                    // Timing is reported only for non-null successes: sent at 1000 ms and received
                    // at 1350 ms reports 350.
                    AdRequestUtils.reportRequestTime(7, requestReceive - requestSend);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Failures are forwarded without a timing report.
                if (listener != null) {
                    listener.onAdRequestFailed(errorCode,message);
                }
            }
        });
    }

    /**
     * 首页广告接口
     */
    public static void requestHomePageAd(Context context,int productId,final IAdRequestListener listener) {
        // This must come before the proxy request because AdRequestCenter reads the platform id to
        // choose its host; the application context stored here lives as long as the process.
        SdkConfig.setAppContext(context.getApplicationContext());
        SdkConfig.setPlatformId(productId);
        AdRequestCenterProxy requestCenterProxy = new AdRequestCenterProxy();
        Map<String, String> map = AdRequestMapBuilder.buildDefaultParams();
        LogUtils.d(TAG,"loadHomePageAd:map.get(\"license\" = " + map.get("license"));
        requestCenterProxy.requestAd(map, new IAdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdInfo adInfo) {
                // 给第一个AdValue的POSITION字段赋值并上报
                if (adInfo != null && adInfo.VAL!=null && adInfo.VAL.size()>0) {
                    adInfo.VAL.get(0).POSITION = String.valueOf(2001);
                    AdStatsReporter.reportXadNode(adInfo,"",2001);
                }
                // Reached even when adInfo is null or VAL is empty, in which case nothing is
                // tagged or reported; listener must be non-null since it is not checked.
                listener.onAdRequestSuccessed(adInfo);
            }

            @Override
            public void onAdRequestFailed(int code, String msg) {
                // The failure reaches the caller before the message is logged.
                listener.onAdRequestFailed(code,msg);
                LogUtils.d(TAG,msg);
            }
        });
    }

    /**
     * @param data 广告下发的数据
     * @param filterTags 广告过滤标签
     * @return 解析出的AdvInfo，被过滤或解析失败时为null
     *
     */
    public static AdvInfo parseAd(String data,String[] filterTags) {

        LogUtils.d(TAG, "parseAd");
        // The filter check runs before parsing; when it matches, error 6400 is reported and null
        // is returned without reading data.
        if (AdUtils.isPoliticsEnabledFor(filterTags)) {
            AdErrorUtils.reportErrorWithTime(7, null, "6400", 0L);
            return null;
        }
        // Null or empty data returns null with no error report.
        if (!TextUtils.isEmpty(data)) {
            try {
                AdvInfo advInfo = JSON.parseObject(data, AdvInfo.class);
                // The node event is reported only after a successful parse.
                AdUtUtils.reportAdEvent("xad_node", advInfo, null, 7);
                LogUtils.d(TAG, "parseAd:rsAll = " + advInfo.getResUrlAll());
                return advInfo;
            } catch (JSONException e) {
                // Only JSONException is caught here; other runtime exceptions propagate to the
                // caller.
                LogUtils.a(TAG, "parseAd : failed = " + e);
            }
        }
        return null;
    }

    public Map<String, String > buildParams(Map<String, String > requestMap) {
        // Unlike the other entry points this is an instance method; the map is completed by
        // AdRequestMapBuilder.fillParams.
        return AdRequestMapBuilder.fillParams(requestMap);
    }

    public static String getIpV4() {
        // Returns whatever address the manager currently holds, logging it first.
        String ipv4 = AdNetRequestManager.getInstance().getRealIpV4();
        LogUtils.d(TAG, "getIpV4: real_ipv4 = " + ipv4);
        return ipv4;
    }
}
