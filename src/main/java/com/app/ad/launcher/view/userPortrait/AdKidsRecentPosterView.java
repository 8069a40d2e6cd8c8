/*
 * Extends the kids-recent poster with ad behaviour. After the base class builds a card's content,
 * it fetches that card's HomeAdInfo from the shared LauncherAdPosterCreater.sDataManager, then
 * stores it and shows its QR code. Images load through AdImageLoader, tagged with the ad's putting
 * and creative ids. Exposure is checked after every layout pass and when the scroll state reaches
 * 0, with mLastYPosition keeping the last result for the next check. A CLICKED interaction is
 * reported through AdQrCodeHelper.reportShow.
 */
package com.app.ad.launcher.view.userPortrait;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.data.AdData;
import com.app.ad.launcher.controller.LauncherAdDataManager;
import app.ad.poster.creater.LauncherAdPosterCreater;
import app.ad.poster.qrcode.AdQrCodeHelper;
import advertise.AdImageLoader;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.KidsRecentPosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

public class AdKidsRecentPosterView extends KidsRecentPosterView implements IAdView {
    //二维码
    public FocusImageView qrCodeImageView;

    /**
     * Result of the latest exposure check, fed back in by onScrollState.
     */
    public int mLastYPosition = 0;
    /**
     * Ad record for the shown card; null until setAdData gets a HomeAdInfo.
     */
    public AdData.HomeAdInfo homeAdInfo;

    public AdKidsRecentPosterView(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        ServiceManager.getLogService().publish(TAG,"addContentView:");
        // The base content is added before the lookup. With no shared manager or no matching
        // record, homeAdInfo is left as it was.
        super.addContentView(cardInfo);
        LauncherAdDataManager dataManager = LauncherAdPosterCreater.sDataManager;
        if (dataManager != null) {
            AdData.HomeAdInfo homeAdInfo = dataManager.getApiDataBySdkData(cardInfo);
            if (homeAdInfo != null) {
                this.setAdData(homeAdInfo);
            }
        }
    }

    /**
     * The base loader is not called, so nothing loads unless the ad has its extraInfo. An empty
     * URL is skipped.
     */
    @Override
    public void loadImgUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (homeAdInfo!=null && homeAdInfo.extraInfo!=null) {
                // The ad's putting and creative ids tag the load; the converter, recycle tag and
                // round array come from the base poster.
                AdImageLoader loader = new AdImageLoader(homeAdInfo.extraInfo.adPuttingId,
                        homeAdInfo.extraInfo.adCreativeId);
                loader.loadImage(getConverter(), mImgView, imgUrl, getImgRecyleTag(), getRoundArray());
            }
        }
    }

    private static final String TAG ="MedusaAdSdk";

    @Override
    public void setAdData(Object adData) {
        ServiceManager.getLogService().publish(TAG,"setAdData:"+adData);
        // Null or non-HomeAdInfo input changes nothing, so the earlier ad and QR code remain.
        if (adData != null && adData instanceof AdData.HomeAdInfo) {
            this.homeAdInfo = (AdData.HomeAdInfo) adData;
            AdQrCodeHelper.showQrCode(this, qrCodeImageView, homeAdInfo);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent adInteractEvent) {
        // Only CLICKED is reported, and every event returns false.
        if (AdDefine.AdInteractEvent.CLICKED == adInteractEvent) {
            AdQrCodeHelper.reportShow(homeAdInfo);
        }
        return false;
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
            // Runs on each layout pass without a previous position; the result replaces
            // mLastYPosition.
            mLastYPosition = AdQrCodeHelper.checkExposure(this, homeAdInfo);
    }

    @Override
    public void release() {
    }

    @Override
    public void onScrollState(int i) {
        super.onScrollState(i);
        // Scroll state 0 alone triggers this check, which takes the stored position and saves the
        // new one.
        if (i == 0){
            mLastYPosition = AdQrCodeHelper.checkExposure(this,mLastYPosition, homeAdInfo);
        }
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public void recycleView(ImageView iv) {

    }

}
