/*
 * Tracks ad status events and reports each one. A "tencentADStatus" action parses the Bundle's
 * "tadStatus" JSON into an AdInfo2, updates adStatusMap and sends the event through
 * AdEventReporter. A "clearADData" action, like release, finishes and reports every tracked ad
 * that hasn't ended, then empties the map. Any other action returns false.
 */
package player.tencentad;

import android.os.Bundle;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.model.base.IModel;

import app.timer.mid.MidPlayer;
import lorvavia.AdEventReporter;
import app.play.util.PlayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯广告BI数据上报
 */

public class TencentAdModel implements IModel {

    /**
     * Maps ad id to its latest status and holds only ads whose last action wasn't "end". It is
     * null until the first status arrives.
     */
    public Map<String, PlayDefine.AdInfo2> adStatusMap;

    @Override
    public Object doAction(MidPlayer mid, String action, Object params) {
        if ("tencentADStatus".equals(action)) {
            if (params instanceof Bundle) {
                Bundle data = (Bundle) params;
                String tencentADStatusData = (String) data.get("tadStatus");
                PlayUtil.logDebug("onTencentAdStatus params:" + data.toString());
                try {
                    // The map may still be null on the first event. Parse or reporting failures
                    // are only logged, and the action still returns true.
                    PlayDefine.AdInfo2 info = PlayDefine.AdInfo2.parseFromJson(adStatusMap, tencentADStatusData);
                    reportStatus(info);
                } catch (Exception e) {
                    PlayUtil.logError("upload tencentAd bi error");
                }
            }
            return true;
        }

        if ("clearADData".equals(action)) {
            clearAll();
            return true;
        }

        return false;
    }

    private void updateStatus(PlayDefine.AdInfo2 adInfo) {
        if (adInfo == null) {
            return;
        }
        if (adStatusMap == null) {
            adStatusMap = new HashMap<>();
        }

        // An "end" event removes the ad, so clearAll never sends a second final event for it.
        if ("end".equals(adInfo.action)) {
            adStatusMap.remove(adInfo.adId);
        } else {
            adStatusMap.put(adInfo.adId, adInfo);
        }
    }

    private void reportStatus(PlayDefine.AdInfo2 adInfo) {
        if (adInfo == null) {
            return;
        }

        updateStatus(adInfo);
        AdEventReporter.reportAdEvent(adInfo);
    }

    @Override
    public void release() {
        clearAll();
    }

    private void clearAll() {
        if (adStatusMap == null || adStatusMap.size() == 0) {
            return;
        }
        for (String adId : adStatusMap.keySet()) {
            PlayDefine.AdInfo2 adInfo = adStatusMap.get(adId);
            // Each unfinished ad is marked finished before reporting, so every tracked ad gets a
            // final event before the map is emptied.
            if (!"end".equals(adInfo.action)) {
                adInfo.finish();
                AdEventReporter.reportAdEvent(adInfo);
            }
        }
        adStatusMap.clear();
    }

}
