package ad.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a query string ("k1=v1&k2=v2") from request parameters, keys and values URL-encoded as
 * UTF-8; a null value gives an empty one.
 */
public class QueryBuilder {

    public static String build(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            query.append('=');
            Object value = entry.getValue();
            query.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return query.toString();
    }
}
