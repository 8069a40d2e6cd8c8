/*
 * Holds static helpers for launcher home ads. showQrCode draws a QR code on banner ads that carry
 * a QR URL. The two checkExposure overloads find the view's screen Y and, if their check passes,
 * call reportExposure. That method reports the show through LauncherAdReport unless the shared
 * data manager's checkExposureEvent returns true for the ad. reportShow sends a click report with
 * the same null guard and no such check.
 */
package app.ad.poster.qrcode;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.launcher.controller.LauncherAdDataManager;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.poster.creater.LauncherAdPosterCreater;
import ad.exposure.LauncherAdReport;
import ad.exposure.ViewExposureChecker;
import app.ad.data.AdExposureReporter;
import ui.layout.util.DimensionUtil;

public class AdQrCodeHelper {

    public static void showQrCode(ViewGroup container, FocusImageView qrCodeView, AdData.HomeAdInfo homeAdInfo) {
        if (homeAdInfo != null) {
            ServiceManager.getLogService().publish("MedusaAdSdk",
                    "isBannerAd:" + homeAdInfo.isBannerAd + "--qrCodeUrl:" + homeAdInfo.qrCodeUrl);
            // Only banner ads with a non-empty QR URL get a code, and all other ads leave the view
            // untouched.
            if (homeAdInfo.isBannerAd && !TextUtils.isEmpty(homeAdInfo.qrCodeUrl)) {
                // A new view is created only when there is a container to hold it.
                if (qrCodeView == null && container != null) {
                    qrCodeView = new FocusImageView(container.getContext());
                }
                // The view is added only if it has no parent, because Android's addView throws for
                // a child that is already attached elsewhere.
                if (qrCodeView.getParent() == null && container != null) {
                    container.addView(qrCodeView);
                }
                // The ad's width is used as the right anchor and its height as the container
                // height for positioning.
                QrCodeDisplayer displayer = new QrCodeDisplayer(qrCodeView, homeAdInfo.width, homeAdInfo.height);
                displayer.renderQrCode(homeAdInfo.qrCodeUrl);
            }
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:",
                    "checkToShowQrCode break for homeAdInfo is null");
        }
    }

    /*
     * 上报 桌面广告曝光
     */
    public static void reportExposure(AdData.HomeAdInfo homeAdInfo) {

        // All three fields must be present, and any missing one only logs.
        if (homeAdInfo != null && homeAdInfo.extraInfo != null && homeAdInfo.monitorList != null) {
            LauncherAdDataManager dataManager = LauncherAdPosterCreater.sDataManager;
            // If no creator has been built yet, the manager is null and the report always goes
            // out.
            if (dataManager != null && dataManager.checkExposureEvent(homeAdInfo.extraInfo.adPuttingId)) {
                return;
            }
            AdExposureReporter adExpo = new LauncherAdReport();
            adExpo.reportShow(homeAdInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:",
                    "Launcher exposureShowCount break for homeAdInfo is null");
        }
    }

    /**
     * view 在屏幕高度范围内时上报曝光，返回 view 的屏幕纵坐标
     */
    public static int checkExposure(View view, AdData.HomeAdInfo homeAdInfo) {
        int screenY = ViewExposureChecker.getScreenY(view);
        // The range is inclusive. A view scrolled above the screen, with a negative Y, or below
        // the screen height, is not reported. The Y is returned either way.
        if (screenY >= 0 && screenY <= DimensionUtil.screenHeight) {
            reportExposure(homeAdInfo);
        }
        return screenY;
    }

    /**
     * 由 ViewExposureChecker 判断是否上报曝光，返回 view 的屏幕纵坐标
     */
    public static int checkExposure(View view, int position, AdData.HomeAdInfo homeAdInfo) {
        int screenY = ViewExposureChecker.getScreenY(view);
        // Whether to report is decided entirely by ViewExposureChecker for the given position.
        if (ViewExposureChecker.shouldReportExposure(view, position)) {
            reportExposure(homeAdInfo);
        }
        return screenY;
    }

    public static void reportShow(AdData.HomeAdInfo homeAdInfo) {
        if (homeAdInfo == null || homeAdInfo.extraInfo == null || homeAdInfo.monitorList == null) {
            ServiceManager.getLogService().publish("MedusaAdSdk:",
                    "Launcher exposureShowCount break for homeAdInfo is null");
            return;
        }
        AdExposureReporter adExpo = new LauncherAdReport();
        adExpo.reportClick(homeAdInfo);
    }
}
