/*
 * Builds a SignedRequest for a gateway method, with signing delegated to an OpenApiSignActionImpl
 * that holds the context, security code and app key.
 */
package openapi.sign;

import android.content.Context;

import sdk.openapi.client.core.gateway.request.SignedRequest;

public class SignRequestFactory {

    public static SignedRequest create(Context context, String method, String appKey, String versionCode, String appSecurityCode) {
        OpenApiSignActionImpl signAction = new OpenApiSignActionImpl(context, appSecurityCode, appKey);
        return new SignedRequest(method, appKey, versionCode, signAction);

    }


}
