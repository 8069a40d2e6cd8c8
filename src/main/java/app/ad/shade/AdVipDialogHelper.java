/*
 * Shows the member-try popup for the launcher shade ad at most once per helper instance.
 * showAdDialog needs the helper enabled, HomeActivity as the current page, an ad from
 * LauncherShadeAdManager and a usable pending plugin config; it loads the config's background
 * image and, once loaded, checks the page and flags again before showing the dialog and reporting
 * the show. The click listener reports the click and routes to the configured link, and the
 * dismiss listener clears the dialog reference. setEnabled and refresh call showAdDialog again
 * when conditions may have changed.
 */
package app.ad.shade;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.app.home.membertry.ad.AdMemberTryDialog;
import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.ad.shade.ShadeAdModels.ShadeAdInfo;
import app.common2.CommonUtil;
import app.control.PageManager;
import app.member.vip.VipActivityHelper;
import app.topwindow.TopWindowHelper;
import plugin.config.member.MemberTryShadeInfo;

/**
 * 广告控制类
 */
public class AdVipDialogHelper {

    public static AdVipDialogHelper instance = null;

    /**
     * When false, showAdDialog returns early and an image load still in progress will not show the
     * dialog.
     */
    public boolean enabled = true;
    /**
     * Set true just before the dialog is created and never reset in this class, which limits the
     * popup to one showing.
     */
    public boolean dialogShown = false;
    public AdMemberTryDialog dialog = null;
    public static final String TAG = "ShadeAd-AdVipActivityHelper";

    public boolean confirmed = false;

    public static AdVipDialogHelper getInstance() {
        if (instance == null) {
            instance = new AdVipDialogHelper();
        }
        return instance;
    }

    public void showAdDialog() {
        ServiceManager.getLogService().publish(TAG,"showAdDialog start");
        if (dialogShown || !enabled) {
            return;
        }

        // 先判断当前页面为launcher才展示广告
        if (!isOnHomeActivity()) {
            ServiceManager.getLogService().publish(TAG, "current page is not LauncherActivity");
            return;
        }
        final ShadeAdInfo adInfo = LauncherShadeAdManager.getInstance().getAdInfo();
        if (adInfo == null) {
            ServiceManager.getLogService().publish(TAG,"adInfo is null");
            return;
        }
        MemberTryShadeInfo plugin = AppShareManager.getInstance().getPendingPlugin();
        // The popup needs the config's background image, so a null, disabled or image-less config
        // stops here before any image load starts.
        if (plugin == null || !plugin.enabled || TextUtils.isEmpty(plugin.backImg)) {
            ServiceManager.getLogService().publish(TAG,"config is invalid:" + plugin);
            return;
        }
        ServiceManager.getLogService().publish(TAG, "showAdDialog imgUrl:" + plugin.backImg);

        // 使用ImageLoader预加载图片
        ImageLoader.getInstance().loadImage(plugin.backImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ServiceManager.getLogService().publish(TAG, "showAdDialog onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ServiceManager.getLogService().publish(TAG, "showAdDialog onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ServiceManager.getLogService().publish(TAG,"showAdDialog onLoadingComplete");
                // 判断当前还是否是launcher才展示（避免图片加载过程中跳转页面）
                if (!isOnHomeActivity()) {
                    ServiceManager.getLogService().publish(TAG, "onLoadingComplete current page is not  LauncherActivity");
                    return;
                }
                // Both flags are checked again because they can change while the image loads, e.g.
                // through setEnabled(false) or another load that finished first.
                if (enabled && !dialogShown) {
                    VipActivityHelper.getInstance().setCanShow(false);
                    dialogShown = true;
                    dialog = new AdMemberTryDialog(PageManager.getInstance().getTopActivity(), bitmap);
                    dialog.setMemberTryClickListener(clickListener);
                    dialog.setTag(R.id.pop_cancle_listener, cancelListener);
                    dialog.setTag(R.id.pop_dismiss_listener, dismissListener);
                    TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), dialog, 0);
                    // The show is reported only after the dialog has been handed to
                    // TopWindowHelper, so a failed image load or a changed page reports nothing.
                    exposureReporter.reportShow(adInfo);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 点击监控只在点击按钮响应
            if (which != 0) {
                confirmed = true;
            }
            TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), AdVipDialogHelper.this.dialog);
            if (which == 0) {
                return;
            }

            // Link and ad info are read at click time from the current pending plugin and
            // LauncherShadeAdManager; reportClick ignores a null ad info.
            MemberTryShadeInfo cfg = AppShareManager.getInstance().getPendingPlugin();
            int linkType = cfg.linkType;
            String link = cfg.linkValue;

            ShadeAdInfo adInfo = LauncherShadeAdManager.getInstance().getAdInfo();
            exposureReporter.reportClick(adInfo);

            BasicRouterInfo.Builder builder = buildRouterInfo(linkType, link);
            AppRouterUtil.routerTo(CommonUtil.getAppContext(), builder.build());
        }
    };

    /**
     * 广告dialog被取消的事件监听
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };
    /**
     * 广告dialog隐藏的监听
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the reference makes hasDialog return false once the popup is gone, while
            // dialogShown stays true, so it is not shown again.
            if (AdVipDialogHelper.this.dialog != null) {
                AdVipDialogHelper.this.dialog = null;
            }
        }
    };

    /**
     * Matches on the simple class name only; a missing record or page class gives false.
     */
    private boolean isOnHomeActivity() {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if (record != null) {
            Class<?> clazz = record.pageClass;
            if (clazz != null && TextUtils.equals(clazz.getSimpleName(), "HomeActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Link types 1, 12, 64 and 65 carry their link as a sid, all others as a link value; e.g. type
     * 12 with "abc" calls setSid("abc"), and type 3 calls setLinkValue("abc").
     */
    public static BasicRouterInfo.Builder buildRouterInfo(int linkType, String link) {
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        builder.setLinkType(linkType);
        if (linkType == 1 || linkType == 12
                || linkType == 64 || linkType == 65) {
            builder.setSid(link);
        } else {
            builder.setLinkValue(link);
        }
        return builder;
    }

    public AdExposureReporter exposureReporter = new AdExposureReporter();

    public AdVipDialogHelper() {

    }

    /**
     * Turning on while on the launcher tries to show at once; turning off does not hide a dialog
     * already on screen, it only blocks later attempts.
     */
    public void setEnabled(boolean state) {
        enabled = state;
        // 如果弹广告开关打开了，但是还未显示，判断当前在launcher才显示
        if (state && !dialogShown && isOnHomeActivity()) {
            showAdDialog();
        }
    }

    /**
     * A new pending plugin has come: the popup is shown if it is enabled, not shown yet and the
     * launcher is on top.
     */
    public void refresh() {
        if (enabled && !dialogShown && isOnHomeActivity()) {
            showAdDialog();
        }
    }

    public boolean hasDialog() {
        return dialog != null;
    }

}
