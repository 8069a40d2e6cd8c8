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

public class HistoryAdParserTask extends ParserTask {

    private int status;
    private AdRequest adConfig;
    private JSONArray adIds = new JSONArray();

    public HistoryAdParserTask(AdRequest adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "HistoryAdParserTask--code:" + code + "--result:" + result);

            if (TextUtils.isEmpty(result)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD,
                        AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.code = -1;
            } else {
                mJsonResult.data = parseHistoryAds(result);
                mJsonResult.code = 200;
            }

            String placeId = ResManager.getInstance().getString(R.string.ad_history_place);
            AdReportUtil.reportRequestResult(placeId, adIds.toString(), code, status);
        } catch (Exception e) {
            mJsonResult.code = -1;
        }

        return true;
    }

    /**
     * 解析广告配置
     */
    public Object parseHistoryAds(String result) {
        List<AdDataModels.AdItem2> list = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(result);
            status = root.optInt("status");
            if (200 != status) {
                String message = root.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD,
                        AdDefine.AdErrorReasonCode.PARSER_ERROR,
                        String.format("status is:%s,message is:%s", status, message));
            }

            JSONArray dataArray = root.optJSONArray("data");
            if (dataArray == null) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = dataArray.getJSONObject(i);
                if (item != null) {
                    AdDataModels.AdItem2 info = new AdDataModels.AdItem2();

                    info.ids = new AdDataModels.AdIds();
                    info.ids.puttingId = item.optInt("adPuttingId");
                    adIds.put(info.ids.puttingId);
                    info.ids.creativeId = item.optInt("adCreativeId");
                    info.ids.ownerId = item.optInt("adOwnerId");
                    info.ids.projectId = item.optInt("adProjectId");
                    info.castedCount = item.optInt("adCastedCount");
                    info.adSource = item.optString("adSource");
                    info.creativeUrl = item.optString("creativeUrl");
                    info.level = item.optInt("level");
                    info.position = item.optInt("position");
                    info.purchaseWay = item.optString("purchaseWay");
                    info.template = item.optString("template");
                    info.qrCodeUrl = item.optString("qrCodeUrl");
                    String monitorWay = item.optString("monitorWay");
                    info.monitorTime = item.optInt("monitorTime");
                    JSONArray monitorList = item.optJSONArray("monitorList");
                    info.monitorList = AdMonitorParser.parse(monitorList != null ? monitorList : new JSONArray(), monitorWay);
                    info.supportLink = item.optInt("jumpStatus");
                    info.quietDownload = item.optInt("quietDownload");

                    JSONObject json = item.optJSONObject("metadata");
                    if (null != json) {
                        info.metadata = new AdDataModels.AdMetadata();
                        info.metadata.contentType = json.optString("contentType");
                        info.metadata.copyLink = item.optString("jumpWarn");
                        info.metadata.isCloseBarrage = json.optString("isCloseBarrage");
                        info.metadata.linkType = json.optInt("linkType");
                        info.metadata.linkValue = json.optString("linkValue");
                        info.metadata.liveType = json.optString("liveType");
                        info.metadata.liveType2 = json.optString("liveType2");
                        info.metadata.packageName = json.optString("packageName");
                        info.metadata.packageMd5 = json.optString("packageMd5");
                        info.metadata.packageUrl = json.optString("packageUrl");
                        info.metadata.packageVersion = json.optInt("packageVersion");
                        info.metadata.skipMode = item.optInt("skipMode");
                        info.metadata.jumpParameter = item.optString("jumpParameter");
                        info.metadata.subType = json.optString("subType");
                    }
                    if (info.metadata != null) {
                        info.metadata.skipMode = item.optInt("skipMode");
                        info.metadata.jumpParameter = item.optString("jumpParameter");
                    }

                    if (item.optInt("installedNotShowAd") == 1 && info.metadata != null &&
                            AdReportUtil.isAppInstalled(info.metadata.linkType, info.metadata.packageName, info.metadata.packageVersion)) {
                        continue;
                    }
                    if (adConfig != null) {
                        info.configInfo = adConfig.getConfigInfo();
                    }

                    int width = 900;
                    int height = 60;

                    String creativeSize = item.optString("creativeSize");
                    if (!TextUtils.isEmpty(creativeSize)) {
                        String[] whStr = creativeSize.split("\\*");
                        if (whStr.length == 2) {
                            width = Integer.valueOf(whStr[0].trim());
                            height = Integer.valueOf(whStr[1].trim());
                        } else {
                            width = -1;
                            height = -1;
                        }

                    }
                    info.width = width;
                    info.height = height;
                    list.add(info);
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "HistoryAdParserTask--parse exception:" + e.getMessage());
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.HISTORY_PAGE_AD,
                    AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return list;
    }
}
