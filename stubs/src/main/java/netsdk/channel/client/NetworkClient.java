package netsdk.channel.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.statist.StatisticData;
import netsdk.channel.entity.UrlRequest;

/**
 * Stand-in for the network SDK's (outside SDK, not available) synchronous client: sends a
 * UrlRequest as a GET through HttpURLConnection (parameters added to the query, retried on I/O
 * failure as often as the request says) and returns the whole reply.
 */
public class NetworkClient {
    public NetworkClient(Context context) {
    }

    public Response syncSend(Request request, Object context) throws IOException {
        UrlRequest req = (UrlRequest) request;
        StringBuilder url = new StringBuilder(req.url);
        if (req.params != null) {
            for (Param p : req.params) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        for (int attempt = 0; ; attempt++) {
            try {
                return send(new URL(url.toString()), req);
            } catch (IOException e) {
                if (attempt >= req.retryTime) {
                    throw e;
                }
            }
        }
    }

    private static Response send(URL url, UrlRequest req) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setInstanceFollowRedirects(req.followRedirects);
            conn.setConnectTimeout(req.connectTimeout);
            conn.setReadTimeout(req.readTimeout);
            for (Map.Entry<String, String> h : req.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            Reply reply = new Reply();
            reply.code = conn.getResponseCode();
            reply.desc = conn.getResponseMessage();
            reply.headers = conn.getHeaderFields();
            InputStream in = reply.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            reply.body = out.toByteArray();
            reply.stat.host = url.getHost();
            reply.stat.ip_port = InetAddress.getByName(url.getHost()).getHostAddress() + ":"
                    + (url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    static class Reply implements Response {
        int code;
        String desc;
        byte[] body;
        Map<String, List<String>> headers;
        final StatisticData stat = new StatisticData();

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public byte[] getBytedata() {
            return body;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public StatisticData getStatisticData() {
            return stat;
        }
    }
}
