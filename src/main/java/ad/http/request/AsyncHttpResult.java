/*
 * Carries one request's outcome from AsyncHttpTask.doInBackground to onPostExecute: status code,
 * headers, body and error. statusCode starts at -1. error is non-null both for thrown exceptions
 * and for HTTP statuses of 300 or above.
 */
package ad.http.request;

import java.util.List;
import java.util.Map;

public class AsyncHttpResult {

    public String body;

    public int statusCode = -1;

    public Throwable error;

    public Map<String, List<String>> headers;

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Throwable getError() {
        return error;
    }

    public Map<String, List<String>> getHeaders () {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setError(Throwable e) {
        this.error = e;
    }

}
