/*
 * Central access to app ad settings, read from the Orange config group "adsdk_syscfg" when it has
 * been loaded and from SharedPreferences otherwise. initOrangeConfig fetches that group, parses it
 * into a fresh ConfigHolder and writes the values to the "SyscfgName" preferences, so later reads
 * without an Orange fetch see the last saved values. Each getter prefers configHolder when
 * non-null and otherwise reads preferences with the matching DEFAULT_ constant, so the defaults
 * apply before any fetch has been saved. Flags are ints where only 1 means enabled. Callers reach
 * it through the static INSTANCE.
 */
package app.config6;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.taobao.orange.OrangeConfig;

import ad.config.SdkConfig;
import ad.sdk.GlobalInfoHolder;

import java.util.Map;

/**
 * app 端各种参数配置
 */
public class AdConfigCenter {
    public static final String TAG = "AdConfigCenter";
    /**
     * Null until initOrangeConfig receives a non-null map; each such call replaces it with a new
     * holder.
     */
    public ConfigHolder configHolder;
    public static final int DEFAULT_USE_HTTPS = 1;
    public static final int DEFAULT_SCENE_AD_AL = 10;
    public static final int DEFAULT_NEED_GET_IPV4 = 1;
    public static final int DEFAULT_POLITICS_DISABLE_METHOD = 1;

    public static final int DEFAULT_ENABLE_YOUKU_SSP = 1;
    public static final int DEFAULT_USE_XCDN_DOWNLOADER = 1;
    public static final String DEFAULT_KEY_POLITICS_SENSITIVE = "politics_sensitive";
    public static final String SHARED_PREF_NAME = "SyscfgName";
    public static final String ORANGE_GROUP = "adsdk_syscfg";

    /**
     * Each key serves both the Orange map and the preference file, so renaming one stops
     * previously saved values from being read.
     */
    public static final String KEY_USE_HTTPS = "uesHttps";
    public static final String KEY_SCENE_AD_AL = "sceneAdAl";
    public static final String KEY_NEED_GET_IPV4 = "getIpv4";
    public static final String KEY_POLITICS = "politicsKey";
    public static final String KEY_DISABLE_METHOD = "disableMethod";
    public static final String KEY_ENABLE_YOUKU_SSP = "enableYoukuSsp";
    public static final String KEY_USE_XCDN_DOWNLOADER = "useXcdnDownloader";

    public static AdConfigCenter INSTANCE = new AdConfigCenter();

    public static AdConfigCenter getInstance() {
        return INSTANCE;
    }

    private Context getContext() {
        // Prefers the context from GlobalInfoHolder and falls back to SdkConfig's application
        // context.
        if (GlobalInfoHolder.getInstance().getContext() != null) {
            return GlobalInfoHolder.getInstance().getContext();
        }
        return SdkConfig.getAppContext();
    }

    public boolean isYoukuSspEnabled() {
        if (configHolder != null) {
            // Only exactly 1 enables the flag; for example, 2 gives false.
            return configHolder.getCommonConfig().enableYkSsp == 1;
        } else {
            return getIntPref(KEY_ENABLE_YOUKU_SSP, DEFAULT_ENABLE_YOUKU_SSP) == 1;
        }
    }

    public boolean isIpv4Enabled() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().needGetIpV4 == 1;
        } else {
            return getIntPref(KEY_NEED_GET_IPV4, DEFAULT_NEED_GET_IPV4) == 1;
        }
    }

    public int getDisableMethod() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().disableMethod;
        } else {
            return getIntPref(KEY_DISABLE_METHOD, DEFAULT_POLITICS_DISABLE_METHOD);
        }
    }

    public String getPoliticsKey() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().politicsSensitive;
        } else {
            return getStringPref(KEY_POLITICS, DEFAULT_KEY_POLITICS_SENSITIVE);
        }
    }

    public int getSceneAdAl() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().sceneAdAl;
        } else {
            return getIntPref(KEY_SCENE_AD_AL, DEFAULT_SCENE_AD_AL);
        }
    }

    public boolean isHttpsEnabled() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().useHttps == 1;
        } else {
            return getIntPref(KEY_USE_HTTPS, DEFAULT_USE_HTTPS) == 1;
        }
    }


    public boolean isXcdnDownloaderEnabled() {
        if (configHolder != null) {
            return configHolder.getCommonConfig().useXcdnDownloader == 1;
        } else {
            return getIntPref(KEY_USE_XCDN_DOWNLOADER, DEFAULT_USE_XCDN_DOWNLOADER) == 1;
        }
    }

    public void initOrangeConfig() {
        try {
            Map<String, String> map = OrangeConfig.getInstance().getConfigs(ORANGE_GROUP);
            LogUtils.d(TAG, "initOrangeConfig: map = " + map);
            // A null map leaves any earlier configHolder in place, so getters keep their current
            // source.
            if (map != null) {
                // The holder is assigned before it is filled, so an exception in fillConfig or
                // saving leaves it with partly parsed values, and the catch below only prints the
                // error.
                configHolder = new ConfigHolder();
                fillConfig(map, configHolder.getCommonConfig());
                saveConfigToPrefs(configHolder);
                LogUtils.d(TAG, "initOrangeConfig end: mOrangeConfigs = " + configHolder);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 保存或更新策略中心的配置
     */
    private void saveConfigToPrefs(ConfigHolder configs) {
        if (configs == null) {
            return;
        }
        Context context = getContext();
        SharedPreferences preference = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        ConfigHolder.CommonConfig common = configs.getCommonConfig();
        edit.putInt(KEY_USE_HTTPS, common.useHttps);
        edit.putInt(KEY_SCENE_AD_AL, common.sceneAdAl);
        edit.putInt(KEY_NEED_GET_IPV4, common.needGetIpV4);
        edit.putInt(KEY_DISABLE_METHOD, common.disableMethod);
        edit.putString(KEY_POLITICS, common.politicsSensitive);
        edit.putInt(KEY_ENABLE_YOUKU_SSP, common.enableYkSsp);
        edit.putInt(KEY_USE_XCDN_DOWNLOADER, common.useXcdnDownloader);
        // apply commits the edits in the background, so a read straight afterwards from
        // preferences sees the in-memory values.
        edit.apply();
    }

    public void fillConfig(Map<String, String> map, ConfigHolder.CommonConfig common) {
        common.useHttps = parseIntConfig(map, KEY_USE_HTTPS, DEFAULT_USE_HTTPS);
        common.sceneAdAl = parseIntConfig(map, KEY_SCENE_AD_AL, DEFAULT_SCENE_AD_AL);
        common.needGetIpV4 = parseIntConfig(map, KEY_NEED_GET_IPV4, DEFAULT_NEED_GET_IPV4);
        common.disableMethod = parseIntConfig(map, KEY_DISABLE_METHOD, DEFAULT_POLITICS_DISABLE_METHOD);
        // The politics key is replaced only when the map contains it; otherwise the CommonConfig
        // default stays.
        if (map.get(KEY_POLITICS) != null) {
            common.politicsSensitive = map.get(KEY_POLITICS);
        }
        common.enableYkSsp = parseIntConfig(map, KEY_ENABLE_YOUKU_SSP, DEFAULT_ENABLE_YOUKU_SSP);
        common.useXcdnDownloader = parseIntConfig(map, KEY_USE_XCDN_DOWNLOADER, DEFAULT_USE_XCDN_DOWNLOADER);
    }

    private int getIntPref(String key, int defaultValue) {
        Context context = getContext();
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    private String getStringPref(String key, String defaultValue) {
        Context context = getContext();
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    private float getFloatPref(String key, float defaultValue) {
        Context context = getContext();
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getFloat(key, defaultValue);
    }

    /**
     * A missing or empty value gives the default, and so does a non-numeric one, after printing
     * the error; "abc" yields the default, while "0" yields 0.
     */
    private int parseIntConfig(Map<String, String> configs, String key, int defaultValue) {
        String value = configs.get(key);
        int result;
        try {
            result = TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    private float parseFloatConfig(Map<String, String> configs, String key, float defaultValue) {
        String value = configs.get(key);
        float result;
        try {
            result = TextUtils.isEmpty(value) ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }
}
