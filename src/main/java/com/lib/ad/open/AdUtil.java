/*
 * Sends ad monitoring reports to third-party tracking endpoints and decides whether creative-group
 * ads may run on this device. The upload helpers take an open-screen ad's monitor list and route
 * each entry by its monitorWay. "API" entries send an HTTP(S) GET on a background executor. "SDK"
 * entries go to the tordevel or admaster tracking SDK. If an SDK call throws, the same code is
 * sent as a plain GET. The AdMaster SDK is initialized lazily behind a shared static flag, so the
 * first AdMaster report also performs its setup.
 */
package com.lib.ad.open;

import android.text.TextUtils;

import com.admaster.sdk.api.AdmasterSdk;
import com.lib.ad.open.define.AdDefine;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.tordevel.tvmonitor.MZTVMonitor;

import app.play.util.ExecutorHolder;
import app.base.Requests;
import app.common2.CommonUtil;
import device.info.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtil {
    public static final String TAG = "AdUtil";
    /**
     * Stays false until AdMaster init finishes, so initAdMasterSdk sets up the SDK at most once
     * per process after a successful init.
     */
    public static boolean sFlagAdMasterSdkInit = false;

    /**
     * 是否支持投放创意组合广告
     */
    public static boolean getSupportCreativeGroupsAd() {
        // A disabled player setting switches creative-group ads off before any memory check runs.
        if (!AppShareManager.getInstance().getPlayerSettings().flagY) {
            return false;
        }

        int memLimit = AppShareManager.getInstance().getPlayerSettings().bufferSize;
        // Uses the first value from the device memory info, truncated to int.
        int localMem = (int) (DeviceUtils.readMemInfo())[0];

        ServiceManager.getLogService().develop(TAG,
                String.format("getSupportCreativeGroupsAd localMem:%s, memLimit:%s",
                        localMem, memLimit));
        // The comparison includes equality, so localMem 2048 with memLimit 2048 returns true,
        // while 1024 against 2048 returns false.
        if (localMem >= memLimit) {
            return true;
        }
        return false;
    }

    public static void initAdMasterSdk() {
        if (!sFlagAdMasterSdkInit) {
            ServiceManager.getLogService().develop(TAG, "initAdMasterSdk");
            // true 打开调试模式 false 关闭调试模式
            AdmasterSdk.setLogState(true);
            AdmasterSdk.init(CommonUtil.getAppContext(), "");
            // The flag is set only after init returns, so if init throws it stays false and the
            // next AdMaster report tries again.
            sFlagAdMasterSdkInit = true;
        }
    }


    public static void rUploadClickMonitorSdk(final String company, final String code) {
        try {
            // A company other than "tordevel" or "admaster" sends nothing and gets no API
            // fallback.
            if ("tordevel".equals(company)) {
                ServiceManager.getLogService().develop(TAG, "rUploadClickMonitorSdk: " + company + ", " + code);
                MZTVMonitor.adTrack(CommonUtil.getAppContext(), code);
            } else if ("admaster".equals(company)) {
                ServiceManager.getLogService().develop(TAG, "rUploadClickMonitorSdk: " + company + ", " + code);
                initAdMasterSdk();
                AdmasterSdk.onClick(code);
            }
        } catch (Exception e) {
            //sdk失败兜底
            ServiceManager.getLogService().develop(TAG, "rUploadClickMonitorSdk failed try api: " + company + ", " + code);
            // The fallback passes an empty UA type, so the request goes out with no User-Agent
            // override.
            rUploadMonitorApi(code, "", "");
        }
    }


    /**
     * Same routing as the click path, except admaster records an exposure instead of a click.
     */
    public static void rUploadExposeMonitorSdk(final String company, final String code) {
        try {
            if ("tordevel".equals(company)) {
                ServiceManager.getLogService().develop(TAG, "rUploadExposeMonitorSdk: " + company + ", " + code);
                MZTVMonitor.adTrack(CommonUtil.getAppContext(), code);
            } else if ("admaster".equals(company)) {
                ServiceManager.getLogService().develop(TAG, "rUploadExposeMonitorSdk: " + company + ", " + code);
                initAdMasterSdk();
                AdmasterSdk.onExpose(code);
            }
        } catch (Exception e) {
            //sdk失败兜底
            ServiceManager.getLogService().develop(TAG, "rUploadExposeMonitorSdk failed try api: " + company + ", " + code);
            rUploadMonitorApi(code, "", "");
        }
    }

    public static void rUploadMonitorApi(final String code, final String UAType, final String UAValue) {
        // The request runs on the shared executor, so callers return at once and request results
        // are ignored.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty code skips the whole request.
                if (!TextUtils.isEmpty(code)) {
                    HashMap<String, String> mHeaders = new HashMap<>();
                    // "custom" sends UAValue as the User-Agent, "no" sends an empty one, and any
                    // other type leaves the headers empty.
                    if ("custom".equalsIgnoreCase(UAType)) {
                        mHeaders.put("User-Agent", UAValue);
                    } else if ("no".equalsIgnoreCase(UAType)) {
                        mHeaders.put("User-Agent", "");
                    }
                    if (code.toLowerCase().startsWith("https")) {//请求https
                        ServiceManager.getLogService().develop(TAG, "rUploadMonitorApi: " + code);
                        Requests.externalGetHttpsRequestWithHeader(code, mHeaders, null);
                    } else {//请求http
                        ServiceManager.getLogService().develop(TAG, "rUploadMonitorApi: " + code);
                        Requests.externalGetRequestWithHeader(code, mHeaders, null);
                    }
                }
            }
        });
    }

    /**
     * Clicks are reported at once using monitorCodeClick. Entries whose monitorWay is neither
     * "API" nor "SDK" are skipped.
     */
    public static void uploadClickMonitor(AdDefine.OpenScreenAdInfo info) {
        if (info != null) {
            List<AdDefine.AdMonitor> monitorList = info.monitorList;
            if (monitorList != null && monitorList.size() > 0) {
                // API   SDK 两种点击上报
                for (AdDefine.AdMonitor adMonitor : info.monitorList) {
                    if ("API".equals(adMonitor.monitorWay)) {
                        rUploadMonitorApi(adMonitor.monitorCodeClick, adMonitor.monitorUAType, adMonitor.monitorUAValue);
                    } else if ("SDK".equals(adMonitor.monitorWay)) {
                        rUploadClickMonitorSdk(adMonitor.monitorCompany, adMonitor.monitorCodeClick);
                    }
                }
            }
        }
    }

    /**
     * Exposures use monitorCode, not the click code, and are sent only after a delay.
     */
    public static void uploadExposeMonitor(final AdDefine.OpenScreenAdInfo adItem) {
        if (adItem != null) {
            List<AdDefine.AdMonitor> monitorList = adItem.monitorList;
            if (monitorList != null && monitorList.size() > 0) {
                BaseTimer monitorTimer = new BaseTimer();
                // monitorTime is in seconds and turned into milliseconds, so 3 gives a 3000 ms
                // delay. The timer is kept only as a local variable.
                monitorTimer.startTimer(adItem.monitorTime * 1000, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        // 延迟 monitorTime 秒后上报曝光
                        for (AdDefine.AdMonitor adMonitor1 : adItem.monitorList) {
                            if ("API".equals(adMonitor1.monitorWay)) {
                                rUploadMonitorApi(adMonitor1.monitorCode, adMonitor1.monitorUAType, adMonitor1.monitorUAValue);
                            } else if ("SDK".equals(adMonitor1.monitorWay)) {
                                rUploadExposeMonitorSdk(adMonitor1.monitorCompany, adMonitor1.monitorCode);
                            }
                        }
                    }
                });
            }
        }
    }

}
