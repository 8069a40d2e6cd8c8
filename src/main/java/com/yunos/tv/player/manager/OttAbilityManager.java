/*
 * Works out which player core the device uses and which media abilities it reports, by combining a
 * server ability string with built-in device-model lists. Every path that feeds in a server string
 * goes through the synchronized updateAliPlayerAbility. It sets the core, H.265 and VR flags,
 * pushes the chosen player type to AliPlayerFactory, then has checkDeviceMediaAbility rebuild
 * deviceMediaAbility from the system ability string. getDeviceMediaAbility fills that string
 * lazily when it is read. One shared instance keeps this state in public mutable fields, and
 * static helpers map quality codes between the UPS and OTT numbering.
 */
package com.yunos.tv.player.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.ups.common.StreamTypeUtils;
import com.yunos.tv.common.listener.IAbilityAdapter;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;

import app.codec.MediaCodecUtil;
import app.common3.SystemProperties2;
import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.live.player.SoLoadManager;
import app.player.proxy.TsProxyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OttAbilityManager {
    public static final String LOG_TAG = "OttAbilityManager";
    /**
     * Selects the Core player in getAliPlayerType unless forcedPlayerType is set. It is rewritten
     * on every updateAliPlayerAbility.
     */
    public boolean useCorePlayer = false;
    public boolean hwH265Decode = false;
    /**
     * True when the server string has the full 4K H.265 entry. Failing that, it needs hardware
     * H.265 plus a model in uhd4kH265Models. With no server string, the model list alone decides.
     */
    public boolean hwH265Decode4k = false;
    public boolean vrCubicEnabled = false;
    public boolean vrNormalEnabled = false;
    public AliPlayerType forcedPlayerType = null; // 手动强制设置的解码器类型
    public boolean forceAliSelfPlayerType = false; // AliSelf 内核
    /**
     * Saved by callers so that restoreLastPlayerType can apply it again as the forced type; a null
     * value then clears the override.
     */
    public AliPlayerType lastPlayerType = null; // 上一次设置的解码器类型
    /**
     * Once true, needH265 returns false on both of its branches until setH265Failed(false) is
     * called.
     */
    public boolean h265Failed = false;
    /**
     * Created lazily by getAbilityAdapter, without locking, and then reused.
     */
    public static IAbilityAdapter abilityAdapter;

    /**
     * Models that default to the Core player when the server string is empty or has no explicit
     * system_media_player_type value.
     */
    public static Set<String> coreAliPlayerModels = new HashSet<String>() {{
        add("MagicBox1s_Plus");
        add("MagicBox1s_Pro");
        add("MagicBox2");
        add("MagicBox_M13");
        add("MagicBox_M16C");
        add("MagicBox_M16S");
        add("MagicBox_M17");
        add("MagicBox_M17S");
        add("CoolBox_A17");
        add("MagicBox_T17");
        add("MagicBox_M18S");
        add("VSOON_3128");
        add("INPHIC_I9H");
        add("10MOONS_GT7");
        add("IDER_BBA71");
        add("OTT_RK3128");
        add("KBE_H8");
        add("KKTV_K55S_HSV310");
        add("CVTE_HV310_512M_PB801");
    }};
    /**
     * Models allowed 4K H.265 by default. The list is consulted only when the server string lacks
     * the exact 4K entry.
     */
    public static Set<String> uhd4kH265Models = new HashSet<String>() {{
        add("MagicBox_M13");
        add("MagicBox_M16S");
        add("MagicBox_M17");
        add("MagicBox_M17S");
        add("CoolBox_A17");
        add("MagicBox_T17");
        add("MagicBox_M18S");
        add("HaierT968");
        add("LE42AL88");
        add("HaierT966");
        add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
        add("CHE9000");
        add("LED_F0C36A");
    }};
    /**
     * Models that default to hardware H.265 when the server string says neither enable:1 nor
     * enable:0.
     */
    public static Set<String> h265DecodeModels = new HashSet<String>() {{
        add("MagicBox_M13");
        add("MagicBox_M16C");
        add("MagicBox_M16S");
        add("MagicBox_M17");
        add("MagicBox_M17S");
        add("CoolBox_A17");
        add("MagicBox_T17");
        add("MagicBox_M18S");
        add("HaierT968");
        add("LE42AL88");
        add("Haier2969");
        add("HaierT966");
        add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
        add("CHD3000iD");
        add("CHD3700i_512M");
        add("CHE9000");
        add("LED_F0C36A");
    }};
    /**
     * Models whose vr_cublic and vr_normal flags default to on.
     */
    public static Set<String> vrModels = new HashSet<String>() {{
        add("MagicBox_M16S");
    }};

    /**
     * Filled only if OTTPlayer.isDebug() is true when this class is initialized. Otherwise the set
     * stays empty and isSupportFrameEnjoyTest returns false.
     */
    public static Set<String> frameEnjoyTestModels = new HashSet<String>() {{
        // debug only
        if (OTTPlayer.isDebug()) {
            add("VIDAA_TV_prefix_Hi3751v811");
            add("BRAVIA 4K UR1");
            add("KONKA Android TV V811");
            add("OSCA-550A");
            add("HRA962X2_2G_WF");
            add("MagicBox_M16S");
            add("BRAVIA 4K GB");
            add("HEGE-560");
        }
    }};
    /**
     * Comma-separated ability list reported outward and built by checkDeviceMediaAbility. It is
     * null until the first update.
     */
    public String deviceMediaAbility;
    /**
     * Last server string, with spaces removed. refreshAliPlayerAbility compares against it to skip
     * repeated work.
     */
    public String serverAbility;

    public OttAbilityManager() { }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call. JVM class initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static final OttAbilityManager INSTANCE = new OttAbilityManager();

        public static OttAbilityManager getInstance() {
            return INSTANCE;
        }
    }

    public static final OttAbilityManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Recomputes every ability from the current system property on each call instead of returning
     * the cached flag. As a result, it also resets the factory's player type and
     * deviceMediaAbility.
     */
    public static boolean isAliPlayerAdapted() {
        boolean ret = true;
        String TAG = "OttAbilityManager";
        SLog.d(TAG, "isAliplayerAdapted");

        String aliPlayerMediaParams = SystemProUtils.getAliPlayerMediaParams();
        OttAbilityManager.getInstance().updateAliPlayerAbility(aliPlayerMediaParams);
        ret = OttAbilityManager.getInstance().useCorePlayer;

        return ret;
    }

    public synchronized void updateAliPlayerAbility(String serverAbility) {
        String TAG = "OttAbilityManager";
        // Spaces are removed so the literal substring tests below still match; for example
        // "system_media_player_type": 1 becomes "system_media_player_type":1.
        if (!TextUtils.isEmpty(serverAbility)) {
            serverAbility = serverAbility.replace(" ", "");
        }
        SLog.d(TAG, "updateAliPlayerAbility called serverAbility=" + serverAbility);

        String systemAbility = OttSystemConfig.getDeviceSystemMediaAbility();
        SLog.d(TAG, "updateAliPlayerAbility systemAbility=" + systemAbility);
        this.serverAbility = serverAbility;
        String deviceModel = SystemProUtils.getDeviceModel();
        boolean coreDefaultOn = coreAliPlayerModels.contains(deviceModel);
        boolean h265DefaultOn = h265DecodeModels.contains(deviceModel);
        boolean h265Support4k = uhd4kH265Models.contains(deviceModel);
        boolean vrSupported = vrModels.contains(deviceModel);
        if (!TextUtils.isEmpty(serverAbility)) {
            // Each server key is a plain substring test. An explicit 1 forces the flag on, an
            // explicit 0 forces it off, and any other or missing value falls back to the
            // device-model list.
            if (serverAbility.contains("\"system_media_player_type\":1")) {
                useCorePlayer = true;
            } else if (serverAbility.contains("\"system_media_player_type\":0")) {
                useCorePlayer = false;
            } else {
                useCorePlayer = coreDefaultOn;
            }

            // enable:1 is matched as a prefix, so the 4K form enable:1,width:3840,height:2160 also
            // turns hardware H.265 on.
            if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:1"))   {
                hwH265Decode = true;
            } else if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:0")) {
                hwH265Decode = false;
            } else {
                hwH265Decode = h265DefaultOn;
            }

            // Only the exact 4K entry forces 4K on. Otherwise 4K needs both hardware H.265 and a
            // listed model, so enable:0 on a 4K model gives false.
            if (serverAbility.contains("\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160\"")) {
                hwH265Decode4k = true;
            } else {
                hwH265Decode4k = hwH265Decode && h265Support4k;
            }

            // vr
            if (serverAbility.contains("\"vr_cublic\":\"enable:1")) {
                vrCubicEnabled = true;
            } else if (serverAbility.contains("\"vr_cublic\":\"enable:0")) {
                vrCubicEnabled = false;
            } else {
                vrCubicEnabled = vrSupported;
            }
            // vr_normal follows the same three-way rule as the vr_cublic key above, and both VR
            // flags fall back to vrModels.
            if (serverAbility.contains("\"vr_normal\":\"enable:1")) {
                vrNormalEnabled = true;
            } else if (serverAbility.contains("\"vr_normal\":\"enable:0")) {
                vrNormalEnabled = false;
            } else {
                vrNormalEnabled = vrSupported;
            }
        } else {
            // With no server string the model lists decide alone. Here 4K follows uhd4kH265Models
            // without needing hwH265Decode.
            useCorePlayer = coreDefaultOn;
            hwH265Decode = h265DefaultOn;
            hwH265Decode4k = h265Support4k;
            vrCubicEnabled = vrNormalEnabled = vrSupported;
        }

        // The player type is pushed only after all flags are set. checkDeviceMediaAbility must run
        // last because it reads hwH265Decode, the VR flags and the effective player type.
        SLog.i(TAG, " set ali player type: " + getAliPlayerType());
        AliPlayerFactory.setAliPlayerType(getAliPlayerType());
        checkDeviceMediaAbility(serverAbility, systemAbility);
    }

    public void refreshAliPlayerAbility(boolean force) {
        String newServerAbility = SystemProUtils.getAliPlayerMediaParams();
        // Work is skipped only when the new string is non-empty, equals the stored one, and force
        // is false. An empty string always recomputes from the model defaults.
        if (!TextUtils.isEmpty(newServerAbility) && newServerAbility.equals(this.serverAbility) && !force) {
            SLog.d(LOG_TAG, "updateAliPlayerAbility: no change, serverAbility=" + newServerAbility);
            return;
        }
        updateAliPlayerAbility(newServerAbility);
    }

    private void checkDeviceMediaAbility(String serverAbility, String systemAbility) {
        if (OTTPlayer.isDebug()) {
            SLog.d(LOG_TAG, "checkDeviceMediaAbility systemAbility=" + systemAbility + " " + "serverAbility=" + serverAbility);
        }

        SLog.d(LOG_TAG, "check h265 ability");
        // H.265 is downgraded only when three things hold: the system string mentions it in any
        // case, the Core player is active with SoLoadManager reporting loaded, and hardware H.265
        // is off. Then "h265" and "H265" are rewritten to "h264".
        if (!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265")) {
            if (getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().loaded) {
                if (false == hwH265Decode) {
                    systemAbility = systemAbility.replace("h265", "h264");
                    systemAbility = systemAbility.replace("H265", "h264");
                    SLog.w(LOG_TAG, "serverAbility support h265 but DNA not, after replace systemAbility=" + systemAbility);
                } else {
                    SLog.d(LOG_TAG, "check h265 ability DNA support 265");
                }
            } else {
                SLog.d(LOG_TAG, "check h265 ability use system player");
            }
        } else {
            SLog.d(LOG_TAG, "check h265 ability system not support h265");
        }

        //如果DRM lib 或者ts转码组件已经加载，则更新设备能力集，否则就移除掉
        SLog.d(LOG_TAG, "check drm ability");
        // DRM stays advertised unless the Core path is not in use and TsProxyManager is not
        // available either. Setting the yingshi.ability.drm property to false overrides both
        // cases.
        boolean bAdd = true;
        if (getAliPlayerType() == AliPlayerType.AliPlayerType_Core && SoLoadManager.getInstance().loaded) {
            bAdd = true;
        } else if (!TsProxyManager.getInstance().isAvailable()) {
            bAdd = false;
        }
        //支持服务器动态关闭drm能力集
        String drmSwitch = SystemProUtils.getComplianceSystemProperties("yingshi.ability.drm", "true");
        if ("false".equalsIgnoreCase(drmSwitch)) {
            bAdd = false;
            SLog.i(LOG_TAG, "server disable drm");
        }
        // When adding, drm is appended if missing and drm_yk is always appended: "h264" becomes
        // "h264,drm,drm_yk". When removing, every "drm" substring is deleted, so "h264,drm"
        // becomes "h264,".
        if (bAdd) {
            if (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("drm")) {
                systemAbility = systemAbility + "," + "drm";
            }
            systemAbility = systemAbility + "," + "drm_yk";
        } else if (!TextUtils.isEmpty(systemAbility) && systemAbility.contains("drm")) {
            systemAbility = systemAbility.replace("drm", "");
        }
        SLog.d(LOG_TAG, "check drm ability, hasDrm=" + bAdd + " systemAbility=" + systemAbility);


        //如果是VR机型，则强制加上abilty
        if (vrCubicEnabled && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_cubic"))) {
            // Panorama abilities are appended as pairs, which parseAbilityList reads back as
            // single entries; for example "h264" becomes "h264,pan_cubic,pansize_4k".
            systemAbility = systemAbility + "," + "pan_cubic" + "," + "pansize_4k";
        }
        if (vrNormalEnabled && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_normal"))) {
            systemAbility = systemAbility + "," + "pan_cubic" + "," + "pan_normal";
        }

        //如果后台下发，该机器支持杜比了，则强制增加一个杜比的能力集
        String dolbyStreamType = CloudPlayerConfig.getInstance().getDolbyStreamType();
        // dolby_v is added whenever the cloud config names a Dolby stream type, whatever the
        // device-model lists say.
        if (!TextUtils.isEmpty(dolbyStreamType) && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("dolby_v"))) {
            systemAbility = systemAbility + "," + "dolby_v";
        }

        deviceMediaAbility = systemAbility;
        SLog.d(LOG_TAG, "after checkDeviceMediaAbility deviceMediaAbility=" + deviceMediaAbility);
    }

    public static IAbilityAdapter getAbilityAdapter(Context context) {
        if (abilityAdapter == null) {
            // getAbility swallows any exception and returns null. setAbility treats the given
            // string as a new server ability and runs the full update.
            abilityAdapter = new IAbilityAdapter() {
                @Override
                public String getAbility() {
                    try {
                        return getInstance().getDeviceMediaAbility();
                    } catch (Exception e) {
                        SLog.d(LOG_TAG, "getAbilityAdapter-->getAbility exception" + e);
                    }
                    return null;
                }

                @Override
                public void setAbility(String ability) {
                    SLog.d(LOG_TAG, "IAbilityAdapter setAbility " + ability);
                    getInstance().updateAliPlayerAbility(ability);
                }
            };
        }
        return abilityAdapter;
    }

    public String getDeviceMediaAbility() {
        // An empty list triggers a forced refresh. Third-party apps skip this and get whatever was
        // last set, possibly null.
        if (TextUtils.isEmpty(deviceMediaAbility) && !OTTPlayer.thirdPartyApp) {
            refreshAliPlayerAbility(true);
        }
        if (OTTPlayer.isDebug()) {
            SLog.d(LOG_TAG, "getDeviceMediaAbility:" + deviceMediaAbility);
        }

        return deviceMediaAbility;
    }

    public AliPlayerType getAliPlayerType() {
        // Precedence, lowest to highest: Android by default, Core when useCorePlayer is set,
        // forcedPlayerType when non-null, and, in debug builds, the debug.aliplayer.type property.
        // That property accepts ali, android or soft; any other value is ignored.
        AliPlayerType ret = AliPlayerType.AliPlayerType_Android;

        if (forcedPlayerType != null) {
            ret = forcedPlayerType;
        } else if (useCorePlayer) {
            ret = AliPlayerType.AliPlayerType_Core;
        }

        if (OTTPlayer.isDebug()) {
            SLog.i(LOG_TAG, " before set ali player type: " + ret);
        }

        if (OTTPlayer.isDebug()) {
            String prop = SystemProperties2.getProperty("debug.aliplayer.type");
            if (prop != null) {
                if (prop.equals("ali")) {
                    ret = AliPlayerType.AliPlayerType_Core;
                } else if (prop.equals("android")) {
                    ret = AliPlayerType.AliPlayerType_Android;
                } else if (prop.equals("soft")) {
                    ret = AliPlayerType.AliPlayerType_Soft;
                }
            }
        }

        if (OTTPlayer.isDebug()) {
            SLog.i(LOG_TAG, " after get ali player type: " + ret);
        }

        return ret;
    }

    private String[] parseAbilityList(String propAbilityList) {
        if (TextUtils.isEmpty(propAbilityList)) {
            return null;
        }

        // Each pan_cubic or pan_normal token is grouped with the token after it, and empty tokens
        // are dropped. For example "h264,pan_cubic,pansize_4k,,drm" gives [h264,
        // "pan_cubic,pansize_4k", drm]. A pan token at the end stays alone, and null is returned
        // for empty input or when no tokens remain.
        String[] subAbilityList =  propAbilityList.split(",");
        ArrayList<String> noPrefixAbilityList = new ArrayList<String>();
        for (int i = 0; i < subAbilityList.length; i++) {
            if ("pan_cubic".equalsIgnoreCase(subAbilityList[i]) && (i + 1) < subAbilityList.length) {
                int j = i + 1;
                noPrefixAbilityList.add("pan_cubic" + "," + subAbilityList[j]);
                i = j;
            } else if ("pan_normal".equalsIgnoreCase(subAbilityList[i]) && (i + 1) < subAbilityList.length) {
                int j = i + 1;
                noPrefixAbilityList.add("pan_normal" + "," + subAbilityList[j]);
                i = j;
            } else {
                if (!TextUtils.isEmpty(subAbilityList[i])) {
                    noPrefixAbilityList.add(subAbilityList[i]);
                }
            }
        }

        if (noPrefixAbilityList.size() > 0) {
            String abilityList[] = (String[]) noPrefixAbilityList.toArray(new String[(int) noPrefixAbilityList.size()]);
            return abilityList;
        }

        return null;
    }

    public boolean isForceAliSelfPlayerType() {
        // Re-read from the player config on each call, so the field only mirrors the latest read.
        forceAliSelfPlayerType = OTTPlayer.getPlayerConfig().mForceAliSelfPlayerType;
        SLog.d(LOG_TAG, "isForceAliSelfPlayerType: " + forceAliSelfPlayerType);

        return forceAliSelfPlayerType;
    }

    public AliPlayerType getLastPlayerType() {
        SLog.i(LOG_TAG, " get last player type: " + lastPlayerType);
        return lastPlayerType;
    }

    public void setLastPlayerType(AliPlayerType playerType) {
        SLog.i(LOG_TAG, " set last ali player type: " + playerType);
        this.lastPlayerType = playerType;
    }

    public boolean isSupportFrameEnjoyTest() {
        String deviceModel = SystemProUtils.getDeviceModel();
        boolean ret = false;

        // Debug builds can also switch the test off with debug.support_frame_enjoy_test, which
        // defaults to true.
        if (OTTPlayer.isDebug()) {
            ret = !TextUtils.isEmpty(deviceModel) && frameEnjoyTestModels.contains(deviceModel) && DebugConfig.getDebugBoolean("debug.support_frame_enjoy_test", true);
        } else {
            ret = !TextUtils.isEmpty(deviceModel) && frameEnjoyTestModels.contains(deviceModel);
        }

        return ret;
    }

    // 检查当前是否需要h265
    public boolean needH265() {
        boolean ret = false;

        // Third-party apps decide from their own player config and may skip the hardware HEVC
        // check. Otherwise the cloud config must ask for H.265 and a hardware HEVC decoder must
        // exist. Both paths return false after setH265Failed(true).
        if (OTTPlayer.thirdPartyApp) {
            boolean forceUseH265 = OTTPlayer.getPlayerConfig().mForceUseH265;
            boolean useH265CheckDevice = OTTPlayer.getPlayerConfig().mUseH265CheckDevice;
            boolean supportHevcDecoder = true;
            if (useH265CheckDevice) {
                supportHevcDecoder = MediaCodecUtil.hasHwHevcDecoder();
            }

            if (forceUseH265 && supportHevcDecoder && (!h265Failed)) {
                ret = true;
            }

            SLog.i(LOG_TAG, " need h265: " +  ret + " forceUseH265: " + forceUseH265 + " ,useH265CheckDevice : " + useH265CheckDevice + " support: " + supportHevcDecoder + " failed: " + h265Failed);
        } else {
            boolean forceUseH265 = CloudPlayerConfig.getInstance().isDeviceNeedH265();
            boolean supportHevcDecoder = MediaCodecUtil.hasHwHevcDecoder();
            if (forceUseH265 && supportHevcDecoder && (!h265Failed)) {
                ret = true;
            }

            SLog.i(LOG_TAG, " need h265: " +  ret + " config: " + forceUseH265 + " support: " + supportHevcDecoder + " failed: " + h265Failed);
        }

        return ret;
    }

    public void setForcedPlayerType(AliPlayerType playerType) {
        SLog.d(LOG_TAG, "setAliPlayerType: " + playerType);
        forcedPlayerType = playerType;
        // The factory receives the effective type, so a debug property can still override the
        // forced one; passing null removes the override.
        AliPlayerFactory.setAliPlayerType(getAliPlayerType());
    }

    public void setH265Failed(boolean h265Failed) {
        SLog.i(LOG_TAG, " h265 failed: " + h265Failed);
        this.h265Failed = h265Failed;
    }

    public void restoreLastPlayerType() {
        // If no last type was saved, this clears the forced type and the flag-based choice applies
        // again.
        setForcedPlayerType(getLastPlayerType());
    }

    public static int qualityUps2OTT(int qualityUps) {
        int ottQuality = -1;
        try {
            // qualityDefinitionMap maps UPS quality to OTT quality. The result is -1 when the map
            // is null, the key is absent, or any exception occurs, such as unboxing a null value.
            if (StreamTypeUtils.qualityDefinitionMap != null && StreamTypeUtils.qualityDefinitionMap.containsKey(qualityUps)) {
                ottQuality = StreamTypeUtils.qualityDefinitionMap.get(qualityUps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (SLog.isEnable()) {
            SLog.i(LOG_TAG, " qualityOTT2Ups ottQuality: " + ottQuality + " upsQuality:" + qualityUps);
        }

        return ottQuality;
    }

    public static int qualityOTT2Ups(int ottQuality) {
        int qualityUps = -1;
        try {
            if (StreamTypeUtils.qualityDefinitionMap != null) {
                // Reverse lookup by linear search: the first entry in the map's iteration order
                // whose value equals ottQuality wins, and -1 is returned when none matches.
                for (Map.Entry<Integer, Integer> entry : StreamTypeUtils.qualityDefinitionMap.entrySet()) {
                    if (ottQuality == entry.getValue()) {
                        qualityUps = entry.getKey();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (SLog.isEnable()) {
            SLog.i(LOG_TAG, " qualityOTT2Ups ottQuality: " + ottQuality + " upsQuality:" + qualityUps);
        }

        return qualityUps;
    }
}
