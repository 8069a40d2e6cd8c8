/*
 * Requests channel and list-page ads, keeps their placement results in an in-memory map, and
 * splices them into page data. handleChannelAdRequest picks an ad operation by item type. Its
 * callback stores each result list under a "contentType_siteCode" key inside the map saved as
 * "KEY_CHANNEL_AD_DATA", then messages the page. checkListPageItemIsAd, getListPageAdItem,
 * mergeChannelAdInfo and getTVBBgPic all read that same key, so they find nothing until a request
 * has delivered a result. mergeChannelAdInfo overwrites element data in place and records backups,
 * which removeChannelAdInfo restores before each new merge; releaseChannelAdData drops the cache
 * and releases the three ad operations.
 */
package com.lib.ad.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;

import app.core.AppBootstrap;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AdOperationUtil {

    /**
     * Static creater shared by every caller; regiestPosterCreater sets it,
     * unRegiesterPosterCreater clears it, and while it is null createChannelAdItem returns null.
     */
    public static IPosterCreater mUserCreater;

    /**
     * 判断是否是广告节点
     */
    public static boolean checkIsPlayerAd(CardInfo cardInfo) {
        boolean result = false;
        if (cardInfo != null) {
            // The tag compare ignores case; a null card or a null tag gives false.
            if (cardInfo.tag != null && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cardInfo.tag)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断是否需要重新修改跳转来源
     */
    public static boolean checkIfNeedModifyAdJump(CardInfo cinfo, boolean isOperateItem) {
        boolean result = false;
        // The card is examined only for operate items; otherwise the result is false before any
        // tag check, and the tag test that follows matches checkIsPlayerAd.
        if (!isOperateItem) {
            return false;
        }

        if (cinfo != null) {
            if (cinfo.tag != null && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cinfo.tag)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断是否需要通知广告相关的事件
     */
    public static void checkIfNeedNofityAdEvent(GlobalModel.RouterDetailInfo categoryDetailInfo, AdDefine.AdInteractEvent actionEvent, GlobalModel.ThemeInfo.ThemeItem siteItem, int index) {
        // Only a router detail whose categoryId is 99999 forwards the event; a null detail
        // forwards nothing.
        if (categoryDetailInfo != null && 99999 == categoryDetailInfo.categoryId) {
            AdSdkInterface.ins().notifyAdEvent(actionEvent, siteItem, index);
        }
    }

    /**
     * 通知点击广告小窗口事件、广告小窗口展示
     */
    public static void checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent actionEvent, CardInfo cardInfo, int index) {
        if (cardInfo != null) {
            // Only cards carrying the ad window tag reach the SDK, so ordinary cards never produce
            // small-window events.
            if (cardInfo.tag != null && "KEY_AD_REC_WINDOW_TAG".equalsIgnoreCase(cardInfo.tag)) {
                AdSdkInterface.ins().notifySmallWindowAdEvent(actionEvent, cardInfo, index);
            }
        }
    }

    /**
     * 在列表页，判断当前这个结点是广告
     */
    public static boolean checkListPageItemIsAd(GlobalModel.ThemeInfo.ThemeItem themeItem, GlobalModel.RouterDetailInfo routerDetailInfo) {
        try {
            // The cache is filled by the callback in handleChannelAdRequest; the inner key joins
            // contentType and siteCode, e.g. "movie" and "123" give "movie_123".
            Map<String, List<AdDefine.AdTypePositionInfo>> listAdMap = (Map<String, List<AdDefine.AdTypePositionInfo>>) AppBootstrap.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
            if (listAdMap == null) {
                return false;
            }
            List<AdDefine.AdTypePositionInfo> listAd = listAdMap.get(themeItem.contentType + "_" + themeItem.siteCode);
            if (listAd == null) {
                return false;
            }
            for (AdDefine.AdTypePositionInfo adInfo : listAd) {
                // The compare uses ==, so only the exact object stored as an ad entity matches,
                // not an equal copy.
                if (adInfo.entity == routerDetailInfo) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a failed cast or a null themeItem, is printed and the method
            // falls through to false.
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 获取列表页广告结点
     */
    public static GlobalModel.RouterDetailInfo getListPageAdItem(GlobalModel.ThemeInfo.ThemeItem themeItem, int index) {
        Map<String, List<AdDefine.AdTypePositionInfo>> listAdMap = (Map<String, List<AdDefine.AdTypePositionInfo>>) AppBootstrap.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (listAdMap == null) {
            return null;
        }
        List<AdDefine.AdTypePositionInfo> listAd = listAdMap.get(themeItem.contentType + "_" + themeItem.siteCode);
        if (listAd == null) {
            return null;
        }
        // Returns the first ad whose elementIndex equals index and whose entity is a
        // RouterDetailInfo; other entity types at that index are passed over, and no match gives
        // null.
        for (AdDefine.AdTypePositionInfo adInfo : listAd) {
            if (adInfo.elementIndex == index) {
                if (adInfo.entity instanceof GlobalModel.RouterDetailInfo) {
                    return (GlobalModel.RouterDetailInfo) adInfo.entity;
                }
            }
        }

        return null;
    }

    /**
     * 注册广告组件的Creater
     */
    public static void regiestPosterCreater(IPosterCreater creater) {
        mUserCreater = creater;
    }

    /**
     * 反注册广告组件的Creater
     */
    public static void unRegiesterPosterCreater() {
        mUserCreater = null;
    }

    /**
     * 在首页频道，获取指定元素的广告CardView
     */
    public static IRowItemView<ElementInfo> createChannelAdItem(ViewGroup viewGroup, ElementInfo elementInfo) {
        IRowItemView<ElementInfo> result = null;
        if (mUserCreater != null) {
            // View creation is left entirely to the registered creater.
            result = mUserCreater.createView(viewGroup, elementInfo);
        }

        return result;
    }

    /**
     * 在列表首页，创建广告操作并发起广告请求
     */
    public static void handleChannelAdRequest(Context context, PageBase pageBase, String requestTag, GlobalModel.ThemeInfo.ThemeItem siteItem) {
        if (siteItem == null) {
            return;
        }

        IAdOperation adOperation;
        // itemType 36 selects CHANNEL_HOME_AD, 38 selects TVB_QT_AD, and any other value selects
        // LIST_PAGE_AD.
        if (36 == siteItem.itemType) {
            adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.CHANNEL_HOME_AD);
        } else if (38 == siteItem.itemType) {
            adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.TVB_QT_AD);
        } else {
            adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(context, AdDefine.AdType.LIST_PAGE_AD);
        }
        if (adOperation != null) {
            // The white-list check runs before any request; pages outside it are logged and no
            // request is made.
            if (!adOperation.checkInWhiteList(siteItem)) {
                ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "page not in ad white list, abandon to request");
                return;
            }
            ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "startAdRequest");
            AbstractRequestInfo abstractRequestInfo = new AbstractRequestInfo();
            HashMap<String, Object> paramMap = new HashMap<>();
            // The request carries requestTag under "contentType" and the site item itself under
            // "siteItem".
            paramMap.put("contentType", requestTag);
            paramMap.put("siteItem", siteItem);
            abstractRequestInfo.requestParamsMap = paramMap;
            adOperation.startAdRequest(abstractRequestInfo, new IAdRequestListener() {
                @Override
                public void onRequestCallback(AdDefine.RequestStatus status, List<AdDefine.AdTypePositionInfo> result) {
                    ServiceManager.getLogService().publish("MedusaAdSdk--VodPageManager", "onRequestCallback--result:" + result);
                    // A null result leaves both caches untouched and sends no message; an empty
                    // non-null list still replaces the previous entry.
                    if (result != null) {
                        // The list is stored twice: directly under the "contentType_siteCode" key
                        // and again inside the shared map below.
                        AppBootstrap.getStorageManager().saveMemoryData(siteItem.contentType + "_" + siteItem.siteCode, result);
                        Map<String, List<AdDefine.AdTypePositionInfo>> listAdMap = (Map<String, List<AdDefine.AdTypePositionInfo>>) AppBootstrap.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
                        // The shared map is created on the first non-null result and saved before
                        // entries are added to it.
                        if (listAdMap == null) {
                            listAdMap = new HashMap<>();
                            AppBootstrap.getStorageManager().saveMemoryData("KEY_CHANNEL_AD_DATA", listAdMap);
                        }
                        // The old list is read before it is overwritten so the refresh check below
                        // can consider both.
                        List<AdDefine.AdTypePositionInfo> oldListAd = listAdMap.get(siteItem.contentType + "_" + siteItem.siteCode);
                        listAdMap.put(siteItem.contentType + "_" + siteItem.siteCode, result);

                        // 新旧广告数据任一非空时通知页面刷新
                        if (!CollectionUtil.isEmpty(oldListAd) || !CollectionUtil.isEmpty(result)) {
                            // Message 3840 carries the site item; e.g. old list holding ads and
                            // new list empty still sends it, while both empty sends nothing.
                            pageBase.handleMessage(3840, siteItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * 在首页频道，合并频道广告的信息
     */
    public static List<RecommendContentInfo> mergeChannelAdInfo(GlobalModel.ThemeInfo.ThemeItem siteItem, List<RecommendContentInfo> contentInfos) {
        ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "mergeChannelAdInfo start");
        // A raw Map, because this one store holds two kinds of value: ad lists under
        // "contentType_siteCode" and element backup maps under "contentType_siteCode_map".
        Map listAdMap = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (listAdMap == null) {
            // No cache at all yields null, whereas missing content or a missing ad list yields an
            // empty list.
            return null;
        }

        List<AdDefine.AdTypePositionInfo> listAd = (List<AdDefine.AdTypePositionInfo>) listAdMap.get(siteItem.contentType + "_" + siteItem.siteCode);
        List<RecommendContentInfo> result = new ArrayList<>();
        if (null == contentInfos || null == listAd) {
            ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "contentInfos:" + contentInfos + "--result:" + listAd);
            return result;
        }

        // For contentType "movie" and siteCode "123" the backup key is "movie_123_map".
        String key = String.format("%s_%s_map", siteItem.contentType, siteItem.siteCode);
        Map<ElementInfo, ElementInfo> adMap = (Map<ElementInfo, ElementInfo>) listAdMap.get(key);
        if (null == adMap) {
            adMap = new HashMap<>();
            listAdMap.put(key, adMap);
        }
        // Elements changed by the previous merge are restored first, so a repeated merge starts
        // from original data rather than from data that already holds an ad.
        removeChannelAdInfo(adMap);

        for (AdDefine.AdTypePositionInfo adInfo : listAd) {
            ElementInfo adElementInfo = adInfo.entity instanceof ElementInfo ? (ElementInfo) adInfo.entity : null;
            boolean shouldAdd = false;
            // An ad is matched to a content row when its templeteCode equals the row's
            // elementCode.
            RecommendContentInfo recommendContentInfo = findTableInfo(contentInfos, adInfo.templeteCode);
            if (recommendContentInfo != null) {
                // Player-list placement takes priority; when it succeeds the row is added and the
                // element replacement below is skipped.
                if (mergeAdPlayInfo(recommendContentInfo, adInfo)) {
                    result.add(recommendContentInfo);
                } else {
                    if (adElementInfo instanceof ElementInfo) {
                        Vector<ElementInfo> elementInfos = recommendContentInfo.elementInfos;
                        if (elementInfos != null && !elementInfos.isEmpty()) {
                            // Only an in-range index replaces an element: with 5 elements,
                            // elementIndex 2 replaces element 2 while 5 or -1 is ignored.
                            if (adInfo.elementIndex >= 0 && adInfo.elementIndex < elementInfos.size()) {
                                ElementInfo tmpElementInfo = elementInfos.get(adInfo.elementIndex);
                                if (tmpElementInfo != null) {
                                    try {
                                        // A clone of the original becomes the key and the live
                                        // element the value, which is what removeChannelAdInfo
                                        // restores from; if cloning throws, the exception is
                                        // printed and the replacement still proceeds with no entry
                                        // recorded.
                                        adMap.put((ElementInfo) tmpElementInfo.clone(), tmpElementInfo);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The element keeps its own code, name and show-title flag;
                                    // because the ad's data object is adopted as is, these three
                                    // fields are written into the ad entity's data too.
                                    String elemCode = tmpElementInfo.data.elementCode;
                                    String elemName = tmpElementInfo.data.elementName;
                                    int elemShowTitle = tmpElementInfo.data.elementShowTitle;
                                    tmpElementInfo.data = adElementInfo.data;
                                    tmpElementInfo.data.elementCode = elemCode;
                                    tmpElementInfo.data.elementName = elemName;
                                    tmpElementInfo.data.elementShowTitle = elemShowTitle;
                                    tmpElementInfo.setViewType(adElementInfo.getViewType());
                                    shouldAdd = true;
                                }
                            }
                        }

                    }
                }
            }
            // A row is added once per ad that lands in it, so several ads in one row add that row
            // several times.
            if (shouldAdd) {
                result.add(recommendContentInfo);
            }
        }

        return result;
    }

    /**
     * 将广告播放信息合并到原始数据里面
     */
    public static boolean mergeAdPlayInfo(RecommendContentInfo recommendContentInfo, AdDefine.AdTypePositionInfo adInfo) {
        if (recommendContentInfo == null) {
            return false;
        }

        boolean bNoTitle = false;
        // bNoTitle turns true at the first "playerNoTitle" element and stays true, so only
        // "player_list" elements at or after it are considered.
        for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
            if ("playerNoTitle".equals(elementInfo.getViewType())) {
                bNoTitle = true;
            }

            if (bNoTitle && "player_list".equals(elementInfo.getViewType())) {
                // elementIndex is 1-based here: 0 is logged and rejected, while 3 replaces
                // childrenInfos[2] when there are at least three children.
                if (adInfo.elementIndex == 0) {
                    ServiceManager.getLogService().publish("MedusaAdSdk--RecViewManager", "player ad index can not be zero");
                } else if (adInfo.elementIndex > 0) {
                    CardInfo cardInfo = elementInfo.getData();
                    if (cardInfo != null && cardInfo.childrenInfos != null) {
                        if ((adInfo.elementIndex - 1) < cardInfo.childrenInfos.size()) {
                            // The replaced child's selected flag is copied onto the ad child so
                            // the current selection survives the swap.
                            boolean bSelected = cardInfo.childrenInfos.get(adInfo.elementIndex - 1).isSelected;
                            // The ad entity must be an ElementInfo; any other type makes this cast
                            // throw.
                            cardInfo.childrenInfos.set(adInfo.elementIndex - 1, ((ElementInfo) adInfo.entity).getData());
                            cardInfo.childrenInfos.get(adInfo.elementIndex - 1).isSelected = bSelected;
                            // Stops at the first replacement; an index too large for one list
                            // moves on to later player-list elements and may end in false.
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 在首页频道，清除指定元素的广告结点
     */
    public static void removeChannelAdInfo(Map<ElementInfo, ElementInfo> adMap) {
        try {
            for (Map.Entry<ElementInfo, ElementInfo> entry : adMap.entrySet()) {
                ElementInfo tmpElementInfo = entry.getValue();
                // The stored backup is cloned again, and its data and view type are copied back
                // onto the live element it was taken from.
                ElementInfo backElementInfo = (ElementInfo) entry.getKey().clone();
                tmpElementInfo.data = backElementInfo.data;
                tmpElementInfo.setViewType(backElementInfo.getViewType());
            }
            // The backups are cleared only after every entry is restored; an exception mid-loop is
            // printed and leaves the map uncleared.
            adMap.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 释放频道广告数据，包括加载回来的广告数据，缓存的广告数据
     */
    public static void releaseChannelAdData(boolean needDelete) {
        // With needDelete false the cached ad data stays, but all three ad operations are still
        // released.
        if (needDelete) {
            AppBootstrap.getStorageManager().deleteMemoryData("KEY_CHANNEL_AD_DATA");
        }
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.LIST_PAGE_AD);
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.CHANNEL_HOME_AD);
        MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType.TVB_QT_AD);
    }

    /**
     * 找到包括指定节点的结点
     */
    public static RecommendContentInfo findTableInfo(List<RecommendContentInfo> contentInfos, String templeteCode) {
        // An empty or null templeteCode gives null before the list is read; otherwise contentInfos
        // must be non-null and the first row with a matching elementCode is returned.
        if (TextUtils.isEmpty(templeteCode)) {
            return null;
        }

        for (RecommendContentInfo tableInfo : contentInfos) {
            if (tableInfo != null && templeteCode.equals(tableInfo.elementCode)) {
                return tableInfo;
            }
        }

        return null;
    }

    /**
     * 发送广告打点消息
     */
    public static void releaseAdErrorCode(String platformId,
                                          String siteId,
                                          String errorCode) {
        // With platformId "p", siteId "s" and errorCode "e" the published message is "004-p-s-e".
        ServiceManager.getLogService().publish("MedusaAd-ErrorCode", String.format("%s-%s-%s-%s", "004", platformId, siteId, errorCode));
    }

    /**
     * TVB视频曝光，当前为空实现
     */
    public static void expousreTVBVideoExposure(AdDefine.AdInteractEvent actionEvent, AdDefine.AdTypePositionInfo adInfo) {

    }

    /**
     * TVB背景图曝光
     */
    public static void expousreTVBBgExposure(AdDefine.AdInteractEvent actionEvent, AdDefine.AdTypePositionInfo adInfo) {
        // A null adInfo is ignored, so nothing reaches the SDK.
        if (adInfo != null) {
            AdSdkInterface.ins().expousreTVBBgExposure(actionEvent, adInfo);
        }
    }

    /**
     * 获取大图URL
     */
    public static String getTVBBgPic(GlobalModel.ThemeInfo.ThemeItem itemInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk--getTVBBgPic", "start");
        Map<String, List<AdDefine.AdTypePositionInfo>> listAdMap = (Map<String, List<AdDefine.AdTypePositionInfo>>) AppBootstrap.getStorageManager().getMemoryData("KEY_CHANNEL_AD_DATA");
        if (listAdMap == null) {
            return "";
        }

        List<AdDefine.AdTypePositionInfo> listAd = listAdMap.get(itemInfo.contentType + "_" + itemInfo.siteCode);
        if (listAd != null) {
            // The first ad whose entity is a String is taken as the background image URL, and a
            // SHOW exposure is reported on every successful lookup; no cache or no match gives "".
            for (AdDefine.AdTypePositionInfo adInfo : listAd) {
                if (adInfo.entity instanceof String) {
                    String bigUrl = (String) adInfo.entity;
                    ServiceManager.getLogService().publish("MedusaAdSdk--getTVBBgPic", "bigUrl:" + bigUrl);
                    expousreTVBBgExposure(AdDefine.AdInteractEvent.SHOW, adInfo);
                    return bigUrl;
                }
            }
        }
        return "";
    }

}
