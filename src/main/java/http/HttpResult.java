package http;

/**
 * Outcome of one BI upload: innerCode is the client's own result code (200 when the exchange
 * completed), statusCode the HTTP status and body the server's answer.
 */
public class HttpResult {
    public int innerCode;
    public int statusCode;
    public String body;
}
