/*
 * Sends account-bound HTTP requests with the login token attached, and sends them again after the
 * token has been refreshed or the user has logged in again. A request goes through dispatch, which
 * flattens any query string into a parameter map, adds the account fields and sends the call by
 * its type. Each send is wrapped in a TokenFeedback. That object reads the mapped status code of a
 * failed response and either passes the result to the caller or moves the request into one of two
 * shared queues. The refreshing and reLoginInProgress flags make dispatch hold new requests in
 * those queues until the refresh or the login settles.
 */
package account.http;

import android.net.Uri;

import account.AccountManager;
import account.http.response.TokenProxyParser;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.control.PageManager;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;
import com.lib.am.util.AMDialogUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import device.info.DeviceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 为请求附加账号Token参数并发送. 服务器返回Token过期时, 调用刷新Token的接口, 然后重新发起该请求;
 * 返回Token失效或刷新Token失败时, 弹出重新登录框, 登录成功后重新发起请求, 否则通知这些请求失败.
 * <p>
 * Token过期时有可能会连续收到很多个回调, 因此已经在刷新Token或重新登录时,
 * 其他的请求直接放入队列中, 等候结果后再统一处理.
 * </p>
 */
public class AccessTokenHttpRequest extends AccountMemberHttpRequest {
    /**
     * When the params hold this key with the value "true" (any case) and no account is logged in,
     * dispatch removes accountId and accessToken. The flag itself stays in the map and is sent.
     */
    public static final String FLAG_ACCOUNT_WITH_LOGIN = "accountWithLogin";
    public static final String TAG6 = "AccessTokenHttpRequests";
    /**
     * Created lazily by getInstance, and holds the only copies of the queues and flags below.
     */
    public static AccessTokenHttpRequest instance;

    /**
     * Has source retention only, so nothing checks requestType at runtime. A value outside these
     * five matches no case in dispatch, so the request is not sent and its feedback is not called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType2 {
        int TYPE_HTTP_GET = 1;
        int TYPE_HTTP_POST = 2;
        int TYPE_HTTPS_POST_WITH_AUTH = 4;
        int TYPE_HTTP_GET_WITH_AUTH = 5;
        int TYPE_HTTP_POST_JSON = 6;
    }

    /**
     * One call kept so that it can be replayed. dispatch changes url and params in place, so a
     * replay reuses the merged map and overwrites the token fields with current values.
     */
    public class Request2 {
        public String url;
        public Map<String, String> params;
        public JsonParserStep callback;
        public EventParams.IFeedback feedback;
        public int requestType;
    }

    /**
     * pendingRefresh waits for the token refresh, and pendingLogin waits for the re-login dialog.
     * A failed refresh moves every entry from the first list to the second.
     */
    public List<Request2> pendingRefresh = new ArrayList<>();
    public List<Request2> pendingLogin = new ArrayList<>();
    public boolean refreshing = false;
    public boolean reLoginInProgress = false;

    public static AccessTokenHttpRequest getInstance() {
        if (instance == null) {
            synchronized (AccessTokenHttpRequest.class) {
                if (instance == null) {
                    instance = new AccessTokenHttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Passes null params, which dispatch replaces with an empty map.
     */
    public void request(String url, JsonParserStep callback, EventParams.IFeedback feedback, @RequestType2 int requestType) {
        enqueueRequest(url, null, callback, feedback, requestType);
    }

    public void enqueueRequest(String url, Map<String, String> params, JsonParserStep callback, EventParams.IFeedback feedback, @RequestType2 int requestType) {
        Request2 request2 = new Request2();
        request2.url = url;
        request2.params = params;
        request2.callback = callback;
        request2.feedback = feedback;
        request2.requestType = requestType;
        dispatch(request2);
    }

    private void dispatch(Request2 request2) {
        if (refreshing) {
            pendingRefresh.add(request2);
        } else if (reLoginInProgress) {
            pendingLogin.add(request2);
        } else {
            // The later put calls need a mutable map, so a null map is replaced with a new HashMap
            // first.
            if (request2.params == null) {
                request2.params = new HashMap<>();
            }
            Uri uri = Uri.parse(request2.url);
            Set<String> queryNames = uri.getQueryParameterNames();
            if (queryNames != null && !queryNames.isEmpty()) {
                for (String query : queryNames) {
                    String value = uri.getQueryParameter(query);
                    request2.params.put(query, value);
                }
                request2.url = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + uri.getPath();
            }
            // These puts run after the query merge, so they win over query or caller values that
            // use the same keys.
            request2.params.put("accountId", CommonUtil.getAccountOrUserId());
            request2.params.put("accessToken", CommonUtil.getLoginToken());
            request2.params.put("deviceId", CommonUtil.getDeviceId());
            request2.params.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            request2.params.put("channelNo", CommonUtil.getChannelNo());
            if (!AccountManager.getInstance().isLoggedIn() && "true".equalsIgnoreCase(request2.params.get(AccessTokenHttpRequest.FLAG_ACCOUNT_WITH_LOGIN))) {
                request2.params.remove("accountId");
                request2.params.remove("accessToken");
            }
            TokenProxyParser proxyParser = new TokenProxyParser(request2.callback);
            TokenFeedback feedback = new TokenFeedback(request2);
            // The URL-based GET types put the params into the URL. The POST types send the map as
            // a form body or, with the true flag, as JSON.
            switch (request2.requestType) {
                case RequestType2.TYPE_HTTP_GET:
                    AccountMemberHttpRequest.getRequest(UrlBuilder.appendQueryParams(request2.url, request2.params), feedback, proxyParser);
                    break;
                case RequestType2.TYPE_HTTP_POST:
                    postRequest(request2.url, null, request2.params, feedback, 0, proxyParser);
                    break;
                case RequestType2.TYPE_HTTPS_POST_WITH_AUTH:
                    // version goes in before the caller params, so a caller can override it.
                    // clientType and timestamp go in after them, so they always win. signParams
                    // builds the signed map, and postWithLog sends it together with the full
                    // signMap.
                    Map<String, String> signMap = new HashMap<>();
                    signMap.put("version", "1");
                    if (request2.params != null) {
                        signMap.putAll(request2.params);
                    }
                    signMap.put("clientType", "tv");
                    signMap.put("timestamp", String.valueOf(ServiceManager.getTimeService().getMillis()));
                    Map<String, String> filterMap = AccountMemberHttpRequest.signParams(signMap);
                    postWithLog(request2.url, filterMap, signMap, feedback, proxyParser);
                    break;
                case RequestType2.TYPE_HTTP_GET_WITH_AUTH:
                    // The params are both signed and appended to the URL, and the signed map
                    // travels as a separate argument.
                    Map<String, String> filterMap1 = AccountMemberHttpRequest.signParams(request2.params);
                    String url = UrlBuilder.appendQueryParams(request2.url, request2.params);
                    AccountMemberHttpRequest.getRequest(url, filterMap1, feedback, 0, proxyParser);
                    break;
                case RequestType2.TYPE_HTTP_POST_JSON:
                    postRequest(true, request2.url, null, request2.params, feedback, 0, proxyParser);
                    break;
            }
        }
    }

    /**
     * Takes a snapshot of the list and sends each entry through dispatch again, so the fresh token
     * is put in. Then it empties the list.
     */
    private void dispatchPending(List<Request2> array) {
        if (!CollectionUtil.isEmpty(array)) {
            Request2[] requests = new Request2[array.size()];
            array.toArray(requests);
            for (Request2 item : requests) {
                dispatch(item);
            }
            array.clear();
        }
    }

    /**
     * Reports failure with code 0, an empty message, false and null data. Only feedback is told;
     * the JsonParserStep callback is not called.
     */
    private void notifyFailure(List<Request2> array) {
        if (!CollectionUtil.isEmpty(array)) {
            Request2[] requests = new Request2[array.size()];
            array.toArray(requests);
            for (Request2 item : requests) {
                if (item.feedback != null) {
                    item.feedback.processFeedback(0, "", false, null);
                }
            }
            array.clear();
        }
    }

    private void queueRefresh(Request2 request2) {
        // Request2 does not override equals, so this compares object identity and stops the same
        // request from being queued twice.
        if (!pendingRefresh.contains(request2)) {
            pendingRefresh.add(request2);
        }
        // Only the first expired response starts a refresh. Later ones just join the queue until
        // the callback below clears the flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        AccountMemberHttpRequest.refreshAccessToken(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int i, String s, boolean b, T t) {
                // The flag is cleared before the replay, so dispatchPending sends the requests
                // instead of queueing them again.
                refreshing = false;
                if (b) {
                    dispatchPending(pendingRefresh);
                } else {
                    AccountMemberHelper.publishLog(TAG6, "refresh token error, try account login");
                    pendingLogin.addAll(pendingRefresh);
                    pendingRefresh.clear();
                    showReLoginDialog();
                }
            }
        });
    }

    /**
     * Queues the request and starts the re-login flow. showReLoginDialog does nothing if a login
     * is already in progress.
     */
    private void queueRelogin(Request2 request2) {
        if (!pendingLogin.contains(request2)) {
            pendingLogin.add(request2);
        }
        showReLoginDialog();
    }

    private void showReLoginDialog() {
        if (reLoginInProgress) {
            return;
        }
        reLoginInProgress = true;

        // The local session is logged out before any prompt. So even when the dialog is skipped,
        // the stored account is gone.
        AccountManager.getInstance().logoutOnTokenInvalid();

        // 如果当前页面是StartActivity的话, 就直接通知失败, 不弹登录框。
        String topActivityClassName = "com.quadarix.android.StartActivity";
        // If the top page is the start page, no dialog is shown. The flag is reset and every
        // request waiting for login fails at once.
        if (topActivityClassName.equals(PageManager.getInstance().getTopActivity().getClass().getName())) {
            reLoginInProgress = false;
            AccountMemberHelper.publishLog(TAG6, "token invalid, but page at StartActivity");
            notifyFailure(pendingLogin);
            return;
        }

        AMDialogUtil.showReLoginDialog(new AMDialogUtil.OnReLoginCallback() {
            @Override
            public void onLoginResult(boolean success) {
                AccountMemberHelper.publishLog(TAG6, "onLoginResult : " + success);
                // The flag is cleared before the replay or the failure report, so requests sent
                // after this point go out directly.
                reLoginInProgress = false;
                if (success) {
                    dispatchPending(pendingLogin);
                } else {
                    notifyFailure(pendingLogin);
                }
            }
        });
    }

    /**
     * A new instance is made for each send and is tied to that single Request2.
     */
    public class TokenFeedback implements EventParams.IFeedback {
        public Request2 request;

        public TokenFeedback(Request2 request2) {
            request = request2;
        }

        @Override
        public <T> void processFeedback(int i, String s, boolean b, T t) {
            boolean needCallback = true;
            // Only failed responses that carry a JsonResult are checked. The mapped code decides
            // whether the request waits for a refresh or for a login, and in both cases the caller
            // hears nothing yet.
            if (!b && t instanceof JsonResult) {
                int code = AccountMemberHelper.mapAuthCode(((JsonResult) t).statusCode);
                if (77777 == code) {
                    // expired
                    AccountMemberHelper.publishLog(TAG6, "Token expired " + request.url);
                    queueRefresh(request);
                    needCallback = false;
                } else if (88888 == code) {
                    // invalid
                    AccountMemberHelper.publishLog(TAG6, "Token invalid " + request.url);
                    queueRelogin(request);
                    needCallback = false;
                }
            }
            // All other outcomes, successful or failed, are passed to the caller unchanged.
            if (needCallback && request != null && request.feedback != null) {
                request.feedback.processFeedback(i, s, b, t);
            }
            // Clearing the field makes this wrapper forward at most one result. A replay creates a
            // new TokenFeedback from the queued Request2.
            request = null;
        }
    }
}
