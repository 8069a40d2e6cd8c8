/*
 * Base activity for the scan-to-login and pay-status pages. On create it registers a shared
 * feedback with RemoteLoginController and then drives a polling loop against the login-status
 * endpoint. requestPollStatus sends a request for getOrderIds at most once every two seconds. The
 * feedback parses each returned record, logs the device in from an attached account, and hands
 * payment records to subclass hooks. After each reply the loop finishes the page, stops because a
 * hook reported payment success, or asks for the next poll; finish and onDestroy both run release,
 * which stops the timers and unregisters the feedback.
 */
package com.lib.am.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import androidx.annotation.Nullable;

import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;
import app.common2.CommonUtil;
import app.control.PageManager;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.topwindow.TopWindowHelper;
import app.projection.helper.RemoteLoginController;
import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAmActivity: 活动基类
 */
public abstract class BaseAmActivity<T extends PageBase> extends BaseActivity {
    public T presenter;
    /**
     * Minimum gap between two status requests; requestPollStatus defers any earlier call by the
     * remaining time.
     */
    public final int pollIntervalMillis = 2 * 1000;
    public String currentOrderId;
    public ArrayList<String> orderIds;
    /**
     * When false, replies are ignored, which also ends the loop because no further poll is
     * requested.
     */
    public boolean pollEnabled = true;
    public boolean loginPending = false;
    public long lastRequestTime;

    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            requestPollStatus();
        }
    };

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onPollTimeout();
        }
    };
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errorCode, String message, boolean successful, T data) {
            // Returning here also ends the poll chain, since the next request is only issued from
            // the bottom of this callback.
            if (isFinishing() || !pollEnabled) {
                return;
            }

            boolean isPollLoginSuccess = false;
            boolean isPollPaySuccess = false;

            //
            // 解析扫码登录、支付结果状态
            if (successful && data instanceof JsonResult
                    && !CollectionUtil.isEmpty((List) ((JsonResult) data).data)) {
                @SuppressWarnings("unchecked")
                List<GlobalDBDefine.PayStatusInfo> response = (List<GlobalDBDefine.PayStatusInfo>) ((JsonResult) data).data;
                for (GlobalDBDefine.PayStatusInfo result : response) {
                    // status 1 is a scan-login record: bindStatus 1 only notifies the subclass,
                    // while bindStatus 2 tries to apply the attached account.
                    if (1 == result.status) { // 扫码登录结果
                        switch (result.bindStatus) {
                            case 1: {
                                onStatusUpdate();
                            }
                            break;
                            case 2: {
                                isPollLoginSuccess |= processRecord(BaseAmActivity.this, result);
                            }
                            break;
                        }
                    } else if (2 == result.status) { // 支付结果
                        if (0 == result.errorCode) {
                            onRecordReceived(result);
                        }

                        //
                        // 监听支付结果
                        isPollPaySuccess = onRecord(result);
                        if (isPollPaySuccess) { // 支付成功，取消超时计时并结束遍历
                            cancelTimeout();

                            break;
                        }

                        //
                        // 获得登录结果
                        if (result.account != null) {
                            // Once any record in this reply has logged the device in, this
                            // record's payOrderId is kept as the current order.
                            isPollLoginSuccess |= processRecord(BaseAmActivity.this, result);
                            if (isPollLoginSuccess) { // 登录成功，记录订单号
                                currentOrderId = result.payOrderId;
                            }
                        }
                    }
                }
            }

            AccountMemberHelper.developLog(createTag(),
                    "loop result : isPollLoginSuccess = " + isPollLoginSuccess + ", isPollPaySuccess = " + isPollPaySuccess);
            // By default the page closes as soon as a login succeeds; otherwise polling continues
            // unless a payment was settled.
            if (shouldFinish(isPollLoginSuccess)) {
                cancelTimeout();
                finish();
            } else {
                if (!isPollPaySuccess) { // 未支付成功，继续轮询
                    requestPollStatus();
                }
            }
        }
    };

    private static boolean processRecord(final BaseAmActivity<?> page, final GlobalDBDefine.PayStatusInfo result) {
        return page.applyLoginRecord(result);
    }

    /**
     * 获取设备登录态结果
     *
     * @param record 扫码登录/支付结果
     */
    private boolean applyLoginRecord(GlobalDBDefine.PayStatusInfo record) {
        boolean isLoginSuccess = false;
        // This only applies when the record carries an account and nobody is logged in yet.
        // Clearing record.account keeps the same record from being applied twice.
        if (record.account != null && !AccountManager.getInstance().isLoggedIn()) {
            isLoginSuccess = true;
            AccountManager.getInstance().saveAccountInfo(record.account);
            record.account = null;

            // 发布登录成功消息
            AccountManager.getInstance().notifyAccountStatus(2);
            MemberStatsReporter.reportLoginProcess("login", "login_success");
        }

        return isLoginSuccess;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置 高亮灰层
        CommonUtil.setAppGrayLayer(this);

        PageManager.getInstance().addActivity(this);
        // The controller holds one feedback at a time; release sets it back to null.
        RemoteLoginController.getInstance().setFeedback(feedback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        release();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // 处理浮层
        if (TopWindowHelper.handleBackKey(this, event)) {
            return true;
        }

        // Only keys not consumed by a floating top window reach the normal dispatch.
        return dispatchKeyEventSuper(event);
    }

    @Override
    public void finish() {
        super.finish();

        PageManager.getInstance().removeActivity(this);
        release();
    }

    /**
     * Called from both finish and onDestroy. It stops both pending callbacks, destroys the
     * presenter, clears popups and unregisters the feedback, so late replies no longer reach this
     * page.
     */
    private void release() {
        cancelTimeout();
        cancelPoll();

        if (presenter != null) {
            presenter.onDestroy();
        }

        ToastPopup.remove(this);
        TopWindowHelper.clear(this);

        loginPending = false;
        orderIds = null;
        RemoteLoginController.getInstance().setFeedback((EventParams.IFeedback) null);
    }

    /**
     * 启动超时计时
     *
     * @param minute 超时分钟数
     * @param second 需扣除的秒数
     */
    public void scheduleTimeout(int minute, int second) {
        // 超时秒数 = 分钟数 * 60 - 秒数
        int timeout = minute * 60 - second;

        // Example: minute 5 and second 15 give 285 seconds, posted as 285000 ms, after which
        // onPollTimeout runs on the main handler.
        CommonUtil.getMainHandler().postDelayed(timeoutRunnable, timeout * 1000);
    }

    public void cancelTimeout() {
        CommonUtil.getMainHandler().removeCallbacks(timeoutRunnable);
    }

    public void cancelPoll() {
        CommonUtil.getMainHandler().removeCallbacks(pollRunnable);
    }

    public boolean matchesKey(int keyCode, KeyEvent event) {
        // Matches only key-down events, and compares against the code normalized by KeyEventUtil
        // rather than the raw key code.
        return event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEventUtil.normalizeKey(event);
    }

    /**
     * Because dispatchKeyEvent is final, subclasses override this to handle keys after the
     * top-window check.
     */
    public boolean dispatchKeyEventSuper(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void requestPollStatus() {
        long now = System.currentTimeMillis();
        // Example: a reply arriving 500 ms after the last request posts pollRunnable with a 1500
        // ms delay, which re-enters this method and then sends.
        if (now - lastRequestTime < pollIntervalMillis) {
            CommonUtil.getMainHandler().postDelayed(pollRunnable, pollIntervalMillis - (now - lastRequestTime));
        } else {
            // The timestamp is set before sending, so the throttle measures from the start of the
            // request, not from the reply.
            lastRequestTime = System.currentTimeMillis();
            AccountMemberHttpRequest.requestLoginStatus(feedback, getOrderIds());
        }
    }

    public void showDialog(String message) {
        DialogPresenter.Builder builder = new DialogPresenter.Builder(this);
        builder.setTitle(message);
        // The page finishes whenever the dialog is dismissed, so an error dialog ends the
        // activity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.dialog_btn_confirm), null);
        builder.show();
    }

    public void showRequestError() {
        showDialog(ResManager.getInstance().getString(R.string.mpay_request_error));
    }

    public abstract void onPollTimeout();

    public abstract String[] getOrderIds();

    public abstract String createTag();

    /**
     * Receives whether any record in the reply logged the device in; returning true cancels the
     * timeout and finishes the page.
     */
    public boolean shouldFinish(boolean isPollSuccess) {
        return isPollSuccess;
    }

    public void onStatusUpdate() {
    }

    public void onRecordReceived(GlobalDBDefine.PayStatusInfo record) {
    }

    /**
     * Return true when the record settles the payment; that stops both the record loop and the
     * polling.
     */
    public boolean onRecord(GlobalDBDefine.PayStatusInfo result) {
        return false;
    }
}
