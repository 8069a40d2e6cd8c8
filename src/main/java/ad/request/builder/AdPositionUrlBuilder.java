/*
 * Builds the request for the time-point endpoint. applyRequest joins the base URL, the host from
 * selectHost and the fixed /dot/video path. It then fills a fresh parameter map through addParams
 * and hands the URL and the map to the network builder. The host depends on the test flag, on the
 * device type captured when the builder is constructed, and on the configured license. Parameters
 * come only from a PlayerAdRequestInfo, GlobalInfoManager and android.os.Build; any other
 * RequestInfo leaves the map empty.
 */
package ad.request.builder;

import android.os.Build;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import ad.network.AdNetworkRequest;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 时间碰撞点的请求接口
 */
public class AdPositionUrlBuilder extends AdRequestBuilder {
    public static final String CIBN_SCENEPOINT_URL = "valf.atm.cp31.ott.cibntv.net";
    public static final String WASU_SCENEPOINT_URL = "valfatm.cp12.wasu.tv";
    public static final String TIME_POINT_DOMAIN_OFFICIAL = "m.atm.youku.com";
    public static final String TIME_POINT_DOMAIN_TEST = "pre-uts.youku.com";

    public static final String DOT_VIDEO_PATH = "/dot/video";
    public static final String builderName = "AdPositionRequestBuilder";
    /**
     * Read once from the SDK config in the constructor, so selectHost keeps this value even if the
     * config later reports a different device type, while addParams reads the config afresh.
     */
    public int deviceType;

    public AdPositionUrlBuilder() {
        deviceType = AdSdkManager.getInstance().getConfig().getDeviceType();
    }

    @Override
    public void applyRequest(AdNetworkRequest.Builder builder, @NonNull RequestInfo info, boolean isTest) {
        String url = buildUrl(isTest);
        builder.withUrl(url);

        // Capacity 32 covers the at most 24 keys addParams can add, so the map never needs to
        // grow.
        Map<String, String> params = new HashMap<>(32);
        addParams(info, params);
        builder.withParams(params);
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + getPathSuffix();
    }

    private String getPathSuffix() {
        return DOT_VIDEO_PATH;
    }

    @Override
    public String selectHost(boolean isTest) {
        // Test requests always go to the test host, whatever the device type or license.
        if (isTest) {
            return TIME_POINT_DOMAIN_TEST;
        }
        // For device type 1 the license decides: exactly the literal compared here selects
        // WASU_SCENEPOINT_URL, and any other value or null selects CIBN_SCENEPOINT_URL. Every
        // other device type uses the official host; for example, isTest false with deviceType 2
        // gives TIME_POINT_DOMAIN_OFFICIAL.
        return deviceType == 1 ? TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU") ?
                WASU_SCENEPOINT_URL : CIBN_SCENEPOINT_URL : TIME_POINT_DOMAIN_OFFICIAL;
    }

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // The base addParams is not called, so the map holds only the keys put here.
        if (info instanceof PlayerAdRequestInfo) {
            PlayerAdRequestInfo adRequestInfo = (PlayerAdRequestInfo) info;
            params.put("ver", "2.0");
            params.put("site", GlobalInfoManager.getInstance().t());
            params.put("pid", GlobalInfoManager.getInstance().r());
            params.put("mac", GlobalInfoManager.getInstance().l());//mac地址
            params.put("aid", GlobalInfoManager.getInstance().d());
            params.put("utdid", GlobalInfoManager.getInstance().y());
            params.put("oaid", GlobalInfoManager.getInstance().n());
            params.put("net", String.valueOf(app.ad.request.DeviceUtils.getNetworkTypeCodeOf(info.getContext())));//net 网络类型
            params.put("isp", GlobalInfoManager.getInstance().m());//isp 运营商
            params.put("aw", "a");
            params.put("mdl", Build.MODEL);
            params.put("bd", Build.BRAND);
            params.put("bt", GlobalInfoManager.getInstance().h());
            params.put("os", GlobalInfoManager.getInstance().o());
            params.put("osv", Build.VERSION.RELEASE);
            params.put("avs", GlobalInfoManager.getInstance().f());
            params.put("sver", GlobalInfoManager.getInstance().b());
            params.put("v", adRequestInfo.getVid());//视频id
            params.put("sid", adRequestInfo.getSessionId());
            params.put("custom", "1");
            params.put("im", GlobalInfoManager.getInstance().i());

            // license and uuid are sent only for device type 1, checked against the current config
            // rather than the deviceType field.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                params.put("license", GlobalInfoManager.getInstance().k());
                params.put("uuid", GlobalInfoManager.getInstance().z());
            }

            String extra = GlobalInfoManager.getInstance().s();
            // adext is left out when the value is null or empty, so no blank adext key is sent.
            if (!TextUtils.isEmpty(extra)) {
                params.put("adext", extra);
            }
        }
    }
}
