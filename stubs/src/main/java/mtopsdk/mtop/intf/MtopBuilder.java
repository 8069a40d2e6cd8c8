package mtopsdk.mtop.intf;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Stand-in for the maker's MTop SDK call builder (outside SDK, not available); calls fail. */
public class MtopBuilder {
    private final java.util.List<mtopsdk.mtop.common.MtopCallback.MtopFinishListener> listeners = new java.util.ArrayList<>();

    public MtopBuilder addListener(mtopsdk.mtop.common.MtopCallback.MtopFinishListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Tells the listeners at once of the (failed) response that syncRequest gives. */
    public void asyncRequest() {
        mtopsdk.mtop.common.MtopFinishEvent event = new mtopsdk.mtop.common.MtopFinishEvent(syncRequest());
        for (mtopsdk.mtop.common.MtopCallback.MtopFinishListener listener : listeners) {
            listener.onFinished(event, null);
        }
    }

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
