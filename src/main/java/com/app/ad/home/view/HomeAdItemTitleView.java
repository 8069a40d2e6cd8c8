/*
 * Wraps the vertical poster widget as an ad view that reports shows and clicks for its HomeAdInfo.
 * The record arrives through setAdData, or is looked up in the shared HomeAdDataManager when
 * setData receives an element. Shows are checked on layout, once a scroll settles and one second
 * after attach. The manager's reported-id set lets only the first of these checks per ad id and
 * batch send a report. Clicks are reported on the CLICKED interaction.
 */
package com.app.ad.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ad.data.AdData;
import ad.exposure.ChannelAdReport;
import ad.exposure.ViewExposureChecker;
import ui.layout.util.DimensionUtil;

import com.app.ad.home.controller.HomeAdDataManager;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;

public class HomeAdItemTitleView extends AdRecVerticalWidget implements IAdView {

    /**
     * Set only by the two-argument constructor. The attribute constructors leave it null, which
     * skips the record lookup and the once-per-id check.
     */
    public HomeAdDataManager mChannelAdDataManager;
    /**
     * Screen Y saved by the last layout or settled scroll; the delayed attach check reads it.
     */
    public int mLastYPosition = 0;

    public AdData.HomeAdInfo homeAdInfo;

    public HomeAdItemTitleView (Context context, HomeAdDataManager dataManager) {
        super(context);
        mChannelAdDataManager = dataManager;
        init();
    }

    public HomeAdItemTitleView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdItemTitleView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        this.setClipChildren(false);
    }

    /**
     * Needs homeAdInfo with extraInfo and monitorList, or it only logs. Clicks are not
     * deduplicated.
     */
    private void exposureClickCount() {
        if (homeAdInfo == null
                || homeAdInfo.extraInfo == null
                || homeAdInfo.monitorList == null
                ) {

            ServiceManager.getLogService().publish("MedusaAdSdk:", "Channel exposureShowCount break homeAdInfo is null");
            return;
        }
        new ChannelAdReport().reportClick(homeAdInfo);
    }

    /**
     * Needs extraInfo and monitorList; without them nothing is reported.
     */
    private void exposureShowCount() {
        if (homeAdInfo == null
                || homeAdInfo.extraInfo == null
                || homeAdInfo.monitorList == null
                ) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Channel exposureShowCount break homeAdInfo is null");
            return;
        }

        //由dataManager记录id，同一id只上报一次
        if (mChannelAdDataManager != null
                && mChannelAdDataManager.checkExposureEvent(homeAdInfo.extraInfo.adPuttingId)) {//该id的广告已经出现过
            return;
        }

        // Reached on the first show of this adPuttingId in the current batch, or on every call
        // when no manager is set.
        new ChannelAdReport().reportShow(homeAdInfo);
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        // Returns false for every event, clicked or not.
        boolean result = false;

        if (AdDefine.AdInteractEvent.CLICKED == event) {
            exposureClickCount();
        }

        return result;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle adLifeEvent) {

    }

    @Override
    public void setAdData (Object data) {
        ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdItemTitleView", "setAdData:" + data);
        // Null or any other type is ignored, and an earlier record is kept.
        if (data == null || !(data instanceof AdData.HomeAdInfo)) {
            return;
        }
        homeAdInfo = (AdData.HomeAdInfo) data;
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams () {
        return null;
    }

    @Override
    public void setAdViewLayoutParams (ViewGroup.LayoutParams params) {

    }

    @Override
    public void recycleImg() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setData(final ElementInfo data) {
        // The base widget draws the element first. The record lookup by its card hash runs
        // afterwards, and a miss keeps the previous record.
        super.setData(data);
        if (mChannelAdDataManager != null) {
            AdData.HomeAdInfo adInfo = mChannelAdDataManager.getApiDataBySdkData(data);
            if (adInfo != null) {
                setAdData(adInfo);
            }
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        // Only state 0 is acted on. The check gets the Y saved before this call, and then the
        // current Y replaces it.
        if (state == 0) {
            int y = ViewExposureChecker.getScreenY(this);
            boolean needExposure = ViewExposureChecker.shouldReportExposure(this, mLastYPosition);
            mLastYPosition = y;

            if (needExposure) {
                exposureShowCount();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int y = ViewExposureChecker.getScreenY(this);
        mLastYPosition = y;

        // The range is inclusive: with a screen height of 1080, y = 0 and y = 1080 report, while y
        // = -1 does not.
        if (y >= 0 && y <= DimensionUtil.screenHeight) {
            exposureShowCount();
        }
    }

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");
        super.onAttachedToWindow();
        // After 1000 ms, the Y last saved by onLayout or onScrollState decides. If neither has
        // run, it is still 0 and a show is attempted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight) {
                    exposureShowCount();
                }
            }
        }, 1000);
    }

}
