/*
 * Declares configuration access: lookup by key, device identifiers and profiles, local config, OEM
 * target, and mode flags.
 */
package com.lanvezo.ott.intf;

import unnamed.LocalConfig;

public interface IConfig extends IBase{
    String getConfigValue(String key);
    String getLoadingBg();
    String getTVID();
    String getSN();
    String getTVProfile();
    LocalConfig getLocalConfig();
    String getTargetOEM();

    boolean isInsideLiteMode();

    int getOTTMode();
}
