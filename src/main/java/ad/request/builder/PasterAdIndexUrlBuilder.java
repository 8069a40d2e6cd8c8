/*
 * Adds the slot index "ps" to the paster ad params, keeping the parent's URL and other params.
 */
package ad.request.builder;

import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import androidx.annotation.NonNull;

import java.util.Map;

public class PasterAdIndexUrlBuilder extends PasterAdUrlBuilder {

    @Override
    public void addParams(@NonNull RequestInfo info, @NonNull Map<String, String> params) {
        super.addParams(info, params);
        if (info instanceof PasterAdRequestInfo) {
            PasterAdRequestInfo requestInfo = (PasterAdRequestInfo) info;
            // Put after the parent params; the parent never sets "ps", so nothing is overwritten.
            params.put("ps", String.valueOf(requestInfo.getIndex()));
        }
    }
}
