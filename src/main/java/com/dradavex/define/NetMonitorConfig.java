package com.dradavex.define;

/**
 * Process-wide province and city codes held in static strings. Both start empty, and the setters
 * store any value, including null, without checks.
 */
public class NetMonitorConfig {
    public static String provinceCode="";  //省编码
    public static String cityCode="";      //市编码

    public static String getProvinceCode() {
        return provinceCode;
    }

    public static void setProvinceCode(String provinceCode) {
        NetMonitorConfig.provinceCode = provinceCode;
    }

    public static String getCityCode() {
        return cityCode;
    }

    public static void setCityCode(String cityCode) {
        NetMonitorConfig.cityCode = cityCode;
    }
}
