/*
 * Converts the launcher's recommendation API ad list into SDK position entries and keeps a way
 * back from SDK data to the original API item. transformApiDataToSdkData builds one
 * AdTypePositionInfo per item and remembers the top-banner item. It also stores element-data hash
 * codes in apiDataMap, collects putting ids in adDataIds and schedules a delayed download task.
 * getApiDataBySdkData resolves an SDK object back to its item by hash code, checkAdDataUpdate
 * compares a new list against adDataIds, and checkExposureEvent suppresses repeated show reports.
 * Both transform and the update check clear the exposure set, so reporting starts over after each
 * refresh.
 */
package com.app.ad.launcher.controller;

import app.ad.data.AdData;
import app.ad.launcher.task.AdDownloadTask;
import app.base.Requests;
import app.common2.CommonUtil;
import app.poster.factory.PosterFactory;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LauncherAdDataManager implements IAdDataCtrl {
    // key为sdk中使用的数据的hashcode值，值为原始推荐api的数据
    public Map<Integer, AdData.HomeAdInfo> apiDataMap = new HashMap<>();
    /**
     * Set only by an item flagged isTopBanner; a later list without such an item leaves the
     * previous value in place.
     */
    public AdData.HomeAdInfo topBannerAdInfo;

    /**
     * Ids already reported as shown; emptied by transformApiDataToSdkData and by
     * checkAdDataUpdate.
     */
    public Set<Integer> exposureEventIds = new HashSet<>();

    /**
     * Test-and-record: the first call for an id records it and returns false (not yet reported),
     * and later calls return true. Example: check(5) gives false, then check(5) gives true until
     * the set is cleared. A null set always gives false.
     */
    public boolean checkExposureEvent(int positionId) {
        if (null == exposureEventIds) {
            return false;
        }

        if (exposureEventIds.contains(positionId)) {
            return true;
        }

        exposureEventIds.add(positionId);

        return false;
    }

    public AdData.HomeAdInfo getTopBannerAdInfo() {
        return topBannerAdInfo;
    }

    //创建一个广告的数据结构
    private ElementInfo convertToElementInfo(AdData.HomeAdInfo info) {
        ElementInfo elementInfo = null;

        if (null != info) {
            CardLayoutInfo layoutInfo = new CardLayoutInfo(info.width, info.height, 0, 0);
            CardInfo cardInfo = new CardInfo();
            // The image url is copied only when contentInfo is present.
            if (null != info.contentInfo) {
                cardInfo.imgUrl = info.contentInfo.imgUrl;
            }

            AdData.AdContentInfo contentInfo = info.contentInfo;
            // 如果是广告，则一些数据复制到cardinfo中供进一步操作
            if (null != contentInfo && info.sign == 1) {

                //广告数据复制
                cardInfo.contentType = contentInfo.contentType;
                cardInfo.linkType = contentInfo.linkType;
                cardInfo.linkValue = contentInfo.linkValue;
                cardInfo.liveType = contentInfo.liveType;
                cardInfo.liveType2 = contentInfo.liveType2;
                cardInfo.packageName = contentInfo.packageName;
                cardInfo.jumpModel = contentInfo.skipMode;
                cardInfo.jumpParameter = contentInfo.jumpParameter;
                cardInfo.packageVersion = contentInfo.packageVersion;
                cardInfo.packageMd5 = contentInfo.packageMd5;
                cardInfo.programInfo = contentInfo.programInfo;
                cardInfo.recommandInfo = contentInfo.recommendInfo;
                cardInfo.score = contentInfo.score;
                cardInfo.sid = contentInfo.sid;
                cardInfo.sign = info.sign;
                cardInfo.tagIconCode = contentInfo.tagIconCode;
                cardInfo.markCode = contentInfo.markCode;
                cardInfo.title = contentInfo.title;
                cardInfo.from = "ad_launcher";

                cardInfo.isCoverTag = contentInfo.isCoverTag;
                cardInfo.styleType = contentInfo.styleType;
                cardInfo.tag = contentInfo.tag;
                cardInfo.titleType = contentInfo.titleType;
                cardInfo.updateInfoType = contentInfo.updateInfoType;
                cardInfo.selectSid = contentInfo.selectSid;
                cardInfo.rightTagType = contentInfo.rightTagType;
            }
            elementInfo = new ElementInfo(layoutInfo, cardInfo, 0, 0);
            // The element index carries the item's sign value, the same value that decides whether
            // ad fields are copied.
            elementInfo.mIndex = info.sign;

            // The poster type is resolved from the element alone and then prefixed, so a resolved
            // type "x" becomes "ad_poster_x".
            String viewType = PosterFactory.resolveType((RecommendContentInfo) null, elementInfo);
            ServiceManager.getLogService().publish("MedusaAd--castAdInfoToElemnetInfo", "viewType:" + viewType);
            String adViewType = String.format("%s%s", "ad_poster_", viewType);
            elementInfo.setViewType(adViewType);
        }

        return elementInfo;
    }

    @Override
    public AdData.HomeAdInfo getApiDataBySdkData(Object info) {

        if (null == info) {
            return null;
        }

        // The key is the given object's own hashCode, so this only finds items whose element data
        // hashes the same way.
        int key = info.hashCode();
        if (null != apiDataMap && apiDataMap.containsKey(key)) {
            return apiDataMap.get(key);
        }

        return null;
    }

    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object info) {
        // Clearing both sets first means adDataIds reflects only this list, and every ad can be
        // reported as shown again.
        exposureEventIds.clear();
        adDataIds.clear();

        List<AdDefine.AdTypePositionInfo> sdkDataList = null;
        if (null != info) {
            sdkDataList = new ArrayList<>();

            // Unchecked cast: a non-List argument throws ClassCastException here.
            List<AdData.HomeAdInfo> adDataList = (List<AdData.HomeAdInfo>) info;
            AdDefine.AdTypePositionInfo adTypePositionInfo;
            for (AdData.HomeAdInfo homeAdInfo : adDataList) {
                adTypePositionInfo = new AdDefine.AdTypePositionInfo();
                adTypePositionInfo.adType = AdDefine.AdType.LAUNCHER_HOME_AD;
                adTypePositionInfo.adViewType = AdDefine.AdViewType.LAUNCHER_AD_RECOMMEND;

                // 判断是否是导航栏按钮广告
                if (homeAdInfo.isTopBanner) {
                    // 导航栏按钮广告
                    adTypePositionInfo.entity = homeAdInfo.creativeUrl;
                    // A String entity is what LauncherAdOperation.createAdViewByAdInfo uses to
                    // choose the navigation button view; no apiDataMap entry is stored for this
                    // item.
                    topBannerAdInfo = homeAdInfo;
                } else if (homeAdInfo.isBannerAd) {
                    // 特殊的elementInfo，作为海报的虚拟数据
                    adTypePositionInfo.templeteCode = homeAdInfo.moduleCode;

                    // A banner ad is wrapped as a recommend content holding one element, and it is
                    // keyed by that element's data so the poster view can find the API item later.
                    RecommendContentInfo recommendContentInfo = new RecommendContentInfo();
                    ElementInfo elementInfo = convertToElementInfo(homeAdInfo);
                    recommendContentInfo.elementInfos.add(elementInfo);

                    adTypePositionInfo.entity = recommendContentInfo;

                    int key = (elementInfo.getData()).hashCode();
                    apiDataMap.put(key, homeAdInfo);
                } else {
                    adTypePositionInfo.entity = convertToElementInfo(homeAdInfo);
                    adTypePositionInfo.templeteCode = homeAdInfo.moduleCode;
                    // The element index is taken from sign, matching mIndex on the element.
                    adTypePositionInfo.elementIndex = homeAdInfo.sign;

                    int key = ((ElementInfo) adTypePositionInfo.entity).getData().hashCode();
                    apiDataMap.put(key, homeAdInfo);
                }
                if (null != homeAdInfo) {
                    AdData.AdExtraInfo extraInfo = homeAdInfo.extraInfo;
                    if (null != extraInfo) {
                        // Only items with extraInfo contribute an id, and duplicate ids collapse
                        // in the set; both affect the size comparison in checkAdDataUpdate.
                        adDataIds.add(extraInfo.adPuttingId);
                    }
                }
                sdkDataList.add(adTypePositionInfo);
            }

            // 延时下载
            // create a task
            AdDownloadTask downloadTask = new AdDownloadTask(adDataList);
            // The download runs 60000 ms later through the main handler and uses the same list
            // object passed in.
            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Requests.execute(null, downloadTask);
                }
            }, 60000L);
        }
        return sdkDataList;
    }

    /**
     * Putting ids from the last transformed list; checkAdDataUpdate compares new lists against it.
     */
    public Set<Integer> adDataIds = new HashSet<>();

    @Override
    public boolean checkAdDataUpdate(Object info) {
        // Exposure history is reset on every call, including when the result is false.
        exposureEventIds.clear();
        if (info == null && adDataIds.size() == 0) {
            return false;
        }

        if (info == null || adDataIds.size() == 0) {
            return true;
        }

        if (info != null) {
            List<AdData.HomeAdInfo> adDataList = (List<AdData.HomeAdInfo>) info;
            if (adDataList.size() != adDataIds.size()) {
                return true;
            }

            for (AdData.HomeAdInfo homeAdInfo : adDataList) {
                // An item without extraInfo has no stored id, so it counts as a change.
                if (null == homeAdInfo.extraInfo || !adDataIds.contains(homeAdInfo.extraInfo.adPuttingId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
