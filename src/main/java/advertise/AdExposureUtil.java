/*
 * Shows a QR code on banner ads and reports ad exposures when the ad's view is on screen.
 * showQrCode reuses or creates an image view, attaches it to the parent if needed, and has
 * AdQrCodeView size and fill it. The exposure methods check visibility first, then call
 * reportExposureOnce, which skips ads that the static AdPosterCreater.dataManager has already
 * recorded for the same putting id.
 */
package advertise;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;

public class AdExposureUtil
{
    /**
     * Does nothing unless the ad is a banner ad with a non-empty QR URL; a new FocusImageView is
     * created only when no view is passed in.
     */
    public static void showQrCode(ViewGroup parent, FocusImageView qrCodeView, AdDataModels.AdItem2 homeAdInfo){
        if(homeAdInfo != null){
            ServiceManager.getLogService().publish("MedusaAdSdk", "isBannerAd:"+homeAdInfo.isBannerAd+"--qrCodeUrl:"+homeAdInfo.qrCodeUrl);
            if(homeAdInfo.isBannerAd && !TextUtils.isEmpty(homeAdInfo.qrCodeUrl)){
                FocusImageView imageView = qrCodeView;
                if(imageView == null && parent != null){
                    imageView = new FocusImageView(parent.getContext());
                }
                // The view is added only when it has no parent yet, so a view that is already
                // attached is not added twice.
                if(imageView.getParent() == null && parent != null){
                    parent.addView(imageView);
                }
                // The creative's width and height become the area that AdQrCodeView centres the
                // code in.
                new AdQrCodeView(imageView, homeAdInfo.creativeWidth, homeAdInfo.creativeHeight).loadQrCode(homeAdInfo.qrCodeUrl);
            }
        }else{
            ServiceManager.getLogService().publish("MedusaAdSdk:", "checkToShowQrCode break for homeAdInfo is null");
        }
    }

    /**
     * Reports only when the view's top edge lies between 0 and the screen height, inclusive;
     * screenY is returned either way.
     */
    public static int reportExposureIfVisible(View view, AdDataModels.AdItem2 homeAdInfo){
        int screenY = AdVisibilityUtil.getScreenY(view);
        if(screenY >= 0 && screenY <= DimensionUtil.screenHeight){
            reportExposureOnce(homeAdInfo);
        }
        return screenY;
    }

    /**
     * Visibility here depends on the current tab index, not only on the vertical position.
     */
    public static int reportExposureAtPosition(View view, int currTabIndex, AdDataModels.AdItem2 homeAdInfo){
        int screenY = AdVisibilityUtil.getScreenY(view);
        if(AdVisibilityUtil.isViewShown(view, currTabIndex)){
            reportExposureOnce(homeAdInfo);
        }
        return screenY;
    }

    /**
     * 收集日志
     */
    public static void reportExposure(AdDataModels.AdItem2 homeAdInfo) {
        // Ads without ids or monitor data are logged and not reported.
        if(homeAdInfo == null || homeAdInfo.adIds == null || homeAdInfo.monitorInfo == null){
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break for homeAdInfo is null");
            return;
        }
        LauncherAdReporter reporter = new LauncherAdReporter();
        reporter.reportShowCount(homeAdInfo);
    }

    public static void reportExposureOnce(AdDataModels.AdItem2 homeAdInfo) {
        if(homeAdInfo == null || homeAdInfo.adIds == null || homeAdInfo.monitorInfo == null){
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break for homeAdInfo is null");
            return;
        }
        // An exposure already recorded for this adPuttingId is not sent again; when dataManager is
        // null, the report is sent.
        if(AdPosterCreater.dataManager != null && AdPosterCreater.dataManager.checkExposureEvent(homeAdInfo.adIds.adPuttingId)){
            return;
        }

        LauncherAdReporter reporter = new LauncherAdReporter();
        reporter.reportShowCountOnce(homeAdInfo);
    }
}
