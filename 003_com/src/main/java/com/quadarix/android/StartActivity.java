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

import app.config5.DeviceLoginHelper;
import app.remoteconfig.GeneralHttpDao;
import app.startup.InitHelper;

/**
 * The page host that SplashActivity starts: it reads how the program was launched and opens the
 * first page through the program's router, the page that a launch uri names (third launch) or
 * the home page (link type 98). Before the home page it shows the open-screen ad that
 * OpenScreenAdManager finds (for its time, or until skipped), and goes on at once when there is none.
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
        // the device signs in to the program's servers (time sync, device key, then the member
        // secret key and the projection services)
        DeviceLoginHelper.getInstance().loginIfUnlogged(true, null);
        if (launchMode == StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH) {
            AppRouterUtil.externalRouterTo(this, InitHelper.getExtraData(), false);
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

    private void openHome() {
        if (showingAd) {
            showingAd = false;
            OpenScreenAdManager.getInstance().releaseAd();
            AppRouterUtil.routerTo(this, new BasicRouterInfo.Builder().setLinkType(98).build());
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
