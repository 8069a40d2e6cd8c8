/*
 * Adapts history-page ad data between the app's API model and the ad SDK's position model.
 * transformApiDataToSdkData wraps each HomeAdInfo in a HISTORY_PAGE_AD position entry and queues a
 * download task for the same list. checkAdDataUpdate always reports an update, and
 * getApiDataBySdkData always returns null.
 */
package com.app.ad.history.controller;

import app.ad.data.AdData;
import app.ad.launcher.task.AdDownloadTask;
import app.base.Requests;
import app.event.http.PipelineStep;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdDataManager implements IAdDataCtrl {

    @Override
    public boolean checkAdDataUpdate(Object api) {
        return true;
    }

    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object api) {
        // The cast is unchecked. A non-List argument throws ClassCastException here, but element
        // types are only checked when the loop reads them.
        List<AdData.HomeAdInfo> homeAdInfos = (List<AdData.HomeAdInfo>) api;
        List<AdDefine.AdTypePositionInfo> adInfoList = null;
        // A null input returns null rather than an empty list, and no download task is queued.
        if (homeAdInfos != null) {
            adInfoList = new ArrayList<AdDefine.AdTypePositionInfo>();
            for (AdData.HomeAdInfo homeAdInfo : homeAdInfos) {
                AdDefine.AdTypePositionInfo adTypePositionInfo = new AdDefine.AdTypePositionInfo();
                adTypePositionInfo.adType = AdDefine.AdType.HISTORY_PAGE_AD;
                adTypePositionInfo.entity = homeAdInfo;
                adInfoList.add(adTypePositionInfo);
            }
            // The download task receives the original list after conversion, so it runs even for
            // an empty list.
            Requests.execute(null, new PipelineStep[]{new AdDownloadTask(homeAdInfos)});
        }
        return adInfoList;
    }

    @Override
    public AdData.AdExposureInfo getApiDataBySdkData(Object sdk) {
        return null;
    }
}
