/*
 * Turns the shade ad HTTP response into a ShadeAdInfo and logs the outcome of the request. doTask
 * reads the code and body from the task result; it marks an empty body with status -1 and an error
 * code, and otherwise stores parseData's result with status 200. Unless an exception is thrown
 * first, it then reports ad_url_request with the code, the server status and the parsed putting
 * ids. parseData keeps only the first item of the data array and fills its monitors and member-try
 * metadata through the two private helpers.
 */
package app.ad.shade;

import android.text.TextUtils;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.shade.ShadeAdModels.ShadeAdInfo;
import app.context2.ResManager;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import plugin.config.member.MemberTryShadeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告解析类
 */
public class LauncherShadeAdParserTask extends JsonParserStep {
    public final String logTag = "ShadeAd-LauncherShadeAdParserTask";
    /**
     * Putting ids collected by parseData, sent as a JSON array string such as "[1234]", or "[]"
     * when nothing was parsed.
     */
    public JSONArray puttingIds = new JSONArray();
    /**
     * The server's status field, which stays 0 when the body was empty and parseData never ran.
     */
    public int status;

    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult<>();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish(logTag, "code:" + code + "--result:" + result);

            if (TextUtils.isEmpty(result)) {
              //空数据
                AdOperationUtil.releaseAdErrorCode(com.lib.ad.define.AdDefine.AdErrorTypeCode.LAUNCHER_SHADE_AD, com.lib.ad.define.AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                ((JsonResult<Object>) mJsonResult).data = parseData(result);
                // 200 is set whenever the body was non-empty, even if parseData returned null or
                // the server status was not 200; LauncherShadeAdManager's feedback stores only a
                // non-null ShadeAdInfo.
                mJsonResult.statusCode = 200;
            }

            // ad_url_request
            String adPositionCode = ResManager.getInstance().getString(R.string.ad_launcher_shade_place);
            // Reached for empty and non-empty bodies alike, but skipped when an exception above
            // jumps to the catch.
            AdStatistics.reportAdUrlRequest(adPositionCode, puttingIds.toString(), code, status);
        } catch (Exception e) {
            mJsonResult.statusCode = -1;
        }
        // Returns true in every case, so failure shows only in the result's status code.
        return true;
    }

    public Object parseData(String json) {
        ShadeAdInfo result = null;
        try {
            JSONObject dataObject = new JSONObject(json);
            status = dataObject.optInt("status");

            // A non-200 status is reported as a parse error, but parsing goes on, so an item in
            // data is still used.
            if (200 != status) {
                String msg = dataObject.optString("message");
                // 解析失败
                AdOperationUtil.releaseAdErrorCode(com.lib.ad.define.AdDefine.AdErrorTypeCode.LAUNCHER_SHADE_AD, com.lib.ad.define.AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, msg));
            }

            JSONArray items = dataObject.optJSONArray("data");
            if (items == null || items.length() == 0) {
           //无广告数据
                AdOperationUtil.releaseAdErrorCode(com.lib.ad.define.AdDefine.AdErrorTypeCode.LAUNCHER_SHADE_AD, com.lib.ad.define.AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            int count = items.length();
            if (count >= 1) {
                // Only index 0 is kept, e.g. a data array of three ads yields one ShadeAdInfo and
                // a single id in puttingIds.
                JSONObject itemObject = items.getJSONObject(0); // 取第一条
                if (itemObject != null) {
                    result = new ShadeAdInfo();
                    result.puttingId = itemObject.optInt("adPuttingId");
                    puttingIds.put(result.puttingId);

                    result.creativeId = itemObject.optInt("adCreativeId");
                    result.ownerId = itemObject.optInt("adOwnerId");
                    result.projectId = itemObject.optInt("adProjectId");
                    result.castedCount = itemObject.optInt("adCastedCount");
                    result.source = itemObject.optString("adSource");
                    result.creativeUrl = itemObject.optString("creativeUrl");
                    result.level = itemObject.optInt("level");
                    result.purchaseWay = itemObject.optString("purchaseWay");
                    result.template = itemObject.optString("template");

                    //解析监测
                    String monitorWay = itemObject.optString("monitorWay");
                    result.monitorTime = itemObject.optInt("monitorTime");
                    // getJSONArray throws when monitorList is missing; the catch below reports a
                    // parse error and the partly filled result is still returned, with monitorList
                    // and metadata null.
                    JSONArray monitorList = itemObject.getJSONArray("monitorList");
                    result.monitorList = parseADMonitorList(monitorList, monitorWay);
                    JSONObject metadata = itemObject.optJSONObject("metadata");
                    result.metadata = parseMetadata(metadata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //解析失败
            AdOperationUtil.releaseAdErrorCode(com.lib.ad.define.AdDefine.AdErrorTypeCode.LAUNCHER_SHADE_AD, com.lib.ad.define.AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return result;
    }

    private MemberTryShadeInfo parseMetadata(JSONObject json) {
        MemberTryShadeInfo result = null;
        try {
            result = new MemberTryShadeInfo();
            result.backImg = json.optString("backImg");
            result.backImgMd5 = json.optString("backImgMd5");
            result.btnA = json.optString("btnA");
            result.btnB = json.optString("btnB");
            result.linkType = json.optInt("linkType");
            result.linkValue = json.optString("linkValue");
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "parseMemberTryShade->Exception: " + e.toString());
        }

        return result;
    }

    /**
     * Entries that are not JSON objects are skipped, and a null array gives an empty list rather
     * than null.
     */
    private ArrayList<AdDefine.AdMonitor> parseADMonitorList(JSONArray singleArray, String monitorWay) {

        ArrayList<AdDefine.AdMonitor> result = new ArrayList<>();

        if (singleArray != null) {
            int length = singleArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject arrayObject = singleArray.optJSONObject(i);

                if (arrayObject != null) {
                    AdDefine.AdMonitor singleItem = new AdDefine.AdMonitor();
                    singleItem.monitorCode = arrayObject.optString("monitorCode");
                    singleItem.monitorCodeClick = arrayObject.optString("monitorCodeClick");
                    singleItem.monitorCompany = arrayObject.optString("monitorCompany");
                    singleItem.monitorUAType = arrayObject.optString("monitorUAType");
                    singleItem.monitorUAValue = arrayObject.optString("monitorUAValue");
                    singleItem.monitorWay = monitorWay;

                    result.add(singleItem);
                }
            }
        }


        return result;
    }

}
