/*
 * Sets up the same request flow over an OkHttp client, with the given timeouts and user agent.
 */
package ups.request;

import app.network.client.OkHttpRequestClient;
import okhttp3.OkHttpClient;

public class OkHttpUpsRequest extends AbstractUpsRequest {

    public OkHttpUpsRequest(OkHttpClient okHttpClient, int connectionTime, int soTime, String userAgent) {
        this.client = OkHttpRequestClient.create(okHttpClient, connectionTime, soTime);
        this.setUserAgent( userAgent);
    }

}
