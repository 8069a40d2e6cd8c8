/*
 * Fills in a request's two fixed query parameters and builds its URL, switching between the
 * pre-environment address and the normal one.
 */
package ad.request.builder;

import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * URLs here already hold their path, so buildUrl only prefixes getBaseUrl().
 */
public class SealineAdRequestBuilder extends AdRequestBuilder {
    public static final String PRE_SEALINE_URL = "pre-sealine.youku.com/yk/vb/pre";
    public static final String SEALINE_URL = "sealine.youku.com/yk/vb/pre";

    @Override
    public void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> params) {
        // Both values are constants that replace any earlier "p" or "rst" entries; requestInfo is
        // never read.
        params.put("p", String.valueOf(2002));
        params.put("rst", "mp4");// 拉取物料类型
    }

    @NonNull
    @Override
    public String buildUrl(boolean usePreEnv) {
        // Only the address after getBaseUrl() changes with usePreEnv.
        return getBaseUrl() + (usePreEnv ? PRE_SEALINE_URL : SEALINE_URL);
    }
}
