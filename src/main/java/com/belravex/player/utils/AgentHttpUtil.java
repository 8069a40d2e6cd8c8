package com.belravex.player.utils;

import com.belravex.agent.http.HTML;
import com.belravex.agent.http.HTTPResponse;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** Builds the agent's HTTP responses and copies headers between connections and responses. */
public class AgentHttpUtil {

    /** A short text response with the given status. */
    public static HTTPResponse EasyResponse(int statusCode, String content) {
        return EasyResponse(statusCode, content, HTML.CONTENT_TYPE);
    }

    public static HTTPResponse EasyResponse(int statusCode, String content, String contentType) {
        HTTPResponse response = new HTTPResponse();
        response.setStatusCode(statusCode);
        response.addHeader("Content-Type", contentType);
        response.addHeader("Connection", "close");
        response.setContent(content);
        return response;
    }

    public static void fillResponse(HTTPResponse response, Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            response.addHeader(e.getKey(), e.getValue());
        }
    }

    /** The upstream connection's response headers, less the status line. */
    public static void fillResponse(HTTPResponse response, HttpURLConnection connection) {
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                response.addHeader(e.getKey(), e.getValue().get(0));
            }
        }
    }

    public static void fillResponse(Map<String, String> headers, HttpURLConnection connection) {
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
    }

    /** Request headers to pass upstream: the client's Host and Connection stay behind. */
    public static void fillResponse(Map<String, String> headers) {
        headers.remove("Host");
        headers.remove("Connection");
    }
}
