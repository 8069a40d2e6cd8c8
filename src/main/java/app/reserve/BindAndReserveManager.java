/*
 * Runs a program reservation that may first need a QR-code login and then a QR-code bind before
 * the reservation request is sent. reserveProgram stores the target and then takes one of three
 * paths: it cancels; it asks for a bind QR code directly when already logged in; or it opens a
 * BindDialog and asks for a login QR code. Each QR response starts a poll loop on the main handler
 * that sends status requests at least 2000 ms apart, plus timers that show a refresh prompt and
 * stop polling. Login success leads into the bind step, and bind success checks or adds the
 * reservation. Results go to the listener, ReserveListenerHolder and a toast. Dismissing the
 * dialog removes pending tasks and releases it.
 */
package app.reserve;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine.OnProgramReverseStateUpdateListener;
import com.lib.am.MoreTvAMDefine.PayInfo;
import com.lib.am.MoreTvAMDefine.ClientInfo;
import com.lib.data.model.GlobalDBDefine.PayStatusInfo;
import com.lib.reserve.BindDialog;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.common2.CommonUtil;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.context2.ResManager;
import app.control.PageManager;
import app.event.http.JsonResult;
import app.history.cache.StorageHelper;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;
import app.sport.request.SportRequest;
import app.topwindow.TopWindowHelper;
import app.toast.ToastPopup;

import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import account.http.UserDataRequests;

import java.util.ArrayList;
import java.util.List;

public class BindAndReserveManager {
    /**
     * Static, so every instance shares it. reserveProgram and cancelReservation overwrite it, and
     * the feedbacks set it to the state the pending request aims for before reading it back.
     */
    public static boolean isReserving = false;
    public static final String TAG = "BindAndReserveManager";
    /**
     * Time of the last login status request, compared with mPollInterval so consecutive requests
     * stay at least 2000 ms apart; 0 on a fresh instance, so the first poll sends at once.
     */
    public long mLastLoginPollTime;
    public long mLastBindPollTime;
    public final int mPollInterval = 2 * 1000;
    /**
     * Filled lazily by getInstance; the constructor is public, so an instance built directly keeps
     * its own fields but still shares the static isReserving.
     */
    public static BindAndReserveManager sManager;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_SPORT = 2;
    /**
     * Taken from the bind QR response and sent with every add or cancel reservation request.
     */
    public String mExtra;
    public BindDialog mBindDialog;
    /**
     * True from showBindDialog until the dialog is dismissed or cancelled; onBindSuccess hides the
     * dialog only when it is set, and the bind QR feedback opens a dialog when it is not.
     */
    public boolean mIsShowDialog;
    /**
     * Login state captured in reserveProgram; onBindSuccess uses it to choose between adding the
     * reservation directly and first querying whether it already exists.
     */
    public boolean mIsLoginWhenEnter;
    /**
     * Set by each login poll feedback; the dismiss listener removes the login tasks only while it
     * is true.
     */
    public boolean mIsLoginPolling;
    public boolean mIsBindPolling;
    /**
     * Bind code from the bind QR response; sent with later bind QR requests and used as the id in
     * bind status polls.
     */
    public String mBindToken;
    /**
     * Account value from the login QR response, used as the only id in login status polls.
     */
    public String mQrCodeId;
    /**
     * Reused across cancels of non-live, non-game, non-sports reservations; only its title is set,
     * to the sid.
     */
    public LiveContent.LiveItem2 reserveRequest;
    public OnProgramReverseStateUpdateListener reverseStateListener;
    public String sid;
    public String channelId;
    public String category;
    /**
     * Compared only against TYPE_LIVE here; any other value goes through the category checks
     * instead.
     */
    public int reserveType;

    public static BindAndReserveManager getInstance(){
        if(sManager == null){
            synchronized (BindAndReserveManager.class){
                if(sManager == null){
                    sManager = new BindAndReserveManager();
                }
            }
        }
        return sManager;
    }

    public BindAndReserveManager(){

    }

    //查询登录二维码结果
    public IFeedback mLoginQrcodeFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            JsonResult<?> resultData = (JsonResult<?>) result;
            // A failed request or any payload other than ClientInfo is ignored, so the dialog
            // keeps its loading view and no polling starts.
            if (success && resultData != null) {
                Object data = resultData.data;
                if (data instanceof ClientInfo) {
                    ClientInfo qrcodeInfo = (ClientInfo) data;
                    // Both fields are needed: channel goes to the dialog's QR view and account
                    // becomes the poll id.
                    if (!TextUtils.isEmpty(qrcodeInfo.channel) && !TextUtils.isEmpty(qrcodeInfo.account)) {
                        mQrCodeId = qrcodeInfo.account;
                        try {
                            mBindDialog.showLoginQrcodeView(qrcodeInfo.channel);
                            // Arms the refresh prompt after version*60 seconds, e.g. version 5
                            // gives 300000 ms. The line after it posts the same runnable again at
                            // 1800000 ms (30 minutes), and one removeCallbacks clears both posts.
                            scheduleLoginPoll(qrcodeInfo.version, 0);
                            // Sends the first status request now unless one went out within the
                            // last 2000 ms.
                            pollLoginState();
                            CommonUtil.getMainHandler().postDelayed(mLoginQrcodeRetryRunnable, 1800000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    public Runnable mLoginQrcodeRetryRunnable = new Runnable() {
        @Override
        public void run() {
            showLoginQrcodeRetryAndRemove();
        }
    };

    /**
     * Runs when a QR timer fires. A status request already in flight can still reach
     * mLoginQrcodePollFeedback, and if that reply is not a success the feedback schedules a new
     * poll.
     */
    private void showLoginQrcodeRetryAndRemove() {
        mBindDialog.showLoginQrcodeRetry(true);
        removeLoginPollTask();
    }

    private void removeLoginRetryTask() {
        CommonUtil.getMainHandler().removeCallbacks(mLoginQrcodeRetryRunnable);
    }

    private void removeLoginPollTask() {
        CommonUtil.getMainHandler().removeCallbacks(mLoginQrcodePollRunnable);
    }

    /**
     * Does nothing if the dialog has already been released. Otherwise it clears both login timers
     * and moves to the bind step in the same dialog, showing the bind loading view.
     */
    private void onLoginSuccess() {
        if (mBindDialog != null) {
            mBindDialog.showLoginSuccess();
            removeLoginRetryTask();
            removeLoginPollTask();
            mIsLoginPolling = false;
            requestBindQrcodeInfo(true);
        }
    }

    public Runnable mLoginQrcodePollRunnable = new Runnable() {
        @Override
        public void run() {
            pollLoginState();
        }
    };

    /**
     * Throttles requests to one per mPollInterval: e.g. 500 ms after the last request it reposts
     * itself with a 1500 ms delay, and that later run sends the request.
     */
    private void pollLoginState() {
        long elapseTime = System.currentTimeMillis() - mLastLoginPollTime;
        if (elapseTime < mPollInterval) {
            CommonUtil.getMainHandler().postDelayed(mLoginQrcodePollRunnable, mPollInterval - elapseTime);
        } else {
            mLastLoginPollTime = System.currentTimeMillis();
            AccountMemberHttpRequest.requestLoginStatus(mLoginQrcodePollFeedback, new String[]{mQrCodeId});
        }
    }

    //轮询登录状态结果
    public IFeedback mLoginQrcodePollFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            // A null dialog means it was dismissed and released, so the loop ends without
            // rescheduling.
            if (mBindDialog == null) {
                return;
            }
            // Marks login polling active so the dismiss listener knows to remove the login tasks.
            mIsLoginPolling = true;
            boolean isPollLoginSuccess = false;
            if (success && result instanceof JsonResult<?>) {
                JsonResult parsedResult = (JsonResult<List<PayStatusInfo>>) result;
                if (!CollectionUtil.isEmpty((List) parsedResult.data)) {
                    List<PayStatusInfo> pollInfoList = (List<PayStatusInfo>) parsedResult.data;
                    for (PayStatusInfo pollInfo : pollInfoList) {
                        ServiceManager.getLogService().publish(TAG, "mLoginStateMachineFb pollType = " + pollInfo.status + " status = " + pollInfo.bindStatus);
                        // Only an entry with status 1 and bindStatus 2 ends the loop; a failed
                        // request, an empty list or other values schedule the next poll.
                        if (1 == pollInfo.status && 2 == pollInfo.bindStatus) {
                            isPollLoginSuccess |= handleLoginPoll(pollInfo);
                            // Called even when handleLoginPoll returns false, for example when the
                            // user was already logged in; login polling stops once the bind step
                            // starts.
                            onLoginSuccess();
                            isPollLoginSuccess = true;
                        }
                    }
                }
            }
            AccountMemberHelper.developLog(TAG, "loop result : isPollLoginSuccess = " + isPollLoginSuccess);
            if (!isPollLoginSuccess) {
                pollLoginState();
            }
        }
    };

    /**
     * Saves the entry's account only when nobody is logged in, then nulls it on the entry,
     * notifies account status 2 and reports the login. Returns whether all of that happened.
     */
    private boolean handleLoginPoll(PayStatusInfo pollInfo) {
        boolean isLoginSuccess = false;
        if (pollInfo.account != null && !AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().saveAccountInfo(pollInfo.account);
            pollInfo.account = null;
            AccountManager.getInstance().notifyAccountStatus(2);
            MemberStatsReporter.reportLoginProcess("login", "login_success");
            isLoginSuccess = true;
        }
        return isLoginSuccess;
    }

    /**
     * 绑定二维码数据的回调
     */
    public IFeedback mBindQrcodeFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            JsonResult<?> resultData = (JsonResult<?>) result;
            if (success && resultData != null) {
                Object data = resultData.data;
                if (data instanceof PayInfo) {
                    PayInfo payInfo = (PayInfo) data;
                    // A type of 1 skips the bind QR code and goes straight to onBindSuccess with
                    // the returned extra.
                    if (payInfo.type == 1) {
                        ServiceManager.getLogService().publish(TAG, "mBindQrCodeFeedback mOpenId = " + payInfo.extra);
                        mExtra = payInfo.extra;
                        onBindSuccess();
                    } else {
                        if (!TextUtils.isEmpty(payInfo.desc) && !TextUtils.isEmpty(payInfo.code)) {
                            // When the user was logged in at entry, or the dialog was dismissed,
                            // no dialog is showing yet, so one is created here before the bind
                            // view is drawn.
                            if (!mIsShowDialog) {
                                showBindDialog();
                            }
                            try {
                                mExtra = payInfo.extra;
                                mBindToken = payInfo.code;
                                // Makes sure the login-success layout is visible before the bind
                                // QR view is shown, also when no QR login took place in this
                                // dialog.
                                if (!mBindDialog.isLoginSuccessLayoutVisibility()) {
                                    mBindDialog.showLoginSuccess();
                                }
                                mBindDialog.showBindQrcodeView(payInfo.desc);
                                // Same timing as the login step: count*60 seconds, e.g. count 2
                                // arms the refresh prompt at 120000 ms, plus the 1800000 ms timer
                                // posted below.
                                scheduleBindPoll(payInfo.count, 0);
                                pollBindState();
                                CommonUtil.getMainHandler().postDelayed(mBindQrcodeRetryRunnable, 1800000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    public Runnable mBindQrcodeRetryRunnable = new Runnable() {
        @Override
        public void run() {
            showBindQrcodeRetryAndRemove();
        }
    };

    private void showBindQrcodeRetryAndRemove() {
        mBindDialog.showBindQrcodeRetry(true);
        removeBindPollTask();
    }

    private void removeBindRetryTask() {
        CommonUtil.getMainHandler().removeCallbacks(mBindQrcodeRetryRunnable);
    }

    private void removeBindPollTask() {
        CommonUtil.getMainHandler().removeCallbacks(mBindQrcodePollRunnable);
    }

    /**
     * After hiding the dialog and clearing the bind timers, a user who was logged in at entry gets
     * the reservation added directly, with isReserving set true first. Otherwise existing
     * reservations are queried first and mLiveReserveFeedback decides: live ones by channel, game
     * and sports ones by type, others through StorageHelper by sid.
     */
    private void onBindSuccess() {
        ServiceManager.getLogService().publish(TAG, "onBindSuccess mIsShowDialog = " + mIsShowDialog + " mIsLoginWhenEnter = " + mIsLoginWhenEnter);
        if (mIsShowDialog) {
            // 关闭Bind弹窗
            TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), mBindDialog);
        }
        removeBindRetryTask();
        removeBindPollTask();
        mIsBindPolling = false;
        if (!mIsLoginWhenEnter) {
            if (reserveType == TYPE_LIVE) {
                SportRequest.queryLiveReservation((DBDefine.LiveReservationType) null, channelId, mLiveReserveFeedback);
            } else {
                if (TextUtils.equals(category, "game") || TextUtils.equals(category, "sports")) {
                    // "sports" maps to RESERVATION_SPORT and "game" to RESERVATION_GAME, with an
                    // empty channel id.
                    SportRequest.queryLiveReservation("sports".equals(category) ? DBDefine.LiveReservationType.RESERVATION_SPORT : DBDefine.LiveReservationType.RESERVATION_GAME, "", mLiveReserveFeedback);
                } else {
                    StorageHelper.getInstance().queryLiveReservation(sid, mLiveReserveFeedback);
                }
            }
        } else {
            setReserving(true);
            UserDataRequests.addOrCancelReserve(0, sid, reserveType, channelId, mExtra, 1, category, mRequestReserveFeedback);
        }
    }

    public Runnable mBindQrcodePollRunnable = new Runnable() {
        @Override
        public void run() {
            pollBindState();
        }
    };

    /**
     * Same throttle as pollLoginState, keyed on mLastBindPollTime and polling with mBindToken.
     */
    private void pollBindState() {
        long elapseTime = System.currentTimeMillis() - mLastBindPollTime;
        if (elapseTime < mPollInterval) {
            CommonUtil.getMainHandler().postDelayed(mBindQrcodePollRunnable, mPollInterval - elapseTime);
        } else {
            mLastBindPollTime = System.currentTimeMillis();
            AccountMemberHttpRequest.requestLoginStatus(mBindQrcodePollFeedback, new String[]{mBindToken});
        }
    }

    /**
     * 查询绑定状态的回调
     */
    public IFeedback mBindQrcodePollFeedback = new IFeedback() {


        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            // A released dialog ends the bind loop without rescheduling.
            if (mBindDialog == null) {
                return;
            }
            mIsBindPolling = true;
            boolean isPollBindSuccess = false;
            if (success && result instanceof JsonResult<?>) {
                JsonResult parsedResult = (JsonResult<List<PayStatusInfo>>) result;
                if (!CollectionUtil.isEmpty((List) parsedResult.data)) {
                    List<PayStatusInfo> pollInfoList = (List<PayStatusInfo>) parsedResult.data;
                    for (PayStatusInfo pollInfo : pollInfoList) {
                        ServiceManager.getLogService().publish(TAG, "mBindStateMachineFb pollInfo.pollType = " + pollInfo.status + " pollInfo.status = " + pollInfo.bindStatus);
                        // Only status 4 with bindStatus 3 ends the loop; every other reply polls
                        // again.
                        if (4 == pollInfo.status && 3 == pollInfo.bindStatus) {
                            onBindSuccess();
                            isPollBindSuccess = true;
                        }
                    }
                }
            }
            AccountMemberHelper.developLog(TAG, "loop result : isPollBindSuccess = " + isPollBindSuccess);
            if (!isPollBindSuccess) {
                pollBindState();
            }
        }
    };

    public IFeedback mLiveReserveFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            ServiceManager.getLogService().develop(TAG, "mLiveReserveFeedback : success = " + success);
            // An ItemListHolder counts as reserved only if one of its items has the current sid.
            // Any other non-null result counts as reserved, and null counts as not reserved.
            if (result instanceof DBDefine.ItemListHolder) {
                DBDefine.ItemListHolder itemListHolder = (DBDefine.ItemListHolder) result;
                setReserving(false);
                ArrayList<MatchInfo.LeagueReservationItem> data = itemListHolder.items;
                if (!CollectionUtil.isEmpty(data)) {
                    for (MatchInfo.LeagueReservationItem reservationItem : data) {
                        if (reservationItem != null) {
                            if (TextUtils.equals(reservationItem.sid, sid)) {
                                setReserving(true);
                                break;
                            }
                        }
                    }
                }
            } else {
                setReserving(result != null);
            }
            // When already reserved, the listener is told and the toast is shown, but only if a
            // listener is set. Otherwise isReserving is set true before the add request, so
            // mRequestReserveFeedback reads the intended new state.
            if (isReserving()) {
                if (reverseStateListener != null) {
                    reverseStateListener.onReverseStateUpdateSuccess(true);
                    getReserveSuccessHandler().sendEmptyMessage(2);
                }
            } else {
                setReserving(true);
                UserDataRequests.addOrCancelReserve(0, sid, reserveType, channelId, mExtra, 1, category, mRequestReserveFeedback);
            }
        }
    };

    public IFeedback mRequestReserveFeedback = new IFeedback() {
        @Override
        public <T> void processFeedback(int eventId, String request, boolean success, T result) {
            ServiceManager.getLogService().publish(TAG, "mRequestReserveFeedback success = " + success + " mIsReserve = " + isReserving());
            // isReserving holds the state set before the request: true after an add, false after a
            // cancel. A failed request changes nothing, and the holder's listeners are notified
            // only when a direct listener exists.
            if (success) {
                if (reverseStateListener != null) {
                    reverseStateListener.onReverseStateUpdateSuccess(isReserving());
                    ReserveListenerHolder.getInstance().notifyReserveStateChanged(isReserving());
                }
                if (isReserving()) {
                    getReserveSuccessHandler().sendEmptyMessage(2);
                }
            }
        }
    };

    public static Handler getReserveSuccessHandler() {
        return reserveSuccessHandler;
    }

    /**
     * Static handler on the main looper. Message 2 shows the reservation toast on the current top
     * activity and is ignored when there is no top activity.
     */
    public static final Handler reserveSuccessHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                int reserveResultRes = R.string.reserve_success_toast;
                if (PageManager.getInstance().getTopActivity() != null) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(reserveResultRes), 0).scheduleShow();
                }
            }
        }
    };

    /**
     * Removes the poll and retry tasks only for a step whose flag is set. It then releases and
     * nulls the dialog, so poll replies still in flight stop at their null check.
     */
    public DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ServiceManager.getLogService().publish(TAG, "mDialogDismissListener onDismiss");
            mIsShowDialog = false;
            if (mIsLoginPolling) {
                mIsLoginPolling = false;
                removeLoginPollTask();
                removeLoginRetryTask();
            }
            if (mIsBindPolling) {
                mIsBindPolling = false;
                removeBindPollTask();
                removeBindRetryTask();
            }
            if (mBindDialog != null) {
                mBindDialog.onRelease();
                mBindDialog = null;
            }
        }
    };

    /**
     * Only clears mIsShowDialog; timers and the dialog reference are left to the dismiss listener.
     */
    public DialogInterface.OnCancelListener mDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ServiceManager.getLogService().publish(TAG, "mDialogCancelListener onCancel");
            mIsShowDialog = false;
        }
    };

    /**
     * Creates a new dialog on the current top activity each time and replaces any earlier
     * reference in mBindDialog; the dismiss and cancel listeners are attached as tags.
     */
    private void showBindDialog() {
        mIsShowDialog = true;
        mBindDialog = new BindDialog(PageManager.getInstance().getTopActivity());
        mBindDialog.setTag(R.id.pop_dismiss_listener, mDialogDismissListener);
        mBindDialog.setTag(R.id.pop_cancle_listener, mDialogCancelListener);
        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), mBindDialog, 0);
    }

    private void scheduleLoginPoll(int version, int delay) { //刷新二维码
        // Lifetime in minutes minus delay in seconds, computed in int before widening: version 10
        // with delay 0 gives 600000 ms. Callers pass 0, and versions above 35791 wrap.
        long show = (version * 60 - delay) * 1000;
        CommonUtil.getMainHandler().postDelayed(mLoginQrcodeRetryRunnable, show);
    }

    private void scheduleBindPoll(int count, int delay) {
        long display = (count * 60 - delay) * 1000;
        CommonUtil.getMainHandler().postDelayed(mBindQrcodeRetryRunnable, display);
    }

    public static boolean isReserving() {
        return isReserving;
    }

    public static boolean setReserving(boolean reserving) {
        // Returns the value just assigned.
        return isReserving = reserving;
    }

    public void requestLoginQrcodeInfo(boolean isShowLoading) {
        ServiceManager.getLogService().publish(TAG, "requestLoginQrcodeInfo needLoading = " + isShowLoading);
        // Needs mBindDialog to be non-null when isShowLoading is true.
        if (isShowLoading) {
            mBindDialog.showLoginQrcodeLoading();
        }
        AccountMemberHttpRequest.getLoginQrcode(mLoginQrcodeFeedback);
    }

    public void requestBindQrcodeInfo(boolean isShowLoading) {
        ServiceManager.getLogService().publish(TAG, "requestBindQrcodeInfo needLoading = " + isShowLoading);
        if (isShowLoading) {
            mBindDialog.showBindQrcodeLoading();
        }
        // Sends whatever mBindToken an earlier bind response left, which is null on a fresh
        // instance.
        AccountMemberHttpRequest.requestBindQrCode(sid, channelId, category, mBindToken, reserveType, mBindQrcodeFeedback);
    }

    // 预约方法

    public void reserveProgram(String sid, String channelName, String category, boolean isReserve, int reserveType, OnProgramReverseStateUpdateListener listener) {
        // isReserve is the current state: true cancels, false starts the add flow. All target
        // fields and the listener are overwritten, so only the latest call's target is tracked.
        this.sid = sid;
        this.channelId = channelName;
        this.category = category;
        isReserving = isReserve;
        this.reserveType = reserveType;
        reverseStateListener = listener;
        ServiceManager.getLogService().publish(TAG, "reserveProgram mIsReserve = " + isReserving + " mIsShowDialog = " + mIsShowDialog);
        if (isReserve) {
            cancelReservation();
        } else {
            mIsLoginWhenEnter = AccountManager.getInstance().isLoggedIn();
            if (mIsLoginWhenEnter) {
                requestBindQrcodeInfo(false);
            } else {
                showBindDialog();
                requestLoginQrcodeInfo(true);
            }
        }
    }

    public void cancelReservation() {
        ServiceManager.getLogService().publish(TAG, "cancelOneReservation, mSid = " + sid);
        // Cleared first so mRequestReserveFeedback reports false. Live, game and sports
        // reservations are deleted through SportRequest, the rest through StorageHelper. The
        // cancel request below is sent in every case, with first argument 1 and sixth argument 0,
        // where the add calls use 0 and 1.
        isReserving = false;
        if (reserveType == TYPE_LIVE) {
            SportRequest.deleteLiveReservation(sid, new IFeedback() {
                @Override
                public <T> void processFeedback(int statusCode, String error, boolean success, T responseObj) {
                    if (success && CommonUtil.getOrderManager() != null) {
                        CommonUtil.getOrderManager().orderChanged();
                    }
                }
            });
        } else {
            if (TextUtils.equals(category, "game") || TextUtils.equals(category, "sports")) {
                SportRequest.deleteLiveReservation(sid, new IFeedback() {
                    @Override
                    public <T> void processFeedback(int statusCode, String error, boolean success, T responseObj) {
                        if (success && CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                });
            } else {
                if (reserveRequest == null) {
                    reserveRequest = new LiveContent.LiveItem2();
                }
                reserveRequest.title = sid;
                StorageHelper.getInstance().setLiveReservation(reserveRequest, false, new IFeedback() {
                    @Override
                    public <T> void processFeedback(int statusCode, String error, boolean success, T responseObj) {
                        ServiceManager.getLogService().develop("cancelOneReservation ", "reserve success : " + success);
                        if (CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                });
            }
        }
        UserDataRequests.addOrCancelReserve(1, sid, reserveType, channelId, mExtra, 0, category, mRequestReserveFeedback);
    }
}
