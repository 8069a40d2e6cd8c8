package com.quadarix.android;

import android.os.Bundle;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

import app.startup.InitHelper;

/**
 * The page host that SplashActivity starts: it reads how the program was launched and opens the
 * first page through the program's router, the page that a launch uri names (third launch) or
 * the home page (link type 98).
 */
public class StartActivity extends SingleActivity {

    public static final String TAG = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartUpDefine.KEY_MORETV_LAUNCH_MODE launchMode = InitHelper.resolveLaunchMode(getIntent());
        ServiceManager.getLogService().publish(TAG, "launch mode: " + launchMode);
        InitHelper.syncHistory();
        InitHelper.syncUserData();
        if (launchMode == StartUpDefine.KEY_MORETV_LAUNCH_MODE.MODE_THIRD_LAUNCH) {
            AppRouterUtil.externalRouterTo(this, InitHelper.getExtraData(), false);
        } else {
            AppRouterUtil.routerTo(this, new BasicRouterInfo.Builder().setLinkType(98).build());
        }
    }
}
