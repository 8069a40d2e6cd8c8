/*
 * Builds play-authorisation and play-URL requests and runs them through the app's event pipeline.
 * postRequest fills an HttpTaskParams. handleTasks then places a DomainLinkedTask for it ahead of
 * the parser steps, and execute wraps the list in EventParams and hands it to the event helper.
 * The returned EventParams is the handle that cancelEvent takes. The two auth methods check their
 * parameters, pick a URL and the signature/uuid headers, and attach their parser.
 * requestRealPlayUrl instead builds a signed GET URL and runs it with MsdPlayUrlParser through
 * Requests.execute.
 */
package com.belravex.http;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.utils.PlayerUtil;
import com.belravex.prepare.auth.AuthRequestParams;

import app.core.AppBootstrap;
import app.base.Requests;
import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import domain.link.DomainLinkedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MidHttpRequests {
    public final static String TAG = "MidHttpRequests";

    /**
     * 鉴权
     */
    public static final String AUTH_URL_LOGIN               = "/memberYouService/securityApi/authentication";
    public static final String AUTH_URL_NO_LOGIN            = "/memberYouService/securityApi/authenticationNoLogin";


    public static final String PLAY_AUTH_URL                = "/play/auth/";

    /**
     * The request step goes first and the extra steps follow in the order given, so parsers come
     * after the request. An explicit null array adds only the request.
     */
    public static void handleTasks(ArrayList<PipelineStep> pipelineSteps, HttpTaskParams httpTaskParams, PipelineStep... steps) {
        DomainLinkedTask requestTask = new DomainLinkedTask(httpTaskParams);
        pipelineSteps.add(requestTask);
        if (steps != null) {
            for (PipelineStep step : steps) {
                pipelineSteps.add(step);
            }
        }
    }

    public static void executeLinkedEvent(EventParams eventParams) {
        AppBootstrap.getEventHelper().executeLinkedEvent(eventParams);
    }

    public static void cancelEvent(EventParams eventParams) {
        AppBootstrap.getEventHelper().cancelEvent(eventParams);
    }

    /**
     * The protocol depends on DomainUtil.isHttpEnabled: POST when true, POSTHTTPS otherwise. Null
     * headers or params leave the HttpTaskParams fields as they were.
     */
    public static EventParams postRequest(String url, Map<String, String> headers, Map<String, String> params, EventParams.IFeedback feedback, int priority, PipelineStep... steps) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = Requests.addCommonParams(url);
        if (DomainUtil.isHttpEnabled()) {
            httpTaskParams.requestType = HttpTaskParams.RequestType.POST;
        } else {
            httpTaskParams.requestType = HttpTaskParams.RequestType.POSTHTTPS;
        }
        httpTaskParams.forceRefresh = false;
        if (headers != null) {
            httpTaskParams.headers = headers;
        }
        if (params != null) {
            httpTaskParams.params = params;
        }
        ArrayList<PipelineStep> pipelineSteps = new ArrayList<>();
        handleTasks(pipelineSteps, httpTaskParams, steps);
        return execute(pipelineSteps, feedback, priority);
    }

    /**
     * The priority argument goes through setType, while the EventParams priority passed to the
     * constructor stays NORMAL.
     */
    public static EventParams execute(ArrayList<PipelineStep> pipelineSteps, EventParams.IFeedback feedback, int priority) {
        EventParams eventParams = new EventParams(pipelineSteps, "", feedback, EventParams.EVENT_PRIORITY.NORMAL);
        eventParams.setType(priority);
        MidHttpRequests.executeLinkedEvent(eventParams);
        return eventParams;
    }

    /**
     * Returns null without sending anything when the params or their map are null, so callers must
     * check the result before using it as a cancel handle. An accountId key with a non-empty value
     * selects the login endpoint; an absent key or an empty value keeps the no-login one.
     */
    public static EventParams requestPlayAuth(AuthRequestParams authRequestParams, EventParams.IFeedback feedback) {
        if (null == authRequestParams) {
            MidPlayerLog.d(TAG, "requestPlayAuth params is null!");
            return null;
        }
        Map<String, String> map = authRequestParams.getParamsMap();
        if (null == map) {
            MidPlayerLog.d(TAG, "requestPlayAuth params map is null!");
            return null;
        }

        String mNoLoginAuthUrl = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", false), AUTH_URL_NO_LOGIN, null);
        String url = mNoLoginAuthUrl;
        if (map.containsKey("accountId") && !TextUtils.isEmpty(map.get("accountId"))) {
            url = UrlBuilder.concatUrlWithPath(DomainUtil.buildUrl("member", false), AUTH_URL_LOGIN, null);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("signature", authRequestParams.getSignature());
        headers.put("uuid", authRequestParams.getUuid());

        MidPlayerLog.d(TAG, "requestPlayAuth headMap = " + headers);
        MidPlayerLog.d(TAG, "requestPlayAuth map = " + map);
        return postRequest(url, headers, map, feedback, 0,
                new PlayAuthParser());
    }

    /**
     * Returns null without sending anything on null params or a null map. The program id at the
     * end of the URL comes from the page URL, with vid as the fallback.
     */
    public static EventParams requestPlayAuthParser(AuthRequestParams authRequestParams, EventParams.IFeedback feedback) {
        if (null == authRequestParams) {
            MidPlayerLog.d(TAG, "requestPlayAuthParser params is null!");
            return null;
        }
        Map<String, String> map = authRequestParams.getParamsMap();
        if (null == map) {
            MidPlayerLog.d(TAG, "requestPlayAuthParser params map is null!");
            return null;
        }

        String engineDomain = "msd";
        String mPlayAuthUrl = UrlBuilder.concatUrlWithPath(DomainUtil.buildHttpsUrl(engineDomain), PLAY_AUTH_URL, null);
        // 取页面地址第一段的最后一级路径作为节目标识
        String[] pageUrlArr = authRequestParams.getPageUrl().split("&");
        String pageUrl = "";
        if (pageUrlArr.length > 0) {
            String[] pageUrlArr2 = pageUrlArr[0].split("/");

            if (pageUrlArr2.length > 0) {
                pageUrl = pageUrlArr2[pageUrlArr2.length - 1];
            }
        }

        // The vid fallback applies only when the piece is empty or the text "null" and the map has
        // vid. Otherwise the piece is appended as it is, so an empty piece without vid leaves the
        // URL ending in "/play/auth/".
        String playAuthUrl = mPlayAuthUrl + ((TextUtils.isEmpty(pageUrl) || TextUtils.equals(pageUrl, "null")) && map.containsKey("vid") ? map.get("vid") : pageUrl);
        MidPlayerLog.i(TAG, "requestPlayAuthParser", "url = " + playAuthUrl);
        Map<String, String> headAuthMap = new HashMap<>();
        headAuthMap.put("signature", authRequestParams.getSignature());
        headAuthMap.put("uuid",authRequestParams.getUuid());
        MidPlayerLog.d(TAG, "requestPlayAuthParser headMap = " + headAuthMap);
        MidPlayerLog.d(TAG, "requestPlayAuthParser map = " + map);
        // The parser task receives the full page URL, not the trimmed piece used in the URL.
        return postRequest(playAuthUrl, headAuthMap, map, feedback, 0, new PlayAuthParserTask(authRequestParams.getPageUrl()));
    }

    /**
     * 构建http播放请求URL
     */
    public static void requestRealPlayUrl(String url, String token, EventParams.IFeedback callback) {
        // The untouched input is kept so MsdPlayUrlParser can record it as pageUrl in its result.
        String sourceUrl = url;
        url = PlayerUtil.getPageUrl(url);
        MidPlayerLog.i(TAG, "requestRealPlayUrl", "newUrl: " + url);
        // Adds one trailing slash unless the URL is empty or already ends with one, so "x/y"
        // becomes "x/y/".
        url = TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
        // The time service's milliseconds are divided down to whole seconds, so 5500 ms is passed
        // as 5.
        url = PlayerUtil.getCiperURL(url, ServiceManager.getTimeService().getMillis() / 1000);
        MidPlayerLog.i(TAG, "parseUrl", "getCiperURL: " + url);

        String appVersion = CommonUtil.getAppVersion(CommonUtil.getAppContext());
        url = String.format("%s&version=1000&security=1&appver=%s&platformType=VR", url, appVersion);
        if (!TextUtils.isEmpty(token)) {
            url += "&internal_accesstoken=" + token;
        }

        // The token value is replaced with "***" so it never reaches the log.
        MidPlayerLog.i(TAG, "requestRealPlayUrl", "finalUrl: " + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));

        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = Requests.addCommonParams(url);
        httpTaskParams.requestType = HttpTaskParams.RequestType.GET;

        // This request skips postRequest and the event helper and returns nothing, so unlike the
        // auth calls it cannot be cancelled through cancelEvent.
        PipelineStep pplineStep = new RealPlayHttpRequestTask(httpTaskParams, new MsdPlayUrlParser(sourceUrl));
        //直接执行
        Requests.execute(callback, pplineStep);
    }

}
