/*
 * Runs an app-upgrade settings page that checks the server for a new version, shows the version
 * info, then downloads and installs the update. bindView shows the loading view and starts the
 * check through OtaRequest. checkFeedback then fills updateView and, when an update exists, starts
 * an OTA download through OtaUpdateManager. Download callbacks from OtaUpdateManager and from the
 * AppManager path both post messages to handler, which updates downloadView on the handler's
 * thread and may start installation. dispatchKeyEvent watches for a four-key sequence that starts
 * a separate AppManager download. Otherwise it routes Enter and Back between updateView,
 * downloadView and the page's eventListener, using the shared downloading, progress, downloadType
 * and isSuspended fields.
 */
package com.app.newsetting.module.upgrade.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.module.upgrade.view.SettingUpdateView;
import com.app.newsetting.module.upgrade.view.UpdateDownloadView;
import com.app.tools.app.down.DownLoadFeedback;
import com.lib.data.model.GlobalDBDefine;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import device.info.DeviceInfo;
import device.info.NetUtils;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.analytics.StatisticSdkHelper;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.ota.OtaRequest;
import app.core.ota.OtaVersionInfo;
import app.playback2.BackPressHandler;
import app.manager.AppManager;
import app.manager.model.ApkInfo;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

import java.util.ArrayList;

public class UpgradeViewManager extends PageBase {
    public static final String TAG = "SettingUpdateActivity";
    public Context context;
    /**
     * Key codes of recent ACTION_DOWN presses, collected only while downloadView is not shown;
     * when four codes do not match the special sequence, the oldest is dropped.
     */
    public ArrayList<Integer> keyQueue = new ArrayList<>();

    public SettingUpdateView updateView;
    public UpdateDownloadView downloadView;
    public RelativeLayout loadingView;
    public OtaVersionInfo updateInfo;
    /**
     * Last result reported by onDownedFinish, and null until the first report; the Enter handler
     * reads it to decide between the link-error dialog and the download view.
     */
    public OtaUpdateManager.OtaDownloadType downloadType;

    /**
     * Set by startSpecialUpdate and cleared by the end and error callbacks of downloadFeedback;
     * while true, a repeated key sequence adds no second AppManager task.
     */
    public boolean downloading = false;
    /**
     * Last known percentage; on Enter it is reloaded from OtaUpdateManager and compared with
     * MAX_PROGRESS to choose between showing download progress and installing.
     */
    public double progress = 0;
    /**
     * Codes for messages posted to handler, so that download callbacks reach the views only
     * through handleMessage.
     */
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_DOWNLOAD_ERROR = 1;
    public static final int MSG_DOWNLOAD_END = 2;
    public static final int MSG_DOWNLOAD_FALSE = 3;
    public static final int MSG_INSTALL_FINISHED = 4;
    public static final int MSG_DOWNLOADED_SUCCESS = 5;
    public static final int MAX_PROGRESS = 100;
    /**
     * Set only by handleMessage; it decides whether Back goes to BackPressHandler or to
     * eventListener.
     */
    public boolean isSuspended = false;


    /**
     * Reads the check result from storage memory under a fixed key rather than from the callback
     * arguments. A failed check, or isUpdate other than 1, shows the installed version instead.
     */
    public EventParams.IFeedback checkFeedback = new EventParams.IFeedback() {
        @Override public <T> void processFeedback(int eventCode, String message, boolean isSuccess, T t) {
            ServiceManager.getLogService()
                    .develop(TAG, "mCheckFeedback : message = " + message + " success = " + isSuccess);
            if (isSuccess) {
                updateInfo = (OtaVersionInfo) AppBootstrap.getStorageManager()
                        .getMemoryData("com.lib.ota.CHECK_NEW_VERSION_INFO");
                // A successful check with no stored info leaves the loading view visible and shows
                // nothing.
                if (updateInfo != null) {
                    ServiceManager.getLogService()
                            .publish(TAG,
                                    "isUpdate = " + updateInfo.isUpdate + " updateType = " + updateInfo.updateType);
                    if (updateInfo.isUpdate == 1) {
                        //存在更新
                        OtaUpdateManager.getInstance().setDownloadCallback(downloadCallback);
                        OtaUpdateManager.getInstance().requestDownload();
                        showVersionInfo(true);
                    } else {
                        //没有可更新
                        showVersionInfo(false);
                    }
                }
            } else {
                showVersionInfo(false);
            }
        }
    };

    /**
     * Callbacks for the special update started through AppManager; end and error clear downloading
     * before posting, so a later key sequence can add a new task.
     */
    public DownLoadFeedback downloadFeedback = new DownLoadFeedback() {
        @Override public void onProgressChanged(String url, double progress) {
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress));
        }

        @Override public void onDownloadEnd(String url) {
            downloading = false;

            handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_END, url));
        }

        @Override public void onInstallFinished(String url) {
            handler.sendMessage(handler.obtainMessage(MSG_INSTALL_FINISHED, url));
        }

        @Override public void onError(String url, String error) {
            downloading = false;

            handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_ERROR, error));
        }
    };
    /**
     * Records each finish type. DOWNLOAD_FALSE posts a failure toast, and both success types post
     * MSG_DOWNLOADED_SUCCESS. Any other type, such as DOWNLOAD_FALSE_URL_ERR, is only stored in
     * downloadType.
     */
    public OtaUpdateManager.OtaDownloadCallback downloadCallback =
            new OtaUpdateManager.OtaDownloadCallback() {
                @Override public void onDownedFinish(OtaUpdateManager.OtaDownloadType type) {
                    downloadType = type;
                    ServiceManager.getLogService()
                            .develop(TAG, "OtaDownloadType = " + downloadType);
                    if (OtaUpdateManager.OtaDownloadType.DOWNLOAD_FALSE == type) {
                        //下载失败
                        handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FALSE));
                    } else if (OtaUpdateManager.OtaDownloadType.DOWNLOADED_SUCCESS_FOCUS_INSTALL
                            == type
                            || OtaUpdateManager.OtaDownloadType.DOWNLOADED_SUCCESS_NORMAL
                            == type) {
                        //下载成功
                        handler.sendMessage(handler.obtainMessage(MSG_DOWNLOADED_SUCCESS));
                    }
                }

                @Override public void onProgressChanged(double progress) {
                    handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress));
                }
            };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (msg.obj != null) {
                        // Progress arrives boxed as a Double and is truncated, so 57.9 becomes 57.
                        int pro = ((Double) msg.obj).intValue();
                        updateProgress(pro);
                    }
                    break;
                case MSG_DOWNLOAD_ERROR:
                    // The error text is shown only while downloadView is visible; otherwise the
                    // error is dropped.
                    if (downloadView.getVisibility() == View.VISIBLE) {
                        downloadView
                                .setProgressTxt(R.string.setting_system_update_download_error);
                    }
                    break;
                case MSG_DOWNLOAD_END:
                    if (downloadView.getVisibility() == View.VISIBLE) {
                        downloadView.setProgress(MAX_PROGRESS);
                        downloadView.setProgressTxt(
                                R.string.setting_system_update_download_end);
                    }
                    break;
                // Shown on the activity that PageManager reports as topmost, whichever view is
                // visible.
                case MSG_DOWNLOAD_FALSE:
                    ToastPopup toast = ToastPopup.show(
                            PageManager.getInstance().getTopActivity(),
                            ResManager.getInstance().getString(R.string.setting_system_update_error),
                            Toast.LENGTH_SHORT);
                    toast.scheduleShow();
                    break;
                case MSG_INSTALL_FINISHED:
                    break;
                case MSG_DOWNLOADED_SUCCESS:
                    //直接安装
                    if (null != downloadView && downloadView.isShown()) {
                        OtaUpdateManager.getInstance().installApk();
                        if(!OtaUpdateManager.getInstance().isFocusInstall()){
                            eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_system_update));
                        }
                    }
                    break;
            }
        }
    };

    @Override public void bindView(View view) {
        super.bindView(view);
        // The views are looked up and set before the check starts, because checkFeedback writes to
        // updateView and downloadView.
        context = view.getContext();
        updateView = (SettingUpdateView) view.findViewById(R.id.setting_main_update);
        downloadView = (UpdateDownloadView) view.findViewById(R.id.setting_update_download);
        loadingView = (RelativeLayout) view.findViewById(R.id.setting_update_loading);

        loadingView.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        keyQueue.clear();
        // Kept false while this page is open; onDestroy sets it back to true.
        OtaUpdateManager.getInstance().setPageVisible(false);
        OtaRequest.checkServerNewVersion(checkFeedback);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        //特殊处理
        if (null != downloadView && !downloadView.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyQueue.add(event.getKeyCode());
            int size = keyQueue.size();

            // The codes are joined with no separator; for example, DPAD codes 19, 19, 20, 20 give
            // "19192020", which is compared with SettingDefine.APP_SPECIAL_UPDATE.
            if (size == 4) {
                String keyStr = keyQueueToString();
                ServiceManager.getLogService().develop(TAG, "keyQueueToString, keyStr =" + keyStr);

                if (SettingDefine.APP_SPECIAL_UPDATE.equals(keyStr)) {
                    ServiceManager.getLogService().develop(TAG, "do app special update");

                    Object upgradeInfoObj = StorageManager.getInstance()
                            .getMemoryData("SPECIAL_UPGRADE_INFO");

                    // The special update starts only when the stored entry is a TextDefaults with
                    // non-empty text and hint; otherwise the sequence is consumed and nothing
                    // happens.
                    if (upgradeInfoObj instanceof GlobalDBDefine.TextDefaults) {
                        GlobalDBDefine.TextDefaults upgradeInfo = (GlobalDBDefine.TextDefaults) upgradeInfoObj;
                        if (!TextUtils.isEmpty(upgradeInfo.text) && !TextUtils.isEmpty(
                                upgradeInfo.hint)) {
                            ServiceManager.getLogService()
                                    .publish(TAG, "do app special update upgradeInfo isEmpty = false");
                            this.startSpecialUpdate(upgradeInfo);
                        }
                    }

                    return true;
                } else {
                    // Removing the oldest code lets the next press test the latest four keys.
                    keyQueue.remove(0);
                }
            }
        }
        /**
         * 更新逻辑
         */
        if (null != updateView && updateView.getVisibility() == View.VISIBLE) {
            // updateView sees the key first, and only a key it consumes is checked for an Enter
            // release.
            if (updateView.dispatchKeyEvent(event)) {
                if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (updateView.getVisibility() == View.VISIBLE) {
                            progress = OtaUpdateManager.getInstance().getDownloadProgress();
                            // Below MAX_PROGRESS the package is not fully downloaded, so the page
                            // shows progress or an error instead of installing.
                            if (progress < MAX_PROGRESS) {
                                if (NetUtils.isNetworkAvailable(context)) {
                                    // When the download link could not be obtained, a dialog is
                                    // shown whose button starts the server check again instead of
                                    // opening the download view.
                                    if (OtaUpdateManager.OtaDownloadType.DOWNLOAD_FALSE_URL_ERR == downloadType) {
                                        //不能获取下载链接时的提示框
                                        DialogPresenter.Builder builder = new DialogPresenter.Builder(
                                                PageManager.getInstance().getTopActivity());
                                        final String title = ResManager.getInstance()
                                                .getString(R.string.setting_update_error);
                                        String okText = ResManager.getInstance()
                                                .getString(R.string.button_back);
                                        // The dialog carries only a title and the button.
                                        String msgText = "";
                                        builder.setMessage(msgText);
                                        builder.setTitle(title);
                                        DialogInterface.OnClickListener onClickListener
                                                = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //重新检查服务器新版本
                                                OtaRequest.checkServerNewVersion(checkFeedback);
                                            }
                                        };
                                        builder.setNeutralButton(okText, onClickListener);
                                        DialogPresenter dialog = builder.create();
                                        dialog.setCancelable(true);
                                        dialog.show();

                                    } else {
                                        // Switching views lets later MSG_PROGRESS messages draw
                                        // into downloadView, because updateProgress draws only
                                        // when it is visible.
                                        updateView.hide();
                                        downloadView.show();
                                    }
                                } else {
                                    ToastPopup toast = ToastPopup.show(
                                            PageManager.getInstance().getTopActivity(),
                                            ResManager.getInstance()
                                                    .getString(R.string.tip_unconnect_network),
                                            Toast.LENGTH_SHORT);
                                    toast.scheduleShow();
                                }
                                ServiceManager.getLogService().develop(TAG, "Update ShowProcess");
                            } else {
                                // At 100 the already downloaded package is installed directly, and
                                // the click is reported to statistics.
                                OtaUpdateManager.getInstance().installApk();
                                StatisticSdkHelper.uploadBtnClick("update_install", "软件更新", "立即升级");
                                ServiceManager.getLogService().develop(TAG, "Update Install");
                            }
                        }
                    }
                }
                return true;
            }
        }

        // Back is acted on at ACTION_UP. From the update or loading view, it goes to
        // BackPressHandler when suspended and to eventListener otherwise. From the download view
        // it returns to the update view.
        if (event.getAction() == KeyEvent.ACTION_UP
                && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            // updateView and loadingView are used here without the null checks applied to
            // downloadView.
            if (updateView.getVisibility() == View.VISIBLE
                    || loadingView.getVisibility() == View.VISIBLE) {
                if (isSuspended) {
                    BackPressHandler.onBackPressed();
                } else {
                    eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_system_update));
                }

                return true;
            } else if (null != downloadView && downloadView.getVisibility() == View.VISIBLE) {
                downloadView.hide();
                updateView.show();

                return true;
            }
        } else if(event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            // Consuming the Back press stops it from reaching the base class, so only the release
            // is acted on.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int messageId, T t) {
        super.handleMessage(messageId, t);

        // Only message 2304 sets the flag; every other message id clears it.
        if (messageId == 2304) {
            isSuspended = true;
        } else {
            isSuspended = false;
        }
    }

    @Override public <T> void setData(T tag) {
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Restores the flag that bindView cleared.
        OtaUpdateManager.getInstance().setPageVisible(true);
    }

    /**
     * 显示版本信息
     */
    private void showVersionInfo(boolean canUpdate) {
        String versionName;
        String versionInfo;
        // With an update, the server's version name and content are shown. Otherwise the installed
        // version and the local release note are shown, and updateView is moved to design offsets
        // 320 and 120 converted to screen units.
        if (canUpdate) {
            //获取远程的新的版本号
            versionName = OtaUpdateManager.getInstance()
                    .formatVersion(updateInfo.versionName, updateInfo.versionCode);
            versionInfo = updateInfo.content;
        } else {
            versionName = OtaUpdateManager.getInstance()
                    .formatVersion(DeviceInfo.getAppVersionName(App.instance),
                            DeviceInfo.getAppVersionCode(App.instance));
            //获取更新内容
            versionInfo = ResManager.getInstance().getString(R.string.release_note);

            //view位置处理
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) updateView.getLayoutParams();
            params.leftMargin = DimensionUtil.designToScreen(320);
            params.topMargin = DimensionUtil.designToScreen(120);
            updateView.setLayoutParams(params);
        }
        ServiceManager.getLogService()
                .develop(TAG, "showVersionInfo:" + versionName + "  releaseNote:" + versionInfo);
        updateView.setData(versionName, versionInfo, canUpdate);
        // If the download view is already showing, for example after a re-check from the error
        // dialog, only the data is refreshed and the view visibility stays as it is.
        if (downloadView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        updateView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新下载进度
     *
     * @param pro 对话框下载进度
     */
    private void updateProgress(int pro) {
        ServiceManager.getLogService().develop(TAG, "showDownload Progress : " + pro);
        // The value is stored even when downloadView is hidden, so it stays current for later
        // reads.
        progress = pro;
        if (downloadView.getVisibility() == View.VISIBLE) {
            downloadView.setProgress(pro);
        }
    }

    /**
     * 将keyqueue中的key转换成字符串
     */
    private String keyQueueToString() {
        // Appends each key code's decimal text in press order.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyQueue.size(); i++) {
            builder.append(keyQueue.get(i).toString());
        }
        return builder.toString();
    }

    /**
     * Clears the key queue, switches to the download view and, unless a download is already
     * running, adds an AppManager task built from the installed version code and the stored text
     * and hint.
     */
    private void startSpecialUpdate(GlobalDBDefine.TextDefaults upgradeInfo) {
        keyQueue.clear();
        loadingView.setVisibility(View.GONE);
        updateView.setVisibility(View.GONE);
        downloadView.show();

        if (!downloading) {
            // The feedback is set before addTask so that the task's progress, end and error events
            // reach this page's handler.
            AppManager.getInstance().setDownloadFeedback(downloadFeedback);

            // 调用应用市场方法下载应用
            ApkInfo taskInfo = new ApkInfo("", "",
                    "" + DeviceInfo.getAppVersionCode(App.instance),
                    upgradeInfo.text,
                    upgradeInfo.hint, 0);
            AppManager.getInstance().addTask(taskInfo);

        }

        // Set after the branch, so a repeated trigger during a download only shows the download
        // view again.
        downloading = true;
    }
}
