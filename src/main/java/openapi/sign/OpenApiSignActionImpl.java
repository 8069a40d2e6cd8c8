/*
 * Adapts the gateway SDK's SignAction to OpenApiSigner. The request parameters become a query
 * string with a literal secret= appended, and that string is signed with the stored context,
 * security code and app key.
 */
package openapi.sign;

import android.content.Context;

import app.net.util2.SignUtil;

import com.ali.ott.optnet.openapi.sdk.SignAction;

import java.util.Map;

public class OpenApiSignActionImpl implements SignAction {

    public final static String TAG = "OpenApiSignActionImpl";
    public Context context;
    public String securityCode;
    public String appKey;

    public OpenApiSignActionImpl(Context context, String securityCode, String appKey) {
        this.context = context;
        this.securityCode = securityCode;
        this.appKey = appKey;
    }

    @Override
    public String sign(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(SignUtil.buildQueryString(params));
        // The signed text is the query string followed directly by secret= with no value;
        // OpenApiSigner passes this text unchanged as the INPUT parameter.
        builder.append("secret=");
        return OpenApiSigner.getInstance().sign(context, securityCode, appKey, builder.toString());
    }
}
