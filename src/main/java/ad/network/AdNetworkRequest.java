/*
 * Describes one network request as an AdNetworkOptions object that the nested Builder fills field
 * by field and then hands to a new AdNetworkRequest through applyOptions. execute passes those
 * options and a callback to an INetAdapter's asyncCall, so the request runs nothing itself and the
 * adapter decides how the call is made and reported. Each Builder owns one options object created
 * in its constructor, and build stores that same reference without copying it.
 */
package ad.network;

import com.alimm.xadsdk.base.net.AdNetworkOptions;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.net.INetCallback;

import java.util.Map;

/**
 * 用于描述一次网络请求：设置请求参数+执行请求+结果处理
 */
public class AdNetworkRequest {

    public static final String TAG = "AdNetwork";

    public static final String METHOD_GET = "GET";

    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    public static final int DEFAULT_TIME_OUT = 10 * 1000;

    /**
     * Null until applyOptions runs; execute skips the call while it is null.
     */
    public AdNetworkOptions options;

    /**
     * Static entry point that lets the Builder reach the private setter; it stores the given
     * reference as is.
     */
    public static void applyOptions(AdNetworkRequest adNetworkRequest,
                                    AdNetworkOptions options) {
        adNetworkRequest.setOptions(options);
    }

    private void setOptions(AdNetworkOptions options) {
        this.options = options;
    }

    /**
     * 网络请求的执行
     */
    public void execute(INetAdapter netAdapter,
                        INetCallback netCallback) {
        // Returns without calling the adapter or the callback when either options or the adapter
        // is null, so a caller waiting on netCallback hears nothing in that case; a null callback
        // is passed through unchanged.
        if (options != null && netAdapter != null) {
            netAdapter.asyncCall(options, netCallback);
        }
    }

    /**
     * 用于构建AdNetworkRequest
     */
    public static class Builder {

        /**
         * Created once per Builder; every with... method mutates this same instance and returns
         * the builder for chaining.
         */
        public AdNetworkOptions options;

        public Builder() {
            options = new AdNetworkOptions();
        }

        public Builder withConnectTimeout(int connectTimeout) {
            options.setConnectTimeout(connectTimeout);
            return this;
        }

        public Builder withReadTimeout(int readTimeout) {
            options.setReadTimeout(readTimeout);
            return this;
        }

        public Builder withRetryTimes(int retryTimes) {
            options.setRetryTimes(retryTimes);
            return this;
        }

        public Builder withUrl(String url) {
            options.setUrl(url);
            return this;
        }

        public Builder withMethod(String method) {
            options.setMethod(method);
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            options.setParams(params);
            return this;
        }

        public Builder withJsonBody(String jsonBody) {
            options.setJsonBody(jsonBody);
            return this;
        }

        public Builder withAutoRedirect(boolean autoRedirect) {
            options.setAutoRedirect(autoRedirect);
            return this;
        }

        public Builder withCharset(String charset) {
            options.setCharset(charset);
            return this;
        }

        /**
         * Adds one header through addHeader, while withHeaders hands a whole map to setHeaders;
         * how the two combine when both are used is decided by AdNetworkOptions.
         */
        public Builder withHeader(String key, String value) {
            options.addHeader(key, value);
            return this;
        }

        public Builder withHeaders(Map<String, String> headers) {
            options.setHeaders(headers);
            return this;
        }

        /**
         * Makes a new request on each call but reuses the builder's options object, so later
         * with... calls on this builder also change requests already built.
         */
        public AdNetworkRequest build() {
            AdNetworkRequest request = new AdNetworkRequest();
            applyOptions(request, options);
            return request;
        }
    }
}
