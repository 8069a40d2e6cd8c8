/*
 * Builds loop ad requests on the /adv/m path. It adds loop fields, including the play area size
 * and the style flag, on top of the base parameters.
 */
package ad.request.builder;

import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.LoopAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;

import java.util.Map;

public class LoopAdUrlBuilder extends AdRequestBuilder {
    public static final String LOOP_PATH = "/adv/m";

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        // The base parameters go in first, so p and rst below replace any base value for those
        // keys.
        super.addParams(info, params);

        if (info instanceof LoopAdRequestInfo) {
            LoopAdRequestInfo requestInfo = (LoopAdRequestInfo) info;
            String defaultRequestPoint = String.valueOf(25);
            // A null or empty request point falls back to the string 25.
            params.put("p", TextUtils.isEmpty(requestInfo.getRequestPoint()) ? defaultRequestPoint : requestInfo.getRequestPoint());
            params.put("rst", "img");//rst 期望的返回资源类型
            params.put("cid", requestInfo.getCid());//媒资 ID

            // Width and height are sent as the info returns them, with no range check.
            params.put("dvw", String.valueOf(requestInfo.getWidth()));//实际播放区域的宽
            params.put("dvh", String.valueOf(requestInfo.getHeight()));//实际播放区域的高
            params.put("loopAdStyle", String.valueOf(requestInfo.getLoopAdStyle()));//样式标记位
        }
    }

    @NonNull
    @Override
    public String buildUrl(boolean isTest) {
        return getBaseUrl() + selectHost(isTest) + LOOP_PATH;
    }
}
