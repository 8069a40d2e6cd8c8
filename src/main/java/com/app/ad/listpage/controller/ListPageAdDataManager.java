/*
 * Converts a position-keyed map of list-page ad records from the ad API into SDK position entries.
 * It also keeps lookup maps and a set of ids whose show has already been reported.
 * transformApiDataToSdkData resets that set and stores the incoming map as the position lookup. It
 * then builds one LIST_PAGE_AD entry per key and queues a single download task over the distinct
 * records. ListPageAdOperation later calls getApiDataByPosition and checkExposureEvent when ad
 * events arrive, so show de-duplication lasts only until the next transform.
 */
package com.app.ad.listpage.controller;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.ElementInfo;

import app.ad.data.AdData;
import app.ad.data.AdRouter;
import app.ad.launcher.task.AdDownloadTask;
import app.base.Requests;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListPageAdDataManager implements IAdDataCtrl {
    /**
     * Ids whose show event has already been seen; the set is emptied at the start of every
     * transform, so a refreshed ad set can be reported again.
     */
    public Set<Integer> exposedPositions = new HashSet();
    /**
     * The very map passed to the last transform, keyed by list position; it is null until a
     * transform receives non-null input.
     */
    public Map<Integer, AdData.HomeAdInfo> apiDataByPosition;
    /**
     * Looked up by the hash code of an element's data in getApiDataBySdkData.
     */
    public Map<Integer, AdData.HomeAdInfo> apiDataByHash = new HashMap();

    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object obj) {
        // The clear runs even when obj is null, so any call resets show de-duplication.
        clearExposureSet();
        List<AdDefine.AdTypePositionInfo> sdkData = null;
        if (obj != null) {
            // The argument must be a Map from Integer position to HomeAdInfo; other types throw
            // ClassCastException here or at the casts below.
            Map map = (Map) obj;
            apiDataByPosition = map;
            sdkData = new ArrayList();
            List<AdData.HomeAdInfo> homeAdInfos = new ArrayList<>();
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                // Unboxing a null key would throw NullPointerException.
                int s = (int) iterator.next();
                AdData.HomeAdInfo homeAdInfo = (AdData.HomeAdInfo) map.get(s);
                AdDefine.AdTypePositionInfo adTypePositionInfo = new AdDefine.AdTypePositionInfo();
                adTypePositionInfo.adType = AdDefine.AdType.LIST_PAGE_AD;
                adTypePositionInfo.entity = toAdInfo(homeAdInfo);
                // The map key becomes the element index, so there is one SDK entry per position
                // even when several positions share one record.
                adTypePositionInfo.elementIndex = s;
                sdkData.add(adTypePositionInfo);
                //只下载一遍
                if (!homeAdInfos.contains(homeAdInfo))
                    homeAdInfos.add(homeAdInfo);
            }

            // One download task covers the de-duplicated list. For example, positions 2 and 5
            // holding equal records give two SDK entries but one download item.
            Requests.execute(null, new PipelineStep[]{new AdDownloadTask(homeAdInfos)});


        }
        // Null for null input; otherwise a list, which is empty for an empty map.
        return sdkData;
    }


    /**
     * Returns null for a null record, giving that position an entry with a null entity. Otherwise
     * contentInfo must be non-null, and defaults are filled in before the fields are copied so the
     * copies include them.
     */
    private GlobalModel.RouterDetailInfo toAdInfo(AdData.HomeAdInfo adInfo) {
        GlobalModel.RouterDetailInfo detailInfo = null;

        if (adInfo != null) {
            detailInfo = new GlobalModel.RouterDetailInfo();
            AdRouter.fillDefaultFields(adInfo.contentInfo);
            detailInfo.imgUrl = adInfo.creativeUrl;
            detailInfo.index = adInfo.sign;
            detailInfo.contentType = adInfo.contentInfo.contentType;
            detailInfo.linkType = adInfo.contentInfo.linkType;
            detailInfo.linkValue = adInfo.contentInfo.linkValue;
            detailInfo.packageName = adInfo.contentInfo.packageName;
            detailInfo.packageVersion = adInfo.contentInfo.packageVersion;
            detailInfo.packageMd5 = adInfo.contentInfo.packageMd5;
            detailInfo.jumpModel = adInfo.contentInfo.skipMode;
            detailInfo.jumpParameter = adInfo.contentInfo.jumpParameter;
            detailInfo.programInfo = adInfo.contentInfo.programInfo;
            detailInfo.tag = adInfo.contentInfo.tag;
            detailInfo.shortDesc = adInfo.contentInfo.shortDesc;
            detailInfo.sid = adInfo.contentInfo.sid;
            if (65 == adInfo.contentInfo.linkType) {//链接类型65时sid取linkValue
                detailInfo.sid = adInfo.contentInfo.linkValue;
            }
            detailInfo.poster = adInfo.contentInfo.poster;
            detailInfo.title = adInfo.contentInfo.title;

            detailInfo.categoryId = 99999;

        }

        return detailInfo;
    }



    @Override
    public boolean checkAdDataUpdate(Object o) {
        // Always true, so every response counts as updated data.
        return true;
    }

    @Override
    public AdData.HomeAdInfo getApiDataBySdkData(Object o) {
        AdData.HomeAdInfo responseHolder = null;
        // The argument must be an ElementInfo; the lookup key is the hash code of its data.
        ElementInfo element = (ElementInfo) o;
        int adid = element.getData().hashCode();
        if (apiDataByHash != null && apiDataByHash.containsKey(adid)) {
            responseHolder = apiDataByHash.get(adid);
        }
        return responseHolder;
    }

    public AdData.HomeAdInfo getApiDataByPosition(Integer position) {
        AdData.HomeAdInfo responseHolder = null;
        if (apiDataByPosition != null && apiDataByPosition.containsKey(position)) {
            responseHolder = apiDataByPosition.get(position);
        }
        return responseHolder;
    }

    /**
     * The first call for an id after a clear records it and returns false; later calls with that
     * id return true.
     */
    public boolean checkExposureEvent(int id) {
        if (exposedPositions != null) {
            if (exposedPositions.contains(id)) {
                return true;
            } else {
                exposedPositions.add(id);
            }
        }
        return false;
    }

    public void clearExposureSet() {
        if (exposedPositions != null) {
            exposedPositions.clear();
        }
    }
}
