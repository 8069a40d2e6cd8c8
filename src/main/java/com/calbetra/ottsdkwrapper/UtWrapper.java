/*
 * Static nested holders that forward player reporting to shared singletons. UtManager builds
 * custom UT hits and sends them through the tracker for MTopConfig.appKeyAlt. UtPublic reads
 * UtPublicParams into a flat string map. VpmLogManager commits impairment records through
 * VpmReporter and updates the player's own VpmLogManager singleton. None of the holders keeps
 * state, so each call reads the singletons as they are at that moment.
 */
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

    /**
     * Holds the send paths. Every hit goes to the fake_live_page page, and the caller's map
     * becomes the hit's properties.
     */
    public static class UtManager {
        /**
         * Each event is both sent and recorded as P2P cache info.
         */
        public static void sendCustomerEvent(String eventName, HashMap<String, String> hashMap) {
            // The same map instance reaches both calls. If sendCustomEvent throws, onProxyInfo is
            // never reached, so the event is not recorded as proxy info.
            PlayerUtManager.getInstance().sendCustomEvent(eventName, hashMap);
            PlayerUtManager.getInstance().onProxyInfo(eventName, hashMap);
        }

        /**
         * The caller's map is changed in place, gaining isLive and isTsProxy. publicParams gets
         * the public params plus these, but the hit is built from the caller's map alone. Sent as
         * event 12030 under the appKeyAlt tracker.
         */
        public static void sendFakeHeartbeat(String arg1, String arg2, String arg3, HashMap<String, String> properties) {
            HashMap<String, String> publicParams = new HashMap<>();
            UtPublicParams.getInstance().fillParams("3005", publicParams);
            // put overwrites any isLive or isTsProxy the caller already set. A null properties map
            // throws NullPointerException here, after fillParams has already run.
            properties.put("isLive", "true");
            properties.put("isTsProxy", "1");
            publicParams.putAll(properties);
            // All three caller strings are handed to the hit builder in order, while
            // sendFakeLiveEvent passes null in the third slot.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("fake_live_page", 12030, arg1, arg2, arg3, properties);
            UTAnalytics.getInstance().getTrackerByAppkey(MTopConfig.appKeyAlt).send(hitBuilder.build());
        }

        /**
         * Works like sendFakeHeartbeat but also stamps app_key into the caller's map, so the
         * tracker key travels inside the properties as well.
         */
        public static void sendFakeLiveEvent(boolean connected, String arg1, String arg2, HashMap<String, String> properties) {
            HashMap<String, String> publicParams = new HashMap<>();
            // The connected flag picks both the public-params id and the hit event: 2008/12003
            // when connected, 2001/12002 otherwise.
            String eventId = connected ? "2008" : "2001";
            UtPublicParams.getInstance().fillParams(eventId, publicParams);
            properties.put("isLive", "true");
            properties.put("isTsProxy", "1");
            // Only the live event adds app_key to the properties. The heartbeat does not.
            properties.put("app_key", MTopConfig.appKeyAlt);
            publicParams.putAll(properties);
            // Example: connected false sends event 12002 after filling params under id 2001.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("fake_live_page", connected ? 12003 : 12002, arg1, arg2, null, properties);
            UTAnalytics.getInstance().getTrackerByAppkey(MTopConfig.appKeyAlt).send(hitBuilder.build());
        }
    }

    /**
     * Read-only view of the public parameters shared by the UT reports.
     */
    public static class UtPublic {
        /**
         * A failure partway through returns the entries filled so far rather than throwing.
         */
        public static Map<String, String> getParams() {
            // Fields stored directly, such as uuid or appName, may be stored as null. Entries
            // built with String.valueOf never hold null, because a null object becomes the text
            // "null".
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
                // The ttid comes from OTTPlayer rather than UtPublicParams, so it can differ from
                // what fillParams writes for the same moment.
                hashMap.put("ttid", OTTPlayer.getYkTtid());
                // The isPlaying entry is filled from isRetry.
                hashMap.put("isPlaying", String.valueOf(UtPublicParams.getInstance().isRetry));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hashMap;
        }

        /**
         * Reads the same field that getParams reports as isVip, but as a boolean instead of text.
         */
        public static boolean isMember() {
            return UtPublicParams.getInstance().isMember;
        }
    }

    /**
     * Shares its simple name with the player's com.yunos.tv.player.ut.vpm.VpmLogManager, which is
     * why that class is always written fully qualified below.
     */
    public static class VpmLogManager {
        /**
         * Builds a live-stream impairment report from the current segment's timings. Fixed
         * dimensions and placeholder IPs fill the fields the proxy has no data for, and all
         * previous-segment values are zero.
         */
        public static void sendFakeImpairment(String videoId, String playUrl, long vvStartTime, long videoPosition, long startTime, long endTime, int curTsIndex, long curTsSend, long curTsBack, long curTsReceived, long curTsBitRate, long curTsDuration, long curTsLength, int order, long interval) {
            ImpairmentDimensions dimensions = new ImpairmentDimensions();
            // The definition label is fixed whatever the actual stream quality is, and mediaType
            // is always LIVE.
            dimensions.definition = "超清";
            dimensions.mediaType = MotuMediaType.LIVE;
            dimensions.videoId = videoId;
            dimensions.extraFlag = "0";
            HashMap<String, String> extInfo = new HashMap<>();
            extInfo.put("playWay", "net");
            extInfo.put("videoType", "2");
            extInfo.put("decodingType", "0");
            // The same videoId also fills showId and psid, so all three identifiers in the report
            // match.
            extInfo.put("vid", videoId);
            extInfo.put("showId", videoId);
            extInfo.put("isRtmpe", "0");
            extInfo.put("playUrl", playUrl);
            extInfo.put("impairmentCurTsIp", "0.0.0.1");
            extInfo.put("impairmentPrevTsIp", "0.0.0.1");
            extInfo.put("impairmentCurTsHeader", "");
            extInfo.put("impairmentCurTsUrl", "");
            extInfo.put("impairmentTsProxyInfo", "4");
            extInfo.put("vvSource", "10000");
            extInfo.put("psid", videoId);
            dimensions.extInfo = extInfo;
            ImpairmentStatistics statistics = new ImpairmentStatistics();
            // Example: startTime 5000 and endTime 5800 give a duration of 800. Impairment start
            // relative to the VV is startTime minus vvStartTime.
            statistics.duration = endTime - startTime;
            // interval is passed through unchanged. Only duration is derived from the time
            // arguments.
            statistics.interval = interval;
            HashMap<String, Double> values = new HashMap<>();
            // Both order entries get the same value. Long and int values become doubles, which is
            // exact up to 2^53.
            values.put("impairmentOrder", (double) order);
            values.put("impairmentOrderReal", (double) order);
            // Example: vvStartTime 1000 and startTime 5000 store 4000.0. A startTime earlier than
            // vvStartTime gives a negative value.
            values.put("impairmentStartTimeVV", (double) (startTime - vvStartTime));
            values.put("impairmentVideoPosition", (double) videoPosition);
            values.put("impairmentStartTime", (double) startTime);
            values.put("impairmentEndTime", (double) endTime);
            values.put("impairmentCurTsReceived", (double) curTsReceived);
            values.put("impairmentCurTsIndex", (double) curTsIndex);
            values.put("impairmentCurTsSend", (double) curTsSend);
            values.put("impairmentCurTsBack", (double) curTsBack);
            // Last-back reuses curTsReceived.
            values.put("impairmentCurTsLastBack", (double) curTsReceived);
            values.put("impairmentCurTsBitRate", (double) curTsBitRate);
            values.put("impairmentCurTsDuration", (double) curTsDuration);
            values.put("impairmentCurTsLength", (double) curTsLength);
            values.put("impairmentPrevTsReceived", 0.0d);
            values.put("impairmentPrevTsIndex", 0.0d);
            values.put("impairmentPrevTsSend", 0.0d);
            values.put("impairmentPrevTsBack", 0.0d);
            values.put("impairmentPrevTsLastBack", 0.0d);
            values.put("impairmentPrevTsBitRate", 0.0d);
            values.put("impairmentPrevTsDuration", 0.0d);
            values.put("impairmentPrevTsLength", 0.0d);
            statistics.values = values;
            // Runs only after dimensions and statistics are fully filled, so the reporter never
            // sees a partial record.
            VpmReporter.commitImpairment(dimensions, statistics);
        }

        /**
         * Acts only when ts_proxy_extra is "99852" and the upload size parses above 0. Missing or
         * non-numeric sizes become 0 and are ignored. A reported size also clears the upload flag.
         */
        public static void sendP2PCacheValue(String tag, HashMap<String, String> hashMap) {
            // A null map or any failed check returns silently.
            if (hashMap != null) {
                if (hashMap.containsKey("ts_proxy_extra")) {
                    String extra = hashMap.get("ts_proxy_extra");
                    // A key present with a null value gives null from get, which TextUtils.isEmpty
                    // treats as empty, so it stops here.
                    if (!TextUtils.isEmpty(extra)) {
                        // The comparison is exact text. For example, "99851" or " 99852" is
                        // ignored.
                        if ("99852".equals(extra)) {
                            if (hashMap.containsKey("pp2p_ts_upload_size")) {
                                long uploadSize = StringUtil.parseLongOrDefault(hashMap.get("pp2p_ts_upload_size"), 0L);
                                // Example: "2048" adds 2048 to the player's upload total and
                                // clears statsCommitting. "0" or "-5" changes nothing.
                                if (uploadSize > 0) {
                                    com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().addP2pUploadSize(uploadSize);
                                    // The flag is cleared only after the size has been added, and
                                    // only when a positive size was reported.
                                    com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().statsCommitting = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The psid is read from the player singleton at call time, so the shuttle value is
         * attached to whatever session is current then.
         */
        public static void updateShuttleValue(int value) {
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updateShuttleState(com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().getPsid(), value);
        }

        public static void updateVideoPreloadValue(String key, int value) {
            // The int is stored in decimal text form. For example, 3 is passed as "3" under the
            // caller's key.
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updatePreloadPlaySceneValue(key, String.valueOf(value));
        }
    }
}
