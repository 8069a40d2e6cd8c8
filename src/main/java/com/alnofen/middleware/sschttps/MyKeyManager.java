package com.alnofen.middleware.sschttps;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Hands the client certificate of the PKCS#12 key store to the TLS handshake: every call goes to
 * the key manager that the key store's factory made.
 */
public class MyKeyManager implements X509KeyManager {
	private final X509KeyManager mKeyManager;

	public MyKeyManager(X509KeyManager keyManager) {
		this.mKeyManager = keyManager;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return mKeyManager.getClientAliases(keyType, issuers);
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return mKeyManager.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return mKeyManager.getServerAliases(keyType, issuers);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return mKeyManager.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		return mKeyManager.getCertificateChain(alias);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		return mKeyManager.getPrivateKey(alias);
	}
}
