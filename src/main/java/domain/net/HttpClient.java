package domain.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP GET and POST over HttpURLConnection for the BI and domain code. innerCode is the
 * HTTP status of a finished exchange, or -1 when the request failed before a response came back.
 */
public class HttpClient {

    public static final int TIMEOUT_MS = 10 * 1000;

    public static HttpResponse get(String url, Map<String, String> headers) {
        return request("GET", url, headers, null);
    }

    /**
     * With a body, params go into the query string; without one, they are sent form-encoded.
     */
    public static HttpResponse post(String url, Map<String, String> headers, Map<String, String> params, String body) {
        String query = encode(params);
        if (body == null) {
            return request("POST", url, headers, query);
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return request("POST", url, headers, body);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static HttpResponse request(String method, String url, Map<String, String> headers, String body) {
        HttpResponse response = new HttpResponse();
        long begin = System.currentTimeMillis();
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
            response.setStatusCode(code);
            response.setInnerCode(code);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.setBody(in == null ? "" : read(in));
        } catch (Exception e) {
            response.setException(e);
            response.setInnerCode(-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            response.setDuration(System.currentTimeMillis() - begin);
        }
        return response;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
