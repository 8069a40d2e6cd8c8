/*
 * Lists request outcomes, each carrying an integer code that getStatusCode returns and toString
 * embeds in a message.
 */
package com.lib.tc.net;

public enum HttpNetCode {
	HTTP_SUCCESS(200), HTTP_ERROR(4), HTTP_HOST_ERROR(0), HTTP_NO_NETWORK(1), HTTP_TIMEOUT(2);
	public int mStatusCode = 200;
	
	HttpNetCode(int statusCode) {
		mStatusCode = statusCode;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public String toString() {
		return "The net code is " + mStatusCode;
	}
}
