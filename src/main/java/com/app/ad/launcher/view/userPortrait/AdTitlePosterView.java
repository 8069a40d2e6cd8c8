/*
 * Title poster tile that binds a home ad record to the card it shows and uses that record for QR
 * display, ad-keyed image loading, click reporting and exposure checks. Unlike the sibling tiles,
 * it runs the first exposure check one second after attachment instead of on each layout.
 * addContentView resolves the record through the static data manager and routes it into setAdData,
 * which the other methods read back through homeAdInfo. mLastYPosition links the delayed first
 * check to the later checks at scroll state 0.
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
import com.lib.baseView.rowview.templete.poster.TitlePosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

public class AdTitlePosterView extends TitlePosterView implements IAdView {
    /**
     * Passed to the QR helper as the image target; never assigned in this class.
     */
    public FocusImageView qrCodeImageView;
    public AdData.HomeAdInfo homeAdInfo;
    /**
     * Holds the last exposure check result and becomes the baseline for the next check at scroll
     * state 0.
     */
    public int mLastYPosition = 0;
    /**
     * Lets the anonymous Runnable in onAttachedToWindow pass this view, since this inside the
     * Runnable refers to the Runnable.
     */
    public AdTitlePosterView instance = this;

    public AdTitlePosterView(Context context) {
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
        // A null or non-HomeAdInfo payload is logged and otherwise ignored, keeping any earlier
        // record.
        if (data != null && data instanceof AdData.HomeAdInfo) {
            homeAdInfo = (AdData.HomeAdInfo) data;
            AdQrCodeHelper.showQrCode(this, qrCodeImageView, homeAdInfo);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        if (AdDefine.AdInteractEvent.CLICKED == event) {
            // A click reports through the QR helper; the event always counts as unhandled.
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
        // Nothing is loaded, not even through the base loader, unless the URL is non-empty and a
        // record with extra info is bound.
        if (!TextUtils.isEmpty(url) && homeAdInfo != null) {
            AdData.AdExtraInfo extraInfo = homeAdInfo.extraInfo;
            if (extraInfo != null) {
                new AdImageLoader(extraInfo.adPuttingId, extraInfo.adCreativeId).loadImage(getConverter(), mImgView, url, getImgRecyleTag(), getRoundArray());
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");
        super.onAttachedToWindow();
        // View.postDelayed runs this on the UI thread 1000 ms after attachment, and homeAdInfo is
        // read at run time, so data bound during that second is used.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLastYPosition = AdQrCodeHelper.checkExposure(instance, homeAdInfo);
            }
        }, 1000);
    }

    @Override
    public void onScrollState(int scrollState) {
        super.onScrollState(scrollState);
        if (scrollState == 0) {
            // Only state 0 runs a check, comparing against the stored value and replacing it.
            mLastYPosition = AdQrCodeHelper.checkExposure(this, mLastYPosition, homeAdInfo);
        }
    }

    @Override
    public void addContentView(CardInfo contentInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk", "addContentView:");
        super.addContentView(contentInfo);
        LauncherAdDataManager dataManager = LauncherAdPosterCreater.sDataManager;
        // Without a manager or a matching record, no ad data is bound and homeAdInfo keeps any
        // earlier value.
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
