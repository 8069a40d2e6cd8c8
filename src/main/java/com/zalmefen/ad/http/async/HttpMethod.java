/*
 * Enumerates seven HTTP request methods, from OPTIONS through TRACE.
 */
package com.zalmefen.ad.http.async;

/**
 * http 请求方法的类型
 *
 */
public enum HttpMethod {
    OPTIONS, GET, HEAD, POST, PUT, DELETE, TRACE
}
