/*
 * Holds the settings for one HTTP task as public mutable fields. They default to a GET with an
 * empty url, params, body and content type, no retries, and null headers.
 */
package com.lib.trans.event.task;

import java.util.HashMap;
import java.util.Map;

/**
 * Http Task参数
 */
public class HttpTaskParams {

    public enum RequestType {
        GET, POST, HTTPS, POSTHTTPS, DOWNLOAD, UPLOAD
    }

    public String url = "";

    public RequestType requestType = RequestType.GET;

    public Map<String, String> params = new HashMap<String, String>();

    public boolean forceRefresh = false;

    public Map<String, String> headers;

    public String contentType = "";

    public String body = "";

    public int retryCount = 0;
}
