/*
 * Uploads one log record over HTTP. Outside test mode with useHttpUpload set, doAppend sends it
 * through a DomainClient2 request whose net handler calls back into the same direct send;
 * otherwise it posts directly. doRequest adds signing headers for the BISDK_2 API version, posts
 * the body and reports results other than 200 through UploadErrorLogHelper. RequestHandler carries
 * the record fields across as string params and parses them back before calling send. The shared
 * BIConfig2 from BiManager supplies the URLs, secret, host name and domain key.
 */
package j.i.d.appender;

import android.text.TextUtils;

import app.bi.BiManager;
import app.bi.UploadErrorLogHelper;
import app.bi.executor.DomainConfigManager;
import app.domain.client.DomainClient2;
import app.net.request2.RequestInfo2;
import app.net.request2.RequestListenerAdapter;
import app.net.request2.ResultInfo2;
import app.file.NetworkUtils;
import app.net.util2.StringUtil;
import com.bi.domain.client.net.INetHandler;
import com.bi.server.appender.Appender;
import com.bi.server.db.BIConstants;
import domain.impl.DomainManagerHandler;
import domain.net.HttpClient;
import domain.net.HttpResponse;
import j.i.d.config.BIConfig2;
import http.HttpResult;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class HttpAppender implements Appender<HttpResult> {

    public BIConstants.BIRecord config;
    public static String NAME = "HttpAppender";


    public HttpAppender(BIConstants.BIRecord config) {
        this.config = config;
    }

    /**
     * Static accessor used from the anonymous listener in uploadAsync to reach this appender's
     * record.
     */
    public static BIConstants.BIRecord getConfig(HttpAppender appender) {
        return appender.config;
    }


    /**
     * Builds headers from the API version, posts content to url and copies innerCode, statusCode
     * and body into a fresh HttpResult; strategy is only used to tag the error log.
     */
    public static HttpResult doRequest(int strategy, String url, int api, String content) {
        String message = "doHttpRequest : url = " + url;
        HttpResult result = new HttpResult();
        BIConfig2 config = BiManager.getInstance().getConfig();
        Map<String, String> headers = new HashMap<>();
        BIConstants.API_VERSION api_version = BIConstants.API_VERSION.getVersion(api);
        switch (api_version) {
            case BISDK_2:
                // signed upload: md5 over the secret, the timestamp and the body
                headers.put(BIConfig2.HTTP_HEAD_KEY_METHOD, BIConfig2.HTTP_HEAD_KEY_METHOD_VALUE);
                headers.put(BIConfig2.HTTP_HEAD_KEY_VERSION, BIConfig2.HTTP_HEAD_KEY_VERSION_VALUE);
                // The same ts string is sent as a header and fed into the hash, so header and
                // signature always match; for example, ts 1000 and body abc hash the string
                // signSecret followed by 1000abc.
                String ts = String.valueOf(System.currentTimeMillis());
                headers.put(BIConfig2.HTTP_HEAD_KEY_TS, ts);
                String md5 = StringUtil.md5Hex(config.signSecret + ts + content);
                headers.put(BIConfig2.HTTP_HEAD_KEY_MD5, md5);
                // The Host header comes from DomainConfigManager's opinfo domain for the
                // configured hostName, not from the URL.
                headers.put(BIConfig2.HTTP_HEAD_KEY_HOST, DomainConfigManager.getInstance().
                        getOpinfoDomain(BiManager.getInstance().getConfig().hostName));
                // ServerIP takes the URL's host; if the URL cannot be parsed, that header is left
                // out and the post still goes ahead.
                try {
                    URI uri = new URI(url);
                    headers.put(BIConfig2.HTTP_HEAD_KEY_IP,uri.getHost());
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

        // Posts with an empty parameter map; any other API version gets no headers at all.
        HttpResponse response = HttpClient.post(url, headers, new HashMap<String, String>(), content);
        result.innerCode = response.getInnerCode();
        result.statusCode = response.getStatusCode();
        result.body = response.getBody();

        // Any innerCode other than 200 is logged as an upload error, with the exception text when
        // there is one, otherwise the code itself, so 404 is logged as "404".
        if(response.getInnerCode() != 200) {
            String error_code;
            if(response.getException() != null) {
                error_code = response.getException().toString();
            }
            else {
                error_code = "" + response.getInnerCode();
            }

            UploadErrorLogHelper.getInstance().uploadErrorLog(strategy, url, "upload", error_code, "");

        }

        return result;
    }

    /**
     * Public entry used by RequestHandler; it adds nothing to doRequest.
     */
    public static HttpResult send(int strategy, String url, int api, String content) {
        return doRequest(strategy, url, api, content);
    }

    @Override
    public HttpResult doAppend() {
        // Without a network connection nothing is sent: the result gets innerCode 0 and a fixed
        // message body.
        if (!NetworkUtils.isNetworkConnected(BiManager.getInstance().getContext())) {
            HttpResult result = new HttpResult();
            result.body = "网络不可用";
            result.innerCode = 0;
            return result;
        }

        String url;
        BIConfig2 config = BiManager.getInstance().getConfig();
        // Unlike the other appenders, a non-empty configured logUrl wins over the record's json,
        // which is only the last fallback.
        if (config.testMode) {
            url = config.testLogUrl;
            String message = "using test server..." + url;
        } else if(!TextUtils.isEmpty(config.logUrl)) {
            url = config.logUrl;
            String message = "using config bi server..." + url;
        } else {
            url = this.config.json;
            String message = "using default server..." + url;
        }

        // Test mode always takes the direct route, even when useHttpUpload is set.
        if(config.useHttpUpload && !config.testMode) {
            return uploadAsync(url);
        }
        else {
            // The record's apiVersion is passed as strategy and its priority as api, the same
            // mapping uploadAsync writes into its params.
            return doRequest(this.config.apiVersion, url, this.config.priority, this.config.appender);
        }

    }

    /**
     * Packs the record into RequestInfo2 params and runs it through DomainClient2, whose listener
     * copies a 200 result into the returned object.
     */
    private HttpResult uploadAsync(String url) {
        RequestHandler requestHandler = new RequestHandler();
        RequestInfo2 requestInfo = new RequestInfo2();
        HttpResult result = new HttpResult();
        // If the URL does not parse, the scheme, resource and params stay unset, but the request
        // is still issued.
        try {
            URI uri = new URI(url);
            requestInfo.setVisibleDomain(false);
            requestInfo.setScheme(uri.getScheme() + "://");
            requestInfo.setResource(uri.getPath());
            requestInfo.setDomainKey(BiManager.getInstance().getConfig().domainKey);
            Map<String, String> params = new HashMap<String, String>();
            // All values are strings here; RequestHandler.handle parses strategy and api back to
            // ints.
            params.put("strategy", String.valueOf(this.config.apiVersion));
            params.put("url", url);
            params.put("api", String.valueOf(this.config.priority));
            params.put("data", this.config.appender);
            requestInfo.setParams(params);
        }catch (Exception e) {
            e.printStackTrace();
        }


        new DomainClient2.Builder()
                .withProvider(new DomainManagerHandler())
                .withNetHandler(requestHandler)
                .withListener(new RequestListenerAdapter() {
                    @Override
                    public void onStep(String desc, String key, int priority, long beginMillis, RequestInfo2 requestInfo, ResultInfo2 resultInfo) {
                    }

                    @Override
                    public void onFinish(ResultInfo2 resultInfo) {
                        // Only state code 200 with HttpResult data fills the result; every other
                        // outcome is reported as upload_fail with the record's apiVersion.
                        if (resultInfo != null && resultInfo.getStateCode() == 200) {
                            if(resultInfo.getData() != null && resultInfo.getData() instanceof HttpResult) {
                                HttpResult httpResult = (HttpResult)resultInfo.getData();
                                result.innerCode = httpResult.innerCode;
                                result.statusCode = httpResult.statusCode;
                                result.body = httpResult.body;
                            }
                        }
                        else {
                            UploadErrorLogHelper.getInstance().uploadErrorLog(getConfig(HttpAppender.this).apiVersion,"", "upload_fail", "","");
                        }
                    }
                })
                .build()
                .request(requestInfo);

        // Returned right after request(); its fields are set only if onFinish has already run by
        // then, otherwise they keep HttpResult's defaults.
        return result;
    }




    /**
     * Net handler for DomainClient2 that turns the request params back into a direct send.
     */
    public static class RequestHandler implements INetHandler {
        private String buildUrl(RequestInfo2 requestInfo) {
            StringBuilder url = new StringBuilder();
            url.append("http://");
            url.append(requestInfo.getExtraDomain() + requestInfo.getResource());
            Map<String, String> params = requestInfo.getParams();
            if(params == null) {
                return url.toString();
            }

            return url.toString();
        }

        @Override
        public int handle(RequestInfo2 requestInfo, ResultInfo2 resultInfo) {
            // Defaults used when parsing fails; strategy is parsed first, so a bad api value
            // leaves a parsed strategy in place and api at 2.
            int api = 2;
            int strategy = 0;
            try {
                strategy = Integer.valueOf(requestInfo.getParams().get("strategy"));
                api = Integer.valueOf(requestInfo.getParams().get("api"));
            }catch (Exception e) {
                e.printStackTrace();
            }
            String content = requestInfo.getParams().get("data");

            String url;
            // With no extra domain, the original url from the params is used; otherwise
            // requestInfo's own request URL is used.
            if (TextUtils.isEmpty(requestInfo.getExtraDomain())) {
                url = requestInfo.getParams().get("url");
            } else {
                url = requestInfo.getRequestUrl();
            }
            HttpResult result = send(strategy, url, api, content);
            // A 200 result is handed back through resultInfo with state code 200, which is what
            // onFinish checks; anything else returns -200 and leaves resultInfo untouched.
            if(result.innerCode == 200) {
                resultInfo.setData(result);
                resultInfo.setStateCode(200);
                return result.innerCode;
            }
            return -200;
        }
    }
}
