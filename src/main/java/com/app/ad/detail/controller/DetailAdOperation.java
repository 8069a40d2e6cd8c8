/*
 * Implements the detail page's ad operation. It owns one DetailAdDataManager, which is shared with
 * every view it creates and with each DetailAdRequest. startAdRequest must run before
 * startWaitingTimer, because the timer call goes through adRequest, which stays null until then.
 * The view class is chosen from the entry's adViewType. The OnReStore lifecycle event clears the
 * exposure record. The whitelist check always passes, and there is no ad config.
 */
package com.app.ad.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.detail.module.DetailAdRequest;
import com.app.ad.detail.view.DetailAdMemberView;
import com.app.ad.detail.view.DetailAdMiddleBannerView;
import com.app.ad.detail.view.DetailAdTopBannerView;
import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdConfig;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.service.ServiceManager;

/**
 * @brief 详情页广告操作类
 */
public class DetailAdOperation implements IAdOperation {
    private Context context;
    private DetailAdDataManager dataManager;
    /**
     * Each startAdRequest replaces this with a new DetailAdRequest, and release() acts only on the
     * latest one.
     */
    private IAdRequest adRequest;

    public DetailAdOperation(Context context) {
        this.context = context;
        dataManager = new DetailAdDataManager();
    }

    @Override
    public void bindFixedPositionAdView(ViewGroup adLayout, IAdView iAdView) {
        // iAdView must also be a View, or this cast throws ClassCastException.
        adLayout.addView((View) iAdView, iAdView.getAdViewLayoutParams());
    }

    @Override
    public IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adPositionInfo) {
        AdDefine.AdViewType adViewType = adPositionInfo.adViewType;
        IAdView iAdView = null;
        Object data = adPositionInfo.entity;
        // All three view types receive the same dataManager, so exposure tracking is shared across
        // this operation's views.
        if (AdDefine.AdViewType.DETAIL_AD_TOP_BANNER == adViewType) {
            iAdView = new DetailAdTopBannerView(context, dataManager);
            iAdView.setAdData(data);
        } else if (AdDefine.AdViewType.DETAIL_AD_MIDDLE_BANNER == adViewType) {
            iAdView = new DetailAdMiddleBannerView(context, dataManager);
            iAdView.setAdData(data);
        } else if (AdDefine.AdViewType.DETAIL_AD_MEMBER_RECOMMEND == adViewType) {
            iAdView = new DetailAdMemberView(context, dataManager);
            iAdView.setAdData(data);
        }

        // Logged even when no view was created.
        ServiceManager.getLogService().publish("MedusaAd--DetailAdOperation", "createAdViewByAdInfo:" + adViewType + "--data:" + data);

        // Null when adViewType is not one of the three detail types, for example for a position
        // outside 1 to 4.
        return iAdView;
    }

    /**
     * Does nothing for detail-page ads.
     */
    @Override
    public void playAd(IAdPlayEventListener playEventListener) {
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {
        if (dataManager != null) {
            switch (pageLifeCircle) {
                // After a restore the exposure record is emptied, so positions report again.
                case OnReStore:
                    dataManager.clearExposureSet();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void release() {
        if (adRequest != null) {
            adRequest.release();
        }
    }

    @Override
    public void startAdRequest(AbstractRequestInfo abstractRequestInfo, IAdRequestListener iAdRequestListener) {
        adRequest = new DetailAdRequest(dataManager);
        adRequest.executeRequest(abstractRequestInfo, iAdRequestListener);
    }

    @Override
    public void startWaitingTimer() {
        // Waits 3000 ms. Throws NullPointerException if startAdRequest has not yet set adRequest.
        adRequest.triggerWaitingTimer(3000);
    }

    @Override
    public boolean checkInWhiteList(Object o) {
        // Every object passes the whitelist check.
        return true;
    }

    @Override
    public IAdConfig getAdConfig() {
        // No ad config is provided.
        return null;
    }
}
