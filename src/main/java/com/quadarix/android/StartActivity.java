package com.quadarix.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.ad.open.ApiOpenScreenManager;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.ad.open.OpenScreenView;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import account.http.AccountMemberHttpRequest;
import app.common2.CommonUtil;
import app.config5.DeviceLoginHelper;
import app.remoteconfig.GeneralHttpDao;
import app.message.MessageMonitor;
import app.startup.InitHelper;

/**
 * The page host that SplashActivity starts: it reads how the program was launched and opens the
 * first page through the program's router, the page that a launch uri names (third launch) or
 * the home page (link type 98). Before the home page it shows the open-screen ad that
 * OpenScreenAdManager finds (for its time, or until skipped), and goes on at once when there is none.
 * A page that the program routes in front before then (the licence check's SNM authentication
 * page) stays in front: the start then opens no first page over it.
 */
public class StartActivity extends SingleActivity {

    public static final String TAG = "StartActivity";

    private boolean showingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartUpDefine.KEY_MORETV_LAUNCH_MODE launchMode = InitHelper.resolveLaunchMode(getIntent());
        ServiceManager.getLogService().publish(TAG, "launch mode: " + launchMode);
        InitHelper.syncHistory();
        InitHelper.syncUserData();
        // the settings that the settings server gives this device without its area (the screen
        // saver, the player to play with, the projection services' websocket host that the sign-in
        // below starts them with)
        GeneralHttpDao.requestSettingConfigNoArea(null, 0, this);
        // the message list of a signed-in account is polled (20 s on, then every 15 min)
        MessageMonitor.getInstance().schedulePoll();
        // the device signs in to the program's servers (time sync, device key, then the member
        // secret key and the projection services); a launch link waits for it (afterDeviceSignIn)
        boolean thirdLaunch = launchMode == StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH;
        boolean waitSignIn = thirdLaunch
                && DeviceLoginHelper.getInstance().loginStatus == StartUpDefine.DEVICE_LGOIN_STATUS.STATUS_UNLOGIN;
        DeviceLoginHelper.getInstance().loginIfUnlogged(true, waitSignIn ? afterDeviceSignIn : null);
        if (thirdLaunch) {
            if (!waitSignIn) {
                routeLaunchLink();
            }
        } else {
            OpenScreenView adView = new OpenScreenView(this);
            setContentView(adView);
            showingAd = true;
            adView.setPlayCallback(playAdCallback);
            OpenScreenAdManager.getInstance().initView(adView, showAdCallback, playAdCallback);
            OpenScreenAdManager.getInstance().requestOpenScreenAd(OpenScreenAdManager.DEFAULT_REQUEST_TIME_OUT,
                    OpenScreenAdManager.DEFAULT_NETWORK_TIME_OUT);
        }
    }

    /**
     * The device has signed in (or given up): once the member support list that its member init
     * asks for has come too, the launch link is routed as links are after the sign-in (the
     * account's router interrupter, which the member init adds, takes the pay and login links).
     */
    private final EventParams.IFeedback afterDeviceSignIn = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String message, boolean success, T data) {
            AccountMemberHttpRequest.getSupportMemberList(new EventParams.IFeedback() {
                @Override
                public <D> void processFeedback(int code, String text, boolean loaded, D list) {
                    CommonUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            routeLaunchLink();
                        }
                    });
                }
            });
        }
    };

    private void routeLaunchLink() {
        if (!isFinishing() && getPageActivity() == null) {
            AppRouterUtil.externalRouterTo(this, InitHelper.getExtraData(), false);
        }
    }

    private void openHome() {
        if (showingAd) {
            showingAd = false;
            OpenScreenAdManager.getInstance().releaseAd();
            if (getPageActivity() == null) {
                AppRouterUtil.routerTo(this, new BasicRouterInfo.Builder().setLinkType(98).build());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showingAd) {
            return OpenScreenAdManager.getInstance().dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    private final ApiOpenScreenManager.ShowOpenScreenAdCallback showAdCallback = new ApiOpenScreenManager.ShowOpenScreenAdCallback() {
        @Override
        public void hasAdData() {
            OpenScreenAdManager.getInstance().showAd();
        }

        @Override
        public void hasNoAd() {
            openHome();
        }

        @Override
        public void requestOutTime() {
            openHome();
        }
    };

    private final ApiOpenScreenManager.PlayAdCallback playAdCallback = new ApiOpenScreenManager.PlayAdCallback() {
        @Override
        public void onStart() {
            OpenScreenAdManager.getInstance().uploadExposeInfo();
        }

        @Override
        public void onFinish(boolean isFinished) {
            openHome();
        }

        @Override
        public void onError(String code) {
            openHome();
        }

        @Override
        public void onSkip() {
            openHome();
        }

        @Override
        public void onReadySkip() {
        }
    };
}
