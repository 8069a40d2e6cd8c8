/*
 * Holds per-client HTTP settings: which client implementation to use, a RequestConfig with
 * timeout, cache, redirect, SSL and gzip settings, and an ErrorInfo helper. Every field is public
 * and mutable, and the setters store values exactly as given, with no validation or null checks.
 */
package com.lib.tc.net;

import app.http.ErrorInfo;

public class HttpSettings {

	/**
	 * Defaults to URLCONN until setClientType changes it.
	 */
	public HttpClientType clientType = HttpClientType.URLCONN;

	public RequestConfig config = new RequestConfig();
	public ErrorInfo helper = new ErrorInfo();

	public static class RequestConfig {
		//how long method timeout when connect the host
		public int connectTimeout = 1000 * 30;

		public boolean useCache;

		public String tag;

		/**
		 * Defaults to 15000 (1000 * 15), half of the 30000 connect timeout.
		 */
		public int readTimeout = 1000 * 15;

		/**
		 * Redirects and SSL verification both start enabled; useCache and gzipEnabled start false,
		 * and tag starts null.
		 */
		public boolean allowRedirect = true;

		public boolean verifySsl = true;

		public boolean gzipEnabled;

		public boolean isGzipEnabled() {
			return gzipEnabled;
		}

		public void setVerifySsl(boolean verifySsl) {
			this.verifySsl = verifySsl;
		}

		public void setAllowRedirect(boolean allowRedirect) {
			this.allowRedirect = allowRedirect;
		}

		public String getTag() {
			return tag;
		}

		public boolean isVerifySsl() {
			return verifySsl;
		}

		public boolean isAllowRedirect() {
			return allowRedirect;
		}

		public boolean isUseCache() {
			return useCache;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getReadTimeout() {
			return readTimeout;
		}

		public void setUseCache(boolean useCache) {
			this.useCache = useCache;
		}

		public int getConnectTimeout() {
			return connectTimeout;
		}

		public void setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
		}

		public void setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
		}
	}

	public static enum HttpClientType {
		URLCONN, HTTPCLIENT
	}

	public void setHelper(ErrorInfo helper) {
		this.helper = helper;
	}

	public ErrorInfo getHelper() {
		return helper;
	}

	public RequestConfig getConfig() {
		return config;
	}

	public HttpClientType getClientType() {
		return clientType;
	}

	public void setClientType(HttpClientType clientType) {
		this.clientType = clientType;
	}

	/**
	 * Replaces the whole RequestConfig, so values set on the previous object are no longer seen
	 * through getConfig.
	 */
	public void setConfig(RequestConfig config) {
		this.config = config;
	}
}
