/*
 * Builds custom ad requests. addParams skips the base parameters and uses
 * AdRequestParams.addCommonParams plus custom fields instead. Device type 1 switches both the
 * expected resource types and the path.
 */
package ad.request.builder;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.CustomAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import ad.sdk.core.request.AdRequestParams;
import androidx.annotation.NonNull;

import java.util.Map;

public class CustomAdUrlBuilder extends AdRequestBuilder {
    public static final String CUSTOM_PATH = "/adv/m";
    public static final String VS_PATH = "/vs";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // Only a CustomAdRequestInfo gets parameters; any other type leaves the map empty.
        if (info instanceof CustomAdRequestInfo) {
            CustomAdRequestInfo requestInfo = (CustomAdRequestInfo) info;
            AdRequestParams.addCommonParams(requestInfo, params);
            params.put("sid", requestInfo.getSessionId());
            params.put("vc", String.valueOf(requestInfo.getVideoType()));//视频类型
            params.put("fu", String.valueOf(requestInfo.isFullScreen() ? 1 : 0));//全屏标识
            params.put("ps", String.valueOf(requestInfo.getIndex()));//插播顺序
            params.put("p", String.valueOf(24));//p 广告请求点

            // Device type 1 asks for images only; every other type also accepts zip.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                params.put("rst", "img");//rst 期望的返回资源类型
            } else {
                params.put("rst", "zip,img");
            }
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + getPathSuffix();
    }

    /**
     * Device type is read again on each call: 1 gives /vs and anything else gives /adv/m, so
     * device type 0 yields base + host + /adv/m.
     */
    private String getPathSuffix() {
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            return VS_PATH;
        }
        return CUSTOM_PATH;
    }
}
