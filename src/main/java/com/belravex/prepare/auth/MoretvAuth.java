/*
 * Runs one authentication request on a cached thread pool and relays its outcome to the registered
 * AuthCallBack. auth picks the endpoint path, wraps it with the parameters in an AuthRequstUtils
 * that calls back into this object, and requestAuthInfo submits that task after cancelling any
 * earlier one. The task reports through moretvAuth. setAuthCallBack must be called before auth,
 * otherwise auth logs and returns without sending anything.
 */
package com.belravex.prepare.auth;

import android.text.TextUtils;

import com.belravex.executor.BaseExecutorService;
import com.belravex.log.PlayerLog;

import java.util.concurrent.Future;

public class MoretvAuth extends Auth implements MoretvAuthCallBack {

    private static final int RETRY_COUNT = 3;
    private AuthRequstUtils authRequstUtils;
    private int requestCount = 0;
    /**
     * Handle to the most recently submitted request, kept so a later request or destroy can cancel
     * it.
     */
    private Future<String> future = null;

    public MoretvAuth() {
        PlayerLog.d("MoretvAuth", "auth", "create moretv");
    }

    @Override
    public void setAuthCallBack(AuthCallBack callBack) {
        cb = callBack;
    }

    @Override
    public void auth(AuthRequestParms parms) {
        PlayerLog.i("MoretvAuth", "auth", "auth parms:" + parms);
        if (cb == null) {
            PlayerLog.d("MoretvAuth", "auth", "cb null ");
            return;
        }
        requestCount = 0;
        if (requestCount >= RETRY_COUNT) {
            cb.onAuth(AuthState.AUTH_FAILURE, -15, null);
        }
        // TextUtils.isEmpty is true for null as well as "", so a missing accountId selects the
        // no-login endpoint.
        if (!TextUtils.isEmpty((CharSequence) parms.getParmsMap().get("accountId"))) {
            authRequstUtils = new AuthRequstUtils(parms, "/memberYouService/securityApi/authentication", this);
        } else {
            authRequstUtils = new AuthRequstUtils(parms, "/memberYouService/securityApi/authenticationNoLogin",
                    this);
        }
        requestAuthInfo();
    }

    public synchronized void requestAuthInfo() {
        PlayerLog.d("MoretvAuth", "requestAuthInfo", "requestCount," + requestCount);
        // Cancelling first keeps at most one request from this object in flight; the method is
        // synchronized so concurrent callers cannot both replace future.
        cancelAuth();
        future = BaseExecutorService.getCachedThreadPool().submit(
                authRequstUtils, "authRequstUtilsRunbable");
        requestCount++;
    }

    @Override
    public void moretvAuth(int result, int code, String auth) {
        // Result 0 is reported as success; -1 and every other value are reported as failure, with
        // code and auth passed through unchanged.
        switch (result) {
            case 0:
                cb.onAuth(AuthState.AUTH_SUCCESS, code, auth);
                break;
            case -1:
                cb.onAuth(AuthState.AUTH_FAILURE, code, auth);
                break;
            default:
                cb.onAuth(AuthState.AUTH_FAILURE, code, auth);
                break;
        }
    }

    private void cancelAuth() {
        PlayerLog.d("MoretvAuth", "cancelAuth", "");
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
    }

    @Override
    public void destroy() {
        cancelAuth();
    }
}
