/*
 * Holds capability name strings for decoders and display features, plus a static map from one
 * naming of an ability to another. The map is filled once in the static initializer when the class
 * loads, so getAbilityAliases returns it ready on first use. Several keys can share one value; for
 * example, both DTS decoder entries map to "dts".
 */
package app.live.player;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/****
 *  定义各厂商能力项，映射Aliplayer能力对应名称
 */
public class MediaAbilities {

    /**
     * Short names that appear as values in abilityAliases rather than as keys.
     */
    public static final String ABILITY_H265 = "h265";
    /**
     * A longer system-style name for H.265 over HLS. It is neither a key nor a value in
     * abilityAliases.
     */
    public static final String ABILITY_H265_HLS = "system_media_format_h265_hls";
    public static final String ABILITY_H264 = "h264";
    public static final String ABILITY_DTS = "dts";
    public static final String ABILITY_DOLBY = "dolby";
    /**
     * Capability values written as comma-separated key:value pairs: enable:1, optionally followed
     * by a width and a height in pixels.
     */
    public static final String ABILITY_ENABLE = "enable:1";
    public static final String ABILITY_ENABLE_480P = "enable:1,width:640,height:480";
    /**
     * For example, the 720P form gives width 1280 and height 720, a frame of 921600 pixels.
     */
    public static final String ABILITY_ENABLE_720P = "enable:1,width:1280,height:720";
    public static final String ABILITY_ENABLE_1080P = "enable:1,width:1920,height:1080";
    public static final String ABILITY_ENABLE_4K2K = "enable:1,width:3840,height:2160";
    /**
     * A surround post-processing name, kept in the mixed case shown, with no alias entry.
     */
    public static final String ABILITY_POST_SURROUND = "post_Surround";
    /**
     * Decoder names are hw_ or sw_, then video_dec or audio_dec, then the format. Most formats
     * come as a hardware and software pair.
     */
    public static final String ABILITY_HW_VIDEO_DEC_DEFAULT = "hw_video_dec_default";
    public static final String ABILITY_SW_VIDEO_DEC_DEFAULT = "sw_video_dec_default";
    public static final String ABILITY_HW_VIDEO_DEC_RV = "hw_video_dec_rv";
    public static final String ABILITY_SW_VIDEO_DEC_RV = "sw_video_dec_rv";
    public static final String ABILITY_HW_VIDEO_DEC_S263 = "hw_video_dec_s263";
    public static final String ABILITY_SW_VIDEO_DEC_S263 = "sw_video_dec_s263";
    public static final String ABILITY_HW_VIDEO_DEC_MSPMPEG4V1 = "hw_video_dec_msmpeg4v1";
    public static final String ABILITY_SW_VIDEO_DEC_MSMPEG4V1 = "sw_video_dec_msmpeg4v1";
    public static final String ABILITY_HW_VIDEO_DEC_MSPMPEG4V2 = "hw_video_dec_msmpeg4v2";
    public static final String ABILITY_SW_VIDEO_DEC_MSMPEG4V2 = "sw_video_dec_msmpeg4v2";
    public static final String ABILITY_HW_VIDEO_DEC_MSPMPEG4V3 = "hw_video_dec_msmpeg4v3";
    public static final String ABILITY_SW_VIDEO_DEC_MSMPEG4V3 = "sw_video_dec_msmpeg4v3";
    public static final String ABILITY_HW_VIDEO_DEC_WMV3 = "hw_video_dec_wmv3";
    public static final String ABILITY_SW_VIDEO_DEC_WMV3 = "sw_video_dec_wmv3";
    /**
     * Only a software variant exists for WMV12, and likewise for VP6.
     */
    public static final String ABILITY_SW_VIDEO_DEC_WMV12 = "sw_video_dec_wmv12";
    public static final String ABILITY_HW_VIDEO_DEC_VC1 = "hw_video_dec_vc1";
    public static final String ABILITY_SW_VIDEO_DEC_VC1 = "sw_video_dec_vc1";
    public static final String ABILITY_SW_VIDEO_DEC_VP6 = "sw_video_dec_vp6";
    public static final String ABILITY_HW_VIDEO_DEC_VP8 = "hw_video_dec_vp8";
    public static final String ABILITY_SW_VIDEO_DEC_VP8 = "sw_video_dec_vp8";
    public static final String ABILITY_HW_VIDEO_DEC_VP9 = "hw_video_dec_vp9";
    public static final String ABILITY_SW_VIDEO_DEC_VP9 = "sw_video_dec_vp9";
    public static final String ABILITY_HW_VIDEO_DEC_CAVS = "hw_video_dec_cavs";
    public static final String ABILITY_SW_VIDEO_DEC_CAVS = "sw_video_dec_cavs";
    public static final String ABILITY_HW_VIDEO_DEC_H263 = "hw_video_dec_h263";
    public static final String ABILITY_SW_VIDEO_DEC_H263 = "sw_video_dec_h263";
    public static final String ABILITY_HW_VIDEO_DEC_H264 = "hw_video_dec_h264";
    public static final String ABILITY_SW_VIDEO_DEC_H264 = "sw_video_dec_h264";
    public static final String ABILITY_HW_VIDEO_DEC_H265 = "hw_video_dec_h265";
    public static final String ABILITY_SW_VIDEO_DEC_H265 = "sw_video_dec_h265";
    public static final String ABILITY_HW_VIDEO_DEC_MPEG12 = "hw_video_dec_mpeg12";
    public static final String ABILITY_SW_VIDEO_DEC_MPEG12 = "sw_video_dec_mpeg12";
    public static final String ABILITY_HW_VIDEO_DEC_MPEG4 = "hw_video_dec_mpeg4";
    public static final String ABILITY_SW_VIDEO_DEC_MPEG4 = "sw_video_dec_mpeg4";
    public static final String ABILITY_HW_VIDEO_DEC_MJPG = "hw_video_dec_mjpg";
    public static final String ABILITY_SW_VIDEO_DEC_MJPG = "sw_video_dec_mjpg";
    public static final String ABILITY_HW_VIDEO_DEC_OTHER = "hw_video_dec_other";
    public static final String ABILITY_SW_VIDEO_DEC_OTHER = "sw_video_dec_other";
    /**
     * The software XVID name is declared further down, after the DIVX3 pair.
     */
    public static final String ABILITY_HW_VIDEO_DEC_XVID = "hw_video_dec_xvid";
    public static final String ABILITY_HW_VIDEO_DEC_DIVX = "hw_video_dec_divx";
    public static final String ABILITY_SW_VIDEO_DEC_DIVX = "sw_video_dec_divx";
    public static final String ABILITY_HW_VIDEO_DEC_DIVX3 = "hw_video_dec_divx3";
    public static final String ABILITY_SW_VIDEO_DEC_DIVX3 = "sw_video_dec_divx3";
    public static final String ABILITY_SW_VIDEO_DEC_XVID = "sw_video_dec_xvid";
    /**
     * Audio decoder names. Of these, only the DTS, AC3 and EAC3 ones have entries in
     * abilityAliases.
     */
    public static final String ABILITY_HW_AUDIO_DEC_DEFAULT = "hw_audio_dec_default";
    public static final String ABILITY_SW_VAUDIO_DEC_DEFAULT = "sw_audio_dec_default";
    public static final String ABILITY_HW_AUDIO_DEC_AUDIO = "hw_audio_dec_audio";
    public static final String ABILITY_SW_AUDIO_DEC_AUDIO = "sw_audio_dec_audio";
    public static final String ABILITY_HW_AUDIO_DEC_AAC = "hw_audio_dec_aac";
    public static final String ABILITY_HW_AUDIO_DEC_AC3 = "hw_audio_dec_ac3";
    public static final String ABILITY_HW_AUDIO_DEC_EAC3 = "hw_audio_dec_eac3";
    public static final String ABILITY_HW_AUDIO_DEC_DTS = "hw_audio_dec_dts";
    public static final String ABILITY_HW_AUDIO_DEC_MP3 = "hw_audio_dec_mp3";
    public static final String ABILITY_HW_AUDIO_DEC_MP2 = "hw_audio_dec_mp2";
    public static final String ABILITY_HW_AUDIO_DEC_PCM = "hw_audio_dec_pcm";
    public static final String ABILITY_HW_AUDIO_DEC_AMR = "hw_audio_dec_amr";
    public static final String ABILITY_HW_AUDIO_DEC_WMA = "hw_audio_dec_wma";
    public static final String ABILITY_HW_AUDIO_DEC_COOK = "hw_audio_dec_cook";
    public static final String ABILITY_HW_AUDIO_DEC_APE = "hw_audio_dec_ape";
    public static final String ABILITY_HW_AUDIO_DEC_FLAC = "hw_audio_dec_flac";
    public static final String ABILITY_HW_AUDIO_DEC_ADPCM = "hw_audio_dec_adpcm";
    public static final String ABILITY_HW_AUDIO_DEC_VORBIS = "hw_audio_dec_vorbis";
    public static final String ABILITY_SW_AUDIO_DEC_AAC = "sw_audio_dec_aac";
    public static final String ABILITY_SW_AUDIO_DEC_AC3 = "sw_audio_dec_ac3";
    public static final String ABILITY_SW_AUDIO_DEC_EAC3 = "sw_audio_dec_eac3";
    public static final String ABILITY_SW_AUDIO_DEC_DTS = "sw_audio_dec_dts";
    public static final String ABILITY_SW_AUDIO_DEC_MP3 = "sw_audio_dec_mp3";
    public static final String ABILITY_SW_AUDIO_DEC_MP2 = "sw_audio_dec_mp2";
    public static final String ABILITY_SW_AUDIO_DEC_PCM = "sw_audio_dec_pcm";
    public static final String ABILITY_SW_AUDIO_DEC_AMR = "sw_audio_dec_amr";
    public static final String ABILITY_SW_AUDIO_DEC_WMA = "sw_audio_dec_wma";
    public static final String ABILITY_SW_AUDIO_DEC_COOK = "sw_audio_dec_cook";
    public static final String ABILITY_SW_AUDIO_DEC_APE = "sw_audio_dec_ape";
    public static final String ABILITY_SW_AUDIO_DEC_FLAC = "sw_audio_dec_flac";
    public static final String ABILITY_SW_AUDIO_DEC_ADPCM = "sw_audio_dec_adpcm";
    public static final String ABILITY_SW_AUDIO_DEC_VORBIS = "sw_audio_dec_vorbis";
    /**
     * Display mode names for VR content. Each has an alias value that holds two names.
     */
    public static final String ABILITY_VR_NORMAL = "vr_normal";
    public static final String ABILITY_VR_CUBIC = "vr_cublic";


    /**
     * Public and non-final, so any caller can replace or change the map. getAbilityAliases hands
     * out this same instance rather than a copy.
     */
    public static Map<String,String> abilityAliases;

    /**
     * Looking up a name that was never put, such as ABILITY_HW_VIDEO_DEC_VP9, returns null from
     * HashMap.get.
     */
    public static Map<String,String> getAbilityAliases(){
        return abilityAliases;
    }

    static {
        /*****
         * format : aliayer ability name ; manufacture ability name
         */
        abilityAliases = new HashMap<>();
        // Hardware and software variants of one format map to the same value, so a reverse search
        // from "dts" finds two keys.
        abilityAliases.put(ABILITY_HW_AUDIO_DEC_DTS,ABILITY_DTS);
        abilityAliases.put(ABILITY_SW_AUDIO_DEC_DTS,ABILITY_DTS);
        // AC3 and EAC3, in both hardware and software, collapse to the single value "dolby", four
        // keys in all.
        abilityAliases.put(ABILITY_HW_AUDIO_DEC_AC3,ABILITY_DOLBY);
        abilityAliases.put(ABILITY_HW_AUDIO_DEC_EAC3,ABILITY_DOLBY);
        abilityAliases.put(ABILITY_SW_AUDIO_DEC_AC3,ABILITY_DOLBY);
        abilityAliases.put(ABILITY_SW_AUDIO_DEC_EAC3,ABILITY_DOLBY);
        // The two H.265 and two H.264 decoder names map to the bare codec names held in
        // ABILITY_H265 and ABILITY_H264.
        abilityAliases.put(ABILITY_HW_VIDEO_DEC_H265,ABILITY_H265);
        abilityAliases.put(ABILITY_SW_VIDEO_DEC_H265,ABILITY_H265);
        abilityAliases.put(ABILITY_HW_VIDEO_DEC_H264,ABILITY_H264);
        abilityAliases.put(ABILITY_SW_VIDEO_DEC_H264,ABILITY_H264);
        // This value holds two names joined by a comma, pan_normal and pansize, unlike the
        // single-name values above.
        abilityAliases.put(ABILITY_VR_NORMAL,"pan_normal,pansize");
        // The cubic form pairs pan_cubic with the same pansize entry.
        abilityAliases.put(ABILITY_VR_CUBIC,"pan_cubic,pansize");
        Collections.unmodifiableMap(abilityAliases);
    }
}
