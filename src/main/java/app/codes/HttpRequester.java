package app.codes;

import com.lanvezo.ott.utils.LogUtils;

import app.file.StringUtils2;
import app.model.ApiResponse;
import app.model.BesTVResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST helper that parses a JSON envelope of Response, then Header and Body.
 */
public class HttpRequester {
    public static String tag = "http-request";
    public static int timeout = 3000;

    public static BesTVResult request(String url, Map<String, String> headers) {
        return request(url, headers, timeout);
    }

    /**
     * Any failure, including a network error, a non-JSON body or a missing key, is logged and
     * yields an empty BesTVResult instead of throwing.
     */
    public static  BesTVResult request(String url, Map<String, String> headers, int timeout) {
        try {
            LogUtils.info(tag, "url:" + url+"\nparams:" + headers);

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);

            // The map is sent as a form-style key=value body joined by '&'; keys and values are
            // URL-encoded as UTF-8 and the order follows the map's iteration order.
            StringBuffer buf = new StringBuffer();
            boolean isFirst = true;
            for (String key : headers.keySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                        buf.append("&");
                }
                buf.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(headers.get(key)), "UTF-8"));
            }
            // getBytes uses the platform default charset; the encoded body is plain ASCII, so the
            // device setting does not change it.
            byte[] bytes = buf.toString().getBytes();
            conn.getOutputStream().write(bytes);

            // getInputStream throws on HTTP error statuses, so the status read below is only
            // reached for successful responses.
            InputStream in = conn.getInputStream();
            String responseBody = new String(StringUtils2.readAllBytes(in));
            int status = conn.getResponseCode();

            LogUtils.info(tag, "responseBody:" + responseBody);

            JSONObject object = new JSONObject(responseBody);
            JSONObject response = object.getJSONObject("Response");

            ApiResponse res = new ApiResponse();
            // The request URL is stored as the error cause, so callers can see which endpoint
            // produced the result.
            res.setErrorCause(url);
            res.setHeaders(headers);
            res.setHttpStatus(status);

            JSONObject head = response.getJSONObject("Header");
            // RC and RM are required; if either is missing, the whole call fails into the catch.
            res.setCode(head.getInt("RC"));
            res.setMessage(head.getString("RM"));

            JSONObject body = response.getJSONObject("Body");
            res.setJson(body);
            res.setData(body);

            BesTVResult result = new BesTVResult();
            result.setRetCode(res.getCode());
            result.setResultCode(res.getCode());
            result.setResultMsg(res.getMessage());
            result.setObj(res);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(tag, "requesterror:" + e.getMessage());
            return new BesTVResult();
        }
    }
}
