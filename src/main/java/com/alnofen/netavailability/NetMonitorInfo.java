/*
 * A mutable record of one network probe: the probed url, the HTTP code kept as a string and the
 * elapsed time, plus optional DNS result, CDN-returned IP, error message, province and city codes
 * and an extras map. Fields are public and also reachable through getters. Setters for keep-alive
 * IP, error, province, city and extras return this so they can be chained after the constructor,
 * while setDns, setIpFromCDN and setUrl return void and end a chain. The String fields that have
 * an initializer start as "", but dns, ipFromCDN and extras start as null.
 */
package com.alnofen.netavailability;

import java.util.Map;

public class NetMonitorInfo {
    /**
     * 检测url
     */
    public String url = "";
    /**
     * http 代码
     */
    public String httpCode = "";
    /**
     * 请求耗时
     */
    public long costTime;

    /**
     * 保活connection id
     */
    public String keepAliveIp = "";

    /**
     * DNS解析到的ip列表
     */
    public String dns;

    /**
     * CDN 返回ip
     */
    public String ipFromCDN;

    /**
     * 错误
     */
    public String errorMsg = "";

    /**
     * 探测时机省编码
     */
    public String provinceCode = "";

    /**
     * 探测时机市编码
     */
    public String cityCode = "";

    /**
     * Has no initializer, so it stays null until setExtras is called, and setExtras keeps the
     * caller's map reference rather than building its own.
     */
    public Map<String, Object> extras;

    /**
     * Sets only the three core values; every other field keeps its initializer or null.
     */
    public NetMonitorInfo(String url, String httpCode, long costTime) {
        this.url = url;
        this.httpCode = httpCode;
        this.costTime = costTime;
    }

    public String getCityCode() {
        return cityCode;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getDns() {
        return dns;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public String getIpFromCDN() {
        return ipFromCDN;
    }

    public String getKeepAliveIp() {
        return keepAliveIp;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getUrl() {
        return url;
    }

    public NetMonitorInfo setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    /**
     * Returns void unlike the chaining setters, so it must be called as a separate statement.
     */
    public void setDns(String dns) {
        this.dns = dns;
    }

    public NetMonitorInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public NetMonitorInfo setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    public void setIpFromCDN(String ipFromCDN) {
        this.ipFromCDN = ipFromCDN;
    }

    public NetMonitorInfo setKeepAliveIp(String keepAliveIp) {
        this.keepAliveIp = keepAliveIp;
        return this;
    }

    public NetMonitorInfo setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
