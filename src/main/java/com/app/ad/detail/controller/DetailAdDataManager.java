/*
 * Converts detail-page ad API data into SDK position entries and records which ad positions have
 * already been exposed. transformApiDataToSdkData clears that record, maps each HomeAdInfo to a
 * view type by its position number, and starts an AdDownloadTask on the same list.
 * checkExposureEvent is a test-and-set, so callers can report each position once per data load.
 * checkAdDataUpdate returns true every time, so every response is treated as new data.
 */
package com.app.ad.detail.controller;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;

import app.ad.data.AdData;
import app.ad.launcher.task.AdDownloadTask;
import app.event.http.PipelineStep;
import app.base.Requests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @brief 广告数据管理类
 */
public class DetailAdDataManager implements IAdDataCtrl {
    private Set<Integer> exposedPositions;

    public DetailAdDataManager() {
        exposedPositions = new HashSet<>();
    }

    /**
     * Returns false the first time a position is seen and records it; it returns true after that
     * until the set is cleared. For example, 2 gives false, then 2 again gives true.
     */
    public boolean checkExposureEvent(int position) {
        if (exposedPositions != null) {
            if (exposedPositions.contains(position)) {
                return true;
            } else {
                exposedPositions.add(position);
            }
        }
        return false;
    }

    public void clearExposureSet(){
        if(exposedPositions != null){
            exposedPositions.clear();
        }
    }

    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object o) {
        // New data resets the exposure record, so every position can be reported again.
        clearExposureSet();

        // A null argument passes this cast and yields a null list.
        List<AdData.HomeAdInfo> homeAdList = (List<AdData.HomeAdInfo>) o;
        List<AdDefine.AdTypePositionInfo> list = null;
        if (o != null) {
            list = new ArrayList<>();
            Iterator<AdData.HomeAdInfo> iterator = homeAdList.iterator();
            while (iterator.hasNext()) {
                AdData.HomeAdInfo entity = iterator.next();
                int position = entity.position;
                AdDefine.AdTypePositionInfo adTypePositionInfo = new AdDefine.AdTypePositionInfo();
                adTypePositionInfo.adType = AdDefine.AdType.DETAIL_HOME_AD;

                // Positions map as follows: 1 to the top banner, 2 and 3 to the middle banner, and
                // 4 to member recommend. Any other position leaves adViewType unassigned but is
                // still added to the list.
                switch (position) {
                    case 1:
                        adTypePositionInfo.adViewType = AdDefine.AdViewType.DETAIL_AD_TOP_BANNER;
                        break;
                    case 2:
                    case 3:
                        adTypePositionInfo.adViewType = AdDefine.AdViewType.DETAIL_AD_MIDDLE_BANNER;
                        break;
                    case 4:
                        adTypePositionInfo.adViewType = AdDefine.AdViewType.DETAIL_AD_MEMBER_RECOMMEND;
                        break;
                    default:
                        break;
                }
                adTypePositionInfo.position = position;
                adTypePositionInfo.tab = "";
                adTypePositionInfo.entity = entity;

                list.add(adTypePositionInfo);
            }

            // Given the raw API list after the SDK list has been built.
            AdDownloadTask adDownloadTask = new AdDownloadTask(homeAdList);
            Requests.execute(null, new PipelineStep[]{adDownloadTask});
        }

        return list;
    }

    @Override
    public AdData.AdExposureInfo getApiDataBySdkData(Object o) {
        // Returns null.
        return null;
    }

    @Override
    public boolean checkAdDataUpdate(Object o) {
        // Returns true for any input.
        return true;
    }

}
