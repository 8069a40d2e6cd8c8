package com.dradavex.network;

import com.dradavex.define.HttpCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP requests of the domain client. The status is HttpCode.STATE_SUCCESS for a 200
 * answer, the HTTP code for any other answer, and HttpCode.STATE_ERROR when no answer came.
 */
public class UrlConnectionHelp {

    public static final int TIMEOUT_MS = 10 * 1000;

    public static Response sendGet(String url, Map<String, String> headers) {
        return send("GET", url, headers, null);
    }

    /**
     * With a JSON body, params go into the query string; without one, they are sent form-encoded.
     */
    public static Response sendPost(String url, Map<String, String> headers, Map<String, String> params, String postJson) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (postJson == null) {
            return send("POST", url, headers, query.toString());
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return send("POST", url, headers, postJson);
    }

    private static Response send(String method, String url, Map<String, String> headers, String body) {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            response.setHttpCode(code);
            response.setStatus(code == 200 ? HttpCode.STATE_SUCCESS : code);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                in.close();
                response.setMsg(bos.toString("UTF-8"));
            }
        } catch (Exception e) {
            response.setException(e);
            response.setStatus(HttpCode.STATE_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
