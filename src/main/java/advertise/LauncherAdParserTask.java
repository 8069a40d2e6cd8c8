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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherAdParserTask extends ParserTask {
    private AdRequest adConfig;

    private int status;
    private JSONArray adIds = new JSONArray();

    public LauncherAdParserTask(AdRequest adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdParserTask", "code:" + code + "--result:" + result);

            if (TextUtils.isEmpty(result)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                        AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.code = -1;
            } else {
                mJsonResult.data = parseLauncherAds(result);
                mJsonResult.code = 200;
            }

            String placeId = ResManager.getInstance().getString(R.string.ad_launcher_place);
            AdReportUtil.reportRequestResult(placeId, adIds.toString(), code, status);
        } catch (Exception e) {
            mJsonResult.code = -1;
        }

        return true;
    }

    /**
     * 解析广告配置
     */
    public Object parseLauncherAds(String result) {
        List<AdDataModels.AdItem2> Lists = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(result);
            status = root.optInt("status");
            if (200 != status) {
                String messgae = root.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                        AdDefine.AdErrorReasonCode.PARSER_ERROR,
                        String.format("status is:%s,message is:%s", status, messgae));
            }

            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            JSONArray adSequence = data.optJSONArray("content");
            if (adSequence == null || adSequence.length() == 0) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }

            JSONArray topBanner = data.optJSONArray("dbtlContent");
            if (topBanner == null || topBanner.length() == 0) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no top banner adSeq");
            }

            String carouselDate = data.optString("carouselDate");
            if (adConfig != null && !TextUtils.isEmpty(carouselDate) && !TextUtils.isEmpty(adConfig.getCarouselDateKey())) {
                PreferenceUtil.putString(adConfig.getCarouselDateKey(), carouselDate);
            }

            int carouselRound = data.optInt("carouselRound");
            if (adConfig != null && carouselRound >= 0 && !TextUtils.isEmpty(adConfig.getCarouselRoundKey())) {
                PreferenceUtil.putInt(adConfig.getCarouselRoundKey(), carouselRound);
            }

            if (adSequence != null && adSequence.length() > 0) {
                Lists.addAll(parseAdArray(adSequence, false, carouselDate, carouselRound));
            }

            if (topBanner != null && topBanner.length() > 0) {
                Lists.addAll(parseAdArray(topBanner, true, carouselDate, carouselRound));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.LAUNCHER_HOME_AD,
                    AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        } finally {

        }

        return Lists;
    }

    /**
     * 解析广告配置
     */
    private List<AdDataModels.AdItem2> parseAdArray(JSONArray adArray, boolean isTopBanner, String carouselDate, int carouselRound) throws JSONException {
        List<AdDataModels.AdItem2> lists = new ArrayList<>();
        int length = adArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = adArray.getJSONObject(i);
            if (item != null) {
                AdDataModels.AdItem2 info = new AdDataModels.AdItem2();

                info.ids = new AdDataModels.AdIds();
                info.ids.puttingId = item.optInt("adPuttingId");
                adIds.put(info.ids.puttingId);
                info.ids.creativeId = item.optInt("adCreativeId");
                info.ids.ownerId = item.optInt("adOwnerId");
                info.ids.projectId = item.optInt("adProjectId");
                info.ids.carouselDate = carouselDate;
                info.ids.carouselRound = carouselRound;
                info.castedCount = item.optInt("adCastedCount");
                info.adSource = item.optString("adSource");
                info.creativeUrl = item.optString("creativeUrl");
                info.level = item.optInt("level");
                info.purchaseWay = item.optString("purchaseWay");
                info.template = item.optString("template");
                info.sign = item.optInt("sign");
                info.moduleCode = item.optString("moduleCode");
                info.positionCode = item.optString("positionCode");
                if ("sytl".equalsIgnoreCase(info.positionCode)) {
                    info.isSytl = true;
                }else{
                    info.isSytl = false;
                }

                info.qrCodeUrl = item.optString("qrCodeUrl");
                String monitorWay = item.optString("monitorWay");
                info.monitorTime = item.optInt("monitorTime");
                JSONArray monitorList = item.optJSONArray("monitorList");
                info.monitorList = AdMonitorParser.parse(monitorList != null ? monitorList : new JSONArray(), monitorWay);
                info.supportLink = item.optInt("supportLink");
                info.quietDownload = item.optInt("quietDownload");
                info.metadata = parseMetadata(item.optJSONObject("metadata"));
                if (info.metadata == null) {
                    continue;
                }
                info.metadata.skipMode = item.optInt("skipMode");
                info.metadata.jumpParameter = item.optString("jumpParameter");
                if (info.isSytl) {
                    info.metadata.title = "";
                    info.metadata.recommandInfo = "";

                }
                if (item.optInt("installedNotShowAd") == 1 && info.metadata != null &&
                        AdReportUtil.isAppInstalled(info.metadata.linkType, info.metadata.packageName, info.metadata.packageVersion)) {
                    continue;
                }
                if (info.metadata.linkType == 119) {
                    ServiceManager.getLogService().develop("MedusaAdSdk--LauncherAdParserTask", "not support 119 type");
                    continue;
                }

                if (adConfig != null) {
                    info.configInfo = adConfig.getConfigInfo();
                }

                int width = -1;
                int height = -1;
                String creativeSize = item.optString("creativeSize");
                if (!TextUtils.isEmpty(creativeSize)) {
                    String[] whStr = creativeSize.split("\\*");
                    if (whStr.length == 2) {
                        width = Integer.valueOf(whStr[0].trim());
                        height = Integer.valueOf(whStr[1].trim());
                    }
                }
                info.width = width;
                info.height = height;

                info.isTopBanner = isTopBanner;
                if (isTopBanner) {
                    info.textDefaultUrl = item.optString("textDefaultUrl");
                    info.textFocusUrl = item.optString("textFocusUrl");
                    info.textGuideUrl = item.optString("textGuideUrl");
                }

                lists.add(info);
            }
        }

        return lists;
    }

    private AdDataModels.AdMetadata parseMetadata(JSONObject json) {
        AdDataModels.AdMetadata data = null;
        if (null != json) {
            data = new AdDataModels.AdMetadata();
            data.imgUrl = json.optString("imgUrl");
            data.tagIconCode = json.optString("tagIconCode");
            data.tagUrl = json.optString("tagUrl");
            data.markCode = json.optString("markCode");
            data.title = json.optString("title");
            data.sid = json.optString("sid");
            data.score = json.optString("score");
            data.recommandInfo = json.optString("recommandInfo");
            data.programInfo = json.optString("programInfo");
            data.location = json.optString("location");
            data.contentType = json.optString("contentType");
            data.linkType = json.optInt("linkType");
            data.linkValue = json.optString("linkValue");
            data.recommandType = json.optString("recommandType");
            data.subType = json.optString("subType");
            data.isCloseBarrage = json.optString("isCloseBarrage");
            data.liveType = json.optString("liveType");
            data.liveType2 = json.optString("liveType2");
            data.copyLink = json.optString("copyLink");
            data.packageName = json.optString("packageName");
            data.packageVersion = json.optInt("packageVersion");
            data.packageMd5 = json.optString("packageMd5");
            data.packageUrl = json.optString("packageUrl");

            data.isCoverTag = json.optInt("isCoverTag");
            data.styleType = getStringOrEmpty(json, "styleType");
            data.tag = getStringOrEmpty(json, "tag");
            data.titleType = json.optInt("titleType");
            data.updateInfoType = json.optInt("updateInfoType");
            data.selectSid = getStringOrEmpty(json, "selectSid");
            data.rightTagType = json.optInt("rightTagType");
        }
        return data;
    }

    private String getStringOrEmpty(JSONObject json, String name) {
        String ret = "";
        if (null != json) {
            ret = json.optString(name);

            // the literal string "null" is treated as empty
            if (!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("null")) {
                ret = "";
            }
        }
        return ret;
    }
}
