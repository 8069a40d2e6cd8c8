package ad.request.builder;

import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import g.a.i0;

import java.util.Map;

public class PasterAdIndexUrlBuilder extends PasterAdUrlBuilder {

    @Override
    public void addParams(@i0 RequestInfo info, @i0 Map<String, String> params) {
        super.addParams(info, params);
        if (info instanceof PasterAdRequestInfo) {
            PasterAdRequestInfo requestInfo = (PasterAdRequestInfo) info;
            params.put("ps", String.valueOf(requestInfo.getIndex()));
        }
    }
}
