/*
 * Typed accessors over the attribute store inherited from PlaybackInfo for one playback. Each
 * getter passes one fixed key and a fixed default to the inherited getString, getInt or
 * getBoolean. The has-methods wrap string getters in emptiness checks.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.yunos.tv.player.top.PlaybackInfo;

public class TaoTvPlaybackInfo extends PlaybackInfo {

    public static final String TAG = TaoTvPlaybackInfo.class.getSimpleName();

    public static final String TAG_TOKEN = "token";

    public static final String TAG_PAUSE_URI = "pause_uri";

    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";

    public static final String TAG_AD_PLAY_INFO = "ad_play_info";

    public static final String TAG_AD_VIDEO_URL = "ad_url";

    public static final String TAG_AD_FILED_ID = "ad_filed_id";

    public static final String TAG_CHARGE = "charge";

    public static final String TAG_AD_POSITION = "ad_position";

    public static final String TAG_AD_DEFINITION = "ad_definition";

    /**
     * Both constructors only delegate to PlaybackInfo and let its declared Exception propagate;
     * the String form hands attr to the base unchanged.
     */
    public TaoTvPlaybackInfo() throws Exception {
        super();
    }

    public TaoTvPlaybackInfo(String attr) throws Exception {
        super(attr);
    }

    /**
     * The 0 passed here is the fallback, so a stored 0 and the fallback look the same to callers.
     */
    public int getADDefinition() {
        return getInt(TAG_AD_DEFINITION, 0);
    }

    public int getADPosition() {
        return getInt(TAG_AD_POSITION, 0);
    }

    public String getAdFiledId() {
        return getString(TAG_AD_FILED_ID, "");
    }

    public String getAdPlayInfo() {
        return getString(TAG_AD_PLAY_INFO, "");
    }

    public String getAdVideoUrl() {
        return getString(TAG_AD_VIDEO_URL, "");
    }

    /**
     * Unlike the other string getters, this uses a literal key with no TAG constant and a null
     * default, so callers must handle null.
     */
    @Override
    public String getPauseAdParams() {
        return getString("pause_ad_params", null);
    }

    public String getPauseUri() {
        return getString(TAG_PAUSE_URI, "");
    }

    @Override
    public String getToken() {
        return getString(TAG_TOKEN, "");
    }

    public String getVideoPlayInfo() {
        return getString(TAG_VIDEO_PLAY_INFO, "");
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so these checks work whatever default the
     * wrapped getter uses.
     */
    public boolean hasAdPlayInfo() {
        return !TextUtils.isEmpty(getAdPlayInfo());
    }

    /**
     * Tests the ad filed id rather than the ad URL; hasAdVideoUrl is the URL check.
     */
    public boolean hasAdVideo() {
        return !TextUtils.isEmpty(getAdFiledId());
    }

    public boolean hasAdVideoUrl() {
        return !TextUtils.isEmpty(getAdVideoUrl());
    }

    public boolean hasVideoPlayInfo() {
        return !TextUtils.isEmpty(getVideoPlayInfo());
    }

    /**
     * Returns false unless the charge key yields true, since false is the default passed to
     * getBoolean.
     */
    public boolean isCharge() {
        return getBoolean(TAG_CHARGE, false);
    }

}
