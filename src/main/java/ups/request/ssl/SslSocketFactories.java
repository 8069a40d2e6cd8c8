package ups.request.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS sockets of the UPS HTTP client: trusts the given certificates (or the platform's roots when
 * none are given) and presents the client key of a BKS key store when one is given.
 */
public class SslSocketFactories {
    public SSLSocketFactory sslSocketFactory;

    public static SslSocketFactories create(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trusted = null;
            if (certificates != null && certificates.length > 0) {
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    trusted.setCertificateEntry(Integer.toString(i), factory.generateCertificate(certificates[i]));
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                char[] pass = password == null ? null : password.toCharArray();
                KeyStore clientKeys = KeyStore.getInstance("BKS");
                clientKeys.load(bksFile, pass);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeys, pass);
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, tmf.getTrustManagers(), null);
            SslSocketFactories result = new SslSocketFactories();
            result.sslSocketFactory = context.getSocketFactory();
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
