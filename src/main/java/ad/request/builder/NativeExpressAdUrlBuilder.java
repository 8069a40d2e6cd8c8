/*
 * Builds native express ad requests on the /m path, with its own host choice that ignores device
 * type.
 */
package ad.request.builder;

import com.alimm.xadsdk.request.builder.NativeExpressAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;

import java.util.Map;

public class NativeExpressAdUrlBuilder extends AdRequestBuilder {
    public static final String NATIVE_PATH = "/m";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        super.addParams(info, params);
        if (info instanceof NativeExpressAdRequestInfo) {
            NativeExpressAdRequestInfo requestInfo = (NativeExpressAdRequestInfo) info;
            // The request point is sent without any fallback value.
            params.put("p", String.valueOf(requestInfo.getRequestPoint()));
            params.put("rst", "img");
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + NATIVE_PATH;
    }

    @Override
    public String selectHost(boolean isTest) {
        // Test requests use the sandbox host. All others use the official host constant from
        // AdPositionUrlBuilder, for every device type.
        if (isTest) {
            return "m-yes.sandbox.example";
        }
        return AdPositionUrlBuilder.TIME_POINT_DOMAIN_OFFICIAL;
    }
}
