/*
 * Sends a request to a URL the caller supplies. buildRequest stores the CommonAdRequestInfo, adds
 * headers, sets the URL and the info's extra params unchanged, then applies the request settings.
 */
package ad.request.builder;

import com.alimm.xadsdk.request.builder.CommonAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import ad.network.AdNetworkRequest;
import androidx.annotation.NonNull;

public class CommonAdUrlBuilder extends AdRequestBuilder {
    /**
     * Set by buildRequest and read by buildUrl, so calling buildUrl before buildRequest throws a
     * NullPointerException.
     */
    public CommonAdRequestInfo commonInfo;

    @Override
    public void applyRequest(AdNetworkRequest.Builder builder, @NonNull RequestInfo info, boolean isTest) {
        String url = buildUrl(isTest);
        builder.withUrl(url);
        builder.withParams(info.getExtraParams());
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return commonInfo.getUrl();
    }

    @Override
    public AdNetworkRequest buildRequest(@NonNull RequestInfo info, boolean isTest) {
        AdNetworkRequest.Builder builder = new AdNetworkRequest.Builder();
        // The cast throws ClassCastException for any other RequestInfo. It must run before
        // applyRequest because buildUrl depends on it.
        commonInfo = (CommonAdRequestInfo) info;
        addHeaders(builder, info);
        applyRequest(builder, info, isTest);
        applyRequestSettings(builder, info);
        return builder.build();
    }
}
