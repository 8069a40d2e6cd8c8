/*
 * Drives the history-page ad slot for the SDK. The single HistoryAdDataManager created in the
 * constructor is shared by every request and banner view this operation makes. startAdRequest
 * builds and stores a HistoryAdRequest, createAdViewByAdInfo turns an SDK position entry into an
 * AdBannerView, and bindFixedPositionAdView attaches that view to a container. startWaitingTimer
 * and release both act on the stored request, so startAdRequest must run before startWaitingTimer.
 */
package com.app.ad.history.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.history.module.HistoryAdRequest;
import com.app.ad.history.view.AdBannerView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;

public class HistoryAdOperation implements IAdOperation {

    public Context context;

    public HistoryAdDataManager searchAdDataManager;

    public IAdRequest adRequest;

    public HistoryAdOperation(Context context) {
        this.context = context;
        searchAdDataManager = new HistoryAdDataManager();
    }

    @Override
    public void playAd(IAdPlayEventListener adPlayEventListener) {

    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adInfo) {
        // The banner gets the shared manager, and adInfo.entity goes to setAdData, which ignores
        // anything that is not an AdExposureInfo.
        IAdView adView = new AdBannerView(context, AdDefine.AdType.HISTORY_PAGE_AD, searchAdDataManager);
        adView.setAdData(adInfo.entity);
        return adView;
    }

    @Override
    public void bindFixedPositionAdView(ViewGroup viewGroup, IAdView adView) {
        // The cast requires the IAdView to be an Android View. Its layout params come from the
        // view itself.
        viewGroup.addView((View) adView, adView.getAdViewLayoutParams());
    }

    @Override
    public boolean checkInWhiteList(Object AdWhiteListInfo) {
        return true;
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    @Override
    public void release() {
        // The null check lets release run before any request has been started.
        if (adRequest != null) {
            adRequest.release();
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle page) {
        if (searchAdDataManager != null) {
            switch (page) {
                case OnReStore:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void startAdRequest(AbstractRequestInfo pageInfo, IAdRequestListener reqListener) {
        // Each call replaces adRequest, so release() only reaches the most recent request.
        adRequest = new HistoryAdRequest(searchAdDataManager);
        adRequest.executeRequest(pageInfo, reqListener);
    }

    @Override
    public void startWaitingTimer() {
        // adRequest stays null until startAdRequest runs, so calling this first throws
        // NullPointerException.
        adRequest.triggerWaitingTimer(3000);
    }
}
