/*
 * Reads and writes per-carrier login and boot endpoint URLs, the OSS domain and initial-upgrade
 * settings, all held in one properties file whose path comes from ConfigPath. A single lazily
 * created instance loads the file once in its constructor. Getters look keys up in the in-memory
 * Properties. Setters change that object and pass it, with configPath, to
 * ConfigUtils.storeProperties. For carrier numbers above 1 the number is appended to the key.
 * Carrier 1 reads the plain keys and, for the operator URLs and the OSS domain, falls back to the
 * default_ keys.
 */
package app.config;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import app.file.ConfigUtils;
import app.file.StringUtils2;

import java.util.Properties;

/**
 * 鉴权配置文件管理
 * 使用说明：
 * 1、运营商开机接口，运营商登录接口，运营商基础地址，OSS域名，需要根据运营商的编号来区分
 * 2、编号为1的运营商使用不带编号的配置项，取不到时使用默认配置项
 */
public class AuthConfig {
    public static final String TAG = "BesTVAuthConfig";

    /**
     * 初始升级模式
     */
    public static final String KEY_INIT_UPGRADE_TYPE = "init_upgrade_mode_type";
    /**
     * 是否需要经过初始升级
     */
    public static final String KEY_NEED_INIT_UPGRADE = "need_init_upgrade";

    /**
     * 第一个运营商的开机接口地址
     */
    public static final String KEY_OPEN_URL = "open_url";
    /**
     * 第一个运营商的登陆接口地址
     */
    public static final String KEY_LOGIN_URL = "login_url";

    /**
     * 第一个运营商的基础地址
     */
    public static final String KEY_OPER_BASE_URL = "operator_base_url";
    /**
     * 第一个运营商的运营商开机接口地址
     */
    public static final String KEY_OPER_OPEN_URL = "operator_open_url";
    /**
     * 第一个运营商的运营商登陆接口地址
     */
    public static final String KEY_OPER_LOGIN_URL = "operator_login_url";
    /**
     * 第一个运营商的OSS域名
     */
    public static final String KEY_OSS_BASE_URL = "oss_base_url";

    /**
     * 默认的运营商基础地址
     */
    public static final String KEY_DEF_OPER_BASE_URL = "default_operator_base_url";
    /**
     * 默认的运营商开机接口地址
     */
    public static final String KEY_DEF_OPER_OPEN_URL = "default_operator_open_url";
    /**
     * 默认的运营商登陆接口地址
     */
    public static final String KEY_DEF_OPER_LOGIN_URL = "default_operator_login_url";
    /**
     * 默认的OSS域名
     */
    public static final String KEY_DEF_OSS_BASE_URL = "default_oss_base_url";

    /**
     * 默认配置项也取不到时使用的OSS服务器地址
     */
    public static final String OSS_BASE_URL_DEFAULT = "http://auth.example/aaa";

    /**
     * 初始升级模式:1
     */
    public static final int INIT_UPGRADE_TYPE_SYS = 1;
    /**
     * 初始升级模式:2
     */
    public static final int INIT_UPGRADE_TYPE_BEAN = 2;

    /**
     * Set lazily by getInstance, so callers that go through it share one object and one in-memory
     * Properties; a value set by one caller is seen by the others without reloading.
     */
    public static AuthConfig instance;
    /**
     * Filled once by loadConfig. Setters change it in place and then hand the whole object to
     * storeProperties, so the write covers every key held in memory, not just the one that
     * changed.
     */
    public Properties properties = null;
    public String configPath = null;

    /**
     * Loading happens here, so building an instance also forces ConfigPath's singleton to be built
     * first.
     */
    public AuthConfig() {
        this.loadConfig();
    }

    /**
     * 单例获取
     */
    public static AuthConfig getInstance() {
        // Later calls return the same object without rereading the file, so edits made to the file
        // by other means are not picked up.
        if (instance == null) {
            instance = new AuthConfig();
        }
        return instance;
    }

    /**
     * 初始升级模式类型，默认为 INIT_UPGRADE_TYPE_SYS
     *
     * @return Upgrade模式
     */
    public String getInitUpgradeModeType() {
        // The fallback is the text "1", built from INIT_UPGRADE_TYPE_SYS. Callers get a String and
        // must parse it before comparing it with the int constants.
        String res = INIT_UPGRADE_TYPE_SYS + "";
        return ConfigUtils.getString(properties, KEY_INIT_UPGRADE_TYPE, res);
    }

    /**
     * 开机接口
     *
     * @param carrierId 运营商编号
     */
    public String getOpenUrl(int carrierId) {
        String res = "";
        String key = KEY_OPEN_URL;
        // For carriers above 1 the number becomes a key suffix, so carrier 3 reads "open_url3".
        // Carrier 1, and also 0 or negative ids, read the plain "open_url". There is no default_
        // key to fall back on, so a missing entry yields "".
        if (carrierId > 1) {
            key = KEY_OPEN_URL + carrierId;
        }

        res = ConfigUtils.getString(properties, key, res);
        return res;
    }

    /**
     * 获取运营商登陆接口地址
     *
     * @param carrierId 运营商编号
     */
    public String getOperatorLoginUrl(int carrierId) {
        String res = "";
        String key = KEY_OPER_LOGIN_URL;
        if (carrierId > 1) {
            key = KEY_OPER_LOGIN_URL + carrierId;
        }

        res = ConfigUtils.getString(properties, key, res);
        // The default_ key is read only when carrierId is exactly 1 and the first lookup gave null
        // or "". Carrier 0 reads the same plain key but gets no fallback. Carrier 2 returns ""
        // when "operator_login_url2" is missing.
        if (carrierId == 1 && TextUtils.isEmpty(res)) {
            res = ConfigUtils.getString(properties, KEY_DEF_OPER_LOGIN_URL, "");
        }

        return res;
    }

    /**
     * 获取运营商开机接口地址
     *
     * @param carrierId 运营商编号
     */
    public String getOperatorOpenUrl(int carrierId) {
        String res = "";
        String key = KEY_OPER_OPEN_URL;
        if (carrierId > 1) {
            key = KEY_OPER_OPEN_URL + carrierId;
        }

        res = ConfigUtils.getString(properties, key, res);
        // Same two-step rule as getOperatorLoginUrl, here falling back to
        // default_operator_open_url.
        if (carrierId == 1 && TextUtils.isEmpty(res)) {
            res = ConfigUtils.getString(properties, KEY_DEF_OPER_OPEN_URL, "");
        }

        return res;
    }

    /**
     * 获取运营商基础地址
     *
     * @param carrierId 运营商编号
     */
    public String getOperatorBaseUrl(int carrierId) {
        String res = "";
        String key = KEY_OPER_BASE_URL;
        if (carrierId > 1) {
            key = KEY_OPER_BASE_URL + carrierId;
        }

        res = ConfigUtils.getString(properties, key, res);
        // Same two-step rule, falling back to default_operator_base_url with "" as the last
        // resort.
        if (carrierId == 1 && TextUtils.isEmpty(res)) {
            res = ConfigUtils.getString(properties, KEY_DEF_OPER_BASE_URL, "");
        }

        return res;
    }

    /**
     * 获取oss域名
     *
     * @param carrierId 运营商编号
     */
    public String getOssBaseUrl(int carrierId) {
        String res = "";
        String key = KEY_OSS_BASE_URL;
        if (carrierId > 1) {
            key = KEY_OSS_BASE_URL + carrierId;
        }

        res = ConfigUtils.getString(properties, key, res);
        // For carrier 1 the lookup has three levels: the plain key, then default_oss_base_url,
        // then the built-in OSS_BASE_URL_DEFAULT constant. Carriers above 1 get "" when their
        // suffixed key is missing.
        if (carrierId == 1 && TextUtils.isEmpty(res)) {
            res = ConfigUtils.getString(properties, KEY_DEF_OSS_BASE_URL, OSS_BASE_URL_DEFAULT);
        }

        return res;
    }

    /**
     * 获取登录地址
     *
     * @param carrierId 运营商编号
     */
    public String getLoginUrl(int carrierId) {
        String res = "";
        String key = KEY_LOGIN_URL;
        if (carrierId > 1) {
            key = KEY_LOGIN_URL + carrierId;
        }

        // Like getOpenUrl, this has no default key; carrier 2 reads "login_url2" and gets "" when
        // it is absent.
        res = ConfigUtils.getString(properties, key, res);
        return res;
    }

    /**
     * 是否需要初始升级
     * @return Boolean
     */
    public boolean isNeedInitUpgrade() {
        // Reads the key that setNeedInitUpgrade writes as "1" or "0"; an absent key yields false.
        return ConfigUtils.getBoolean(properties, KEY_NEED_INIT_UPGRADE, false);
    }

    /**
     * 修改初始升级模式
     *
     * @param value 1 or 2
     */
    public void setInitUpgradeModeType(String value) {
        // A null value is ignored and nothing is written. Any other string is stored, even one
        // other than 1 or 2, and the file is rewritten on every call because saveProperty's change
        // check is not used here.
        if (null != value) {
            properties.setProperty(KEY_INIT_UPGRADE_TYPE, value);
            ConfigUtils.storeProperties(properties, configPath);
        }
    }

    /**
     * 修改运营商登陆接口地址
     *
     * @param carrierId 运营商编号
     * @param value     url
     */
    public void setOperatorLoginUrl(int carrierId, String value) {
        String key = KEY_OPER_LOGIN_URL;
        if (carrierId > 1) {
            key = KEY_OPER_LOGIN_URL + carrierId;
        }
        // Goes through saveProperty, so the file is written only when the value differs from the
        // one in memory.
        saveProperty(key, value);
    }

    /**
     * 修改运营商基础地址
     *
     * @param carrierId 运营商编号
     * @param value     url
     */
    public void setOperatorBaseUrl(int carrierId, String value) {
        String key = KEY_OPER_BASE_URL;
        if (carrierId > 1) {
            key = KEY_OPER_BASE_URL + carrierId;
        }
        // Same key rule as getOperatorBaseUrl, so a value saved for carrier 1 lands in the plain
        // key and takes precedence over the default_ key on the next read.
        saveProperty(key, value);
    }

    /**
     * 修改运营商开机接口地址
     *
     * @param carrierId 运营商编号
     * @param value     url
     */
    public void setOperatorOpenUrl(int carrierId, String value) {
        String key = KEY_OPER_OPEN_URL;
        if (carrierId > 1) {
            key = KEY_OPER_OPEN_URL + carrierId;
        }
        saveProperty(key, value);
    }

    /**
     * 修改OSS域名
     *
     * @param carrierId 运营商编号
     * @param value     url
     */
    public void setOssBaseUrl(int carrierId, String value) {
        String key = KEY_OSS_BASE_URL;
        if (carrierId > 1) {
            key = KEY_OSS_BASE_URL + carrierId;
        }
        saveProperty(key, value);
    }

    /**
     * 设置登陆地址
     *
     * @param carrierId 运营商编号
     * @param loginUrl  登录地址
     */
    public void setLoginUrl(int carrierId, String loginUrl) {
        String key = KEY_LOGIN_URL;
        if (carrierId > 1) {
            key = KEY_LOGIN_URL + carrierId;
        }

        saveProperty(key, loginUrl);
    }

    /**
     * 设置开机接口地址
     *
     * @param carrierId 运营商编号
     * @param openUrl     url
     */
    public void setOpenUrl(int carrierId, String openUrl) {
        String key = KEY_OPEN_URL;
        if (carrierId > 1) {
            key = KEY_OPEN_URL + carrierId;
        }
        saveProperty(key, openUrl);
    }

    /**
     * 是否需要初始升级
     *
     * @param needInitUpgrade 是否需要升级
     */
    public void setNeedInitUpgrade(boolean needInitUpgrade) {
        // Stored as the text "1" or "0" and written on every call, with no comparison to the old
        // value.
        String value = "0";
        if (needInitUpgrade) {
            value = "1";
        }
        properties.setProperty(KEY_NEED_INIT_UPGRADE, value);
        ConfigUtils.storeProperties(properties, configPath);
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // configPath is kept so that every setter writes back to the same file this instance was
        // loaded from.
        this.configPath = ConfigPath.getInstance().getBestvAuthPath();
        this.properties = ConfigUtils.loadProperties(configPath);
        LogUtils.debug(TAG, "loadConfig : " + configPath);
    }

    /**
     * 保存配置项，值变化时写入文件并返回true
     */
    private boolean saveProperty(String key, String value) {
        boolean result = false;

        // An absent key counts as "". Saving null or "" for a key that is not present therefore
        // changes nothing and writes nothing.
        String old = properties.getProperty(key, "");
        //为了避免返回NULL, util统一起来
        value = StringUtils2.nullToEmpty(value);
        LogUtils.debug(TAG, "call setProperty : key=" + key + ", old_value=" + old + ", value=" + value);
        if (!value.equalsIgnoreCase(old)) {
            properties.setProperty(key, value);
            ConfigUtils.storeProperties(properties, configPath);
            result = true;
        }
        // The result is true only when the in-memory value changed and a store was issued.
        return result;
    }
}
