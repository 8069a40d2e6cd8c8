/*
 * Turns one search-ad HTTP response into a list of ad items and reports how the request went.
 * doTask reads the body and calls parseResult. parseResult fills the list and, as a side effect,
 * sets the status and adPuttingIds fields. doTask then passes both fields to reportRequestResult,
 * so parsing must run before the report. Each item gets ids, monitor info, optional metadata and a
 * creative size. An item is dropped when its app is already installed, and any parse failure ends
 * the loop but keeps the items built so far.
 */
package advertise;

import android.text.TextUtils;

import com.app.ad.R;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ParserTask;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses search-page ad responses into an ordered list of ad items.
 */
public class AdSearchParserTask extends ParserTask
{
    /**
     * Server status read by parseResult; it stays 0 when the body is empty and parseResult never
     * runs, so the report then gets 0.
     */
    private int status;
    /**
     * 本次请求的广告ID信息
     */
    private JSONArray adPuttingIds = new JSONArray();
    /**
     * May be null; then no item gets pageInfo.
     */
    private AdRequest request;

    public AdSearchParserTask(AdRequest request){
        this.request = request;
    }

    @Override
    public boolean doTask()
    {
        try
        {
            mJsonResult = new JsonResult();
            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getResult();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "SearchAdParserTask--code:"+code+"--result:"+result);
            if(TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.state = -1;
            }else{
                mJsonResult.data = parseResult(result);
                // State is 200 for any non-empty body, even when the server status is not 200.
                mJsonResult.state = 200;
            }
            // When the body was empty, adPuttingIds still holds only what earlier parsing added
            // and status is unchanged, so the report carries those values.
            AdReportUtil.reportRequestResult(ResManager.getInstance().getString(R.string.ad_search_place), adPuttingIds.toString(), code, status);
        }
        catch(Exception e)
        {
            // parseResult catches its own exceptions, so this catch mainly sees failures from
            // reading the HTTP result or from the report; a report failure turns an already set
            // 200 into -1.
            mJsonResult.state = -1;
        }
        return true;
    }

    @Override
    public Object parseResult(String result)
    {
        String status = "status";
        // Returned in every case, so a parse error yields the items added before it rather than
        // null.
        List<AdDataModels.AdItem2> adItemList = new ArrayList();
        try
        {
            JSONObject jsonObj = new JSONObject(result);
            // optInt yields 0 when the key is missing, which also counts as non-200 here.
            this.status = jsonObj.optInt(status);
            // A non-200 status is only reported as an error; the data array is still parsed.
            if (200 != this.status)
            {
                String message = jsonObj.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s",this.status, message));
            }

            JSONArray arry = jsonObj.optJSONArray("data");
            // Only an error is logged here; a null data array throws at arry.length(), so the list
            // comes back empty.
            if(arry == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            int arryLen = arry.length();
            for(int i=0; i < arryLen; i++){
                JSONObject item = arry.getJSONObject(i);
                if(item != null){
                    AdDataModels.AdItem2 adItem = new AdDataModels.AdItem2();
                    adItem.adIds = new AdDataModels.AdIds();
                    adItem.adIds.adPuttingId = item.optInt("adPuttingId");
                    // The id is recorded before the install check below, so a dropped ad still
                    // appears in the request report.
                    adPuttingIds.put(adItem.adIds.adPuttingId);
                    adItem.adIds.adCreativeId = item.optInt("adCreativeId");
                    adItem.adIds.adOwnerId = item.optInt("adOwnerId");
                    adItem.adIds.adProjectId = item.optInt("adProjectId");
                    adItem.castedCount = item.optInt("adCastedCount");
                    adItem.adSource = item.optString("adSource");
                    adItem.creativeUrl = item.optString("creativeUrl");
                    adItem.level = item.optInt("level");
                    // Search items carry a single position, whereas list-page items map to one or
                    // more indices.
                    adItem.position = item.optInt("position");
                    adItem.purchaseWay = item.optString("purchaseWay");
                    adItem.template = item.optString("template");
                    adItem.qrCodeUrl = item.optString("qrCodeUrl");
                    String monitorWay = item.optString("monitorWay");
                    adItem.monitorTime = item.optInt("monitorTime");
                    // A missing monitorList is parsed as an empty list.
                    JSONArray monitorList = item.optJSONArray("monitorList");
                    adItem.monitorInfo = AdMonitorParser.parse(monitorList != null ? monitorList : new JSONArray(), monitorWay);
                    adItem.jumpStatus = item.optInt("jumpStatus");
                    adItem.quietDownload = item.optInt("quietDownload");
                    // Without a metadata object, adItem.metadata stays null; the skipMode block
                    // below and the install check are both skipped.
                    JSONObject metadata = item.optJSONObject("metadata");
                    if(metadata != null){
                        adItem.metadata = new AdDataModels.AdMetadata();
                        adItem.metadata.contentType = metadata.optString("contentType");
                        // jumpText, skipMode and jumpParameter come from the item, not from
                        // metadata; the next block sets the last two again.
                        adItem.metadata.jumpText = item.optString("jumpWarn");
                        adItem.metadata.closeBarrage = metadata.optString("isCloseBarrage");
                        adItem.metadata.linkType = metadata.optInt("linkType");
                        adItem.metadata.linkValue = metadata.optString("linkValue");
                        adItem.metadata.liveType = metadata.optString("liveType");
                        adItem.metadata.liveType2 = metadata.optString("liveType2");
                        adItem.metadata.packageName = metadata.optString("packageName");
                        adItem.metadata.packageMd5 = metadata.optString("packageMd5");
                        adItem.metadata.packageUrl = metadata.optString("packageUrl");
                        adItem.metadata.packageVersion = metadata.optInt("packageVersion");
                        adItem.metadata.skipMode = item.optInt("skipMode");
                        adItem.metadata.jumpParameter = item.optString("jumpParameter");
                        adItem.metadata.subType = metadata.optString("subType");
                    }

                    if(adItem.metadata != null){
                        adItem.metadata.skipMode = item.optInt("skipMode");
                        adItem.metadata.jumpParameter = item.optString("jumpParameter");
                    }
                    // With installedNotShowAd set to 1, AdReportUtil.isAppInstalled is checked
                    // against the metadata's linkType, packageName and packageVersion; a true
                    // result leaves the item out of the list.
                    if(item.optInt("installedNotShowAd") == 1 && adItem.metadata != null){
                        if(AdReportUtil.isAppInstalled(adItem.metadata.linkType, adItem.metadata.packageName, adItem.metadata.packageVersion)){
                            continue;
                        }
                    }

                    if(request != null){
                        adItem.pageInfo = request.getPageInfo();
                    }

                    // Format is "width*height", e.g. "900*160". An empty value keeps the 900x160
                    // default, a malformed one gives -1x-1, and a non-numeric part throws and
                    // aborts the loop.
                    String creativeSize = item.optString("creativeSize");
                    int width = 900;
                    int height = 160;
                    if(!TextUtils.isEmpty(creativeSize)){
                        // The regex escapes the asterisk so it splits on a literal star, e.g. "
                        // 900 * 160 " gives " 900 " and " 160 ", which trim to 900 and 160, while
                        // "900x160" gives one part and falls to -1x-1.
                        String sizeArray[] = creativeSize.split("\\*");
                        if(sizeArray.length == 2){
                            width = Integer.valueOf(sizeArray[0].trim()).intValue();
                            height = Integer.valueOf(sizeArray[1].trim()).intValue();
                        } else {
                            width = -1;
                            height = -1;
                        }
                    }
                    adItem.creativeWidth = width;
                    adItem.creativeHeight = height;
                    adItemList.add(adItem);
                }
            }
        }
        catch (Exception e)
        {
            // An exception here ends the whole loop, so later items in the array are lost, not
            // just the failing one.
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return adItemList;
    }
}
