/*
 * Turns a channel-page ad HTTP response into a list of HomeAdInfo and stores it in mJsonResult.
 * doTask reads the code and body from mHttpTaskResult and hands a non-empty body to parseData. It
 * then reports the request using the status and adPuttingIds that parseData left in the public
 * fields, so parsing must come first. parseData saves the carousel date and round under keys from
 * config and builds one HomeAdInfo per content entry, with parseMetadata filling the nested
 * content. It drops ads whose app is already installed and attaches the config listener to each ad
 * it keeps.
 */
package ad.channel;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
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
import org.json.JSONObject;

/**
 * Parses the channel-page ad response into a list of HomeAdInfo. It also records each adPuttingId
 * and the response status for reporting.
 */
public class ChannelAdTask extends JsonParserStep {

    /**
     * Last "status" read from a response body. It stays 0 until one is parsed, and optInt also
     * gives 0 when the key is missing.
     */
    public int status;
    /**
     * One id is added for each content object reached. The add happens before the installed-app
     * filter, so ids of dropped ads are also reported.
     */
    public JSONArray adPuttingIds = new JSONArray();
    /**
     * May be null; parseData checks it before saving carousel values or attaching the listener.
     */
    public AdRequestBuilder config;

    public ChannelAdTask(AdRequestBuilder config) {
        this.config = config;
    }

    /**
     * Returns null for null json and then leaves info's width and height untouched, so the
     * caller's null check skips skipMode and jumpParameter.
     */
    private AdData.AdContentInfo parseMetadata(AdData.HomeAdInfo info, JSONObject json) {
        AdData.AdContentInfo content = null;

        if (json != null) {
            content = new AdData.AdContentInfo();
            content.imgUrl = json.optString("imgUrl");
            content.tagIconCode = json.optString("tagIconCode");
            content.tagUrl = json.optString("tagUrl");
            content.title = json.optString("title");
            content.sid = json.optString("sid");
            content.score = json.optString("score");
            content.recommendInfo = json.optString("recommandInfo");
            content.programInfo = json.optString("programInfo");
            content.location = json.optString("location");
            content.contentType = json.optString("contentType");
            content.linkType = json.optInt("linkType");
            content.linkValue = json.optString("linkValue");
            content.recommendType = json.optString("recommandType");
            content.sign = json.optInt("sign");
            content.subType = json.optString("subType");
            content.isCloseBarrage = json.optString("isCloseBarrage");
            content.liveType = json.optString("liveType");
            content.liveType2 = json.optString("liveType2");
            content.copyLink = json.optString("copyLink");
            content.packageName = json.optString("packageName");
            content.packageVersion = json.optInt("packageVersion");
            content.packageMd5 = json.optString("packageMd5");
            content.packageUrl = json.optString("packageUrl");

            content.moduleCode = json.optString("moduleCode");
            content.layoutCode = json.optString("layoutCode");
            content.pageCode = json.optString("pageCode");

            // 广告图尺寸，格式为 宽*高
            int w = -1;
            int h = -1;
            // For example, " 640 * 360 " splits on the escaped * into two parts that trim to w=640
            // and h=360. "640x360" gives one part, so both stay -1.
            String imageSize = json.optString("creativeSize");
            if (!TextUtils.isEmpty(imageSize)) {
                String[] wh = imageSize.split("\\*");
                if (wh.length == 2) {
                    // A part that isn't a number, such as "abc", throws NumberFormatException. The
                    // exception passes through to parseData's catch, which drops this ad and stops
                    // the loop.
                    w = Integer.valueOf(wh[0].trim());
                    h = Integer.valueOf(wh[1].trim());
                }
            }
            // The size is written on the HomeAdInfo, not on the content object, which is why info
            // is passed in.
            info.width = w;
            info.height = h;


            JSONObject adCreativeURL = json.optJSONObject("adCreativeURLHLS");
            // When an HLS 720P creative URL exists, it overwrites programInfo read above.
            if (adCreativeURL != null && adCreativeURL.has("720P"))
                content.programInfo = adCreativeURL.optString("720P");
        }

        return content;
    }

    @Override
    public boolean doTask() {
        String result = null;

        try {
            // Each run gets a fresh result, so statusCode and data always describe this response.
            mJsonResult = new JsonResult<>();
            int code = mHttpTaskResult.getCode();
            result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "ChannelAdParserTask--code:" + code + "--result:" + result);
            if (TextUtils.isEmpty(result)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.CHANNEL_HOME_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                ((JsonResult<Object>) mJsonResult).data = parseData(result);
                mJsonResult.statusCode = 200;
            }

            // Runs after parsing so the adPuttingIds and status filled in by parseData are
            // included in the report.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_channel_place), adPuttingIds.toString(), code, status);
        } catch (Exception e) {
            // Also reached if the report call throws after a successful parse, which turns a 200
            // into -1. A throw before the report call means the report is skipped.
            mJsonResult.statusCode = -1;
        }

        // Always returns true. Failure is signalled only through mJsonResult.statusCode: -1 for an
        // empty body or an exception, 200 otherwise.
        return true;
    }


    public Object parseData(String jsonStr) {
        List<AdData.HomeAdInfo> contentList = new ArrayList<>();
        try {
            JSONObject commonJsonObject = new JSONObject(jsonStr);
            // A body without a "status" key reads as 0 and so takes the non-200 branch below.
            int pStatus = commonJsonObject.optInt("status");
            status = pStatus;
            // A status other than 200 is only reported here; parsing still carries on.
            if (200 != pStatus) {
                String message = commonJsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.CHANNEL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", pStatus, message));
            }

            // Null data is reported as NO_AD_DATA first, then fails on the next line and is also
            // reported as PARSER_ERROR.
            JSONObject dataObject = commonJsonObject.optJSONObject("data");
            if (dataObject == null) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.CHANNEL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            // A null data object or contents array throws here. The catch below reports it as
            // PARSER_ERROR and returns the partial list.
            JSONArray jsonAdSeqArray = dataObject.optJSONArray("contents");
            if (null == jsonAdSeqArray || jsonAdSeqArray.length() == 0) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.CHANNEL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }

            String carouselDate = dataObject.optString("carouselDate");
            // The date is stored only when config exists and both the date and its key are
            // non-empty.
            if (config != null && !TextUtils.isEmpty(carouselDate) && !TextUtils.isEmpty(config.getCarouselDateKey())) {
                PreferenceStore.savePreference(config.getCarouselDateKey(), carouselDate);
            }

            int carouselRound = dataObject.optInt("carouselRound");
            // optInt yields 0 when the key is absent, so 0 is stored in that case too.
            if (config != null && carouselRound >= 0 && !TextUtils.isEmpty(config.getCarouselRoundKey())) {
                PreferenceStore.savePreference(config.getCarouselRoundKey(), carouselRound);
            }


            // Reached only with a non-null array. An empty array runs no iterations and returns an
            // empty list.
            int len = jsonAdSeqArray.length();
            for (int i = 0; i < len; i++) {
                // A non-object element makes getJSONObject throw. The catch then ends parsing,
                // keeping only the ads added before it.
                JSONObject jsonAdObject = jsonAdSeqArray.getJSONObject(i);
                if (jsonAdObject != null) {

                    AdData.HomeAdInfo info = new AdData.HomeAdInfo();
                    info.extraInfo = new AdData.AdExtraInfo();
                    // Missing ids become 0 through optInt, and that 0 is still added to
                    // adPuttingIds.
                    info.extraInfo.adPuttingId = jsonAdObject.optInt("adPuttingId");
                    adPuttingIds.put(info.extraInfo.adPuttingId);
                    info.extraInfo.adCreativeId = jsonAdObject.optInt("adCreativeId");
                    info.extraInfo.adOwnerId = jsonAdObject.optInt("adOwnerId");
                    info.extraInfo.adProjectId = jsonAdObject.optInt("adProjectId");
                    // Every ad from one response shares that response's carousel date and round.
                    info.extraInfo.carouselDate = carouselDate;
                    info.extraInfo.carouselRound = carouselRound;

                    info.adCastedCount = jsonAdObject.optInt("adCastedCount"); //投放次数
                    info.adSource = jsonAdObject.optString("adSource");
                    info.creativeUrl = jsonAdObject.optString("creativeUrl");
                    info.level = jsonAdObject.optInt("level");
                    info.purchaseWay = jsonAdObject.optString("purchaseWay");
                    info.template = jsonAdObject.optString("template");

                    String monitorWay = jsonAdObject.optString("monitorWay");
                    info.monitorTime = jsonAdObject.optInt("monitorTime");
                    // monitorWay is optString, so a missing key passes an empty string to the
                    // monitor parser.
                    info.monitorList = AdMonitorParser.parseMonitors(jsonAdObject.optJSONArray("monitorList"), monitorWay);
                    // jumpStatus is filled from the supportLink field, not from a key with its own
                    // name.
                    info.jumpStatus = jsonAdObject.optInt("supportLink");
                    info.quietDownload = jsonAdObject.optInt("quietDownload");

                    info.contentInfo = parseMetadata(info, jsonAdObject.optJSONObject("metadata"));
                    if (info.contentInfo != null) {
                        // These two values come from the ad object itself, not from metadata, but
                        // are stored only when metadata produced a content object.
                        info.contentInfo.skipMode = jsonAdObject.optInt("skipMode");
                        info.contentInfo.jumpParameter = jsonAdObject.optString("jumpParameter");
                    }
                    //过滤已安装广告
                    boolean isIgnore = false;
                    // When installedNotShowAd is 1, the ad is dropped if the app at its package
                    // name and version is already installed.
                    int showInstalledAd = jsonAdObject.optInt("installedNotShowAd");
                    // Ads without metadata are never filtered, since their package name and
                    // version are unknown.
                    if (1 == showInstalledAd && info.contentInfo != null
                            && AdTools.isApkInstalledAtVersion(info.contentInfo.linkType, info.contentInfo.packageName, info.contentInfo.packageVersion)) {
                        isIgnore = true;
                    }
                    if (!isIgnore) {
                        if (config != null) {
                            // With a null config, kept ads have no callback.
                            info.callback = config.getListener();
                        }
                        contentList.add(info);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // getMessage can be null, and whatever it returns is passed on as the reason text.
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.CHANNEL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        // Never null: on any error this is the list of ads parsed up to that point, possibly
        // empty.
        return contentList;
    }

}
