/*
 * Fetches config text over HTTP through DomainClient2 and saves a successful response with
 * ConfigStore.saveConfig. load fills in defaults for an empty url or domain key, turns the url
 * into a GET request, and the listener stores the response body in content. getConfig returns that
 * content, or null when no 200 string response arrived. EventDispatchTask calls load and then
 * getConfig, in that order.
 */
package app.bi.config;

import android.text.TextUtils;

import bi.db.ConfigStore;
import app.bi.dispatch.ConfigSource;
import app.domain.client.DomainClient2;
import app.net.request2.RequestInfo2;
import app.net.request2.RequestListenerAdapter;
import app.net.request2.ResultInfo2;

import java.net.URI;

/**
 * 网络获取配置信息
 */
public class RemoteConfigSource extends ConfigSource {

    public static final String DEFAULT_DOMAIN_KEY = "biconfig";
    public static final String DEFAULT_URL = "http://biconfig.vendor.example/config";

    public String content;
    public String url;
    public String domainKey;

    public RemoteConfigSource(String domainKey, String url) {
        this.domainKey = domainKey;
        this.url = url;
    }

    @Override
    public <Params> void prepare(Params data) {
    }

    @Override
    public boolean load() {
        RequestInfo2 requestInfo = new RequestInfo2();
        try {
            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_URL;
            }
            if (TextUtils.isEmpty(domainKey)) {
                domainKey = DEFAULT_DOMAIN_KEY;
            }
            // Only the scheme and path of url are copied into the request. The host is taken from
            // domainKey through DomainClient2, and any query string is dropped. A malformed url
            // throws here, is caught below, and leaves content null.
            final URI uri = new URI(url);
            requestInfo.setMethod("get");
            requestInfo.setVisibleDomain(false);
            requestInfo.setScheme(uri.getScheme() + "://");
            requestInfo.setResource(uri.getPath());
            requestInfo.setDomainKey(domainKey);
            DomainClient2 client2 = new DomainClient2(new RequestListenerAdapter() {
                @Override
                public void onFinish(ResultInfo2 result) {
                    // Anything other than a 200 with a String body is ignored, so content keeps
                    // its previous value, which is null on a new source.
                    if (result == null || result.getStateCode() != 200 ||
                            !(result.getData() instanceof String)) {
                        return;
                    }
                    content = (String) result.getData();
                    ConfigStore.saveConfig(content);
                }
            });
            client2.request(requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when URI parsing or the request failed. Callers detect failure by a
        // null getConfig result, not by this flag.
        return true;
    }

    @Override
    public <TResult> TResult getConfig() {
        return (TResult) content;
    }
}
