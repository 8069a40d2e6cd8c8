/*
 * Checks whether a domain answers, for use as an IDetector. detect builds a URL, issues a GET
 * through fetchBody and judges the body. For the "httpdns" type any non-empty body passes; for
 * other types the body at path /monitor must equal {"status":"200"} exactly.
 */
package domain.impl;

import android.text.TextUtils;

import app.util2.BiLog;

import com.bi.domain.domainserver.define.IDetector;

import domain.listener.ExternalListenerHolder;
import domain.net.HttpClient;
import domain.net.HttpResponse;

public class DomainDetector implements IDetector {

    /**
     * Returns the body only for HTTP status 200. A null response or any other status gives null.
     */
    public String fetchBody(String url) {
        HttpResponse httpResponse = HttpClient.get(url, null);
        if (httpResponse != null && httpResponse.getStatusCode() == 200) {
            return httpResponse.getBody();
        }
        return null;
    }

    public static final String LOG_TAG = "DomainDetector";

    @Override
    public boolean detect(String type, String domain) {
        // With no network the domain is reported as reachable, so being offline does not count
        // against it.
        if (!ExternalListenerHolder.getInstance().isNetWorkOn()) {
            return true;
        }
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String suffix = "/monitor";
        String url = domain;
        if (!domain.startsWith("http")) {
            if ("member".equals(type)) {
                url = "https://" + domain;
            } else {
                url = "http://" + domain;
            }
        }
        if ("httpdns".equals(type)) {
            String tempUrl = url + "/d?dn=tv.video.qq.com&ttl=1";
            BiLog.warn(LOG_TAG, "tempUrl : " + tempUrl);
            String result = fetchBody(tempUrl);
            if (!TextUtils.isEmpty(result)) {
                BiLog.warn(LOG_TAG, "url : " + domain + " result : " + result);
                return true;
            }
        } else {
            String realUrl = url + suffix;
            String result = fetchBody(realUrl);
            BiLog.warn(LOG_TAG, "detect url is :" + realUrl + "--=>" + "accessDomain : " + type + "  " + domain + " >> " + result);
            if (!TextUtils.isEmpty(result) && "{\"status\":\"200\"}".equals(result)) {
                return true;
            }
        }
        return false;
    }
}
