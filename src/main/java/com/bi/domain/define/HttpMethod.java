/*
 * Lower-case method names shared as plain string constants.
 */
package com.bi.domain.define;

/**
 * HTTP 方法定义
 */
public interface HttpMethod {
    public static final String METHOD_POST = "post";
    public static final String METHOD_GET = "get";

}
