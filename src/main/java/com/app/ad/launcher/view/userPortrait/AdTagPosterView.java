/*
 * Tag poster tile that, once a card is bound, looks up the matching home ad record and uses it for
 * a QR code, for image loading keyed by the ad's ids and for exposure checks. addContentView feeds
 * setAdData, which stores homeAdInfo, and loadImgUrl, onInteractEvent and both exposure checks
 * read that field later. mLastYPosition carries each check's result into the next check made at
 * scroll state 0.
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
import com.lib.baseView.rowview.templete.poster.TagPosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

public class AdTagPosterView extends TagPosterView implements IAdView {
    /**
     * Handed to the QR helper as its image target; this class never assigns it, so it holds
     * whatever a caller set, or null.
     */
    public FocusImageView qrCodeImageView;
    public AdData.HomeAdInfo homeAdInfo;
    /**
     * Result of the latest exposure check, fed back into the check made at scroll state 0.
     */
    public int mLastYPosition = 0;

    public AdTagPosterView(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams lp) {

    }

    @Override
    public void release() {

    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public void setAdData(Object data) {
        ServiceManager.getLogService().publish("MedusaAdSdk", "setAdData:" + data);
        // Other payload types are ignored and leave the previous homeAdInfo in place.
        if (data != null && data instanceof AdData.HomeAdInfo) {
            homeAdInfo = (AdData.HomeAdInfo) data;
            AdQrCodeHelper.showQrCode(this, qrCodeImageView, homeAdInfo);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        if (AdDefine.AdInteractEvent.CLICKED == event) {
            // Runs only on click, with homeAdInfo still null if nothing was bound; the event is
            // never reported as consumed.
            AdQrCodeHelper.reportShow(homeAdInfo);
        }
        return false;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle state) {

    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void loadImgUrl(String url) {
        // The base loader is not called, so without a non-empty URL, bound ad data and its extra
        // info no image loads at all.
        if (!TextUtils.isEmpty(url) && homeAdInfo != null) {
            AdData.AdExtraInfo extraInfo = homeAdInfo.extraInfo;
            if (extraInfo != null) {
                new AdImageLoader(extraInfo.adPuttingId, extraInfo.adCreativeId).loadImage(getConverter(), mImgView, url, getImgRecyleTag(), getRoundArray());
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout restarts the stored value from a fresh check instead of comparing it with
        // the old one.
        mLastYPosition = AdQrCodeHelper.checkExposure(this, homeAdInfo);
    }


    @Override
    public void onScrollState(int scrollState) {
        super.onScrollState(scrollState);
        if (scrollState == 0) {
            mLastYPosition = AdQrCodeHelper.checkExposure(this, mLastYPosition, homeAdInfo);
        }
    }

    @Override
    public void addContentView(CardInfo contentInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk", "addContentView:");
        super.addContentView(contentInfo);
        LauncherAdDataManager dataManager = LauncherAdPosterCreater.sDataManager;
        // When the manager is unset or has no record for this card, homeAdInfo keeps the value
        // from any card bound to this view earlier.
        if (dataManager != null) {
            AdData.HomeAdInfo apiData = dataManager.getApiDataBySdkData(contentInfo);
            if (apiData != null) {
                setAdData(apiData);
            }
        }
    }

    @Override
    public void recycleView(ImageView surfaceView) {

    }
}
