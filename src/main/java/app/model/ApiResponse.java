/*
 * Mutable response record made of public fields with matching getters and setters, with no
 * validation and no derived values. Fields start at fixed defaults: code -1, an empty message,
 * HTTP_OK status, zero times, and null for the rest. A reader therefore cannot tell an unset field
 * from one that was set to the same value.
 */
package app.model;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Api Response
 */
public class ApiResponse {
    /**
     * Stays -1 until setCode or a direct field write changes it.
     */
    public int code = -1;

    public String message = "";

    /**
     * Untyped payload; BesTVResult.getMessageText uses it only when it holds a String.
     */
    public Object data = null;

    public JSONObject json = null;

    /**
     * Defaults to HTTP_OK (200), so a status that was never set reads as success.
     */
    public int httpStatus = HttpURLConnection.HTTP_OK;

    public String errorCause = null;

    /**
     * The setter stores the given map itself and the getter returns that same reference, so
     * changes made through either side are shared.
     */
    public Map<String, String> headers = null;

    public long startTime = 0;

    public long elapsedTime = 0;

    public JSONObject getJson() {
        return json;
    }

    public Object getData() {
        return data;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getErrorCause() {
        return errorCause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
