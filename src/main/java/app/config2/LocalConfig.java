/*
 * Holds terminal settings with built-in defaults and replaces them from one JSON object stored in
 * a database row. loadFromCursor reads the CONFIG_CONTENT_LIST column, parses it into configMap,
 * then copies selected entries into the public fields. Afterwards, getConfigValue serves any other
 * key straight from that map. Most numeric settings stay as strings and are converted by
 * StringUtils2 on each getter call, while the OEM flag, OTT mode and media-proxy switch are parsed
 * once during loading.
 */
package app.config2;

import android.database.Cursor;

import com.lanvezo.ott.utils.LogUtils;

import app.file.CursorReader;
import app.file.JsonUtils;
import app.file.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class LocalConfig {
    public static final String TAG = "LocalConfig";
    /**
     * This is the zero threshold for the flag checks. Masking with a positive single-bit constant
     * yields either 0 or that bit, so "> FLAG_OFF" means the bit is set.
     */
    public static final int FLAG_OFF = 0;

    public String targetOem = "B2C";
    /**
     * A bit field parsed from hex text, where each isFlag method tests one bit. With 0x204,
     * isFlag4Set and isFlag200Set are true and isFlag8Set is false.
     */
    public long targetOemFlag = 0L; // 终端配置信息
    public String mode = "1";// 大小框模式
    public int ottMode = 0; // OTT 模式

    /**
     * 60000 is one minute, in the same unit as the 6-hour period below.
     */
    public String insideUpgradeDelay = "60000";
    public String insideUpgradePeriod = "21600000";// 6小时
    public String weatherPeriod = "7200000";// 刷新天气信息周期，默认2小时
    public String weatherCheckPeriod = "7200000";// 默认2小时
    /**
     * 1800000 is 30 minutes when read as milliseconds, the unit implied by the 6-hour note on
     * 21600000.
     */
    public String messagePeriod = "1800000";
    public String messageInterval = "1800000";
    public String msgMaxCount = "99";// 消息限制数量
    public String bookmarkMaxCount = "50";// 标签限制数量
    public String favoriteMaxCount = "50";// 收藏最大数量, 默认50
    public String apkActionBeforeLauncher = "";

    /**
     * Unlike most fields, these two keep their defaults when the loaded map lacks the key, because
     * loadFromCursor overwrites them only with a non-null value.
     */
    public String rnPluginUpgradeDelay = "0";
    public String rnPluginUpgradePeriod = "7200000";

    public String offlineVideoSuffix = ".mp4";
    public String errCodePrefix = "";

    public int mediaProxySwitch = 0;
    /**
     * loadFromCursor replaces this map wholesale. Before that call it is empty, so getConfigValue
     * returns null for every name.
     */
    public Map<String, String> configMap = new HashMap<String, String>();

    public String getApkActionBeforeLauncher() {
        return apkActionBeforeLauncher;
    }

    public int getBookmarkMaxCount() {
        // The string is parsed on every call, so an assignment to the field made after loading is
        // seen by the next call.
        return StringUtils2.toInt(bookmarkMaxCount);
    }

    public String getErrCodePrefix() {
        return errCodePrefix;
    }

    public int getFavoriteMaxCount() {
        return StringUtils2.toInt(favoriteMaxCount);
    }

    public long getInsideUpgradeDelay() {
        return StringUtils2.toLong(insideUpgradeDelay);
    }

    public long getInsideUpgradePeriod() {
        return StringUtils2.toLong(insideUpgradePeriod);
    }

    public int getMediaProxySwitch() {
        return mediaProxySwitch;
    }

    public long getMessagePeriod() {
        return StringUtils2.toLong(messagePeriod);
    }

    public int getMsgMaxCount() {
        return StringUtils2.toInt(msgMaxCount);
    }

    public long getMessageInterval() {
        return StringUtils2.toLong(messageInterval);
    }

    public String getOfflineVideoSuffix() {
        return offlineVideoSuffix;
    }

    public int getOttMode() {
        return ottMode;
    }

    public long getRnPluginUpgradeDelay() {
        return StringUtils2.toLong(rnPluginUpgradeDelay);
    }

    public long getRnPluginUpgradePeriod() {
        return StringUtils2.toLong(rnPluginUpgradePeriod);
    }

    public String getTargetOem() {
        return targetOem;
    }

    public long getTargetOemFlag() {
        return targetOemFlag;
    }

    public long getWeatherPeriod() {
        return StringUtils2.toLong(weatherPeriod);
    }

    public long getWeatherCheckPeriod() {
        return StringUtils2.toLong(weatherCheckPeriod);
    }

    public boolean isFlag200Set() {
        return (targetOemFlag & 0x200) > FLAG_OFF;
    }

    public boolean isFlag10000Set() {
        return (targetOemFlag & 0x10000) > FLAG_OFF;
    }

    /**
     * The comparison is on text, so "2" matches but " 2" or a null mode does not. Calling equals
     * on the literal keeps a null mode from throwing.
     */
    public boolean isModeTwo() {
        return "2".equals(mode);
    }

    public boolean isFlag4Set() {
        return (targetOemFlag & 0x4) > FLAG_OFF;
    }

    /**
     * Tests the same 0x10000 bit as isFlag10000Set, so the two always return the same result.
     */
    public boolean isSecondFlag10000Set() {
        return (targetOemFlag & 0x10000) > FLAG_OFF;
    }

    public boolean isFlag8Set() {
        return (targetOemFlag & 0x8) > FLAG_OFF;
    }

    public String getConfigValue(String configName) {
        LogUtils.showLog(TAG, "getConfigValue,configName=" + configName + ",value=" + configMap.get(configName));
        return configMap.get(configName);
    }

    public void loadFromCursor(Cursor cursor) {
        String contentList = CursorReader.readString(cursor, "CONFIG_CONTENT_LIST");

        // The raw Map.class target gives an untyped map, and every later read treats its values as
        // Strings. The field must be replaced here before the getConfigValue calls below, since
        // they read it.
        configMap = JsonUtils.fromJson2(contentList, Map.class);
        LogUtils.showLog(TAG, "init,contentMap=" + configMap);

        // Plain assignments like this one take whatever the map holds, including null when the key
        // is absent, which replaces the default.
        targetOem = configMap.get("TARGET_OEM");
        // The current field value is passed along with the text, as the fallback the parser may
        // return; the OTT mode and media-proxy switch are handled the same way.
        targetOemFlag = StringUtils2.parseHexLong(configMap.get("TARGET_OEM_FLAG"), targetOemFlag);
        mode = configMap.get("MODE");
        ottMode = StringUtils2.parseDecimalInt(configMap.get("OTT_MODE"), ottMode);
        insideUpgradeDelay = configMap.get("TM_INSIDE_UPGRADE_DELAY");
        insideUpgradePeriod = configMap.get("TM_INSIDE_UPGRADE_PERIOD");
        // getConfigValue is used instead of configMap.get so the lookup is logged, and the null
        // check keeps the 0 default when the key is absent.
        String delay = getConfigValue("TM_RNPLUGIN_UPGRADE_DELAY");
        if (delay != null) {
            rnPluginUpgradeDelay = delay;
        }
        String period = getConfigValue("TM_RNPLUGIN_UPGRADE_PERIOD");
        if (period != null) {
            rnPluginUpgradePeriod = period;
        }

        weatherPeriod = configMap.get("TM_WEATHER_PERIOD");
        // After loading, the check period mirrors the refresh period, so both getters return the
        // same value. messageInterval copies messagePeriod in the same way below.
        weatherCheckPeriod = weatherPeriod;
        messagePeriod = configMap.get("TM_MESSAGE_PERIOD");
        messageInterval = messagePeriod;
        msgMaxCount = configMap.get("TM_MSG_MAX_COUNT");
        bookmarkMaxCount = configMap.get("TM_USER_BOOKMARK_COUNT");
        favoriteMaxCount = configMap.get("TM_USER_FAVORITE_COUNT");
        apkActionBeforeLauncher = configMap.get("TM_APK_ACTION_BEFORE_LAUNCHER");
        offlineVideoSuffix = configMap.get("TM_OFFLINE_VIDEO_SUFFIX");
        errCodePrefix = configMap.get("TM_ERR_CODE_PREFIX");
        mediaProxySwitch = StringUtils2.parseDecimalInt(configMap.get("TM_MEDIAPROXY_SWITCH"), mediaProxySwitch);

    }

}
