/*
 * Works out, for a stream type name, its definition (清晰度) level, media type, codec and whether it
 * counts as HBR. parseStreamInfos fills the shared static upsInfos map from a two-level JSON
 * object, with one StreamInfo per stream type. While upsEnabled is true, the getters look a name
 * up there first, under the class monitor that the static synchronized methods also take.
 * Otherwise, or when no usable entry is found, most getters fall back to the hard-coded
 * StreamFormatType enum and getDefinitionByType, while getMediaTypeByStreamType just returns an
 * empty string. Nothing in the shown code clears upsInfos, so parsed entries accumulate across
 * calls.
 */
package com.youku.ups.common;

import android.net.Uri;
import android.text.TextUtils;

import app.log4.UpsLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StreamTypeUtils {

    /**
     * Parsed info keyed by the inner JSON key exactly as received, so lookups are case-sensitive,
     * unlike StreamFormatType.getTypeByName. It stays null until the first parseStreamInfos call,
     * and getStreamInfo treats that as having no entries. In the shown code it is read and written
     * only while holding the class monitor.
     */
    public static Map<String, StreamInfo> upsInfos;
    // 后台 quality 码到清晰度的映射
    public static Map<Integer, Integer> qualityDefinitionMap = new HashMap<Integer, Integer>() {
        {
            // Built with double-brace initialisation: an anonymous HashMap subclass whose instance
            // initialiser runs these puts. A quality code absent from the table, such as 24, ends
            // as -1 in StreamInfo.parseFrom, the same as a code mapped to -1 explicitly. Examples:
            // quality 11 and 12 both give 7, and 99 gives 5.
            put(1, -1);
            put(2, 0);
            put(3, 1);
            put(4, 2);
            put(5, 3);
            put(6, 4);
            put(99, 5);
            put(7, -1);
            put(8, -1);
            put(9, -1);
            put(10, -1);
            put(11, 7);
            put(12, 7);
            put(13, 8);
            put(14, 8);
            put(15, -1);
            put(16, -1);
            put(17, -1);
            put(18, -1);
            put(19, -1);
            put(20, -1);
            put(21, -1);
            put(22, -1);
            put(23, 9);
            put(30, 6);
        }
    };

    /**
     * Gate for the parsed-info path. While it is false, every lookup ignores upsInfos even when
     * the map holds entries. parseStreamInfos does not check it and still fills the map.
     */
    public static boolean upsEnabled = false;

    /**
     * Expects an object whose values are objects that map stream type names to stream
     * descriptions; the outer key appears only in the log. Each inner entry is parsed into a new
     * StreamInfo and stored under its stream type. The same stream type under two outer keys keeps
     * whichever one the iterator visits last, and a repeated call overwrites earlier entries with
     * the same name. Being static synchronized, it holds the same lock the lookups take.
     */
    public static synchronized void parseStreamInfos(JSONObject jsonObject) {
        // Created lazily on the first parse and then kept, so entries from earlier calls survive
        // later ones.
        if (upsInfos == null) {
            upsInfos = new HashMap<String, StreamInfo>();
        }
        Iterator<String> realTypes = jsonObject.keys();
        String realType;
        JSONObject streamsObj;
        while (realTypes.hasNext()) {
            realType = realTypes.next();
            JSONObject obj = jsonObject.optJSONObject(realType);
            streamsObj = obj;
            Iterator<String> streamTypeKeys = streamsObj.keys();
            while (streamTypeKeys.hasNext()) {
                String streamType = streamTypeKeys.next();
                // optJSONObject gives null for a value that is not an object. parseFrom then
                // returns at once, but the entry is still stored with default fields: definition 0
                // and codec null.
                JSONObject stream = streamsObj.optJSONObject(streamType);
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.parseFrom(streamType, stream);
                upsInfos.put(streamType, streamInfo);
                UpsLog.info("parse stream ext: " + realType + ", streamType=" + streamType + ", count = " + upsInfos.size()
                        + ", skip = " + false);
            }
        }
    }

    /**
     * 获取清晰度定义
     *
     * @param streamType
     * @return definition
     */
    public static int getDefinitionByStreamType(String streamType) {
        // Empty or null input gives -1 without logging or consulting either source.
        if (TextUtils.isEmpty(streamType)) {
            return -1;
        }
        int defintion = -1;
        UpsLog.info("getDefenitionByStreamType: , streamType=" + streamType + ", config = " + upsEnabled);
        // The parsed entry wins when it exists and its definition is not -1. A mapped -1 and a
        // missing entry both fall through to the hard-coded table below.
        if (upsEnabled) {
            // Locks the class object, the same monitor used by the static synchronized methods, so
            // this lookup cannot interleave with parseStreamInfos.
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                boolean hasUpsInfo = streamInfo != null;
                defintion = hasUpsInfo ? streamInfo.getDefinition() : -1;
                UpsLog.info("getDefenitionByStreamType: , streamType=" + streamType + ", def = " + defintion
                        + ", hasUpsInfo=" + hasUpsInfo);
            }
        }
        // Example: with upsEnabled false, "mp4hd" matches MP4 and yields 1. With an entry whose
        // quality was 4, the result is 2 instead. An entry with quality 1 maps to -1, so the
        // result again comes from this fallback as 1. An unrecognised name becomes UNKNOWN and
        // yields -1.
        if (defintion == -1) {
            defintion = getDefinitionByType(StreamFormatType.getTypeByName(streamType));
            UpsLog.info("getDefenitionByStreamType: , streamType=" + streamType + ", def = " + defintion);
        }
        return defintion;
    }

    /**
     * 获取媒体类型
     *
     * @param streamType
     * @return
     */
    public static String getMediaTypeByStreamType(String streamType) {
        // Returns "" for empty input, when upsEnabled is false, or when no entry exists, since
        // media type has no hard-coded fallback. An entry whose JSON lacked mediatype also gives
        // "", because optString returns the empty string for a missing key. An entry stored from a
        // non-object value gives null.
        if (TextUtils.isEmpty(streamType)) {
            return "";
        }
        String mediatype = "";
        UpsLog.info("getMediatypeByStreamType: , streamType=" + streamType + ", config = " + upsEnabled);
        if (upsEnabled) {
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                boolean hasUpsInfo = streamInfo != null;
                if (hasUpsInfo) {
                    mediatype = streamInfo.getMediaType();
                }
                UpsLog.info("getMediatypeByStreamType: , streamType=" + streamType + ", mediatype = " + mediatype
                        + ", hasUpsInfo=" + hasUpsInfo);
            }
        }
        return mediatype;
    }

    /**
     * Returns null when nothing has been parsed yet or the name is absent. parseStreamInfos always
     * stores a new object, so a null result can only mean absent. Matching is exact, e.g.
     * "HLS5HD4_HBR" misses an entry stored as "hls5hd4_hbr".
     */
    public static synchronized StreamInfo getStreamInfo(String streamType) {
        if (upsInfos != null && upsInfos.containsKey(streamType)) {
            return upsInfos.get(streamType);
        }
        return null;
    }

    /**
     * Treats the argument as a URI and tests its type query parameter. For example, a value ending
     * in ?type=hls5hd4_hbr returns true. A value without a type parameter returns false, because
     * isHbrStreamType rejects null.
     */
    public static boolean isHbrStreamUrl(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            Uri uri = Uri.parse(vid);
            String streamType = uri != null ? uri.getQueryParameter("type") : null;
            if (isHbrStreamType(streamType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name list gives the default answer. When upsEnabled is true and a parsed entry has a
     * definition other than -1, that entry overrides the answer, and only definition 9 counts as
     * HBR.
     */
    public static boolean isHbrStreamType(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            return false;
        }
        boolean isHbr = false;
        boolean hasUpsInfo = false;
        if (TextUtils.isEmpty(streamType)) {
            isHbr = false;
        } else {
            // Case-insensitive comparison against ten constant names. This list is shorter than
            // the set getDefinitionByType maps to 9, so hls5hd4_hfr120_hbr with no parsed entry
            // returns false here even though its hard-coded definition is 9.
            isHbr = TextUtils.isEmpty(streamType)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HDR_HFR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HDR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HFR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5QD3_HFR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5QD3_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD3_HFR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD3_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.CMAF5HD3_HFR_HBR.name)
                    || streamType.equalsIgnoreCase(StreamFormatType.CMAF5HD3_HBR.name);
        }
        // Example: an entry with quality 23 maps to 9 and returns true even for a name outside the
        // list. An entry for hls5hd4_hbr with quality 6 maps to 4 and returns false. An entry
        // stored from a non-object value has definition 0, so it also forces false.
        if (upsEnabled) {
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                hasUpsInfo = streamInfo != null && streamInfo.getDefinition() != -1;
                if (hasUpsInfo) {
                    isHbr = streamInfo.getDefinition() == 9;
                }
            }
        }
        return isHbr;
    }

    /**
     * 是否是h264流.只有在没有ups信息的情况下，才通过自身的配置文件判断
     *
     * @param streamType
     * @return
     */
    public static boolean isH264Stream(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            return false;
        }
        boolean hasUpsInfo = false;
        boolean h264 = false;
        // When an entry exists, its codec alone decides, even if the codec is empty or names
        // another format. For example, an entry for mp4hd with codec H265 returns false, although
        // the hard-coded table would say H.264.
        if (upsEnabled) {
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                hasUpsInfo = streamInfo != null;
                if (hasUpsInfo) {
                    h264 = streamInfo.isH264();
                }
            }
        }
        // Used only when there is no entry. Names with a cmaf4, hls4 or mp4 prefix count as H.264,
        // as do the explicitly listed types such as flvhd and 3gphd. Unrecognised names map to
        // UNKNOWN and give false.
        if (!hasUpsInfo) {
            h264 = StreamFormatType.isH264(StreamFormatType.getTypeByName(streamType));
        }
        UpsLog.info("isH264: , streamType=" + streamType + ", useUps = " + hasUpsInfo + ", config = " + upsEnabled);
        return h264;
    }

    /**
     * Mirrors isH264Stream. A present entry decides by its codec alone, matched case-insensitively
     * against H265. Only without an entry does the cmaf5, hls5 or mp5 prefix, or a listed
     * constant, decide. Example: hls5hd4_hbr_bit10 with no entry gives true.
     */
    public static boolean isH265Stream(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            return false;
        }
        boolean hasUpsInfo = false;
        boolean isH265 = false;
        if (upsEnabled) {
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                hasUpsInfo = streamInfo != null;
                if (hasUpsInfo) {
                    isH265 = streamInfo.isH265();
                }
            }
        }
        if (!hasUpsInfo) {
            isH265 = StreamFormatType.isH265(StreamFormatType.getTypeByName(streamType));
        }
        UpsLog.info("isH265: , streamType=" + streamType + ", useUps = " + hasUpsInfo + ", config = " + upsEnabled);
        return isH265;
    }

    /**
     * Unlike isH264Stream and isH265Stream, a present entry counts only if its codec is H265, H264
     * or H263, checked in that order. Any other codec, such as H266 or an empty one, leaves
     * UNDEFINED and falls through to the hard-coded mapping.
     */
    public static CodecType getCodecTypeByStreamType(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            return CodecType.UNDEFINED;
        }
        CodecType codecType = CodecType.UNDEFINED;
        boolean hasUpsInfo = false;
        if (upsEnabled) {
            synchronized (StreamTypeUtils.class) {
                StreamInfo streamInfo = getStreamInfo(streamType);
                hasUpsInfo = streamInfo != null;
                if (hasUpsInfo) {
                    if (streamInfo.isH265()) {
                        codecType = CodecType.H265;
                    } else if (streamInfo.isH264()) {
                        codecType = CodecType.H264;
                    } else if (streamInfo.isH263()) {
                        codecType = CodecType.H263;
                    }
                }
            }
        }
        // Example: an entry for cmaf5hd with codec H266 falls back here and returns H265 through
        // the cmaf5 prefix. hasUpsInfo is reset only so the log shows which source answered.
        if (codecType == CodecType.UNDEFINED) {
            codecType = StreamFormatType.getCodecType(StreamFormatType.getTypeByName(streamType));
            hasUpsInfo = false;
        }
        UpsLog.info("getCodecType: , streamType=" + streamType + ", useUps = " + hasUpsInfo + ", config = "
                + upsEnabled);
        return codecType;
    }

    /**
     * One parsed stream description. Because parseFrom uses optInt and optString, a missing key
     * reads as 0 for numeric fields and "" for strings. A null JSON object leaves every field at
     * its Java default, with strings null.
     */
    public static class StreamInfo {
        public String streamType; // 字段名
        public int size; // 视频文件大小
        public int resolution; // 视频分辨率
        public int fps; // 视频帧率
        public String mediaType; // 媒体文件类型
        public String codec; // 视频编码格式
        public String colorSpace; // 颜色空间
        public int bitDepth; // 位深
        public String vr;
        public int vip;
        /**
         * Level derived from the quality code through qualityDefinitionMap, or -1 when the code is
         * not mapped. It is 0 until parseFrom sets it.
         */
        public int definition;

        /**
         * Stores the type argument, not a value from the JSON, so streamType always equals the map
         * key the entry is filed under.
         */
        public void parseFrom(String type, JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            streamType = type;
            size = jsonObject.optInt("size");
            resolution = jsonObject.optInt("resolu");
            fps = jsonObject.optInt("fps");
            mediaType = jsonObject.optString("mediatype");
            codec = jsonObject.optString("codec");
            colorSpace = jsonObject.optString("colorspace");
            bitDepth = jsonObject.optInt("bitdepth");
            vr = jsonObject.optString("vr");
            vip = jsonObject.optInt("vip");

            // A missing quality reads as 0, which has no mapping, so it ends as -1. For example,
            // quality 30 gives 6 and quality 13 gives 8.
            int quality = jsonObject.optInt("quality");
            // containsKey is checked first because get returns null for an absent key, and
            // unboxing that into the int field would throw NullPointerException.
            if (qualityDefinitionMap.containsKey(quality)) {
                definition = qualityDefinitionMap.get(quality);
            } else {
                definition = -1;
            }
            UpsLog.info("stream type: " + type + ", definition = " + definition);
        }

        public int getDefinition() {
            return definition;
        }

        /**
         * Each codec test compares the whole codec string, ignoring case. "h264" matches, but a
         * string with extra characters such as "H264.1" does not. Null or empty gives false.
         */
        public boolean isH263() {
            return TextUtils.isEmpty(codec) ? false : codec.equalsIgnoreCase("H263");
        }

        public boolean isH264() {
            return TextUtils.isEmpty(codec) ? false : codec.equalsIgnoreCase("H264");
        }

        public boolean isH265() {
            return TextUtils.isEmpty(codec) ? false : codec.equalsIgnoreCase("H265");
        }

        public boolean isH266() {
            return TextUtils.isEmpty(codec) ? false : codec.equalsIgnoreCase("H266");
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * Hard-coded stream formats. Each one has the lowercase name used for matching and a readable
     * descript label. Declaration order matters, because both lookups scan values() from the front
     * and return the first match.
     */
    public static enum StreamFormatType {
        // codec_video quality
        FLV("flv", "h263_标清"), F3GP("3gp", "h263_标清"), F3GPHD("3gphd", "h264_phone_标清"), FLV_HD(
                "flvhd", "h264_标清"), MP4("mp4hd", "h264_高清"), HD2("mp4hd2", "h264_超清"), HD3(
                "mp4hd3", "h264_1080p"), MP5SD("mp5sd", "h265_标清"), MP5HD("mp5hd", "h265_高清"), MP5HD2(
                "mp5hd2", "h265_超清"), MP5HD3("mp5hd3", "h265_1080p"), MP5HD4("mp5hd4",
                "h265_4k"), MP5HD4V3("mp5hd4v3", "h265_4k_m3u8"), MP5HD3V3_VISION_ATMOS(
                "mp5hd3v3vision_atmos", "h265_1080p_vision_atmos"), MP5HD3V3_VISION_DOLBY(
                "mp5hd3v3vision_dolby", "h265_1080p_vision_dolby"),

        MP5HD3V2_HDR_ATMOS("mp5hd3v2hdr_atmos", "h265_1080p_hdr_atmos"), MP5HD3V2_HDR_DOLBY(
                "mp5hd3v2hdr_dolby", "h265_1080p_hdr_dolby"), MP4HD3V2_SDR_ATMOS(
                "mp4hd3v2sdr_atmos", "h264_1080p_sdr_atmos"), MP4HD3V2_SDR_DOLBY(
                "mp4hd3v2sdr_dolby", "h264_1080p_sdr_dolby"),

        MP5HD3V3_HDR_ATMOS("mp5hd3v3hdr_atmos", "h265_1080p_hdr_atmos_v3"), MP5HD3V3_HDR_DOLBY(
                "mp5hd3v3hdr_dolby", "h265_1080p_hdr_dolby_v3"), MP4HD3V3_SDR_ATMOS(
                "mp4hd3v3sdr_atmos", "h264_1080p_sdr_atmos_v3"), MP4HD3V3_SDR_DOLBY(
                "mp4hd3v3sdr_dolby", "h264_1080p_sdr_dolby_v3"),

        HLS4HD3_SDR("hls4hd3_sdr", "hls_h264_1080p_hdr_sdr"), HLS4HD3_SDR_HFR(
                "hls4hd3_sdr_hfr", "hls_h264_1080p_hdr_sdr_hfr"), HLS5HD3_SDR("hls5hd3_sdr",
                "hls_h265_1080p_hdr_sdr"), HLS5HD3_SDR_HFR("hls5hd3_sdr_hfr",
                "hls_h265_1080p_hdr_sdr_hfr"), HLS5HD4_SDR("hls5hd4_sdr", "hls_h265_4k_hdr_sdr"), HLS5HD4_SDR_HFR(
                "hls5hd4_sdr_hfr", "hls_h265_4k_hdr_sdr_hfr"),

        CMAF4LD("cmaf4ld", "264 cmaf 省流"), CMAF4SD("cmaf4sd", "264 cmaf 标清"), CMAF4HD("cmaf4hd",
                "264 cmaf 高清"), CMAF4HD2("cmaf4hd2", "264 cmaf 超清"), CMAF4HD3("cmaf4hd3",
                "264 cmaf 1080p"), CMAF5LD("cmaf5ld", "265 cmaf 省流"), CMAF5SD("cmaf5sd",
                "265 cmaf 标清"), CMAF5HD("cmaf5hd", "265 cmaf 高清"), CMAF5HD2("cmaf5hd2",
                "265 cmaf 超清"), CMAF5HD3("cmaf5hd3", "265 cmaf 1080p"), CMAF4HD4(
                "cmaf4hd4", "264 cmaf 4k"), CMAF5HD4("cmaf5hd4", "265 cmaf 4k"),
        CMAF4HD2_SDR("cmaf4hd2_sdr", "264 cmaf sdr"), CMAF4HD2_SDR_HFR(
                "cmaf4hd2_sdr_hfr", "264 cmaf 720p sdr高帧率"), CMAF4HD3_SDR("cmaf4hd3_sdr",
                "264 cmaf 1080p sdr"), CMAF4HD3_SDR_HFR("cmaf4hd3_sdr_hfr", "264 cmaf 1080p sdr高帧率"),
        CMAF5HD2_SDR("cmaf5hd2_sdr", "265 cmaf sdr"), CMAF5HD2_SDR_HFR(
                "cmaf5hd2_sdr_hfr", "265 cmaf 720p sdr高帧率"), CMAF5HD3_SDR("cmaf5hd3_sdr",
                "265 cmaf 1080p sdr"), CMAF5HD3_SDR_HFR("cmaf5hd3_sdr_hfr",
                "265 cmaf 1080p sdr高帧率"),
        /**
         * CMAF4HD3_HDR carries the same label "264 cmaf 1080p" as CMAF4HD3, so a descript lookup
         * for that label returns CMAF4HD3.
         */
        CMAF4HD2_HDR("cmaf4hd2_hdr", "264 cmaf hdr"), CMAF4HD2_HDR_HFR("cmaf4hd2_hdr_hfr",
                "264 cmaf 720p hdr高帧率"), CMAF4HD3_HDR("cmaf4hd3_hdr", "264 cmaf 1080p"),
                CMAF4HD3_HDR_HFR("cmaf4hd3_hdr_hfr", "264 cmaf 1080p hdr高帧率"),
        CMAF5HD2_HDR("cmaf5hd2_hdr", "265 cmaf hdr"), CMAF5HD2_HDR_HFR("cmaf5hd2_hdr_hfr",
                "265 cmaf 720p hdr高帧率"), CMAF5HD3_HDR("cmaf5hd3_hdr", "265 cmaf 1080p hdr"),
                CMAF5HD3_HDR_HFR("cmaf5hd3_hdr_hfr", "265 cmaf 1080p hdr高帧率"),

        CMAF4HD3SDR_DOBLY("cmaf4hd3sdr_dolby", "264 cmaf 1080p 杜比音频"), CMAF4HD3SDR_ATMOS(
                "cmaf4hd3sdr_atmos", "264 cmaf 1080p atmos"), CMAF5HD3SDR_DOLBY("cmaf5hd3sdr_dolby",
                "265 cmaf 1080p 杜比音频"), CMAF5HD3SDR_ATMOS("cmaf5hd3sdr_atmos",
                "265 cmaf 1080p atmos"),

                /**
                 * CMAF5HD3VISION_ATMOS reuses the label "265 cmaf 1080p atmos" of
                 * CMAF5HD3SDR_ATMOS, so a descript lookup returns the earlier constant.
                 */
                CMAF5HD3VISION_DOBLY("cmaf5hd3vision_dolby", "265 cmaf 1080p 杜比vision"), CMAF5HD3VISION_ATMOS(
                "cmaf5hd3vision_atmos",
                "265 cmaf 1080p atmos"),

        HLS5HD4_HFR_HBR("hls5hd4_hfr_hbr", "hls h265 4k 高帧率 高码率"), HLS5HD4_HBR(
                "hls5hd4_hbr", "hls h265 4k 高码率"), HLS5QD3_HFR_HBR("hls5qd3_hfr_hbr",
                "hls h265 2k 高帧率 高码率"), HLS5QD3_HBR("hls5qd3_hbr", "hls h265 2k 高码率"), HLS5HD3_HFR_HBR(
                "hls5hd3_hfr_hbr", "hls h265 1080p 高帧率 高码率"), HLS5HD3_HBR("hls5hd3_hbr",
                "hls h265 1080p 高码率"), CMAF5HD3_HFR_HBR("cmaf5hd3_hfr_hbr",
                "cmaf h265 1080p 高帧率 高码率"), CMAF5HD3_HBR("cmaf5hd3_hbr", "cmaf h265 1080p 高码率"),

        HLS5HD4_HDR_HFR120_HBR("hls5hd4_hdr_hfr120_hbr", "帧享_4K_HDR10_120_H265"), HLS5HD4_HDR_HFR_HBR(
                "hls5hd4_hdr_hfr_hbr", "帧享_4K_HDR10_60_H265"), HLS5HD4_HDR_HBR(
                "hls5hd4_hdr_hbr", "帧享_4K_HDR10_普通_H265"), HLS5QD3_HDR_HFR120_HBR("hls5qd3_hdr_hfr120_hbr",
                "帧享_2K_HDR10_120_H265"), HLS5QD3_HDR_HFR_HBR("hls5qd3_hdr_hfr_hbr",
                "帧享_2K_HDR10_60_H265"), HLS5QD3_HDR_HBR("hls5qd3_hdr_hbr", "帧享_2K_HDR10_普通_H265"), HLS5HD3_HDR_HFR120_HBR(
                "hls5hd3_hdr_hfr120_hbr", "帧享_1080P_HDR10_120_H265"), HLS5HD3_HDR_HFR_HBR(
                "hls5hd3_hdr_hfr_hbr", "帧享_1080P_HDR10_60_H265"), HLS5HD3_HDR_HBR(
                "hls5hd3_hdr_hbr", "帧享_1080P_HDR10_普通_H265"), HLS5HD4_HFR120_HBR(
                "hls5hd4_hfr120_hbr", "帧享_4k_120_H265"), HLS5QD3_HFR120_HBR("hls5qd3_hfr120_hbr",
                "帧享_2k_120_H265"), HLS5HD3_HFR120_HBR("hls5hd3_hfr120_hbr", "帧享_1080P_120_H265"),

        HLS4HD4_SDR_HFR120_HBR_CINGO("hls4hd4_sdr_hfr120_hbr_cingo", "帧享_4k_120_H264"), HLS4HD4_SDR_HFR_HBR_CINGO(
                "hls4hd4_sdr_hfr_hbr_cingo", "帧享_4k_60_H264"), HLS4HD4_SDR_HBR_CINGO(
                "hls4hd4_sdr_hbr_cingo", "帧享_4k_普通_H264"), HLS4QD3_SDR_HFR120_HBR_CINGO("hls4qd3_sdr_hfr120_hbr_cingo",
                "帧享_2k_120_H264"), HLS4QD3_SDR_HFR_HBR_CINGO("hls4qd3_sdr_hfr_hbr_cingo",
                "帧享_2k_60_H264"), HLS4QD3_SDR_HBR_CINGO("hls4qd3_sdr_hbr_cingo", "帧享_2k_普通_H264"), HLS4HD3_SDR_HFR120_HBR_CINGO(
                "hls4hd3_sdr_hfr120_hbr_cingo", "帧享_1080P_120_H264"), HLS4HD3_SDR_HFR_HBR_CINGO(
                "hls4hd3_sdr_hfr_hbr_cingo", "帧享_1080P_60_H264"), HLS4HD3_SDR_HBR_CINGO(
                "hls4hd3_sdr_hbr_cingo", "帧享_1080P_普通_H264"),
                CMAF4HD4_SDR_HFR120_HBR_CINGO("cmaf4hd4_sdr_hfr120_hbr_cingo",
                "帧享_4k_cmaf_120_264"), CMAF4HD4_SDR_HFR_HBR_CINGO(
                "cmaf4hd4_sdr_hfr_hbr_cingo", "帧享_4k_cmaf_60_H264"), CMAF4HD4_SDR_HBR_CINGO(
                "cmaf4hd4_sdr_hbr_cingo", "帧享_4k_cmaf_普通_H264"), CMAF4QD3_SDR_HFR120_HBR_CINGO("cmaf4qd3_sdr_hfr120_hbr_cingo",
                "帧享_2k_cmaf_120_H264"), CMAF4QD3_SDR_HFR_HBR_CINGO("cmaf4qd3_sdr_hfr_hbr_cingo",
                "帧享_2k_cmaf_60_H264"), CMAF4QD3_SDR_HBR_CINGO("cmaf4qd3_sdr_hbr_cingo", "帧享_2k_cmaf_普通_H264"), CMAF4HD3_SDR_HFR120_HBR_CINGO(
                "cmaf4hd3_sdr_hfr120_hbr_cingo", "帧享_1080P_cmaf_120_H264"), CMAF4HD3_SDR_HFR_HBR_CINGO(
                "cmaf4hd3_sdr_hfr_hbr_cingo", "帧享_1080P_cmaf_60_H264"), CMAF4HD3_SDR_HBR_CINGO(
                "cmaf4hd3_sdr_hbr_cingo", "帧享_1080P_cmaf_普通_H264"),
                HLS5HD4_HFR120_HBR_BIT10("hls5hd4_hfr120_hbr_bit10",
                "帧享_4k_10bit_120_H265"), HLS5HD4_HFR_HBR_BIT10("hls5hd4_hfr_hbr_bit10",
                "帧享_4k_10bit_60_H265"), HLS5HD4_HBR_BIT10("hls5hd4_hbr_bit10",
                "帧享_4k_10bit_普通_H265"), HLS5QD3_HFR120_HBR_BIT10("hls5qd3_hfr120_hbr_bit10",
                "帧享_2k_10bit_120_H265"), HLS5QD3_HFR_HBR_BIT10("hls5qd3_hfr_hbr_bit10",
                "帧享_2k_10bit_60_H265"), HLS5QD3_HBR_BIT10("hls5qd3_hbr_bit10", "帧享_2k_10bit_普通_H265"), HLS5HD3_HFR120_HBR_BIT10(
                "hls5hd3_hfr120_hbr_bit10", "帧享_1080P_10bit_120_H265"), HLS5HD3_HFR_HBR_BIT10(
                "hls5hd3_hfr_hbr_bit10", "帧享_1080P_10bit_60_H265"), HLS5HD3_HBR_BIT10(
                "hls5hd3_hbr_bit10", "帧享_1080P_10bit_普通_H265"),

        /**
         * Apart from UNKNOWN, the only constant that no codec test matches. getDefinitionByType
         * gives it 5.
         */
        AUTO("auto", "智能档"),

        /**
         * Returned by both lookups when nothing matches, so they never return null.
         */
        UNKNOWN("unknown", "unknown");

        public final String name;
        public final String descript;

        private StreamFormatType(String name, String det) {
            this.name = name;
            this.descript = det;
        }

        /**
         * Linear case-insensitive scan. Null input matches nothing, because equalsIgnoreCase(null)
         * is false, and so yields UNKNOWN.
         */
        public static StreamFormatType getTypeByName(String name) {
            StreamFormatType[] types = StreamFormatType.values();
            for (StreamFormatType type : types) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public static boolean isH263(StreamFormatType streamType) {
            return streamType == FLV || streamType == F3GP;
        }

        /**
         * The argument must not be null, because .name is dereferenced once the equality checks
         * miss; callers in this file pass getTypeByName's result, which is never null. The mp4
         * prefix covers mp4hd, mp4hd2, mp4hd3 and the mp4hd3v2/v3 variants, while flvhd and 3gphd
         * rely on their explicit checks.
         */
        public static boolean isH264(StreamFormatType streamType) {
            return streamType == F3GPHD || streamType == FLV_HD || streamType == MP4 || streamType == HD2 || streamType == HD3
                    || streamType == MP4HD3V2_SDR_DOLBY || streamType == MP4HD3V2_SDR_ATMOS
                    || streamType == MP4HD3V3_SDR_DOLBY || streamType == MP4HD3V3_SDR_ATMOS
                    || streamType == StreamFormatType.HLS4HD3_SDR || streamType == StreamFormatType.HLS4HD3_SDR_HFR
                    || streamType.name.startsWith("cmaf4") || streamType.name.startsWith("hls4") || streamType.name.startsWith("mp4");
        }

        /**
         * The cmaf5, hls5 and mp5 prefixes cover every HBR, BIT10 and HDR HLS variant of the 265
         * family. For example, hls5qd3_hdr_hbr gives true.
         */
        public static boolean isH265(StreamFormatType streamType) {
            return streamType == MP5SD || streamType == MP5HD || streamType == MP5HD2 || streamType == MP5HD3 || streamType == MP5HD4 || streamType == MP5HD4V3 ||
                    streamType == MP5HD3V3_VISION_ATMOS || streamType == MP5HD3V3_VISION_DOLBY
                    || streamType == MP5HD3V2_HDR_ATMOS || streamType == MP5HD3V2_HDR_DOLBY
                    || streamType == MP5HD3V3_HDR_ATMOS || streamType == MP5HD3V3_HDR_DOLBY
                    || streamType == StreamFormatType.HLS5HD3_SDR || streamType == StreamFormatType.HLS5HD3_SDR_HFR
                    || streamType == StreamFormatType.HLS5HD4_SDR || streamType == StreamFormatType.HLS5HD4_SDR_HFR
                    || streamType.name.startsWith("cmaf5") || streamType.name.startsWith("hls5") || streamType.name.startsWith("mp5");
        }

        /**
         * Labels are not unique, so the first declared constant wins. For example, "h263_标清" is
         * shared by FLV and F3GP and returns FLV.
         */
        public static StreamFormatType getTypeByDescript(String descript) {
            StreamFormatType[] types = StreamFormatType.values();
            for (StreamFormatType type : types) {
                if (type.descript.equalsIgnoreCase(descript)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * The prefixes here differ from isH264 and isH265. The "mp4…" names not listed explicitly
         * give UNDEFINED here, even though isH264 returns true for them. "hls4…" names give H264
         * and "hls5…" names give H265.
         */
        public static CodecType getCodecType(StreamFormatType streamType) {
            // Examples: cmaf4hd3_sdr_hbr_cingo matches the cmaf4 prefix and returns H264, and
            // mp5hd3v3hdr_dolby returns H265 through its explicit constant.
            if (streamType == FLV || streamType == F3GP) {
                return CodecType.H263;
            } else if (streamType == F3GPHD || streamType == FLV_HD || streamType == MP4 || streamType == HD2 || streamType == HD3
                    || streamType == MP4HD3V2_SDR_DOLBY || streamType == MP4HD3V2_SDR_ATMOS
                    || streamType == MP4HD3V3_SDR_DOLBY || streamType == MP4HD3V3_SDR_ATMOS
                    || streamType.name.startsWith("cmaf4") || streamType.name.startsWith("hls4")) {
                return CodecType.H264;
            } else if (streamType == MP5SD || streamType == MP5HD || streamType == MP5HD2
                    || streamType == MP5HD3 || streamType == MP5HD4 || streamType == MP5HD4V3
                    || streamType == MP5HD3V3_VISION_ATMOS || streamType == MP5HD3V3_VISION_DOLBY
                    || streamType == MP5HD3V2_HDR_ATMOS || streamType == MP5HD3V2_HDR_DOLBY
                    || streamType == MP5HD3V3_HDR_ATMOS || streamType == MP5HD3V3_HDR_DOLBY
                    || streamType.name.startsWith("cmaf5")
                    || streamType.name.startsWith("hls5")) {
                return CodecType.H265;
            }
            // Checked over every constant, only AUTO and UNKNOWN reach this line.
            return CodecType.UNDEFINED;
        }
    }

    /**
     * 写死的清晰度
     *
     * @param streamFormatType
     * @return
     */
    public static int getDefinitionByType(StreamFormatType streamFormatType) {
        // Null yields -1, the same as UNKNOWN.
        if (streamFormatType == null) {
            return -1;
        }
        // Example: FLV_HD gives 0 and MP4 gives 1. F3GPHD, CMAF4LD and CMAF5LD appear in no group
        // and end at -1.
        if (streamFormatType == StreamFormatType.F3GP || streamFormatType == StreamFormatType.FLV
                || streamFormatType == StreamFormatType.MP5SD || streamFormatType == StreamFormatType.FLV_HD
                || streamFormatType == StreamFormatType.CMAF4SD || streamFormatType == StreamFormatType.CMAF5SD) {
            return 0;
        }

        if (streamFormatType == StreamFormatType.MP4 || streamFormatType == StreamFormatType.MP5HD
                || streamFormatType == StreamFormatType.CMAF4HD || streamFormatType == StreamFormatType.CMAF5HD) {
            return 1;
        }

        if (streamFormatType == StreamFormatType.HD2 || streamFormatType == StreamFormatType.MP5HD2
                || streamFormatType == StreamFormatType.CMAF4HD2 || streamFormatType == StreamFormatType.CMAF5HD2) {
            return 2;
        }

        if (streamFormatType == StreamFormatType.HD3
                || streamFormatType == StreamFormatType.MP5HD3
                || streamFormatType == StreamFormatType.CMAF4HD3
                || streamFormatType == StreamFormatType.CMAF5HD3) {
            return 3;
        }

        if (streamFormatType == StreamFormatType.MP5HD4
                || streamFormatType == StreamFormatType.CMAF4HD4
                || streamFormatType == StreamFormatType.MP5HD4V3
                || streamFormatType == StreamFormatType.CMAF5HD4) {
            return 4;
        }

        // The ten mp4hd3v2/v3 and mp5hd3v2/v3 constants share 6, the same value quality 30 maps
        // to.
        if (streamFormatType == StreamFormatType.MP5HD3V3_VISION_ATMOS
                || streamFormatType == StreamFormatType.MP5HD3V3_VISION_DOLBY
                || streamFormatType == StreamFormatType.MP5HD3V2_HDR_ATMOS
                || streamFormatType == StreamFormatType.MP5HD3V2_HDR_DOLBY
                || streamFormatType == StreamFormatType.MP4HD3V2_SDR_ATMOS
                || streamFormatType == StreamFormatType.MP4HD3V2_SDR_DOLBY
                || streamFormatType == StreamFormatType.MP4HD3V3_SDR_ATMOS
                || streamFormatType == StreamFormatType.MP4HD3V3_SDR_DOLBY
                || streamFormatType == StreamFormatType.MP5HD3V3_HDR_ATMOS
                || streamFormatType == StreamFormatType.MP5HD3V3_HDR_DOLBY
        ) {
            return 6;
        }

        if (streamFormatType == StreamFormatType.HLS4HD3_SDR
                || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR
                || streamFormatType == StreamFormatType.HLS5HD3_SDR || streamFormatType == StreamFormatType.HLS5HD3_SDR_HFR) {
            return 7;
        }
        if (streamFormatType == StreamFormatType.HLS5HD4_SDR || streamFormatType == StreamFormatType.HLS5HD4_SDR_HFR) {
            return 8;
        }
        // Every constant listed here yields 9, including the _CINGO variants of the hls4 and cmaf4
        // families. So cmaf4hd3_sdr_hbr_cingo gets 9, although isHbrStreamType's name list returns
        // false for it.
        if (streamFormatType == StreamFormatType.HLS5HD4_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD4_HBR
                || streamFormatType == StreamFormatType.HLS5QD3_HFR_HBR || streamFormatType == StreamFormatType.HLS5QD3_HBR
                || streamFormatType == StreamFormatType.HLS5HD3_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD3_HBR
                || streamFormatType == StreamFormatType.CMAF5HD3_HFR_HBR || streamFormatType == StreamFormatType.CMAF5HD3_HBR
                || streamFormatType == StreamFormatType.HLS4HD4_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD4_SDR_HFR_HBR_CINGO
                || streamFormatType == StreamFormatType.HLS4HD4_SDR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4QD3_SDR_HFR120_HBR_CINGO
                || streamFormatType == StreamFormatType.HLS4QD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4QD3_SDR_HBR_CINGO
                || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR_HBR_CINGO
                || streamFormatType == StreamFormatType.HLS4HD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HFR120_HBR_CINGO
                || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HBR_CINGO
                || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HFR_HBR_CINGO
                || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HFR120_HBR_CINGO
                || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HBR_CINGO
                || streamFormatType == StreamFormatType.HLS5HD4_HFR120_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD4_HFR_HBR_BIT10
                || streamFormatType == StreamFormatType.HLS5HD4_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5QD3_HFR120_HBR_BIT10
                || streamFormatType == StreamFormatType.HLS5QD3_HFR_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5QD3_HBR_BIT10
                || streamFormatType == StreamFormatType.HLS5HD3_HFR120_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD3_HFR_HBR_BIT10
                || streamFormatType == StreamFormatType.HLS5HD3_HBR_BIT10
                || streamFormatType == StreamFormatType.HLS5HD4_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5QD3_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5HD3_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5HD4_HDR_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5HD4_HDR_HFR_HBR
                || streamFormatType == StreamFormatType.HLS5HD4_HDR_HBR
                || streamFormatType == StreamFormatType.HLS5QD3_HDR_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5QD3_HDR_HFR_HBR
                || streamFormatType == StreamFormatType.HLS5QD3_HDR_HBR
                || streamFormatType == StreamFormatType.HLS5HD3_HDR_HFR120_HBR
                || streamFormatType == StreamFormatType.HLS5HD3_HDR_HFR_HBR
                || streamFormatType == StreamFormatType.HLS5HD3_HDR_HBR) {
            return 9;
        }

        // AUTO is tested last and gets 5, the same value qualityDefinitionMap gives quality 99.
        if (streamFormatType == StreamFormatType.AUTO) {
            return 5;
        }

        // Unlisted constants end here, such as UNKNOWN, CMAF4LD and cmaf5hd3_hdr.
        return -1;
    }
}
