/*
 * Runs a QR-code login page. On creation it binds a MoreLoginViewManager, asks the server for the
 * login QR code and, through release(), for the login config. When a usable QR reply arrives, the
 * page keeps its account as connectId, shows the code, starts the timeout and status polling, and
 * posts a retry task for later. A status update marks the scan as done. A poll timeout, the retry
 * task or a failed reply shows the retry view, and Enter on that view fetches a new code. Closing
 * the page drops the retry task and reports status 1 when no one is logged in.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.base.BaseAmActivity;
import com.lib.am.activity.viewManager.MoreLoginViewManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;
import app.event.http.JsonResult;
import app.common2.CommonUtil;

public class MoreTvLoginActivity extends BaseAmActivity<MoreLoginViewManager> {

    /**
     * Account id from the last good QR reply, returned by getOrderIds() as the single key to poll;
     * null until that reply arrives.
     */
    private String connectId;

    /**
     * Receives the login config and passes it to the view only when data is a String; any other
     * reply is ignored without showing an error.
     */
    private EventParams.IFeedback configFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String msg, boolean success, T param) {
            // Replies can arrive after the page has closed, so they are logged and dropped instead
            // of touching the view.
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "get config back when login page is finished");
                return;
            }
            JsonResult result = (JsonResult) param;
            if (success && result != null && result.data instanceof String) {
                presenter.setData(result.data);
            }
        }
    };

    /**
     * Turns a QR reply into a displayed code plus a running poll, or into the retry view when
     * anything is missing.
     */
    private EventParams.IFeedback qrcodeFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String msg, boolean success, T param) {
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "get qrCode back when login page is finished");
                return;
            }
            JsonResult result = (JsonResult) param;
            if (success && result != null && result.data instanceof MoreTvAMDefine.ClientInfo) {
                final MoreTvAMDefine.ClientInfo info = (MoreTvAMDefine.ClientInfo) result.data;
                // Both channel (the content drawn as the QR) and account (the poll key) are
                // required; if either is empty the code falls through to the retry view.
                if (!TextUtils.isEmpty(info.channel) && !TextUtils.isEmpty(info.account)) {
                    // Set before polling starts, because requestPollStatus() reads the keys
                    // through getOrderIds().
                    connectId = info.account;
                    try {
                        presenter.showQrcodeView(info.channel);
                        scheduleTimeout(info.version, 0);
                        requestPollStatus();
                        // offer a retry after 30 minutes
                        CommonUtil.getMainHandler().postDelayed(qrcodeRetryTask, 1800000L);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached on failure, an empty channel or account, or an exception; this path passes
            // false, while the timeout paths pass true.
            presenter.showQrcodeRetry(false);
        }
    };

    /**
     * Posted 30 minutes after a good QR reply; it shows the retry view and stops polling, the same
     * as onPollTimeout().
     */
    private Runnable qrcodeRetryTask = new Runnable() {
        @Override
        public void run() {
            presenter.showQrcodeRetry(true);
            cancelPoll();
        }
    };

    /**
     * Despite its name, this only requests the login config, and the result goes to
     * configFeedback.
     */
    private void release() {
        AccountMemberHttpRequest.getLoginConfig(configFeedback, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the pending retry so it cannot run against a finished page.
        CommonUtil.getMainHandler().removeCallbacks(qrcodeRetryTask);
        // Leaving without a login sends status 1 to AccountManager listeners; a logged-in finish
        // sends nothing here.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().notifyAccountStatus(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View v = View.inflate(this, R.layout.activity_moretv_login, null);
        setContentView(v);

        MemberStatsReporter.reportLoginProcess("login", "view");
        // The presenter is created before any request is sent, so the feedbacks never see it
        // unset.
        presenter = new MoreLoginViewManager();
        presenter.bindView(v);

        // false keeps the first load from switching the view to its loading state.
        requestQrcodeInfo(false );
        release();
    }

    private void requestQrcodeInfo(boolean isReload) {
        AccountMemberHelper.publishLog(createTag(), "requestQrcodeInfo");
        if (isReload) {
            presenter.showQrcodeLoading();
        }
        AccountMemberHttpRequest.getLoginQrcode(qrcodeFeedback);
    }

    @Override
    public String[] getOrderIds() {
        return new String[]{connectId};
    }

    @Override
    public void onStatusUpdate() {
        super.onStatusUpdate();
        // Stopping the timeout keeps a later onPollTimeout from replacing the scan-success view
        // with the retry view.
        presenter.showQrcodeScanSuccess();
        cancelTimeout();
    }

    @Override
    public void onPollTimeout() {
        presenter.showQrcodeRetry(true);
        cancelPoll();
    }

    @Override
    public boolean dispatchKeyEventSuper(KeyEvent event) {
        // Enter is taken only while the retry view is shown; every other key goes to the base
        // class.
        if (matchesKey(KeyEvent.KEYCODE_ENTER, event) && presenter.isQrcodeRetryViewVisibility()) {
            requestQrcodeInfo(true);
            return true;
        }

        return super.dispatchKeyEventSuper(event);
    }

    @Override
    public String createTag() {
        return "MoreTvLoginActivity";
    }
}
