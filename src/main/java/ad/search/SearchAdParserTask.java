/*
 * Turns the response of a search-page ad request into a list of ad items and reports the request.
 * The HTTP step supplies mHttpTaskResult; doTask reads its code and body, hands a non-empty body
 * to parseData, stores the returned list and a status code in a fresh JsonResult, then reports the
 * place, the collected putting ids, the HTTP code and the parsed status. parseData fills the
 * status field and the adPuttingIds array, which doTask reads afterwards, so reporting has to come
 * after parsing. Failures go to the ad error channel through AdOperationUtil instead of being
 * thrown.
 */
package ad.search;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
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

public class SearchAdParserTask extends JsonParserStep {

    /**
     * Request that produced this response; when non-null, its listener is attached as the callback
     * of each kept item.
     */
    public AdRequestBuilder request;
    /**
     * Every adPuttingId met in the response, in array order, including items later dropped because
     * their app is installed; sent as a JSON string in the request report. It is created once, so
     * it keeps growing if the same task parses more than once.
     */
    public JSONArray adPuttingIds;


    /* 解析后，Ad接口返回数据中的status */
    public int status = 0;

    public SearchAdParserTask(AdRequestBuilder requestBuilder) {
        super();
        adPuttingIds = new JSONArray();
        this.request = requestBuilder;
    }

    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult<>();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();

            ServiceManager.getLogService().publish("MedusaAdSdk:","SearchAdParserTask--code:"+code+"--result:"+result);

            // An empty or null body counts as a request failure: statusCode -1 and no data, while
            // status keeps its previous value (0 on a fresh task), which is what gets reported.
            if(TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD,
                        AdDefine.AdErrorReasonCode.REQUEST_ERROR,
                        "http data is empty");
                mJsonResult.statusCode = -1;
            }else{
                ((JsonResult<Object>) mJsonResult).data = parseData(result);
                // parseData catches its own exceptions, so any non-empty body gives 200 here even
                // when the returned list is empty.
                mJsonResult.statusCode = 200;
            }

            // Runs on both paths and after parsing, because it reads status and adPuttingIds,
            // which parseData fills.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_search_place), adPuttingIds.toString(), code, status);

        }catch (Exception e){
            mJsonResult.statusCode = -1;
        }

        // Returns true on both paths; callers judge the outcome from mJsonResult.statusCode.
        return true;
    }

    /**
     * Any exception here ends the loop and is reported as a parser error, and the items gathered
     * up to that point are still returned.
     */
    public Object parseData(String dataStr){
        List<AdExposureInfo> adItems = new ArrayList<AdExposureInfo>();

        try{
            JSONObject jsonObject = new JSONObject(dataStr);

            status = jsonObject.optInt("status");
            // A status other than 200 is reported but does not stop parsing; the data array is
            // still read.
            if(200 != status){
                String message = jsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD,
                        AdDefine.AdErrorReasonCode.PARSER_ERROR,
                        String.format("status is:%s,message is:%s",status,message));
            }

            JSONArray adArray = jsonObject.optJSONArray("data");

            if(adArray == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_DATA,
                        "no data");
            }

            int adCount = adArray.length();
            for (int i = 0; i < adCount; i++) {
                JSONObject adItem = adArray.getJSONObject(i);
                if (adItem == null) {
                    continue;
                }

                // Absent keys give optInt's 0 or optString's empty string, so every field gets a
                // value.
                AdExposureInfo item = new HomeAdInfo();

                //客户公共参数
                AdExtraInfo basicItem = new AdExtraInfo();

                basicItem.adPuttingId = adItem.optInt("adPuttingId");
                adPuttingIds.put(basicItem.adPuttingId);
                basicItem.adCreativeId = adItem.optInt("adCreativeId");
                basicItem.adOwnerId = adItem.optInt("adOwnerId");
                basicItem.adProjectId = adItem.optInt("adProjectId");
                item.extraInfo = basicItem;

                //广告公共参数
                item.adCastedCount = adItem.optInt("adCastedCount");
                item.adSource = adItem.optString("adSource");
                item.creativeUrl = adItem.optString("creativeUrl");
                item.level = adItem.optInt("level");

                item.position = adItem.optInt("position");
                item.purchaseWay = adItem.optString("purchaseWay");
                item.template = adItem.optString("template");

                item.qrCodeUrl = adItem.optString("qrCodeUrl");

                String monitorWay = adItem.optString("monitorWay");

                item.monitorTime = adItem.optInt("monitorTime");
                // An absent monitorList gives an empty list, so this item and those that follow it
                // are kept.
                item.monitorList = AdMonitorParser.parseMonitors(adItem.optJSONArray("monitorList"), monitorWay);

                item.jumpStatus = adItem.optInt("jumpStatus");

                item.quietDownload = adItem.optInt("quietDownload");

                //元数据
                JSONObject content = adItem.optJSONObject("metadata");
                if (content != null) {
                    item.contentInfo = new AdData.AdContentInfo();
                    item.contentInfo.contentType = content.optString("contentType");
                    item.contentInfo.copyLink = adItem.optString("jumpWarn");
                    item.contentInfo.isCloseBarrage = content.optString("isCloseBarrage");
                    item.contentInfo.linkType = content.optInt("linkType");
                    item.contentInfo.linkValue = content.optString("linkValue");
                    item.contentInfo.liveType = content.optString("liveType");
                    item.contentInfo.liveType2 = content.optString("liveType2");
                    item.contentInfo.packageName = content.optString("packageName");
                    item.contentInfo.packageMd5 = content.optString("packageMd5");
                    item.contentInfo.packageUrl = content.optString("packageUrl");
                    item.contentInfo.packageVersion = content.optInt("packageVersion");
                    item.contentInfo.skipMode = adItem.optInt("skipMode");
                    item.contentInfo.jumpParameter= adItem.optString("jumpParameter");
                    item.contentInfo.subType = content.optString("subType");
                }

                if (item.contentInfo != null) {
                    item.contentInfo.skipMode = adItem.optInt("skipMode");
                    item.contentInfo.jumpParameter= adItem.optString("jumpParameter");
                }

                // 被安装是否去广告
                int installedNotShowAd = adItem.optInt("installedNotShowAd");
                // An item is dropped only when installedNotShowAd is 1, it has metadata, and
                // AdTools finds the linked package installed at the given version; its putting id
                // has already been recorded above.
                if (1 == installedNotShowAd && item.contentInfo != null && AdTools.isApkInstalledAtVersion(item.contentInfo.linkType, item.contentInfo.packageName, item.contentInfo.packageVersion)) {
                    // 已安装,在当前包名的版本 //不显示
                } else {
                    //监听器
                    if (null != request) {
                        item.callback = request.getListener();
                    }

                    // Size defaults to 900 by 160 when creativeSize is absent or empty.
                    int width = 900;
                    int height = 160;
                    String creativeSize = adItem.optString("creativeSize");
                    if(!TextUtils.isEmpty(creativeSize)){
                        // split takes a regular expression, so the asterisk is escaped: "1280 *
                        // 720" gives two parts, trimmed to width 1280 and height 720, while
                        // "1280x720" gives one part and sets both to -1.
                        String[] sizeArray = creativeSize.split("\\*");
                        if(sizeArray.length == 2){
                            width = Integer.valueOf(sizeArray[0].trim());
                            height = Integer.valueOf(sizeArray[1].trim());
                        }else {
                            width = height = -1;
                        }
                    }

                    item.width = width;
                    item.height = height;

                    adItems.add(item);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.SEARCH_PAGE_AD,
                    AdDefine.AdErrorReasonCode.PARSER_ERROR,
                    e.getMessage());
        }

        return adItems;
    }

}
