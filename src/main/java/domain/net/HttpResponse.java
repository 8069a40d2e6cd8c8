/*
 * Plain holder for one HTTP call's outcome: body, exception, status code, inner code and duration,
 * each with a getter and setter. Unset fields keep Java defaults, null or 0. DomainNetHandler2
 * copies the inner code into the result's HTTP code and the status code into its state code.
 */
package domain.net;

public class HttpResponse {


    public String body;
    public Exception exception;
    public int statusCode;
    public int innerCode;
    public long duration;

    public long getDuration() {
        return duration;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getInnerCode() {
        return innerCode;
    }

    public Exception getException() {
        return this.exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setInnerCode(int innerCode) {
        this.innerCode = innerCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
