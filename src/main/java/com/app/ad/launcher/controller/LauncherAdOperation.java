/*
 * Wires the launcher ad pieces together around one shared LauncherAdDataManager. The constructor
 * creates that manager and a poster creater and registers the creater with PosterFactory.
 * createAdViewByAdInfo picks a navigation button or a poster view depending on the entity type,
 * and startAdRequest builds a new request for each call. Several interface methods are empty or
 * return fixed values.
 */
package com.app.ad.launcher.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.app.ad.launcher.module.LauncherAdRequest;
import com.app.ad.launcher.view.AdNaviButtonView;
import com.app.ad.launcher.view.LauncherAdItemView;
import app.ad.poster.creater.LauncherAdPosterCreater;
import app.poster.factory.PosterFactory;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.ElementInfo;

/**
 * 广告逻辑统筹操作类
 */
public class LauncherAdOperation implements IAdOperation {

    public LauncherAdPosterCreater adHelper;
    public IAdRequest adRequest;
    public IAdDataCtrl adDataCtrl;
    public Context context;

    public LauncherAdOperation(Context context) {
        this.context = context;
        // Views and the poster creater cast this field to LauncherAdDataManager, so it must stay
        // that concrete type.
        this.adDataCtrl = new LauncherAdDataManager();

        // The field is still null at this point, so a creater is always made here.
        if (adHelper == null) {
            adHelper = new LauncherAdPosterCreater(this, (LauncherAdDataManager) adDataCtrl);
        }

        if (adHelper != null) {
            // Registers the creater with the factory that resolves poster views.
            PosterFactory.setPosterCreater(adHelper);
        }
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo info) {

        IAdView adItemView;

        // 导航栏按钮广告
        if (null != info && info.entity instanceof String) {
            // A String entity marks the top-banner item set in transformApiDataToSdkData.
            adItemView = new AdNaviButtonView(context, (LauncherAdDataManager) adDataCtrl);
        } else {
            adItemView = new LauncherAdItemView(context, (LauncherAdDataManager) adDataCtrl);
            // Looks the item up by the position info's hash code; when nothing matches, setAdData
            // receives null and leaves the view without ad data.
            adItemView.setAdData(adDataCtrl.getApiDataBySdkData(info));
        }

        return adItemView;
    }

    public boolean isAdInfo(ElementInfo info) {
        String viewType = info.getViewType();

        // Matches the "ad_poster_" prefix set in LauncherAdDataManager.convertToElementInfo; info
        // itself must be non-null.
        return viewType != null && viewType.startsWith("ad_poster_");
    }

    @Override
    public void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener listener) {

        adRequest = new LauncherAdRequest(adDataCtrl);
        adRequest.executeRequest(requestInfo, listener);
    }

    @Override
    public IAdConfig getAdConfig() {
        return null;
    }


    @Override
    public void release() {

        // Only clears this field.
        adHelper = null;
    }

    @Override
    public void startWaitingTimer() {

    }

    @Override
    public void bindFixedPositionAdView(ViewGroup holderView, IAdView adView) {

    }

    @Override
    public boolean checkInWhiteList(Object info) {

        // Every info is accepted.
        return true;
    }

    @Override
    public void playAd(IAdPlayEventListener playEventListener) {

    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle event) {


    }
}
