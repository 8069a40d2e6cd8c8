/*
 * Carries one HTTP request's settings and its per-attempt bookkeeping: the domain key, scheme,
 * host, port, path, parameters, headers, JSON body and method, plus timing, retry count, the host
 * actually used and a step counter. getRequestUrl and getRequestDoaminUrl assemble an absolute URL
 * from scheme, host, optional port and resource, using extraDomain or reqDomain respectively.
 * parseVisiableUrl fills scheme, extraDomain, port and resource from a full URL string. step and
 * maxStep form a counter advanced by startNextStep and tested by hasNextStep.
 */
package app.net.request2;

import android.text.TextUtils;

import java.util.Map;

/**
 * 公共参数
 * 域名key
 * 公共请求参数
 * 请求方法
 * 是否同步
 */
public class RequestInfo2 {

    public String domainKey;
    public String reqDomain;//外部设定的域名

    /**
     * parseVisiableUrl stores everything up to and including "://", so the URL builders
     * concatenate this directly with the host and add no separator.
     */
    public String scheme;//协议scheme
    /**
     * Kept as a string; when null or empty, the URL builders omit both the colon and the port.
     */
    public String port;//端口
    /**
     * When set by parseVisiableUrl this includes the leading slash, which is why the builders add
     * none.
     */
    public String resource;//请求的根路径
    public Map<String, String> params;//请求参数
    public Map<String, String> headParams;//请求头参数
    public String postJson;//请求json参数
    public String method;//请求方法类型
    public boolean isSync;//是否是同步阻塞方式

    public String extraDomain;// 请求时用的域名
    public long extraRequest;// 请求的发起时间
    public long extraStart;// 请求真正执行的开始时间
    public long extraFinish;//真正请求完成的时间
    public int extraRetry;// 请求是第几次发起
    public boolean visibleDomain;//是否是可见请求域名；
    /**
     * toString prints this value in binary, so the individual flag bits can be read in logs.
     */
    public int dnsParseType;
    public int step;//本次请求的域名走向
    public boolean useDefaultDomain;  // 是否使用 默认域名

    /**
     * Advances by one with no bound check; call hasNextStep first to see whether another step is
     * allowed.
     */
    public void startNextStep(){
        this.step++;
    }

    public String getExtraDomain() {
        // Null maps to empty, so concatenation in getRequestUrl never inserts the text "null" for
        // the host.
        return extraDomain == null ? "" : extraDomain;
    }

    public String getResource() {
        return resource == null ? "" : resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    // 获取绝对请求url
    public String getRequestUrl(){
        if (TextUtils.isEmpty(getPort())) {
            return getScheme() + getExtraDomain() + getResource();
        } else {
            return getScheme() + getExtraDomain() + ":" + getPort() + getResource();
        }
    }

    // 获取绝对请求domainurl
    public String getRequestDoaminUrl(){
        // Same layout using reqDomain, but getReqDomain does not map null to empty, so a null
        // reqDomain appears as "null" in the result.
        if (TextUtils.isEmpty(getPort())) {
            return getScheme() + getReqDomain() + getResource();
        } else {
            return getScheme() + getReqDomain() + ":" + getPort() + getResource();
        }
    }

    public void setExtraDomain(String extraDomain) {
        this.extraDomain = extraDomain;
    }

    public void parseVisiableUrl(String domain){
        // Set before parsing, so the request is marked visible even if parsing throws.
        setVisibleDomain(true);
        try {
            // Without "://", the scheme becomes empty and the host starts at index 0.
            int schemeEnd = domain.indexOf("://");
            int domainStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
            int resourceStart = domain.indexOf("/", domainStart);
            setScheme(domain.substring(0, domainStart));
            String ex;
            // With no path, resource keeps any earlier value rather than being cleared.
            if (resourceStart < 0) {
                ex = domain.substring(domainStart);
            } else {
                ex = domain.substring(domainStart, resourceStart);
                this.resource = domain.substring(resourceStart);
            }
            // Only the first colon splits host from port; everything after it becomes the port
            // string.
            if (ex.contains(":")) {
                int index = ex.indexOf(":");
                setExtraDomain(ex.substring(0, index));
                setPort(ex.substring(index + 1));
            } else {
                setExtraDomain(ex);
            }
        } catch (Exception ex) {
            app.util2.BiLog.error("parseurl", domain, ex);
            setExtraDomain(domain);
        }
    }

    public Map<String, String> getHeadParams() {
        return headParams;
    }

    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    public String getReqDomain() {
        return reqDomain;
    }

    public void setReqDomain(String reqDomain) {
        this.reqDomain = reqDomain;
    }


    public String getDomainKey() {
        return domainKey;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPostJson() {
        return postJson;
    }

    public String getMethod() {
        return method;
    }

    public boolean isSync() {
        return isSync;
    }


    public long getExtraRequest() {
        return extraRequest;
    }

    public long getExtraStart() {
        return extraStart;
    }

    public void setExtraRequest(long extraRequest) {
        this.extraRequest = extraRequest;
    }

    public void setExtraStart(long extraStart) {
        this.extraStart = extraStart;
    }

    public int getExtraRetry() {
        return extraRetry;
    }

    public void setExtraRetry(int extraRetry) {
        this.extraRetry = extraRetry;
    }

    public boolean isVisibleDomain() {
        return visibleDomain;
    }

    public void setVisibleDomain(boolean visibleDomain) {
        this.visibleDomain = visibleDomain;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getDnsParseType() {
        return dnsParseType;
    }

    public void setDnsParseType(int dnsParseType) {
        this.dnsParseType = dnsParseType;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getExtraFinish() {
        return extraFinish;
    }

    public void setExtraFinish(long extraFinish) {
        this.extraFinish = extraFinish;
    }

    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isUseDefaultDomain() {
        return useDefaultDomain;
    }

    public void setUseDefaultDomain(boolean useDefaultDomain) {
        this.useDefaultDomain = useDefaultDomain;
    }

    /**
     * Upper bound for step; hasNextStep compares against it, and it is not included in toString.
     */
    public int maxStep;


    @Override
    public String toString() {
        // Leaves out reqDomain, headParams, step, maxStep and useDefaultDomain.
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

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean hasNextStep() {
        // True while step+1 < maxStep: with maxStep 3, steps 0 and 1 have a next step and step 2
        // does not. With maxStep 0 it is always false.
        return getMaxStep() > getStep() + 1;
    }
}
