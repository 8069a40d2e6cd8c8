/*
 * Collects device identity values (MAC, serial, gd serial, model, terminal type, firmware and OS
 * versions, OEM name and box id) once, when the lazily created shared instance is built, and
 * serves them through ISysEnvAdapter getters. The constructor finds the config directory, then
 * loadSysProperties reads sys.properties there for fallback values and runs each resolver in a
 * fixed order. Several resolvers try the hardware layer BSPSystem first, only when isBspReady,
 * then a JVM system property when AuthSdk's environment flag is on, then the sys.properties value,
 * then a local default. A failure in one source is logged and the next source is tried.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.auth.AuthSdk;
import com.lanvezo.ott.config.adapter.ISysEnvAdapter;
import com.lanvezo.ott.hal.BSPSystem;
import app.file.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class SystemEnvAdapter implements ISysEnvAdapter {
    public static SystemEnvAdapter instance;

    /**
     * Created on the first call; each later call returns that same object.
     */
    public static SystemEnvAdapter getInstance() {
        if (instance == null) {
            instance = new SystemEnvAdapter();;
        }
        return instance;
    }


    public final String defaultSnPrefix = "AC01FF";
    
    public final String defaultSnPrefixInside = defaultSnPrefix + "_BESTVINSIDE";
    
    /**
     * Starts as the default prefix and is replaced by the sys.properties value in
     * loadSysProperties; resolveSn prepends it to the MAC when no serial is found.
     */
    public String insideSnPrefix = defaultSnPrefix;

    public String configPath = "";
    public String sn = "";
    public String gdSn = "";
    public String productModel = "";
    public String terminalType = "";
    public String mac = "";
    public String firmwareVersion = "";
    public String oemName = "";
    public String stbId = "";
    public String osVersion = "";
    /**
     * Fallback terminal type kept only if sys.properties cannot be read; a successful read
     * replaces it with the file's value, which is null when the key is absent.
     */
    public String defConfTerType = defaultSnPrefixInside;



    /**
     * configPath must be set before loadSysProperties, because the properties file is read from
     * that directory.
     */
    public SystemEnvAdapter() {
        configPath = PathSelector.getAdapter().getConfigPath();
        loadSysProperties();
    }


    public String getInsideSnPrefix() {
        return insideSnPrefix;
    }

    // Only the first value is used; the second one is ignored.
    public String selectValue(String paramSNDefValue, String paramMacDefValue)
    {
        return paramSNDefValue;
    }

    /**
     * Serial precedence: hardware layer, then the system property when the environment flag is on,
     * then the sys.properties value, then prefix plus MAC. Example: with no other source, prefix
     * AC01FF and MAC AABBCCDDEEFF, the result is AC01FFAABBCCDDEEFF.
     */
    public String resolveSn(String paramSNDefValue, String paramMacDefValue)
    {
        String sn = "";
        String defSN = "";
        // Throwable is caught, so an absent or failing hardware layer falls through to the
        // fallbacks instead of aborting the load.
        try
        {
            if (isBspReady()) {
                sn = StringUtils.safeString(BSPSystem.getInstance(null, null).getSerialNoProperty());
            }
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to getSN from BSPSystem, because of " + e.toString(), new Object[0]);
        }
        if (TextUtils.isEmpty(sn))
        {
            defSN = "";
            if ((TextUtils.isEmpty(defSN)) && (AuthSdk.useBesTVEnv)) {
                defSN = System.getProperty("BESTV_OEM_SN");
            }
            if (!TextUtils.isEmpty(defSN)) {
                sn = defSN;
            } else {
                sn = paramSNDefValue;
            }
            // Reached when both the system property and the sys.properties value are null or
            // empty.
            if (TextUtils.isEmpty(sn)) {
                 sn = getInsideSnPrefix() + paramMacDefValue;
            }
        }
        
        LogUtils.debug("SysEnvAdapter", "sn is "+sn, new Object[0]);
        return sn;
    }

    /**
     * Same precedence as resolveSn, except the last resort is an empty string, so a null
     * sys.properties value becomes "" rather than null.
     */
    public final String resolveGdSn(String paramGdSnDefValue)
    {
        String gdSn = "";
        String defCdSn = "";
        try
        {
            if (isBspReady())
            gdSn = StringUtils.safeString(BSPSystem.getInstance(null, null).getGdSerialNo());
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to getSN from BSPSystem, because of " + e.toString(), new Object[0]);
        }
        if (TextUtils.isEmpty(gdSn))
        {
            defCdSn = "";
            if ((TextUtils.isEmpty(defCdSn)) && (AuthSdk.useBesTVEnv)) {
                defCdSn = System.getProperty("BESTV_GD_SN");
            }
            if (!TextUtils.isEmpty(defCdSn)) {
                gdSn = defCdSn;
            } else {
                gdSn = paramGdSnDefValue;
            }
            if (TextUtils.isEmpty(gdSn)) {
                gdSn = "";
            }
        }

        LogUtils.debug("SysEnvAdapter", "gd_sn is "+gdSn, new Object[0]);
        return gdSn;
    }

    /**
     * Tries the hardware layer, then the system property, then either the configured default or a
     * value derived from the serial.
     */
    public String resolveTerminalType(String paramSNValue, String paramTerminalTypeDefValue)
    {
        String terminalType = "";
        try
        {
            if (isBspReady()) {
                terminalType = StringUtils.safeString(BSPSystem.getInstance(null, null).getType());
            }
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to getTerminalType from BSPSystem, because of " + e.toString(), new Object[0]);
        }
        if (TextUtils.isEmpty(terminalType))
        {
            String defteType = "";
            if ((TextUtils.isEmpty(defteType)) && (AuthSdk.useBesTVEnv)) {
                defteType = System.getProperty("BESTV_TERMINAL_TYPE");
            }
            if (!TextUtils.isEmpty(defteType)) {
                terminalType = defteType;
            }
            if (TextUtils.isEmpty(terminalType))
            {
                // The serial-derived form is used only when the default is empty and the serial is
                // longer than four characters. Example: default null and serial ABCD1234 give ABCD
                // plus the fixed suffix; serial ABCD (length 4) returns the null default.
                if ((!TextUtils.isEmpty(paramTerminalTypeDefValue)) || (TextUtils.isEmpty(paramSNValue)) || (paramSNValue.length() <= 4)) {
                    terminalType = paramTerminalTypeDefValue;
                } else {
                    terminalType = paramSNValue.substring(0, 4) + "_BESTVINSIDE";
                }
            }
        }
        LogUtils.debug("SysEnvAdapter", "terminal_type is "+terminalType, new Object[0]);
        return terminalType;

    }

    /**
     * Uses the sys.properties value when present, otherwise the app's version name from
     * OttContext.
     */
    public String resolveFirmwareVersion(String paramFirmwareVersion)
    {
        String firmwareVersion = paramFirmwareVersion;
        if (TextUtils.isEmpty(firmwareVersion))
        {
            firmwareVersion = OttContext.getInstance().getAppVersionName();
        }
        LogUtils.debug("SysEnvAdapter", "firmware_version is "+firmwareVersion, new Object[0]);
        return firmwareVersion;
    }
    
    /**
     * Has no sys.properties fallback; after the hardware layer and system property, the last
     * resort is Android's Build.ID.
     */
    public String resolveOsVersion()
    {
        String version = "";
        try
        {
            if (isBspReady()) {
                version = StringUtils.safeString(BSPSystem.getInstance(null, null).getFirmwareVersion());
            }
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to getFirmwareVersion from BSPSystem, because of " + e.toString(), new Object[0]);
        }
        if (TextUtils.isEmpty(version))
        {
            String defVersion = "";
            if ((TextUtils.isEmpty(defVersion)) && (AuthSdk.useBesTVEnv)) {
                defVersion = System.getProperty("BESTV_FIRMWARE_VERSION");
            }
            if (!TextUtils.isEmpty(defVersion)) {
                version = defVersion;
            }
            if (TextUtils.isEmpty(version)) {
                version = Build.ID;
            }
        }
        LogUtils.debug("SysEnvAdapter", "os_version is "+version, new Object[0]);
        return version;
    }
    
    public String readBuildModel()
    {
      return Build.MODEL;
    }

    public String resolveOemName()
    {
        return "";
    }

    /**
     * MAC precedence: hardware layer, system property when the flag is on, Ethernet MAC, Wi-Fi
     * MAC, and only then the sys.properties value passed in.
     */
    public String resolveMac(String paramMacDefValue)
    {
        String mac = paramMacDefValue;
        String defMac = "";
        try
        {
            if (isBspReady()) {
                defMac = StringUtils.safeString(BSPSystem.getInstance(null, null).getMac());
            }
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to getMac for BSPSystem, because of " + e.toString(), new Object[0]);
        }
        if ((TextUtils.isEmpty(defMac)) && (AuthSdk.useBesTVEnv)) {
            defMac = System.getProperty("BESTV_MAC");
        }
        if (StringUtils.isNull(defMac)) {
            defMac = NetworkUtils.getEthMacAddress();
        }
        if (StringUtils.isNull(defMac)) {
            defMac = NetworkUtils.getWifiMacAddress(OttContext.getInstance().getContext());
        }
        if (!StringUtils.isNull(defMac)) {
            mac = defMac;
        }
        LogUtils.debug("SysEnvAdapter", "before format : mac is " + mac, new Object[0]);
        if (StringUtils.isNotNull(mac)) {
            // Normalises, e.g., aa:bb:cc:dd:ee:ff to AABBCCDDEEFF; other separators such as '-'
            // are kept.
            mac = mac.replaceAll(":", "").toUpperCase();
        }
        LogUtils.debug("SysEnvAdapter", "mac is "+mac, new Object[0]);
        return mac;
    }

    public void loadSysProperties()
    {
        String defConfSN = null;
        String defConfGdSN = null;
        String defConfFirmwareVersion = null;
        String defConfMac = null;
        try
        {
            // Reads <configPath>/sys.properties; if this throws, the prefix and default terminal
            // type keep their initial values and the four other defaults stay null.
            Properties sysProps = ConfigUtils.loadProperties(new StringBuilder().append(configPath).append("/").append("sys.properties").toString());
            defConfSN = sysProps.getProperty("BESTV_OEM_SN");
            defConfGdSN = sysProps.getProperty("BESTV_GD_SN");
            defConfFirmwareVersion = sysProps.getProperty("BESTV_FIRMWARE_VERSION");
            defConfMac = sysProps.getProperty("BESTV_MAC");
            insideSnPrefix = sysProps.getProperty("BESTV_OEM_SN_PREFIX", "AC01FF");
            // A missing key sets this to null, replacing the field's initial fallback.
            defConfTerType = sysProps.getProperty("BESTV_TERMINAL_TYPE");
            LogUtils.debug("SysEnvAdapter","defConfSN is " + defConfSN + ", defConfTerType is " + defConfTerType + ", defInsideSNPrefix is " + insideSnPrefix, new Object[0]);
        }
        catch (Throwable e)
        {
            LogUtils.debug("SysEnvAdapter", "fail to read sys.properties, because of " + e.toString(), new Object[0]);
        }
        try
        {
            // Covers an empty prefix given explicitly in the file.
            if (TextUtils.isEmpty(insideSnPrefix)) {
                insideSnPrefix = defaultSnPrefix;
             }
            
            // Order matters: mac comes first because resolveSn falls back to it, and sn precedes
            // terminalType and stbId, which derive from it. A Throwable here skips the remaining
            // resolvers, leaving their fields at "".
            mac = resolveMac(defConfMac);
            sn = resolveSn(defConfSN, mac);
            gdSn = resolveGdSn(defConfGdSN);
            productModel = readBuildModel();
            terminalType = resolveTerminalType(sn, defConfTerType);
            firmwareVersion = resolveFirmwareVersion(defConfFirmwareVersion);
            oemName = resolveOemName();
            // stbId ends up equal to the resolved serial.
            stbId = selectValue(sn, mac);
            osVersion = resolveOsVersion();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    
    /**
     * Resolvers consult BSPSystem only when DefaultConfig reports default OTT mode.
     */
    public boolean isBspReady() {
        return DefaultConfig.getInstance().isDefaultOttMode();
    }

    /**
     * Unlike the resolvers, queries BSPSystem without checking isBspReady and is evaluated on
     * every call rather than cached; any Throwable yields "".
     */
    @Override
    public String getBIPAddress() {
       String ipAddr = "";

       try {
           ipAddr = StringUtils.safeString(BSPSystem.getInstance(null, null).getIpAddress(OttContext.getInstance().getContext()));
        } catch (Throwable throwable) {
            LogUtils.debug("SysEnvAdapter", "fail to getBIPAddress for BSPSystem, because of " + throwable.toString(), new Object[0]);
        }
         return ipAddr;
    }

    @Override
    public String getConfigSwitch() {
        return "1";
    }

    @Override
    public String getCpCode() {
        return null;
    }

    /**
     * These getters return values cached by loadSysProperties at construction; they are not
     * refreshed later.
     */
    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String getGdSN() {
        return gdSn;
    }

    @Override
    public String getIPAddress() {
        return "";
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
    
}
