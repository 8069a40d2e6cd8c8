package com.belravex.agent.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A response of the agent's HTTP server: status, headers and a body read from a stream. */
public class HTTPResponse {
    private int statusCode = 200;
    private final List<HTTPHeader> headers = new ArrayList<>();
    private InputStream contentInputStream;

    public void clearHeaders() {
        headers.clear();
    }

    public void addHeader(String name, String value) {
        headers.add(new HTTPHeader(name, value));
    }

    public void setHeader(String name, String value) {
        for (HTTPHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                header.setValue(value);
                return;
            }
        }
        addHeader(name, value);
    }

    public String getHeaderValue(String name) {
        for (HTTPHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return "";
    }

    public List<HTTPHeader> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContent(String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        setHeader("Content-Length", String.valueOf(bytes.length));
        contentInputStream = new ByteArrayInputStream(bytes);
    }

    public InputStream getContentInputStream() {
        return contentInputStream;
    }

    public void setContentInputStream(InputStream in) {
        contentInputStream = in;
    }
}
