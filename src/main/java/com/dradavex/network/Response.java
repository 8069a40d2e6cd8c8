/*
 * Mutable holder for one HTTP exchange: a status that callers treat as the success code
 * (DomainDetector wants 200), the body text, any exception caught, the HTTP code, and a stash
 * timestamp.
 */
package com.dradavex.network;

public class Response {

    /**
     * DomainNetHandler returns this status as its result code.
     */
    public int status;
    public String msg;
    public Exception exception;
    public int httpCode;
    
    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Exception getException() {
		return exception;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setHttpCode(int code) {
		this.httpCode = code;
	}

	public long lastStashTime;

    public long getLastStashTime() {
        return lastStashTime;
    }
    public void setLastStashTime(long lastStashTime) {
        this.lastStashTime = lastStashTime;
    }
}
