/*
 * Holds one feed entry parsed from its JSON text. The parser fills this class's display, detail,
 * jump-guide and playback fields, and also fields inherited from BasicRouterInfo such as title,
 * imgUrl, linkType, linkValue, alg and biz. The reporting values (request id, position, feed type,
 * page code) come from the constructor, not the JSON. clone gives each copy its own baseInfoList,
 * so adding to or removing from a copy's list leaves the original's list unchanged. The
 * no-argument constructor leaves every field at its Java default.
 */
package com.app.home.entity;

import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedsItemInfo extends BasicRouterInfo implements Serializable, Cloneable {

    public static final String TAG = "FeedsItemInfo";
    /**
     * Names the jumpGuideDuration value -1; the parser does not substitute it, so the JSON must
     * carry -1 itself for the forced-show case.
     */
    public static final int FEEDS_GUIDE_ALWAYS_SHOW = -1;
    // 基本信息
    public String backgroundImgUrl;
    public String score;
    public String awardInfo;
    public String recommendInfo;
    public String listingRecommendInfo;
    public int videoPattern; // 播放方式
    public int videoStyle;   // 视频样式，默认是1

    // 介绍页相关信息
    public String information;
    public int year;
    public String area;
    public String tags;
    public String actor;
    public String director;

    // 在feeds流浮层上显示的文本
    public String guideText;
    // windows画中画视频跳转的信息
    public int windowLinkType;
    public String windowLinkValue;
    // 跳栏提示的相关信息
    public String jumpGuideTitle;
    public String jumpGuideText;
    public String jumpGuideImgUrl;
    public String jumpGuideProgramInfo;
    public int jumpGuideLinkType;
    public String jumpGuideLinkValue;
    // 跳栏提示的显示时间，-1：强制显示
    public int jumpGuideDuration;
    // 跳栏提示出现的等待时间
    public int jumpGuideWaitTime;
    // 影视起放时间(时移功能)
    public int seekTime;

    // 基础要素信息
    public ArrayList<String> baseInfoList;

    // 上报相关参数
    public int position;
    public String requestId;
    public String feedsType;
    public String pageCode;


    /**
     * The reporting values are stored before parsing, so they are kept even if parsing fails
     * partway; fields read before the failure keep their values and the rest stay at defaults.
     */
    public FeedsItemInfo(String result, String requestId, int position, String type, String pageCode) {
        this.requestId = requestId;
        this.position = position;
        this.feedsType = type;
        this.pageCode = pageCode;

        parserFeedsItemInfo(result);
    }

    public FeedsItemInfo() {

    }

    /**
     * Every key is read with an opt getter, so a missing key gives an empty string for text and 0
     * for numbers instead of an exception. Only a result that is not a JSON object text throws
     * here, and that is caught and logged.
     */
    private void parserFeedsItemInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            title = jsonObject.optString("title");
            parentSid = jsonObject.optString("parentSid");
            imgUrl = jsonObject.optString("imgUrl");
            backgroundImgUrl = jsonObject.optString("backgroundImgUrl");
            score = jsonObject.optString("score");
            awardInfo = jsonObject.optString("awardInfo");
            recommendInfo = jsonObject.optString("recommendInfo");
            listingRecommendInfo = jsonObject.optString("listingRecommendInfo");
            contentType = jsonObject.optString("contentType");
            linkType = jsonObject.optInt("linkType");
            linkValue = jsonObject.optString("linkValue");
            videoPattern = jsonObject.optInt("videoPattern");
            // Unlike the other int fields, which fall back to 0, videoStyle falls back to 1 when
            // the key is missing or not numeric.
            videoStyle = jsonObject.optInt("videoStyle", 1);

            information = jsonObject.optString("information");
            year = jsonObject.optInt("year");
            area = jsonObject.optString("area");
            tags = jsonObject.optString("tags");
            actor = jsonObject.optString("actor");
            director = jsonObject.optString("dirctor");
            guideText = jsonObject.optString("guideText");
            windowLinkType = jsonObject.optInt("windowLinkType");
            windowLinkValue = jsonObject.optString("windowLinkValue");
            jumpGuideTitle = jsonObject.optString("jumpGuideTitle");
            jumpGuideText = jsonObject.optString("jumpGuideText");
            jumpGuideImgUrl = jsonObject.optString("jumpGuideImgUrl");
            jumpGuideProgramInfo = jsonObject.optString("jumpGuideProgramInfo");
            jumpGuideLinkType = jsonObject.optInt("jumpGuideLinkType");
            jumpGuideLinkValue = jsonObject.optString("jumpGuideLinkValue");
            jumpGuideDuration = jsonObject.optInt("jumpGuideDuration");
            jumpGuideWaitTime = jsonObject.optInt("jumpGuideWaitTime");

            seekTime = jsonObject.optInt("seekTime");

            alg = jsonObject.optString("alg");
            biz = jsonObject.optString("biz");

            // The list is created before the array is checked, so after a successful parse
            // baseInfoList is empty, not null, when baseInfos is missing or empty; if an earlier
            // line throws, it stays null.
            baseInfoList = new ArrayList<String>();
            JSONArray baseInfoArray = jsonObject.optJSONArray("baseInfos");
            if (baseInfoArray != null && baseInfoArray.length() > 0) {
                for (int i = 0; i < baseInfoArray.length(); i++) {
                    // An element that is not a string is added as its JSON text.
                    baseInfoList.add(baseInfoArray.optString(i));
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserFeedsItemInfo exception error = " + e.toString());
        }
    }

    /**
     * Each assignment below copies a reference or primitive, so the clone shares its strings with
     * the original; the only new object created here is baseInfoList.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {

        FeedsItemInfo cloneFeedsItemInfo = (FeedsItemInfo) super.clone();

        cloneFeedsItemInfo.title = title;
        cloneFeedsItemInfo.parentSid = parentSid;
        cloneFeedsItemInfo.imgUrl = imgUrl;
        cloneFeedsItemInfo.backgroundImgUrl = backgroundImgUrl;
        cloneFeedsItemInfo.score = score;
        cloneFeedsItemInfo.awardInfo = awardInfo;
        cloneFeedsItemInfo.recommendInfo = recommendInfo;
        cloneFeedsItemInfo.listingRecommendInfo = listingRecommendInfo;
        cloneFeedsItemInfo.contentType = contentType;
        cloneFeedsItemInfo.linkType = linkType;
        cloneFeedsItemInfo.linkValue = linkValue;
        cloneFeedsItemInfo.videoPattern = videoPattern;
        cloneFeedsItemInfo.videoStyle = videoStyle;
        cloneFeedsItemInfo.information = information;
        cloneFeedsItemInfo.year = year;
        cloneFeedsItemInfo.area = area;
        cloneFeedsItemInfo.tags = tags;
        cloneFeedsItemInfo.actor = actor;
        cloneFeedsItemInfo.director = director;
        cloneFeedsItemInfo.guideText = guideText;
        cloneFeedsItemInfo.windowLinkType = windowLinkType;
        cloneFeedsItemInfo.windowLinkValue = windowLinkValue;
        cloneFeedsItemInfo.jumpGuideTitle = jumpGuideTitle;
        cloneFeedsItemInfo.jumpGuideText = jumpGuideText;
        cloneFeedsItemInfo.jumpGuideImgUrl = jumpGuideImgUrl;
        cloneFeedsItemInfo.jumpGuideProgramInfo = jumpGuideProgramInfo;
        cloneFeedsItemInfo.jumpGuideLinkType = jumpGuideLinkType;
        cloneFeedsItemInfo.jumpGuideLinkValue = jumpGuideLinkValue;
        cloneFeedsItemInfo.jumpGuideDuration = jumpGuideDuration;
        cloneFeedsItemInfo.jumpGuideWaitTime = jumpGuideWaitTime;
        cloneFeedsItemInfo.seekTime = seekTime;
        cloneFeedsItemInfo.position = position;
        cloneFeedsItemInfo.requestId = requestId;
        cloneFeedsItemInfo.feedsType = feedsType;
        cloneFeedsItemInfo.pageCode = pageCode;
        cloneFeedsItemInfo.alg = alg;
        cloneFeedsItemInfo.biz = biz;

        // The new list is created before the source is checked, so a returned clone never has a
        // null baseInfoList, even when the source list is empty; the element strings are shared.
        cloneFeedsItemInfo.baseInfoList = new ArrayList<String>();
        if (!CollectionUtil.isEmpty(baseInfoList)) {
            cloneFeedsItemInfo.baseInfoList.addAll(baseInfoList);
        }

        return cloneFeedsItemInfo;
    }
}
