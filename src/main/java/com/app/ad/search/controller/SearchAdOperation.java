/*
 * Search-page ad operation that reuses the history ad data manager and banner view. startAdRequest
 * runs a SearchAdRequest against that manager. createAdViewByAdInfo builds an AdBannerView of type
 * SEARCH_PAGE_AD fed the entry's entity. release forwards to the current request, and the
 * lifecycle hook changes nothing for any state.
 */
package com.app.ad.search.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.history.controller.HistoryAdDataManager;
import com.app.ad.history.view.AdBannerView;
import com.app.ad.search.module.SearchAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;

public class SearchAdOperation implements IAdOperation {
    public Context context;
    /**
     * One manager per operation, shared with every request and banner view it creates.
     */
    public HistoryAdDataManager adDataManager;
    public IAdRequest adRequest;

    public SearchAdOperation(Context context) {
        this.context = context;
        this.adDataManager = new HistoryAdDataManager();
    }

    @Override
    public void playAd(IAdPlayEventListener iAdPlayEventListener) {

    }

    @Override
    public void bindFixedPositionAdView(ViewGroup viewGroup, IAdView adView) {
        // The view supplies its own layout params for the two-argument addView.
        viewGroup.addView((View) adView, adView.getAdViewLayoutParams());
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adInfo) {
        IAdView adView = new AdBannerView(context, AdDefine.AdType.SEARCH_PAGE_AD, adDataManager);
        // The entry's entity is passed directly, with no lookup in the data manager.
        adView.setAdData(adInfo.entity);
        return adView;
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    @Override
    public void startAdRequest(AbstractRequestInfo request, IAdRequestListener iAdRequestListener) {
        // Each call replaces adRequest; the previous request is not released here.
        adRequest = new SearchAdRequest(adDataManager);
        adRequest.executeRequest(request, iAdRequestListener);
    }

    @Override
    public void startWaitingTimer() {
        // Requires startAdRequest to have run first.
        adRequest.triggerWaitingTimer(3000);
    }

    @Override
    public void release() {
        // The null check makes release a no-op before any request is started.
        if (adRequest != null){
            adRequest.release();
        }
    }

    @Override
    public boolean checkInWhiteList(Object o) {
        return true;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {
        if (null == adDataManager) {
            return;
        }
        // Every case, OnReStore included, only breaks.
        switch (pageLifeCircle) {
            case OnReStore:
                break;
            default:
                break;
        }
    }
}
