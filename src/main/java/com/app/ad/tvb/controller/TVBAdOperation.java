/*
 * Drives TVB ads for a page. A single TVBAdDataManager is created with the operation and shared
 * with each TVBAdRequest it starts. Later, notifyAdEvent uses that manager to turn a position info
 * back into an exposure record and report a show or click. startWaitingTimer works only after
 * startAdRequest has created the request.
 */
package com.app.ad.tvb.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.tvb.module.TVBAdRequest;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;

import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.TvbQtAdReport;

public class TVBAdOperation implements IAdOperation
{
    public Context context;
    /**
     * This is the same instance for the operation's whole life, so the data stored by a request
     * can be looked up by notifyAdEvent.
     */
    public TVBAdDataManager dataManager;
    /**
     * It stays null until startAdRequest runs.
     */
    public IAdRequest adRequest;

    public TVBAdOperation(Context context)
    {
        this.context = context;
        dataManager = new TVBAdDataManager();
    }

    @Override
    public void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener)
    {
        // Each call replaces any earlier request object but reuses the shared data manager.
        adRequest = new TVBAdRequest(dataManager);
        adRequest.executeRequest(requestInfo, listener);
    }

    @Override
    public void startWaitingTimer()
    {
        // adRequest is still null unless startAdRequest ran first, and calling this before then
        // throws a NullPointerException.
        adRequest.triggerWaitingTimer(3000);
    }


    @Override
    public void bindFixedPositionAdView(ViewGroup fixedView, IAdView focusView)
    {
        // focusView must also be a View, otherwise the cast throws.
        fixedView.addView((View) focusView, focusView.getAdViewLayoutParams());
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adData)
    {
        // No view is built for any position info.
        return null;
    }

    /**
     * 接受页面生命周期状态通知
     */
    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle circleType)
    {

    }

    /**
     * 播放min或者全屏广告，不显示
     */
    @Override
    public void playAd(IAdPlayEventListener listener)
    {

    }

    /**
     * 释放资源
     */
    @Override
    public void release()
    {

    }

    /**
     * 是否在广告白名单
     */
    @Override
    public boolean checkInWhiteList(Object objectInfo)
    {
        // Every object counts as whitelisted.
        return true;
    }

    /**
     * 通知广告动作
     */
    public void notifyAdEvent(AdDefine.AdInteractEvent event, AdDefine.AdTypePositionInfo adLocationInfo)
    {
        // Positions unknown to the data manager are ignored silently.
        if (dataManager == null) return;
        AdData.AdExposureInfo data = dataManager.getApiDataBySdkData(adLocationInfo);
        if (data == null) return;
        // A new reporter is made for each event; events other than SHOW and CLICKED report
        // nothing.
        AdExposureReporter reporter = new TvbQtAdReport();
        if (AdDefine.AdInteractEvent.SHOW == event) {
            reporter.reportShow(data);
        } else if (AdDefine.AdInteractEvent.CLICKED == event) {
            reporter.reportClick(data);
        }
    }

    /**
     * 获取广告配置信息
     */
    @Override
    public IAdConfig getAdConfig()
    {
        // No config is provided.
        return null;
    }
}
