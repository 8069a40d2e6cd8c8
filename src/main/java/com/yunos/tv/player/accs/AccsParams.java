/*
 * Holds playback parameters as static fields shared across the process. updateFromUps copies
 * values out of a UpsInfoDelegate: the video tag, network codes, the first audio language's vid,
 * ckey, user id and VIP flag. It also passes the user id and logged-in state to DeviceInfo.
 * updateStreamType finds the stream type for a chosen language and definition in an OttVideoInfo
 * and converts it to a clarity level through definitionLevels. Most fields are overwritten only
 * when their source is present, so earlier values remain otherwise.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.youku.ups.UpsInfoDelegate;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;

import app.ad.request.DeviceInfo;
import app.video.info.VideoExtras;
import app.video.info.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class AccsParams  {

    public static final String TAG = "AccsParams";

    /**
     * Null until updated; becomes "-1" when the network code object is present but its dma code is
     * empty.
     */
    public static String networkCode;
    public static int clarityLevel;
    public static String ckey;
    public static String videoInfoTag;

    /**
     * userId and vid start empty rather than null; updateFromUps keeps userId non-null, and it
     * fills vid only while vid is empty.
     */
    public static String userId = "";
    public static String networkName;
    public static boolean userLoggedIn;
    public static boolean userFlag;
    public static String streamType;
    public static String vid = "";

    // Maps a stream type to its clarity level.
    public static Map<String, Integer> definitionLevels = new HashMap() {{
        // Variants of one tier share a level: mp4hd2 and mp5hd2v3 both give 2, and dolby gets 98,
        // outside the 0 to 5 range.
        put("flv", 0);
        put("flvhd", 0);
        put("flvhdv3", 0);
        put("mp4sd", 0);
        put("mp5sd", 0);
        put("mp5sdv3", 0);
        put("mp4hd", 1);
        put("mp4hdv3", 1);
        put("mp5hd", 1);
        put("mp5hdv3", 1);
        put("mp4hd2", 2);
        put("mp4hd2v2", 2);
        put("mp4hd2v3", 2);
        put("mp5hd2", 2);
        put("mp5hd2v3", 2);
        put("mp4hd3", 3);
        put("mp4hd3v2", 3);
        put("mp4hd3v3", 3);
        put("mp5hd3", 3);
        put("mp5hd3v3", 3);
        put("3gp", 4);
        put("3gphd", 4);
        put("3gphdv3", 4);
        put("mp5hd4", 5);
        put("mp5hd4v3", 5);
        put("dolby", 98);
    }};

    public static String getNetworkCode() {
        return networkCode;
    }

    public static int getClarityLevel() {
        return clarityLevel;
    }

    public static String getCkey() {
        return ckey;
    }

    public static String getVideoInfoTag() {
        return videoInfoTag;
    }

    public static String getNetworkName() {
        return networkName;
    }

    public static boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public static boolean getUserFlag() {
        return userFlag;
    }

    public static String getStreamType() {
        return streamType;
    }

    public static String getUserId() { return userId; }

    public static String getVid() { return vid; }

    public static void setVid(String vid) {
        SLog.i(TAG, " MediaPlayerAccs vid: " + vid);
        AccsParams.vid = vid;
    }

    public static void updateFromUps(UpsInfoDelegate ups) {
        if (ups != null) {
            VideoInfo videoInfo = ups.getVideoInfo();
            if (videoInfo != null) {
                videoInfoTag = videoInfo.tag;
            }
            // Both network fields change only when a network code object exists; an empty dma code
            // becomes "-1", while an empty area code is stored as it is.
            if (ups.getNetworkCode() != null) {
                networkCode = ups.getNetworkCode().dmaCode;
                networkName = ups.getNetworkCode().areaCode;

                if (TextUtils.isEmpty(networkCode)) {
                    networkCode = "-1";
                }
            }

            VideoExtras dvdInfo = ups.getDvdInfo();

            // Fills vid only while it is empty, taking the first audio language entry; once vid is
            // set, this method does not replace it.
            if (TextUtils.isEmpty(vid) && dvdInfo != null && dvdInfo.getAudioLangs() != null && dvdInfo.getAudioLangs().size() > 0) {
                vid = dvdInfo.getAudioLangs().get(0).getVid();
                SLog.i(TAG, " get vid: " + vid);
            }
            SLog.i(TAG, " get vid ss: " + vid);

            if (ups.getUtAtcBean() != null) {
                ckey = ups.getUtAtcBean().ckey;
            }

            // userLoggedIn is derived from a non-empty uid alone. The uid then becomes
            // DeviceInfo's custom id, and the logged-in state goes to setDebug.
            if (ups.getUserInfo() != null) {
                userId = ups.getUserInfo().getUid();
                SLog.i(TAG, "user id: "+userId);
                if (TextUtils.isEmpty(userId)) {
                    userId = "";
                    userLoggedIn = false;
                } else {
                    userLoggedIn = true;
                }
                DeviceInfo.setCustomId(userId);
                DeviceInfo.setDebug(userLoggedIn);
                userFlag = ups.getUserInfo().isVip();
            }
        }
    }

    public static void updateStreamType(OttVideoInfo videoInfo, int definition, String language) {
        SLog.i(TAG, " definition: " + definition+" language: "+language);
        String type = null;
        // A null video info, a null language map or an unknown language gives null here, which
        // leaves type null.
        LanguageInfo languageInfo = (videoInfo != null && videoInfo.getLanguageMap() != null) ? (LanguageInfo) videoInfo.getLanguageMap().get(language) : null;
        if (languageInfo != null && languageInfo.definitionUrlMap != null && languageInfo.definitionUrlMap.get(definition) != null) {
            SLog.i(TAG, " language map: " + languageInfo.definitionUrlMap);
            // H.264 stream info wins over H.265; when neither exists, type stays null.
            type = (languageInfo.definitionUrlMap.get(definition).mH264StreamInfo != null) ? languageInfo.definitionUrlMap.get(definition).mH264StreamInfo.streamType :
                    ((languageInfo.definitionUrlMap.get(definition).mH265StreamInfo != null) ? languageInfo.definitionUrlMap.get(definition).mH265StreamInfo.streamType : null);
        }
        // Overwritten on every call, even with null, while clarityLevel keeps its last value in
        // that case.
        streamType = type;
        SLog.i(TAG, "stream  type: " + type);
        // "mp4hd3v3" sets level 3, and "dolby" passes, stays "dolby" and sets 98; a null or
        // unlisted type leaves clarityLevel unchanged.
        if (!TextUtils.isEmpty(type) && definitionLevels.containsKey(type)) {
            if (type.contains("dolby") || type.contains("atmos")) {
                streamType = "dolby";
                type = "dolby";
            }
            clarityLevel = definitionLevels.get(type);
        }
        SLog.i(TAG, " stream type: " + type + " clarity level: " + clarityLevel);
    }

}
