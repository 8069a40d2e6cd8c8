package app.media.player.ups.model;

import okhttp3.OkHttpClient;

/**
 * The play-address (UPS) domain settings of the media player: the host asked, the client code and
 * vendor sent with each request, and the HTTP client that carries it.
 */
public class UpsConfig {
    public String host;
    public String clientCode;
    public String vendor;
    public OkHttpClient httpClient;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
