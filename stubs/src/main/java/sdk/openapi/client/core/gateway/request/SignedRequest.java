package sdk.openapi.client.core.gateway.request;

import com.ali.ott.optnet.openapi.sdk.OttOpenapiRequest;
import com.ali.ott.optnet.openapi.sdk.OttOpenapiResponse;
import com.ali.ott.optnet.openapi.sdk.SignAction;

import java.io.IOException;

/**
 * Stand-in for the OTT open-API gateway client (a signed call to the partner's gateway), which no
 * registry serves. There is no gateway here, so a call fails with an IOException, as it does when
 * the gateway cannot be reached.
 */
public class SignedRequest {
    public SignedRequest(String gatewayUrl, String appKey, String versionCode, SignAction signAction) {
    }

    public <T extends OttOpenapiResponse> T execute(OttOpenapiRequest<T> request) throws IOException {
        throw new IOException("no open-API gateway");
    }
}
