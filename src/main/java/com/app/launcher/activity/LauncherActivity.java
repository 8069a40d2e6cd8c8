/*
 * Main entry screen that hosts a root layout shared through LauncherInitHelp and runs one-time
 * setup once both onCreate has run and preloading is done. On the first creation, setup happens in
 * onCreate if preload already finished, or later in preLoadCallback. Later creations reuse the
 * existing root layout and check for ad or OTA dialogs. When the status-bar presenter reports a
 * refresh while CMS is enabled, it hides loading, checks the dialogs, notifies the widget
 * presenter and schedules a short task timer.
 */
package com.app.launcher.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.launcher.dao.dataManage.LauncherBiUtil;
import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.base.IFinishRefreshUI;
import com.app.launcher.viewpresenter.widget.LauncherWidgetPresenter;
import com.lib.ad.open.OpenScreenAdFileDownLoad;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.baseView.MedusaActivity;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.android.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderSettings;

import common.home.ui.popup.PopupHelper;
import common.home.ui.popup.ad.AdPopupHelper;
import common.home.ui.presenter.PresenterManager;
import common.home.ui.presenter.base.BasePresenter;
import common.lib.activity.ActivityStack;
import common.lib.ad.entity.popup.AdPopupInfo;
import common.lib.launch.LaunchTaskManager;
import common.lib.memory.MemoryData;
import common.lib.request.task.DelayedTask;
import common.lib.util.AppUtil;
import common.lib.util.PrefsUtil;

/**
 * 主入口Activity
 */
public class LauncherActivity extends MedusaActivity implements IFinishRefreshUI
    , LauncherInitHelp.PreLoadListener {
  public static final String TAG = "MoretvLauncherActivity";

  /**
   * Shared timer that loops taskTimer; TaskTimer stops it from its second tick onward.
   */
  public BaseTimer timer = new BaseTimer();
  public TaskTimer taskTimer = new TaskTimer();
  /**
   * Set once startInitialization runs, so onCreate and preLoadCallback do not run setup twice for
   * this activity.
   */
  public boolean initialized;
  /**
   * Lets preLoadCallback tell whether onCreate has run: if preload finishes first, setup waits for
   * onCreate, and if onCreate comes first, setup waits for the callback.
   */
  public boolean created;

  @Override
  public boolean dispatchKeyEvent(KeyEvent keyEvent) {
    try {
      // The shared root layout gets every key first; super handles keys only when no layout exists
      // yet or its dispatch threw.
      if (LauncherInitHelp.getInstance().getRootLayout() != null) {
        return LauncherInitHelp.getInstance().getRootLayout().dispatchKeyEvent(keyEvent);
      } else {
        return super.dispatchKeyEvent(keyEvent);
      }
    } catch (Exception e) {
      // 出现异常时兜底，继续默认分发
      return super.dispatchKeyEvent(keyEvent);
    }
  }

  private void showLoading() {
    // 如果没获取到cms数据，弹出loading对话框
    if (!LauncherInitHelp.getInstance().isCmsDataReceived()) {
      ServiceManager.getLogService().publish(TAG, "showLoading");
      LauncherInitHelp.getInstance().showLoadingView();
      LauncherInitHelp.getInstance().showLoadingWithTimeout();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    created = true;
    ServiceManager.getLogService().publish(TAG, "onCreate start");
    LauncherInitHelp.getInstance().incrementLaunchCount();
    LaunchTaskManager.getInstance().onLauncherCreate();
    initEvent();

    // Until startInitialization calls setFirstOnCreate(false), creation goes down this branch;
    // afterwards a new activity reuses the root layout built before.
    if (LauncherInitHelp.getInstance().isFirstOnCreate()) {
      // If preload is not done yet, setup is left to preLoadCallback.
      if (LauncherInitHelp.getInstance().isPreloadDone() && !initialized) {
        ServiceManager.getLogService().publish(TAG, "onCreate init");
        startInitialization();
      }
    } else {
      ServiceManager.getLogService().publish(TAG, "reset");
      ThemeManager.getInstance(App.context).notifyListenersWithPreTheme();
      try {
        // If setting the reused root layout throws, it is detached from its current ViewGroup
        // parent and set once more; a second failure is only printed.
        setContentView2(LauncherInitHelp.getInstance().getRootLayout());
      } catch (Exception e) {
        e.printStackTrace();
        ServiceManager.getLogService().publish(TAG, "setContentView Exception");
        try {
          ViewParent viewParent = LauncherInitHelp.getInstance().getRootLayout().getParent();
          ServiceManager.getLogService().publish(TAG, "setContentView viewParent:" + viewParent);
          if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(LauncherInitHelp.getInstance().getRootLayout());
            ServiceManager.getLogService().publish(TAG, "setContentView removeView");
            setContentView2(LauncherInitHelp.getInstance().getRootLayout());
            ServiceManager.getLogService().publish(TAG, "setContentView again");
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      }
      // Allows the member dialog again; onPageStop sets it back to false.
      PrefsUtil.putValue("member_dialog_can_show", true);
      showOtaDialogIfNeeded();
    }
    ServiceManager.getLogService().publish(TAG, "onCreate finish");

    LauncherBiUtil.reportBehavior(null, 1, null, null);
  }

  private void startInitialization() {
    AppUtil.setCurrentActivity(ActivityStack.getInstance().getTopActivity());
    initialized = true;
    // 初始化必要数据
    ServiceManager.getLogService().publish(TAG, "init start");
    // Cleared before the rest of setup, so a later onCreate takes the reuse path even if a step
    // below throws.
    LauncherInitHelp.getInstance().setFirstOnCreate(false);
    initComponents();
    showLoading();
    OpenScreenAdFileDownLoad.getInstance().requestOpenScreenAdList();
    ServiceManager.getLogService().publish(TAG, "init end");
    // Ten seconds after setup the screen-saver config is read; when it is enabled, the stored
    // timeout string (default 300000) and the configured gap time are passed to the screen saver.
    new BaseTimer().startTimer(10000, new BaseTimer.TimerCallBack() {
      @Override
      public void callback() {
        if (!AppShareManager.getInstance().getScreenSaverConfig().enabled) {
          return;
        }
        String screenTime = PrefsUtil.getString("key_screen_protect_time", "300000");
        long realTime = Long.parseLong(screenTime);
        long gapTime = AppShareManager.getInstance().getScreenSaverConfig().gapTime;
        ServiceManager.getLogService().publish(TAG, "getScreenProtectTime gapTime:" + gapTime + " realTime:" + screenTime);
        IScreenSaver iScreenSaver = ServiceManager.getScreenSaver();
        if (iScreenSaver != null) {
          iScreenSaver.onConfigChanged(realTime, gapTime);
        }
      }
    });
  }

  private void showOtaDialogIfNeeded() {
    // An auto-shown ad popup takes precedence: when one is shown, the OTA flag is not checked at
    // all.
    if (showAdDialogIfNeeded()) {
      return;
    }
    boolean canShow = false;
    // The flag is consumed: it is reset to false before the dialog shows, so each time it is set
    // to true the OTA dialog appears once.
    Object isShowOta = MemoryData.getInstance().getMemoryData("ota_need_show_dialog");
    if (isShowOta instanceof Boolean) {
      canShow = (Boolean) isShowOta;
      if (canShow) {
        MemoryData.getInstance().saveMemoryData("ota_need_show_dialog", false);
        OtaUpdateManager.getInstance().showUpdateDialog();
      }
    }
    // When no OTA dialog is shown, any pending PopupHelper callback is cleared.
    if (!canShow && PopupHelper.getInstance().hasCallback()) {
      PopupHelper.getInstance().clearCallback();
    }
  }

  /**
   * 广告弹层显示逻辑
   */
  private boolean showAdDialogIfNeeded() {
    ServiceManager.getLogService().publish("VipActivityHelper", "showAdDialog");
    boolean autoShowDialog = false;
    AdPopupInfo adInfo = AppShareManager.getInstance().getAdDialogInfo();
    // The ad popup is shown only when ad info exists and its autoShow flag is set; the true result
    // tells showOtaDialogIfNeeded to stop.
    if (adInfo != null && adInfo.autoShow) {
      autoShowDialog = true;
    }
    if (autoShowDialog) {
      ServiceManager.getLogService().publish("VipActivityHelper", "showAdDialog:true");
      AdPopupHelper.getInstance().showAdPopup();
      return true;
    }

    return false;
  }

  @Override
  public void onPageResume() {
    ServiceManager.getLogService().publish(TAG, "onResume");
    super.onPageResume();
    AppUtil.setCurrentActivity(ActivityStack.getInstance().getTopActivity());
    PresenterManager.getInstance().onResume();
    // Marks the launcher as in the foreground for ImageLoaderSettings; onPageStop sets it back to
    // false.
    ImageLoaderSettings.getInstance().setLauncherIsOnResume(true);
  }

  @Override
  public void onPagePause() {
    super.onPagePause();
  }

  @Override
  public void onPageStop() {
    super.onPageStop();
    ServiceManager.getLogService().publish(TAG, "onStop");
    PresenterManager.getInstance().onStop();
    // Stops refresh callbacks reaching a stopped activity. onPageStart registers this activity again
    // on the next start.
    clearRefreshCallback();
    PrefsUtil.putValue("member_dialog_can_show", false);
    LauncherBiUtil.reportBehavior(null, 4, null, null);
    ImageLoaderSettings.getInstance().setLauncherIsOnResume(false);
    OpenScreenAdManager.getInstance().releaseData();
  }

  private void clearRefreshCallback() {
    // The cast picks the IFinishRefreshUI overload of setRefreshCallback for the null argument.
    PresenterManager.getInstance().setRefreshCallback((IFinishRefreshUI) null);
  }

  @Override
  public void initPageManager() {

  }

  @Override
  public void onPageDestroy() {
    super.onPageDestroy();
    PresenterManager.getInstance().onRelease();
    ServiceManager.getLogService().publish(TAG, "onDestroy");
  }

  @Override
  public void onPageStart() {
    super.onPageStart();
    PresenterManager.getInstance().setRefreshCallback((IFinishRefreshUI) this);
  }

  public void initComponents() {
    ServiceManager.getLogService().publish(TAG, "setContentView start");
    setContentView2(LauncherInitHelp.getInstance().getRootLayout());
    LauncherInitHelp.getInstance().getRootLayout().invalidate();
    ServiceManager.getLogService().publish(TAG, "setContentView finish");
  }

  public void initEvent() {
    LauncherInitHelp.getInstance().setPreLoadListener(this);
    // Registers this activity for preload completion and presenter refreshes; preLoadCallback and
    // refreshUICallback are the receiving ends.
    PresenterManager.getInstance().addRefreshCallback(this);
  }

  @Override
  public void refreshUICallback(LauncherDefine.PresenterType presenterType) {
    // Only the status-bar presenter's refresh matters, and the work below runs only while CMS is
    // enabled; setCmsEnabled(false) makes it happen once until it is enabled again.
    if (presenterType == LauncherDefine.PresenterType.LAUNCHERSTUSBARPRESENTER) {
      try {
        ServiceManager.getLogService().publish(TAG, "refreshUICallback");
        if (LauncherInitHelp.getInstance().isCmsEnabled()) {
          LauncherInitHelp.getInstance().getRootLayout().startCrazyAd();
          LauncherInitHelp.getInstance().hideLoadingView();
          // After 30 seconds the shared timer starts looping TaskTimer every 5 seconds.
          new BaseTimer().startTimer(30000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
              getTimer(LauncherActivity.this).startLoopTimer(5000, getTaskTimer(LauncherActivity.this));
            }
          });
          LauncherInitHelp.getInstance().setCmsEnabled(false);
          PrefsUtil.putValue("member_dialog_can_show", true);
          showOtaDialogIfNeeded();
          LaunchTaskManager.getInstance().onLauncherReady();

          // 通知模块
          BasePresenter widgetPresenter =
              PresenterManager.getInstance().getPresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
          // Tells the widget presenter the data is ready, only if it is registered and is a
          // LauncherWidgetPresenter.
          if (widgetPresenter != null &&
              widgetPresenter instanceof LauncherWidgetPresenter) {
            ((LauncherWidgetPresenter) widgetPresenter).notifyDataReady();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static TaskTimer getTaskTimer(LauncherActivity activity) {
    return activity.taskTimer;
  }

  public static BaseTimer getTimer(LauncherActivity launcherActivity) {
    return launcherActivity.timer;
  }

  public class TaskTimer implements BaseTimer.TimerCallBack {
    /**
     * Ticks seen so far; it is never reset, so this TaskTimer runs DelayedTask at most once.
     */
    public int count = 0;

    public TaskTimer() {
    }

    @Override
    public void callback() {
      count++;
      ServiceManager.getLogService().publish(TAG, "task timer count = " + count);
      // Tick 1 does nothing; tick 2 runs DelayedTask and then falls through to default, stopping
      // the timer; any later tick only stops it again.
      switch (count) {
        case 1:
          break;
        case 2:
          DelayedTask.run(App.context);
        default:
          if (getTimer(LauncherActivity.this) != null) {
            getTimer(LauncherActivity.this).stopTimer();
          }
          break;
      }
    }
  }


  @Override
  public void preLoadCallback() {
    // Runs setup only if onCreate has happened and setup has not, then resumes the presenters
    // directly.
    if (created && !initialized) {
      ServiceManager.getLogService().publish(TAG, "preLoadCallback init");
      startInitialization();
      PresenterManager.getInstance().onResume();
    }
  }
}
