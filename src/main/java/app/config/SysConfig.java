/*
 * Gathers device identity values, mostly from the SysEnvAdapter singleton, once when this
 * singleton is first built. From them it derives the composite strings tvId, tvProfile and
 * osProfile. Building it also loads a properties file from ConfigPath's sys path and creates
 * DefaultConfig, whose flag word and OEM name feed the config switch and the OEM fallback. Most
 * getters return cached values. MAC and IP addresses are asked of the adapter on each call. For
 * one OEM name, an empty serial, terminal type or tvId is fetched again on demand.
 */
package app.config;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import app.config.path.SysEnvAdapter;
import app.file.ConfigUtils;
import app.file.StringUtils2;

import java.util.Properties;

/**
 * 系统信息管理
 * 使用说明：各个地方的系统信息读取需要从这个里面获取
 */
public class SysConfig {
    public static final String TAG = "SysConfig";
    public static SysConfig instance;
    //系统资源适配器
    public SysEnvAdapter sysEnvAdapter;
    public Properties properties = null;
    public String configPath = null;

    //Sys配置项
    public String sn = "";
    public String cpCode = "";
    public String gdSn = "";
    public String productModel = "";
    public String terminalType = "";
    public String firmwareVersion = "";
    public String tvId = "";
    public String tvProfile = "";
    public int profileVersion = 2;
    //OEMNAME
    public String oemName = "";
    public String stbId = "";

    public String osVersion = "";
    public String osProfile = "";

    //ConfigSwitch
    public String configSwitch = "";

    /**
     * 单例获取
     */
    public static SysConfig getInstance() {
        if (instance == null) {
            instance = new SysConfig();
        }
        return instance;
    }

    public SysConfig() {
        // Loading happens during construction, so the first getInstance call also builds
        // ConfigPath and DefaultConfig.
        this.load();
    }

    /**
     * 加载sys配置文件并读取系统信息
     */
    private void load() {
        this.configPath = ConfigPath.getInstance().getSysPropertiesPath();
        this.properties = ConfigUtils.loadProperties(configPath);
        loadSysInfo();
    }
    /**
     * 从系统资源适配器读取系统信息
     */
    private void loadSysInfo() {
        LogUtils.debug(TAG, "enter SysConfig");
        // The adapter is kept in a field so that later getters such as getMac and getSn can query
        // it again.
        this.sysEnvAdapter = SysEnvAdapter.getInstance();

        //获取各个平台的独立参数
        this.stbId = sysEnvAdapter.getStbID();

        //SN
        this.sn = sysEnvAdapter.getSN();
        //CPCode
        this.cpCode = sysEnvAdapter.getCpCode();
        //GDSN
        this.gdSn = sysEnvAdapter.getGdSN();
        //ProductModel
        this.productModel = sysEnvAdapter.getProductModel();
        //TerminalType
        this.terminalType = sysEnvAdapter.getTerminalType();
        //targetOemFlag 第2位置位时配置开关固定为1
        if (DefaultConfig.getInstance().isBit2Set()) {
            // The adapter is not consulted in this case; a flag of 0x4 gives "1" whatever
            // getConfigSwitch would have reported.
            this.configSwitch = "1";
        } else {
            this.configSwitch = sysEnvAdapter.getConfigSwitch();
        }

        this.firmwareVersion = sysEnvAdapter.getFirmwareVersion();

        this.oemName = sysEnvAdapter.getOEMName();
        //OEM为空时使用默认
        if (TextUtils.isEmpty(oemName)) {
            // The fallback is DefaultConfig's OEM_NAME, or its default "BESTVOEM" when the key is absent.
            // nullToEmpty on the next line keeps tvId free of the text "null".
            oemName = DefaultConfig.getInstance().getOemName();
        }
        // For example, oemName "OEM", terminalType "" and sn "123" give "OEM$$123"; an empty part
        // leaves two separators side by side.
        this.tvId = StringUtils2.nullToEmpty(oemName) + "$" + StringUtils2.nullToEmpty(terminalType) + "$" + StringUtils2.nullToEmpty(sn);
        //TVProfile获取
        this.tvProfile = "FirmwareVersion" + "/" + StringUtils2.nullToEmpty(firmwareVersion);
        this.osVersion = StringUtils2.nullToEmpty(sysEnvAdapter.getOSVersion());

        // An empty osVersion gives just "OSVersion/".
        this.osProfile = "OSVersion" + "/" + osVersion;

        LogUtils.debug(TAG, "leave SysConfig, TVID : " + this.tvId + ", TVProfile : " + tvProfile + ", OSProfile : " + this.osProfile + ", ConfigSwitch : " + this.configSwitch);
    }

    /**
     * 配置开关
     */
    public String getConfigSwitch() {
        return this.configSwitch;
    }

    /**
     * 获取Mac地址
     */
    public String getMac() {
        // Asks the adapter on every call instead of using a value cached at load; the IP getters
        // below do the same.
        return sysEnvAdapter.getMac();
    }

    /**
     * 获取IP地址
     */
    public String getIpAddress() {
        return sysEnvAdapter.getIPAddress();
    }


    /**
     * 获取BIP地址
     */
    public String getBipAddress() {
        return sysEnvAdapter.getBIPAddress();
    }

    /**
     * CP编码
     */
    public String getCpCode() {
        return this.cpCode;
    }

    /**
     * GDSN
     */
    public String getGdSn() {
        return this.gdSn;
    }

    /**
     * TVID（OEM名$终端类型$SN），特定OEM下缺失终端类型或SN时重新获取并重建
     */
    public String getTvId(){
        // For this one OEM name, compared ignoring case, each call fetches again whichever of
        // terminal type and serial is empty, then rebuilds tvId and stores all three. For other
        // OEM names the value built at load is returned unchanged.
        if ("KONKA".equalsIgnoreCase(oemName)) {
            if (TextUtils.isEmpty(terminalType)) {
                terminalType = sysEnvAdapter.getTerminalType();
            }
            if (TextUtils.isEmpty(sn)) {
                sn = sysEnvAdapter.getSN();
            }
            tvId = StringUtils2.nullToEmpty(oemName) + "$" + StringUtils2.nullToEmpty(terminalType) + "$" + StringUtils2.nullToEmpty(sn);
        }
        return this.tvId;
    }
    /**
     * TVProfile（FirmwareVersion/固件版本）
     */
    public String getTvProfile() {
        return this.tvProfile;
    }

    /**
     * OSProfile（OSVersion/系统版本）
     */
    public String getOsProfile() {
        return this.osProfile;
    }

    /**
     * 系统版本
     */
    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * 设备SN号，特定OEM下为空时重新获取
     */
    public String getSn() {
        // The serial is fetched again only when it is empty and the OEM name matches. The result
        // is stored in sn, so later calls, including getTvId, reuse it.
        if (TextUtils.isEmpty(sn)) {
            if("KONKA".equalsIgnoreCase(oemName)) {
                LogUtils.debug(TAG, "mSN is null, go to mSysEnvAdapter.getSN()");
                sn = sysEnvAdapter.getSN();
            }
        }
        return sn;
    }

    /**
     * 产品型号
     */
    public String getProductModel() {
        return this.productModel;
    }

    /**
     * 终端类型，特定OEM下为空时重新获取
     */
    public String getTerminalType() {
        // Same rule as getSn: an empty value is fetched again only for the matching OEM name, and
        // the result is kept for later calls.
        if (TextUtils.isEmpty(terminalType)) {
            if("KONKA".equalsIgnoreCase(oemName)) {
                LogUtils.debug(TAG, "mTerminalType is null, go to mSysEnvAdapter.getTerminalType()");
                terminalType = sysEnvAdapter.getTerminalType();
            }
        }
        return terminalType;
    }
    /**
     * 获取固件版本
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Profile版本
     */
    public int getProfileVersion() {
        // Nothing here assigns profileVersion, so it stays at its initial 2.
        return this.profileVersion;
    }

    /**
     * 获取stb_id
     */
    public String getStbId() {
        return this.stbId;
    }
}
