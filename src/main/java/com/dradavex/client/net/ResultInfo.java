/*
 * Holds the outcome of one request: the data, a state code, an HTTP code, any exception, the
 * RequestInfo it answers, an extra cause from outside and a success type. Fields are public and
 * also have plain getters and setters with no checks, so either route reads or writes the same
 * value.
 */
package com.dradavex.client.net;

/**
 * 请求结果
 */
public class ResultInfo {
    /**
     * 请求到的有效数据
     */
    public Object data;

    /**
     * 状态码
     */
    public int stateCode;

    /**
     * 请求过程中的异常
     */
    public Exception exception;

    /**
     * HTTP状态码
     */
    public int httpCode;


    /**
     * 对应的请求参数
     */
    public RequestInfo requestInfo;

    /**
     * 外界的额外参数
     */
    public Object extraCause;

    /**
     *  记录成功类型
     */
    public int successType;
    
    /**
     * Sets data, extraCause, stateCode and requestInfo only; exception stays null and httpCode and
     * successType stay 0 until their setters are called.
     */
    public ResultInfo(Object data, Object extraCause,
                      int stateCode, RequestInfo requestInfo) {
        this.data = data;
        this.extraCause = extraCause;
        this.stateCode = stateCode;
        this.requestInfo = requestInfo;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

	public int getSuccessType() {
		return successType;
	}

	public void setSuccessType(int successType) {
		this.successType = successType;
	}

    /**
     * Leaves out exception and successType, so two results that differ only in those print the
     * same.
     */
    @Override
    public String toString() {
        return "ResultInfo{" +
                "data=" + data +
                ", requestInfo=" + requestInfo +
                ", extraCause=" + extraCause +
                ", stateCode=" + stateCode +
                ", httpCode=" + httpCode +
                '}';
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Every field keeps its default: null for the objects and 0 for the three int codes.
     */
    public ResultInfo() {

    }

    public Object getExtraCause() {
        return extraCause;
    }

    public void setExtraCause(Object extraCause) {
        this.extraCause = extraCause;
    }
}
