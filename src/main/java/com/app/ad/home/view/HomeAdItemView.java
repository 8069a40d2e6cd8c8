/*
 * Turns a poster view into an ad view for one home-page HomeAdInfo. The record is set directly
 * through setAdData, or found in the shared HomeAdDataManager by the card's hash when a card is
 * added. Show reports are attempted after layout, after a settled scroll and one second after
 * attach, and the manager's reported-id set keeps them to one per ad id per batch. Clicks are
 * reported whenever the CLICKED event arrives.
 */
package com.app.ad.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.data.AdData;
import ad.exposure.ChannelAdReport;
import ad.exposure.ViewExposureChecker;
import ui.layout.util.DimensionUtil;

import com.app.ad.home.controller.HomeAdDataManager;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

public class HomeAdItemView extends PosterView implements IAdView {

    /**
     * Only the context-and-manager constructor sets it. Without it, cards are not matched to
     * records and every qualifying show is reported.
     */
    public HomeAdDataManager mChannelAdDataManager;
    /**
     * Last screen Y of this view, written by onLayout and onScrollState and read by the delayed
     * attach check.
     */
    public int mLastYPosition = 0;

    public AdData.HomeAdInfo homeAdInfo;

    public HomeAdItemView (Context context, HomeAdDataManager dataManager) {
        super(context);
        mChannelAdDataManager = dataManager;
        init();
    }

    public HomeAdItemView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAdItemView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        this.setClipChildren(false);
        // Unlike the title view, init here also sets up focus.
        this.initFocus();
    }

    /**
     * Gives up with a log line when homeAdInfo, extraInfo or monitorList is missing; otherwise
     * each call reports a click.
     */
    private void exposureClickCount() {
        if (homeAdInfo == null
                || homeAdInfo.extraInfo == null
                || homeAdInfo.monitorList == null
                ) {

            ServiceManager.getLogService().publish("MedusaAdSdk:", "HomeAdItemView exposureShowCount break homeAdInfo is null");
            return;
        }
        new ChannelAdReport().reportClick(homeAdInfo);
    }

    /**
     * Show reporting needs homeAdInfo, extraInfo and monitorList; if any is missing, only a log
     * line is written.
     */
    private void exposureShowCount() {
        if (homeAdInfo == null
                || homeAdInfo.extraInfo == null
                || homeAdInfo.monitorList == null
                ) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "HomeAdItemView exposureShowCount break homeAdInfo is null");
            return;
        }

        //由dataManager记录id，同一id只上报一次
        if (mChannelAdDataManager != null
                && mChannelAdDataManager.checkExposureEvent(homeAdInfo.extraInfo.adPuttingId)) {//该id的广告已经出现过
            return;
        }

        // Runs only for the first sighting of the adPuttingId since the last batch, or on each
        // call if no manager is set.
        new ChannelAdReport().reportShow(homeAdInfo);
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        boolean result = false;

        if (AdDefine.AdInteractEvent.CLICKED == event) {
            exposureClickCount();
        }

        // The event is never marked consumed.
        return result;
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle adLifeEvent) {

    }

    @Override
    public void setAdData (Object data) {
        ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdItemView", "setAdData:" + data);
        // Non-HomeAdInfo data, null included, leaves the current record untouched.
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
    public void recycleView (ImageView imageView) {

    }

    @Override
    public void release() {

    }

    @Override
    public void addContentView(final CardInfo cardInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk--HomeAdItemView", "addContentView:" + cardInfo);
        // The base view adds the card before the lookup, so the record follows the card. A card
        // whose hash is not stored keeps the earlier record.
        super.addContentView(cardInfo);
        if (mChannelAdDataManager != null) {
            AdData.HomeAdInfo adInfo = mChannelAdDataManager.getApiDataByCardInfo(cardInfo);
            if (adInfo != null) {
                setAdData(adInfo);
            }
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        // Only state 0 is handled. shouldReportExposure is given the Y from before this settle,
        // and the current Y is stored afterwards.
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

        // Reports when Y lies within 0 to screenHeight inclusive; a negative Y or one past
        // screenHeight skips the report.
        if (y >= 0 && y <= DimensionUtil.screenHeight) {
            exposureShowCount();
        }
    }

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");
        super.onAttachedToWindow();
        // The check runs 1000 ms later on the saved Y. A view that has not been laid out yet still
        // holds 0, which passes.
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
