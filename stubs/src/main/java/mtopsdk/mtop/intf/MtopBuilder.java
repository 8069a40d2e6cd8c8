package mtopsdk.mtop.intf;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Stand-in for the maker's MTop SDK call builder (outside SDK, not available); calls fail. */
public class MtopBuilder {
    public MtopBuilder setReqAppKey(String appKey, String authCode) { return this; }
    public MtopBuilder setReqUserId(String userId) { return this; }
    public MtopBuilder useWua() { return this; }
    public MtopBuilder setCustomDomain(String domain) { return this; }
    public MtopBuilder headers(Map<String, String> headers) { return this; }

    /** Always a failed (network error) response: there is no SDK to reach the gateway. */
    public MtopResponse syncRequest() { return new MtopResponse(); }
    public int connectTimeout;
    public int socketTimeout;
    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) { connectTimeout = ms; return this; }
    public MtopBuilder setSocketTimeoutMilliSecond(int ms) { socketTimeout = ms; return this; }
}
