/*
 * Static helpers that read ad, audio, video and proxy settings from a PlaybackInfo and map audio
 * format and definition codes to names and ability values. The class holds no state of its own, so
 * its methods may be called in any order. The two ad-param methods parse JSON strings with
 * fastjson and turn any failure into a null result; the other getters pass the PlaybackInfo values
 * through unchanged.
 */
package app.ad.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.top.PlaybackInfo;

public class PlaybackInfoHelper {
    public static final String DETAIL_PAGE_NAME = "YingshiDetail";

    public PlaybackInfoHelper() {
    }

    /**
     * appScenario is not used. Returns null when the ad params string does not parse to an object
     * or parsing throws.
     */
    public static JSONObject getAdParams(PlaybackInfo playbackInfo, final int appScenario) {
        try {
            // A null playbackInfo also ends in null here, because the catch covers every
            // Exception, including the NullPointerException from this call.
            JSONObject json = JSON.parseObject(playbackInfo.getYkAdParamsStr());
            if (json == null) {
                return null;
            }

            String adf = playbackInfo.getADF();
            // A null or empty ADF leaves the parsed object exactly as parsed.
            if (!TextUtils.isEmpty(adf)) {
                // The ADF value is added under "adext" only when non-empty, overwriting any
                // existing "adext".
                json.put("adext", adf);
            }

            return json;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAudioType(final PlaybackInfo playbackInfo) {
        return playbackInfo.getAudioType();
    }

    @Deprecated
    public static boolean isDnaPlayerUseTsProxy(final PlaybackInfo playbackInfo) {
        return playbackInfo.getDnaPlayerUseTsProxy();
    }

    public static boolean isDnaPlayerUseTsProxyAd(final PlaybackInfo playbackInfo) {
        return playbackInfo.getDnaPlayerUseTsProxyAd();
    }

    /**
     * Returns null on parse failure.
     */
    public static JSONObject getPauseAdParams(final PlaybackInfo playbackInfo) {
        try {
            // Unlike getAdParams, a null parse result is returned as is and no adext entry is
            // added.
            return JSON.parseObject(playbackInfo.getPauseAdParams());
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static boolean isSystemPlayerUseTsProxy(final PlaybackInfo playbackInfo) {
        return playbackInfo.getSystemPlayerUseTsProxy();
    }

    @Deprecated
    public static boolean isSystemPlayerUseTsProxyAd(final PlaybackInfo playbackInfo) {
        return playbackInfo.getSystemPlayerUseTsProxyAd();
    }

    @Deprecated
    public static boolean isSystemPlayerUseTsProxyCache(final PlaybackInfo playbackInfo) {
        return playbackInfo.getSystemPlayerUseTsProxyCache();
    }

    @Deprecated
    public static boolean isSystemPlayerUseTsProxyCacheAd(final PlaybackInfo playbackInfo) {
        return playbackInfo.getSystemPlayerUseTsProxyCacheAd();
    }

    public static int getVideoType(final PlaybackInfo playbackInfo) {
        return playbackInfo.getVideoType();
    }

    /**
     * Returns null for any format other than Dolby and DTS.
     */
    public static String getAudioFormatName(int audioFormat) {
        // Dolby is tested first, so if both types shared one code the result would be "dolby"; for
        // example, FORMAT_DTS.getType() fails this test and gives "dts".
        if (audioFormat == VideoFormatType.FORMAT_DOLBY.getType()) {
            return "dolby";
        } else {
            return audioFormat == VideoFormatType.FORMAT_DTS.getType() ? "dts" : null;
        }
    }

    public static int getDefinitionAbility(final PlaybackInfo playbackInfo) {
        // A definition that qualityOTT2Ups maps to -1 comes back as 4.
        return getAbilityForDefinition(playbackInfo.getDefinition());
    }

    // Falls back to 4 when the definition has no mapping
    public static int getAbilityForDefinition(final int definition) {
        int ability = OttAbilityManager.qualityOTT2Ups(definition);
        // Only exactly -1 triggers the fallback; any other value, negative or not, is returned
        // unchanged.
        return -1 != ability?ability:4;
    }


}
