/*
 * Drives one detail-open ad through its lifecycle. startAdRequest builds a DetailOpenAdRequest
 * around the data manager and arms a 1000 ms waiting timer. createAdViewByAdInfo turns the chosen
 * position info into a DetailOpenAdView, playAd forwards to that view, and release tears down the
 * request and view. The data manager is created once in the constructor and shared by every
 * request this operation starts. Calls must go request, view creation, then play; playAd before a
 * view exists does nothing.
 */
package com.app.ad.detailopen.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.app.ad.detailopen.module.DetailOpenAdRequest;
import com.app.ad.detailopen.view.DetailOpenAdView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;

import app.ad.data.AdData;

public class DetailOpenAdOperation implements IAdOperation {
    public Context context;
    public DetailOpenAdView adView;
    public DetailOpenAdDataManager dataManager;
    public IAdRequest adRequest;
    public AdData.AdInfo2 adInfo;

    public DetailOpenAdOperation(Context context){
        this.context = context;
        dataManager = new DetailOpenAdDataManager();
    }

    @Override
    public void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {
        adRequest = new DetailOpenAdRequest(dataManager);
        adRequest.executeRequest(requestInfo,listener);
        // startWaitingTimer reads adRequest, so it has to run after the assignment above.
        startWaitingTimer();
    }

    @Override
    public void startWaitingTimer(){
        adRequest.triggerWaitingTimer(1000);
    }

    /**
     * 业务方创建广告view
     */
    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adTypePositionInfo){
        // If the argument is null or its entity is not an AdInfo2, the adInfo stored earlier is
        // reused; only when none was ever stored does this return null.
        if(adTypePositionInfo!=null && adTypePositionInfo.entity instanceof AdData.AdInfo2){
            adInfo = (AdData.AdInfo2)adTypePositionInfo.entity;
        }
        if(adInfo==null)
            return null;
        adView = new DetailOpenAdView(context);
        adView.setAdData(adInfo);
        return adView;
    }

    @Override
    public void bindFixedPositionAdView(ViewGroup viewGroup, IAdView iAdView) {

    }

    @Override
    public void playAd(IAdPlayEventListener listener) {
        if(adView!=null){
            adView.playAd(listener);
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }



    @Override
    public boolean checkInWhiteList(Object response) {
        return true;
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }

    /**
     * 资源释放，一般包括timer，广告展示页的释放
     */
    @Override
    public void release() {
        if (adRequest != null) {
            adRequest.release();
        }
        if(adView!=null){
            adView.release();
        }
        adInfo = null;
    }
}
