/*
 * Resolves a host for a keyed request and sends it through a network handler, moving through
 * fallbacks until one attempt answers 200. request first picks the host: a host the caller
 * supplied for a visible request, the getter's answer, or a built-in default. It then runs one or
 * two steps in the order DomainConfig gives for the request's parse type: a direct attempt by
 * host, which may retry over the getter's other hosts, and a DNS-parse attempt over cached IP
 * lists. RequestInfo carries the step counter, the current host and the timings between these
 * methods, and every branch ends by handing the one shared ResultInfo to the listener.
 */
package com.dradavex.client;

import android.text.TextUtils;

import com.dradavex.client.config.DomainConfig;
import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.define.DomainDefault;
import com.dradavex.define.NetMonitorConfig;
import com.dradavex.network.Response;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;
import com.alnofen.netavailability.NetMonitor;
import com.alnofen.netavailability.NetMonitorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Every attempt runs on the caller's thread, because handle is called directly and its return code
 * picks the next branch, so request blocks until the listener has been called.
 */
public class DomainClient {
    public static final String TAG = "DomainClient";

    /**
     * Optional; when null, getDomainGetter looks up DomainConfig's default on each use rather than
     * storing it.
     */
    public DomainGetter mDomainGetter;
    public INetHandler mNetHandler;
    /**
     * When null, results are dropped, because every place that finishes a request checks it first.
     */
    public RequestListener mRequestListener;

    /**
     * Collects the three collaborators; build copies them without checks, so any left unset fall
     * back to defaults when used.
     */
    public static class Builder {
        public DomainGetter mDomainGetter;
        public INetHandler mNetHandler;
        public RequestListener mRequestListener;

        public Builder domainGetter(DomainGetter hosGetter) {
            this.mDomainGetter = hosGetter;
            return this;
        }
        public Builder netHandler(INetHandler netHandler) {
            this.mNetHandler = netHandler;
            return this;
        }
        public Builder requestListener(RequestListener listener) {
            this.mRequestListener = listener;
            return this;
        }

        public DomainClient build() {
            return new DomainClient(this);
        }
    }

    public DomainClient(Builder builder) {
        mDomainGetter = builder.mDomainGetter;
        mNetHandler = builder.mNetHandler;
        mRequestListener = builder.mRequestListener;
    }

    public DomainClient(RequestListener listener) {
        this.mRequestListener = listener;
    }

    public DomainClient(INetHandler handler, RequestListener listener) {
        this.mNetHandler = handler;
        this.mRequestListener = listener;
    }

    public DomainClient(DomainGetter domainGetter, INetHandler handler, RequestListener listener) {
        this.mDomainGetter = domainGetter;
        this.mNetHandler = handler;
        this.mRequestListener = listener;
    }

    private DomainGetter getDomainGetter() {
        return mDomainGetter == null ? DomainConfig.getDefaultDomainGetter() : mDomainGetter;
    }

    private INetHandler getNetHandler() {
        return mNetHandler == null ? DomainConfig.getDefaultNetHandler() : mNetHandler;
    }

    public void request(RequestInfo requestInfo) {
        // Built before any checks so that early exits still report a result; every attempt fills
        // this same object, so the listener sees whatever the last handler call left in it.
        ResultInfo result = new ResultInfo(null, null, -1, requestInfo);
        if (requestInfo == null) {
            if (mRequestListener != null) {
                mRequestListener.onFinish(result);
            }
            return;
        }
        // Stamps the start of the whole request; each attempt's own times go in ExtraStart and
        // ExtraFinish.
        requestInfo.setExtraRequest(System.currentTimeMillis());
        DomainLog.d(TAG, "start domain:" + requestInfo.getDomainKey() + " isVisiableDomain:" + requestInfo.isVisibleDomain());
        String domain = null;
        boolean isUseDefault = false;
        // 判断是否可见域名中有数据
        if (requestInfo.isVisibleDomain() && !TextUtils.isEmpty(requestInfo.getExtraDomain())) {
            domain = requestInfo.getExtraDomain();
            isUseDefault = false;
        } else {
            // 域名检测
            try {
                // A getter exception is handled like a null answer, so a failing getter still
                // leads to the built-in default.
                domain = getDomainGetter().get(requestInfo.getDomainKey());
                if (domain != null) {
                    isUseDefault = false;
                } else {
                    // 使用默认域名
                    domain = DomainDefault.getDefaultDomain(requestInfo.getDomainKey());
                    isUseDefault = true;
                }
            } catch (Exception e) {
                domain = DomainDefault.getDefaultDomain(requestInfo.getDomainKey());
                isUseDefault = true;
            }
            DomainLog.d(TAG, "key is : " + requestInfo.getDomainKey() + " domain is : " + domain);
            DomainLog.d(TAG, isUseDefault ? " get domain from default " : " get domain from detect .");
            // 检测失败
            if (domain == null) {
                if (mRequestListener != null) {
                    mRequestListener.onFinish(result);
                }
                return;
            }
        }
        // ExtraDomain is the host of the current attempt and changes on retries and DNS tries,
        // while ReqDomain keeps the resolved host for the DNS cache lookup and the Host header.
        requestInfo.setExtraDomain(domain);
        requestInfo.setReqDomain(domain);
        requestInfo.setUseDefaultDomain(isUseDefault);
        int first = DomainConfig.getFirst(requestInfo.getDnsParseType());
        int second = DomainConfig.getSecond(requestInfo.getDnsParseType());
        requestInfo.setStep(0);
        // Example: second = -1 gives maxStep 1, so a failure at step 0 ends the request; any other
        // value gives 2, allowing one switch between the two strategies.
        int maxStep = -1 == second ? 1 : 2;
        requestInfo.setMaxStep(maxStep);
        // 1: request by domain first, otherwise by dns parse
        if (1 == first) {
            requestByDomain(requestInfo, result);
        } else {
            requestByDnsParse(requestInfo, result);
        }
    }

    /**
     * request by dns type parse
     */
    private void requestByDnsParse(RequestInfo info, ResultInfo result) {
        // On failure this hands over to requestByDomain only if a step remains; requestByDomain
        // can hand back the same way, so the step counter is what stops the two from calling each
        // other without end.
        DomainLog.d(TAG, info.getDomainKey() + "_" + info.getReqDomain() + ":: request by dns parse....");
        if (dealDnsParse(info, result)) {
            DomainLog.d(TAG, info.getDomainKey() + "_" + info.getReqDomain() + ":: success by dns parse ....");
            if (mRequestListener != null) {
                mRequestListener.onFinish(result);
            }
        } else {
            DomainLog.d(TAG, info.getDomainKey() + "_" + info.getReqDomain() + ":: faild by dns parse ....");
            if (info.hasNextStep()) {
                info.startNextStep();
                requestByDomain(info, result);
            } else {
                if (mRequestListener != null) {
                    mRequestListener.onFinish(result);
                }
            }
        }
    }

    /**
     * request by domain
     */
    private void requestByDomain(RequestInfo info, ResultInfo result) {
        DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: request by domain....");
        // Stays 0 when the host fails checkDomain, so that case counts as a failed attempt with no
        // network call and no monitor report.
        int state = 0;
        info.setExtraStart(System.currentTimeMillis());
        // A true result from checkDomain means the host is unusable, here and in every other call
        // in this file.
        if (DomainUtil.checkDomain(info.getExtraDomain())) {
            DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: get domain is invalide,call error");
            info.setExtraFinish(System.currentTimeMillis());
        }
        else {
            state = getNetHandler().handle(info, result);
            info.setExtraFinish(System.currentTimeMillis());
            // Reports the full request URL, the HTTP code left in result and the attempt's
            // duration in milliseconds.
            uploadMonitor(info.getRequestUrl(), result.getHttpCode(), info.getExtraFinish() - info.getExtraStart());
        }
        // Only the handler's return value decides success; result.getHttpCode is used just for
        // reporting.
        if (200 == state) {
            DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: success by domain....");
            if (mRequestListener != null) {
                mRequestListener.onFinish(result);
            }
        } else {
            // Hosts from the getter can be rotated through retry, while a caller-supplied visible
            // host or a built-in default has no alternatives, so those go straight to the other
            // step if one remains.
            if (!info.isVisibleDomain() && !info.isUseDefaultDomain()) {
                DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + "::faild by domain error:" + state + " will retry next domain");
                // 移除已经使用过的域名
                retry(info, result, state);
            } else {
                DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: faild by domain..:: " +
                        "visiable--state: " + state + " isUseDefaultDomain:" + info.isUseDefaultDomain());
                if (info.hasNextStep()) {
                    info.startNextStep();
                    requestByDnsParse(info, result);
                } else {
                    if (mRequestListener != null) {
                        mRequestListener.onFinish(result);
                    }
                }
            }
        }
    }

    /**
     * deal dns parse data
     *
     * @param info
     * @param result
     */
    private boolean dealDnsParse(RequestInfo info, ResultInfo result) {
        // Returns true only when some cached IP answers 200; every false return leaves ExtraDomain
        // on the resolved host, so a domain step that follows uses that host again.
        String requestDomain = info.getReqDomain();
        // Uses only what DnsParseCache already holds for this host; nothing is resolved here, so a
        // cache miss fails the step at once.
        Response response = DnsParseCache.getActiveRsp(requestDomain);
        if (response == null) {
            return false;
        }
        // Copied before the status check so that a failed lookup still leaves its exception in the
        // result the listener gets.
        result.setException(response.getException());
        if (response.getStatus() != 200) {
            return false;
        }
        String ipList = response.getMsg();
        if (TextUtils.isEmpty(ipList)) {
            return false;
        }
        DomainLog.d(TAG, info.getDomainKey() + "_" + info.getReqDomain() + ":: try ipList : " + ipList);
        // 分割ip列表
        String[] ips = ipList.split(",|;");
        if (ips == null || ips.length == 0) {
            return false;
        }
        // The resolved host goes in first and the caller's headers are merged over it, so a Host
        // entry the caller already set wins; the new map replaces the caller's map on info and
        // stays there, including for a later domain step.
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Host", requestDomain);
        if (info.getHeadParams() != null) {
            headParams.putAll(info.getHeadParams());
        }
        // 设置头参数为host
        info.setHeadParams(headParams);
        for (String ip : ips) {
            // Entries flagged by checkDomain are skipped with no request and no report.
            if (!DomainUtil.checkDomain(ip)) {
                DomainLog.d(TAG, info.getDomainKey() + "_" + info.getReqDomain() + ":: try ip : " + ip);
                info.setExtraDomain(ip);
                info.setExtraStart(System.currentTimeMillis());
                int errorCode = getNetHandler().handle(info, result);
                info.setExtraFinish(System.currentTimeMillis());
                // Reports getRequestDoaminUrl here, whereas the domain paths report getRequestUrl.
                uploadMonitor(info.getRequestDoaminUrl(), result.getHttpCode(), info.getExtraFinish() - info.getExtraStart());
                if (errorCode == 200) {
                    return true;
                }
            }
        }
        info.setExtraDomain(requestDomain);
        return false;
    }

    /**
     * 处理重试
     */
    private void retry(RequestInfo info, ResultInfo result, int state) {
        // Counts the failed attempt before asking for the next host.
        refreshRequestInfo(info);
        retryRequest(info, result, state);
    }

    /**
     * 刷新request info
     * 刷新重试次数
     */
    private void refreshRequestInfo(RequestInfo info) {
        info.setExtraRetry(info.getExtraRetry() + 1);
    }

    /**
     * 重试
     */
    public void retryRequest(RequestInfo info, ResultInfo result, int state) {
        // Asks the getter for the host that follows the one that just failed, passing the failure
        // code along; an unusable answer means no hosts are left.
        String domain = info.getExtraDomain();
        // 移除已经使用过的域名
        domain = getDomainGetter().get(info.getDomainKey(), domain, state);
        DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: retry domain is : " + domain);
        // Each failure recurses through retry, so the stack grows by one level per host tried and
        // unwinds only on a success or when the getter returns a host that checkDomain rejects.
        if (!DomainUtil.checkDomain(domain)) {
            info.setExtraDomain(domain);
            info.setExtraStart(System.currentTimeMillis());
            state = getNetHandler().handle(info, result);
            info.setExtraFinish(System.currentTimeMillis());
            uploadMonitor(info.getRequestUrl(), result.getHttpCode(), info.getExtraFinish() - info.getExtraStart());
            if (200 == state) {
                DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: success by domain on this try times....");
                if (mRequestListener != null) {
                    mRequestListener.onFinish(result);
                }
            } else {
                DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + "::faild by domain error on this try times:" + state + " will retry next domain");
                // 移除已经使用过的域名
                retry(info, result, state);
            }
        } else {
            DomainLog.d(TAG, info.getDomainKey() + "_" + info.getExtraDomain() + ":: has no next domain ....");
            // No hosts left: the same handover to the DNS step as in requestByDomain, or finish if
            // no step remains.
            if (info.hasNextStep()) {
                info.startNextStep();
                requestByDnsParse(info, result);
            } else {
                if (mRequestListener != null) {
                    mRequestListener.onFinish(result);
                }
            }
        }
    }

    /**
     * 上报网络状态
     */
    private void uploadMonitor(String url, int httpCode, long delta) {
        // Any exception from building or sending the report is logged and swallowed, so monitoring
        // never changes the request's outcome.
        try {
            // 上报网络状态
            String host = url;
            // The code is sent as text, so 200 becomes "200".
            NetMonitorInfo monitorInfo = new NetMonitorInfo(host, "" + httpCode, delta);
            monitorInfo.setProvinceCode(NetMonitorConfig.getProvinceCode());
            monitorInfo.setCityCode(NetMonitorConfig.getCityCode());
            NetMonitor.getInstance().reportNetEvent(monitorInfo);
        } catch (Exception e){
            DomainLog.e(TAG, url + ":: upload net monitor error", e);
        }
    }
}
