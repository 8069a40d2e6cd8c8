/*
 * Declares configuration lookups: a value by parameter name, the local config object, and device
 * identity and mode fields.
 */
package com.lanvezo.ott.intf;

import app.config2.LocalConfig;

/**
 * 配置相关接口定义
 */

public interface IConfig extends IBase {
    public String getConfigValue(String param_name);
    public LocalConfig getLocalConfig();
    public String getLoadingBg();
    public String getSN();
    public String getTargetOEM();
    public String getTVID();
    public String getTVProfile();
    public int getOTTMode();
    public boolean isInsideLiteMode();
}
