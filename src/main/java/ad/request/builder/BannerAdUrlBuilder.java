/*
 * Builds banner ad requests by sending them to the banner path on the inherited host, with banner
 * fields added on top of the base parameters.
 */
package ad.request.builder;

import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.BannerAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;

import java.util.Map;

public class BannerAdUrlBuilder extends AdRequestBuilder {
    public static final String BANNER_PATH = "/adv/banner2";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // The base parameters go in first, so the p, rst and v values below replace any the base
        // put under the same keys.
        super.addParams(info, params);
        if (info instanceof BannerAdRequestInfo) {
            BannerAdRequestInfo requestInfo = (BannerAdRequestInfo) info;
            String defaultRequestPoint = String.valueOf(1433218285);
            // A null or empty request point falls back to the fixed default.
            params.put("p", TextUtils.isEmpty(requestInfo.getRequestPoint()) ? defaultRequestPoint : requestInfo.getRequestPoint());
            params.put("rst", "img");
            params.put("v", requestInfo.getVid());
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + BANNER_PATH;
    }
}
