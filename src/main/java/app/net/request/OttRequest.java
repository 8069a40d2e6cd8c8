/*
 * Concrete request that adds the SDK request interface to the shared fields and reports
 * OttOpenapiResponse as its response class.
 */
package app.net.request;

import com.ali.ott.optnet.openapi.sdk.OttOpenapiRequest;
import com.ali.ott.optnet.openapi.sdk.OttOpenapiResponse;

public class OttRequest extends BaseRequest implements OttOpenapiRequest<OttOpenapiResponse> {

    @Override
    public Class<OttOpenapiResponse> getResponseClass() {
        return OttOpenapiResponse.class;
    }
}
