/*
 * Holds settings shared by several modules, read once from the default config file whose path
 * comes from ConfigPath. Each public field starts with a built-in default. loadConfig reads the
 * file, and applyValues replaces a field only where the file has its key, so absent keys keep
 * their defaults. Timing and count values are kept as strings and converted to numbers on every
 * getter call. The flag word, OTT mode and MediaProxy switch are parsed to numbers during load.
 * The bit-test methods check that one flag word against fixed masks.
 */
package app.config;

import com.lanvezo.ott.utils.LogUtils;

import app.file.ConfigUtils;
import app.file.StringUtils2;

import java.util.Properties;

/**
 * 默认配置文件 defaultConfig.properties 的读取
 * 使用说明：
 * 1、配置文件内的固定配置项：供给各个模块使用
 * 2、本class中的配置项，供给公共配置使用的，适用于多个模块都同时需要的初始化变量
 */
public class DefaultConfig {
    public static final String TAG = "DefaultConfig";

    public static DefaultConfig instance;
    public Properties properties = null;
    public String configPath = null;

    //12. 目标运营商
    public String targetOem = "B2C";
    //运营商功能控制的FLAG
    public long targetOemFlag = 0;
    //13. 模式变量
    public String mode = "1";
    /**
     * OTT模式，0为关闭
     */
    public int ottMode = DefaultConfig.FLAG_OFF;
    //14. 内置升级第一次延时时间，默认60s,单位ms；
    public String insideUpgradeDelay = "60000";
    //15. 内置升级周期，默认6小时，单位ms；
    public String insideUpgradePeriod = "21600000";
    //16. 天气获取周期，默认2小时，单位ms；
    public  String weatherPeriod = "7200000";
    //16. 备用天气获取周期，默认2小时，单位ms；
    public String weatherPeriodAlt = "7200000";
    //17. 消息中心获取周期，默认半小时，单位ms；
    public String messagePeriod = "1800000";
    //17. 备用消息中心获取周期，默认半小时，单位ms
    public String messagePeriodAlt = "1800000";
    //18. 消息中心最大数量，默认99
    public String msgMaxCount = "99";
    //19. 预置用户喜爱书签数量，默认50；
    public String bookmarkCount = "50";
    //20. 预置用户喜爱收藏夹数量，默认50；
    public String favoriteCount = "50";
    //21. 启动Launcher前需要启动的APK
    public String apkActionBeforeLauncher = "";
    //22. 离线视频文件的后缀，默认.mp4
    public String offlineVideoSuffix = ".mp4";
    //23. 返回错误码前缀
    public String errCodePrefix = "";
    //24. MediaProxy开关，1：打开，0：关闭
    public int mediaProxySwitch = DefaultConfig.FLAG_OFF;
    //25.OEM_NAME
    public String oemName = "BESTVOEM";
    //26. RN插件升级检查第一次延时时间，默认0s,单位ms；
    public String rnPluginUpgradeDelay = "0";
    //27. RN插件升级检查周期，默认2小时，单位ms；
    public String rnPluginUpgradePeriod = "7200000";

    /**
     * This is a compile-time constant, so the field initializers above that use it already see 0
     * even though it is declared after them.
     */
    public static final int FLAG_OFF = 0;


    /**
     * 单例获取
     */
    public static DefaultConfig getInstance() {
        if (instance == null) {
            instance = new DefaultConfig();
        }
        return instance;
    }

    /**
     * Loading happens here, so ConfigPath's singleton is built before any DefaultConfig value can
     * be read.
     */
    public DefaultConfig() {
        this.loadConfig();
    }

    /**
     * 加载配置文件
     */
    private void loadConfig() {
        System.out.println("Test Start loadConfig 1");
        configPath = ConfigPath.getInstance().getDefaultConfigPath();
        System.out.println("Test Start loadConfig 2");
        properties = ConfigUtils.loadProperties(configPath);
        System.out.println("Test Start loadConfig 3");
        applyValues();
        System.out.println("Test Start loadConfig 4");
    }

    /**
     * 从配置文件读取各配置项
     */
    private void applyValues(){
        //目标运营商
        targetOem = properties.getProperty("TARGET_OEM", targetOem);
        //目标运营商功能标志位
        targetOemFlag = StringUtils2.parseHexLong(properties.getProperty("TARGET_OEM_FLAG"), targetOemFlag);

        //13. 模式变量
        mode = properties.getProperty("MODE", mode);
        //OTT模式
        ottMode = StringUtils2.parseDecimalInt(properties.getProperty("OTT_MODE"), ottMode);

        //14. 内置升级第一次延时时间，单位ms；
        insideUpgradeDelay = properties.getProperty("TM_INSIDE_UPGRADE_DELAY", insideUpgradeDelay);
        //15. 内置升级周期，单位ms；
        insideUpgradePeriod = properties.getProperty("TM_INSIDE_UPGRADE_PERIOD", insideUpgradePeriod);
        //26. RN插件升级检查第一次延时时间，配置不存在时保留默认值
        String rnPluginUpgradeDelay = properties.getProperty("TM_RNPLUGIN_UPGRADE_DELAY");
        // Logs the raw lookup, which prints "null" when the key is absent.
        LogUtils.showLog(TAG, "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_DELAY,value="
                + rnPluginUpgradeDelay);

        // The null check has the same effect as passing the field as the getProperty default, as
        // the other keys do: the default "0" ms survives when the key is missing.
        if (rnPluginUpgradeDelay != null)
            this.rnPluginUpgradeDelay = rnPluginUpgradeDelay;
        String rnPluginUpgradePeriod = properties.getProperty("TM_RNPLUGIN_UPGRADE_PERIOD");
        LogUtils.showLog(TAG, "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_PERIOD,value="
                + rnPluginUpgradePeriod);
        // The same keep-the-default rule applies to the period, whose default is 7200000 ms.
        if (rnPluginUpgradePeriod != null)
            this.rnPluginUpgradePeriod = rnPluginUpgradePeriod;

        //16. 天气获取周期，单位ms；
        weatherPeriodAlt = weatherPeriod = properties.getProperty("TM_WEATHER_PERIOD", weatherPeriod);
        //17. 消息中心获取周期，单位ms；
        messagePeriodAlt = messagePeriod = properties.getProperty("TM_MESSAGE_PERIOD", messagePeriod);
        //18. 消息中心最大数量
        msgMaxCount = properties.getProperty("TM_MSG_MAX_COUNT", msgMaxCount);
        //19. 预置用户喜爱书签数量
        bookmarkCount = properties.getProperty("TM_USER_BOOKMARK_COUNT", bookmarkCount);
        //20. 预置用户喜爱收藏夹数量
        favoriteCount = properties.getProperty("TM_USER_FAVORITE_COUNT", favoriteCount);

        //21. 启动Launcher前需要启动的APK
        apkActionBeforeLauncher = properties.getProperty("TM_APK_ACTION_BEFORE_LAUNCHER", apkActionBeforeLauncher);
        //22. 离线视频文件的后缀
        offlineVideoSuffix = properties.getProperty("TM_OFFLINE_VIDEO_SUFFIX", offlineVideoSuffix);
        //23. 返回错误码前缀
        errCodePrefix = properties.getProperty("TM_ERR_CODE_PREFIX", errCodePrefix);
        //24. MediaProxy开关
        mediaProxySwitch = StringUtils2.parseDecimalInt(properties.getProperty("TM_MEDIAPROXY_SWITCH"), mediaProxySwitch);
        //25.OEM_NAME
        oemName = properties.getProperty("OEM_NAME", oemName);
    }

    /**
     * OTT模式是否为关闭(0)
     */
    public boolean isOttModeOffAlt(){
        // Gives the same result as isOttModeOff. Both compare the value parsed from OTT_MODE,
        // default 0, with FLAG_OFF.
        int mode = getOttMode();
        return mode == DefaultConfig.FLAG_OFF;
    }

    /**
     * OTT模式是否为关闭(0)
     */
    public boolean isOttModeOff(){
        return getOttMode() == DefaultConfig.FLAG_OFF;
    }
    /**
     * targetOemFlag 第16位是否置位
     */
    public boolean isBit16Set(){
        // 0x10000 is 1 << 16. targetOemFlag is a long and every mask here is below bit 63, so the
        // AND is never negative and "> 0" means the same as "!= 0". For example, a flag of 0x10004
        // makes isBit16Set and isBit2Set true and isBit3Set false.
        return (targetOemFlag & 0x10000) > 0;
    }

    /**
     * targetOemFlag 第3位是否置位
     */
    public boolean isBit3Set() {
        // 0x8 is 1 << 3.
        return (targetOemFlag & 0x8) > 0;
    }

    /**
     * targetOemFlag 第2位是否置位
     */
    public boolean isBit2Set() {
        // 0x4 is 1 << 2. SysConfig tests this bit to force its config switch to "1".
        return (targetOemFlag & 0x4) > 0;
    }

    /**
     * targetOemFlag 第9位是否置位
     */
    public boolean isBit9Set(){
        // 0x200 is 1 << 9.
        return (targetOemFlag & 0x200) > 0;
    }

    /**
     * targetOemFlag 第16位是否置位
     */
    public boolean isBit16SetAlt(){
        // Uses the same mask as isBit16Set and always gives the same result.
        return (targetOemFlag & 0x10000) > 0;
    }

    /**
     * OTT模式是否为10
     */
    public boolean isOttMode10(){
        // Compares the int parsed from OTT_MODE with 10; the default 0 gives false.
        return 10 == this.getOttMode();
    }
    /**
     * 是否模式为2
     */
    public boolean isModeTwo(){
        // Returns false when MODE is absent, because mode then keeps its default "1".
        return "2".equals(mode);
    }

    //Get方法

    /**
     * 内置升级第一次延时时间，单位ms；
     */
    public long getInsideUpgradeDelay() {
        // The string is converted on every call, so a non-numeric value from the file only shows
        // up here, as whatever StringUtils2.toLong returns for it. For example, "60000" gives
        // 60000 ms.
        return StringUtils2.toLong(insideUpgradeDelay);
    }

    /**
     * 内置升级周期，单位ms；
     */
    public long getInsideUpgradePeriod() {
        return StringUtils2.toLong(insideUpgradePeriod);
    }

    /**
     * 天气获取周期，单位ms；
     */
    public long getWeatherPeriod() {
        return StringUtils2.toLong(weatherPeriod);
    }
    /**
     * 备用天气获取周期，单位ms；
     */
    public long getWeatherPeriodAlt() {
        // applyValues assigns weatherPeriodAlt and weatherPeriod from the same TM_WEATHER_PERIOD
        // lookup, so after load both getters return the same number.
        return StringUtils2.toLong(weatherPeriodAlt);
    }

    /**
     * 消息中心获取周期，单位ms；
     */
    public long getMessagePeriod() {
        return StringUtils2.toLong(messagePeriod);
    }

    /**
     * 备用消息中心获取周期，单位ms；
     */
    public long getMessagePeriodAlt() {
        // messagePeriodAlt is set from the same TM_MESSAGE_PERIOD lookup as messagePeriod, so
        // after load the two match.
        return StringUtils2.toLong(messagePeriodAlt);
    }
    /**
     * 消息中心最大数量
     */
    public int getMsgMaxCount() {
        // Converted from the string on every call; with no TM_MSG_MAX_COUNT key the result comes
        // from "99".
        return StringUtils2.toInt(msgMaxCount);
    }

    /**
     * 预置用户喜爱书签数量
     */
    public int getBookmarkCount() {
        return StringUtils2.toInt(bookmarkCount);
    }

    /**
     * 预置用户喜爱收藏夹数量
     */
    public int getFavoriteCount() {
        return StringUtils2.toInt(favoriteCount);
    }

    /**
     * 启动Launcher前需要启动的APK
     */
    public String getApkActionBeforeLauncher() {
        return apkActionBeforeLauncher;
    }

    /**
     * OTT模式
     */
    public int getOttMode(){
        return ottMode;
    }
    /**
     * 离线视频文件的后缀
     */
    public String getOfflineVideoSuffix() {
        return offlineVideoSuffix;
    }

    /**
     * 返回错误码前缀
     */
    public String getErrCodePrefix() {
        return errCodePrefix;
    }

    /**
     * MediaProxy开关，1：打开，0：关闭
     */
    public int getMediaProxySwitch() {
        return mediaProxySwitch;
    }


    /**
     * Read from OEM_NAME. SysConfig falls back to this value when its adapter reports an empty OEM
     * name.
     */
    public String getOemName() {
        return oemName;
    }

    /**
     * Converted on each call; when TM_RNPLUGIN_UPGRADE_DELAY is absent the string stays "0".
     */
    public long getRnPluginUpgradeDelay() {
        return StringUtils2.toLong(rnPluginUpgradeDelay);
    }

    public long getRnPluginUpgradePeriod() {
        return StringUtils2.toLong(rnPluginUpgradePeriod);
    }

    /**
     * 获取目标运营商
     */
    public String getTargetOem(){
        return this.targetOem;
    }

    /**
     * Returns the raw flag word as parsed during load, so callers can test bits that have no
     * isBitNSet method.
     */
    public long getTargetOemFlag() {
        return targetOemFlag;
    }

}
