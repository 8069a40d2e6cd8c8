/*
 * Finds platform decoders for a MIME type and reports their limits: size, frame rate, adaptive
 * playback and AVC profile levels. findCodecPair scans the platform codec list for a non-encoder
 * whose name starts with "OMX." and caches the match in codecPairCache. loadDecoderInfo parses a
 * system property once into decoderInfoCache. getDecoderInfo joins the two: audio types come only
 * from the property table, while video types need a platform decoder and then take their limits
 * from its capabilities on API 21 and above, or from the property table below that. Within this
 * class both static caches are read and written under the class lock.
 */
package app.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Pair;

import com.youku.aliplayercore.codec.MediacodecWrap;

import app.util4.AppLog;
import app.util4.PlayerUtils;

import java.util.HashMap;

@TargetApi(16)
public class MediaCodecUtil {

    /**
     * Holds only successful lookups, keyed by the exact string passed to findCodecPair. The match
     * ignores case, so "video/AVC" and "video/avc" get separate entries.
     */
    public static final HashMap<String, Pair<MediaCodecInfo, CodecCapabilities>> codecPairCache =
            new HashMap<String, Pair<MediaCodecInfo, CodecCapabilities>>();
    /**
     * Filled only by loadDecoderInfo from the property list and keyed by DecoderInfo.mimeType; a
     * later token for the same type replaces an earlier one.
     */
    public static final HashMap<String, DecoderInfo> decoderInfoCache =
            new HashMap<String, DecoderInfo>();
    public static final String TAG = "Ap_Core_MediaCodecUtil";

    public static final String AUDIO_DOLBY = "audio/dolby";
    public static final String AUDIO_DTS = "audio/dts";
    public static final String AUDIO_DTSHD = "audio/dtshd";
    public static final String AUDIO_AC3 = "audio/ac3";
    public static final String AUDIO_EAC3 = "audio/eac3";
    public static final String VIDEO_H264 = "video/avc";
    public static final String VIDEO_H265 = "video/hevc";
    public static final String BASE_TYPE_VIDEO = "video";
    public static final String BASE_TYPE_AUDIO = "audio";

    /**
     * Set true before the property is read, so the parse runs at most once, even when the property
     * is missing and the cache stays empty.
     */
    public static Boolean customDecodersLoaded = false;

    /**
     * Changes only through setSupport4KDecoder; isSupport4KDecoderImpl computes its answer
     * separately and never writes here.
     */
    public static boolean support4KDecoder = false;

    /**
     * findCodecPair considers only codecs whose names pass this test.
     */
    public static boolean isOmxCodec(String name) {
        return name.startsWith("OMX.");
    }

    /**
     * Below API 16 answers false without asking; otherwise each call creates a new MediacodecWrap
     * and delegates the hardware HEVC check to it.
     */
    public static boolean hasHwHevcDecoder() {
        if (Build.VERSION.SDK_INT >= 16) {
            MediacodecWrap mediacodecWrap = new MediacodecWrap();
            return mediacodecWrap.foundHwDecoder(MediaCodecUtil.VIDEO_H265);
        }
        return false;
    }

    /**
     * Warms codecPairCache for each type and discards the results; types with no decoder leave
     * nothing cached.
     */
    public static synchronized void prefetchCodecs(String[] mimes) {
        for (int i = 0; i < mimes.length; i++) {
            findCodecPair(mimes[i]);
        }
    }

    /**
     * Returns null when nothing is known: audio types absent from the property table, or video
     * types with no platform decoder. The audio test is a case-sensitive prefix check, so any type
     * not starting with "audio" takes the video path.
     */
    public static DecoderInfo getDecoderInfo(String mimeType) {
        if (mimeType.startsWith(BASE_TYPE_AUDIO)) {
            return loadDecoderInfo(mimeType);
        } else {
            Pair<MediaCodecInfo, CodecCapabilities> info = findCodecPair(mimeType);
            if (info == null) {
                return null;
            }
            if (mimeType.equalsIgnoreCase(VIDEO_H265)) {
                // On API 19 and below, an H3 chip gets no HEVC decoder info. A missing chip
                // property counts as not H3.
                if (Build.VERSION.SDK_INT <= 19) {
                    String chip = PlayerUtils.getSystemProperty("ro.yunos.product.chip");
                    if ("H3".equalsIgnoreCase(chip)) {
                        return null;
                    }
                }
                // An HEVC entry from the property table takes priority over limits derived from
                // capabilities; without one the code falls through to the general path below.
                DecoderInfo loadDecoderInfo = loadDecoderInfo(mimeType);
                if (loadDecoderInfo != null) {
                    return loadDecoderInfo;
                }
            }
            int maxWidth = getMaxWidth(mimeType, info.second);
            int maxHeight = getMaxHeight(mimeType, info.second);
            // The frame rate is truncated to int, so an upper bound of 59.94 becomes 59. Below API
            // 21 all three limits come from the property table and are -1 when it has no entry for
            // the type.
            return new DecoderInfo(info.first.getName(), supportsAdaptivePlayback(info.second),
                    maxWidth, maxHeight, (int) getMaxFrameRate(mimeType, info.second, maxWidth,
                            maxHeight));
        }
    }

    /**
     * Adaptive playback can only be queried from API 19, so older devices report false.
     */
    public static boolean supportsAdaptivePlayback(CodecCapabilities capabilities) {
        if (Build.VERSION.SDK_INT >= 19) {
            return hasAdaptivePlaybackFeature(capabilities);
        }
        return false;
    }

    /**
     * From API 21 takes the upper bound of the codec's supported heights; earlier APIs fall back
     * to the property table and return -1 when it has no entry.
     */
    public static int getMaxHeight(String mimeType, CodecCapabilities capabilities) {
        if (Build.VERSION.SDK_INT >= 21) {
            return capabilities.getVideoCapabilities().getSupportedHeights().getUpper();
        }
        DecoderInfo loadDecoderInfo = loadDecoderInfo(mimeType);
        return loadDecoderInfo == null ? -1 : loadDecoderInfo.maxHeight;
    }

    /**
     * Same rule as getMaxHeight, applied to widths.
     */
    public static int getMaxWidth(String mimeType, CodecCapabilities capabilities) {
        if (Build.VERSION.SDK_INT >= 21) {
            return capabilities.getVideoCapabilities().getSupportedWidths().getUpper();
        }
        DecoderInfo loadDecoderInfo = loadDecoderInfo(mimeType);
        return loadDecoderInfo == null ? -1 : loadDecoderInfo.maxWidth;
    }

    /**
     * The method lock and the inner block use the same reentrant class monitor. Only the first
     * call parses; later calls just read the cache, so later changes to the properties are not
     * seen.
     */
    public static synchronized DecoderInfo loadDecoderInfo(String mimeType) {
        DecoderInfo value;
        synchronized (MediaCodecUtil.class) {
            if (!customDecodersLoaded.booleanValue()) {
                customDecodersLoaded = true;
                // The media ability list is read only when this other property exists; otherwise
                // the cache stays empty for good.
                if (PlayerUtils.getSystemProperty("ro.aliyun.clouduuid") != null) {
                    String ability = PlayerUtils.getSystemProperty("ro.media.ability");
                    DecoderInfo decoderInfo = null;
                    if (ability != null) {
                        // Tokens are matched by prefix without trimming, so a space after a comma
                        // stops a match. For example, "dolby,h265_4k2k_60" yields audio/dolby plus
                        // video/hevc at 3840x2160 and 60 fps, while a bare "h265" yields 1920x1080
                        // at 30 fps.
                        String[] split = ability.split(",");
                        for (int i = 0; i < split.length; i++) {
                            if (split[i].startsWith("dolby")) {
                                decoderInfo = new DecoderInfo(AUDIO_DOLBY, false, 0, 0, 0);
                            } else if (split[i].startsWith("dts")) {
                                decoderInfo = new DecoderInfo(AUDIO_DTS, false, 0, 0, 0);
                            } else if (split[i].startsWith("h265")) {
                                int maxFrameRate;
                                if (split[i].contains("_60")) {
                                    maxFrameRate = 60;
                                } else {
                                    maxFrameRate = 30;
                                }
                                if (split[i].contains("4k2k")) {
                                    decoderInfo = new DecoderInfo(VIDEO_H265, true, 3840, 2160,
                                            maxFrameRate);
                                } else {
                                    decoderInfo = new DecoderInfo(VIDEO_H265, true, 1920, 1080,
                                            maxFrameRate);
                                }
                            }
                            // decoderInfo keeps its value between tokens, so a token matching no
                            // prefix re-puts the previous entry unchanged.
                            if (decoderInfo != null) {
                                decoderInfoCache.put(decoderInfo.mimeType, decoderInfo);
                            }
                        }
                    }
                }
            }
            value = decoderInfoCache.get(mimeType);
        }
        return value;
    }

    /**
     * On API 21 and above asks the codec for its highest frame rate at the given size. If that
     * call throws for any reason, such as a size the codec rejects, 30 is used. Below API 21 the
     * table's value is used, or -1 when there is no entry.
     */
    public static double getMaxFrameRate(String mimeType, CodecCapabilities capabilities,
                                         int maxWidth, int maxHeight) {
        double frameRate = -1.0;
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                frameRate = capabilities.getVideoCapabilities().getSupportedFrameRatesFor(
                        maxWidth, maxHeight).getUpper().doubleValue();
            } catch (Exception e) {
                frameRate = 30.0;
            }
        } else {
            DecoderInfo decoderInfo = loadDecoderInfo(mimeType);
            if (decoderInfo != null) {
                frameRate = decoderInfo.maxFrameRate;
            }
        }
        return frameRate;
    }

    /**
     * True when the AVC decoder lists the same profile at an equal or higher level; this relies on
     * the platform's AVC level constants growing with capability. False when there is no AVC
     * decoder.
     */
    public static boolean supportsAvcProfileLevel(int profile, int level) {
        Pair<MediaCodecInfo, CodecCapabilities> info = findCodecPair(VIDEO_H264);
        if (info == null) {
            return false;
        }
        CodecCapabilities capabilities = info.second;
        for (int i = 0; i < capabilities.profileLevels.length; i++) {
            CodecProfileLevel codecProfileLevel = capabilities.profileLevels[i];
            if (codecProfileLevel.profile == profile && codecProfileLevel.level >= level) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(19)
    public static boolean hasAdaptivePlaybackFeature(CodecCapabilities capabilities) {
        return capabilities.isFeatureSupported("adaptive-playback");
    }

    /**
     * Maps AVC level bit values from a codec's profile list to fixed numbers; any value not
     * listed, including 0, gives -1.
     */
    public static int getMaxMacroblocks(int level) {
        switch (level) {
            case 1:
                return 25344;
            case 2:
                return 25344;
            case 8:
                return 101376;
            case 16:
                return 101376;
            case 32:
                return 101376;
            case 64:
                return 202752;
            case 128:
                return 414720;
            case 256:
                return 414720;
            case 512:
                return 921600;
            case 1024:
                return 1310720;
            case 2048:
                return 2097152;
            case 4096:
                return 2097152;
            case 8192:
                return 2228224;
            case 16384:
                return 5652480;
            case 32768:
                return 9437184;
            default:
                return -1;
        }
    }

    /**
     * Returns the largest mapped number over the AVC decoder's levels, not a level constant. For
     * example, levels 64 and 512 give max(202752, 921600) = 921600. Returns 0 when there is no AVC
     * decoder or no level maps.
     */
    public static int getMaxAvcLevel() {
        Pair<MediaCodecInfo, CodecCapabilities> info = findCodecPair(VIDEO_H264);
        if (info == null) {
            return 0;
        }
        CodecCapabilities capabilities = info.second;
        int maxMacroblocks = 0;
        for (int i = 0; i < capabilities.profileLevels.length; i++) {
            maxMacroblocks = Math.max(getMaxMacroblocks(capabilities.profileLevels[i].level), maxMacroblocks);
        }
        return maxMacroblocks;
    }

    public static boolean isSupport4KDecoderEnabled() {
        return support4KDecoder;
    }

    public static void setSupport4KDecoder(boolean enable) {
        AppLog.verbose(TAG, "setSupport4KDecoder: " + enable);
        support4KDecoder = enable;
    }

    /**
     * Needs both a hardware HEVC decoder and a property-table HEVC entry at least 3840 wide, which
     * only a token containing "4k2k" produces. The result is logged but not stored in
     * support4KDecoder.
     */
    public static boolean isSupport4KDecoderImpl() {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= 16) {
            if (hasHwHevcDecoder()) {
                DecoderInfo loadDecoderInfo = loadDecoderInfo(VIDEO_H265);
                if (loadDecoderInfo != null && loadDecoderInfo.maxWidth >= 3840) {
                    supported = true;
                }
            }
        }
        AppLog.verbose(TAG, "support4KDecoderImpl: " + supported);
        return supported;
    }

    /**
     * Returns the first match in platform list order, or null below API 16 or when nothing
     * matches.
     */
    public static synchronized Pair<MediaCodecInfo, CodecCapabilities> findCodecPair(
            String mimeType) {
        Pair<MediaCodecInfo, CodecCapabilities> pair;
        synchronized (MediaCodecUtil.class) {
            Pair<MediaCodecInfo, CodecCapabilities> result = codecPairCache.get(mimeType);
            if (result != null) {
                pair = result;
            } else if (Build.VERSION.SDK_INT < 16) {
                pair = null;
            } else {
                int numberOfCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numberOfCodecs; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String name = codecInfo.getName();
                    // Keeps only decoders whose names start with "OMX."; encoders and other names
                    // are skipped.
                    if (!(codecInfo.isEncoder() || !isOmxCodec(name))) {
                        String[] types = codecInfo.getSupportedTypes();
                        for (int j = 0; j < types.length; j++) {
                            String type = types[j];
                            if (type.equalsIgnoreCase(mimeType)) {
                                // If capabilities for the type cannot be loaded, the error is
                                // logged and the scan continues, so a later codec can still win.
                                try {
                                    pair = Pair.create(codecInfo, codecInfo.getCapabilitiesForType
                                            (type));
                                    codecPairCache.put(mimeType, pair);
                                    return pair;
                                } catch (IllegalArgumentException e) {
                                    AppLog.debug(TAG, "IllegalArgumentException e: " + e);
                                }
                            }
                        }
                    }
                }
                // Misses are not cached, so each call for this type scans the list again.
                pair = null;
            }
        }
        return pair;
    }

    /**
     * Immutable limits for one decoder type; audio entries from the property table use 0 for size
     * and frame rate.
     */
    public static class DecoderInfo {
        public final boolean adaptivePlayback;
        public final int maxFrameRate;
        public final int maxHeight;
        public final String mimeType;
        public final int maxWidth;

        public DecoderInfo(String mimeType, boolean adaptivePlayback, int maxWidth, int maxHeight,
                           int maxFrameRate) {
            this.mimeType = mimeType;
            this.adaptivePlayback = adaptivePlayback;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxFrameRate = maxFrameRate;
        }

        /**
         * Example output: "video/hevc::adaptive:true, max width:3840, max height:2160, max
         * frameRate:60".
         */
        @Override
        public final String toString() {
            return this.mimeType + "::adaptive:" + this.adaptivePlayback + ", max width:" + this
                    .maxWidth + ", max height:" + this.maxHeight + ", max frameRate:" + this
                    .maxFrameRate;
        }
    }
}
