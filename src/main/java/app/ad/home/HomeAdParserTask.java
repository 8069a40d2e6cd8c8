/*
 * Turns the HTTP reply for the home-screen ad slot into one list of ad items. doTask reads the
 * code and body from the inherited HTTP result, calls parseData on a non-empty body and reports
 * the request using the status and adPuttingIds that parsing filled in. parseData saves the
 * carousel date and round to PreferenceStore, then passes the "content" array and the
 * "dbtlContent" top-banner array through parseAdList, which drops ads with no metadata, ads for an
 * installed app and linkType 119. parseMetadata and optStringOrEmpty build each item's content
 * info.
 */
package app.ad.home;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData.AdContentInfo;
import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdData.AdExtraInfo;
import app.ad.data.AdData.HomeAdInfo;
import app.ad.data.AdMonitorParser;
import app.ad.data.AdRequestBuilder;
import app.ad.parser.AdTools;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdParserTask extends JsonParserStep {

    /**
     * Gives the carousel preference keys and the listener set on each item; when null, no
     * preferences are saved and no callback is set.
     */
    public AdRequestBuilder service;
    /**
     * The server "status" from the last parse, read by doTask for its report.
     */
    public int status;

    /**
     * Shared by both parseAdList calls and never cleared, so it holds ids from every group and
     * every run of this instance.
     */
    public JSONArray adPuttingIds = new JSONArray();

    public HomeAdParserTask(AdRequestBuilder service) {
        this.service = service;
    }

    /**
     * Builds HomeAdInfo items from one group array; every item is stamped with the same carousel
     * date and round. An element with no metadata object is skipped.
     */
    private List<HomeAdInfo> parseAdList(JSONArray groupsJsonArray,
                                         boolean textAd,
                                         String carrouselDate,
                                         int carrouselRound)
            throws JSONException {
        List<HomeAdInfo> ret = new ArrayList<HomeAdInfo>();
        int len = groupsJsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject element = groupsJsonArray.getJSONObject(i);
            if (element == null)
                continue;

            HomeAdInfo adItem = new HomeAdInfo();

            //user data
            adItem.extraInfo = new AdExtraInfo();
            adItem.extraInfo.adPuttingId = element.optInt("adPuttingId");
            // Recorded before the metadata, installed-app and linkType checks, so ads skipped by
            // those checks are still reported.
            adPuttingIds.put(adItem.extraInfo.adPuttingId);
            adItem.extraInfo.adCreativeId = element.optInt("adCreativeId");
            adItem.extraInfo.adOwnerId = element.optInt("adOwnerId");
            adItem.extraInfo.adProjectId = element.optInt("adProjectId");
            adItem.extraInfo.carouselDate = carrouselDate;
            adItem.extraInfo.carouselRound = carrouselRound;

            //ad data
            adItem.adCastedCount = element.optInt("adCastedCount");
            adItem.adSource = element.optString("adSource");
            adItem.creativeUrl = element.optString("creativeUrl");
            adItem.level = element.optInt("level");
            adItem.purchaseWay = element.optString("purchaseWay");
            adItem.template = element.optString("template");

            adItem.sign = element.optInt("sign");
            adItem.moduleCode = element.optString("moduleCode");
            adItem.positionCode = element.optString("positionCode");
            // Only the position code "sytl", in any letter case, marks a banner ad.
            if ("sytl".equalsIgnoreCase(adItem.positionCode)) {
                adItem.isBannerAd = true;
            } else {
                adItem.isBannerAd = false;
            }

            adItem.qrCodeUrl = element.optString("qrCodeUrl");

            //monitor data
            String monitorWay = element.optString("monitorWay");
            adItem.monitorTime = element.optInt("monitorTime");
            adItem.monitorList = AdMonitorParser.parseMonitors(element.optJSONArray("monitorList"), monitorWay);
            // The jump flag is read from the "supportLink" key in this response.
            adItem.jumpStatus = element.optInt("supportLink");

            //是否支持静默跳转
            adItem.quietDownload = element.optInt("quietDownload");

            //metadata
            JSONObject metadataJsonObject = element.optJSONObject("metadata");
            adItem.contentInfo = parseMetadata(metadataJsonObject);
            if (adItem.contentInfo == null) {
                continue;
            }
            // Set only after the null check above, because contentInfo exists only when metadata
            // was present.
            adItem.contentInfo.skipMode = element.optInt("skipMode");
            adItem.contentInfo.jumpParameter = element.optString("jumpParameter");

            // Banner ads have their title and recommendation text blanked even if the metadata
            // supplied them.
            if (adItem.isBannerAd) {
                adItem.contentInfo.title = "";
                adItem.contentInfo.recommendInfo = "";
            }

            // skip the ad when its apk is already installed
            if (element.optInt("installedNotShowAd") == 1) {
                AdContentInfo metadata = adItem.contentInfo;
                if (metadata != null
                        && AdTools.isApkInstalledAtVersion(metadata.linkType, metadata.packageName, metadata.packageVersion)) {
                    continue;
                }
            }

            // Ads with linkType 119 are logged and dropped.
            if (adItem.contentInfo.linkType == 119) {
                ServiceManager.getLogService().develop("MedusaAdSdk--HomeAdParserTask", "not support 119 type");
                continue;
            }


            if (service != null) {
                adItem.callback = service.getListener();
            }

            //size info
            int width = -1;
            int height = -1;
            // "creativeSize" like "1920*1080" gives width 1920 and height 1080; a missing size or
            // one without exactly two parts leaves both at -1, and a part that is not a number
            // throws JSONException-free NumberFormatException out to parseData's catch.
            String size = element.optString("creativeSize");
            if (!TextUtils.isEmpty(size)) {
                String sizeArr[] = size.split("\\*");
                if (sizeArr.length == 2) {
                    width = Integer.valueOf(sizeArr[0].trim());
                    height = Integer.valueOf(sizeArr[1].trim());
                }
            }
            adItem.width = width;
            adItem.height = height;

            // Top-banner ads take their image from "textDefaultUrl", replacing the imgUrl read
            // from metadata.
            adItem.isTopBanner = textAd;
            if (textAd) {
                adItem.textDefaultUrl = element.optString("textDefaultUrl");
                adItem.textFocusUrl = element.optString("textFocusUrl");
                adItem.textGuideUrl = element.optString("textGuideUrl");
                adItem.contentInfo.imgUrl = adItem.textDefaultUrl;
            }

            ret.add(adItem);
        }
        return ret;
    }

    @Override
    public boolean doTask() {

        try {
            // Created first so the catch block can always set statusCode.
            mJsonResult = new JsonResult<>();

            int httpCode = mHttpTaskResult.getCode();
            String json = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdParserTask", "code:" + httpCode + "--result:" + json);

            if (TextUtils.isEmpty(json)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                Object data = parseData(json);
                ((JsonResult<Object>) mJsonResult).data = data;
                // 200 means only that a body was parsed, not that the server status was 200 or
                // that any ads survived.
                mJsonResult.statusCode = 200;
            }

            // Runs after parseData so the ids and status come from this response.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_launcher_place),adPuttingIds.toString(),httpCode,status);
        } catch (Exception e) {

            mJsonResult.statusCode = -1;
        }

        // Always true; the outcome is carried in statusCode.
        return true;
    }


    /**
     * 广告数据解析
     */
    public Object parseData(String object) {
        // Returned even after an exception, holding whatever groups were fully added before it.
        List<AdExposureInfo> adList = new ArrayList<AdExposureInfo>();

        try {
            JSONObject wholeJsonObject = new JSONObject(object);
            status = wholeJsonObject.optInt("status");
            // A non-200 status is reported but parsing continues.
            if (200 != status) { //返回错误码
                String message = wholeJsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.NEW_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }

            //ad info
            JSONObject dataJSONObject = wholeJsonObject.optJSONObject("data");
            if (dataJSONObject == null) {//请求失败
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.NEW_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            JSONArray adJsonArray = dataJSONObject.optJSONArray("content");
            // An empty or missing regular group is reported; the top-banner group is still parsed.
            if (adJsonArray == null || adJsonArray.length() == 0) {// 数据请求部完整
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.NEW_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }

            // top banner ad
            JSONArray textJsonArray = dataJSONObject.optJSONArray("dbtlContent");
            if (textJsonArray == null || textJsonArray.length() == 0) {// 数据请求部完整
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.NEW_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no top banner adSeq");
            }

            // 一系列传递共享的数据
            String carrouselDate = dataJSONObject.optString("carouselDate");

            // The date is saved only when a service exists, the date is non-empty and the service
            // gives a non-empty key.
            if (service != null
                    && !TextUtils.isEmpty(carrouselDate)
                    && !TextUtils.isEmpty(service.getCarouselDateKey())) {
                PreferenceStore.savePreference(service.getCarouselDateKey(), carrouselDate);
            }

            // optInt gives 0 when "carouselRound" is missing, so 0 is then saved as the round;
            // only negative values are not saved.
            int carrouselRound = dataJSONObject.optInt("carouselRound");

            // 记录上次的轮播轮次
            if (service != null
                    && carrouselRound >= 0
                    && !TextUtils.isEmpty(service.getCarouselRoundKey())) {
                PreferenceStore.savePreference(service.getCarouselRoundKey(), carrouselRound);
            }

            // 组装到一个list中
            if (adJsonArray != null && adJsonArray.length() > 0) {
                // parseAdList throws out of the loop on a bad element or size, so one failure
                // drops that whole group and any group after it.
                adList.addAll(parseAdList(adJsonArray, false, carrouselDate, carrouselRound));
            }

            if (textJsonArray != null && textJsonArray.length() > 0) {
                adList.addAll(parseAdList(textJsonArray, true, carrouselDate, carrouselRound));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.NEW_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return adList;
    }

    /**
     * Returns null when there is no metadata object, which makes parseAdList drop the element.
     */
    private AdContentInfo parseMetadata(JSONObject jsonObject) {
        if (jsonObject != null) {
            AdContentInfo adMetadata = new AdContentInfo();
            adMetadata.imgUrl = jsonObject.optString("imgUrl");
            adMetadata.tagIconCode = jsonObject.optString("tagIconCode");
            adMetadata.tagUrl = jsonObject.optString("tagUrl");
            adMetadata.markCode = jsonObject.optString("markCode");
            adMetadata.title = jsonObject.optString("title");
            adMetadata.sid = jsonObject.optString("sid");
            adMetadata.score = jsonObject.optString("score");
            adMetadata.recommendInfo = jsonObject.optString("recommandInfo");
            adMetadata.programInfo = jsonObject.optString("programInfo");
            adMetadata.location = jsonObject.optString("location");
            adMetadata.contentType = jsonObject.optString("contentType");
            adMetadata.linkType = jsonObject.optInt("linkType");
            adMetadata.linkValue = jsonObject.optString("linkValue");
            adMetadata.recommendType = jsonObject.optString("recommandType");
            adMetadata.subType = jsonObject.optString("subType");
            adMetadata.isCloseBarrage = jsonObject.optString("isCloseBarrage");
            adMetadata.liveType = jsonObject.optString("liveType");
            adMetadata.liveType2 = jsonObject.optString("liveType2");
            adMetadata.copyLink = jsonObject.optString("copyLink");
            adMetadata.packageName = jsonObject.optString("packageName");
            adMetadata.packageVersion = jsonObject.optInt("packageVersion");
            adMetadata.packageMd5 = jsonObject.optString("packageMd5");
            adMetadata.packageUrl = jsonObject.optString("packageUrl");
            adMetadata.isCoverTag = jsonObject.optInt("isCoverTag");
            // These three fields and selectSid go through optStringOrEmpty, so the text "null"
            // becomes an empty string for them.
            adMetadata.styleType = optStringOrEmpty(jsonObject, "styleType");
            adMetadata.tag = optStringOrEmpty(jsonObject, "tag");

            adMetadata.titleType = jsonObject.optInt("titleType");
            adMetadata.updateInfoType = jsonObject.optInt("updateInfoType");
            adMetadata.selectSid = optStringOrEmpty(jsonObject, "selectSid");

            adMetadata.rightTagType = jsonObject.optInt("rightTagType");
            return adMetadata;
        }

        return null;
    }

    /**
     * Returns "" for a null object, a missing or empty value, or the literal text "null" in any
     * letter case; for example "NULL" gives "" and "abc" gives "abc".
     */
    private String optStringOrEmpty(JSONObject item, String key) {

        String value = "";

        if (item != null) {
            String origin = item.optString(key);

            if (TextUtils.isEmpty(origin)) {
                //空字符串
            } else {
                if (origin.equalsIgnoreCase("null")) {
                    //字符串null
                } else {
                    //真实值
                    value = origin;
                }
            }
        }

        return value;
    }


}
