/*
 * Mutable holder for the outcome of one routing attempt: a state value, retry count, finished
 * flag, message and result code. Each field has a plain getter and setter with no checks, and
 * because the fields are public they can also be written directly.
 */
package app.module;

public class RouteInfo {

    public int state;
    public int retryCount;
    public boolean finished;
    public String message;

    public int resultCode;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
