package com.belravex.agent.http;

import com.belravex.http.Parameter;
import com.belravex.http.ParameterList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A request that the agent's HTTP server read from one connection: method, URI with its query
 * parameters, and headers. post() writes a response back on the same connection.
 */
public class HTTPRequest {
    private final Socket socket;
    private final String method;
    private final String uri;
    private final List<HTTPHeader> headers;

    public HTTPRequest(Socket socket, String method, String uri, List<HTTPHeader> headers) {
        this.socket = socket;
        this.method = method;
        this.uri = uri;
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public String getURI() {
        return uri;
    }

    /** The raw (still encoded) value of a query parameter, or "" when the URI has none. */
    public String getParameterValue(String name) {
        int q = uri.indexOf('?');
        if (q < 0) {
            return "";
        }
        for (String pair : uri.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /** The URI's query parameters in their order, raw values as getParameterValue gives them. */
    public ParameterList getParameterList() {
        ParameterList list = new ParameterList();
        int q = uri.indexOf('?');
        if (q >= 0) {
            for (String pair : uri.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    list.add(new Parameter(pair.substring(0, eq), pair.substring(eq + 1)));
                }
            }
        }
        return list;
    }

    public int getNHeaders() {
        return headers.size();
    }

    public HTTPHeader getHeader(int index) {
        return headers.get(index);
    }

    public String getHeaderValue(String name) {
        for (HTTPHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return "";
    }

    public boolean hasHeader(String name) {
        for (HTTPHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** First byte of "Range: bytes=first-last", 0 without one. */
    public long getContentRangeFirstPosition() {
        return rangePart(0);
    }

    /** Last byte of "Range: bytes=first-last", -1 when open-ended or absent. */
    public long getContentRangeLastPosition() {
        return rangePart(1);
    }

    private long rangePart(int partIndex) {
        String value = getHeaderValue("Range");
        int eq = value.indexOf('=');
        String[] parts = value.substring(eq + 1).split("-", -1);
        try {
            return Long.parseLong(parts[partIndex].trim());
        } catch (RuntimeException e) {
            return partIndex == 0 ? 0 : -1;
        }
    }

    public boolean post(HTTPResponse response) {
        return post(response, true);
    }

    /**
     * Writes the status line, the headers and the body. A body of unknown length goes out in
     * chunks when the response says "Transfer-Encoding: chunked"; streaming is always on here.
     */
    public boolean post(HTTPResponse response, boolean stream) {
        try {
            OutputStream out = socket.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.getStatusCode())
                    .append(' ').append(reason(response.getStatusCode())).append("\r\n");
            for (HTTPHeader header : response.getHeaders()) {
                head.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            InputStream in = response.getContentInputStream();
            if (in != null && !"HEAD".equalsIgnoreCase(method)) {
                boolean chunked = "chunked".equalsIgnoreCase(response.getHeaderValue("Transfer-Encoding"));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (chunked) {
                        out.write((Integer.toHexString(n) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.write(buf, 0, n);
                        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    } else {
                        out.write(buf, 0, n);
                    }
                }
                if (chunked) {
                    out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Debug.warning(e);
            return false;
        }
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            default: return code < 400 ? "OK" : "Error";
        }
    }
}
