package com.dradavex.define;

/**
 * Lowercase names for the GET and POST HTTP methods.
 */
public interface HttpMethod {
    String METHOD_GET = "get";
    String METHOD_POST = "post";
}
