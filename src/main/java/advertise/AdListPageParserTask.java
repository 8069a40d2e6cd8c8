/*
 * Turns the HTTP response for a list-page ad request into a map from list position to ad item, and
 * reports errors and the request outcome. doTask runs parseResult first, which fills the status
 * and adPuttingIds fields that the following reportRequestResult call sends. While parsing, the
 * carousel date and round are saved to preferences under keys from the request, and each item gets
 * the request's page info. Items whose target app is already installed can be dropped.
 */
package advertise;

import android.text.TextUtils;

import com.app.ad.R;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ParserTask;
import com.lib.util.PreferenceUtil;
import app.context2.ResManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListPageParserTask extends ParserTask
{
    /**
     * Server status from the last parse; stays 0 when the body was empty and nothing was parsed.
     */
    private int status;
    /**
     * 本次请求的广告ID信息
     */
    private JSONArray adPuttingIds = new JSONArray();
    /**
     * Supplies the preference keys and page info; it may be null, and then those steps are
     * skipped.
     */
    private AdRequest request;

    public AdListPageParserTask(AdRequest request){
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
            ServiceManager.getLogService().publish("MedusaAdSdk:", "ListPageAdParserTask--code:"+code+"--result:"+result);
            // An empty body skips parsing, so the report below sends an empty id list and status
            // 0.
            if(TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.state = -1;
            }else{
                mJsonResult.data = parseResult(result);
                mJsonResult.state = 200;
            }
            // Runs after parsing, so the ids and status it sends come from this response.
            AdReportUtil.reportRequestResult(ResManager.getInstance().getString(R.string.ad_list_page_place), adPuttingIds.toString(), code, status);
        }
        catch(Exception e)
        {
            // Any exception raised in doTask, including from the report call, sets state -1; the
            // task still returns true.
            mJsonResult.state = -1;
        }
        return true;
    }

    @Override
    public Object parseResult(String result)
    {
        String status = "status";
        Map<Integer, AdDataModels.AdItem2> map = new HashMap();
        try
        {
            JSONObject jsonObj = new JSONObject(result);
            this.status = jsonObj.optInt(status);
            // A non-200 status is reported as a parser error, but parsing still goes on.
            if (200 != this.status)
            {
                String message = jsonObj.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s",this.status, message));
            }
            JSONObject data = jsonObj.optJSONObject("data");
            if(data == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }
            JSONArray arry = data.optJSONArray("adSeq");
            if(arry == null || arry.length() == 0){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }
            String carouselDate = data.optString("carouselDate");

            // The date is stored only when the response has one and the request gives a key.
            if(request != null && !TextUtils.isEmpty(carouselDate) && !TextUtils.isEmpty(request.getCarouselDateKey())){
                PreferenceUtil.putString(request.getCarouselDateKey(), carouselDate);
            }
            // optInt gives 0 for a missing round, so 0 is stored in that case; only negative
            // rounds are skipped.
            int round = data.optInt("carouselRound");
            if(request != null && round >= 0 && !TextUtils.isEmpty(request.getCarouselRoundKey())){
                PreferenceUtil.putInt(request.getCarouselRoundKey(), round);
            }
            int arryLen = arry.length();
            for(int i=0; i < arryLen; i++){
                JSONObject item = arry.getJSONObject(i);
                if(item != null){
                    AdDataModels.AdItem2 adItem = new AdDataModels.AdItem2();
                    adItem.adIds = new AdDataModels.AdIds();
                    adItem.adIds.adPuttingId = item.optInt("adPuttingId");
                    // The id is recorded before the installed-app check, so items dropped below
                    // still appear in the reported id list.
                    adPuttingIds.put(adItem.adIds.adPuttingId);
                    adItem.adIds.adCreativeId = item.optInt("adCreativeId");
                    adItem.adIds.adOwnerId = item.optInt("adOwnerId");
                    adItem.adIds.adProjectId = item.optInt("adProjectId");
                    adItem.adIds.carouselDate = carouselDate;
                    adItem.adIds.carouselRound = round;
                    adItem.castedCount = item.optInt("adCastedCount");
                    adItem.adSource = item.optString("adSource");
                    adItem.creativeUrl = item.optString("creativeUrl");
                    adItem.level = item.optInt("level");
                    adItem.purchaseWay = item.optString("purchaseWay");
                    adItem.template = item.optString("template");
                    // The monitor way is passed with the monitor list so the parser knows how to
                    // read it.
                    String monitorWay = item.optString("monitorWay");
                    adItem.monitorTime = item.optInt("monitorTime");
                    // A missing monitorList is parsed as an empty list.
                    JSONArray monitorList = item.optJSONArray("monitorList");
                    adItem.monitorInfo = AdMonitorParser.parse(monitorList != null ? monitorList : new JSONArray(), monitorWay);
                    adItem.jumpStatus = item.optInt("jumpStatus");
                    adItem.quietDownload = item.optInt("quietDownload");

                    if(item != null){
                        adItem.metadata = new AdDataModels.AdMetadata();
                        adItem.metadata.contentType = item.optString("contentType");
                        adItem.metadata.jumpText = item.optString("copyLink");
                        adItem.metadata.closeBarrage = item.optString("isCloseBarrage");
                        adItem.metadata.linkType = item.optInt("linkType");
                        adItem.metadata.linkValue = item.optString("linkValue");
                        adItem.metadata.liveType = item.optString("liveType");
                        adItem.metadata.liveType2 = item.optString("liveType2");
                        adItem.metadata.packageName = item.optString("packageName");
                        adItem.metadata.packageMd5 = item.optString("packageMd5");
                        adItem.metadata.packageUrl = item.optString("packageUrl");
                        adItem.metadata.packageVersion = item.optInt("packageVersion");
                        adItem.metadata.skipMode = item.optInt("skipMode");
                        adItem.metadata.jumpParameter = item.optString("jumpParameter");
                        adItem.metadata.subType = item.optString("subType");
                        adItem.metadata.title = item.optString("title");
                    }
                    // With installedNotShowAd set to 1, the item is skipped when its app is
                    // installed, judged by link type, package name and version.
                    if(item.optInt("installedNotShowAd") == 1 && adItem.metadata != null){
                        if(AdReportUtil.isAppInstalled(adItem.metadata.linkType, adItem.metadata.packageName, adItem.metadata.packageVersion)){
                            continue;
                        }
                    }

                    if(request != null){
                        adItem.pageInfo = request.getPageInfo();
                    }

                    // One item can fill several positions, and every key holds the same object.
                    // For example, index [2,5] maps both 2 and 5 to it, and its index field ends
                    // as 5. A later item with the same position replaces an earlier one.
                    JSONArray index = item.optJSONArray("index");
                    if(index != null){
                        int len = index.length();
                        for(int j=0; j < len; j++){
                            adItem.index = index.getInt(j);
                            map.put(index.getInt(j), adItem);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An error partway through the array leaves the items already parsed in the map.
            ServiceManager.getLogService().publish("MedusaAdSdk:", "ListPageAdParserTask--Exception:"+e.getMessage());
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return map;

    }
}
