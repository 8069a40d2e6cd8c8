/*
 * Reads playback request fields for a main video and its ad from the fastjson object held by the
 * YouKuPlaybackInfo parent, using the key constants declared here. Every getter calls
 * getJSONObject afresh and caches nothing, so it reflects whatever object the parent holds at that
 * moment. Each has* method pairs with a getter and is true only for a non-empty string. The main
 * video and the ad use separate keys for id, position and definition.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.top.YouKuPlaybackInfo;

/**
 * Read-only accessors over the backing fastjson object. A null object yields "", 0 or false, and
 * missing keys behave as fastjson does for absent values.
 */
public class AdPlaybackInfo extends YouKuPlaybackInfo implements
        IPlaybackVideoInfo, IAdPlaybackInfo {
    public static final String TAG = AdPlaybackInfo.class.getSimpleName();
    public static final String TAG_AD_VIDEO_URL = "ad_url";
    public static final String TAG_AD_VIDEO_PARAMS = "ad_video_params";
    public static final String TAG_FILED_ID = "filed_id";
    public static final String TAG_VIDEO_URI = "uri";
    public static final String TAG_VIDEO_NAME = "name";
    public static final String TAG_POSITION = "position";
    public static final String TAG_DEFINITION = "definition";
    public static final String TAG_CHARGE = "charge";
    public static final String TAG_TOKEN = "yktk";
    /**
     * The token is stored under the key "yktk", not "token".
     */
    public static final String TAG_AD_FILED_ID = "ad_filed_id";
    public static final String TAG_AD_POSITION = "ad_position";
    public static final String TAG_AD_DEFINITION = "ad_definition";
    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";
    public static final String TAG_AD_PLAY_INFO = "ad_play_info";
    public static final String TAG_LIVE = "live";
    public static final String TAG_PRE_LOAD_VIDEO = "pre_load_video";
    public static final String TAG_PAUSE_URI = "pause_uri";

    /**
     * The raw JSON string goes to the parent constructor, and any exception it throws propagates
     * to the caller.
     */
    public AdPlaybackInfo(String jsData) throws Exception {
        super(jsData);
    }

    public AdPlaybackInfo() throws Exception {
        super();
    }

    public String getAdVideoUrl() {
        JSONObject jo = this.getJSONObject();
        // For an absent key fastjson's getString returns null, not "", so callers should test with
        // TextUtils.isEmpty as hasAdVideoUrl does rather than compare with "".
        return (jo != null) ? jo.getString(TAG_AD_VIDEO_URL) : "";
    }

    @Override
    public boolean hasYkAdParams() {
        JSONObject jo = this.getJSONObject();
        // This checks the same ad_video_params key that getAdRequestParams returns, so a true
        // result means that method will give a non-empty string.
        return (jo != null && !TextUtils.isEmpty(jo.getString(TAG_AD_VIDEO_PARAMS))) ? true : false;
    }

    public boolean hasAdVideoUrl() {
        return !TextUtils.isEmpty(getAdVideoUrl()) ? true : false;
    }

    @Override
    public String getAdRequestParams(int type) {
        // The type argument is not read, so every type value gets the same ad_video_params string.
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_AD_VIDEO_PARAMS) : "";
    }

    @Override
    public String getFiledId() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_FILED_ID) : "";
    }

    @Override
    public String getVideoUri() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_VIDEO_URI) : "";
    }

    @Override
    public String getVideoName() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_VIDEO_NAME) : "";
    }

    @Override
    public int getPosition() {
        JSONObject jo = this.getJSONObject();
        // getIntValue yields 0 both for a missing key and for a stored 0, so callers cannot tell
        // the two apart.
        return (jo != null) ? jo.getIntValue(TAG_POSITION) : 0;
    }

    @Override
    public int getDefinition() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getIntValue(TAG_DEFINITION) : 0;
    }

    @Override
    public boolean hasVideoFiled() {
        return !TextUtils.isEmpty(getFiledId());
    }

    @Override
    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }

    public boolean isCharge() {
        JSONObject jo = this.getJSONObject();
        // getBooleanValue yields false for a missing key, so an object without "charge" reads as
        // not charged.
        return (jo != null) ? jo.getBooleanValue(TAG_CHARGE) : false;
    }

    @Override
    public String getToken() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_TOKEN) : "";
    }

    @Override
    public boolean hasToken() {
        JSONObject jo = this.getJSONObject();
        // This reads yktk directly, but the result matches !TextUtils.isEmpty(getToken()).
        return (jo != null) ? !TextUtils.isEmpty(jo.getString(TAG_TOKEN)) : false;
    }

    public String getAdFiledId() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_AD_FILED_ID) : "";
    }

    /**
     * An ad video counts as present when ad_filed_id is non-empty, whether or not ad_url is set.
     */
    public boolean hasAdVideo() {
        return !TextUtils.isEmpty(getAdFiledId()) ? true : false;
    }

    /**
     * The ad's position and definition use the ad_position and ad_definition keys, separate from
     * position and definition for the main video.
     */
    public int getADPosition() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getIntValue(TAG_AD_POSITION) : 0;
    }

    public int getADDefinition() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getIntValue(TAG_AD_DEFINITION) : 0;
    }

    public String getVideoPlayInfo() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_VIDEO_PLAY_INFO) : "";
    }

    public boolean hasVideoPlayInfo() {
        return !TextUtils.isEmpty(getVideoPlayInfo()) ? true : false;
    }

    public String getAdPlayInfo() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_AD_PLAY_INFO) : "";
    }

    public boolean hasAdPlayInfo() {
        return !TextUtils.isEmpty(getAdPlayInfo()) ? true : false;
    }

    @Override
    public boolean isLive() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getBooleanValue(TAG_LIVE) : false;
    }

    @Override
    public boolean isPreLoad() {
        JSONObject jo = this.getJSONObject();
        // This reads only the pre_load_video flag in this object and does not check whether any
        // preload cache is installed.
        return (jo != null) ? jo.getBooleanValue(TAG_PRE_LOAD_VIDEO) : false;
    }

    public String getPauseUri() {
        JSONObject jo = this.getJSONObject();
        return (jo != null) ? jo.getString(TAG_PAUSE_URI) : "";
    }

}
