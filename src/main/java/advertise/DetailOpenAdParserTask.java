/*
 * Turns the response to a detail-open ad request into a list of AdItem objects and reports the
 * result. doTask logs the HTTP code and body, passes a non-empty body to parseAdList and stores
 * the list as the result data. It then sends one report with the HTTP code, the server status and
 * the putting ids collected while parsing. Each failure met on the way is released as an error
 * code under the detail-open type, including an empty body, a non-200 status, missing data or
 * adSeq, and a parse exception.
 */
package advertise;

import android.text.TextUtils;

import com.app.ad.R;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.BaseParserTask;
import com.lib.trans.event.task.JsonResult;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailOpenAdParserTask extends BaseParserTask
{

    /**
     * Source of the request id stamped on each item; when null, requestId is left at its default.
     */
    private AdRequest adRequest;
    /**
     * Filled by parseAdList and read by doTask for the report; nothing here clears it.
     */
    private JSONArray adPuttingIds = new JSONArray();
    /**
     * Server status from the last body parsed; stays 0 if no body was parsed or the JSON could not
     * be read.
     */
    private int statusCode;

    public DetailOpenAdParserTask(AdRequest adRequest)
    {
        this.adRequest = adRequest;
    }

    /**
     * Returns an empty list rather than null when anything fails, and items added before an
     * exception are kept.
     */
    public Object parseAdList(String str)
    {
        List adLists = new ArrayList();

        try
        {
            JSONArray adSeqArray;
            int status;
            String message;
            JSONObject data;
            JSONObject jsonObject = new JSONObject(str);
            status = jsonObject.optInt("status");
            statusCode = status;
            // A non-200 status is only reported; parsing still goes on if data is present.
            if (200 != status)
            {
                message = jsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }
            data = jsonObject.optJSONObject("data");
            if (null != data)
            {
                adSeqArray = data.optJSONArray("adSeq");//json数组
                if (null == adSeqArray || adSeqArray.length() == 0)
                    AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
                else
                if (0 != adSeqArray.length())
                {
                    int lenth = adSeqArray.length();
                    for (int j = 0; j < lenth; j++)
                    {
                        JSONObject jsonItemInfo = adSeqArray.getJSONObject(j);
                        if (null != jsonItemInfo)
                        {
                            AdDataModels.AdItem adItem = new AdDataModels.AdItem();
                            adItem.puttingId = jsonItemInfo.optInt("adPuttingId");
                            // The id is recorded before the other fields are read, so an item that
                            // fails later still shows up in the report.
                            adPuttingIds.put(adItem.puttingId);
                            adItem.creativeId = jsonItemInfo.optInt("adCreativeId");
                            adItem.ownerId = jsonItemInfo.optInt("adOwnerId");
                            adItem.projectId = jsonItemInfo.optInt("adProjectId");
                            adItem.source = jsonItemInfo.optString("adSource");
                            adItem.template = jsonItemInfo.optString("template");
                            adItem.duration = jsonItemInfo.optInt("adDuration");
                            String monitorType = jsonItemInfo.optString("monitorWay");
                            adItem.monitorTime = jsonItemInfo.optInt("monitorTime");
                            // Unlike the opt reads, getJSONArray throws when monitorList is
                            // missing, which jumps to the catch and drops this item and all later
                            // ones.
                            adItem.monitorList = AdMonitorParser.parseMonitorList(jsonItemInfo.getJSONArray("monitorList"), monitorType);
                            adItem.jumpStatus = jsonItemInfo.optInt("jumpStatus");
                            adItem.jumpWarn = jsonItemInfo.optString("jumpWarn");
                            adItem.skipStatus = jsonItemInfo.optInt("skipStatus");
                            adItem.skipTime = jsonItemInfo.optInt("skipTime");
                            adItem.descriptionInfo = jsonItemInfo.optString("adDescriptionInfo");

                            JSONObject jsonObjectHls = jsonItemInfo.optJSONObject("adCreativeURLHLS");
                            if (null != jsonObjectHls)
                            {
                                // The 720P stream is preferred, and 1080P is the fallback when
                                // 720P is missing or empty.
                                adItem.hlsUrl = jsonObjectHls.optString("720P");
                                if (TextUtils.isEmpty(adItem.hlsUrl))
                                    adItem.hlsUrl = jsonObjectHls.optString("1080P");
                            }
                            int width = -1;
                            int height = -1;
                            String creativeSize = jsonItemInfo.optString("creativeSize");//广告尺寸
                            if (!TextUtils.isEmpty(creativeSize))
                            {
                                // A size such as "1280*720" splits on the literal asterisk into
                                // width 1280 and height 720. Any other shape leaves both at -1,
                                // and a non-numeric part throws into the catch.
                                String[] arr = creativeSize.split("\\*");
                                if (2 == arr.length)
                                {
                                    width = Integer.valueOf(arr[0].trim());
                                    height = Integer.valueOf(arr[1].trim());
                                }
                            }
                            adItem.width = width;
                            adItem.height = height;
                            if (null != adRequest)
                                adItem.requestId = adRequest.getRequestId();
                            adLists.add(adItem);
                        }
                    }
                }
            }
            else
            {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }

        return adLists;
    }

    public boolean doTask()
    {
        try
        {
            mJsonResult = new JsonResult();
            int mStatus = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getResult();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailOpenAdParserTask--code:" + mStatus + "--result:" + result);
            // An empty body skips parsing, so the report below carries an empty id list.
            if (TextUtils.isEmpty(result))
            {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_OPEN_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.resultCode = -1;
            }
            else
            {
                mJsonResult.data = parseAdList(result);
                // Set to 200 whenever a body was present, even if parsing failed and left the list
                // empty.
                mJsonResult.resultCode = 200;
            }
            // Runs on both paths after parsing, so it sees the ids and status gathered there.
            AdReportUtil.reportDetailOpenAd(ResManager.getInstance().getString(R.string.ad_detail_open_place), adPuttingIds.toString(), mStatus, statusCode);
        }
        catch (Exception e)
        {
            // Reached only when a step above throws, in which case the report is skipped; the task
            // returns true either way.
            mJsonResult.resultCode = -1;
        }
        return true;
    }
}
