/*
 * Drives the app detail screen. bindView finds the widgets and registers a download callback with
 * AppManager, and setData renders one AppData.AppInfo. updateButtonAndProgress maps the install
 * status that AppManager reports for the app's package and version to the button label and the
 * progress bar. The button listener uses the same status to queue a download or update, install a
 * downloaded package, or open the installed app. Download events for the shown package become
 * messages 0, 1 and 2 for a Handler, which updates the views and reports statistics; onDestroy
 * unregisters the callback and drops pending messages.
 */
package com.app.reco.detail.manager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.reco.detail.view.DownloadProgressView;
import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.down.InstallFeedback;
import com.app.tools.app.model.ApkStatus;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.control.PageManager;
import app.playback2.BackPressHandler;
import poster.image.PosterImageLoader;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.manager.AppManager;
import app.manager.model.ApkInfo;
import app.recommend.activity.ActivityHolder;
import app.recommend.parser.AppData;
import app.recommend.stats.AppAccessStats;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * app详情页viewManager
 */
public class AppDetailViewManager extends BasicTokenViewManager {

    public static final String TAG = "AppDetailViewManager";
    public FocusManagerLayout rootLayout;

    // 背景图片
    public NetFocusImageView backgroundImage;

    // 电视图
    public NetFocusImageView televisionImage;

    // 描述
    public FocusTextView descriptionText;

    // app图标
    public NetFocusImageView iconImage;

    // app标题
    public FocusTextView titleText;

    // 副标题
    public FocusTextView subtitleText;

    // 版本号
    public FocusTextView versionText;

    // 体积
    public FocusTextView sizeText;

    // 按钮文本
    public FocusTextView buttonText;

    // app信息
    public AppData.AppInfo appInfo;

    // 安装进度条
    public DownloadProgressView progressView;

    // 网络是否可用
    public boolean networkAvailable=true;

    // 按钮点击监听
    public View.OnClickListener buttonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // appInfo is read before any null check, so a click before data arrives throws. The
            // later appInfo null checks do not guard against that. A versionCode that does not
            // parse falls back to NOT_INSTALLED, as in updateButtonAndProgress.
            ApkStatus status = ApkStatus.NOT_INSTALLED;
            try {
                status = AppManager.getInstance().getStatus(appInfo.packageName, Integer.parseInt(appInfo.version));
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "versionCode parseInt error " + e);
            }
            // DOWNLOADING has no case, so a click while a download runs does nothing.
            switch (status) {
                case NOT_INSTALLED:
                    // With network, the task is queued with AppManager after an afterInstall hook
                    // is registered that sets the shared dataReady flag. Without network, only a
                    // toast is shown.
                    if (networkAvailable) {
                        // 下载
                        ApkInfo apkInfo=new ApkInfo("",
                                appInfo.version, appInfo.packageName, appInfo.url,
                                appInfo.md5, parsePackageSize());
                        AppManager.getInstance().setInstallFeedback(new InstallFeedback() {
                            @Override
                            public void afterInstall() {
                                AppShareManager.getInstance().dataReady=true;
                            }
                        });
                        AppManager.getInstance().addTask(apkInfo);
                        if(appInfo!=null){
                            // Each branch reports its action with the app's sid: download,
                            // upgrade, download_done or openapp.
                            AppAccessStats.reportAppAccess(appInfo.sid, "download");
                        }

                    } else {
                        ToastPopup.show(PageManager.getInstance()
                                .getTopActivity(), ResManager.getInstance().getString(R.string
                                .network_connection_unusual), 0).scheduleShow();
                    }
                    break;
                case TO_UPDATE:
                    if (networkAvailable) {
                        ApkInfo apkInfo=new ApkInfo("",
                                appInfo.version, appInfo.packageName, appInfo.url,
                                appInfo.md5, parsePackageSize());
                        AppManager.getInstance().setInstallFeedback(new InstallFeedback() {
                            @Override
                            public void afterInstall() {
                                AppShareManager.getInstance().dataReady=true;
                            }
                        });
                        AppManager.getInstance().addTask(apkInfo);
                        // Refreshes the label and bar right after queuing instead of waiting for
                        // the first progress message.
                        updateButtonAndProgress();
                        if(appInfo!=null){
                            AppAccessStats.reportAppAccess(appInfo.sid, "upgrade");
                        }
                    } else {
                        ToastPopup.show(PageManager.getInstance()
                                .getTopActivity(), ResManager.getInstance().getString(R.string
                                .network_connection_unusual), 0).scheduleShow();
                    }
                    break;
                case DOWNLOADED:
                    //安装
                    AppManager.getInstance().setInstallFeedback(new InstallFeedback() {
                        @Override
                        public void afterInstall() {
                            AppShareManager.getInstance().dataReady=true;
                        }
                    });
                    // Installs the package that was already downloaded; the same afterInstall hook
                    // is registered first.
                    AppManager.getInstance().installApk(appInfo.packageName);
                    if(appInfo!=null){
                        AppAccessStats.reportAppAccess(appInfo.sid, "download_done");
                    }
                    break;
                case LATEST:
                    // 打开
                    if(appInfo!=null){
                        AppAccessStats.reportAppAccess(appInfo.sid, "openapp");
                    }
                    jumpHomeApp(appInfo.packageName);
                    break;
            }

        }
    };

    /**
     * 绑定视图
     *
     * @param rootView
     */
    @Override
    public void bindView(View rootView) {
        // rootView must be a FocusManagerLayout that holds all the ids below, or the cast fails.
        rootLayout = (FocusManagerLayout) rootView;
        backgroundImage = (NetFocusImageView) rootLayout.findViewById(R.id.app_detail_bg);
        televisionImage= (NetFocusImageView) rootLayout.findViewById(R.id.app_detail_television);
        descriptionText = (FocusTextView) rootLayout.findViewById(R.id.app_detail_description);
        iconImage = (NetFocusImageView) rootLayout.findViewById(R.id.app_detail_icon);
        titleText =  (FocusTextView) rootLayout.findViewById(R.id.app_detail_title);
        subtitleText =  (FocusTextView) rootLayout.findViewById(R.id.app_detail_subtitle);
        versionText = (FocusTextView) rootLayout.findViewById(R.id.app_detail_version);
        sizeText = (FocusTextView) rootLayout.findViewById(R.id.app_detail_size);
        buttonText = (FocusTextView) rootLayout.findViewById(R.id.app_detail_button_text);
        // The listener is attached before any data exists; setData makes the button visible and
        // focused once app info arrives.
        buttonText.setOnClickListener(buttonClickListener);
        setupButtonFocus();
        progressView = (DownloadProgressView) rootLayout.findViewById(R.id.app_detail_download_progress);
        // AppManager is initialized with the application instance and given this object's download
        // callback, which onDestroy clears again.
        AppManager.getInstance().init(App.instance);
        AppManager.getInstance().setDownloadFeedback(downloadFeedback);
    }

    /**
     * 跳转
     *
     * @param packageName packageName
     */
    public void jumpHomeApp(String packageName) {
        try {
            BasicRouterInfo routerInfo = new BasicRouterInfo();
            // The router info carries only the link type and the package name to open.
            routerInfo.linkType = 65;
            routerInfo.packageName=packageName;

            AppRouterUtil.routerTo(rootLayout.getContext(), routerInfo);
        } catch (Exception e) {
            // Any routing failure is caught and printed, so a click on the open action does not
            // crash the page.
            e.printStackTrace();
        }
    }

    /**
     * ViewManager销毁
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the callback and clearing queued messages keeps late download events from
        // reaching the views of a destroyed page.
        AppManager.getInstance().setDownloadFeedback(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 渲染数据
     *
     * @param object object
     */
    @Override
    public <T> void setData(T object) {
        // Anything other than AppInfo, null included, shows the network error dialog instead of
        // rendering.
        if (object instanceof AppData.AppInfo) {
            appInfo = (AppData.AppInfo) object;
            // One generated drawable is passed in all three drawable slots of the background load.
            Drawable errDrawable = UiHelper.createSubjectBackground();
            backgroundImage.loadNetImg(appInfo.backgroundImage,0,errDrawable,errDrawable,errDrawable,null);

            // Only the first screenshot is shown; a null or empty list leaves the television image
            // untouched.
            if (appInfo.imageList != null && appInfo.imageList.size() > 0) {
                televisionImage.loadNetImg(appInfo.imageList.get(0));
            }

            buttonText.setVisibility(View.VISIBLE);
            // Gives the button focus as soon as data is shown.
            rootLayout.setFocusedView(buttonText, 0);

            descriptionText.setText(appInfo.description);
            // Six design units are converted to screen pixels and used as the corner size for both
            // the placeholder and the icon.
            int cornerSize = DimensionUtil.designToScreen(6);
            Drawable loadingDrawable = PosterImageLoader.createPlaceholder(new int[]{cornerSize,
                    cornerSize, cornerSize, cornerSize});
            iconImage.loadNetImg(appInfo.icon,
                    cornerSize, loadingDrawable, loadingDrawable, loadingDrawable);
            titleText.setText(appInfo.title);
            subtitleText.setText(appInfo.subtitle);
            // The version and size strings come from format resources that each take one argument.
            versionText.setText(String.format(ResManager.getInstance().getString(R.string.apprecommend_detail_version), appInfo.versionName));
            // A missing or non-numeric size falls back to 0 and is shown as 0.0M, so the render
            // does not fail.
            int packageSize = 0;
            try {
                packageSize = Integer.parseInt(appInfo.packageSize);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "packageSize parseInt error " + e);
            }
            sizeText.setText(String.format(ResManager.getInstance().getString(R.string.apprecommend_detail_size), formatSize(packageSize)));
            // The button label is chosen last, from the status AppManager currently reports for
            // this package.
            updateButtonAndProgress();
        }else {
            // This dialog uses the activity that the activity's onCreate recorded in
            // ActivityHolder. OK and cancel both call BackPressHandler.onBackPressed.
            new DialogPresenter .Builder(ActivityHolder.getInstance().getActivity())
                    .setMessage(ResManager.getInstance().getString(R.string.common_net_error))
                    .setNeutralButton(ResManager.getInstance().getString(R.string.common_ok_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BackPressHandler.onBackPressed();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            BackPressHandler.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    // 按钮 进度条状态
    public void updateButtonAndProgress() {
        // Does nothing until setData has stored app info.
        if (appInfo == null) {
            return;
        }
        // Example: version "12" is checked as 12, while "1.2" makes parseInt throw. That exception
        // is logged, and the button shows the install label.
        ApkStatus status = ApkStatus.NOT_INSTALLED;
        try {
            status = AppManager.getInstance().getStatus(appInfo.packageName, Integer.parseInt(appInfo.version));
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "versionCode parseInt error " + e);
        }
        switch (status) {
            case NOT_INSTALLED:
                buttonText.setText(ResManager.getInstance().getString(R.string.apprecommend_detail_install));
                buttonText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                break;
            case TO_UPDATE:
                buttonText.setText(ResManager.getInstance().getString(R.string.apprecommend_detail_update));
                buttonText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOADING:
                buttonText.setText(ResManager.getInstance().getString(R.string.apprecommend_detail_downloading));
                buttonText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                break;
            // DOWNLOADED reuses the install label and does not change the progress bar's
            // visibility.
            case DOWNLOADED:
                buttonText.setText(ResManager.getInstance().getString(R.string.apprecommend_detail_install));
                buttonText.setVisibility(View.VISIBLE);
                break;
            case LATEST:
                buttonText.setText(ResManager.getInstance().getString(R.string.apprecommend_detail_open_app));
                buttonText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                break;
            // Any other status hides both the button and the bar.
            default:
                buttonText.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
        }
    }

    // 下载回调
    public DownLoadFeedback downloadFeedback=new DownLoadFeedback() {
        @Override
        public void onProgressChanged(String packageName, double progress) {
            // Callbacks for other packages are ignored, and package names are compared without
            // regard to case. Each event is turned into a handler message, so the view changes run
            // on the handler's thread.
            if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
                // obtainMessage boxes the double as a Double, which the MSG_PROGRESS branch casts
                // back.
                handler.sendMessage(handler.obtainMessage(0, progress));
            }
        }

        @Override
        public void onDownloadEnd(String packageName) {
            if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
                // Download end and install finished both send code 2, so the button is refreshed
                // after either one.
                handler.sendMessage(handler.obtainMessage(2));
            }
        }

        @Override
        public void onError(String packageName,String reason) {
            if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(1));
                // The failed task is also removed from AppManager.
                AppManager.getInstance().removeTask(packageName);
            }
        }

        @Override
        public void onInstallFinished(String packageName) {
            if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    };

    /**
     * These codes match the literals 0, 1 and 2 sent from downloadFeedback, so changing one means
     * changing both places.
     */
    public static final int MSG_PROGRESS=0;
    public static final int MSG_ERROR=1;
    public static final int MSG_DOWNLOAD_DONE=2;
    /**
     * 下载状态
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new android.os.Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that built this object,
            // which is the thread that ran the activity's onCreate. That lets every branch touch
            // views.
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The first progress message after queuing finds the bar hidden, so it
                    // switches the button to its downloading state before the bar is filled. Later
                    // messages only set the progress.
                    if (msg.obj != null) {
                        // 进度条不可见时刷新按钮和进度条状态
                        if (progressView.getVisibility() != View.VISIBLE) {
                            updateButtonAndProgress();
                        }
                        double progress = (Double) msg.obj;
                        progressView.setProgress(progress);
                    }
                    break;
                case MSG_ERROR:
                    // On failure a toast is shown and the button is reset from the status
                    // AppManager now reports.
                    ToastPopup.show(PageManager.getInstance()
                            .getTopActivity(), ResManager.getInstance().getString(R.string
                            .apprecommend_detail_download_error), 0).scheduleShow();
                    updateButtonAndProgress();
                    break;
                case MSG_DOWNLOAD_DONE:
                    // Also reports download_done, using the sid of the app currently shown.
                    updateButtonAndProgress();

                    // 上报消息 说明下载完成
                    AppAccessStats.reportAppAccess(appInfo.sid, "download_done");
                    break;
            }
        }

    };


    // A non-numeric size is taken as 0, as in setData.
    private int parsePackageSize() {
        try {
            return Integer.parseInt(appInfo.packageSize);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "packageSize parseInt error " + e);
            return 0;
        }
    }

    private String formatSize(int size){
        // The size is divided by 1,000,000 and printed with one decimal: 25300000 gives 25.3M, and
        // 0 gives 0.0M.
        double m=size/(1000000d);
        //格式化小数  不足的补0
        return String.format("%.1fM", m);

    }

    /**
     * 初始化按钮
     */
    private void setupButtonFocus() {
        // Makes the text focusable and gives it the focused-state drawable through FocusParams.
        // bindView calls this right after finding the button.
        buttonText.setFocusable(true);
        buttonText.setDrawFocusAboveContent(false);
        FocusParams focusParams = new FocusParams(1f, 1f, 0, 1.f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.app_recommend_buttun_focused)));
        buttonText.setFocusParams(focusParams);
    }

}
