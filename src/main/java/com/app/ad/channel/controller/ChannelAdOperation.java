/*
 * Wires the channel ad flow together around one ChannelAdDataManager made in the constructor. That
 * manager is shared with a registered poster creator, each request and each created view, so
 * cards, lookups and exposure tracking all use the same maps. Requests go out through
 * ChannelAdRequest, views are filled from cached ad data, and small-window show and click events
 * are reported from here. release unregisters the poster creator.
 */
package com.app.ad.channel.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.app.ad.channel.module.ChannelAdRequest;
import com.app.ad.channel.view.ChannelAdItemView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.table.CardInfo;

import app.ad.channel.poster.ChannelAdPosterCreater;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.ChannelAdReport;

public class ChannelAdOperation implements IAdOperation {

    public Context mContext;
    public IAdDataCtrl mAdDataCtrl;
    public IAdRequest startAdRequest;

    public ChannelAdOperation(Context context) {
        mContext = context;
        // Only ChannelAdDataManager is assigned here, and the casts to it below rely on that.
        mAdDataCtrl = new ChannelAdDataManager();
        AdOperationUtil.regiestPosterCreater(new ChannelAdPosterCreater(this, (ChannelAdDataManager) mAdDataCtrl));
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    @Override
    public void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {
        // Each call makes a new request object that replaces the previous one.
        startAdRequest = new ChannelAdRequest(mAdDataCtrl);
        startAdRequest.executeRequest(requestInfo, listener);
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    @Override
    public boolean checkInWhiteList(Object id) {
        return true;
    }

    @Override
    public void startWaitingTimer() {

    }

    @Override
    public void playAd(IAdPlayEventListener event) {

    }

    @Override
    public void bindFixedPositionAdView(ViewGroup fixedViewGroup, IAdView adView) {

    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo requestInfo) {
        // The view is filled with the ad stored for this position's card, or with null if none
        // matches.
        IAdView adView = new ChannelAdItemView(mContext, (ChannelAdDataManager) mAdDataCtrl);
        AdData.HomeAdInfo homeAdInfo = (AdData.HomeAdInfo) mAdDataCtrl.getApiDataBySdkData(requestInfo);
        adView.setAdData(homeAdInfo);
        return adView;
    }

    /**
     * Reports small-window shows and clicks for the ad behind the given card. Other events, and
     * cards with no stored ad, are ignored. Shows here skip the exposure set, so each SHOW event
     * is reported; level is not used.
     */
    public void notifySmallWindowAdEvent(AdDefine.AdInteractEvent event, CardInfo data, int level) {
        if (mAdDataCtrl == null) {
            return;
        }
        /*处理小窗展示与点击交互*/
        AdData.HomeAdInfo homeAdInfo = ((ChannelAdDataManager) mAdDataCtrl).getApiDataByCardInfo(data);
        if (homeAdInfo != null) {
            AdExposureReporter exposureReporter = new ChannelAdReport();
            if (AdDefine.AdInteractEvent.SHOW == event) {
                exposureReporter.reportShow(homeAdInfo);
            } else if (AdDefine.AdInteractEvent.CLICKED == event) {
                exposureReporter.reportClick(homeAdInfo);
            }
        }
    }

    @Override
    public void release() {
        AdOperationUtil.unRegiesterPosterCreater();
    }
}
