/*
 * Integer result codes for requests: success, general error, host error.
 */
package domain.cache;

/**
 * 请求返回码
 */
public class StateCodes {
    public static final int STATE_SUCCESS = 200;
    public static final int STATE_ERROR = 0;
    public static final int STATE_HOSTERROR = -200;
}
