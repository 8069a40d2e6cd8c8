/*
 * Hosts the home screen by attaching a root layout and a page manager that HomeInitHelper holds,
 * so the same views and manager are reused across onCreate calls. onCreate takes one of two paths.
 * If HomeInitHelper is past its first create, or this instance already ran init, it rebinds the
 * stored page manager to the current page record and reattaches the root layout. Otherwise it
 * applies the theme, gets or builds the page manager, runs init and binds the manager. Both paths
 * end by showing at most one startup dialog, and resume and destroy are forwarded only to a
 * HomePageManager.
 */
package com.app.home.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.member.vip.VipActivityHelper;
import app.ad.shade.AdVipDialogHelper;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.image.tag.ImageTagManager;
import plugin.config.member.MemberTryShadeInfo;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import com.app.home.manager.HomePageManager;
import com.lib.baseView.MedusaActivity;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

/**
 * 主界面
 */
public class HomeActivity extends MedusaActivity {
    public static final String TAG = "HomeActivity";
    /**
     * Set by init and checked in onCreate, so a repeated onCreate on the same instance takes the
     * reattach path instead of initializing again.
     */
    public boolean initialized;

    /**
     * 初始化 OnCreate时调用
     */
    private void init() {
        initialized = true;

        HomeLogger.log(TAG, "init start");
        // Clearing the first-create flag sends every later onCreate, including those of new
        // instances, down the reattach path.
        HomeInitHelper.getInstance().setFirstOnCreate(false);

        initComponents();

        // Screen-saver setup is delayed by 10000 ms (10 s); if the player setting read in the
        // callback is false, the screen saver is left unconfigured.
        new BaseTimer().startDelayed(10000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                boolean screenProtectEnable = AppShareManager.getInstance().getPlayerSettings().flagV;
                HomeLogger.log(TAG, "init screenProtectEnable:" + screenProtectEnable);
                if (!screenProtectEnable) {
                    return;
                }
                // The stored time is kept as a string and parsed to a long, so with nothing stored
                // the call becomes onConfigChanged(300000, gapTime), where gapTime is the player's
                // cacheDurationMs.
                String realTime = PreferenceStore.getPreference("key_screen_protect_time", "300000");
                long time = Long.parseLong(realTime);
                long gapTime = AppShareManager.getInstance().getPlayerSettings().cacheDurationMs;
                HomeLogger.log(TAG, "getScreenProtectTime gapTime:" + gapTime + " realTime:" + realTime);

                IScreenSaver screenSaver = ServiceManager.getScreenSaver();
                if (screenSaver != null) {
                    screenSaver.onConfigChanged(time, gapTime);
                }
            }
        });

        PreferenceStore.savePreference("member_dialog_can_show", true);
        ImageTagManager.requestImageTags(App.instance);

    }

    /**
     * 检查待更新插件配置，尝试显示广告dialog
     */
    private boolean tryShowAdDialog() {
        HomeLogger.log(TAG, "showAdDialog");
        // Returns true only when a pending plugin exists and is enabled, which tells
        // showStartupDialogs to skip the other dialogs.
        MemberTryShadeInfo plugin = AppShareManager.getInstance().getPendingPlugin();
        if (plugin != null && plugin.enabled) {
            HomeLogger.log(TAG, "showAdDialog:true");
            AdVipDialogHelper.getInstance().showAdDialog();
            return true;
        }
        return false;
    }

    /**
     * Shows dialogs in priority order: the ad dialog, then the OTA update dialog when its memory
     * flag is set, and otherwise the VIP dialog if it is needed; at most one is shown per call.
     */
    private void showStartupDialogs() {
        if (tryShowAdDialog()) {
            return;
        }

        Object data = AppBootstrap.getStorageManager().getMemoryData("ota_need_show_dialog");
        // The flag counts only as a Boolean true, and it is reset to false before the dialog opens
        // so the next onCreate does not show the OTA dialog again.
        if (data instanceof Boolean && (boolean) data) {
            AppBootstrap.getStorageManager().saveMemoryData("ota_need_show_dialog", false);
            OtaUpdateManager.getInstance().showUpdateDialog();
        } else {
            if (VipActivityHelper.getInstance().isVipDialogNeedShow()) {
                VipActivityHelper.getInstance().showVipDialogIfNeeded();
            }
        }
    }

    /**
     * 初始化各主各组件
     */
    public void initComponents() {
        HomeLogger.log(TAG, "setContentView start");

        // The root layout is owned by HomeInitHelper rather than this activity, so the same view
        // tree is attached again when the activity is recreated.
        setContentView2(HomeInitHelper.getInstance().getRootLayout());
        HomeInitHelper.getInstance().getRootLayout().invalidate();
        HomeLogger.log(TAG, "setContentView finish");
    }

    /**
     * Left empty because onCreate assigns pageManager from HomeInitHelper.
     */
    @Override
    public void initPageManager() {
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (pageManager instanceof HomePageManager) {
            ((HomePageManager) pageManager).onActivityDestroy();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (pageManager instanceof HomePageManager) {
            ((HomePageManager) pageManager).onActivityResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.setAppGrayLayer(PageManager.getInstance().getTopActivity());

        PageManager.getInstance().setExiting(false);

        getSingleActivity().getWindow().setBackgroundDrawable(UiHelper.createSubjectBackground());

        // The reattach path runs when the helper is past its first create or this instance is
        // already initialized.
        if (!HomeInitHelper.getInstance().isFirstOnCreate() || initialized) {
            pageManager = HomeInitHelper.getInstance().getPageManager();
            if (pageManager != null) {
                pageManager.bindPageId(getPageRecord().uuid);
                pageManager.bindPageToken(getPageRecord().cache);
            }
            HomeLogger.log(TAG, "reset");
            // Attaching can throw while the shared root layout still has a parent from an earlier
            // instance; the fallback detaches it from that ViewGroup, attaches it again, and only
            // prints a second failure.
            try {
                setContentView2(HomeInitHelper.getInstance().getRootLayout());
            } catch (Exception e) {
                e.printStackTrace();
                HomeLogger.log(TAG, "setContentView Exception e = " + e);
                try {
                    ViewParent viewParent = HomeInitHelper.getInstance().getRootLayout().getParent();
                    HomeLogger.log(TAG, "setContentView viewParent:" + viewParent);
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(HomeInitHelper.getInstance().getRootLayout());
                        HomeLogger.log(TAG, "setContentView removeView");
                        setContentView2(HomeInitHelper.getInstance().getRootLayout());
                        HomeLogger.log(TAG, "setContentView again");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            HomeLogger.log(TAG, "onCreate init");
            getSingleActivity().setTheme(R.style.single_activity_theme);

            pageManager = HomeInitHelper.getInstance().getPageManager();
            if (pageManager == null) {
                // Nothing preloaded the home page (HomeInitHelper.preload), so its views and
                // navigation request start here.
                pageManager = HomeInitHelper.getInstance().initPageManager(getApplicationContext());
                pageManager.initViews();
            }
            // init runs after pageManager is set, and it attaches the root layout before focus is
            // checked and the page is bound.
            init();
            // On this path the page id and token are bound only for a HomePageManager, while the
            // reattach path binds any non-null manager.
            if (pageManager instanceof HomePageManager) {
                ((HomePageManager) pageManager).checkFocus();
                pageManager.bindPageId(getPageRecord().uuid);
                pageManager.bindPageToken(getPageRecord().cache);
            }
            pageManager.bindActivity(getSingleActivity());
        }

        // Runs on both paths, so the startup dialogs are checked on every onCreate.
        showStartupDialogs();
    }

}
