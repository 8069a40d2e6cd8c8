/*
 * Ad card in the vertical widget style that reports its own shows and clicks. Shows are checked
 * after each layout, one second after attaching to a window, and when scrolling reaches state 0.
 * The first two need the view's top screen Y between 0 and the screen height, and the last needs
 * the exposure checker's approval. The ad comes from the shared ChannelAdDataManager when data is
 * set, and its exposure set stops a show being reported twice for the same ad id in one batch.
 */
package com.app.ad.channel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.ad.channel.controller.ChannelAdDataManager;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.ChannelAdReport;
import ad.exposure.ViewExposureChecker;
import ui.layout.util.DimensionUtil;

public class ChannelAdItemTitleView extends AdRecVerticalWidget implements IAdView {

    public ChannelAdDataManager mChannelAdDataManager;
    public AdData.HomeAdInfo homeAdInfo;
    /**
     * Top screen Y from the last layout or scroll check; it starts at 0, which counts as on
     * screen.
     */
    public int mLastYPosition = 0;


    /**
     * Built this way the view has no data manager, so setData looks up no ad and shows are not
     * deduplicated.
     */
    public ChannelAdItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelAdItemTitleView(Context context, ChannelAdDataManager dataManager) {
        super(context);
        mChannelAdDataManager = dataManager;

        init();
    }

    public ChannelAdItemTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only logs when the ad, its extraInfo or monitorList is missing. Example: two layouts showing
     * ad id 5 report one show, because the second check finds 5 already in the set.
     */
    private void exposureShowCount() {
        if (homeAdInfo != null && homeAdInfo.extraInfo != null && homeAdInfo.monitorList != null) {
            if (mChannelAdDataManager != null) {
                if (mChannelAdDataManager.checkExposureEvent(homeAdInfo.extraInfo.adPuttingId)) {
                    return;
                }
            }
            AdExposureReporter exposureReporter = new ChannelAdReport();
            exposureReporter.reportShow(homeAdInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Channel exposureShowCount break homeAdInfo is null");
        }
    }

    /**
     * Clicks are not deduplicated; each CLICKED event with a complete ad reports once.
     */
    private void exposureClickCount() {
        if (homeAdInfo != null && homeAdInfo.extraInfo != null && homeAdInfo.monitorList != null) {
            AdExposureReporter exposureReporter = new ChannelAdReport();
            exposureReporter.reportClick(homeAdInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Channel exposureShowCount break homeAdInfo is null");
        }
    }

    @Override
    public void init() {
        setClipChildren(false);
    }

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");
        super.onAttachedToWindow();
        // The delayed check uses the Y saved by the latest layout or scroll when it runs, not a
        // fresh reading.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight) {
                    exposureShowCount();
                }
            }
        }, 1000);
    }

    @Override
    public void setAdData(Object data) {
        ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdItemView", "setAdData:" + data);
        if (data != null && data instanceof AdData.HomeAdInfo) {
            homeAdInfo = (AdData.HomeAdInfo) data;
        }
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
    }

    /**
     * AD区域点击计数
     */
    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        // Events other than CLICKED are ignored, and false is always returned.
        if (AdDefine.AdInteractEvent.CLICKED == event) {
            exposureClickCount();
        }
        return false;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircleStatus) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mLastYPosition = ViewExposureChecker.getScreenY(this);
        if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight) {
            exposureShowCount();
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        if (state == 0) {
            int mNowYPosition = ViewExposureChecker.getScreenY(this);
            // The old Y goes to the checker before it is overwritten with the new one.
            boolean shouldRpt = ViewExposureChecker.shouldReportExposure(this, mLastYPosition);
            mLastYPosition = mNowYPosition;
            if (shouldRpt) {
                exposureShowCount();
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setData(ElementInfo elementBean) {
        super.setData(elementBean);
        if (mChannelAdDataManager != null) {
            // The ad is found by the hash of elementBean's CardInfo; with no match the previous
            // homeAdInfo stays.
            AdData.HomeAdInfo cacheAdData = mChannelAdDataManager.getApiDataBySdkData(elementBean);
            if (cacheAdData != null) {
                setAdData(cacheAdData);
            }
        }
    }

    @Override
    public void recycleImg() {

    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }
}
