/*
 * Drives the home-page ad position for the SDK. Construction creates one HomeAdDataManager and
 * registers a poster creator bound to it. Each request, view and report in this class goes through
 * that manager, and release unregisters the creator. Playback, timers, page life events,
 * configuration and layout binding are left empty; only the top-banner show and click reports
 * carry logic.
 */
package com.app.ad.home.controller;

import android.content.Context;
import android.view.ViewGroup;

import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.LauncherAdReport;
import app.ad.home.creater.HomeAdPosterCreater;
import app.poster.factory.PosterFactory;

import com.app.ad.home.module.HomeAdRequest;
import com.app.ad.home.view.HomeAdItemView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.util.CollectionUtil;

import java.util.List;

public class HomeAdOperation implements IAdOperation{
    public Context context;
    public HomeAdDataManager dataManager;
    public IAdRequest adRequest;

    public HomeAdOperation(Context context) {
        this.context = context;
        // The manager is shared with the poster creator and with every view made here, so they all
        // see one record map and one reported-id set.
        dataManager = new HomeAdDataManager();
        PosterFactory.setPosterCreater(new HomeAdPosterCreater(dataManager));
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adData) {
        HomeAdItemView adItemView = new HomeAdItemView(context, dataManager);
        adItemView.setAdData(dataManager.getApiDataBySdkData(adData));
        return adItemView;
    }

    @Override
    /**
     * 处理广告在白名单逻辑
     * 默认均为true
     */
    public boolean checkInWhiteList(Object entity) {
        // Accepts any entity.
        return true;
    }

    @Override
    public void playAd(IAdPlayEventListener listener) {
        //banner广告目前无播放相关业务
    }

    @Override
    public void startWaitingTimer() {
        //banner广告目前无计时，定时相关业务
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle lifeEvent) {

    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    @Override
    public void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener requstListener) {
        // A new request is made for each call and replaces the previous one in adRequest.
        adRequest = new HomeAdRequest(dataManager);
        adRequest.executeRequest(requestInfo, requstListener);
    }

    @Override
    public void release() {
        // Undoes the registration made in the constructor.
        AdOperationUtil.unRegiesterPosterCreater();
    }

    @Override
    public void bindFixedPositionAdView(ViewGroup adlayout, IAdView childView) {
        //banner 不绑定到 adlayout 上
    }

    /**
     * Reports a show for every non-null top-banner record of the latest batch.
     */
    public void exposureShowCount(final int sign) {

        List<AdData.HomeAdInfo> topBannerInfos = dataManager.getTopBannerAdInfo();

        if (CollectionUtil.isEmpty(topBannerInfos)) {
            return;
        }
        AdExposureReporter adExposureReporter = new LauncherAdReport();
        for (AdData.HomeAdInfo adInfo : topBannerInfos) {
            if (adInfo==null) {
                continue;
            }
            adExposureReporter.reportShow(adInfo);
        }
    }

    /**
     * Reports a click only for top-banner records whose sign equals the given value, the same sign
     * stored as the element's mIndex; with no match nothing is sent.
     */
    public void exposureClickCount(final int sign) {

        List<AdData.HomeAdInfo> topBannerInfos = dataManager.getTopBannerAdInfo();

        if (CollectionUtil.isEmpty(topBannerInfos) ) {
            return;
        }
        AdExposureReporter adExposureReporter = new LauncherAdReport();
        for (AdData.HomeAdInfo adInfo : topBannerInfos) {
            if (adInfo==null) {
                continue;
            }
            if (adInfo.sign == sign) {
                adExposureReporter.reportClick(adInfo);
            }
        }
    }
}
