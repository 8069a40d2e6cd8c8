package com.alnofen.middleware.sschttps;

/**
 * What one SSCHttpsURLConnection request gave: the HTTP code and body with their content headers,
 * or the exception that stopped it (the code then stays 0).
 */
public class SSCHttpsResponse {
	private int mCode;
	private String mResult;
	private String mContentType;
	private int mContentLength;
	private String mContentEncoding;
	private Exception mException;

	public void setCode(int code) {
		this.mCode = code;
	}

	public int getStatusCode() {
		return mCode;
	}

	public void setResult(String result) {
		this.mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	public void setContentLength(int contentLength) {
		this.mContentLength = contentLength;
	}

	public void setContentEncoding(String contentEncoding) {
		this.mContentEncoding = contentEncoding;
	}

	public void setException(Exception exception) {
		this.mException = exception;
	}

	public Exception getException() {
		return mException;
	}
}
