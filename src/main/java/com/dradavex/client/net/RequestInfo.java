/*
 * Carries one request's target and state: where it goes (scheme, host, port, resource), what it
 * sends (params, JSON body, headers, method), and its progress through a step counter bounded by
 * maxStep. Two hosts are tracked. extraDomain is filled by parseVisiableUrl from a full URL and
 * used by getRequestUrl, while reqDomain is set from outside and used by getRequestDoaminUrl. Both
 * URL builders join scheme, host, optional port and resource directly, relying on the scheme
 * already ending in ://. Fields are public and also have getters and setters, so either route
 * changes the same state.
 */
package com.dradavex.client.net;

import android.text.TextUtils;

import com.dradavex.util.DomainLog;

import java.util.Map;

/**
 * 请求参数
 */
public class RequestInfo {
    /**
     * 域名标记key
     */
    public String domainKey;

    /**
     * http或者https
     */
    public String scheme;

    /**
     * 端口
     */
    public String port;

    /**
     * url请求的资源
     */
    public String resource;

    /**
     * 请求的键值对参数
     */
    public Map<String, String> params;

    /**
     * json格式的数据交互
     */
    public String postJson;

    /**
     * 请求方法
     */
    public String method;

    /**
     * 是否同步请求
     */
    public boolean isSync;

    /**
     * 额外域名
     */
    public String extraDomain;

    /**
     * 当前正在请求的域名
     */
    public String reqDomain;

    /**
     * extraStart 表示子请求发起时间
     * extraFinish 表示子请求完成时间
     * extraRetry 表示子请求重试次数
     */
    public long extraRequest, extraStart, extraFinish;
    public int extraRetry;

    /**
     * 请求的url由{@link #parseVisiableUrl(String)}解析为scheme、域名、端口和资源
     */
    public boolean visibleDomain;

    /**
     * dns解析类型
     */
    public int dnsParseType;

    /**
     * 最多需要几步
     */
    public int maxStep;

    /**
     * 当前走到哪一步
     */
    public int step;

    /**
     * 请求头参数
     */
    public Map<String, String> headParams;

    /**
     * 是否使用默认域名进行访问
     */
    public boolean useDefaultDomain;

    @Override
    public String toString() {
        // dnsParseType is printed in binary, e.g. 5 appears as 101, so each set bit is visible;
        // reqDomain, maxStep, step, headParams and useDefaultDomain are not included.
        return "RequestInfo{" +
                "domainKey='" + domainKey + '\'' +
                ", scheme='" + scheme + '\'' +
                ", port='" + port + '\'' +
                ", resource='" + resource + '\'' +
                ", params=" + params +
                ", postJson=" + postJson +
                ", method='" + method + '\'' +
                ", isSync=" + isSync +
                ", extraDomain='" + extraDomain + '\'' +
                ", extraRequest=" + extraRequest +
                ", extraStart=" + extraStart +
                ", extraRetry=" + extraRetry +
                ", visibleDomain=" + visibleDomain +
                ", dnsParseType=" + Integer.toBinaryString(dnsParseType) +
                ", extraFinish=" + extraFinish +
                '}';
    }

    public int getDnsParseType() {
        return dnsParseType;
    }

    public void setDnsParseType(int dnsParseType) {
        this.dnsParseType = dnsParseType;
    }

    public long getExtraFinish() {
        return extraFinish;
    }

    public void setExtraFinish(long extraFinish) {
        this.extraFinish = extraFinish;
    }

    public long getExtraStart() {
        return extraStart;
    }

    public void setExtraStart(long extraStart) {
        this.extraStart = extraStart;
    }

    public boolean isVisibleDomain() {
        return visibleDomain;
    }

    public void setVisibleDomain(boolean visibleDomain) {
        this.visibleDomain = visibleDomain;
    }

    public long getExtraRequest() {
        return extraRequest;
    }

    public void setExtraRequest(long extraRequest) {
        this.extraRequest = extraRequest;
    }

    public int getExtraRetry() {
        return extraRetry;
    }

    public void setExtraRetry(int extraRetry) {
        this.extraRetry = extraRetry;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getMethod() {

        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
    }

    public String getScheme() {
        // Null scheme and resource read as empty, so URL concatenation never inserts the text null
        // for them.
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getResource() {
        return resource == null ? "" : resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getExtraDomain() {
        return extraDomain == null ? "" : extraDomain;
    }

    public void setExtraDomain(String extraDomain) {
        this.extraDomain = extraDomain;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getPostJson() {
        return postJson;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    public Map<String, String> getHeadParams() {
        return headParams;
    }

    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    /**
     * 是否还具有下一步
     *
     * @return
     */
    public boolean hasNextStep() {
        // step is the zero-based index of the current step. With maxStep 3, step 1 gives 3 > 2, so
        // another step remains, while step 2 gives 3 > 3, which is false.
        return maxStep > step + 1;
    }

    /**
     * 获取实际域名的请求url
     *
     * @return
     */
    public String getRequestDoaminUrl() {
        String url;
        // An empty or null port omits the colon; the host comes from reqDomain, whose getter,
        // unlike extraDomain's, has no empty-string fallback.
        if (TextUtils.isEmpty(getPort())) {
            url = getScheme() + getReqDomain() + getResource();
        } else {
            url = getScheme() + getReqDomain() + ":" + getPort() + getResource();
        }
        return url;
    }

    /**
     * 获取额外域名的请求url
     *
     * @return
     */
    public String getRequestUrl() {
        String url;
        if (!TextUtils.isEmpty(getPort())) {
            url = getScheme() + getExtraDomain() + ":" + getPort() + getResource();
        } else {
            url = getScheme() + getExtraDomain() + getResource();
        }
        return url;
    }

    public void parseVisiableUrl(String url) {

        // The flag is set before parsing, so it stays true even if parsing throws.
        this.setVisibleDomain(true);
        try {
            String host;
            int schemeEnd = url.indexOf("://");
            // Without :// the host starts at index 0 and the scheme becomes empty.
            int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
            int slashStart = url.indexOf("/", hostStart);
            this.setScheme(url.substring(0, hostStart));
            // With no slash after the host the resource is left at its earlier value rather than
            // cleared.
            if (slashStart < 0) {
                host = url.substring(hostStart);
            } else {
                host = url.substring(hostStart, slashStart);
                this.setResource(url.substring(slashStart));
            }
            // Splits at the first colon: a.com:8080 gives extraDomain a.com and port 8080; with no
            // colon the port keeps its earlier value.
            if (host.contains(":")) {
                int colon = host.indexOf(":");
                this.setExtraDomain(host.substring(0, colon));
                this.setPort(host.substring(colon + 1));
            } else {
                this.setExtraDomain(host);
            }
        } catch (Exception e) {
            DomainLog.e("parseurl", url, e);
            // On any exception the whole input string is kept as the host, and scheme, port and
            // resource stay as whatever was set before the failure.
            this.setExtraDomain(url);
        }
    }

    /**
     * 进入下一步
     */
    public void startNextStep() {
        // Increments without checking maxStep; hasNextStep is the bound check.
        step++;
    }

    public String getReqDomain() {
        return reqDomain;
    }

    /**
     * 获取是否能够使用默认域名进行访问
     */
	public boolean isUseDefaultDomain() {
		return useDefaultDomain;
	}

	/**
	 * 设置是否使用默认域名进行访问,默认false
	 * @param useDefaultDomain
	 */
	public void setUseDefaultDomain(boolean useDefaultDomain) {
		this.useDefaultDomain = useDefaultDomain;
	}

    public void setReqDomain(String reqDomain) {
        this.reqDomain = reqDomain;
    }
}
