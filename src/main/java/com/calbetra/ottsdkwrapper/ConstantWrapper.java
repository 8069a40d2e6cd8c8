/*
 * Groups player SDK values under nested static classes: constants, plus one-line getters that
 * forward to the SDK classes or read their static fields. Nothing is cached, so each getter
 * reflects the SDK state at the moment it is called.
 */
package com.calbetra.ottsdkwrapper;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.manager.OttAbilityManager;

import app.ott.ad.util.MTopConfig;

public class ConstantWrapper {

    /**
     * Shares its simple name with com.yunos.tv.player.OTTPlayer, so the methods below use the
     * fully qualified name to reach the SDK class rather than this nested one.
     */
    public static class OTTPlayer {
        public static final int LICENSE_CIBN = 7;
        public static final int LICENSE_HUASU = 1;
        public static final int LICENSE_NONE = 0;

        public static String getAccsAppKey() {
            return com.yunos.tv.player.OTTPlayer.getAccsAppKey();
        }

        public static String getCCode() {
            return com.yunos.tv.player.OTTPlayer.getCCode();
        }

        public static int getLicense() {
            return com.yunos.tv.player.OTTPlayer.getLicense();
        }

        public static String getYkTtid() {
            return com.yunos.tv.player.OTTPlayer.getYkTtid();
        }

        public static boolean isDebug() {
            return com.yunos.tv.player.OTTPlayer.isDebug();
        }

        /**
         * Reads the SDK's static initDone field directly, so the result changes as soon as the SDK
         * sets it.
         */
        public static boolean isInit() {
            return com.yunos.tv.player.OTTPlayer.initDone;
        }

        /**
         * Reads the SDK's static thirdPartyApp field directly.
         */
        public static boolean isThirdParty() {
            return com.yunos.tv.player.OTTPlayer.thirdPartyApp;
        }
    }

    public static class Definition {
        public static final int DRM_TYPE_CHINA = 4;
        public static final int DRM_TYPE_COPYRIGHT = 2;
        public static final int DRM_TYPE_NONE = 1;
    }

    public static class PlaybackInfo {
        public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";
    }

    /**
     * Each method compares the current AliPlayerType with a different enum value, so at most one
     * of the three returns true at a time. All three return false for any other type.
     */
    public static class PlayerFactory {
        public static boolean isCurrentCore() {
            return OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core;
        }

        public static boolean isCurrentSoft() {
            return OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Soft;
        }

        public static boolean isCurrentSystem() {
            return OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
        }
    }

    /**
     * getTtid returns MTopConfig.tvAppId and getUtAppKey returns MTopConfig.appKeyBackup, each
     * read at call time.
     */
    public static class OttMTopConst {
        public static String getTtid() {
            return MTopConfig.tvAppId;
        }

        public static String getUtAppKey() {
            return MTopConfig.appKeyBackup;
        }
    }

    public static class VideoPlaybackInfo {
        public static final String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
        public static final String HEADER_DATASOURCE_VIDEO_PSID = "video_psid";
        public static final String TAG_PLAY_TYPE = "play_type";
        public static final String TAG_SOURCE_DRM_DECRYPT = "shuttle_disable_drm_decrypt";
        public static final String TAG_SOURCE_DRM_KEY = "source drm key";
        public static final String TAG_SOURCE_DRM_TYPE = "source drm Type";

        /**
         * Forwards the check to the SDK's VideoPlaybackInfo.
         */
        public static boolean isPlayVod(String videoType) {
            return com.yunos.tv.player.media.entity.VideoPlaybackInfo.isPlayVod(videoType);
        }
    }
}
