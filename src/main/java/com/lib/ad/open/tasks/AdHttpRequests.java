/*
 * Builds and posts JSON bodies for opening-screen ad calls: fetching the ad and the ad list,
 * reporting exposures and clicks, and blacklisting an ad. Every call targets the "ad" host, fills
 * in a fixed ad place, and signs the body with a hash of the ad place, an id and a constant
 * suffix. The body is passed to postRequest with the caller's feedback and, for most calls, a
 * response parser. Device and user blocks come from the shared generate helpers. Any exception
 * while building a body is swallowed, and then nothing is posted.
 */
package com.lib.ad.open.tasks;

import android.text.TextUtils;

import com.lib.ad.open.AdUtil;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import device.info.DeviceInfo;
import ui.layout.util.DimensionUtil;
import app.base.Requests;
import app.files.HashUtils;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHttpRequests extends Requests {
    public static final String TAG = "AdHttpRequests";

    /**
     * 开屏广告
     */
    public static void requestOpenScreenAd(EventParams.IFeedback feedback) {
        // Goes to /lelemore/kp/metadata. Unlike the list call, its device block carries carousel
        // date and round, and OpenScreenAdParser handles the reply.
        String host = DomainUtil.buildHttpUrl("ad");
        String url = UrlBuilder.concatUrlSegments(host, "/lelemore/kp/metadata", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPlace", "UTV_APP_KP");
            jsonObject.put("user", generateUserInfo(""));
            jsonObject.put("device", generateRequestDeviceInfo());
            // The signature hashes the ad place with the account or user id; the reporting calls
            // hash the device id instead.
            jsonObject.put("md5", HashUtils.hashString("UTV_APP_KP" + CommonUtil.getAccountOrUserId() + "<AD_SIGN_SALT>"));
            jsonObject.put("apiVersion", 413);
            // Tells the server whether creative-group ads are supported, as 1 or 0.
            jsonObject.put("supportIdea", AdUtil.getSupportCreativeGroupsAd() ? 1 : 0);

            ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd: " + jsonObject.toString());
            postRequest(url, jsonObject.toString(), feedback, new OpenScreenAdParser());

        } catch (Exception e) {
            //ignore
        }
    }

    //开屏广告列表
    public static void requestOpenScreenAdList(EventParams.IFeedback feedback) {
        String host = DomainUtil.buildHttpUrl("ad");
        String url = UrlBuilder.concatUrlSegments(host, "/lelemore/kp/list", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPlace", "UTV_APP_KP");
            jsonObject.put("user", generateUserInfo(""));
            // Plain device info, without the carousel fields.
            jsonObject.put("device", generateDeviceInfo());
            jsonObject.put("md5", HashUtils.hashString("UTV_APP_KP" + CommonUtil.getAccountOrUserId() + "<AD_SIGN_SALT>"));
            jsonObject.put("apiVersion", 413);
            jsonObject.put("supportIdea", AdUtil.getSupportCreativeGroupsAd() ? 1 : 0);

            ServiceManager.getLogService().develop(TAG, "syncOpenScreenAdList: " + jsonObject.toString());
            postRequest(url, jsonObject.toString(), feedback, new OpenScreenListAdParser());

        } catch (Exception e) {
            //ignore
        }
    }

    //开屏广告曝光上报
    public static void uploadExposeCount(List<Integer> idList, EventParams.IFeedback feedback) {
        // Reports exposure of the given ad ids. userId holds the device id, and the body is posted
        // without a parser.
        String host = DomainUtil.buildHttpUrl("ad");
        String url = UrlBuilder.concatUrlSegments(host, "/lelemore/kp/count", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPlace", "UTV_APP_KP");
            jsonObject.put("userId", CommonUtil.getDeviceId());
            jsonObject.put("adPutting", generateIdList(idList));
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("md5", HashUtils.hashString("UTV_APP_KP" + CommonUtil.getDeviceId() + "<AD_SIGN_SALT>"));

            ServiceManager.getLogService().develop(TAG, "uploadExposeCount: " + jsonObject.toString());
            postRequest(url, jsonObject.toString(), feedback);
        } catch (Exception e) {
            //ignore
        }
    }

    //开屏广告点击上报
    public static void uploadClickCount(List<Integer> idList, EventParams.IFeedback feedback) {
        // Same body as the exposure report, sent to the click-count endpoint.
        String host = DomainUtil.buildHttpUrl("ad");
        String url = UrlBuilder.concatUrlSegments(host, "/lelemore/kp/clickcount", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPlace", "UTV_APP_KP");
            jsonObject.put("userId", CommonUtil.getDeviceId());
            jsonObject.put("adPutting", generateIdList(idList));
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("md5", HashUtils.hashString("UTV_APP_KP" + CommonUtil.getDeviceId() + "<AD_SIGN_SALT>"));

            ServiceManager.getLogService().develop(TAG, "uploadClickCount: " + jsonObject.toString());
            postRequest(url, jsonObject.toString(), feedback);
        } catch (Exception e) {
            //ignore
        }
    }

    //开屏广告黑名单上传
    public static void uploadBlackList(int adId, EventParams.IFeedback feedback) {
        // Reports one ad id for blacklisting with apiVersion 1. The reply goes through
        // OpenScreenListAdParser.
        String host = DomainUtil.buildHttpUrl("ad");
        String url = UrlBuilder.concatUrlSegments(host, "/lelemore/adputting/blacklist", null);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPlace", "UTV_APP_KP");
            jsonObject.put("deviceId", CommonUtil.getDeviceId());
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("adPuttingId", adId);
            jsonObject.put("md5", HashUtils.hashString("UTV_APP_KP" + CommonUtil.getDeviceId() + "<AD_SIGN_SALT>"));
            jsonObject.put("apiVersion", 1);

            ServiceManager.getLogService().develop(TAG, "syncOpenScreenAdList: " + jsonObject.toString());
            postRequest(url, jsonObject.toString(), feedback, new OpenScreenListAdParser());

        } catch (Exception e) {
            //ignore
        }
    }


    public static JSONObject generateRequestDeviceInfo() {
        // Adds carousel state to generateDeviceInfo's block. The date is the stored one, or today
        // when none is stored; the round is the stored one, or 0.
        JSONObject jsonObject = generateDeviceInfo();
        if (jsonObject != null) {
            try {
                String date = PreferenceStore.getPreference("carouselDate", "");
                Object storedRound = PreferenceStore.getPreference("carouselRound", 0);
                int round = 0;
                // The stored round is used only when it is an Integer; any other type leaves 0.
                if (storedRound instanceof Integer) {
                    round = (int) storedRound;
                }
                jsonObject.put("carouselDate", TextUtils.isEmpty(date) ? DateUtil.currentDate() : date);
                jsonObject.put("carouselRound", round);
            } catch (Exception e) {
                //ignore
            }
        }
        return jsonObject;
    }

    public static JSONObject generateDeviceInfo() {
        // On an exception, the object built so far is returned with the later keys missing.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("ip", CommonUtil.getLongConnectionIp());
            jsonObject.put("province", CommonUtil.getProvinceCode(true));
            jsonObject.put("city", CommonUtil.getAreaCode(true));
            jsonObject.put("brand", DeviceInfo.getBrand());
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("channel", CommonUtil.getChannelNo());
            jsonObject.put("version", CommonUtil.getDeviceIdentity(CommonUtil.getAppContext()));
            // cityCode repeats the area code already sent as city.
            jsonObject.put("cityCode", CommonUtil.getAreaCode(true));
            jsonObject.put("height", DimensionUtil.screenHeight);
            jsonObject.put("width", DimensionUtil.screenWidth);
            jsonObject.put("os", 0);
            jsonObject.put("deviceId", CommonUtil.getDeviceId());
            jsonObject.put("desc", AppShareManager.getInstance().getRiskCityCode());
            jsonObject.put("wiredMac", CommonUtil.getMacAddress());
            jsonObject.put("wifiMac", CommonUtil.getWifiMacAddress());
        } catch (Exception e) {
            //ignore
        }
        return jsonObject;
    }

    public static JSONObject generateUserInfo(String userCode) {
        // type carries the caller's code; both fetch calls pass an empty string.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", CommonUtil.getAccountOrUserId());
            jsonObject.put("type", userCode);
        } catch (Exception e) {
            //ignore
        }
        return jsonObject;
    }

    public static JSONArray generateIdList(List<Integer> idList) {
        // The array exists before the loop, so a null list, whose iteration throws, yields an
        // empty array rather than null.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (Integer integer : idList) {
                jsonArray.put(integer);
            }
        } catch (Exception e) {
            //ignore
        }
        return jsonArray;
    }
}
