/*
 * Sends one request by trying several hosts and routes until a handler call returns 200, then
 * reports the outcome through listener.onFinish. request picks a starting host from the request
 * itself, the DomainProvider or DomainCache2. The resolve mode decides whether the plain host
 * route or the DNS route runs first, and on failure each route can hand over to the other while
 * the step counters allow it. On the host route, a host supplied by the provider is rotated
 * through getNextDomain. Every handler call is timed and reported through listener.onStep.
 */
package app.domain.client;

import android.text.TextUtils;

import com.bi.domain.client.net.INetHandler;
import com.bi.domain.client.net.IRequestListener;

import domain.cache.DomainCache2;
import app.dns.config.DomainConfig2;
import app.dns.resolve.DnsCache;
import app.net.request2.RequestInfo2;
import app.net.request2.RequestListenerAdapter;
import app.net.request2.ResultInfo2;
import domain.net.HttpResponse;
import app.util2.BiLog;
import app.util2.CacheUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名请求客户端
 */
public class DomainClient2 {
    public static final String TAG = "DomainClient";
    public IRequestListener listener;
    /**
     * Optional. When null, getProvider falls back to DomainConfig2.getConfig on each call.
     */
    public DomainProvider provider;
    /**
     * Optional. When null, getNetHandler falls back to DomainConfig2.getNetHandler on each call.
     */
    public INetHandler netHandler;

    /**
     * 构造函数
     */
    public DomainClient2(IRequestListener listener) {
        // With only a listener, both the provider and the net handler come from the DomainConfig2
        // defaults at request time.
        this.listener = listener;
    }

    /**
     * 构造函数
     */
    public DomainClient2(DomainProvider provider, INetHandler netHandler, IRequestListener listener) {
        this.provider = provider;
        this.netHandler = netHandler;
        this.listener = listener;
    }

    /**
     * 构造函数
     */
    public DomainClient2(INetHandler netHandler, IRequestListener listener) {
        this.netHandler = netHandler;
        this.listener = listener;
    }

    /**
     * 构造函数
     */
    public DomainClient2(Builder builder) {
        this.provider = Builder.getProvider(builder);
        this.netHandler = Builder.getNetHandler(builder);
        this.listener = Builder.getListener(builder);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Fields left unset stay null and so select the DomainConfig2 defaults in the built
         * client. The listener field is typed RequestListenerAdapter, which is assigned to the
         * client's IRequestListener.
         */
        public DomainProvider provider;
        public INetHandler netHandler;
        public RequestListenerAdapter listener;

        public DomainClient2 build() {
            return new DomainClient2(this);
        }

        /**
         * 设置域名管理器
         */
        public Builder withProvider(DomainProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * 设置 网络访问器
         */
        public Builder withNetHandler(INetHandler netHandler) {
            this.netHandler = netHandler;
            return this;
        }

        /**
         * 设置监听器
         */
        public Builder withListener(RequestListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        public static DomainProvider getProvider(Builder builder) {
            return builder.provider;
        }

        public static INetHandler getNetHandler(Builder builder) {
            return builder.netHandler;
        }

        public static RequestListenerAdapter getListener(Builder builder) {
            return builder.listener;
        }
    }

    private DomainProvider getProvider() {
        DomainProvider res;
        if (provider == null) {
            res = DomainConfig2.getConfig();
        } else {
            res = provider;
        }
        return res;
    }

    private INetHandler getNetHandler() {
        INetHandler res;
        if (netHandler == null) {
            res = DomainConfig2.getNetHandler();
        } else {
            res = netHandler;
        }
        return res;
    }

    /**
     * 域名请求
     */
    public void request(RequestInfo2 requestInfo) {
        // Starts as an empty result with code -1. Every handler call fills this same object, and
        // it is what onFinish receives on every path.
        ResultInfo2 result = new ResultInfo2(null, null, -1, requestInfo);
        String domain;
        // A null request ends at once with the empty result; the listener still gets one onFinish.
        if (requestInfo == null) {
            if (listener != null) {
                listener.onFinish(result);
            }
            return;
        }
        requestInfo.setExtraRequest(System.currentTimeMillis());
        // 获取域名
        BiLog.warn(TAG, "start domain:" + requestInfo.getDomainKey() + " isVisiableDomain:"
                + requestInfo.isVisibleDomain());
        boolean isDefaultDomain = false;
        // An explicit extraDomain is used only for visible-domain requests; otherwise the provider
        // is asked for a host by domain key.
        if (requestInfo.isVisibleDomain() && !TextUtils.isEmpty(requestInfo.getExtraDomain())) {
            domain = requestInfo.getExtraDomain();
        } else {
            try {
                domain = getProvider().getDomain(requestInfo.getDomainKey());
                // A null result or an exception from the provider falls back to DomainCache2 and
                // marks the host as default. That mark later stops host rotation on failure.
                if (domain == null) {
                    domain = DomainCache2.get(requestInfo.getDomainKey());
                    isDefaultDomain = true;
                }
            } catch (Exception e) {
                domain = DomainCache2.get(requestInfo.getDomainKey());
                isDefaultDomain = true;
            }
            BiLog.warn(TAG, "key is : " + requestInfo.getDomainKey() + " domain is : " + domain);
            BiLog.warn(TAG, isDefaultDomain ? " get domain from default " : " get domain from detect .");
            // With no host from either source, no network call is made and the listener gets the
            // untouched -1 result.
            if (domain == null) {
                if (listener != null) {
                    listener.onFinish(result);
                }
                return;
            }
        }
        requestInfo.setExtraDomain(domain);
        requestInfo.setReqDomain(domain);
        requestInfo.setUseDefaultDomain(isDefaultDomain);
        int dnsParseType = requestInfo.getDnsParseType();
        int resolveMode = DomainConfig2.getResolveMode(dnsParseType);
        int queryType = DomainConfig2.getQueryType(dnsParseType);
        requestInfo.setStep(0);
        // maxStep is 1 when queryType is -1 and 2 otherwise. hasNextStep and startNextStep use
        // these counters to decide whether the other route may run after the first one fails.
        requestInfo.setMaxStep(queryType == -1 ? 1 : 2);
        // 1: 先按域名请求，否则先按dns解析请求
        if (1 == resolveMode) {
            tryDomainRequest(requestInfo, result);
        } else {
            tryDnsRequest(requestInfo, result);
        }
    }

    /**
     * 重试
     */
    public void retryRequest(RequestInfo2 requestInfo, ResultInfo2 result, int code) {
        // The failing host and its state code go to the provider; the parameter named times
        // receives that code. The provider alone decides which host comes next and when the list
        // ends.
        String maySucDomain = requestInfo.getExtraDomain();
        String nextDomain = getProvider().getNextDomain(requestInfo.getDomainKey(), maySucDomain, code);
        BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: retry domain is : " + nextDomain);
        // When no hosts remain, the flow switches to the DNS route if a step is left, otherwise it
        // finishes with the last failed result.
        if (CacheUtil.isEmptyOrNull(nextDomain)) {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + ":: has no next domain ....");
            if (requestInfo.hasNextStep()) {
                requestInfo.startNextStep();
                tryDnsRequest(requestInfo, result);
            } else {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
            return;
        }
        requestInfo.setExtraDomain(nextDomain);
        requestInfo.setExtraStart(System.currentTimeMillis());
        // Each retry overwrites result with the new handler outcome, so onFinish always carries
        // the last attempt.
        int stateCode = getNetHandler().handle(requestInfo, result);
        requestInfo.setExtraFinish(System.currentTimeMillis());
        reportNetStep(
                requestInfo.getExtraDomain(),
                requestInfo.getRequestUrl(),
                result.getHttpCode(),
                requestInfo.getExtraFinish() - requestInfo.getExtraStart(),
                requestInfo, result);
        if (200 == stateCode) {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + ":: success by domain on this try times....");
            if (listener != null) {
                listener.onFinish(result);
            }
        } else {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + "::faild by domain error on this try times:" + stateCode
                    + " will retry next domain");
            // retryWithNextDomain calls back into retryRequest, so each failed host adds stack
            // frames. This continues until the provider returns an empty host or an attempt
            // succeeds.
            retryWithNextDomain(requestInfo, result, stateCode);
        }
    }

    /**
     * 域名请求 + 重试
     */
    private void tryDomainRequest(RequestInfo2 requestInfo, ResultInfo2 result) {
        BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                + ":: request by domain....");
        int stateCode;
        int maySucStateCode;
        requestInfo.setExtraStart(System.currentTimeMillis());
        // An empty host skips the network call and counts as state code 0. It still goes through
        // the failure branches below and is reported through onStep.
        if (CacheUtil.isEmptyOrNull(requestInfo.getExtraDomain())) {
            stateCode = 0;
            maySucStateCode = 0;
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain() + ":: get domain is invalide,call error");
        } else {
            stateCode = getNetHandler().handle(requestInfo, result);
            maySucStateCode = stateCode;
        }
        requestInfo.setExtraFinish(System.currentTimeMillis());
        reportNetStep(requestInfo.getExtraDomain(), requestInfo.getRequestUrl(), result.getHttpCode(), requestInfo.getExtraFinish() - requestInfo.getExtraStart(), requestInfo, result);
        if (200 == maySucStateCode) {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + ":: success by domain....");
            if (listener != null) {
                listener.onFinish(result);
            }
        } else if (requestInfo.isVisibleDomain() || requestInfo.isUseDefaultDomain()) {
            // Visible and default hosts are not rotated: after one failure, the flow goes straight
            // to the DNS route or finishes.
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + ":: faild by domain.."
                    + ":: visiable--state: " + maySucStateCode + " isUseDefaultDomain:" + requestInfo.isUseDefaultDomain());
            if (requestInfo.hasNextStep()) {
                requestInfo.startNextStep();
                tryDnsRequest(requestInfo, result);
            } else {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        } else {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getExtraDomain()
                    + "::faild by domain error:" + maySucStateCode + " will retry next domain");
            // Host rotation applies only to hosts the provider supplied by key.
            retryWithNextDomain(requestInfo, result, stateCode);
        }
    }

    private void retryWithNextDomain(RequestInfo2 requestInfo, ResultInfo2 result, int stateCode) {
        // The counter is raised before each rotated attempt, so extraRetry counts the hosts tried
        // after the first.
        incrementRetry(requestInfo);
        retryRequest(requestInfo, result, stateCode);
    }

    private void incrementRetry(RequestInfo2 requestInfo) {
        requestInfo.setExtraRetry(requestInfo.getExtraRetry() + 1);
    }

    /**
     * dns 解析请求
     */
    private void tryDnsRequest(RequestInfo2 requestInfo, ResultInfo2 result) {
        BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain()
                + ":: request by dns parse....");
        if (tryResolvedIps(requestInfo, result)) {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain()
                    + ":: success by dns parse ....");
            if (listener != null) {
                listener.onFinish(result);
            }
        } else {
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain()
                    + ":: faild by dns parse ....");
            // A failed DNS route falls back to the host route, which can return to DNS only if the
            // step counters still allow it.
            if (requestInfo.hasNextStep()) {
                requestInfo.startNextStep();
                tryDomainRequest(requestInfo, result);
            } else {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        }
    }

    /**
     * 解析IP请求
     */
    private boolean tryResolvedIps(RequestInfo2 requestInfo, ResultInfo2 result) {
        // Uses reqDomain, the host fixed in request, not extraDomain, which host rotation may have
        // changed. Returns true only when some address gets a 200.
        String domain = requestInfo.getReqDomain();
        HttpResponse response = DnsCache.resolve(domain);
        if (response == null) {
            return false;
        }

        // The lookup's exception is copied into result even if the lookup fails afterwards, so
        // onFinish may carry it.
        result.setException(response.getException());

        if (response.getStatusCode() != 200) {
            return false;
        }

        String ipsString = response.getBody();
        if (TextUtils.isEmpty(ipsString)) {
            return false;
        }
        BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain()
                + ":: try ipList : " + ipsString);

        // The body is split on commas or semicolons. For example, "a,b;c" gives a, b and c, while
        // "a,,b" gives an empty middle entry that the loop skips.
        String[] ipList = ipsString.split(",|;");
        if (ipList == null || ipList.length == 0) {
            return false;
        }

        Map<String, String> headParams = new HashMap<String, String>();
        // Requests now go to bare addresses, so the original host name is sent in the Host header.
        // Caller headers are added afterwards, so a Host set by the caller replaces it.
        headParams.put("Host", domain);
        if (requestInfo.getHeadParams() != null) {
            headParams.putAll(requestInfo.getHeadParams());
        }
        requestInfo.setHeadParams(headParams);

        for (String ip : ipList) {
            if (CacheUtil.isEmptyOrNull(ip)) {
                continue;
            }
            BiLog.warn(TAG, requestInfo.getDomainKey() + "_" + requestInfo.getReqDomain()
                    + ":: try ip : " + ip);
            int stateCode;
            requestInfo.setExtraDomain(ip);
            requestInfo.setExtraStart(System.currentTimeMillis());
            // extraDomain is set to the address before each call, so the handler targets that
            // address. On the first 200 it is left set to that address.
            stateCode = getNetHandler().handle(requestInfo, result);
            requestInfo.setExtraFinish(System.currentTimeMillis());
            reportNetStep(ip, requestInfo.getRequestDoaminUrl(), result.getHttpCode(), requestInfo.getExtraFinish() - requestInfo.getExtraStart(), requestInfo, result);
            if (200 == stateCode) {
                return true;
            }
        }
        // After every address fails, extraDomain goes back to the host name for the host route,
        // but the Host header set above stays on the request.
        requestInfo.setExtraDomain(domain);
        return false;
    }

    /**
     * Exceptions from onStep are logged and dropped, so monitoring cannot change the request flow
     * or skip onFinish.
     */
    private void reportNetStep(String domain, String requestUrl, int httpCode, long time, RequestInfo2 requestInfo, ResultInfo2 result) {
        try {
            if (listener != null) {
                listener.onStep(domain, requestUrl, httpCode, time, requestInfo, result);
            }
        } catch (Exception e) {
            BiLog.error(TAG, requestUrl + ":: upload net monitor error", e);
        }
    }
}
