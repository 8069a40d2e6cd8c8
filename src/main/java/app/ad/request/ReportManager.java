/*
 * Sends ad exposure monitor URLs: each report method walks a list of Monitor entries, keeps those
 * with SDK equal to 0 and a non-null U, fills timestamp placeholders through appendTimestamps, and
 * exposes the URL through AdHttpFacade. When DeviceInfo.isNetworkConnected reports no connection,
 * the URL is appended to the shared static pendingUrls list instead. The next report made while
 * connected first replays every queued URL with a plain GET, empties the queue, and then exposes
 * its own URL.
 */
package app.ad.request;

import android.text.TextUtils;

import ad.http.AdHttpFacade;

import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.Monitor;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {


    public static final String EXPOSE_TYPE_NEW_AUTH = "TRADE_AUTH";
    public static final String EXPOSE_TYPE_HISTORY_AUTH = "HISTORY_AUTH";
    public static final String EXPOSE_TYPE_ADDCART     = "TRADE_ADDCART";
    public static final String EXPOSE_TYPE_TRADE_CLICK = "CLICK_ADDCART";
    public static final String TAG = "ReportManager";

    public static final String TYPE_VIEW_IMP = "VIEW_IMP";
    public static final String TYPE_CLOSE_IMP = "CLOSE_IMP";
    public static final String TYPE_SKIP_IMP = "SKIP_IMP";
    public static final String TYPE_EVENT_RED_IMP = "EVENT_RED_IMP";
    public static final String TYPE_EVENT_SKIP_IMP= "EVENT_SKIP_IMP";

    public static final String TYPE_EVENT_CHANGE_IMP = "EVENT_CHANGE_IMP";

    public static final String TYPE_VC = "VC";
    public static final String TYPE_CUM = "CUM";
    public static final String TYPE_PAUSED_VC = "PAUSED_VC";

    public static final String TYPE_CUSTOM_SUS = "CUSTOM_SUS";

    public static final String TYPE_SU = "SU";
    public static final String TYPE_SUE = "SUE";
    public static final String TYPE_SUS = "SUS";

    public static final String TYPE_EMBED_SU = "EMBED_SU";

    /** 无网络时暂存的上报地址，有网络后再发送 */
    public static List<String> pendingUrls ;

    /**展现上报*/
    public static void reportShowMonitor(List<Monitor> monitorList, String marketId , String sspId ,String resourceId,AdValue adValue) {
        // Any exception in the loop is caught and logged, which also stops the remaining monitors
        // from being handled; URLs already sent or queued stay that way.
        try {
            if(monitorList != null && monitorList.size() > 0){
                for(Monitor monitor : monitorList){
                    if(monitor.SDK == 0 && monitor != null && monitor.U != null) {
                        String exposeUrl = monitor.U;
                        String newUrl = appendTimestamps(exposeUrl);
                        if(DeviceInfo.isNetworkConnected()) {
                            // 如果有信号
                            if(pendingUrls != null && pendingUrls.size() > 0){
                                // 缓存有数据
                                for(String url : pendingUrls) {
                                    // Queued URLs go out through get rather than expose, so the
                                    // market, ssp and resource ids and the adValue are not
                                    // attached to them.
                                    AdHttpFacade.getInstance().get(url);
                                }
                                // The queue is emptied right after the calls are issued; nothing
                                // here puts a URL back.
                                pendingUrls.clear();
                            }
                            AdHttpFacade.getInstance().expose(newUrl,marketId , sspId ,resourceId,adValue);
                        }else{
                            // 没有信号
                            if (pendingUrls == null) {
                                pendingUrls = new ArrayList<>();
                            }
                            // The stored URL already has its timestamps filled in, so a later
                            // replay carries the time of the original report, not the time it is
                            // sent.
                            pendingUrls.add(newUrl);
                        }
                    }
                }
            }
        } catch (Exception localException) {
            Logger2.logError(TAG, "reportShowMonitor: exception = " + localException);
        }
    }

    /**展现上报后清空监测列表*/
    public static void reportShowMonitorAndClear(List<Monitor> monitorList, String marketId , String sspId ,String resourceId,AdValue adValue) {
        try {
            if(monitorList != null && monitorList.size() > 0){
                for(Monitor monitor : monitorList){
                    Logger2.logInfo(TAG,"reportShowMonitorAndClear:monitor.U =" + monitor.U);
                    if(monitor.SDK == 0 && monitor != null && monitor.U != null) {
                        String exposeUrl = monitor.U;
                        String newUrl = appendTimestamps(exposeUrl);
                        if(DeviceInfo.isNetworkConnected()) {
                            // 如果有信号
                            if(pendingUrls != null && pendingUrls.size() > 0){
                                // 缓存有数据
                                for(String url : pendingUrls) {
                                    AdHttpFacade.getInstance().get(url);
                                }
                                pendingUrls.clear();
                            }
                            AdHttpFacade.getInstance().expose(newUrl,marketId , sspId ,resourceId,adValue);
                        }else{
                            // 没有信号
                            if (pendingUrls == null) {
                                pendingUrls = new ArrayList<>();
                            }
                            pendingUrls.add(newUrl);
                        }
                    }
                }
                // The caller's list is cleared only after every entry is handled, so it must
                // support clear(); if an exception occurs first, the list is left as it was.
                monitorList.clear();
            }
        } catch (Exception localException) {
            Logger2.logError(TAG, "reportShowMonitorAndClear: exception = " + localException);
        }
    }

    /**只上报 T 等于 visibility 的监测，并把 ##VE## 替换为 visibility*/
    public static void reportOnTheAir(List<Monitor> monitorList, String marketId , String sspId ,String resourceId,AdValue adValue ,
                                      int visibility) {
        try {
            if(monitorList != null && monitorList.size() > 0){
                for(Monitor monitor : monitorList){
                    // Only monitors whose T equals the visibility argument are sent; visibility 2
                    // skips entries with T 0 or 1.
                    if(monitor.T == visibility) {
                        Logger2.logInfo(TAG,"reportOnTheAir: SU =" + monitor.U +";T =" + monitor.T);
                        if(monitor.SDK == 0 && monitor != null && monitor.U != null) {

                            if(monitor.U.contains("##VE##")) {
                                // The substitution is written back into monitor.U, so the Monitor
                                // keeps it: after a call with visibility 2, "...ve=##VE##" stays
                                // "...ve=2" for every later use of that object.
                                monitor.U = monitor.U.replace("##VE##",String.valueOf(visibility));
                            }
                            String exposeUrl = monitor.U;
                            String newUrl = appendTimestamps(exposeUrl);
                            if(DeviceInfo.isNetworkConnected()) {
                                // 如果有信号
                                if(pendingUrls != null && pendingUrls.size() > 0){
                                    // 缓存有数据
                                    for(String url : pendingUrls) {
                                        AdHttpFacade.getInstance().get(url);
                                    }
                                    pendingUrls.clear();
                                }
                                AdHttpFacade.getInstance().expose(newUrl,marketId , sspId ,resourceId,adValue);
                            }else{
                                // 没有信号
                                if (pendingUrls == null) {
                                    pendingUrls = new ArrayList<>();
                                }
                                pendingUrls.add(newUrl);
                            }
                        }
                    }
                }
            }
        } catch (Exception localException) {
            Logger2.logError(TAG, "reportOnTheAir: exception = " + localException);
        }
    }

    /**
     * 替换 url 中的时间戳占位符：
     * ##TS## 替换为毫秒时间戳，__TIMESTAMP__ 替换为秒级时间戳
     *
     * @param url
     */
    public static String appendTimestamps(String url) {
        // Null or empty input is returned unchanged. Each placeholder reads the clock separately
        // and replace swaps every occurrence; at 5123 ms, ##TS## becomes 5123 and __TIMESTAMP__
        // becomes 5 by integer division.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("##TS##")) {
                url = url.replace("##TS##", String.valueOf(System.currentTimeMillis()));
            }
            if (url.contains("__TIMESTAMP__")) {
                url = url.replace("__TIMESTAMP__", String.valueOf(System.currentTimeMillis()/1000));
            }
        }

        return url;
    }



}
