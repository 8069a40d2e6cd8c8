/*
 * Exposes the CloudPlayerConfig singleton through static calls, most of which pass a key and a
 * default straight to the matching getter, while updatePropertys and getConfigValues push or pull
 * the whole property map. isEnableValue alone adds logic: it reads a flag, then lets regex lists
 * keyed by device name and ttid override it. No state is kept here, so every call reads the
 * singleton afresh.
 */
package com.calbetra.ottsdkwrapper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import app.device.CloudPlayerConfig;

import java.util.Map;
import java.util.regex.Pattern;

public class CloudConfigWrapper {
    public static boolean getConfigBoolValue(String key, boolean defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigBoolValue(key, defaultValue);
    }

    public static int getConfigIntValue(String key, int defaultValue) {
        // Goes through the singleton's getConfigIntValue2 variant, not getConfigIntValue.
        return CloudPlayerConfig.getInstance().getConfigIntValue2(key, defaultValue);
    }

    public static long getConfigLongValue(String key, long defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigLongValue(key, defaultValue);
    }

    public static String getConfigValue(String key, String defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigValue(key, defaultValue);
    }

    public static String getConfigValue4Other(String key, String defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigValue4Other2(key, defaultValue);
    }

    /**
     * Fills the map the caller passes in instead of returning a new one.
     */
    public static void getConfigValues(Map<String, String> map) {
        CloudPlayerConfig.getInstance().copyPropertysTo(map);
    }

    public static boolean isDnaTsProxyEnable() {
        return CloudPlayerConfig.getInstance().isDnaTsProxyEnabled();
    }

    public static boolean isDnaTsProxyEnable(int definition, int drmType) {
        return CloudPlayerConfig.getInstance().isDnaTsProxyEnabledFor(definition, drmType);
    }

    public static boolean isDnaTsProxyEnableAd(int definition, int drmType) {
        return CloudPlayerConfig.getInstance().isDnaTsProxyAdEnabledFor(definition, drmType);
    }

    public static boolean isEnableIntValue(String key, int defaultValue) {
        return CloudPlayerConfig.getInstance().isEnableIntValue(key, defaultValue);
    }

    /**
     * The result is decided in two stages: first the flag itself, then a blacklist when it is on
     * or a whitelist when it is off.
     */
    public static boolean isEnableValue(String key, boolean enable) {
        String deviceName = SystemProUtils.getDeviceName();
        String ykTtid = OTTPlayer.getYkTtid();
        // The default is passed as its string form, so a missing key comes back as "true" or
        // "false" and keeps the caller's value.
        String configValue = getConfigValue(key, String.valueOf(enable));
        if ("true".equals(configValue)) {
            enable = true;
        } else if ("false".equals(configValue)) {
            enable = false;
        } else {
            // Any other value is read as an integer, where a positive number means enabled: "2"
            // gives true and "0" gives false. Text such as "yes" fails to parse, and enable keeps
            // its argument.
            try {
                enable = Integer.parseInt(configValue) > 0;
            } catch (Throwable ignored) {
            }
        }
        if (enable) {
            // Enabled unless the device name or ttid is blacklisted
            String value = getConfigValue(key + "_blacklist", "");
            String value2 = getConfigValue(key + "_blackttid", "");
            // The check is skipped when the device name or the pattern is empty. Pattern.matches
            // needs the whole name to match, so "TV_A" does not match "TV_A1". An invalid regex
            // throws, which is swallowed and treated as no match.
            if (!(deviceName == null || deviceName.length() <= 0 || value == null || value.length() <= 0)) {
                try {
                    if (Pattern.matches(value, deviceName)) {
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            if (!(ykTtid == null || ykTtid.length() <= 0 || value2 == null || value2.length() <= 0)) {
                try {
                    if (Pattern.matches(value2, ykTtid)) {
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            // Reached only when neither blacklist pattern matched.
            return true;
        }
        // Disabled unless the device name or ttid is whitelisted
        String value = getConfigValue(key + "_whitelist", "");
        String value2 = getConfigValue(key + "_whitettid", "");
        if (!(deviceName == null || deviceName.length() <= 0 || value == null || value.length() <= 0)) {
            try {
                if (Pattern.matches(value, deviceName)) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        // With no ttid or no whitettid pattern, and no device-name match above, the flag stays
        // off.
        if (ykTtid == null || ykTtid.length() <= 0 || value2 == null || value2.length() <= 0) {
            return false;
        }
        try {
            return Pattern.matches(value2, ykTtid);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isEnableValue4Other(String key, boolean defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigBoolValue4Other2(key, defaultValue);
    }

    public static boolean isTsProxyEnable() {
        return CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabled();
    }

    public static boolean isTsProxyEnable(int definition, int drmType) {
        return CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabledFor(definition, drmType);
    }

    public static boolean isTsProxyEnableAd(int definition, int drmType) {
        return CloudPlayerConfig.getInstance().isSystemPlayerProxyAdEnabled(definition, drmType);
    }

    /**
     * Merges the entries into the singleton, so later reads through this class see them.
     */
    public static void updatePropertys(Map<String, String> map) {
        CloudPlayerConfig.getInstance().addPropertys(map);
    }
}
