package com.dradavex.define;

/**
 * Integer status codes: 200 success, 0 error, -200 host error.
 */
public class HttpCode {
    public static final int STATE_SUCCESS = 200;
    public static final int STATE_ERROR = 0;
    public static final int STATE_HOSTERROR = -200;
}
