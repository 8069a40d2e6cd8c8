/*
 * Carries out domain client requests over HttpClient as an INetHandler. handle sends a POST only
 * when the method is exactly "post" and a GET otherwise. Both paths copy the response's exception,
 * status code, body and inner code into the ResultInfo2 and return the status code.
 */
package domain.impl;

import android.text.TextUtils;

import app.net.request2.RequestInfo2;
import app.net.request2.ResultInfo2;
import app.util2.BiLog;

import com.bi.domain.client.net.INetHandler;

import domain.net.HttpClient;
import domain.net.HttpResponse;

public class DomainNetHandler2 implements INetHandler {
    public static final String LOG_TAG = "DomainNetHandler";

    private int sendGet(RequestInfo2 requestInfo, ResultInfo2 resultInfo) {



        String url;
        // The request URL is used when the domain is visible or when a non-empty extra domain is
        // set. With neither, no request is made and state code 0 is both stored and returned.
        if (requestInfo.isVisibleDomain()) {
            url = requestInfo.getRequestUrl();
        } else {
            if (!TextUtils.isEmpty(requestInfo.getExtraDomain())) {
                url = requestInfo.getRequestUrl();
            } else {
                resultInfo.setStateCode(0);
                return 0;
            }
        }
        BiLog.warn(LOG_TAG, "request get :: " + url);
        HttpResponse response = HttpClient.get(url, requestInfo.getHeadParams());
        // The response's innerCode is stored as the result's HTTP code, separately from the state
        // code.
        resultInfo.setException(response.getException());
        resultInfo.setStateCode(response.getStatusCode());
        resultInfo.setData(response.getBody());
        resultInfo.setHttpCode(response.getInnerCode());
        return response.getStatusCode();
    }

    private int sendPost(RequestInfo2 requestInfo, ResultInfo2 resultInfo) {



        String url;
        if (requestInfo.isVisibleDomain()) {
            url = requestInfo.getRequestUrl();
        } else {
            if (!TextUtils.isEmpty(requestInfo.getExtraDomain())) {
                url = requestInfo.getRequestUrl();
            } else {
                resultInfo.setStateCode(0);
                return 0;
            }
        }

        BiLog.warn(LOG_TAG, "request post :: " + url);
        // Head params, form params and post JSON are all passed on; how they combine is decided by
        // HttpClient.post.
        HttpResponse response = HttpClient.post(url, requestInfo.getHeadParams(), requestInfo.getParams(), requestInfo.getPostJson());
        resultInfo.setException(response.getException());
        resultInfo.setStateCode(response.getStatusCode());
        resultInfo.setData(response.getBody());
        resultInfo.setHttpCode(response.getInnerCode());
        return response.getStatusCode();
    }

    @Override
    public int handle(RequestInfo2 info, ResultInfo2 resultInfo) {
        // Matching is case-sensitive, so a method of "POST" goes through sendGet.
        if ("post".equals(info.getMethod())) {
            return sendPost(info, resultInfo);
        } else {
            return sendGet(info, resultInfo);
        }
    }
}
