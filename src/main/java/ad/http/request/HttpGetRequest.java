/*
 * prepare builds the GET URL and opens the connection. A '?' is appended when the URL has none,
 * even with no params, and a non-empty RequestParams is appended as its query string. An empty URL
 * is left as it is.
 */
package ad.http.request;

import android.text.TextUtils;

import app.ad.request.Logger2;

import java.io.IOException;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    @Override
    public void prepare() throws IOException {
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf('?') == -1) {
                url += "?";
            }

            if (requestParams != null && !requestParams.isEmpty()) {
                url += requestParams.toQueryString();
            }
        }
        Logger2.logInfo("HttpGetRequest", url);
        openConnection2();
    }

}
