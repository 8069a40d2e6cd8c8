/*
 * Coordinates the consent flow as a process-wide singleton: it decides whether consent is still
 * needed, shows the dialog and reacts to the user's choices. show stores the activity and callback
 * and checks for a newer remote copy of the agreement pages. It then puts a new
 * UserAgreementPrivacyDialog on the top window. The dialog reports clicks through clickListener:
 * agreeing or finally disagreeing writes the consent preference, and the tips open either the
 * bundled pages or the downloaded ones. The activity and dialog fields are read by every later
 * call, so show must run before the click and URL paths.
 */
package com.quadarix.android.useragreementprivacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.setting.helper.SettingTextMapper;
import app.topwindow.TopWindowHelper;
import app.common2.VersionUtil;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import app.context2.ResManager;

import java.io.File;

/**
 * 协议 和 政策 逻辑管理类
 */
public class UserAgreementPrivacyHelper {

    public static final String TAG = "UserAgreementPrivacyHelper";
    /**
     * Codes passed as which from the dialog's onClick to clickListener; each value must stay
     * distinct.
     */
    public static final int USER_AGREEMENT_PRIVACY_AGREE = 100;
    public static final int USER_AGREEMENT_PRIVACY_DISAGREE = 101;
    public static final int USER_AGREEMENT_TIP = 102;
    public static final int PRIVACY_POLICY_TIP = 103;
    /**
     * Created lazily by getInstance, it holds the activity passed to show, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static UserAgreementPrivacyHelper instance;
    public UserAgreementPrivacyCallBack callBack;
    public UserAgreementPrivacyDialog privacyDialog;
    public Activity activity;
    /**
     * Set by show and cleared only on agree; a final disagree ends in exitApp instead.
     */
    public boolean isShowing = false;
    /**
     * True from the start of a download until its callback runs. Meanwhile
     * getUserAgreementPrivacyUrl serves the bundled pages instead of the cached zip.
     */
    public boolean isDownloading = false;

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static UserAgreementPrivacyHelper getInstance() {
        if (instance == null) {
            synchronized (UserAgreementPrivacyHelper.class) {
                if (instance == null) {
                    instance = new UserAgreementPrivacyHelper();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, UserAgreementPrivacyCallBack callBack) {
        ServiceManager.getLogService().publish(TAG, "showUserAgreementDialog!");
        this.activity = activity;
        this.callBack = callBack;

        //查看远程升级内容
        updateUserAgreementPrivacy();
        // The update check has already run by this point; any download it started reports back
        // through its own callback.
        privacyDialog = new UserAgreementPrivacyDialog(activity);
        privacyDialog.setUserAgreementClickListener(clickListener);
        TopWindowHelper.showDialog(activity, privacyDialog, 0);
        isShowing = true;
    }

    /**
     * Compares the version saved after the last successful download with the remote ImageInfo held
     * in memory; the saved version defaults to the bundled resource version. The cache folder is
     * emptied and the zip downloaded with its md5 only when isOlderVersion reports the saved
     * version older than the remote versionCode.
     */
    private void updateUserAgreementPrivacy() {
        try {
            String localVersion = ResManager.getInstance().getString(R.string.user_agreement_privacy_version);
            String spfVersion = (String) AppBootstrap.getStorageManager()
                    .getSharedPreferenceData("key_local_user_agreement_privacy_version", localVersion, 2);
            ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy localVersion = "
                    + localVersion + ", version = " + spfVersion);
            GlobalModel.ImageInfo info = (GlobalModel.ImageInfo) AppBootstrap.getStorageManager()
                    .getMemoryData("key_user_agreement_privacy");
            ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy userAgreementConfig version = "
                    + (info != null ? info.versionCode : "is null!"));
            if (info != null && VersionUtil.isOlderVersion(spfVersion, info.versionCode)) {
                String desPath = activity.getCacheDir() + "/user_protocol/dist.zip";
                ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy desPath = " + desPath);
                if (TextUtils.isEmpty(desPath)){
                    return;
                }
                // The flag is raised before the folder is emptied, so URL lookups made during the
                // download fall back to the bundled pages.
                isDownloading = true;
                SettingTextMapper.clearDirectory(new File(desPath).getParentFile());
                final GlobalModel.ImageInfo imageInfo = info;
                ServiceManager.getLogService().publish(TAG, "updateUserAgreementPrivacy begin to download user agreement privacy file...");
                FileDownLoader.downloadPrioritizedNamed(0, info.packageUrl,
                        desPath, info.md5, new FileLoadCallback() {
                            @Override
                            public void onFileLoadEnd(boolean success, FileTaskParams fileTaskParams) {
                                // Cleared on success or failure. Only success saves the new
                                // version, so after a failed download the next show compares the
                                // same versions and downloads again.
                                isDownloading = false;
                                if (success) {
                                    AppBootstrap.getStorageManager().saveSharedPreferenceData(
                                            "key_local_user_agreement_privacy_version", imageInfo.versionCode,
                                            2);
                                }
                                ServiceManager.getLogService().publish(TAG, "updateUserAgreementPrivacy onFileLoadEnd(), success = " + success);
                            }

                            @Override
                            public void onFileLoad(boolean success, FileTaskParams fileTaskParams) {

                            }
                        });
            }
        } catch (Exception e) {
            // Any failure is only logged; show still goes on to display the dialog.
            ServiceManager.getLogService().publish(TAG, "updateUserAgreementPrivacy exception = " + e.toString());
        }
    }

    /**
     * Agree saves "1", destroys the web layer, hides the dialog and notifies callBack. The first
     * disagree only switches the dialog to its confirmation text; a second disagree while in that
     * mode saves "0", hides the dialog and exits the app. The two tips open the matching page in
     * the dialog's web layer.
     */
    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ServiceManager.getLogService().publish(TAG, "onClick! event = " + which);
            if (USER_AGREEMENT_PRIVACY_AGREE == which) {//同意
                PreferenceStore.savePreference("key_user_agreement_privacy_config", "1");
                if (privacyDialog != null) {
                    privacyDialog.onRelease();
                    TopWindowHelper.hide(activity, privacyDialog);
                }
                isShowing = false;
                if (callBack != null) {
                    callBack.onDialogHide();
                }
            } else if (USER_AGREEMENT_PRIVACY_DISAGREE == which) {//不同意
                if (privacyDialog != null && !privacyDialog.getIsConfirmDialog()) {
                    privacyDialog.setIsConfirmDialog(true);
                    return;
                }
                PreferenceStore.savePreference("key_user_agreement_privacy_config", "0");
                if (privacyDialog != null) {
                    TopWindowHelper.hide(activity, privacyDialog);
                }
                AppShareManager.getInstance().exitApp();
            } else if (USER_AGREEMENT_TIP == which) {//用户协议
                if (privacyDialog != null) {
                    privacyDialog.showWebView(getUserAgreementPrivacyUrl(true));
                }
            } else if (PRIVACY_POLICY_TIP == which) {//隐私政策
                if (privacyDialog != null) {
                    privacyDialog.showWebView(getUserAgreementPrivacyUrl(false));
                }

            }
        }
    };

    /**
     * 是否需要显示用户隐私协议弹窗
     *
     * @return true 需要显示，false 不需要显示
     */
    public boolean needShowUserAgreementDialog() {
        // Consent is needed only when the saved config is "0" (also the default when absent) and
        // the stored versionCode is not positive. For example, config "1" after agreeing returns
        // false.
        String config = PreferenceStore.getPreference("key_user_agreement_privacy_config", "0");
        int userAgreementPrivacyEnable = PreferenceStore.getPreference("key_user_agreement_privacy_enable", -1);
        int versionCodeInShare = PreferenceStore.getPreference("versionCode", 0);
        ServiceManager.getLogService().publish(TAG, "needShowUserAgreementDialog config = " + config
                + ", versionCodeInShare = " + versionCodeInShare
                + ", spf userAgreementPrivacyEnable = " + userAgreementPrivacyEnable);
        return TextUtils.equals("0", config)
                && versionCodeInShare <= 0;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Lets the host forward keys to the dialog; returns false when show has not created one yet.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (privacyDialog != null) {
            return privacyDialog.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Uses the downloaded pages when getIndexHtmlUrl finds an index for the cached zip and no
     * download is running; otherwise it uses the bundled asset page. The anchor suffix selects
     * agreement or privacy, and an exception leaves the path empty.
     */
    private String getUserAgreementPrivacyUrl(boolean displayAgreement) {
        String path = "";
        try {
            String defaultPath = "file:///android_asset/tvapp_protocol/index.html?#contact-userpolicy-";
            String spfPath = CommonUtil.getIndexHtmlUrl(activity.getCacheDir() + "/user_protocol/dist.zip");
            if (!TextUtils.isEmpty(spfPath) && !isDownloading) {
                path = spfPath + "?#contact-userpolicy-" + (displayAgreement ? "agreement" : "privacy");
                ServiceManager.getLogService().develop(TAG, "getUserAgreementPrivacyUrl use cache data: path = " + path);
            } else {
                path = defaultPath + (displayAgreement ? "agreement" : "privacy");
                ServiceManager.getLogService().develop(TAG, "getUserAgreementPrivacyUrl use local data: path = " + path);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "getUserAgreementPrivacyUrl exception = " + e.toString());
        }
        return path;
    }

    /**
     * Implemented by the caller of show; called after the user agrees and the dialog has been
     * hidden.
     */
    public interface UserAgreementPrivacyCallBack {
        void onDialogHide();
    }

}
