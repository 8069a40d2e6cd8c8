package ad.request.builder;

import com.alimm.xadsdk.request.builder.RequestInfo;

import g.a.i0;
import g.a.j0;

import java.util.Map;

/**
 * Fallback相关请求接口
 */
public class FallbackAdUrlBuilder extends AdRequestBuilder {
    public static final String ADV_M_PATH = "/adv/m";

    @Override
    public void addParams(@j0 RequestInfo info, @i0 Map<String, String> params) {
        params.put("p", String.valueOf(20));
    }

    @i0
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + ADV_M_PATH;
    }
}
