/*
 * Signs a prepared string through the Security Guard secure-signature component, using one lazily
 * created shared signer instance. sign looks up the component for the given security code, puts
 * the string in the request as its INPUT parameter and returns the auth code the component
 * produces. A SecException, whether it happens while getting the component or while signing, gives
 * an empty string instead of propagating to the caller.
 */
package openapi.sign;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import java.util.HashMap;

public class OpenApiSigner {

    public static OpenApiSigner instance;

    public static final String TAG = "OpenApiSign";

    /**
     * Synchronized so that two threads making the first call at the same time cannot both create
     * an instance; after that the existing field is returned.
     */
    public static synchronized OpenApiSigner getInstance() {
        if (instance == null) {
            instance = new OpenApiSigner();
        }
        return instance;
    }

    /**
     * Turns a SecException into null, so sign can treat a missing component as the skip-signing
     * case.
     */
    private ISecureSignatureComponent getSignComponent(Context context, String securityCode) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context, securityCode);
            return securityGuardManager.getSecureSignatureComp();
        } catch (SecException es) {
            return null;
        }
    }

    public String sign(Context context, String appSecurityCode, String appKey, String signStr) {
        HashMap<String, String> logMap = new HashMap<String, String>();
        String auth = "";
        ISecureSignatureComponent signatureComponent = getSignComponent(context, appSecurityCode);
        // With no component, the failure is logged as JSON and an empty string is returned at
        // once, before any request is built.
        if (signatureComponent == null) {
            logMap.put("code", "0");
            logMap.put("msg", "sigComponent is null Skip Sign");
            Log.e(TAG, JSON.toJSONString(logMap));
            return "";
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("INPUT", signStr);
            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = appKey;
            paramContext.paramMap = paramsMap;
            paramContext.requestType = 9;
            logMap.put("appKey", appKey);
            try {
                // If signRequest throws, auth keeps its initial empty string, so callers receive
                // "" on both failure paths.
                auth = signatureComponent.signRequest(paramContext, appSecurityCode);
                logMap.put("mAuthCode", auth);
                logMap.put("code", "1");
            } catch (SecException es) {
                logMap.put("code", "0");
                logMap.put("msg", "error:" + es.getMessage());
            }
            String logJSON = JSON.toJSONString(logMap);
        }
        return auth;
    }

}
