/*
 * Adapts a list of home-page ad records into the position entries the ad SDK consumes, and keeps
 * the links needed to go back from an entry to its record. transformApiDataToSdkData builds one
 * ElementInfo per record and files the record in apiDataMap under the hash code of that element's
 * card data. It also collects the top-banner records and queues a download task for the whole
 * list. Views later hand back an element or a card and recover the record by recomputing that
 * hash. A set of reported ids, reset with each new batch, lets views report each show once.
 */
package com.app.ad.home.controller;

import android.text.TextUtils;

import app.ad.data.AdData;
import app.ad.launcher.task.AdDownloadTask;
import app.base.Requests;
import app.event.http.PipelineStep;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页对接广告数据，封装成首页需要的数据
 */
public class HomeAdDataManager implements IAdDataCtrl {
    //key = element data hashcode
    public Map<Integer, AdData.HomeAdInfo> apiDataMap = new HashMap<>();
    /**
     * Ids already reported as shown; it is cleared at the start of every transform call.
     */
    public Set<Integer> exposedHashes = new HashSet<>();
    /**
     * Top-banner records of the latest batch, in list order; getTopBannerAdInfo returns this same
     * list.
     */
    public List<AdData.HomeAdInfo> topBannerAdInfos = new ArrayList<>();

    /**
     * Returns null for a null record. Card fields are copied only when contentInfo is present;
     * otherwise the element carries an empty CardInfo with just the size layout.
     */
    private ElementInfo buildElementInfo(final AdData.HomeAdInfo adInfo) {
        ElementInfo result = null;
        if (adInfo == null) {
            return result;
        }

        CardLayoutInfo layoutInfo = new CardLayoutInfo(adInfo.width, adInfo.height, 0, 0);
        CardInfo cardInfo = new CardInfo();
        if (adInfo.contentInfo != null) {
            cardInfo.imgUrl = adInfo.contentInfo.imgUrl;
            cardInfo.contentType = adInfo.contentInfo.contentType;
            cardInfo.linkType = adInfo.contentInfo.linkType;
            cardInfo.linkValue = adInfo.contentInfo.linkValue;
            cardInfo.liveType = adInfo.contentInfo.liveType;
            cardInfo.liveType2 = adInfo.contentInfo.liveType2;
            cardInfo.packageName = adInfo.contentInfo.packageName;
            cardInfo.packageVersion = adInfo.contentInfo.packageVersion;
            cardInfo.packageMd5 = adInfo.contentInfo.packageMd5;
            cardInfo.jumpModel = adInfo.contentInfo.skipMode;
            cardInfo.jumpParameter = adInfo.contentInfo.jumpParameter;
            cardInfo.programInfo = adInfo.contentInfo.programInfo;
            cardInfo.recommandInfo = adInfo.contentInfo.recommendInfo;
            cardInfo.score = adInfo.contentInfo.score;
            cardInfo.sid = adInfo.contentInfo.sid;
            // sign is read from the record itself, not from contentInfo.
            cardInfo.sign = adInfo.sign;
            cardInfo.tagIconCode = adInfo.contentInfo.tagIconCode;
            cardInfo.title = adInfo.contentInfo.title;
            // The window link mirrors the plain link copied just above.
            cardInfo.windowLinkType = cardInfo.linkType;
            cardInfo.windowLinkValue = cardInfo.linkValue;
            cardInfo.tag = "KEY_AD_REC_WINDOW_TAG";
            // An empty or null linkValue sets clickBehavier to 1.
            if (TextUtils.isEmpty(cardInfo.linkValue)) {
                cardInfo.clickBehavier = 1;
            }
        }

        result = new ElementInfo(layoutInfo, cardInfo, 0, 0);

        // The same sign also goes into the SDK entry's elementIndex, and
        // HomeAdOperation.exposureClickCount matches clicks against it.
        result.mIndex = adInfo.sign;

        if (adInfo.isTopBanner) {
            result.setViewType("VIEW_TYPE_AD_TOP_BANNER");
        } else {
            result.setViewType("VIEW_TYPE_AD_REC");
        }
        return result;
    }

    /**
     * 检测该曝光事件是否已记录，未记录时记录下来
     * @param eventHash 广告id
     * @return true: 已记录 false: 未记录
     */
    public boolean checkExposureEvent(int eventHash) {
        if (exposedHashes == null) {
            return false;
        }
        if (exposedHashes.contains(eventHash)) {
            return true;
        }
        exposedHashes.add(eventHash);
        return false;
    }

    public void clearExposureSet() {
        if (exposedHashes!= null) {
            exposedHashes.clear();
        }
    }

    /**
     * cardInfo must be non-null. A match needs the given card to hash the same as the card built
     * in buildElementInfo.
     */
    public AdData.HomeAdInfo getApiDataByCardInfo(CardInfo cardInfo) {
        int hashcode = cardInfo.hashCode();
        if (apiDataMap!=null && apiDataMap.containsKey(hashcode)) {
            return apiDataMap.get(hashcode);
        }
        return null;
    }

    public List<AdData.HomeAdInfo> getTopBannerAdInfo() {
        return topBannerAdInfos;
    }

    @Override
    public AdData.HomeAdInfo getApiDataBySdkData(Object sdkData) {
        // sdkData must be an ElementInfo; the key is the hash of its card data, the same key
        // stored in transformApiDataToSdkData.
        int hashcode = ((ElementInfo) sdkData).getData().hashCode();
        if (apiDataMap!=null && apiDataMap.containsKey(hashcode)) {
            return apiDataMap.get(hashcode);
        }
        return null;
    }

    @Override
    /**
     * @param apiData list<AdData.HomeAdInfo>
     */
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object apiData) {
        // Both resets happen even when apiData is null; that case returns null and leaves an empty
        // top-banner list.
        clearExposureSet();
        topBannerAdInfos.clear();
        List<AdDefine.AdTypePositionInfo> sdkData = null;
        if (apiData != null) {
            // This is an unchecked cast, so any other object type throws here. Example: three
            // records with only the second a top banner yield three entries and one top-banner
            // record.
            List<AdData.HomeAdInfo> homeAdInfoList = (List<AdData.HomeAdInfo>)apiData;
            sdkData = new ArrayList<>();

            AdDefine.AdTypePositionInfo typeInfo;
            ElementInfo info;
            for (AdData.HomeAdInfo adInfo : homeAdInfoList) {
                typeInfo = new AdDefine.AdTypePositionInfo();
                typeInfo.adType = AdDefine.AdType.NEW_HOME_AD;
                info = buildElementInfo(adInfo);
                typeInfo.entity = info;
                typeInfo.templeteCode = adInfo.moduleCode;
                typeInfo.elementCode = adInfo.positionCode;
                typeInfo.elementIndex = adInfo.sign;
                //建立关联
                apiDataMap.put(info.getData().hashCode(), adInfo);
                sdkData.add(typeInfo);

                if (adInfo.isTopBanner) {
                    topBannerAdInfos.add(adInfo);
                }
            }

            // Runs after the loop with the full record list, top banners included.
            Requests.execute(null, new PipelineStep[]{new AdDownloadTask(homeAdInfoList)});
        }
        return sdkData;
    }

    @Override
    public boolean checkAdDataUpdate(Object srcAdData) {
        // Reports an update for any input.
        return true;
    }
}
