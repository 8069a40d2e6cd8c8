/*
 * Holds the status code and message copied out of an HttpResult, so steps and tasks can pass a
 * plain result onward.
 */
package app.event.http;

import app.event.http.HttpResult;

public class HttpTaskResult {
    /**
     * Both fields stay 0 and null until parse or a setter fills them.
     */
    public int code;
    public String content;

    public void parse(HttpResult response) {
        // Assumes response is non-null.
        setCode(response.getStatusCode());
        setContent(response.getMessage());
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
