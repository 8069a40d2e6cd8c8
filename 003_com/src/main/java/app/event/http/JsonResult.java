package app.event.http;

/**
 * code holds an HTTP-style status; 200 is treated as success by HttpMultiWork.
 */
public class JsonResult<T> {
    public int code;
    public String message;
    public T data;
}
