/*
 * Keeps the most recent TVB ad list as position-info keys mapped to their exposure records.
 * transformApiDataToSdkData rebuilds the map and returns the keys, and getApiDataBySdkData later
 * maps a key back to its record for reporting.
 */
package com.app.ad.tvb.controller;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;

import app.ad.data.AdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVBAdDataManager implements IAdDataCtrl {
    /**
     * key adInfo  value Data
     */
    public Map<AdDefine.AdTypePositionInfo, AdData.AdExposureInfo> adDataMap = new HashMap<AdDefine.AdTypePositionInfo, AdData.AdExposureInfo>();

    @Override
    public AdData.AdExposureInfo getApiDataBySdkData(Object adTypePositionInfo) {
        // Only keys made by the latest transformApiDataToSdkData call can match, because that call
        // clears the map first.
        if (adDataMap != null && adDataMap.containsKey(adTypePositionInfo)) {
            return adDataMap.get(adTypePositionInfo);
        }
        return null;
    }

    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object adData) {
        List<AdDefine.AdTypePositionInfo> adLocationList = null;
        // Clearing comes first, so a null input leaves the map empty and the method returns null
        // rather than an empty list.
        adDataMap.clear();
        if (adData != null) {
            // The input must be a List of AdExposureInfo; any other non-null object fails here
            // with a ClassCastException.
            List<AdData.AdExposureInfo> adBeanList = (List<AdData.AdExposureInfo>) adData;
            if (adBeanList != null) {
                if (adLocationList == null) {
                    adLocationList = new ArrayList<>();
                }
                for (int i = 0; i < adBeanList.size(); i++) {
                    AdData.AdExposureInfo exposureInfo = adBeanList.get(i);
                    // Each exposure record gets its own new position info whose entity is the
                    // creative URL, so list order matches input order.
                    AdDefine.AdTypePositionInfo adTypePositionInfo = new AdDefine.AdTypePositionInfo<>();
                    adTypePositionInfo.entity = exposureInfo.creativeUrl;
                    adLocationList.add(adTypePositionInfo);
                    adDataMap.put(adTypePositionInfo, exposureInfo);
                }
            }
        }
        return adLocationList;
    }

    @Override
    public boolean checkAdDataUpdate(Object adData) {
        // Every check reports new data, so callers always treat the data as changed.
        return true;
    }
}
