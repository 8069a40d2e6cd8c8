/*
 * Collects the device identity values (MAC, serial numbers, terminal type, firmware and OS
 * versions, model) once, when the singleton is built, and then serves them through plain getters.
 * The constructor takes the config directory from the path adapter, and loadSysProperties reads
 * sys.properties there. Each resolve method then tries BSPSystem first when DefaultConfig allows
 * it, then a JVM system property when AuthenSdk debug is on, then the file value, then a derived
 * default. The MAC is resolved first because the serial-number fallback and the STB id build on
 * it.
 */
package app.config.path;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.ISysEnvAdapter;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.LogUtils;

import app.file.ConfigUtils;
import app.file.NetworkUtils;
import app.file.StringUtils2;
import auth.sdk.AuthenSdk;
import app.config.DefaultConfig;
import app.session.OttContext;

import java.util.Properties;

public class SysEnvAdapter implements ISysEnvAdapter {
    public static final String TAG = "SysEnvAdapter";
    public static final String SYS_DEF_CONFIG_FILE = "sys.properties";
    public static final String SYS_BUILD_CONFIG_FILE = "build.properties";

    /**
     * Keys for sys.properties; the SN, GD SN, MAC, terminal type and firmware version keys also
     * name JVM system properties that are read when AuthenSdk debug is on.
     */
    public static final String KEY_OEM_NAME = "BESTV_OEM_NAME";
    public static final String KEY_SN = "BESTV_OEM_SN";
    public static final String KEY_SN_PREFIX = "BESTV_OEM_SN_PREFIX";
    public static final String KEY_TERMINAL_TYPE = "BESTV_TERMINAL_TYPE";
    public static final String KEY_GD_SN = "BESTV_GD_SN";
    public static final String KEY_MAC = "BESTV_MAC";
    public static final String KEY_FIRMWARE_VERSION = "BESTV_FIRMWARE_VERSION";
    public static final String KEY_BUILD_ID = "id";

    public static SysEnvAdapter instance;

    public String configPath = "";
    public String sn = "";
    public String productModel = "";
    public String gdSN = "";
    public String terminalType = "";
    public String mac = "";    // with no separators
    public String firmwareVersion = "";
    public String oemName = "";
    public String stbId = "";
    public String osVersion = "";

    /**
     * Prefix used for generated serial numbers when sys.properties gives none; loadSysProperties
     * also resets insideSNPrefix to it when the file value is empty.
     */
    public final String defaultSnPrefix = "AC01FF";
    public final String defaultInsideTerminalType = defaultSnPrefix + "_BESTVINSIDE";

    public String insideSNPrefix = defaultSnPrefix;
    /**
     * Keeps this default only if reading sys.properties fails before the terminal-type key is
     * read; otherwise it takes the file value, which is null when the key is missing.
     */
    public String defConfTerminalType = defaultInsideTerminalType;


    /**
     * Lazily creates the single adapter on first call; that call does all the file reading and
     * hardware probing, because the later getters only return cached fields.
     */
    public static SysEnvAdapter getInstance() {
        if (instance == null)
            instance = new SysEnvAdapter();

        return instance;
    }

    public SysEnvAdapter() {
        // configPath must be set before loadSysProperties, which builds the sys.properties path
        // from it.
        configPath = PathAdapterProvider.getAdapter().getConfigPath();
        loadSysProperties();
    }

    /**
     * Returns an empty name, which loadSysProperties stores as oemName.
     */
    public String resolveOemName() {
        return "";
    }

    public String getInsideSNPrefix() {
        return insideSNPrefix;
    }

    /**
     * Reads build.properties from the config directory on each call and returns its id entry, null
     * when that key is missing.
     */
    public String getBuildId() {
        Properties properties = ConfigUtils.loadProperties(configPath + "/" + SYS_BUILD_CONFIG_FILE);
        return properties.getProperty(KEY_BUILD_ID);
    }

    /**
     * Falls back from the BSPSystem firmware version to the debug system property and then to
     * Build.ID. The finally block applies these fallbacks even when the hardware call throws.
     */
    public String resolveOsVersion() {
        String os_version = "";
        try {
            if (isBspAvailable()) {
                String version = BSPSystem.getInstance(null, null).getFirmwareVersion();
                if (version == null) {
                    version = "";
                }
                os_version = version;
            }
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getFirmwareVersion from BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(os_version)) {
                if (AuthenSdk.debugEnabled)
                    os_version = System.getProperty(KEY_FIRMWARE_VERSION);
            }
            if (TextUtils.isEmpty(os_version))
                os_version = Build.ID;
        }
        LogUtils.debug(TAG, "os_version is " + os_version);
        return os_version;
    }

    public String readProductModel() {
        return Build.MODEL;
    }

    /**
     * Reads sys.properties, then resolves every identity field in a fixed order. A missing or
     * unreadable file is only logged; the file values stay null or empty, so each resolver falls
     * through to its other sources.
     */
    public void loadSysProperties() {
        String fw_version = null;
        String nGdSN = null;
        String nMac = null;
        String nSN = "";
        try {
            String sysFile = configPath + "/" + SYS_DEF_CONFIG_FILE;
            Properties properties = ConfigUtils.loadProperties(sysFile);
            nSN = properties.getProperty(KEY_SN);
            nGdSN = properties.getProperty(KEY_GD_SN);
            fw_version = properties.getProperty(KEY_FIRMWARE_VERSION);
            nMac = properties.getProperty(KEY_MAC);
            // A missing key yields defaultSnPrefix, but an empty value is kept here and corrected
            // below.
            insideSNPrefix = properties.getProperty(KEY_SN_PREFIX, defaultSnPrefix);
            defConfTerminalType = properties.getProperty(KEY_TERMINAL_TYPE);
            LogUtils.debug(TAG, "defConfSN is " + nSN + ", defConfTerType is " + defConfTerminalType
                    + ", defInsideSNPrefix is " + insideSNPrefix);
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to read " + SYS_DEF_CONFIG_FILE + ", because of " + tr.toString());
        }

        // Order matters: mac comes before sn, whose last fallback is prefix plus MAC, and sn comes
        // before terminalType and stbId, which are derived from it.
        try {
            if (TextUtils.isEmpty(insideSNPrefix)) {
                insideSNPrefix = defaultSnPrefix;
            }
            mac = resolveMac(nMac);
            sn = resolveSN(nSN, mac);
            gdSN = resolveGdSN(nGdSN);
            productModel = readProductModel();
            terminalType = resolveTerminalType(sn, defConfTerminalType);
            firmwareVersion = resolveFirmwareVersion(fw_version);
            oemName = resolveOemName();
            // keepFirst returns its first argument, so the STB id equals the serial number.
            stbId = keepFirst(sn, mac);
            osVersion = resolveOsVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates the BSPSystem lookups in the resolve methods on a DefaultConfig mode flag;
     * getBIPAddress does not consult it.
     */
    public boolean isBspAvailable() {
        return DefaultConfig.getInstance().isOttModeOffAlt();
    }

    public boolean isBspExtraEnabled() {
        return DefaultConfig.getInstance().isOttMode10();
    }

    @Override
    public String getConfigSwitch() {
        return "1";
    }

    /**
     * Asks BSPSystem directly, without the isBspAvailable check; null becomes empty, and any
     * failure is logged and yields an empty string.
     */
    @Override
    public String getBIPAddress() {
        String ip = "";
        try {
            ip = BSPSystem.getInstance(null, null).getIpAddress(OttContext.getInstance().getContext());
            ip = StringUtils2.nullToEmpty(ip);
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getBIPAddress for BSPSystem, because of " + tr.toString());
        }
        return ip;
    }

    @Override
    public String getCpCode() {
        return null;
    }

    /**
     * These getters return values cached by loadSysProperties during construction and do not query
     * the hardware again.
     */
    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Always empty; the hardware address comes from getBIPAddress.
     */
    @Override
    public String getIPAddress() {
        return "";
    }

    @Override
    public String getGdSN() {
        return gdSN;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getOEMName() {
        return oemName;
    }

    @Override
    public String getOSVersion() {
        return osVersion;
    }

    @Override
    public String getProductModel() {
        return productModel;
    }

    @Override
    public String getSN() {
        return sn;
    }

    @Override
    public String getStbID() {
        return stbId;
    }

    @Override
    public String getTerminalType() {
        return terminalType;
    }

    public String keepFirst(String sn, String mac) {
        return sn;
    }

    /**
     * Tries sources in order: BSPSystem when available, the debug system property, the Ethernet
     * MAC, the Wi-Fi MAC, then the value from sys.properties. The first non-empty result is
     * stripped of colons and upper-cased, e.g. aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. If every
     * source is empty, the configured value is returned unchanged.
     */
    public String resolveMac(String nMac) {
        String mac = "";

        try {
            if (isBspAvailable()) {
                mac = BSPSystem.getInstance(null, null).getMac();
                if (mac == null) {
                    mac = "";
                }
            }
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getMac for BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(mac)) {
                if (AuthenSdk.debugEnabled)
                    mac = System.getProperty(KEY_MAC);
            }
            if (StringUtils2.isEmpty(mac)) {
                mac = NetworkUtils.getEthernetMacAddress();
            }
            if (StringUtils2.isEmpty(mac)) {
                mac = NetworkUtils.getWifiMacAddress(OttContext.getInstance().getContext());
            }
            // fall back to the configured value
            if (StringUtils2.isEmpty(mac)) {
                mac = nMac;
            }
            LogUtils.debug(TAG, "before format : mac is " + mac);
            if (StringUtils2.isNotEmpty(mac)) {
                mac = mac.replaceAll(":", "").toUpperCase();
            }
        }
        LogUtils.debug(TAG, "mac is " + mac);
        return mac;
    }

    /**
     * Uses BSPSystem user data, then the debug property, then the configured SN. As a last resort
     * it joins the inside prefix and the resolved MAC, e.g. AC01FF with AABBCCDDEEFF gives
     * AC01FFAABBCCDDEEFF.
     */
    public String resolveSN(String defConfSN, String mac) {
        String sn = "";
        try {
            if (isBspAvailable()) {
                String userData = BSPSystem.getInstance(null, null).getUserData();
                if (userData == null) {
                    userData = "";
                }
                sn = userData;
            }
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(sn)) {
                if (AuthenSdk.debugEnabled)
                    sn = System.getProperty(KEY_SN);
            }
            if (TextUtils.isEmpty(sn))
                sn = defConfSN;
            if (TextUtils.isEmpty(sn))
                sn = getInsideSNPrefix() + mac;
        }
        LogUtils.debug(TAG, "sn is " + sn);
        return sn;
    }

    /**
     * Uses the same source order as resolveSN but has no derived fallback; when every source gives
     * null, the result is an empty string.
     */
    private String resolveGdSN(String nGdSN) {
        String gd_sn = "";
        try {
            if (isBspAvailable()) {
                String gdSn = BSPSystem.getInstance(null, null).getGdSerialNo();
                if (gdSn == null) {
                    gdSn = "";
                }
                gd_sn = gdSn;
            }
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(gd_sn)) {
                if (AuthenSdk.debugEnabled)
                    gd_sn = System.getProperty(KEY_GD_SN);
            }

            if (TextUtils.isEmpty(gd_sn)) {
                gd_sn = nGdSN;
            }
            if (TextUtils.isEmpty(gd_sn)) {
                gd_sn = "";
            }
        }
        LogUtils.debug(TAG, "gd_sn is " + gd_sn);
        return gd_sn;
    }

    /**
     * Tries the hardware device type, then the debug property. When neither yields a type, no type
     * is configured, and the SN is longer than four characters, it uses the SN's first four
     * characters plus the inside suffix, e.g. SN ABCD1234 gives ABCD followed by that suffix.
     * Otherwise it returns the configured value, which may be null.
     */
    public String resolveTerminalType(String sn, String defTerminalType) {
        String terminal_type = "";
        try {
            if (isBspAvailable()) {
                String terminalType = BSPSystem.getInstance(null, null).getDeviceType();
                if (terminalType == null) {
                    terminalType = "";
                }
                terminal_type = terminalType;
            }
        } catch (Throwable tr) {
            LogUtils.debug(TAG, "fail to getTerminalType from BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(terminal_type)) {
                if (AuthenSdk.debugEnabled)
                    terminal_type = System.getProperty(KEY_TERMINAL_TYPE);
            }

            if (TextUtils.isEmpty(terminal_type)) {
                if (TextUtils.isEmpty(defTerminalType) && !TextUtils.isEmpty(sn) && sn.length() > 4) {
                    terminal_type = sn.substring(0, 4) + "_BESTVINSIDE";
                } else {
                    terminal_type = defTerminalType;
                }
            }
        }
        LogUtils.debug(TAG, "terminal_type is " + terminal_type);
        return terminal_type;
    }

    /**
     * Prefers the sys.properties firmware version and otherwise uses the app version name from
     * OttContext; no hardware lookup is made here.
     */
    public String resolveFirmwareVersion(String defVersion) {
        String fw_version = defVersion;
        if (TextUtils.isEmpty(fw_version)) {
            fw_version = OttContext.getInstance().getVersionName();
        }
        LogUtils.debug(TAG, "firmware_version is " + fw_version);
        return fw_version;
    }
}
