/*
 * Shows the About Us settings page and opens the user agreement and privacy pages from it.
 * bindView looks up the image and the two item views, then starts a download of a newer
 * agreement/privacy package into the cache directory if the remote config is newer than the stored
 * version. setData fills the image from the player settings and labels both items. On Enter, the
 * focused item is routed to a URL from getUserAgreementPrivacyUrl, which uses the cached package
 * unless it is absent or still downloading. Back behaviour depends on keyBackToRoot, which
 * handleMessage sets, and privacy-button focus survives through onSaveBundle/onRevertBundle.
 */
package com.app.newsetting.module.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.entity.SettingDefine;
import com.app.newsetting.view.SettingCommonItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.setting.helper.SettingTextMapper;
import ui.layout.util.KeyEventUtil;
import app.playback2.BackPressHandler;
import j.o.y.b.page.PageBase;
import app.common2.VersionUtil;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.setting.model.SettingItem;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileDownLoader;
import app.filedownload.FileTaskParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.remoteconfig.AppConfig;

import java.io.File;

public class AboutUsViewManager extends PageBase {

    public static final String TAG = "AboutUsViewManager";

    /**
     * The root view cast in bindView, also used to post the focus restore in onRevertBundle.
     */
    public FocusManagerLayout focusManagerLayout;
    public NetFocusImageView imageView;
    public SettingCommonItemView userAgreementButton;
    public SettingCommonItemView privacyButton;
    /**
     * True from the start of a package download until onFileLoadEnd, on success or failure; while
     * true, getUserAgreementPrivacyUrl ignores the cache and returns the bundled asset page.
     */
    public boolean downloading = false;

    /**
     * The saved value is 1 when the privacy button had focus and 0 otherwise; any value above 0
     * restores focus to the privacy button.
     */
    public static final String KEY_FOCUS_INDEX = "key_about_focus_index";

    /**
     * Chooses what the Back key does on ACTION_UP; only handleMessage changes it.
     */
    public boolean keyBackToRoot = false;

    /**
     * Taken from the bound view and used for routing and getCacheDir, so it is null until bindView
     * runs.
     */
    public Context context;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.context = view.getContext();
        // The layout root must be a FocusManagerLayout, or this cast throws ClassCastException.
        focusManagerLayout = (FocusManagerLayout) view;
        imageView = (NetFocusImageView) view.findViewById(R.id.view_about_us_img_info);
        userAgreementButton = (SettingCommonItemView) view.findViewById(R.id.view_user_agreement_btn);
        userAgreementButton.setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
        privacyButton = (SettingCommonItemView) view.findViewById(R.id.view_user_privacy_btn);
        privacyButton.setItemType(SettingCommonItemView.SettingItemType.LEFT_TEXT);
        // The update check runs on every bind, before setData, so a download may already be
        // running when the user first opens a link.
        updateUserAgreementPrivacy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            // Back is consumed on key down and acted on only at ACTION_UP, so one press triggers
            // one action.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            // If neither item has focus, Enter falls through to super.dispatchKeyEvent.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (userAgreementButton.hasFocus()) {
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder()
                            .setLinkType(12)
                            .setLinkValue(getUserAgreementPrivacyUrl(true))
                            .build());
                    return true;
                } else if (privacyButton.hasFocus()) {
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder()
                            .setLinkType(12)
                            .setLinkValue(getUserAgreementPrivacyUrl(false))
                            .build());
                    return true;
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                // When true, Back goes to the global BackPressHandler; otherwise eventListener
                // gets this page's id, code 768 and the About Us title string.
                if (keyBackToRoot) {
                    BackPressHandler.onBackPressed();
                } else {
                    eventListener.handleViewManager(
                            getViewManagerId()
                            , 768
                            , ResManager.getInstance().getString(R.string.setting_title_about_us));
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int type, T obj) {
        super.handleMessage(type, obj);
        // Every type other than 5376 clears the flag, so only the most recent message decides the
        // Back behaviour.
        if (5376 == type) {
            keyBackToRoot = true;
        } else {
            keyBackToRoot = false;
        }
    }


    @Override
    public <T> void onRevertBundle(T bunlde) {
        super.onRevertBundle(bunlde);
        if (bunlde instanceof Bundle) {
            Bundle b = (Bundle) bunlde;
            // A missing key counts as 0; the cast unboxes the stored Integer.
            int focusIndex =  b.get(KEY_FOCUS_INDEX)!=null ? (int) b.get(KEY_FOCUS_INDEX) : 0;
            if (focusManagerLayout != null && focusIndex > 0) {
                // The focus change is posted to the layout's queue instead of being applied during
                // the restore call itself.
                focusManagerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        focusManagerLayout
                                .setFocusedView(privacyButton ,0);
                    }
                });
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T bunlde) {
        super.onSaveBundle(bunlde);
        if (bunlde instanceof Bundle) {
            Bundle b = (Bundle) bunlde;
            b.putInt(KEY_FOCUS_INDEX, privacyButton.hasFocus() ? 1 : 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the image when the page stops; setData loads it again.
        imageView.setImageDrawable(null);
    }

    @Override
    public <T> void setData(T data) {
        // The image URL is config.sourceName; a null config, an empty name or a failed load all
        // show the settings_img_contactus drawable instead.
        AppConfig config = AppShareManager.getInstance().getPlayerSettings();
        if (config != null && !TextUtils.isEmpty(config.sourceName)) {
            imageView.loadNetImg(config.sourceName, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_img_contactus));
                }
            });
        } else {
            imageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.settings_img_contactus));
        }

        // Both items get an empty second text and right-arrow icons for the normal and highlighted
        // states.
        SettingItem userAgreementEntity = new SettingItem(ResManager.getInstance().getString(R.string.setting_title_contact_us), "");
        userAgreementEntity.setValues(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
        userAgreementEntity.setItemType(SettingDefine.CommonItemType.LEFT_TEXT);
        userAgreementButton.setDetailIconVisble(true);
        userAgreementButton.setData(userAgreementEntity);

        SettingItem privacyEntity = new SettingItem(ResManager.getInstance().getString(R.string.setting_title_privacy), "");
        privacyEntity.setValues(R.drawable.common_icon_arrow_normal_right, R.drawable.common_icon_arrow_highlighted_right);
        privacyEntity.setItemType(SettingDefine.CommonItemType.LEFT_TEXT);
        privacyButton.setDetailIconVisble(true);
        privacyButton.setData(privacyEntity);
    }

    /**
     * 获取用户协议、隐私协议的地址
     */
    private String getUserAgreementPrivacyUrl(boolean isUserAgreement) {
        // An empty result means the cached zip gives no usable index page, which sends the caller
        // to the bundled asset page.
        String myUrl = CommonUtil.getIndexHtmlUrl(context.getCacheDir() + "/user_protocol/dist.zip");
        String url = "";
        if (TextUtils.isEmpty(myUrl) || downloading) {
            url = "file:///android_asset/tvapp_protocol/index.html?#contact-userpolicy-" + (isUserAgreement ? "agreement" : "privacy");
            ServiceManager.getLogService().develop(TAG, "getUserAgreementPrivacyUrl use local data: path = " + url);
        } else {
            // Uses the same fragment as the asset case, so the page anchor does not depend on
            // where the page comes from.
            url = myUrl + "?#contact-userpolicy-" + (!isUserAgreement ? "privacy" : "agreement");
            ServiceManager.getLogService().develop(TAG, "getUserAgreementPrivacyUrl use cache data: path = " + url);
        }
        return url;
    }

    /**
     * 检测用户协议和之类是否有更新
     */
    private void updateUserAgreementPrivacy() {
        // The version bundled in resources is the default when no version has been saved yet.
        String localVersion = ResManager.getInstance().getString(R.string.user_agreement_privacy_version);
        String version = (String) AppBootstrap.getStorageManager().getSharedPreferenceData("key_local_user_agreement_privacy_version", localVersion,2);
        ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy localVersion = " + localVersion
                + ", version = " + version);
        // A null config, meaning nothing was put in memory storage under this key, skips the
        // download entirely.
        final GlobalModel.ImageInfo userAgreementConfig = (GlobalModel.ImageInfo) AppBootstrap.getStorageManager().getMemoryData("key_user_agreement_privacy");
        ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy userAgreementConfig version = " + (userAgreementConfig != null ? userAgreementConfig.versionCode : "is null!"));
        // Downloads only when the stored version is older than the remote versionCode.
        if (userAgreementConfig != null && VersionUtil.isOlderVersion(version, userAgreementConfig.versionCode)) {
            String url = userAgreementConfig.packageUrl;
            String desPath = context.getCacheDir() + "/user_protocol/dist.zip";
            ServiceManager.getLogService().develop(TAG, "updateUserAgreementPrivacy desPath = " + desPath);
            if (TextUtils.isEmpty(desPath)) {
                return;
            }
            // The flag is set before the directory is cleared, so links opened from here on use
            // the asset pages rather than the cache being rewritten.
            downloading = true;
            // Empties the whole user_protocol directory, the parent of the zip path, before the
            // new file is written.
            SettingTextMapper.clearDirectory(new File(desPath).getParentFile());
            ServiceManager.getLogService().publish(TAG, "updateUserAgreementPrivacy begin to download user agreement privacy file...");
            FileDownLoader.downloadPrioritizedNamed(0,
                    url, desPath, userAgreementConfig.md5, new FileLoadCallback() {
                        @Override
                        public void onFileLoad(boolean success, FileTaskParams fileTaskParams) {
                        }

                        @Override
                        public void onFileLoadEnd(boolean success, FileTaskParams fileTaskParams) {
                            // The stored version is saved only on success, so after a failed
                            // download it stays older and the next bind downloads again.
                            downloading = false;
                            if (success) {
                                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_local_user_agreement_privacy_version", userAgreementConfig.versionCode,2);
                            }

                            ServiceManager.getLogService().publish(TAG, "updateUserAgreementPrivacy onFileLoadEnd(), success=" + success);
                        }
                    });
        }
    }

}
