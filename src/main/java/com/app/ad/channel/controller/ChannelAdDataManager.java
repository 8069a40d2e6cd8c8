/*
 * Turns ad entries from the server into the element cards the ad framework lays out, and remembers
 * which ad entry produced each card. transformApiDataToSdkData builds one position entry per ad
 * through convertToElementInfo. It records each ad in apiDataMap under its card's hashCode and
 * then starts a download step for the batch. Views later call the getApiData lookups to get the ad
 * back for reporting. exposureSet is shared by every view built on this manager and is emptied at
 * the start of each batch, so a show is reported once per ad id per batch.
 */
package com.app.ad.channel.controller;

import android.text.TextUtils;

import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;

import app.ad.data.AdData;
import app.ad.launcher.task.AdDownloadTask;
import app.base.Requests;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelAdDataManager implements IAdDataCtrl {

    /**
     * Keyed by the hashCode of the CardInfo made in convertToElementInfo; a later put with an
     * equal hash replaces the earlier ad.
     */
    public Map<Integer, AdData.HomeAdInfo> apiDataMap = new HashMap<>();

    /**
     * Ids of ads whose show has already been reported since the last batch started.
     */
    public Set<Integer> exposureSet = new HashSet<>();

    /**
     * Returns null for null input; otherwise a card sized to the ad's width and height, with its
     * fields copied from contentInfo and the ad's sign also used as the element index.
     */
    private ElementInfo convertToElementInfo(AdData.HomeAdInfo data) {
        ElementInfo elementInfo = null;
        if (data != null) {
            CardLayoutInfo layoutInfo = new CardLayoutInfo(data.width, data.height, 0, 0);
            CardInfo cardInfo = new CardInfo();
            AdData.AdContentInfo contentInfo = data.contentInfo;
            cardInfo.imgUrl = contentInfo.imgUrl;
            if (contentInfo != null) {
                cardInfo.contentType = contentInfo.contentType;
                cardInfo.linkType = contentInfo.linkType;
                cardInfo.linkValue = contentInfo.linkValue;
                cardInfo.liveType = contentInfo.liveType;
                cardInfo.liveType2 = contentInfo.liveType2;
                cardInfo.packageName = contentInfo.packageName;
                cardInfo.packageVersion = contentInfo.packageVersion;
                cardInfo.packageMd5 = contentInfo.packageMd5;
                cardInfo.jumpModel = contentInfo.skipMode;
                cardInfo.jumpParameter = contentInfo.jumpParameter;
                cardInfo.programInfo = contentInfo.programInfo;
                cardInfo.recommandInfo = contentInfo.recommendInfo;
                cardInfo.score = contentInfo.score;
                cardInfo.sid = contentInfo.sid;
                cardInfo.sign = data.sign;
                cardInfo.tagIconCode = contentInfo.tagIconCode;
                cardInfo.title = contentInfo.title;
                cardInfo.windowLinkType = contentInfo.linkType;
                cardInfo.windowLinkValue = contentInfo.linkValue;
                cardInfo.tag = "KEY_AD_REC_WINDOW_TAG";
                // A card with no link value gets clickBehavier 1 instead of the default.
                if(TextUtils.isEmpty(cardInfo.linkValue)) {
                    cardInfo.clickBehavier = 1;
                }
            }
            elementInfo = new ElementInfo(layoutInfo, cardInfo, 0, 0);
            elementInfo.mIndex = data.sign;
            elementInfo.setViewType("VIEW_TYPE_AD_REC");
        }
        return elementInfo;
    }

    /**
     * Checks and records in one step: the first call for id 7 adds 7 and returns false, and a
     * second call with 7 returns true until clearExposureSet runs.
     */
    public boolean checkExposureEvent(int eventId) {
        if (exposureSet != null) {
            if (exposureSet.contains(eventId)) {
                return true;
            }
            exposureSet.add(eventId);
        }

        return false;
    }

    public void clearExposureSet() {
        if (exposureSet != null) {
            exposureSet.clear();
        }
    }

    /**
     * Finds the ad only if data hashes the same as a card stored by transformApiDataToSdkData;
     * otherwise returns null.
     */
    public AdData.HomeAdInfo getApiDataByCardInfo(CardInfo data) {
        AdData.HomeAdInfo homeAdInfo = null;
        int tag = data.hashCode();
        if (apiDataMap != null && apiDataMap.containsKey(tag)) {
            homeAdInfo = apiDataMap.get(tag);
        }
        return homeAdInfo;
    }

    @Override
    public AdData.HomeAdInfo getApiDataBySdkData(Object data) {
        AdData.HomeAdInfo homeAdInfo = null;
        // The argument must be an ElementInfo; the lookup uses the hash of its CardInfo, the same
        // key getApiDataByCardInfo uses.
        CardInfo cardInfo = ((ElementInfo) data).getData();
        int tag = cardInfo.hashCode();
        if (apiDataMap != null && apiDataMap.containsKey(tag)) {
            homeAdInfo = apiDataMap.get(tag);
        }

        return homeAdInfo;
    }

    /**
     * 将业务的数据转换成IAD需要的格式
     */
    @Override
    public List<AdDefine.AdTypePositionInfo> transformApiDataToSdkData(Object data) {
        // Clearing first lets each new batch report its shows again; a null input still clears the
        // set and then returns null.
        clearExposureSet();

        List<AdDefine.AdTypePositionInfo> positionInfoList = null;
        if (data != null) {
            // The data must be a list of HomeAdInfo, handed over as a plain Object.
            List<AdData.HomeAdInfo> listApiData = (List<AdData.HomeAdInfo>) data;
            positionInfoList = new ArrayList<>();
            AdDefine.AdTypePositionInfo typePositionInfo;
            ElementInfo elementInfo;
            for (AdData.HomeAdInfo adData : listApiData) {
                typePositionInfo = new AdDefine.AdTypePositionInfo();
                typePositionInfo.adType = AdDefine.AdType.CHANNEL_HOME_AD;
                elementInfo = convertToElementInfo(adData);
                typePositionInfo.entity = elementInfo;
                typePositionInfo.templeteCode = adData.contentInfo.moduleCode;
                typePositionInfo.elementIndex = adData.contentInfo.sign;

                // Stored under the same hash the getApiData lookups compute, which links the
                // displayed card back to its ad.
                apiDataMap.put(elementInfo.getData().hashCode(), adData);
                positionInfoList.add(typePositionInfo);
            }

            // The whole list goes to one AdDownloadTask step, after all cards are built.
            Requests.execute(null, new PipelineStep[]{
                    new AdDownloadTask(listApiData)
            });
        }

        return positionInfoList;
    }

    @Override
    public boolean checkAdDataUpdate(Object data) {
        // Always reports that the data needs updating.
        return true;
    }
}
