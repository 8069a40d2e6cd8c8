/*
 * Holds the outcome of one request: the returned data, the RequestInfo2 that produced it, an extra
 * cause object, a state code, an HTTP code, a sub-code and any exception. Fields are public and
 * mutable. They are filled either through the four-argument constructor or through setters after
 * the no-argument one.
 */
package app.net.request2;

public class ResultInfo2 {

    public Object data;//请求的返回结果
    public RequestInfo2 requestInfo;//请求的信息
    public Object extraCause;//额外的处理结果
    public int stateCode;
    /**
     * Defaults to -1 and keeps that value unless setHttpCode is called, which marks a result with
     * no HTTP status set apart from any real status.
     */
    public int httpCode = -1;
    public int subCode;
    public Exception exception;


    /**
     * Sets only the four given fields, leaving httpCode at -1, subCode at 0 and exception null.
     */
    public ResultInfo2(Object data, Object extraCause, int stateCode, RequestInfo2 request) {
        this.data = data;
        this.extraCause = extraCause;
        this.stateCode = stateCode;
        this.requestInfo = request;
    }

    public ResultInfo2() {

    }


    public void setRequestInfo(RequestInfo2 requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setExtraCause(Object extraCause) {
        this.extraCause = extraCause;
    }

    public Object getExtraCause() {
        return extraCause;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public RequestInfo2 getRequestInfo() {
        return requestInfo;
    }

    public int getStateCode() {
        return stateCode;
    }

    @Override
    public String toString() {
        // Leaves out subCode and exception; requestInfo is rendered through RequestInfo2.toString.
        return "ResultInfo{" +
                "data=" + data +
                ", requestInfo=" + requestInfo +
                ", extraCause=" + extraCause +
                ", stateCode=" + stateCode +
                ", httpCode=" + httpCode +
                '}';
    }

    public Object getData() {
        return data;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Exception getException() {
        return exception;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setException(Exception e) {
        this.exception = e;
    }

    public int getSubCode() {
        return subCode;
    }
}
