package app.event.http;

/**
 * statusCode holds an HTTP-style status; 200 is treated as success by HttpMultiWork.
 */
public class JsonResult<T> {
    public int statusCode;
    public String message;
    public T data;
}
