/*
 * Turns the HTTP response for the detail-page ad place into a list of ads and reports how the
 * request went. doTask runs on the response already held in mHttpTaskResult. It passes a non-empty
 * body to parseData and stores the list as the result data with status 200, or sets -1 when the
 * body is empty. It then reports the putting ids and server status that parseData stored in
 * fields, so the report has to come after parsing. Problems at each stage are reported through
 * AdOperationUtil error codes instead of being thrown.
 */
package app.ad.detail;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.ad.data.AdMonitorParser;
import app.ad.data.AdRequestBuilder;
import app.ad.parser.AdTools;
import app.common2.VirtualProgramHelper;
import app.context2.ResManager;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailAdParser extends JsonParserStep {
    /**
     * Source of the listener attached to each parsed ad; when null, the ads get no callback.
     */
    public AdRequestBuilder request;

    public DetailAdParser(AdRequestBuilder request) {
        super();
        this.request = request;
    }

    /**
     * Putting id of every ad read in parseData, including ads later dropped as installed. It is
     * never cleared, so ids from every parse on this instance accumulate into the report.
     */
    public JSONArray puttingIds = new JSONArray();
    /**
     * Server "status" from the last parse; stays 0 or its earlier value if the body is empty or is
     * not JSON.
     */
    public int status;
    @Override
    public boolean doTask() {

        try {
            // Created first on each run, so the catch below has a result object to mark as failed.
            mJsonResult = new JsonResult();

            int code = mHttpTaskResult.getCode();
            String result =mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailAdParserTask--code:" + code + "--result:" + result);

            // An empty body skips parsing, so the report below sends the current puttingIds and
            // status unchanged.
            if (TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.statusCode = -1;
            } else {
                ((JsonResult<Object>) mJsonResult).data = parseData(result);
                // parseData catches its own errors and returns whatever it collected, so 200 here
                // only means the body was non-empty, not that any ad was found.
                mJsonResult.statusCode = 200;
            }

            // Runs for both empty and parsed bodies, and only after parseData has filled
            // puttingIds and status.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_detail_place), puttingIds.toString(), code, status);

        } catch (Exception e){
            mJsonResult.statusCode = -1;
        }

        // Returns true even after a failure; the outcome is carried only by statusCode.
        return true;
    }


    /**
     * Returns the ads as AdData.HomeAdInfo objects in a list typed as exposure infos. The list is
     * never null and is empty when data or adSeq is missing.
     */
    public Object parseData(String result) {
        List<AdData.AdExposureInfo> adExposureInfos = new ArrayList<AdData.AdExposureInfo>();

        try {
            JSONObject resultObj = new JSONObject(result);
            status = resultObj.optInt("status");
            // A non-200 status is only reported; parsing continues and any ads under data are
            // still returned.
            if (200 !=status) {
                String message = resultObj.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }
            JSONObject data = resultObj.optJSONObject("data");
            if (data == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
                return adExposureInfos;
            }
            JSONArray adSeq = data.optJSONArray("adSeq");
            if (adSeq == null || adSeq.length() == 0){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
                return adExposureInfos;
            }
            int size = adSeq.length();
            for (int i=0; i<size; i++){
                // getJSONObject throws on an element that is not an object, which jumps to the
                // catch and returns only the ads added before it.
                JSONObject exposureInfo = adSeq.getJSONObject(i);
                if (exposureInfo != null){
                    AdData.HomeAdInfo homeAdInfo = new AdData.HomeAdInfo();
                    homeAdInfo.extraInfo = new AdData.AdExtraInfo();
                    homeAdInfo.extraInfo.adPuttingId = exposureInfo.optInt("adPuttingId");
                    // Recorded before the install check, so ads skipped below still appear in the
                    // report.
                    puttingIds.put(homeAdInfo.extraInfo.adPuttingId);
                    homeAdInfo.extraInfo.adCreativeId = exposureInfo.optInt("adCreativeId");
                    homeAdInfo.extraInfo.adOwnerId = exposureInfo.optInt("adOwnerId");
                    homeAdInfo.extraInfo.adProjectId = exposureInfo.optInt("adProjectId");
                    homeAdInfo.adCastedCount = exposureInfo.optInt("adCastedCount");
                    homeAdInfo.adSource = exposureInfo.optString("adSource");
                    homeAdInfo.creativeUrl = exposureInfo.optString("creativeUrl");
                    homeAdInfo.level = exposureInfo.optInt("level");
                    homeAdInfo.position = exposureInfo.optInt("position");
                    homeAdInfo.purchaseWay = exposureInfo.optString("purchaseWay");
                    homeAdInfo.template = exposureInfo.optString("template");
                    homeAdInfo.qrCodeUrl = exposureInfo.optString("qrCodeUrl");
                    String monitorUrlType = exposureInfo.optString("monitorWay");
                    homeAdInfo.monitorTime = exposureInfo.optInt("monitorTime");
                    // Unlike the opt reads, getJSONArray throws when monitorList is absent, which
                    // ends the parse and keeps only the ads already added.
                    JSONArray array = exposureInfo.getJSONArray("monitorList");
                    homeAdInfo.monitorList = AdMonitorParser.parseMonitors(array, monitorUrlType);
                    homeAdInfo.jumpStatus = exposureInfo.optInt("jumpStatus");
                    homeAdInfo.quietDownload = exposureInfo.optInt("quietDownload");

                    JSONObject content = exposureInfo.optJSONObject("metadata");
                    if (content != null) {
                        homeAdInfo.contentInfo = new AdData.AdContentInfo();
                        homeAdInfo.contentInfo.contentType = content.optString("contentType");
                        // copyLink, skipMode and jumpParameter are read from the ad object, not
                        // from metadata, yet they are set only when metadata exists.
                        homeAdInfo.contentInfo.copyLink = exposureInfo.optString("jumpWarn");

                        homeAdInfo.contentInfo.isCloseBarrage = content.optString("isCloseBarrage");
                        homeAdInfo.contentInfo.linkType = content.optInt("linkType");
                        homeAdInfo.contentInfo.linkValue = content.optString("linkValue");
                        homeAdInfo.contentInfo.liveType = content.optString("liveType");
                        homeAdInfo.contentInfo.liveType2 = content.optString("liveType2");

                        homeAdInfo.contentInfo.packageName = content.optString("packageName");
                        homeAdInfo.contentInfo.packageMd5 = content.optString("packageMd5");
                        homeAdInfo.contentInfo.packageUrl = content.optString("packageUrl");
                        homeAdInfo.contentInfo.packageVersion = content.optInt("packageVersion");
                        homeAdInfo.contentInfo.skipMode = exposureInfo.optInt("skipMode");
                        homeAdInfo.contentInfo.jumpParameter = exposureInfo.optString("jumpParameter");

                        homeAdInfo.contentInfo.subType = content.optString("subType");
                        JSONArray virtualList = content.optJSONArray("virtualList");
                        List<GlobalModel.ProgramInfo> programInfos = VirtualProgramHelper.parseVirtualPrograms(virtualList);
                        homeAdInfo.contentInfo.virtualProgram = VirtualProgramHelper.pickVirtualProgram(programInfos);
                    }
                    // skip the ad when its app is already installed at the advertised version
                    int installedNotShowAd = exposureInfo.optInt("installedNotShowAd");
                    // Without metadata there is no package to check, so the ad is kept whatever
                    // the flag says. With a flag of 1 and an installed package at the given
                    // version, the ad is never added.
                    if (installedNotShowAd == 1 && homeAdInfo.contentInfo != null && AdTools.isApkInstalledAtVersion(homeAdInfo.contentInfo.linkType, homeAdInfo.contentInfo.packageName, homeAdInfo.contentInfo.packageVersion)){
                        continue;
                    }
                    if (request != null) {
                        // Each ad gets the request's listener as its callback.
                        homeAdInfo.callback = request.getListener();
                    }

                    // The creative size is "width*height", e.g. "1920*1080" gives width 1920, height 1080.
                    // If it is missing or has other than two parts, both stay -1. A non-numeric
                    // part throws and aborts the remaining parse.
                    String creativeSizes = exposureInfo.optString("creativeSize");
                    int o = -1, p = -1;
                    if (!TextUtils.isEmpty(creativeSizes)){
                        String[] sizes = creativeSizes.split("\\*");
                        if (sizes.length == 2){
                            o = Integer.valueOf(sizes[0].trim());
                            p = Integer.valueOf(sizes[1].trim());
                        }
                    }

                    homeAdInfo.width = o;
                    homeAdInfo.height = p;

                    // Only ads that passed the install check reach the list, in adSeq order.
                    adExposureInfos.add(homeAdInfo);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Uses the exception message as the reason; the ads parsed before the failure are
            // still returned below.
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }

        return adExposureInfos;
    }
}
