/*
 * Gathers device identity values such as serial number, model, terminal type, OEM name, and
 * firmware and OS versions from the system environment adapter into one lazily created shared
 * instance. Construction calls loadConfig, which loads the sys properties file named by PathConfig
 * into props and then runs initConfig. initConfig takes its values from the adapter and
 * DefaultConfig, not from props. The TV id and the profile strings are built from those values,
 * and two getters fill or rebuild values later for one specific OEM name.
 */
package unnamed;

import android.text.TextUtils;

import app.file.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

/**
 * 定义 SysEnv 模块，获取相关的系统信息，采用懒加载的方式;
 * 子模块包含：sys.proprties
 */
public class SysConfig {
    public Properties props=null;
    public String configName=null;

    // --------------------------------------变量信息
    public String serialNumber = "";
    public String cpCode = "";
    public String gdSerialNumber = "";
    public String productModel = "";
    public String terminalType = "";
    public String firmwareVersion = "";
    public String tvId = "";
    public int configVersion = 2;
    public String oemName = "";
    public String stbId = "";
    public String osVersion = "";
    public String osProfile = "";
    public String configSwitch = "";
    public String tvProfile = "";

    public SystemEnvAdapter sysEnv;

    public static SysConfig instance;

    public static SysConfig getInstance() {
        if (null == instance) {
            instance = new SysConfig();
        }
        return instance;
    }

    public SysConfig() {
        loadConfig();
    }

    /**
     * Asks the adapter on each call instead of caching, so sysEnv must already be set by
     * initConfig.
     */
    public String getMac() {
        return sysEnv.getMac();
    }

    public String getOsProfile() {
        return osProfile;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getSerialNumber() {
        // 特定 OEM 下序列号为空时，通过接口获取SN
        if (TextUtils.isEmpty(serialNumber)
                &&"KONKA".equalsIgnoreCase(oemName)) {
            LogUtils.debug("SysConfig","mSN is null, go to mSysEnvAdapter.getSN()");
            serialNumber = sysEnv.getSN();
        }
        return serialNumber;
    }

    public String getStbId() {
        return stbId;
    }

    public String getTvId() {
        // For that OEM name the id is rebuilt on every call, first filling an empty terminal type
        // and serial number from the adapter; for example, terminal type T and serial 123 give
        // name$T$123, with the OEM name in front.
        if("KONKA".equalsIgnoreCase(oemName)){
            if (TextUtils.isEmpty(terminalType)){
                terminalType = sysEnv.getTerminalType();
            }
            if (TextUtils.isEmpty(serialNumber)){
                serialNumber = sysEnv.getSN();
            }
            tvId = StringUtils.safeString(oemName) + "$" + StringUtils.safeString(terminalType) + "$" + StringUtils.safeString(serialNumber);
        }
        return tvId;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public final void initConfig(){
        LogUtils.debug("SysConfig","enter SysConfig");
        sysEnv = SystemEnvAdapter.getInstance();
        stbId = sysEnv.getStbID();
        serialNumber = sysEnv.getSN();
        cpCode = sysEnv.getCpCode();
        gdSerialNumber = sysEnv.getGdSN();
        productModel = sysEnv.getProductModel();
        terminalType = sysEnv.getTerminalType();
        // When DefaultConfig has its 0x4 flag bit set, the switch is forced to "1" and the adapter
        // is not asked.
        if(DefaultConfig.getInstance().isOemFlagBit4Set()){
            configSwitch = "1";
        }else{
            configSwitch = sysEnv.getConfigSwitch();
        }
        firmwareVersion = sysEnv.getFirmwareVersion();
        oemName = sysEnv.getOEMName();

        //如果取不到OEM名称,OEM名称取默认值
        if (TextUtils.isEmpty(oemName)) oemName = DefaultConfig.getInstance().getOemName();

        // Built after the OEM fallback, so an empty adapter OEM name is replaced by the default in
        // the id; the parts are joined with $.
        tvId = StringUtils.safeString(oemName) + "$" + StringUtils.safeString(terminalType)+ "$"
                + StringUtils.safeString(serialNumber);
        tvProfile = "FirmwareVersion/" + StringUtils.safeString(firmwareVersion);
        osVersion = StringUtils.safeString(sysEnv.getOSVersion());
        osProfile = "OSVersion/" + osVersion;
        LogUtils.debug("SysConfig","leave SysConfig"
                + ", TVID : " + tvId
                + ", TVProfile : " + tvProfile
                + ", OSProfile : " + osProfile
                + ", ConfigSwitch : " + configSwitch);
    }

    /**
     * 加载配置文件
     */
    public final void loadConfig(){
        configName=PathConfig.getInstance().getSysPropertiesFile();
        props= ConfigUtils.loadProperties(configName);
        initConfig();
    }
}
