/*
 * Turns the raw HTTP reply for the history-page ad slot into a list of ad items and records the
 * outcome. doTask runs first: it reads the response code and body from the inherited HTTP result,
 * hands a non-empty body to parseData, stores the returned list in the JSON result, then reports
 * the request. parseData fills the status and adPuttingIds fields as a side effect, so the report
 * has to run after parsing to see them. Missing or bad data is reported through AdOperationUtil,
 * while statusCode only says whether a body arrived.
 */
package app.ad.history;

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
import app.context2.ResManager;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAdParserTask extends JsonParserStep {

    /**
     * Supplies the callback listener that is copied onto each parsed ad; when null, the items keep
     * no callback.
     */
    public AdRequestBuilder service;

    /**
     * Holds the server's "status" value from the most recent parseData call; it keeps its previous
     * value (0 on a new instance) when the body is empty.
     */
    public int status;

    /**
     * Collects the adPuttingId of every element read, and is never cleared, so running the same
     * instance twice adds the ids from both runs to the report.
     */
    public JSONArray adPuttingIds = new JSONArray();

    public HistoryAdParserTask(AdRequestBuilder service) {
        this.service = service;
    }

    @Override
    public boolean doTask() {

        try {

            // A new result is created before anything can throw, so the catch below can always set
            // its statusCode.
            mJsonResult = new JsonResult<>();

            int httpCode = mHttpTaskResult.getCode();
            String json = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "HistoryAdParserTask--code:" + httpCode + "--result:" + json);

            if (TextUtils.isEmpty(json)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                Object data = parseData(json);
                ((JsonResult<Object>) mJsonResult).data = data;
                // 200 here only means a body was parsed; the server status may still be an error
                // and the list may be empty.
                mJsonResult.statusCode = 200;
            }

            // Must follow parsing so the reported ids and status reflect this response; with an
            // empty body it reports an empty id array "[]".
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_history_place),adPuttingIds.toString(),httpCode,status);

        } catch (Exception e) {
            // parseData handles its own exceptions, so this mainly covers failures in reading the
            // HTTP result or in the report call.
            mJsonResult.statusCode = -1;
        }

        // Always true; callers learn the outcome from statusCode, not from this value.
        return true;
    }

    /**
     * 解析广告数据
     */
    public Object parseData(String json) {
        // Returned in every case, so an exception partway through yields the items built before
        // it.
        List<AdExposureInfo> adList = new ArrayList<AdExposureInfo>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            status = jsonObject.optInt("status");
            // A non-200 status is only reported; parsing still goes on and any ads in "data" are
            // still used.
            if (200 != status) { //返回错误码
                String message = jsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }

            //ad info
            JSONArray adInfoJsonArray = jsonObject.optJSONArray("data");
            if (adInfoJsonArray == null) {//请求失败
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            int len = adInfoJsonArray.length();
            for (int i = 0; i < len ; i++) {
                JSONObject element = adInfoJsonArray.getJSONObject(i);
                if (element == null)
                    continue;

                // History items are built as HomeAdInfo, which fills the declared AdExposureInfo
                // type.
                AdExposureInfo adItem = new HomeAdInfo();

                //user data
                adItem.extraInfo = new AdExtraInfo();
                adItem.extraInfo.adPuttingId = element.optInt("adPuttingId");
                // The id is recorded before the installed-app check below, so an ad skipped there
                // still appears in the reported ids.
                adPuttingIds.put(adItem.extraInfo.adPuttingId);
                adItem.extraInfo.adCreativeId = element.optInt("adCreativeId");
                adItem.extraInfo.adOwnerId = element.optInt("adOwnerId");
                adItem.extraInfo.adProjectId = element.optInt("adProjectId");

                //ad data
                adItem.adCastedCount = element.optInt("adCastedCount");
                adItem.adSource = element.optString("adSource");
                adItem.creativeUrl = element.optString("creativeUrl");
                adItem.level = element.optInt("level");
                adItem.position = element.optInt("position");
                adItem.purchaseWay = element.optString("purchaseWay");
                adItem.template = element.optString("template");
                adItem.qrCodeUrl = element.optString("qrCodeUrl");

                //monitor data
                String monitorWay = element.optString("monitorWay");
                adItem.monitorTime = element.optInt("monitorTime");
                adItem.monitorList =  AdMonitorParser.parseMonitors(element.optJSONArray("monitorList"),monitorWay);
                adItem.jumpStatus = element.optInt("jumpStatus");

                //是否支持静默跳转
                adItem.quietDownload = element.optInt("quietDownload");


                //metadata
                JSONObject metadataJsonObject = element.optJSONObject("metadata");
                if (metadataJsonObject != null) {
                    adItem.contentInfo = new AdContentInfo();
                    adItem.contentInfo.contentType = metadataJsonObject.optString("contentType");
                    adItem.contentInfo.copyLink = element.optString("jumpWarn");
                    adItem.contentInfo.isCloseBarrage = metadataJsonObject.optString("isCloseBarrage");
                    adItem.contentInfo.linkType = metadataJsonObject.optInt("linkType");
                    adItem.contentInfo.linkValue = metadataJsonObject.optString("linkValue");
                    adItem.contentInfo.liveType = metadataJsonObject.optString("liveType");
                    adItem.contentInfo.liveType2 = metadataJsonObject.optString("liveType2");
                    adItem.contentInfo.packageName = metadataJsonObject.optString("packageName");
                    adItem.contentInfo.packageMd5 = metadataJsonObject.optString("packageMd5");
                    adItem.contentInfo.packageUrl = metadataJsonObject.optString("packageUrl");
                    adItem.contentInfo.packageVersion = metadataJsonObject.optInt("packageVersion");
                    adItem.contentInfo.skipMode = element.optInt("skipMode");
                    adItem.contentInfo.jumpParameter = element.optString("jumpParameter");
                    adItem.contentInfo.subType = metadataJsonObject.optString("subType");
                }
                //如果apk已经安装则不放出
                if (adItem.contentInfo != null) {
                    adItem.contentInfo.skipMode = element.optInt("skipMode");
                    adItem.contentInfo.jumpParameter = element.optString("jumpParameter");
                }
                // Only the value 1 triggers the check, and only when metadata was present, since
                // contentInfo stays null without it.
                int installedNotShowAd = element.optInt("installedNotShowAd");
                if (installedNotShowAd == 1 && adItem.contentInfo != null//仅仅当字段有值，并且为1时才做本地检测
                        && AdTools.isApkInstalledAtVersion(adItem.contentInfo.linkType,adItem.contentInfo.packageName,adItem.contentInfo.packageVersion)) {//已安装，版本不太低
                    continue;
                }
                if (service != null) {
                    adItem.callback = service.getListener();
                }

                //size info
                int width = -1;
                int height = -1;
                // "creativeSize" is split on a literal asterisk: "900*60" gives width 900 and
                // height 60, "900" gives one part and leaves both at -1, and a part that is not a
                // number throws, ending the loop.
                String size = element.optString("creativeSize");
                if (!TextUtils.isEmpty(size)) {
                    String sizeArr[] = size.split("\\*");
                    if (sizeArr.length == 2) {
                        width = Integer.valueOf(sizeArr[0].trim());
                        height = Integer.valueOf(sizeArr[1].trim());
                    }
                } else {
                    // An absent or empty size falls back to 900 by 60.
                    width = 900;
                    height = 60;
                }
                adItem.width = width;
                adItem.height = height;

                adList.add(adItem);
            }
        } catch (Exception e) {
            // Any exception stops the loop; items already added to adList are still returned.
            ServiceManager.getLogService().publish("MedusaAdSdk:", "HistoryAdParserTask--parse exception:" + e.getMessage());
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return adList;
    }

}
