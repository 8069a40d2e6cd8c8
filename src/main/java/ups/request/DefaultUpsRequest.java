/*
 * Concrete request that gives the inherited client an HttpUrlClient with the passed timeouts, then
 * applies the user agent.
 */
package ups.request;

import app.network.client.HttpUrlClient;

public class DefaultUpsRequest extends AbstractUpsRequest {

    public DefaultUpsRequest(int connectionTimeout, int readTimeout, String agent) {
        client= HttpUrlClient.create(null, connectionTimeout, readTimeout);
        setUserAgent(agent);
    }
}
