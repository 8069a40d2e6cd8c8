/*
 * Builds fallback ad requests whose URL ends in "/adv/m" and whose only added param is a fixed
 * request point.
 */
package ad.request.builder;

import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Fallback相关请求接口
 */
public class FallbackAdUrlBuilder extends AdRequestBuilder {
    public static final String ADV_M_PATH = "/adv/m";

    @Override
    public void addParams(@Nullable RequestInfo info, @NonNull Map<String, String> params) {
        // Info is ignored and may be null, and super.addParams is not called.
        params.put("p", String.valueOf(20));
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + ADV_M_PATH;
    }
}
