/*
 * Parses the detail-open ad HTTP response into a list of AdData.AdInfo2 entries and stores it as
 * the step's JsonResult data. doTask reads the code and body from mHttpTaskResult and calls
 * parseData when the body is non-empty. It then reports the request with the collected putting ids
 * and the body status. parseData fills puttingIds and status as side effects, so the report has to
 * run after it for those values to describe this response.
 */
package app.ad.detailopen;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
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

/**
 * Turns the detail-open ad response into AdData.AdInfo2 entries. It follows the same flow and
 * error rules as the detail parser, but uses the DETAIL_OPEN_AD error type.
 */
public class DetailOpenAdParser extends JsonParserStep {

    /**
     * The request is kept only so its listener can be handed to each parsed entry; it may be null,
     * and then callbacks stay unset.
     */
    public DetailOpenAdParser(AdRequestBuilder request) {
        super();
        this.request = request;
    }

    public AdRequestBuilder request;

    /**
     * Every parsed adPuttingId is reported with the request. There is no install filter here, so
     * it matches the returned entries up to any parse failure.
     */
    public JSONArray puttingIds = new JSONArray();
    /**
     * Holds the body's "status" as read by parseData; it stays 0 when the body was empty, because
     * parseData is not called, or not valid JSON, because the constructor throws before it is set.
     */
    public int status;

    @Override
    public boolean doTask() {

        try {
            // The result is created before anything else can throw, so the catch below always has
            // an object on which to set statusCode -1.
            mJsonResult = new JsonResult();

            int code = mHttpTaskResult.getCode();
            String result =mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailOpenAdParserTask--code:" + code + "--result:" + result);

            // An empty or null body gives statusCode -1 with no data, while any non-empty body
            // gives 200 even if parseData returned an empty list, so callers must check the list
            // as well as the code.
            if (TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,  AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                ((JsonResult<Object>) mJsonResult).data = parseData(result);
                mJsonResult.statusCode = 200;
            }

            // With an empty body this reports "[]" and status 0; if the report itself throws, the
            // catch turns statusCode to -1 although data is already set.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_detail_open_place), puttingIds.toString(), code, status);

        } catch (Exception e){
            mJsonResult.statusCode = -1;
        }

        // True on every path, so failure shows only through statusCode.
        return true;
    }


    /**
     * Never returns null. A non-200 status is only reported, and an exception keeps the entries
     * built before it.
     */
    public Object parseData(String result) {
        List<AdData.AdInfo2> adExposureInfos = new ArrayList<>();

        try {
            JSONObject resultObj = new JSONObject(result);
            status = resultObj.optInt("status");
            // A non-200 status does not stop parsing, so any data present is still used.
            if (200 !=status) {
                String message = resultObj.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,  AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }
            JSONObject data = resultObj.optJSONObject("data");
            if (data == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,  AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
                return adExposureInfos;
            }
            JSONArray adSeq = data.optJSONArray("adSeq");
            if (adSeq == null || adSeq.length() == 0){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,  AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
                return adExposureInfos;
            }


            int size = adSeq.length();
            for (int i=0; i<size; i++){
                // An element that is not a JSON object makes getJSONObject throw, which ends the
                // loop and keeps the entries built so far.
                JSONObject exposureInfo = adSeq.getJSONObject(i);

                if (exposureInfo != null){
                    AdData.AdInfo2 adInfo = new AdData.AdInfo2();

                    adInfo.adPuttingId = exposureInfo.optInt("adPuttingId");
                    // The id is recorded before monitorList and creativeSize are read, so an entry
                    // that fails after this point appears in the report but not in the returned
                    // list.
                    puttingIds.put(adInfo.adPuttingId);
                    adInfo.adCreativeId = exposureInfo.optInt("adCreativeId");
                    adInfo.adOwnerId = exposureInfo.optInt("adOwnerId");
                    adInfo.adProjectId = exposureInfo.optInt("adProjectId");
                    adInfo.adSource = exposureInfo.optString("adSource");
                    adInfo.template = exposureInfo.optString("template");
                    // The JSON key adDuration fills playDuration; optInt gives 0 when it is absent
                    // or not numeric.
                    adInfo.playDuration = exposureInfo.optInt("adDuration");
                    String monitorUrlType = exposureInfo.optString("monitorWay");
                    adInfo.monitorTime = exposureInfo.optInt("monitorTime");
                    // getJSONArray throws when monitorList is missing, which stops parsing of all
                    // later entries.
                    JSONArray monitorArray = exposureInfo.getJSONArray("monitorList");
                    adInfo.monitorList = AdMonitorParser.parseMonitors(monitorArray,monitorUrlType);
                    //跳转信息
                    adInfo.jumpStatus = exposureInfo.optInt("jumpStatus");
                    adInfo.jumpWarn = exposureInfo.optString("jumpWarn");
                    // The JSON key skipStatus fills skipEnable, and a missing key gives 0.
                    adInfo.skipEnable = exposureInfo.optInt("skipStatus");
                    adInfo.skipTime = exposureInfo.optInt("skipTime");
                    adInfo.programTip = exposureInfo.optString("adDescriptionInfo");

                    //hls url配置
                    JSONObject hlsUrlMap = exposureInfo.optJSONObject("adCreativeURLHLS");
                    if (hlsUrlMap != null){
                        // The 720P stream is preferred and 1080P is the fallback. If the map has
                        // neither, videoUrl becomes an empty string; without the map it is left unset.
                        String urlHls720p = hlsUrlMap.optString("720P");

                        if (TextUtils.isEmpty(urlHls720p)){
                            urlHls720p = hlsUrlMap.optString("1080P");
                        }

                        adInfo.videoUrl = urlHls720p;
                    }

                    // "width*height", e.g. "1280*720" gives width 1280, height 720. Any other shape leaves
                    // -1. Non-numeric parts throw and end the parse.
                    String creativeSizes = exposureInfo.optString("creativeSize");

                    int width = -1, height = -1;
                    if (!TextUtils.isEmpty(creativeSizes)) {
                        String[] sizes = creativeSizes.split("\\*");
                        if (sizes.length == 2) {
                            width = Integer.valueOf(sizes[0].trim());
                            height = Integer.valueOf(sizes[1].trim());
                        }
                    }
                    adInfo.width = width;
                    adInfo.height = height;

                    // Each entry gets the same listener from the request.
                    if (request != null) {
                        adInfo.callback = request.getListener();
                    }
                    // Entries keep the order of adSeq.
                    adExposureInfos.add(adInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception message sent with the error may be null, for example for a
            // NullPointerException.
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD,  AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }

        return adExposureInfos;
    }
}
