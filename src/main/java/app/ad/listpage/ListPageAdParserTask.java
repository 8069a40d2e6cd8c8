/*
 * Turns the body of a list-page ad response into a map from list position to HomeAdInfo, which
 * doTask stores as the data of its JsonResult. parseData reads the top-level status, saves the
 * carousel date and round under preference keys supplied by the AdRequestBuilder, and builds one
 * HomeAdInfo per adSeq entry. doTask runs parseData first and then reports the request, so the
 * reported status and id list come from this response. The HTTP result inherited from
 * JsonParserStep must be set before doTask is called.
 */
package app.ad.listpage;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.ad.data.AdMonitorParser;
import app.ad.data.AdRequestBuilder;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.common2.PreferenceStore;
import app.ad.parser.AdTools;
import app.context2.ResManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the list-page ad response into a map from list position to ad info.
 */
public class ListPageAdParserTask extends JsonParserStep {
    /**
     * Holds the response's "status" value as set by parseData; if the body was empty, parseData is
     * not called and the field keeps its earlier value, 0 on a fresh task.
     */
    public int status;
    /**
     * Supplies the carousel preference keys and the listener given to each kept ad; when null,
     * both the preference saves and the listener are skipped.
     */
    public AdRequestBuilder operation;
    public JSONArray adPuttingIds = new JSONArray();

    public ListPageAdParserTask(AdRequestBuilder operation) {
        this.operation = operation;
    }

    /**
     * Returns true even on failure; the outcome is read from mJsonResult.statusCode, which is 200
     * or -1.
     */
    @Override
    public boolean doTask() {
        boolean res = false;
        try {
            // The result object is created before anything can throw, so the catch block always
            // has a JsonResult to mark with -1.
            mJsonResult = new JsonResult<>();

            // If mHttpTaskResult is null this throws, the catch sets -1, and the request report is
            // not sent.
            int httpStatusCode = mHttpTaskResult.getCode();
            String httpContent = mHttpTaskResult.getContent();

            ServiceManager.getLogService().publish("MedusaAdSdk:", "ListPageAdParserTask--code:" + httpStatusCode +
                    "--result:" + httpContent);
            if (TextUtils.isEmpty(httpContent)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                // Status -1 marks an empty HTTP body. doTask still returns true in every case, so
                // callers must check statusCode.
                mJsonResult.statusCode = -1;
            } else {
                ((JsonResult<Object>) mJsonResult).data = parseData(httpContent);
                // Set to 200 whenever the body was non-empty, even when parseData hit an error and
                // returned an empty or partial map.
                mJsonResult.statusCode = 200;
            }

            String place = ResManager.getInstance().getString(R.string.ad_list_page_place);
            // adPuttingIds gets every parsed id, including ads skipped later, and is reported
            // together with the response status.
            String asOpsId = adPuttingIds.toString();
            // Any exception from the resource lookup or the report lands in the catch and replaces
            // the 200 with -1, even though the parsed map is already stored.
            AdTools.reportAdUrlRequest(place, asOpsId, httpStatusCode, status);

        } catch (Exception e) {
            mJsonResult.statusCode = -1;
        }

        res = true;

        return res;
    }

    /**
     * Returns a Map<Integer, HomeAdInfo> typed as Object. On an exception the entries added so far
     * are returned. For example, adSeq [{adPuttingId:5,index:[2,7]},{adPuttingId:9,index:[7]}]
     * gives {2: ad 5, 7: ad 9}, adPuttingIds [5,9], and ad 5 has sign 7.
     */
    public Object parseData(String jsonContent) {
        Map<Integer, AdData.HomeAdInfo> adDataMap = new HashMap<>();

        try {
            // Malformed JSON throws here, so the map is empty and status keeps its earlier value.
            JSONObject contentObj = new JSONObject(jsonContent);
            status = contentObj.optInt("status");
            // A non-200 status is only reported as an error; parsing still goes on.
            if (200 != status) {
                String message = contentObj.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD,
                        AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s",
                                status, message));
            }

            JSONObject data = contentObj.optJSONObject("data");
            // A missing data object is reported, but the next line then throws, and the catch
            // returns an empty map.
            if (data == null) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }
            JSONArray adSeqList = data.optJSONArray("adSeq");
            // A missing adSeq array is reported, and then adSeqList.length() throws, which also
            // ends in an empty map.
            if (adSeqList == null || adSeqList.length() == 0) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }

            String carouselDate = data.optString("carouselDate");
            // The date is saved only when it is non-empty and the builder has a key for it;
            // otherwise the earlier stored value is left as is.
            if (operation != null && !TextUtils.isEmpty(carouselDate) && !TextUtils.isEmpty(operation.getCarouselDateKey())) {
                PreferenceStore.savePreference(operation.getCarouselDateKey(), carouselDate);
            }

            int carouselRound = data.optInt("carouselRound");
            // optInt gives 0 when the key is absent, so 0 is stored then as well.
            if (operation != null && carouselRound >= 0 && !TextUtils.isEmpty(operation.getCarouselRoundKey())) {
                PreferenceStore.savePreference(operation.getCarouselRoundKey(), Integer.valueOf(carouselRound));
            }

            int count = adSeqList.length();

            for (int i = 0; i < count; i++) {
                // getJSONObject throws when an element is not an object, which ends the loop and
                // keeps only the earlier ads.
                JSONObject adSeqInfo = adSeqList.getJSONObject(i);
                if (adSeqInfo != null) {
                    AdData.HomeAdInfo adItemData = new AdData.HomeAdInfo();

                    {
                        adItemData.extraInfo = new AdData.AdExtraInfo();
                        // A missing id reads as 0 and is still added to adPuttingIds.
                        adItemData.extraInfo.adPuttingId = adSeqInfo.optInt("adPuttingId");

                        adPuttingIds.put(adItemData.extraInfo.adPuttingId);
                        adItemData.extraInfo.adCreativeId = adSeqInfo.optInt("adCreativeId");
                        adItemData.extraInfo.adOwnerId = adSeqInfo.optInt("adOwnerId");
                        adItemData.extraInfo.adProjectId = adSeqInfo.optInt("adProjectId");

                        // Each ad carries the round and date of the whole response, so reports for
                        // the ad can be tied to that carousel.
                        adItemData.extraInfo.carouselDate = carouselDate;
                        adItemData.extraInfo.carouselRound = carouselRound;
                    }

                    adItemData.adCastedCount = adSeqInfo.optInt("adCastedCount");
                    adItemData.adSource = adSeqInfo.optString("adSource");

                    /**
                     * ad parameter
                     */
                    adItemData.creativeUrl = adSeqInfo.optString("creativeUrl");
                    adItemData.level = adSeqInfo.optInt("level");
                    adItemData.purchaseWay = adSeqInfo.optString("purchaseWay");
                    adItemData.template = adSeqInfo.optString("template");
                    String monitorWay = adSeqInfo.optString("monitorWay");
                    adItemData.monitorTime = adSeqInfo.optInt("monitorTime");
                    // The monitor list is parsed together with the entry's monitorWay.
                    adItemData.monitorList = AdMonitorParser.parseMonitors(adSeqInfo.optJSONArray("monitorList"), monitorWay);

                    adItemData.jumpStatus = adSeqInfo.optInt("jumpStatus");

                    adItemData.quietDownload = adSeqInfo.optInt("quietDownload");

                    // content is the adSeq entry itself, so the content fields are read from the
                    // top level of each entry, not from a nested object.
                    JSONObject content = adSeqInfo;
                    if (content != null) {
                        adItemData.contentInfo = new AdData.AdContentInfo();
                        adItemData.contentInfo.contentType = content.optString("contentType");
                        adItemData.contentInfo.copyLink = content.optString("copyLink");
                        adItemData.contentInfo.isCloseBarrage = content.optString("isCloseBarrage");
                        adItemData.contentInfo.linkType = content.optInt("linkType");
                        adItemData.contentInfo.linkValue = content.optString("linkValue");
                        adItemData.contentInfo.liveType = content.optString("liveType");
                        adItemData.contentInfo.liveType2 = content.optString("liveType2");
                        adItemData.contentInfo.packageName = content.optString("packageName");
                        adItemData.contentInfo.packageMd5 = content.optString("packageMd5");
                        adItemData.contentInfo.packageUrl = content.optString("packageUrl");
                        adItemData.contentInfo.packageVersion = content.optInt("packageVersion");
                        adItemData.contentInfo.skipMode = content.optInt("skipMode");
                        adItemData.contentInfo.jumpParameter = content.optString("jumpParameter");
                        adItemData.contentInfo.subType = content.optString("subType");
                        adItemData.contentInfo.title = content.optString("title");
                    }
                    // Ads flagged installedNotShowAd are left out when the app at the given
                    // version is already installed.
                    if (content.optInt("installedNotShowAd") == 1
                            && adItemData.contentInfo != null
                            && AdTools.isApkInstalledAtVersion(adItemData.contentInfo.linkType, adItemData.contentInfo.packageName, adItemData.contentInfo.packageVersion)) {
                        // skip this ad
                    } else {
                        // Only kept ads get the listener; skipped ads are dropped before this
                        // point.
                        if (operation != null) {
                            adItemData.callback = operation.getListener();
                        }

                        // An entry without an index array is parsed and its id reported, but it is
                        // not put into the map.
                        JSONArray indexArray = adSeqInfo.optJSONArray("index");
                        if (indexArray != null) {
                            int indexCount = indexArray.length();
                            for (int j = 0; j < indexCount; j++) {
                                // One shared object goes in under every listed index, and its
                                // index field ends up holding the last value. A later ad with the
                                // same index replaces the earlier one.
                                adItemData.sign = indexArray.getInt(j);
                                // getInt throws on a non-numeric index, which ends parsing for
                                // this and all later entries.
                                adDataMap.put(indexArray.getInt(j), adItemData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The message can be null, and in that case the log shows "null".
            ServiceManager.getLogService().publish("MedusaAdSdk:", "ListPageAdParserTask--Exception:" + e.getMessage());
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LIST_PAGE_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }

        // The caller gets an empty map, not null, when nothing could be parsed.
        return adDataMap;
    }
}
