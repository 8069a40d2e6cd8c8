/*
 * Poster-style ad card that keeps the ad behind its content and reports shows and clicks through
 * ChannelAdReport. addContentView looks up that ad by CardInfo in the shared ChannelAdDataManager.
 * Shows are checked after each layout, one second after attaching, and when scrolling reaches
 * state 0. The first two need the view's top screen Y on screen, and the last needs the exposure
 * checker's approval. The manager's exposure set limits each ad id to one show report per batch.
 */
package com.app.ad.channel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.ad.channel.controller.ChannelAdDataManager;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import ad.exposure.ChannelAdReport;
import ad.exposure.ViewExposureChecker;
import ui.layout.util.DimensionUtil;

public class ChannelAdItemView extends PosterView implements IAdView {

    /**
     * Set only by the constructor that takes it; otherwise null, which turns off both the ad
     * lookup and show deduplication.
     */
    public ChannelAdDataManager mChannelAdDataManager;
    public AdData.HomeAdInfo homeAdInfo;
    /**
     * Starts at 0, so a delayed check before any layout treats the view as on screen.
     */
    public int mLastYPosition = 0;


    public ChannelAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelAdItemView(Context context, ChannelAdDataManager dataManager) {
        super(context);
        mChannelAdDataManager = dataManager;

        init();
    }

    public ChannelAdItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skips reporting and logs while homeAdInfo, extraInfo or monitorList is null; with a manager,
     * only the first check for an ad id in a batch reports.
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
     * Each call with a complete ad reports a click.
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
        // initFocus is called here as well, which the title variant does not do.
        setClipChildren(false);
        initFocus();
    }

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");
        super.onAttachedToWindow();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads mLastYPosition when the runnable runs, so a layout in the meantime changes
                // the result; a Y of 0 or exactly screenHeight both count.
                if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight) {
                    exposureShowCount();
                }
            }
        }, 1000);
    }

    @Override
    public void setAdData(Object data) {
        ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdItemView", "setAdData:" + data);
        // Anything other than a non-null HomeAdInfo leaves the current ad in place.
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
        // Only the value 0 triggers a check.
        if (state == 0) {
            int mNowYPosition = ViewExposureChecker.getScreenY(this);
            // The checker compares against the Y saved before this check, and only then is the new
            // Y stored.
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
    public void addContentView(CardInfo data) {
        ServiceManager.getLogService().publish("MedusaAdSdk--ChannelAdItemView", "addContentView:" + data);
        // The parent adds the content before the ad is looked up for it.
        super.addContentView(data);
        if (mChannelAdDataManager != null) {
            // Matches only a CardInfo hashing the same as one stored by transformApiDataToSdkData;
            // with no match the earlier ad stays.
            AdData.HomeAdInfo cacheAdData = mChannelAdDataManager.getApiDataByCardInfo(data);
            if (cacheAdData != null) {
                setAdData(cacheAdData);
            }
        }
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public void recycleView(ImageView imageView) {

    }
}
