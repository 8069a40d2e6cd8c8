/*
 * Fills the detail screen from an AppRecommendModel.AppDetail and drives its single action button
 * through the install, update, download, install-downloaded and open steps. bindView finds the
 * views and registers a download listener. setData later fills them and calls
 * updateButtonAndProgress, which reads the package state from AppDownloadManager and sets the
 * button label and the progress bar. Download callbacks, which may arrive on another thread, are
 * filtered by package name and forwarded as messages to a Handler, which updates the views on the
 * thread that created this manager. onDestroy unregisters the listener and drops any queued
 * messages.
 */
package com.app.reco.detail.manager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.app.reco.detail.view.DownloadProgressView;
import com.app.tools.app.AppDownloadManager;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.down.InstallFeedback;
import com.app.tools.app.model.ApkStatus;
import com.app.tools.app.model.AppDownloadInfo;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.R;
import com.lib.baseView.rowview.imageloader.PlaceholderDrawables;
import com.lib.control.ActivityControl;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.router.PageRouter;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.ViewHelper;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.dialog.CommonDialog;
import com.lib.view.widget.toast.ToastWidget;
import com.quadarix.android.App;
import app.context2.ResManager;

import subject.AppAccessLogger;
import subject.AppRecommendModel;
import subject.CurrentActivity;

/**
 * 详情页 view管理
 */
public class AppDetailViewManager extends BaseViewManager {

    private static final String TAG = "AppDetailViewManager";

    /**
     * These are the message codes for the handler below. The progress message carries the progress
     * value as a Double in obj, and the other two carry nothing.
     */
    private static final int MSG_PROGRESS = 0;

    private static final int MSG_ERROR = 1;

    private static final int MSG_DOWNLOAD_DONE = 2;

    private FocusManagerLayout managerLayout;

    /**
     * 背景图
     */
    private NetFocusImageView backgroundImage;

    /**
     * 电视画面
     */
    private NetFocusImageView televisionImage;

    /**
     * 介绍内容
     */
    private FocusTextView descriptionText;

    /**
     * 应用icon
     */
    private NetFocusImageView iconImage;

    /**
     * 应用名称
     */
    private FocusTextView titleText;


    /**
     * 应用简要介绍
     */
    private FocusTextView subtitleText;

    /**
     * 版本信息
     */
    private FocusTextView versionText;

    /**
     * 大小
     */
    private FocusTextView sizeText;

    /**
     * 下载按钮
     */
    private FocusTextView actionButton;

    /**
     * 进度条
     */
    private DownloadProgressView progressView;

    /**
     * Stays null until setData receives a detail, and updateButtonAndProgress does nothing while
     * it is null.
     */
    private AppRecommendModel.AppDetail appDetail;

    /**
     * Gates the install and update actions: when it is false, a click shows a connection toast
     * instead of starting a download.
     */
    private boolean networkAvailable = true;

    /**
     * 按钮点击
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Each click asks AppDownloadManager for the package state at that moment and picks the
        // action from it, not from the button label.
        @Override
        public void onClick(View view) {
            // A versionCode that does not parse falls back to NOT_INSTALLED, as in
            // updateButtonAndProgress.
            ApkStatus status = ApkStatus.NOT_INSTALLED;
            try {
                status = AppDownloadManager.getInstance().getApkStatus(appDetail.packageName, Integer.parseInt(appDetail.versionCode));
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "versionCode parseInt error " + e);
            }
            switch (status) {
                case NOT_INSTALLED:
                    if (networkAvailable) {
                        // packageSize is parsed again here; a non-numeric size is taken as 0,
                        // as in setData.
                        AppDownloadInfo app = new AppDownloadInfo("", appDetail.versionCode, appDetail.packageName, appDetail.downloadUrl, appDetail.md5, parsePackageSize());
                        // The install feedback is set again before each download or install
                        // started from this screen, so a finished install sets
                        // AppShareManager.appInstalled.
                        AppDownloadManager.getInstance().setInstallFeedback(new InstallFeedback() {
                            @Override
                            public void afterInstall() {
                                AppShareManager.getInstance().appInstalled = true;
                            }
                        });
                        // The button is not refreshed here. The first progress message finds the
                        // bar hidden and calls updateButtonAndProgress, which switches the button
                        // to the downloading state.
                        AppDownloadManager.getInstance().startDownload(app);
                        if (appDetail != null) {
                            AppAccessLogger.reportAppAccess(appDetail.sid, "download");
                        }
                    } else {
                        ToastWidget.makeText(ActivityControl.getInstance().getCurrentActivity(), ResManager.getInstance().getString(R.string.network_connection_unusual), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TO_UPDATE:
                    if (networkAvailable) {
                        AppDownloadInfo app = new AppDownloadInfo("", appDetail.versionCode, appDetail.packageName, appDetail.downloadUrl, appDetail.md5, parsePackageSize());
                        AppDownloadManager.getInstance().setInstallFeedback(new InstallFeedback() {
                            @Override
                            public void afterInstall() {
                                AppShareManager.getInstance().appInstalled = true;
                            }
                        });
                        AppDownloadManager.getInstance().startDownload(app);
                        // Unlike a fresh install, the update path refreshes the button at once, so
                        // it can show the downloading label before any progress arrives.
                        updateButtonAndProgress();
                        if (appDetail != null) {
                            AppAccessLogger.reportAppAccess(appDetail.sid, "upgrade");
                        }
                    } else {
                        ToastWidget.makeText(ActivityControl.getInstance().getCurrentActivity(), ResManager.getInstance().getString(R.string.network_connection_unusual), Toast.LENGTH_SHORT).show();
                    }

                    break;
                // A click during a download does nothing, because the label already says
                // downloading.
                case DOWNLOADING:
                    break;
                case DOWNLOADED:
                    AppDownloadManager.getInstance().setInstallFeedback(new InstallFeedback() {
                        @Override
                        public void afterInstall() {
                            AppShareManager.getInstance().appInstalled = true;
                        }
                    });
                    // The package is already downloaded, so only the install step runs. It is
                    // logged as download_done, like a finished download.
                    AppDownloadManager.getInstance().install(appDetail.packageName);
                    if (appDetail != null) {
                        AppAccessLogger.reportAppAccess(appDetail.sid, "download_done");
                    }
                    break;
                case LATEST:
                    if (appDetail != null) {
                        AppAccessLogger.reportAppAccess(appDetail.sid, "openapp");
                    }
                    // The installed version is current, so the click opens the app instead.
                    jumpHomeApp(appDetail.packageName);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (msg.obj != null) {
                        // The bar is hidden before the first progress tick of a new download.
                        // Refreshing the button first shows the downloading label and the bar, and
                        // then the value is applied.
                        if (progressView.getVisibility() != View.VISIBLE) {
                            updateButtonAndProgress();
                        }

                        // obtainMessage boxed the double progress into a Double, so this unboxing
                        // cast matches what onProgressChanged sends.
                        double progress = (Double) msg.obj;
                        progressView.setProgress(progress);
                    }
                    break;
                case MSG_ERROR:
                    // A failed download shows a toast, and then the button is refreshed from the
                    // current package state.
                    ToastWidget.makeText(ActivityControl.getInstance().getCurrentActivity(), ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_download_error), Toast.LENGTH_SHORT).show();
                    // 界面还原
                    updateButtonAndProgress();
                    break;
                // This message is posted both when a download ends and when an install finishes.
                // The refresh shows the install or open label, and a download_done access is
                // logged each time.
                case MSG_DOWNLOAD_DONE:
                    updateButtonAndProgress();
                    AppAccessLogger.reportAppAccess(appDetail.sid, "download_done");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callbacks for any package reach this listener. Each one acts only when the package name
     * matches the shown detail, ignoring case, and does no view work itself.
     */
    private DownLoadFeedback downloadFeedback = new DownLoadFeedback() {
        @Override
        public void onDownloadEnd(String packageName) {
            if (appDetail != null && appDetail.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_DONE));
            }
        }

        @Override
        public void onInstallFinished(String packageName) {
            if (appDetail != null && appDetail.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_DONE));
            }
        }

        @Override
        public void onProgressChanged(String packageName, double progress) {
            if (appDetail != null && appDetail.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress));
            }
        }

        @Override
        public void onError(String packageName, String error) {
            if (appDetail != null && appDetail.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(MSG_ERROR));
                AppDownloadManager.getInstance().removeDownload(packageName);
            }
        }
    };

    /**
     * Must run before setData, which writes to every view found here. The view passed in has to be
     * the FocusManagerLayout that holds the detail ids.
     */
    @Override
    public void bindView(View view) {
        managerLayout = (FocusManagerLayout) view;
        backgroundImage = (NetFocusImageView) managerLayout.findViewById(com.app.sub.R.id.app_detail_bg);
        televisionImage = (NetFocusImageView) managerLayout.findViewById(com.app.sub.R.id.app_detail_television);
        descriptionText = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_description);
        iconImage = (NetFocusImageView) managerLayout.findViewById(com.app.sub.R.id.app_detail_icon);
        titleText = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_title);
        subtitleText = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_subtitle);
        versionText = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_version);
        sizeText = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_size);
        actionButton = (FocusTextView) managerLayout.findViewById(com.app.sub.R.id.app_detail_button_text);
        actionButton.setOnClickListener(buttonClickListener);

        setupButtonFocus();

        progressView = (DownloadProgressView) managerLayout.findViewById(com.app.sub.R.id.app_detail_download_progress);

        // The download manager is initialised with the application object and this manager's
        // listener is registered, so progress for the shown package can reach the handler.
        AppDownloadManager.getInstance().init(App.instance);
        AppDownloadManager.getInstance().setDownloadFeedback(downloadFeedback);
    }

    /**
     * Makes the action button focusable and draws the app_recommend_buttun_focused drawable as its
     * focus frame, not above its content.
     */
    private void setupButtonFocus() {
        this.actionButton.setFocusable(true);
        this.actionButton.setDrawFocusAboveContent(false);
        FocusParams mFocusParams = new FocusParams(1.0F, 1.0F, 0.0F, 1.0F);
        mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(com.app.sub.R.drawable.app_recommend_buttun_focused)));
        this.actionButton.setFocusParams(mFocusParams);
    }

    /**
     * Anything other than an AppDetail, including null from a failed request, is treated as a
     * network error, and the dialog sends the user back on OK or cancel.
     */
    @Override
    public <T> void setData(T data) {
        if (data instanceof AppRecommendModel.AppDetail) {
            appDetail = (AppRecommendModel.AppDetail) data;

            Drawable errorDrawable = ViewHelper.getDefaultDrawable();
            backgroundImage.loadNetImg(appDetail.backgroundUrl, 0, errorDrawable, errorDrawable, errorDrawable, null);
            // Only the first screenshot is shown. With a null or empty list, the television image
            // keeps whatever it had.
            if (appDetail.screenshotUrls != null && appDetail.screenshotUrls.size() > 0) {
                televisionImage.loadNetImg(appDetail.screenshotUrls.get(0));
            }
            actionButton.setVisibility(View.VISIBLE);
            // The button is made visible before focus is moved to it, so that focus can land on
            // the action.
            managerLayout.setFocusedView(actionButton, 0);

            descriptionText.setText(appDetail.description);
            // The icon corners use 6 design units converted to screen pixels, and the placeholder
            // is rounded by the same radius on all four corners.
            int radius = DimensionUtil.designToScreen(6);
            Drawable defaultDrawable = PlaceholderDrawables.getRoundDrawable(new int[]{radius, radius, radius, radius});
            iconImage.loadNetImg(appDetail.iconUrl, radius, defaultDrawable, defaultDrawable, defaultDrawable);
            titleText.setText(appDetail.title);
            subtitleText.setText(appDetail.subtitle);
            versionText.setText(String.format(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_version), appDetail.versionName));
            // A missing or non-numeric packageSize leaves size at 0, which is shown as 0.0M.
            int size = 0;
            try {
                size = Integer.parseInt(appDetail.packageSize);
            } catch (Exception e) {
                ServiceManager.getLogService().develop("AppDetailViewManager", "packageSize parseInt error " + e);
            }
            sizeText.setText(String.format(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_size), formatSize(size)));

            // Sets the button label for the package's current state, now that appDetail is known.
            updateButtonAndProgress();
        } else {
            //网络异常
            new CommonDialog.Builder(CurrentActivity.getInstance().getActivity())
                    .setMessage(ResManager.getInstance().getString(R.string.common_net_error))
                    .setPositiveButton(ResManager.getInstance().getString(R.string.common_ok_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PageRouter.back();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PageRouter.back();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener and all queued messages stops download callbacks from updating the
        // views of a destroyed page.
        AppDownloadManager.getInstance().setDownloadFeedback((DownLoadFeedback) null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新按钮状态和进度条
     */
    public void updateButtonAndProgress() {
        // Called before data arrives, this does nothing. A versionCode that does not parse leaves
        // the state as NOT_INSTALLED: for example, versionCode "1.2" shows the install label.
        if (appDetail != null) {
            ApkStatus status = ApkStatus.NOT_INSTALLED;
            try {
                status = AppDownloadManager.getInstance().getApkStatus(appDetail.packageName, Integer.parseInt(appDetail.versionCode));
            } catch (Exception e) {
                ServiceManager.getLogService().develop("AppDetailViewManager", "versionCode parseInt error " + e);
            }
            switch (status) {
                case NOT_INSTALLED:
                    actionButton.setText(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_install));
                    actionButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    break;
                case TO_UPDATE:
                    actionButton.setText(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_update));
                    actionButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    break;
                case DOWNLOADING:
                    actionButton.setText(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_downloading));
                    actionButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    break;
                // The downloaded state keeps the install label, as for a new install, and leaves
                // the progress bar's visibility unchanged.
                case DOWNLOADED:
                    actionButton.setText(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_install));
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                case LATEST:
                    actionButton.setText(ResManager.getInstance().getString(com.app.sub.R.string.apprecommend_detail_open_app));
                    actionButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    break;
                // Any other state hides both the button and the bar.
                default:
                    actionButton.setVisibility(View.INVISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * 格式化大小
     */
    private String formatSize(int size) {
        // Divides by 1,000,000 and keeps one decimal: a size of 2500000 gives "2.5M", and 0 gives
        // "0.0M".
        double result = size / 1000000d;
        return String.format("%.1fM", result);
    }

    /**
     * Uses the same parse as setData and is called when building a download request. A null or
     * non-numeric size becomes 0.
     */
    private int parsePackageSize() {
        try {
            return Integer.parseInt(appDetail.packageSize);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "packageSize parseInt error " + e);
            return 0;
        }
    }

    /**
     * Asks the router to open the installed package using link type 65. Any failure is only
     * printed, so the page stays open.
     */
    public void jumpHomeApp(String packageName) {
        try {
            BasicRouterInfo routerInfo = new BasicRouterInfo();
            routerInfo.linkType = 65;
            routerInfo.packageName = packageName;
            AppRouterUtil.routerTo(managerLayout.getContext(), routerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
