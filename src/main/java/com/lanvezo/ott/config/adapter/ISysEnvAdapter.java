package com.lanvezo.ott.config.adapter;

/**
 * The terminal's identity and environment as the system reports it.
 */
public interface ISysEnvAdapter {
    String getConfigSwitch();

    String getBIPAddress();

    String getCpCode();

    String getFirmwareVersion();

    String getIPAddress();

    String getGdSN();

    String getMac();

    String getOEMName();

    String getOSVersion();

    String getProductModel();

    String getSN();

    String getStbID();

    String getTerminalType();
}
