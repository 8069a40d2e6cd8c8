/*
 * Fetches home-page ads through a HomeAdOperation, sorts the returned positions into top-banner
 * and recommendation lists, and later writes those ads into channel recommendation data supplied
 * by the caller. requestAd must run first, because its callback feeds handleAdData, which fills
 * mTopAdData and mRecAdData. mergeTopBannerAdData overwrites fields of elements in the first card
 * in place. mergerRecAdData swaps ad data into matching cards and records each swapped element, so
 * that its next call can restore the original content first. Exposure counts go to the same
 * operation object that made the request.
 */
package com.lib.ad.util;

import android.text.TextUtils;

import com.app.ad.home.controller.HomeAdOperation;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HomeAdHelper {
    public static final String TAG = "HomeAdHelper";

    /**
     * Maps a clone taken before an ad swap (key) to the live element that now shows ad data
     * (value); filled by mergerRecAdData and emptied by removeChannelAdInfo.
     */
    public Map<ElementInfo, ElementInfo> mAdInfoElementMap = new HashMap<>();
    /**
     * home对应的顶部广告
     */
    public List<AdDefine.AdTypePositionInfo> mTopAdData;

    /**
     * 桌面推荐对应的广告数据
     */
    public List<AdDefine.AdTypePositionInfo> mRecAdData;

    public HomeAdOperation mHomeAdOperation;

    public static HomeAdHelper mInstance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HomeAdHelper getInstance() {
        if (mInstance == null) {
            synchronized (HomeAdHelper.class) {
                if (mInstance == null) {
                    mInstance = new HomeAdHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Splits callback results by the entity's view type: top-banner entries go to mTopAdData, and
     * everything else, including entries with a null entity, goes to mRecAdData. Both lists are
     * created on first use and only appended to here, so each callback adds to earlier results.
     */
    private void handleAdData(List<AdDefine.AdTypePositionInfo> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            for (AdDefine.AdTypePositionInfo info : list) {
                if (info == null) {
                    continue;
                }
                // If an entity is not an ElementInfo the cast throws, and the catch ends the loop,
                // so the rest of this callback's entries are dropped.
                ElementInfo entity = (ElementInfo) info.entity;
                if (entity != null && "VIEW_TYPE_AD_TOP_BANNER".equals(entity.getViewType())) {
                    if (mTopAdData == null) {
                        mTopAdData = new ArrayList<>();
                    }
                    mTopAdData.add(info);
                } else {
                    if (mRecAdData == null) {
                        mRecAdData = new ArrayList<>();
                    }
                    mRecAdData.add(info);
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "handleAdData exception:" + e.getMessage());
        }
    }

    /**
     * Undoes earlier recommendation swaps: each live element gets back the data and view type of a
     * clone of its saved snapshot. The map is then cleared so the same swap is not restored twice.
     */
    private void removeChannelAdInfo() {
        try {
            if (mAdInfoElementMap == null || mAdInfoElementMap.size() == 0) {
                return;
            }
            Set<Map.Entry<ElementInfo, ElementInfo>> entries = mAdInfoElementMap.entrySet();
            for (Map.Entry<ElementInfo, ElementInfo> entry : entries) {
                ElementInfo oldElement = entry.getKey();
                ElementInfo newElement = entry.getValue();
                ElementInfo cloneElement = (ElementInfo) oldElement.clone();
                newElement.data = cloneElement.data;
                newElement.setViewType(cloneElement.getViewType());
            }
            mAdInfoElementMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a click report for a top-banner slot. It does nothing unless at least one
     * top-banner ad was received, since mTopAdData is only created when one is added, and also
     * nothing without an operation object.
     */
    public void exposureClickCount(int index) {
        try {
            if (mTopAdData == null) {
                return;
            }

            ServiceManager.getLogService().publish(TAG, "exposureClickCount:" + index);
            if (mHomeAdOperation != null) {
                mHomeAdOperation.exposureClickCount(index);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "exposureClickCount exception:" + e.getMessage());
        }
    }

    /**
     * Same gate as exposureClickCount, forwarding a display report instead.
     */
    public void exposureShowCount(int index) {
        try {
            if (mTopAdData == null) {
                return;
            }

            ServiceManager.getLogService().publish(TAG, "exposureShowCount:" + index);
            if (mHomeAdOperation != null) {
                mHomeAdOperation.exposureShowCount(index);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "exposureShowCount exception:" + e.getMessage());
        }
    }

    /**
     * 将广告数据合并进频道首页的顶部广告中
     */
    public boolean mergeTopBannerAdData(List<RecommendContentInfo> list, boolean isEnableHeadImg) {
        ServiceManager.getLogService().publish(TAG, "mergeTopBannerAdData start");
        // Becomes true once any top ad maps to an in-range slot of the first card, even if that
        // slot holds null; an exception returns the value reached so far.
        boolean needMerge = false;
        try {
            if (CollectionUtil.isEmpty(list)) {
                return needMerge;
            }

            if (CollectionUtil.isEmpty(mTopAdData)) {
                return needMerge;
            }

            Iterator<AdDefine.AdTypePositionInfo> iterator = mTopAdData.iterator();
            while (iterator.hasNext()) {
                AdDefine.AdTypePositionInfo adData = iterator.next();
                if (adData == null) {
                    continue;
                }
                ElementInfo entity = (ElementInfo) adData.entity;
                // Only the first card of the list is used as the banner row.
                Vector<ElementInfo> vector = list.get(0).elementInfos;
                if (CollectionUtil.isEmpty(vector)) {
                    continue;
                } else {
                    int exposureElementIndex;
                    // With isEnableHeadImg set, ad positions are one higher than vector indexes:
                    // elementIndex 2 targets slot 1, and elementIndex 0 gives -1 and is skipped.
                    if (isEnableHeadImg) {
                        exposureElementIndex = adData.elementIndex - 1;
                    } else {
                        exposureElementIndex = adData.elementIndex;
                    }
                    if (exposureElementIndex >= 0 && exposureElementIndex < vector.size()) {
                        ElementInfo element = vector.get(exposureElementIndex);
                        if (element != null) {
                            // The element keeps its own data object, and only these fields are
                            // copied from the ad; a null entity or entity data throws into the
                            // outer catch and ends the merge.
                            element.data.title = entity.data.title;
                            element.data.elementShowTitle = entity.data.elementShowTitle;
                            element.data.imgUrl = entity.data.imgUrl;
                            element.data.linkType = entity.data.linkType;
                            element.data.linkValue = entity.data.linkValue;
                            element.data.sid = entity.data.sid;
                            if (TextUtils.isEmpty(entity.data.styleType)) {
                                element.data.styleType = "imageLayout";
                            } else {
                                element.data.styleType = entity.data.styleType;
                            }
                            element.data.isTopBannerAd = true;
                        }
                        needMerge = true;
                    }
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "mergeTopBannerAdData exception:" + e.getMessage());
        }
        ServiceManager.getLogService().publish(TAG, "mergeTopBannerAdData finish needMerge:" + needMerge);
        return needMerge;
    }

    /**
     * Swaps recommendation ads into the cards of one channel, applying only ads whose templeteCode
     * equals channelCode. Earlier swaps are undone first, even when there are no ads now, so stale
     * ad content is cleared and the clones saved below hold original data.
     */
    public boolean mergerRecAdData(String channelCode, List<RecommendContentInfo> list) {
        ServiceManager.getLogService().publish(TAG, "mergerRecAdData start code:" + channelCode);
        boolean needMerge = false;
        try {
            if (TextUtils.isEmpty(channelCode) || CollectionUtil.isEmpty(list)) {
                return needMerge;
            }

            removeChannelAdInfo();

            if (CollectionUtil.isEmpty(mRecAdData)) {
                return needMerge;
            }
            Iterator<AdDefine.AdTypePositionInfo> iterator = mRecAdData.iterator();
            while (iterator.hasNext()) {
                AdDefine.AdTypePositionInfo adData = iterator.next();
                if (adData == null) {
                    continue;
                }
                ElementInfo entity = (ElementInfo) adData.entity;

                ServiceManager.getLogService().publish(TAG, String.format("mergerRecAdData pageCode:%s, adCode:%s", channelCode, adData.templeteCode));
                if (channelCode.equals(adData.templeteCode)) {
                    RecommendContentInfo recommendContentInfo = null;
                    // There is no break, so if several cards share the ad's elementCode the last
                    // one wins; a null adData.elementCode throws into the outer catch.
                    for (RecommendContentInfo tmp : list) {
                        if (tmp == null) {
                            continue;
                        }

                        if (adData.elementCode.equals(tmp.elementCode)) {
                            recommendContentInfo = tmp;
                        }
                    }

                    if (recommendContentInfo != null) {
                        Vector<ElementInfo> vector = recommendContentInfo.elementInfos;
                        if (CollectionUtil.isEmpty(vector)) {
                            // This continue moves on to the next ad, not the next card.
                            continue;
                        }

                        int adRegionIndex = adData.elementIndex;
                        if (adRegionIndex >= 0 && adRegionIndex < vector.size()) {
                            ElementInfo element = vector.get(adRegionIndex);
                            if (element != null) {

                                try {
                                    // The clone, taken before any change, is the snapshot
                                    // removeChannelAdInfo restores from; if cloning fails the swap
                                    // still happens but cannot be undone.
                                    ElementInfo elementClone = (ElementInfo) element.clone();
                                    mAdInfoElementMap.put(elementClone, element);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String elementCode = element.data.elementCode;
                                String elementName = element.data.elementName;
                                int elementShowTitle = element.data.elementShowTitle;
                                // element.data becomes the very object held by the ad entity, so
                                // the writes after it also change the entity's data. The element's
                                // own code, name and title flag are saved first and put back.
                                element.data = entity.data;
                                element.data.elementCode = elementCode;
                                element.data.elementName = elementName;
                                element.data.elementShowTitle = elementShowTitle;
                                element.data.isAdCard = true;
                                element.setViewType(entity.getViewType());
                            }
                            // Set for any in-range index, even when the slot holds null.
                            needMerge = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "mergerRecAdData exception:" + e.getMessage());
        }

        ServiceManager.getLogService().publish(TAG, "mergerRecAdData finish needMerge:" + needMerge);

        return needMerge;
    }

    /**
     * Creates the operation for the new home ad type and starts a request with a default
     * AbstractRequestInfo. Results reach handleAdData whatever the request status, and
     * mHomeAdOperation is kept for exposure reports.
     */
    public void requestAd() {
        try {
            ServiceManager.getLogService().publish(TAG, "requestAd");
            mHomeAdOperation = (HomeAdOperation) MedusaAdManager
                    .getInstance()
                    .createAdOperationByAdType(CommonUtil.getAppContext(), AdDefine.AdType.NEW_HOME_AD);
            if (mHomeAdOperation != null) {
                AbstractRequestInfo requestInfo = new AbstractRequestInfo();
                mHomeAdOperation.startAdRequest(requestInfo, new IAdRequestListener() {
                    @Override
                    public void onRequestCallback(AdDefine.RequestStatus requestStatus, List<AdDefine.AdTypePositionInfo> list) {
                        handleAdData(list);
                    }
                });
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAd exception:" + e.getMessage());
        }
    }
}
