/*
 * Turns a JSON array of monitor objects from the ad server into AdMonitor entries. Every entry is
 * tagged with the monitor type given by the caller. AdExposureReporter later uses that tag to pick
 * the API or the SDK upload.
 */
package app.ad.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告服务端返回上报字段的解析helper
 */

public class AdMonitorParser {
    /**
     * 解析监控字段
     *
     * @param array       json数组
     * @param monitorType 监控类型
     * @return AdMonitor数组
     */
    public static ArrayList<AdData.AdMonitor> parseMonitors(JSONArray array, String monitorType) {
        // The result is never null. A null array gives an empty list, which the reporter logs as
        // empty and skips.
        ArrayList<AdData.AdMonitor> list = new ArrayList<AdData.AdMonitor>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = array.optJSONObject(i);
                // Elements that are not JSON objects are dropped, so the list can be shorter than
                // the array.
                if (json != null) {
                    AdData.AdMonitor monitor = new AdData.AdMonitor();
                    // optString does not throw on a missing key, so an incomplete object still
                    // produces a monitor entry.
                    monitor.monitorCode = json.optString("monitorCode");
                    monitor.monitorCodeClick = json.optString("monitorCodeClick");
                    monitor.monitorCompany = json.optString("monitorCompany");
                    // The JSON keys use "UA" in capitals, unlike the Java field names.
                    monitor.monitorUaType = json.optString("monitorUAType");
                    monitor.monitorUaValue = json.optString("monitorUAValue");
                    // One type for the whole array. For example, an array parsed with "SDK" makes
                    // every entry go through the SDK upload calls.
                    monitor.monitorType = monitorType;
                    list.add(monitor);
                }
            }
        }
        return list;
    }
}
