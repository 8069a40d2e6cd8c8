/*
 * Drives a network diagnosis page: a status image, a step-text model and a hint line move through
 * a network check, a DNS stage and a server stage, and a contact button appears on failure.
 * bindView registers mImageCallBack on the status view and starts its detection. Those callbacks
 * update the texts, set mState and start mPollTimer. Each poll tick reads mState to check the
 * network type, start NetDetetion, or move the status view to its next result. NetDetetion reports
 * through mDetectionCallBack to handleDetection, which sets mState and the error text and starts
 * the poll again. onStop detaches both callbacks and stops the poll before resetting the views.
 */
package com.app.newsetting.module.general.manager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.general.view.NetDetetion;
import com.app.newsetting.module.general.view.TestingImageManager;
import com.app.newsetting.module.general.view.TestingTextManager;
import com.app.newsetting.view.SettingCommonButton;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.common2.CommonUtil;
import app.context2.ResManager;
import device.info.NetUtils;

public class DiagnosticViewManager extends PageBase {


    public TextView mMindText;

    public TestingImageManager mStatusView;

    public TestingTextManager mTextManager;

    public SettingCommonButton mContactButton;

    public NetDetetion mNetDetection;

    /**
     * Created lazily by startPollTimer; stopPollTimer resets it and drops the reference only while
     * it is running.
     */
    public BaseTimer mPollTimer = null;
    /**
     * Delay in milliseconds passed to every startTimer call on the poll timer.
     */
    public static final int POLL_INTERVAL_MS = 2000;

    public BaseTimer mNotConnectTimer = null;
    /**
     * Delay in milliseconds before the not-connected message and the contact button appear.
     */
    public static final int NOT_CONNECT_DELAY_MS = 200;

    // 0 network check, 1 detection finished, 2 DNS done, 3 server done,
    // 5 DNS error, 6 and 7 server error
    public int mState = 0;

    /**
     * Filled by handleDetection from the detection info and shown, with the customer-service
     * suffix, when the poll reaches state 5 or 7.
     */
    public String mErrorMessage = "";

    /**
     * Set by handleMessage and read when back is released, to choose between the global back
     * handler and the listener message.
     */
    public boolean mInterrupted = false;


    public static final int NO_STATE = -1;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        mMindText = (TextView) view.findViewById(R.id.setting_detetion_text_mind);
        mStatusView = (TestingImageManager) view.findViewById(R.id.setting_detetion_view_status);
        mTextManager = (TestingTextManager) view.findViewById(R.id.setting_detetion_view_textmanager);
        mContactButton = (SettingCommonButton) view.findViewById(R.id.setting_detetion_view_contactus);
        mContactButton.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_list_btn_normal));
        // Hidden until a failure branch shows it; ENTER acts only while it is visible.
        mContactButton.setVisibility(View.INVISIBLE);

        // The callback is registered before startDetetion, so events raised by the start itself
        // reach this page.
        mStatusView.setCallBcak(mImageCallBack);
        mStatusView.startDetetion();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down and acted on only on release, so one press does not act
        // twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    if (mContactButton.getVisibility() == View.VISIBLE) {
                        // ENTER is consumed even when the contact button is hidden; it is
                        // forwarded to the listener only when the button is visible.
                        eventListener.handleViewManager(getViewManagerId(), 512, null);
                    }
                    return true;
            }

        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // An interrupted page hands back to the global back handler; otherwise the listener
            // gets a message with the page title string.
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                if (mInterrupted) {
                    BackPressHandler.onBackPressed();
                } else {
                    eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_detetion_title));
                }
                return true;
            }
        }
        // Every key not matched above goes to PageBase.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int id, T pageExtra) {
        super.handleMessage(id, pageExtra);
        // Every other message id clears the flag, so only the most recent message decides.
        if (id == 4864) {
            mInterrupted = true;
        } else {
            mInterrupted = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Callbacks are detached and the poll is stopped before the views are reset.
        mStatusView.setCallBcak(null);
        if (mNetDetection != null) {
            mNetDetection.setCallBack(null);
        }
        stopPollTimer();

        mStatusView.reSetUI();
        mTextManager.setData();
        mMindText.setText("");
    }

    @Override
    public <T> void setData(T pageExtra) {
        // Clears the poll and the texts but does not restart detection; that starts only in
        // bindView.
        stopPollTimer();

        mTextManager.setData();
        mMindText.setText("");


    }

    private void startNotConnectTimer() {
        // Any running not-connected timer is stopped first, so at most one is pending.
        stopNotConnectTimer();
        if (mNotConnectTimer == null) {
            mNotConnectTimer = new BaseTimer();
        }
        mNotConnectTimer.startTimer(NOT_CONNECT_DELAY_MS, mNotConnectCallBack);
    }

    private void stopNotConnectTimer() {
        if (mNotConnectTimer != null && mNotConnectTimer.isRunning()) {
            mNotConnectTimer.reset();
            mNotConnectTimer = null;
        }
    }

    private void startPollTimer() {
        // The existing timer is reused without being stopped first, so each call just starts it
        // again with the same callback.
        if (mPollTimer == null) {
            mPollTimer = new BaseTimer();
        }
        mPollTimer.startTimer(POLL_INTERVAL_MS, mPollCallBack);
    }

    private void stopPollTimer() {
        if (mPollTimer != null && mPollTimer.isRunning()) {
            mPollTimer.reset();
            mPollTimer = null;
        }
    }



    private void showCustomerServiceLink(String text) {
        // Appends the customer-service string to the given error text, for example the chosen DNS
        // message followed by that link text.
        mMindText.setText(String.format("%s%s", text,
                ResManager.getInstance().getString(R.string.setting_optimize_linkto_customer_service)));
    }

    // errorType: 0 finished, 1 DNS error, 2 server error
    private void handleDetection(int errorType, SettingDefine.INFO_DETECTION info) {

        if (errorType == 0) {

            // Each branch starts the poll again, so the next tick moves the page on from the new
            // state.
            mState = 1;
            startPollTimer();

        } else if (1 == errorType) {

            mState = 5;
            startPollTimer();

            // info is read only in the error branches; finish passes null, and branch 0 never
            // reads it. An info value not listed leaves the previous mErrorMessage in place.
            switch (info) {
                case ERROR_DNS_API:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_api);
                    break;
                case ERROR_DNS_PAGE:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_page);
                    break;
                case ERROR_DNS_PLAY:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_dns_play);
                    break;
            }

        } else if (2 == errorType) {

            mState = 6;
            startPollTimer();

            switch (info) {
                case ERROR_SERVER_API:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_server_api);
                    break;
                case ERROR_SERVER_PAGE:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_server_page);
                    break;
                case ERROR_SERVER_PLAY:
                    mErrorMessage = ResManager.getInstance().getString(R.string.setting_optimize_error_server_play);
                    break;
            }
        }
    }


    /**
     * Maps the status view's stage events to the step-text model and the hint line; the error
     * callbacks pass 1 as the second setModel argument, while start and finish pass 0.
     */
    public TestingImageManager.ManagerCallBack mImageCallBack = new TestingImageManager.ManagerCallBack() {

        @Override
        public void onConnectStart() {
            mState = 0;
            DiagnosticViewManager.this.startPollTimer();
            mMindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_internet));

        }

        @Override
        public void onConnectError() {
            // The not-connected message is shown after NOT_CONNECT_DELAY_MS through a timer, not
            // at once.
            startNotConnectTimer();
        }

        @Override
        public void onDNSStart() {
            mTextManager.setModel(0, 0);
            mMindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_dns));
        }


        @Override
        public void onDNSError() {
            mTextManager.setModel(1, 1);
        }

        @Override
        public void onServerStart() {
            mTextManager.setModel(1, 0);
            DiagnosticViewManager.this.startPollTimer();
            mMindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_server));
        }

        @Override
        public void onServerError() {
            mTextManager.setModel(2, 1);
        }

        @Override
        public void onFinish() {
            mTextManager.setModel(2, 0);
            mMindText.setVisibility(View.VISIBLE);
            mMindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_diagnose_complete));
        }

    };

    /**
     * Shows the not-connected hint and the contact button and marks the first step with the error
     * flag.
     */
    public BaseTimer.TimerCallBack mNotConnectCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            mMindText.setVisibility(View.VISIBLE);
            mMindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_internet_not_connect));
            mContactButton.setVisibility(View.VISIBLE);
            mTextManager.setModel(0, 1);
            mContactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));
        }
    };

    public BaseTimer.TimerCallBack mPollCallBack = new BaseTimer.TimerCallBack(){

        @Override
        public void callback() {
            if(mState == 0){
                // A network type of -1 means no connection and reports a connect error to the
                // status view; any other type marks the connection done and starts a new
                // NetDetetion wired to mDetectionCallBack.
                int type = NetUtils.getNetworkType(CommonUtil.getAppContext());
                if(-1 != type){
                    mStatusView.netConnectDone();
                    mNetDetection = new NetDetetion();
                    mNetDetection.setCallBack(mDetectionCallBack);
                    mNetDetection.start();

                }else {
                    mStatusView.netConnectError();
                }


            }else if(1 == mState ){

                // While detection is still running, the poll checks again every 2000 ms; once it
                // stops, the DNS stage is marked done. This branch does not start the timer again;
                // the next tick needs another startPollTimer call, such as the one in
                // onServerStart.
                if(mNetDetection.isRunning()){
                    DiagnosticViewManager.this.startPollTimer();
                }else {
                    mState = 2;
                    mStatusView.dnsDone();
                }

            }else if(2 == mState ){
                mStatusView.serverDone();
                mState = 3;
            }else if(5 == mState){
                // State 5 is final: it shows the DNS error text, marks the DNS error, stops the
                // poll and shows the contact button.
                showCustomerServiceLink(mErrorMessage);
                mStatusView.dnsError();
                stopPollTimer();
                mContactButton.setVisibility(View.VISIBLE);
                mContactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));
            }else if(6 == mState ){
                // A server error takes two ticks: for an error reported at t, the tick at t+2000
                // marks DNS done and moves to state 7, and the tick at t+4000 shows the server
                // error and stops the poll.
                mState = 7;
                mStatusView.dnsDone();
                startPollTimer();
            }else if(7 == mState ){
                mContactButton.setVisibility(View.VISIBLE);
                mContactButton.setData(ResManager.getInstance().getString(R.string.setting_title_about_us));
                showCustomerServiceLink(mErrorMessage);
                mStatusView.serverError();
                stopPollTimer();
            }
        }
    };

    /**
     * Logs each detection result and forwards it to handleDetection as 0 for finish, 1 for a DNS
     * error or 2 for a server error.
     */
    public NetDetetion.DetecitonCallBack mDetectionCallBack = new NetDetetion.DetecitonCallBack(){

        @Override
        public void finish() {
            ServiceManager.getLogService().develop("TAG","fiunish");
            handleDetection(0, null);
        }

        @Override
        public void dnsError(SettingDefine.INFO_DETECTION info) {
            ServiceManager.getLogService().develop("TAG","dnserror");
            handleDetection(1, info);
        }

        @Override
        public void serverError(SettingDefine.INFO_DETECTION info) {
            ServiceManager.getLogService().develop("TAG", "serverError");
            handleDetection(2, info);
        }
    };

}
