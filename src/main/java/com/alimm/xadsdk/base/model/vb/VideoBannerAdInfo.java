/*
 * Collects the settings of one video banner ad as parsed from JSON. It holds two CreativeInfo
 * entries, under the image and video keys, and six ValueInfo entries, under sound, linkage,
 * show_apple_frame, autoplay_no_wifi, show_no_wifi and linkage_id. Each property is annotated on
 * the field and on both accessors with the same key, so fastjson binds it the same way through
 * either. Any entry whose key is missing stays null, so readers must null-check each one before
 * use.
 */
package com.alimm.xadsdk.base.model.vb;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class VideoBannerAdInfo implements BaseInfo {

    /**
     * image and video share the CreativeInfo type; nothing here ties the two together or checks
     * that either one is present.
     */
    @JSONField(name = "image")
    public CreativeInfo mStaticImage;
    @JSONField(name = "video")
    public CreativeInfo mVbVideo;
    @JSONField(name = "sound")
    public ValueInfo mVbSound;
    @JSONField(name = "linkage")
    public ValueInfo mLinkAge;
    /**
     * The JSON keys are snake_case while the Java names are camel case, and linkage becomes
     * mLinkAge. When renaming, keep the key strings in step on the field and both accessors.
     */
    @JSONField(name = "show_apple_frame")
    public ValueInfo mShowAppleFrame;
    @JSONField(name = "autoplay_no_wifi")
    public ValueInfo mAutoPlayNoWifi;
    @JSONField(name = "show_no_wifi")
    public ValueInfo mShowNoWifi;
    @JSONField(name = "linkage_id")
    public ValueInfo mLinkAgeId;

    @JSONField(name = "image")
    public CreativeInfo getStaticImage() {
        return mStaticImage;
    }

    @JSONField(name = "image")
    public void setStaticImage(CreativeInfo staticImage) {
        mStaticImage = staticImage;
    }

    @JSONField(name = "video")
    public CreativeInfo getVbVideo() {
        return mVbVideo;
    }

    @JSONField(name = "video")
    public void setVbVideo(CreativeInfo vbVideo) {
        mVbVideo = vbVideo;
    }

    @JSONField(name = "sound")
    public ValueInfo getVbSound() {
        return mVbSound;
    }

    @JSONField(name = "sound")
    public void setVbSound(ValueInfo vbSound) {
        mVbSound = vbSound;
    }

    @JSONField(name = "linkage")
    public ValueInfo getLinkAge() {
        return mLinkAge;
    }

    @JSONField(name = "linkage")
    public void setLinkAge(ValueInfo linkAge) {
        mLinkAge = linkAge;
    }

    @JSONField(name = "show_apple_frame")
    public ValueInfo getShowAppleFrame() {
        return mShowAppleFrame;
    }

    @JSONField(name = "show_apple_frame")
    public void setShowAppleFrame(ValueInfo showAppleFrame) {
        mShowAppleFrame = showAppleFrame;
    }

    @JSONField(name = "autoplay_no_wifi")
    public ValueInfo getAutoPlayNoWifi() {
        return mAutoPlayNoWifi;
    }

    /**
     * The parameter is spelled WiFi while the field is spelled Wifi; both refer to the same
     * autoplay_no_wifi value.
     */
    @JSONField(name = "autoplay_no_wifi")
    public void setAutoPlayNoWifi(ValueInfo autoPlayNoWiFi) {
        mAutoPlayNoWifi = autoPlayNoWiFi;
    }

    @JSONField(name = "show_no_wifi")
    public ValueInfo getShowNoWifi() {
        return mShowNoWifi;
    }

    @JSONField(name = "show_no_wifi")
    public void setShowNoWifi(ValueInfo showNoWifi) {
        mShowNoWifi = showNoWifi;
    }

    @JSONField(name = "linkage_id")
    public ValueInfo getLinkAgeId() {
        return mLinkAgeId;
    }

    @JSONField(name = "linkage_id")
    public void setLinkAgeId(ValueInfo linkAgeId) {
        mLinkAgeId = linkAgeId;
    }
}
