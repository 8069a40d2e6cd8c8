/*
 * Sends HTTP requests through the parent class after adding account, token, device, version and
 * channel parameters, and retries them when the server reports a token problem. Each call becomes
 * a RequestTask. dispatchRequest either parks it in a pending list, while a token refresh or
 * re-login is running, or sends it with a TokenResultFeedback attached. That feedback passes
 * results to the caller, unless a failed result carries status 77777, which queues the task for a
 * token refresh, or 88888, which queues it for re-login. A refresh that succeeds resends its
 * queue, one that fails hands the queue to re-login, and re-login either resends or fails the
 * tasks waiting on it. The two flags and two pending lists are the shared state that keeps these
 * steps in order.
 */
package com.lib.am.task;

import android.net.Uri;
import android.text.TextUtils;

import com.app.tools.AppUtil;
import com.lib.am.AccountManager;
import com.lib.am.task.processor.CallbackProcessor;
import com.lib.am.util.AMDialogUtil;
import com.lib.am.util.AMUtil;
import com.lib.control.PageManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.TaskCallback;
import com.lib.trans.event.task.TaskProcessor;
import com.lib.trans.event.task.TaskResult;
import com.lib.util.AppInfoUtil;
import com.lib.util.CollectionUtil;
import com.lib.util.UrlUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 加入自动登录功能的Http请求类。
 * 1.当token过期时自动调刷新接口,交换token
 * 2.当账号过期权限验证失败时触摸登录shadow,重新登录
 * <p/>
 * 注意：普通http请求封装仍在父类。
 */
public class AccessTokenHttpRequests extends HttpRequests {

    private static final String logTag = "AccessTokenHttpRequests";

    private static AccessTokenHttpRequests instance;

    /**
     * Creates the single instance on first use; the second null check under the class lock stops
     * two threads that both passed the first check from creating two instances.
     */
    public static AccessTokenHttpRequests getInstance() {
        if (instance == null) {
            synchronized (AccessTokenHttpRequests.class) {
                if (instance == null) {
                    instance = new AccessTokenHttpRequests();
                }
            }
        }
        return instance;
    }

    private AccessTokenHttpRequests() {
    }

    /**
     * Set while a refreshToken call is outstanding and cleared in its callback; while set,
     * dispatchRequest parks new tasks in pendingRefresh instead of sending them.
     */
    private boolean refreshingToken = false;
    /**
     * Set from the start of a re-login until its outcome is known; while set and no refresh is
     * running, dispatchRequest parks new tasks in pendingLogin.
     */
    private boolean reLoginInProgress = false;

    /**
     * Tasks waiting for the token refresh; on refresh failure they move to pendingLogin, so both
     * lists end up sharing the same re-login outcome.
     */
    private List<RequestTask> pendingRefresh = new ArrayList<RequestTask>();
    private List<RequestTask> pendingLogin = new ArrayList<RequestTask>();


    /**
     * Values of requestType choose the branch in dispatchRequest's switch; a value not listed
     * matches no case and nothing is sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessTokenReqType {
        int TYPE_HTTP_GET = 1;
        int TYPE_HTTP_POST = 2;
        int TYPE_HTTPS_POST_WITH_AUTH = 4;// https Post 加auth认证
        int TYPE_HTTP_GET_WITH_AUTH = 5;// Http get 加auth认证

    }

    /**
     * Param key checked in dispatchRequest: with value "true" (any case) and no logged-in account,
     * accountId and accessToken are removed; the flag entry itself stays in the params that are
     * sent.
     */
    public static final String FLAG_ACCOUNT_WITH_LOGIN = "accountWithLogin";

    /**
     * Shortcut with no extra params; mode is passed on as the request type, and dispatchRequest
     * creates the params map.
     */
    public void getRequest2(String url, TaskCallback callback, EventParams.IFeedback feedback, int mode) {
        sendRequest(url, null, callback, feedback, mode);
    }

    /**
     * Packs the call into a RequestTask so the same request can be parked and dispatched again
     * after a refresh or re-login; a non-null params map is the caller's own and is filled in
     * place.
     */
    public void sendRequest(String url, Map<String, String> params, TaskCallback callback, EventParams.IFeedback feedback,
                            int requestType) {
        RequestTask task = new RequestTask();
        task.url = url;
        task.params = params;
        task.callback = callback;
        task.feedback = feedback;
        task.requestType = requestType;
        dispatchRequest(task);
    }

    private void dispatchRequest(RequestTask task) {
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        // A logged-in account with no stored token fails at once: the caller's feedback gets false
        // with an empty TaskResult, nothing is sent and no refresh is started.
        if (isLoggedIn && TextUtils.isEmpty(AppInfoUtil.getAccessToken())) {
            if (task.feedback != null) {
                task.feedback.processFeedback(0, "", false, new TaskResult<Object>());
            }
        } else {
            // A running refresh takes precedence: tasks go to pendingRefresh even if a re-login is
            // also in progress.
            if (refreshingToken) {
                pendingRefresh.add(task);
            } else if (reLoginInProgress) {
                pendingLogin.add(task);
            } else {

                if (task.params == null) {
                    task.params = new HashMap<>();
                }

                // 将url中存在的参数放到param中去
                Uri u = Uri.parse(task.url);

                Set<String> names = u.getQueryParameterNames();

                // Query parameters move into params and are stripped from the url, so a GET does
                // not send them twice. The rebuilt url keeps the port and drops any fragment and
                // user info.
                if (names != null && !names.isEmpty()) {
                    // put overwrites, so a query value replaces a param of the same name that the
                    // caller supplied.
                    for (String name : names) {
                        task.params.put(name, u.getQueryParameter(name));
                    }

                    // 得到去掉参数的url
                    task.url = u.getScheme() + "://" + u.getHost() + (u.getPort() != -1 ? ":" + u.getPort() : "") + u.getPath();
                }


                // Set on every dispatch, including resends, so a task queued with a stale token is
                // sent again with the token current at that moment; these overwrite caller values
                // of the same names.
                task.params.put("accountId", AppInfoUtil.getAccountId());
                task.params.put("accessToken", AppInfoUtil.getAccessToken());
                task.params.put("deviceId", AppInfoUtil.getDeviceId());
                task.params.put("appVersion", AppUtil.getVersionName(AppInfoUtil.getContext()));
                task.params.put("channelNo", AppInfoUtil.getChannelNo());

                //如果携带标记并且游客登录,则该请求无需上传accountId和accessToken
                if (!AccountManager.getInstance().isLoggedIn() && "true".equalsIgnoreCase(task.params.get(FLAG_ACCOUNT_WITH_LOGIN))) {
                    task.params.remove("accountId");
                    task.params.remove("accessToken");
                }

                // The caller's TaskCallback is wrapped as the processor, while TokenResultFeedback
                // stands between the parent and the caller's feedback so token errors are caught
                // first.
                CallbackProcessor targetFeedback = new CallbackProcessor(task.callback);
                TokenResultFeedback feedback = new TokenResultFeedback(task);
                switch (task.requestType) {
                    case AccessTokenReqType.TYPE_HTTP_GET:
                        // For GET the params, credentials included, are appended to the url as its
                        // query string.
                        getRequest(UrlUtil.appendParams(task.url, task.params), feedback, new TaskProcessor[]{targetFeedback});
                        break;
                    case AccessTokenReqType.TYPE_HTTP_POST:
                        postRequest(task.url, null, task.params, feedback, 0, targetFeedback);
                        break;
                    case AccessTokenReqType.TYPE_HTTPS_POST_WITH_AUTH: {
                        // Order of puts matters: version is set before the caller's params so a
                        // caller value replaces it, while clientType and timestamp are set after
                        // and always override; the auth headers are built from this same final map
                        // that is posted.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("version", "1");
                        if (task.params != null) {
                            params.putAll(task.params);
                        }
                        params.put("clientType", "tv");
                        params.put("timestamp", String.valueOf(ServiceManager.getTimeService().getMillis()));
                        final Map<String, String> header = createAuthHeaders(params);
                        httpsPostRequest(task.url, header, params, feedback, targetFeedback);
                    }
                    break;

                    case AccessTokenReqType.TYPE_HTTP_GET_WITH_AUTH: {
                        // Headers are built from task.params as they stand, without the version,
                        // clientType and timestamp fields the HTTPS POST branch adds.
                        final Map<String, String> header = createAuthHeaders(task.params);
                        getRequest(UrlUtil.appendParams(task.url, task.params), header, feedback, 0, targetFeedback);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The contains check (by identity, as RequestTask does not override equals) keeps a task from
     * being queued twice; only a caller arriving while no refresh runs starts refreshToken, later
     * ones just join the queue.
     */
    private void queueForRefresh(RequestTask task) {
        if (!pendingRefresh.contains(task)) {
            pendingRefresh.add(task);
        }

        if (!refreshingToken) {
            refreshingToken = true;
            refreshToken(new EventParams.IFeedback() {

                @Override
                public <T> void processFeedback(int requestCode, String comment, boolean isSuccess, T t) {
                    // Cleared before resending so dispatchRequest sends the tasks rather than
                    // parking them again.
                    refreshingToken = false;

                    if (isSuccess) {
                        resendQueued(pendingRefresh);
                    } else {
                        AMUtil.log(logTag, "refresh token error, try account login");
                        // On refresh failure the waiting tasks join pendingLogin and share the
                        // re-login outcome instead of failing here.
                        pendingLogin.addAll(pendingRefresh);
                        pendingRefresh.clear();
                        startReLogin();
                    }
                }

            });
        }

    }

    /**
     * Queues the task, then calls startReLogin, which does nothing more if a re-login is already
     * under way.
     */
    private void queueForLogin(RequestTask task) {
        if (!pendingLogin.contains(task)) {
            pendingLogin.add(task);
        }

        startReLogin();
    }

    /**
     * Starts at most one re-login at a time, clearing the stored login state first. When the
     * current activity's class name equals the given start activity name, no dialog is shown and
     * the tasks in pendingLogin are failed and dropped at once; otherwise the dialog's result
     * decides between resending and failing them.
     */
    private void startReLogin() {
        if (!reLoginInProgress) {
            reLoginInProgress = true;
            AccountManager.getInstance().clearLoginState();
            if ("com.quadarix.android.StartActivity".equals(PageManager.getInstance().getCurrentActivity().getClass().getName())){
                reLoginInProgress = false;
                AMUtil.log(logTag,"token invalid, but page at StartActivity");
                failQueued(pendingLogin);
            }else{
                AMDialogUtil.showReLoginDialog(new AMDialogUtil.OnReLoginCallback() {
                    @Override
                    public void onLoginResult(boolean isSuceess) {
                        AMUtil.log(logTag,"onLoginResult : " + isSuceess);
                        // Cleared before resending so the resent tasks are sent instead of parked
                        // again in pendingLogin.
                        reLoginInProgress = false;
                        if (isSuceess) {
                            resendQueued(pendingLogin);
                        } else {
                            failQueued(pendingLogin);
                        }
                    }
                });
            }


        }
    }

    /**
     * Dispatches from an array copy so the loop is unaffected if dispatchRequest adds to this
     * list; the list is emptied only after every copied task has been dispatched.
     */
    private void resendQueued(List<RequestTask> collection) {
        if (!CollectionUtil.isEmpty(collection)) {
            RequestTask[] tasks = new RequestTask[collection.size()];
            collection.toArray(tasks);
            for (RequestTask task : tasks) {
                dispatchRequest(task);
            }

            collection.clear();
        }
    }

    /**
     * Each waiting caller's feedback gets false with a null result, unlike the empty TaskResult
     * given at dispatch time, so feedbacks must handle a null value.
     */
    private void failQueued(List<RequestTask> collection) {
        if (!CollectionUtil.isEmpty(collection)) {
            RequestTask[] tasks = new RequestTask[collection.size()];
            collection.toArray(tasks);
            for (RequestTask task : tasks) {
                if (task.feedback != null) {
                    task.feedback.processFeedback(0, "", false, null);
                }
            }

            collection.clear();
        }

    }

    /**
     * Everything needed to redo a request; dispatchRequest rewrites url and params in place, so a
     * queued task keeps the stripped url and merged params.
     */
    private class RequestTask {
        String url;
        Map<String, String> params;
        TaskCallback callback;
        EventParams.IFeedback feedback;
        int requestType;
    }

    /**
     * One is made per dispatch and belongs to that attempt; a resent task gets a new one.
     */
    private class TokenResultFeedback implements EventParams.IFeedback {
        private RequestTask task;

        public TokenResultFeedback(RequestTask task) {
            this.task = task;
        }

        @Override
        public <T> void processFeedback(int requestCode, String comment, boolean isSuccess, T t) {
            // Only failed results carrying a TaskResult are checked for the two status codes;
            // anything else goes straight to the caller.
            if (!isSuccess && t instanceof TaskResult) {
                TaskResult dest = (TaskResult) t;
                int statusCode = AMUtil.getStatusCode(dest.data);
                if (77777 == statusCode) {
                    AMUtil.log(logTag, "Token expired " + task.url);
                    queueForRefresh(task);
                    // The task now waits in a queue and the caller will hear from the retried
                    // attempt, so this feedback drops its reference and a later call here forwards
                    // nothing.
                    task = null;
                    return;
                } else if (88888 == statusCode) {
                    AMUtil.log(logTag, "Token invalid " + task.url);
                    queueForLogin(task);
                    task = null;
                    return;
                }
            }

            if (task != null && task.feedback != null) {
                task.feedback.processFeedback(requestCode, comment, isSuccess, t);
            }
            // Cleared after the first forwarded result, so this feedback passes on at most one
            // result.
            task = null;
        }

    }
}
