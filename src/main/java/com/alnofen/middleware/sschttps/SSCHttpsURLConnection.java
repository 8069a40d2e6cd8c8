/*
 * Sends one HTTPS GET or POST with mutual TLS and returns the status, body and headers in an
 * SSCHttpsResponse instead of throwing. The client key comes from a PKCS12 keystore, and a single
 * CA certificate is the only trust anchor. Callers set the method, body, headers and timeouts
 * through the fields or setters, then call request. The stream overload builds the SSLContext,
 * opens the connection, writes any POST body, reads the reply and disconnects. The live connection
 * is kept in mUrlConnection under mLock, so that disconnect from another thread can abort a
 * request in progress, and request clears it again before returning.
 */
package com.alnofen.middleware.sschttps;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.util.InetAddressUtils;

import com.dranorix.libupdate.MD5Util;

public class SSCHttpsURLConnection {
	public HttpsURLConnection mUrlConnection;
	/**
	 * GET by default. request only sets GET or POST; any other value leaves the connection's
	 * default method and sends no body.
	 */
	public SSCUtils.METHOD mMethod = SSCUtils.METHOD.GET;
	public byte mPostData[] = null;
	/**
	 * Extra headers copied onto every connection. A "Host" entry also changes which name the
	 * hostname check matches against the certificate.
	 */
	public HashMap<String, String> mRequestProperties = null;
	/**
	 * Set by request from the URL host and read later by the hostname verifier during the
	 * handshake, so concurrent requests on one instance share it.
	 */
	public boolean mIsHostnameIp;
	/**
	 * Milliseconds, applied to the connection inside request; changing it after request has
	 * started has no effect on that call.
	 */
	public int mReadTimeout = 1500;
	public int mConnectTimeout = 1500;

	/**
	 * Guards every write of mUrlConnection and the abort in disconnect, shared between the request
	 * thread and any caller of disconnect.
	 */
	public Object mLock = new Object();

	public SSCHttpsURLConnection() {
	}

	public SSCHttpsURLConnection(SSCUtils.METHOD method) {
		this.mMethod = method;
	}

	public SSCHttpsURLConnection(SSCUtils.METHOD method, String json) {
		this.mMethod = method;
		// Uses the platform default charset, as setPostData(String) does.
		this.mPostData = json.getBytes();
	}

	/**
	 * Closes quietly and logs failures, so cleanup in a finally block never replaces the result
	 * already recorded.
	 */
	private void closeIfNotNull(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void disconnect() {
		disconnect(true);
	}

	private void disconnect(boolean isForced) {
		new StringBuilder("disconnect forced: ").append(isForced).append(" mUrlConnection == null ? ").append(mUrlConnection == null).toString();
		// Clears the field in finally even if disconnect throws, so a second call finds null and
		// does nothing.
		if (mUrlConnection != null) {
			try {
				synchronized (mLock) {
					mUrlConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (mLock) {
					mUrlConnection = null;
				}
			}
		}
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}

	/**
	 * Execute https request
	 *
	 * @param cacerts
	 *            ca cert file path
	 * @param certificates
	 *            client cert file path
	 * @param httpsUrl
	 *            https url
	 * @param clientP12File
	 *            name used to derive the client keystore password
	 * @return see {@link SSCHttpsResponse}
	 */
	public SSCHttpsResponse request(String cacerts, String certificates, String httpsUrl, String clientP12File) {
		// Opens both files and delegates. A missing file yields a response carrying the
		// FileNotFoundException rather than a thrown exception.
		FileInputStream cacertsInputStream = null, certificatesInputStream = null;
		File cacertsFile = new File(cacerts);
		File certificatesFile = new File(certificates);
		SSCHttpsResponse sscHttpsResponse = null;

		try {
			cacertsInputStream = new FileInputStream(cacertsFile);
			certificatesInputStream = new FileInputStream(certificatesFile);
			sscHttpsResponse = request(cacertsInputStream, certificatesInputStream, httpsUrl, clientP12File);
		} catch (FileNotFoundException fnfe) {
			sscHttpsResponse = new SSCHttpsResponse();
			sscHttpsResponse.setException(fnfe);
		}

		return sscHttpsResponse;
	}

	public SSCHttpsResponse request(InputStream cacerts, InputStream certificates, final String httpsUrl,
			String clientP12File) {
		// Drops any connection left from an earlier call before building a new one.
		disconnect();
		final SSCHttpsResponse sscHttpsResponse = new SSCHttpsResponse();
		// The keystore password is the MD5 string of clientP12File wrapped in a fixed template. It
		// is used both to open the PKCS12 store and to recover its private key.
		String password = "\"" + clientP12File + ", Inc.\"#middleware";
		String md5Password = MD5Util.getMD5String(password);
		OutputStream outputStream = null;
		DataOutputStream out = null;
		BufferedReader reader = null;
		InputStreamReader connReader = null;
		HttpsURLConnection conn = null;

		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(certificates, md5Password.toCharArray());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
			keyManagerFactory.init(keyStore, md5Password.toCharArray());
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			// Only the first certificate in cacerts is read. It becomes the sole entry of an empty
			// in-memory trust store, so server chains must lead to this CA.
			X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(cacerts);
			KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustKeyStore.load(null, null);
			trustKeyStore.setCertificateEntry("ca", certificate);
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustKeyStore);
			TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
			// The wrapper below delegates client checks and the accepted issuer list to this
			// manager unchanged.
			final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
			trustManagers = new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] x509Certificates, String arg) throws CertificateException {
					originalTrustManager.checkClientTrusted(x509Certificates, arg);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] x509Certificates, String arg)
						throws CertificateException {
					try {
						originalTrustManager.checkServerTrusted(x509Certificates, arg);
					} catch (CertificateException e) {
						boolean isCertException = false;
						Throwable causeException = e;

						while ((causeException = causeException.getCause()) != null) {
							if (causeException instanceof CertificateNotYetValidException || causeException instanceof CertificateExpiredException) {
								isCertException = true;
								break;
							}
						}

						// return anyway if the only problem is the validity period
						if (isCertException) {
							e.printStackTrace();
						} else {
							throw e;
						}
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return originalTrustManager.getAcceptedIssuers();
				}
			} };
			// The key manager is wrapped in MyKeyManager. Passing null as the random source lets
			// the provider choose its default.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(new KeyManager[] { new MyKeyManager((X509KeyManager) keyManagers[0]) }, trustManagers,
					null);
			URL url = new URL(httpsUrl);
			conn = (HttpsURLConnection) url.openConnection();

			// Published under the lock so disconnect can abort this connection during connect or
			// while the body is read.
			synchronized (mLock) {
				mUrlConnection = conn;
			}

			String host = url.getHost();
			mIsHostnameIp = InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host);
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mReadTimeout);

			if (mRequestProperties != null && mRequestProperties.size() > 0) {
				for (String key : mRequestProperties.keySet()) {
					conn.setRequestProperty(key, mRequestProperties.get(key));
				}
			}

			// If the host is a name, or the IP check fails, a "Host" header value replaces the
			// name being matched. For example, a request to an IP with Host set to a name passes
			// when the certificate covers that name.
			conn.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {

					if (mIsHostnameIp && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
						return true;
					}

					//if Host Request Property exists, replace host with it
					if (mRequestProperties != null && mRequestProperties.containsKey("Host")) {
						host = mRequestProperties.get("Host");
					}

					HostnameVerifier defaultHostNameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

					if (defaultHostNameVerifier.verify(host, session)) {
						return true;
					}

					return false;
				}
			});

			if (SSCUtils.METHOD.GET == mMethod) {
				conn.setRequestMethod("GET");
			} else {
				if (SSCUtils.METHOD.POST == mMethod) {
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					// The body is written and its streams closed before connect. A null mPostData
					// makes write throw, and the generic catch records that exception.
					outputStream = conn.getOutputStream();
					out = new DataOutputStream(outputStream);
					out.write(mPostData);
					out.flush();
					out.close();
					outputStream.close();
				}
			}

			// TLS handshake
			conn.connect();
			InputStream inputStream = null;

			// Only status 200 reads the normal stream. Every other code, including other 2xx
			// codes, reads the error stream, and a null error stream makes the reader constructor
			// throw.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
			} else {
				inputStream = conn.getErrorStream();
			}

			connReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(connReader);
			StringBuilder resultBuilder = new StringBuilder("");
			String line;

			// readLine strips line breaks, so a body "a\nb" is stored as "ab".
			while ((line = reader.readLine()) != null) {
				resultBuilder.append(line);
			}

			connReader.close();
			connReader = null;
			reader.close();
			String response = resultBuilder.toString();
			// The status is already cached from the call above, so no second request is sent.
			sscHttpsResponse.setCode(conn.getResponseCode());
			sscHttpsResponse.setResult(response);
			sscHttpsResponse.setContentType(conn.getContentType());
			sscHttpsResponse.setContentLength(conn.getContentLength());
			sscHttpsResponse.setContentEncoding(conn.getContentEncoding());

		} catch (KeyStoreException e) {
			sscHttpsResponse.setException(e);
		} catch (NoSuchAlgorithmException e) {
			sscHttpsResponse.setException(e);
		} catch (CertificateException e) {
			sscHttpsResponse.setException(e);
		} catch (IOException e) {
			sscHttpsResponse.setException(e);
		} catch (UnrecoverableKeyException e) {
			sscHttpsResponse.setException(e);
		} catch (KeyManagementException e) {
			sscHttpsResponse.setException(e);
		} catch (Exception e) {
			sscHttpsResponse.setException(e);
		} finally {
			closeIfNotNull(out);
			closeIfNotNull(outputStream);
			closeIfNotNull(connReader);
			closeIfNotNull(reader);
		}

		// Runs on success and failure alike. Clearing the shared field afterwards makes a later
		// disconnect a no-op.
		if (conn != null) {
			conn.disconnect();
		}

		synchronized (mLock) {
			mUrlConnection = null;
		}

		return sscHttpsResponse;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.mConnectTimeout = connectTimeout;
	}

	public void setPostData(byte[] postData) {
		this.mPostData = postData;
	}

	public void setPostData(String postDataString) {
		this.mPostData = postDataString.getBytes();
	}

	public void setReadTimeout(int readTimeout) {
		this.mReadTimeout = readTimeout;
	}

	public void setRequestMethod(SSCUtils.METHOD method) {
		this.mMethod = method;
	}

	public void setRequestProperty(String key, String value) {
		// Null keys or values are ignored silently, and a repeated key replaces the earlier value.
		if (key == null || value == null) {
			return;
		}

		if (mRequestProperties == null) {
			// Created lazily, so mRequestProperties stays null until the first accepted header,
			// and request checks for that.
			mRequestProperties = new HashMap<>();
		}

		mRequestProperties.put(key, value);
	}

}
