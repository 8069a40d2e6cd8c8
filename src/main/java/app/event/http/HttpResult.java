package app.event.http;

import com.lib.tc.net.HttpNetCode;

/**
 * What one HTTP call gave back: the HTTP status, the outcome as an HttpNetCode, the outcome's
 * status code as the request tasks pass it on, and the message (the body, the saved file's path,
 * or the error text).
 */
public class HttpResult {

    private int status;
    private HttpNetCode netCode;
    private int statusCode;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HttpNetCode getNetCode() {
        return netCode;
    }

    public void setNetCode(HttpNetCode netCode) {
        this.netCode = netCode;
        this.statusCode = netCode == null ? 0 : netCode.getStatusCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
