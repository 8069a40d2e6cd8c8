package com.calbetra.ottsdkwrapper;

import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;

import ott.monitor.video.vpm.VpmReporter;
import ott.monitor.video.vpm.model.ImpairmentDimensions;
import ott.monitor.video.vpm.stats.ImpairmentStatistics;
import app.tv.diagnostics.PlayerUtManager;
import app.tv.diagnostics.UtPublicParams;
import app.ott.ad.util.AdParams;
import app.ott.ad.util.MTopConfig;
import app.net.util2.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Facade forwarding analytics and VPM reports to the player's UT and monitoring managers.
 */
public class UtWrapper {

    public static class UtManager {
        /**
         * Each event is both sent and recorded as P2P cache info.
         */
        public static void sendCustomerEvent(String eventName, HashMap<String, String> hashMap) {
            PlayerUtManager.getInstance().sendCustomEvent(eventName, hashMap);
            PlayerUtManager.getInstance().onProxyInfo(eventName, hashMap);
        }

        /**
         * The caller's map is changed in place, gaining isLive and isTsProxy. hashMap2 gets the
         * public params plus these, but the hit is built from the caller's map alone. Sent as
         * event 12030 under the appKeyAlt tracker.
         */
        public static void sendFakeHeartbeat(String arg1, String arg2, String arg3, HashMap<String, String> hashMap) {
            HashMap<String, String> hashMap2 = new HashMap<>();
            UtPublicParams.getInstance().fillParams("3005", hashMap2);
            hashMap.put("isLive", "true");
            hashMap.put("isTsProxy", "1");
            hashMap2.putAll(hashMap);
            UTHitBuilders.UTHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder("fake_live_page", 12030, arg1, arg2, arg3, hashMap);
            UTAnalytics.getInstance().getTrackerByAppkey(MTopConfig.appKeyAlt).send(uTOriginalCustomHitBuilder.build());
        }

        public static void sendFakeLiveEvent(boolean connected, String arg1, String arg2, HashMap<String, String> hashMap) {
            HashMap<String, String> hashMap2 = new HashMap<>();
            // The connected flag picks both the public-params id and the hit event: 2008/12003
            // when connected, 2001/12002 otherwise.
            String eventId = connected ? "2008" : "2001";
            UtPublicParams.getInstance().fillParams(eventId, hashMap2);
            hashMap.put("isLive", "true");
            hashMap.put("isTsProxy", "1");
            hashMap.put("app_key", MTopConfig.appKeyAlt);
            hashMap2.putAll(hashMap);
            UTHitBuilders.UTHitBuilder uTOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder("fake_live_page", connected ? 12003 : 12002, arg1, arg2, null, hashMap);
            UTAnalytics.getInstance().getTrackerByAppkey(MTopConfig.appKeyAlt).send(uTOriginalCustomHitBuilder.build());
        }
    }

    public static class UtPublic {
        /**
         * A failure partway through returns the entries filled so far rather than throwing.
         */
        public static Map<String, String> getParams() {
            Map<String, String> hashMap = new HashMap<>();
            try {
                hashMap.put("utid", AdParams.getUtdid());
                hashMap.put("uuid", UtPublicParams.getInstance().uuid);
                hashMap.put("appVersionCode", UtPublicParams.getInstance().appVersion);
                hashMap.put("appName", UtPublicParams.getInstance().appName);
                hashMap.put("pkgName", UtPublicParams.getInstance().apkName);
                hashMap.put("playerSdkVersion", UtPublicParams.getInstance().playerVersion);
                hashMap.put("isVip", String.valueOf(UtPublicParams.getInstance().isMember));
                hashMap.put("isLogin", String.valueOf(UtPublicParams.getInstance().isLogin));
                hashMap.put("license", String.valueOf(UtPublicParams.getInstance().license));
                hashMap.put("pid", String.valueOf(UtPublicParams.getInstance().pid));
                hashMap.put("wifiInfo", String.valueOf(UtPublicParams.getInstance().wifiInfo));
                hashMap.put("ttid", OTTPlayer.getYkTtid());
                // The isPlaying entry is filled from isRetry.
                hashMap.put("isPlaying", String.valueOf(UtPublicParams.getInstance().isRetry));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hashMap;
        }

        public static boolean isMember() {
            return UtPublicParams.getInstance().isMember;
        }
    }

    public static class VpmLogManager {
        /**
         * Builds a live-stream impairment report from the current segment's timings. Fixed
         * dimensions and placeholder IPs fill the fields the proxy has no data for, and all
         * previous-segment values are zero.
         */
        public static void sendFakeImpairment(String videoId, String playUrl, long vvStartTime, long videoPosition, long startTime, long endTime, int curTsIndex, long curTsSend, long curTsBack, long curTsReceived, long curTsBitRate, long curTsDuration, long curTsLength, int order, long interval) {
            ImpairmentDimensions dimensions = new ImpairmentDimensions();
            dimensions.definition = "超清";
            dimensions.mediaType = MotuMediaType.LIVE;
            dimensions.videoId = videoId;
            dimensions.extraFlag = "0";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("playWay", "net");
            hashMap.put("videoType", "2");
            hashMap.put("decodingType", "0");
            hashMap.put("vid", videoId);
            hashMap.put("showId", videoId);
            hashMap.put("isRtmpe", "0");
            hashMap.put("playUrl", playUrl);
            hashMap.put("impairmentCurTsIp", "0.0.0.1");
            hashMap.put("impairmentPrevTsIp", "0.0.0.1");
            hashMap.put("impairmentCurTsHeader", "");
            hashMap.put("impairmentCurTsUrl", "");
            hashMap.put("impairmentTsProxyInfo", "4");
            hashMap.put("vvSource", "10000");
            hashMap.put("psid", videoId);
            dimensions.extInfo = hashMap;
            ImpairmentStatistics statistics = new ImpairmentStatistics();
            // Example: startTime 5000 and endTime 5800 give a duration of 800. Impairment start
            // relative to the VV is startTime minus vvStartTime.
            statistics.duration = endTime - startTime;
            statistics.interval = interval;
            HashMap<String, Double> hashMap2 = new HashMap<>();
            hashMap2.put("impairmentOrder", (double) order);
            hashMap2.put("impairmentOrderReal", (double) order);
            hashMap2.put("impairmentStartTimeVV", (double) (startTime - vvStartTime));
            hashMap2.put("impairmentVideoPosition", (double) videoPosition);
            hashMap2.put("impairmentStartTime", (double) startTime);
            hashMap2.put("impairmentEndTime", (double) endTime);
            hashMap2.put("impairmentCurTsReceived", (double) curTsReceived);
            hashMap2.put("impairmentCurTsIndex", (double) curTsIndex);
            hashMap2.put("impairmentCurTsSend", (double) curTsSend);
            hashMap2.put("impairmentCurTsBack", (double) curTsBack);
            // Last-back reuses curTsReceived.
            hashMap2.put("impairmentCurTsLastBack", (double) curTsReceived);
            hashMap2.put("impairmentCurTsBitRate", (double) curTsBitRate);
            hashMap2.put("impairmentCurTsDuration", (double) curTsDuration);
            hashMap2.put("impairmentCurTsLength", (double) curTsLength);
            hashMap2.put("impairmentPrevTsReceived", 0.0d);
            hashMap2.put("impairmentPrevTsIndex", 0.0d);
            hashMap2.put("impairmentPrevTsSend", 0.0d);
            hashMap2.put("impairmentPrevTsBack", 0.0d);
            hashMap2.put("impairmentPrevTsLastBack", 0.0d);
            hashMap2.put("impairmentPrevTsBitRate", 0.0d);
            hashMap2.put("impairmentPrevTsDuration", 0.0d);
            hashMap2.put("impairmentPrevTsLength", 0.0d);
            statistics.values = hashMap2;
            VpmReporter.commitImpairment(dimensions, statistics);
        }

        /**
         * Acts only when ts_proxy_extra is "99852" and the upload size parses above 0. Missing or
         * non-numeric sizes become 0 and are ignored. A reported size also clears the upload flag.
         */
        public static void sendP2PCacheValue(String tag, HashMap<String, String> hashMap) {
            if (hashMap != null) {
                if (hashMap.containsKey("ts_proxy_extra")) {
                    String extra = hashMap.get("ts_proxy_extra");
                    if (!TextUtils.isEmpty(extra)) {
                        if ("99852".equals(extra)) {
                            if (hashMap.containsKey("pp2p_ts_upload_size")) {
                                long parseLongOrDefault = StringUtil.parseLongOrDefault(hashMap.get("pp2p_ts_upload_size"), 0L);
                                if (parseLongOrDefault > 0) {
                                    com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().addP2pUploadSize(parseLongOrDefault);
                                    com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().statsCommitting = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        public static void updateShuttleValue(int value) {
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updateShuttleState(com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().getPsid(), value);
        }

        public static void updateVideoPreloadValue(String key, int value) {
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updatePreloadPlaySceneValue(key, String.valueOf(value));
        }
    }
}
