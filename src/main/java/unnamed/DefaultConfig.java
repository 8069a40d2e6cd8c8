/*
 * Holds default settings read from a properties file, each field starting from a built-in value
 * and replaced only when the file supplies the key. A single shared instance is created on first
 * use. Its constructor runs initConfig, which asks PathConfig for the file name, loads the file,
 * then copies keys into fields through loadConfig. Most timing and count settings stay strings,
 * while the OEM flag and the OTT mode are parsed into numbers that the query methods below test.
 */
package unnamed;

import app.file.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

/**
 * 默认配置信息，从配置文件读取，采用懒加载
 *
 */
public class DefaultConfig {
    /**
     * Loaded file contents; loadConfig reads from this, so it must be set first.
     */
    public Properties props = null;
    public String configName = null;

    public static DefaultConfig instance;
    
    public static DefaultConfig getInstance() {
        if (null == instance) {
            instance = new DefaultConfig();
        }
        return instance;
    }

    /**
     * Field initializers run before this body wherever they sit in the class, so the defaults are
     * already in place when initConfig overrides them.
     */
    public DefaultConfig() {
        initConfig();
    }

    /**
    * OEM flag，按位判断
    **/
    public String targetOem = "B2C";
    /**
     * Bit mask tested by the isOemFlagBit methods; for example 12 (binary 1100) sets both the 0x4
     * and 0x8 bits, while 5 sets only 0x4.
     */
    public long targetOemFlag = 0;
    public String mode = "1";
    public int ottMode =0;

    public String getTargetOem() {
        return targetOem;
    }

    public long getTargetOemFlag() {
        return targetOemFlag;
    }

    public String insideUpgradeDelay = "60000";           // inside lib方式升级的延迟时间
    public String insideUpgradePeriod = "21600000";       // inside lib方式升级的间隔时间
    public String weatherPeriod = "7200000";
    public String weatherUpdatePeriod = "7200000";
    public String messagePeriod = "1800000";
    public String messageUpdatePeriod = "1800000";
    public String msgMaxCount = "99";
    public String bookmarkCount = "50";
    public String favoriteCount = "50";
    public String apkActionBeforeLauncher = "";
    public String offlineVideoSuffix = ".mp4";
    public String errCodePrefix = "";
    public int mediaProxySwitch = 0;
    public String oemName = "BESTVOEM";
    public String rnPluginUpgradeDelay = "0";
    public String rnPluginUpgradePeriod = "7200000";

    public String getOemName() {
        return oemName;
    }

    public int getOttMode() {
        return ottMode;
    }

    public final void loadConfig() {
        // An absent key keeps the default shown above.
        targetOem = props.getProperty("TARGET_OEM", targetOem);
        // The current value is passed to the parser as its fallback, as for the other numeric
        // settings below.
        targetOemFlag =
                StringUtils.getLongFromHex(props.getProperty("TARGET_OEM_FLAG"), targetOemFlag);
        mode = props.getProperty("MODE", mode);
        ottMode =StringUtils.getIntFromString(props.getProperty("OTT_MODE"),ottMode);
        insideUpgradeDelay = props.getProperty("TM_INSIDE_UPGRADE_DELAY", insideUpgradeDelay);
        insideUpgradePeriod = props.getProperty("TM_INSIDE_UPGRADE_PERIOD", insideUpgradePeriod);
        // Read without a default so the raw value, null when absent, is logged before it replaces
        // the built-in delay.
        String configuredDelay = props.getProperty("TM_RNPLUGIN_UPGRADE_DELAY");
        LogUtils.showLog("DefaultConfig","getConfigValue,configName=TM_RNPLUGIN_UPGRADE_DELAY,value="+configuredDelay);
        if(configuredDelay!=null){
            rnPluginUpgradeDelay=configuredDelay;
        }
        String configuredPeriod = props.getProperty("TM_RNPLUGIN_UPGRADE_PERIOD");
        LogUtils.showLog("DefaultConfig","getConfigValue,configName=TM_RNPLUGIN_UPGRADE_PERIOD,value="+configuredPeriod);
        if(configuredPeriod!=null){
            rnPluginUpgradePeriod=configuredPeriod;
        }
        weatherPeriod = props.getProperty("TM_WEATHER_PERIOD", weatherPeriod);
        // The update period is not read on its own; it mirrors the weather period, and the message
        // period below does the same.
        weatherUpdatePeriod = weatherPeriod;
        messagePeriod = props.getProperty("TM_MESSAGE_PERIOD", messagePeriod);
        messageUpdatePeriod = messagePeriod;
        msgMaxCount = props.getProperty("TM_MSG_MAX_COUNT", msgMaxCount);
        bookmarkCount = props.getProperty("TM_USER_BOOKMARK_COUNT", bookmarkCount);
        favoriteCount = props.getProperty("TM_USER_FAVORITE_COUNT", favoriteCount);
        apkActionBeforeLauncher = props.getProperty("TM_APK_ACTION_BEFORE_LAUNCHER", apkActionBeforeLauncher);
        offlineVideoSuffix = props.getProperty("TM_OFFLINE_VIDEO_SUFFIX", offlineVideoSuffix);
        errCodePrefix = props.getProperty("TM_ERR_CODE_PREFIX", errCodePrefix);
        mediaProxySwitch = StringUtils.getIntFromString(props.getProperty("TM_MEDIAPROXY_SWITCH"), mediaProxySwitch);
        oemName = props.getProperty("OEM_NAME", oemName);
    }
    
    //--------------------------------------配置接口-----------------------------------------------

    public boolean isOttModeZero() {
        // Same test as isDefaultOttMode below; both treat mode 0 as the default.
        return getOttMode() == 0;
    }

    public boolean isDefaultOttMode() {
        return getOttMode() == 0;
    }

    public boolean isOttModeTen() {
        return 10 == getOttMode();
    }

    public boolean isModeTwo(){
        // Compared as a string, so only the exact text "2" counts; " 2" does not.
        if("2".equals(mode)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isOemFlagBit4Set() {
        return (targetOemFlag & 0x4) > 0;
    }

    public boolean isOemFlagBit8Set() {
        return (targetOemFlag & 0x8) > 0;
    }
    //-----------------------------------------------------------------------------------------

    public final void initConfig() {
        // The name comes from PathConfig, so path setup must work before this instance is first
        // created.
        configName = PathConfig.getInstance().getDefaultConfigFile();
        props = ConfigUtils.loadProperties(configName);
        loadConfig();
    }
}
