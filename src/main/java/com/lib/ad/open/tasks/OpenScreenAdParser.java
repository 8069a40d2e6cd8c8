/*
 * Turns the open-screen ad HTTP response into a list of ad entries, one for each material of each
 * placement, and reports how the request went. doTask runs once the HTTP result is available. It
 * resets mJsonResult to failure, passes a 200 body to parseData, and counts the task as successful
 * only when parseData has set statusCode to 200. parseData walks data.adSeq and copies the
 * placement fields into every material entry. Along the way it builds monitor lists through
 * parseADMonitorList and, for "file" materials, a home recommendation card through parseSytjList.
 * mAdPuttingList and mStatus are filled during parsing and read afterwards for the BI upload.
 */
package com.lib.ad.open.tasks;

import android.text.TextUtils;

import com.lib.ad.open.OpenScreenAdFileDownLoad;
import com.lib.ad.open.OpenScreenBILogHelper;
import com.lib.ad.open.define.AdDefine;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Neither field is cleared by doTask, so running the same instance twice appends ids from both
 * responses to mAdPuttingList.
 */
public class OpenScreenAdParser extends JsonParserStep {

    public static final String TAG = "OpenScreenAdParser";
    /**
     * Holds the id of every non-null adSeq item. Ids are added before the material check, so
     * placements with no usable materials still appear in the BI report.
     */
    public JSONArray mAdPuttingList = new JSONArray();
    /**
     * Stays 0 until a body is parsed; optInt also yields 0 when the "status" key is missing.
     */
    public int mStatus;

    /**
     * Returns whatever has been collected, even on failure. statusCode becomes 200 only on three
     * paths: no data object, empty adSeq, or a full walk. An exception part-way through therefore
     * leaves statusCode at the -1 set by doTask, while entries added before it stay in the list.
     */
    private List<AdDefine.OpenScreenAdInfo> parseData(String json) {
        List<AdDefine.OpenScreenAdInfo> list = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(json);
            mStatus = rootObject.optInt("status");

            // Only 200 and 404 continue, and a 404 that carries a data object is parsed exactly
            // like 200. A missing status reads as 0 and is rejected with statusCode -1.
            if (mStatus != 200 && mStatus != 404) {
                ServiceManager.getLogService().publish(TAG, "004-001-0001-" + rootObject.optInt("status"));
                mJsonResult.statusCode = -1;
                return list;
            }

            // A body with no data object counts as success with an empty list.
            JSONObject dataObject = rootObject.optJSONObject("data");
            if (null == dataObject) {
                mJsonResult.statusCode = 200;
                return list;
            }

            // The carousel values are stored before adSeq is checked, so they are updated even
            // when there are no ads. Absent keys store "" and 0.
            PreferenceStore.savePreference("carouselDate", dataObject.optString("carouselDate"));
            PreferenceStore.savePreference("carouselRound", Integer.valueOf(dataObject.optInt("carouselRound")));

            JSONArray adSeqArray = dataObject.optJSONArray("adSeq");
            if (null == adSeqArray || adSeqArray.length() <= 0) {
                ServiceManager.getLogService().develop(TAG, "004-001-0002-no adSeq or size 0");
                mJsonResult.statusCode = 200;
                return list;
            }

            // Each placement can yield several entries. For example, two items with three and one
            // valid materials give four entries, and entries from the same item share that item's
            // placement fields.
            for (int i = 0; i < adSeqArray.length(); i++) {
                JSONObject itemObject = adSeqArray.optJSONObject(i);
                if (null == itemObject)
                    continue;
                int adPuttingId = itemObject.optInt("adPuttingId");
                mAdPuttingList.put(adPuttingId);
                long startTime = itemObject.optLong("startTime");
                long endTime = itemObject.optLong("endTime");
                String template = itemObject.optString("template");
                String adSource = itemObject.optString("adSource");
                int adAdminId = itemObject.optInt("adAdminId");
                int adProjectId = itemObject.optInt("adProjectId");
                String adPositionId = itemObject.optString("adPositionId");
                String monitorCode = itemObject.optString("monitorCode");
                int adCastedCount = itemObject.optInt("adCastedCount");

                //上报点字段
                int level = itemObject.optInt("level");
                int adDuration = itemObject.optInt("adDuration");
                String monitorCodeClick = itemObject.optString("monitorCodeClick");
                String monitorCompany = itemObject.optString("monitorCompany");
                String monitorWay = itemObject.optString("monitorWay");

                String purchaseWay = itemObject.optString("purchaseWay");
                int supportLink = itemObject.optInt("supportLink");
                int linkType = itemObject.optInt("linkType");
                String linkValue = itemObject.optString("linkValue");

                String subType = itemObject.optString("subType");
                String copyLink = itemObject.optString("copyLink");

                //跳过开机广告的限制
                int supportSkip = itemObject.optInt("supportSkip");
                int skipCreativity = itemObject.optInt("skipCreativity");
                int minDuration = itemObject.optInt("minDuration");

                String liveType = itemObject.optString("liveType");
                String liveType2 = itemObject.optString("liveType2");
                //是否可以关闭弹幕
                String isCloseBarrage = itemObject.optString("isCloseBarrage");
                // Read from data, not from the item, so every entry in one response carries the
                // same round.
                int carouselRound = dataObject.optInt("carouselRound");

                String contentType = itemObject.optString("contentType");
                String playModel = itemObject.optString("playModel");
                long size = itemObject.optLong("size");

                //监测点List
                int monitorTime = itemObject.optInt("monitorTime");
                JSONArray monitorListArray = itemObject.optJSONArray("monitorList");
                // Parsed once per placement, and the same list object is shared by all of that
                // placement's material entries.
                List<AdDefine.AdMonitor> monitorList = parseADMonitorList(monitorListArray, monitorWay);

                // A placement without materials adds no entries, but its id is already in
                // mAdPuttingList.
                JSONArray materialsArray = itemObject.optJSONArray("adMaterials");
                if (null == materialsArray || materialsArray.length() <= 0)
                    continue;
                for (int j = 0; j < materialsArray.length(); j++) {
                    JSONObject materialObject = materialsArray.optJSONObject(j);
                    if (null == materialObject)
                        continue;
                    AdDefine.OpenScreenAdInfo item = new AdDefine.OpenScreenAdInfo();
                    item.adPuttingId = adPuttingId;
                    item.adPositionId = adPositionId;
                    item.adSource = adSource;
                    item.adAdminId = adAdminId;
                    item.adProjectId = adProjectId;
                    item.startTime = startTime;
                    item.endTime = endTime;
                    item.template = template;
                    item.adCastedCount = adCastedCount;
                    item.level = level;
                    item.adDuration = adDuration;
                    item.purchaseWay = purchaseWay;
                    item.supportLink = supportLink;
                    item.linkType = linkType;
                    item.linkValue = linkValue;
                    item.subType = subType;
                    item.copyLink = copyLink;
                    item.supportSkip = supportSkip;
                    item.skipCreativity = skipCreativity;
                    item.minDuration = minDuration;
                    item.liveType = liveType;
                    item.liveType2 = liveType2;
                    item.isCloseBarrage = isCloseBarrage;
                    item.carouselRound = carouselRound;

                    item.contentType = contentType;
                    item.playModel = playModel;
                    item.monitorTime = monitorTime;
                    item.size = size;
                    item.monitorList = monitorList;

                    item.creativeId = materialObject.optInt("creativeId");
                    item.specificationId = materialObject.optInt("specificationId");
                    item.specificationName = materialObject.optString("specificationName");

                    item.adMaterialUrl = materialObject.optString("adMaterialUrl");
                    item.format = materialObject.optString("format");
                    item.md5 = materialObject.optString("md5");

                    //adType为file时为组合广告
                    item.adType = materialObject.optString("adType");
                    item.creativeType = materialObject.optString("creativeType");
                    // Link type 119 replaces the server link value with a local path under the
                    // creative-groups directory; for example, creativeId 57 gives
                    // <dir>/creative_groups/57/interactive. This has to come after creativeId is
                    // read from the material.
                    if (119 == item.linkType) {
                        item.linkValue = OpenScreenAdFileDownLoad.getInstance().getCreativeGroupsAdPath() + "/creative_groups/" + item.creativeId + "/interactive";
                    }
                    // Matched case-insensitively. The card is built from the placement's sytjList,
                    // so every "file" material of one placement gets a card from that list's first
                    // element. parseSytjList reads the item's link fields set above, including the
                    // 119 rewrite.
                    if ("file".equalsIgnoreCase(item.adType)) {
                        item.isCreativeGroups = true;
                        AdDefine.CreativeGroupsInfo creativeGroupsInfo = new AdDefine.CreativeGroupsInfo();
                        item.creativeGroupsInfo = creativeGroupsInfo;
                        JSONArray homeRecAdDatas = itemObject.optJSONArray("sytjList");
                        com.lib.ad.define.AdDefine.AdTypePositionInfo homeRecAdInfo = parseSytjList(homeRecAdDatas, item);
                        creativeGroupsInfo.homeRecAdInfo = homeRecAdInfo;
                    }

                    list.add(item);
                    //使用内存 保存正式开机广告数据
                    AppBootstrap.getStorageManager().saveMemoryData("open_screen_ad_list", list);
                    ServiceManager.getLogService().develop(TAG, "openScreen ad parse success");
                }
            }
            // Reached only when the whole walk finishes without an exception.
            mJsonResult.statusCode = 200;
        } catch (Exception e) {
            // Exceptions from the nested parsers, such as a non-numeric creativeSize, land here
            // and leave statusCode unchanged.
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, "004-001-0002-parse exception");
        }
        return list;
    }

    /**
     * Builds one card from the first sytjList element and returns null for a null or empty array.
     * A "sytl" position wraps the card in a RecommendContentInfo and uses moduleCode as the
     * template. Any other position uses the element directly, with positionCode as the template
     * and sign as the element index.
     */
    private com.lib.ad.define.AdDefine.AdTypePositionInfo parseSytjList(JSONArray sytjListDatas, AdDefine.OpenScreenAdInfo adInfo) {
        if (null == sytjListDatas || sytjListDatas.length() == 0) {
            return null;
        }
        JSONObject sytjObject = sytjListDatas.optJSONObject(0);//只取第一个item

        JSONObject metaData = sytjObject.optJSONObject("metadata");
        // This case-insensitive check also decides whether qrCodeUrl is copied onto the card.
        boolean isSytl = "sytl".equalsIgnoreCase(sytjObject.optString("positionCode"));
        int sign = sytjObject.optInt("sign");

        CardInfo cardInfo = new CardInfo();
        cardInfo.imgUrl = metaData.optString("imgUrl");
        cardInfo.programInfo = metaData.optString("programInfo");
        cardInfo.recommandInfo = metaData.optString("recommandInfo");
        cardInfo.score = metaData.optString("score");
        cardInfo.sid = metaData.optString("sid");
        cardInfo.tagIconCode = metaData.optString("tagIconCode");
        cardInfo.markCode = metaData.optString("markCode");
        cardInfo.title = metaData.optString("title");
        cardInfo.isCoverTag = metaData.optInt("isCoverTag");
        cardInfo.styleType = metaData.optString("styleType");
        cardInfo.tag = metaData.optString("tag");
        cardInfo.titleType = metaData.optInt("titleType");
        cardInfo.updateInfoType = metaData.optInt("updateInfoType");
        cardInfo.selectSid = metaData.optString("selectSid");
        cardInfo.rightTagType = metaData.optInt("rightTagType");
        if (isSytl)
            cardInfo.qrCodeUrl = sytjObject.optString("qrCodeUrl");
        cardInfo.sign = sign;
        cardInfo.from = "from_creative_ad";

        //如果开机广告有跳转信息则用开机广告的跳转信息
        if (1 == adInfo.supportLink) {
            cardInfo.linkType = adInfo.linkType;
            cardInfo.linkValue = adInfo.linkValue;
            cardInfo.contentType = adInfo.contentType;
            cardInfo.liveType = adInfo.liveType;
            cardInfo.liveType2 = adInfo.liveType2;

            ServiceManager.getLogService().develop(TAG, "parseSytjList linkType:" + adInfo.linkType + "-linkValue:" + adInfo.linkValue);
        }

        // Expects "W*H". The split escapes the asterisk because split takes a regex, and trim
        // means "1280 * 720" yields 1280 and 720. Any other number of parts keeps -1 for both
        // sizes. A non-numeric part throws NumberFormatException up to parseData.
        String creativeSize = sytjObject.optString("creativeSize");
        int durationWeight = -1, durationHeight = -1;
        if (!TextUtils.isEmpty(creativeSize)) {
            String[] sizeArray = creativeSize.split("\\*");
            if (sizeArray.length == 2) {
                durationWeight = Integer.valueOf(sizeArray[0].trim());
                durationHeight = Integer.valueOf(sizeArray[1].trim());
            }
        }
        CardLayoutInfo cardLayoutInfo = new CardLayoutInfo(durationWeight, durationHeight, 0, 0);
        ElementInfo elementInfo = new ElementInfo(cardLayoutInfo, cardInfo, 0, 0);

        com.lib.ad.define.AdDefine.AdTypePositionInfo homeAdInfo = new com.lib.ad.define.AdDefine.AdTypePositionInfo<>();
        // The template code and entity shape chosen here decide how the card is placed on the home
        // page.
        if (isSytl) {
            homeAdInfo.templeteCode = sytjObject.optString("moduleCode");
            RecommendContentInfo contentInfo = new RecommendContentInfo();
            contentInfo.elementInfos.add(elementInfo);
            homeAdInfo.entity = contentInfo;
        } else {
            homeAdInfo.entity = elementInfo;
            homeAdInfo.templeteCode = sytjObject.optString("positionCode");
            homeAdInfo.elementIndex = sign;
        }
        return homeAdInfo;
    }

    /**
     * 解析监测参数集合
     */
    private List<AdDefine.AdMonitor> parseADMonitorList(JSONArray monitorListArray, String monitorWay) {
        // Never returns null. A null array gives an empty list, null elements are skipped, and an
        // exception returns the entries built so far.
        List<AdDefine.AdMonitor> monitorList = new ArrayList<>();
        try {
            if (null != monitorListArray) {
                int length = monitorListArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject optJSONObject = monitorListArray.optJSONObject(i);
                    if (null != optJSONObject) {
                        AdDefine.AdMonitor adMonitor = new AdDefine.AdMonitor();
                        adMonitor.monitorCode = optJSONObject.optString("monitorCode");
                        adMonitor.monitorCodeClick = optJSONObject.optString("monitorCodeClick");
                        adMonitor.monitorCompany = optJSONObject.optString("monitorCompany");
                        adMonitor.monitorUAType = optJSONObject.optString("monitorUAType");
                        adMonitor.monitorUAValue = optJSONObject.optString("monitorUAValue");
                        // monitorWay comes from the placement, not from the monitor entry, so
                        // every monitor of one placement shares it.
                        adMonitor.monitorWay = monitorWay;
                        monitorList.add(adMonitor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitorList;
    }

    @Override
    public boolean doTask() {
        int responseCode = 0;
        boolean success = false;
        String resultString = "";
        try {
            // A fresh result starting at -1 on each run means only a completed parse can mark
            // success.
            mJsonResult = new JsonResult<>();
            mJsonResult.statusCode = -1;
            responseCode = mHttpTaskResult.getCode();
            resultString = mHttpTaskResult.getContent();
            ServiceManager.getLogService().develop(TAG, "mStatus = " + responseCode + " result = " + resultString);
            // The body is parsed only for HTTP 200 with non-empty content; otherwise data stays
            // unset and the task fails.
            if (200 == responseCode & !TextUtils.isEmpty(resultString)) {
                List<AdDefine.OpenScreenAdInfo> list = parseData(resultString);
                ((JsonResult<Object>) mJsonResult).data = list;
            }

            // Success follows the status parseData chose, not the HTTP code alone.
            if (mJsonResult.statusCode == 200) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, "004-001-0002-parse exception");
        }
        // For a non-200 HTTP code, the response content itself is reported as the code. On 200 the
        // literal "200" is sent even if the body status was rejected, because the body status
        // travels separately through mStatus.
        String urlResCode = "";
        if (responseCode != 200) {
            urlResCode = mHttpTaskResult.getContent();
        } else {
            urlResCode = "200";
        }
        // Runs whether or not parsing succeeded, including after an exception in the try block.
        OpenScreenBILogHelper.uploadAdUrlRequest(mAdPuttingList.toString(), urlResCode, mStatus + "");
        return success;
    }
}
