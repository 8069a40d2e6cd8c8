package lib.common.http.core.net;

import javax.net.ssl.SSLSocketFactory;

/** TLS sockets of the HTTP client: the platform's default factory. */
public class SslFactory {
    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
