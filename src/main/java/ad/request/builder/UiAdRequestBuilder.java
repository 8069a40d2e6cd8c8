/*
 * Supplies parameters and URL for a UI ad request through the AdRequestBuilder overrides: fixed
 * rst and p values plus any extras, and a URL made of the base URL, an SSP host and the /ui path.
 */
package ad.request.builder;

import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

public class UiAdRequestBuilder extends AdRequestBuilder {
    public static final String PATH_UI = "/ui";

    public static final String PRE_YK_SSP_HOST = "pre-yk-ssp.ad.youku.com";//预发环境

    @Override
    public void addParams(RequestInfo requestInfo, Map<String, String> map) {
        map.put("rst", "video,img");
        map.put("p", String.valueOf(1040));
        // Extras are put after the fixed values, so an extra "rst" or "p" replaces them; a null
        // requestInfo just skips them.
        if (requestInfo != null && requestInfo.getExtraParams() != null) {
            map.putAll(requestInfo.getExtraParams());
        }
    }

    @Override
    public String buildUrl(boolean usePreEnv) {
        String builder = getBaseUrl() +
                getHost(usePreEnv) +
                getUiPath();
        return builder;
    }

    @Override
    public String getHost(boolean usePreEnv) {
        // usePreEnv wins; otherwise the license string compared here picks the regional host, with
        // the cp31 host as the fallback for any other or null license.
        return usePreEnv ?
                PRE_YK_SSP_HOST
                :
                (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU") ?
                        "yk-ssp-ad.cp12.wasu.tv"
                        :
                        "yk-ssp-ad.cp31.ott.cibntv.net");
    }

    private String getUiPath() {
        return PATH_UI;
    }
}
