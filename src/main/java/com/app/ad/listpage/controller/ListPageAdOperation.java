/*
 * Adapts the list-page ad flow to the SDK operation interface. It owns a ListPageAdDataManager,
 * starts ListPageAdRequests bound to it, builds poster views and reports show and click events.
 * notifyAdEvent finds the record for a list position through the manager. It reports a show at
 * most once per putting id until the manager's next transform, but reports every click.
 */
package com.app.ad.listpage.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.listpage.module.ListPageAdRequest;
import com.app.ad.listpage.view.ListPageAdView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;

import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.ListPageAdReport;

public class ListPageAdOperation implements IAdOperation {
    public Context context;
    /**
     * Always a ListPageAdDataManager, which notifyAdEvent relies on when it casts it back.
     */
    public IAdDataCtrl adDataCtrl;
    /**
     * Set only by startAdRequest; startWaitingTimer dereferences it, so a request must be started
     * first.
     */
    public IAdRequest adRequest;

    public ListPageAdOperation(Context context) {
        this.context = context;
        adDataCtrl = new ListPageAdDataManager();
    }


    @Override
    public void playAd(IAdPlayEventListener iAdPlayEventListener) {

    }

    @Override
    public void bindFixedPositionAdView(ViewGroup viewGroup, IAdView adView) {
        // ListPageAdView returns wrap-content layout params for the two-argument addView.
        viewGroup.addView((View) adView, adView.getAdViewLayoutParams());
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adInfo) {
        // Only DETAIL_AD_MEMBER_RECOMMEND maps to a ListPageAdView.
        AdDefine.AdViewType type = adInfo.adViewType;
        IAdView adView = null;
        switch (type) {
            case DETAIL_AD_MEMBER_RECOMMEND:
                adView= new ListPageAdView(context);
                break;
            default:
                break;
        }
        // The view loads a poster only when the looked-up record is an AdExposureInfo.
        adView.setAdData(adDataCtrl.getApiDataBySdkData(adInfo));
        return adView;
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    @Override
    public void startAdRequest(AbstractRequestInfo request, IAdRequestListener iAdRequestListener) {
        // Each call creates a new request, and every request shares the one data manager.
        adRequest = new ListPageAdRequest(adDataCtrl);
        adRequest.executeRequest(request, iAdRequestListener);
    }

    @Override
    public void startWaitingTimer() {
        // Requires startAdRequest to have run, since adRequest is null before then.
        adRequest.triggerWaitingTimer(3000);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean checkInWhiteList(Object o) {
        // True for any object.
        return true;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    public void notifyAdEvent(AdDefine.AdInteractEvent type, GlobalModel.ThemeInfo.ThemeItem siteItem,int position) {
        if(adDataCtrl==null){
            return;
        }
        // The HomeAdInfo found for this position is used as an AdExposureInfo. It is null when
        // that position has no record or no transform has run.
        AdData.AdExposureInfo adExposureInfo = ((ListPageAdDataManager) adDataCtrl).getApiDataByPosition(position);
        if (adExposureInfo != null) {
            AdExposureReporter exposureReporter = new ListPageAdReport();
            if (AdDefine.AdInteractEvent.SHOW == type) {
                // The check records the id as a side effect. The first SHOW for putting id 7 is
                // reported and later SHOWs for 7 return early. A record with null extraInfo is
                // reported on every SHOW.
                if (adDataCtrl != null && adExposureInfo.extraInfo != null && ((ListPageAdDataManager) adDataCtrl).checkExposureEvent(adExposureInfo.extraInfo.adPuttingId)) {
                    return;
                }
                exposureReporter.reportShow(adExposureInfo);
            } else if (AdDefine.AdInteractEvent.CLICKED == type) {
                exposureReporter.reportClick(adExposureInfo);
            }
        }
    }
}
