/*
 * Poster view for launcher ads that reports shows and clicks and can display a QR code. When
 * content is added, it looks up the original API item through the manager and stores it in
 * homeAdInfo. Image loading and reporting read that field, so they do nothing until it is set.
 * Shows are reported after a 1 s delay following attach and whenever scrolling stops far enough to
 * warrant a report, deduplicated per putting id by the manager. A click event reports a click.
 */
package com.app.ad.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.data.AdData;
import ad.exposure.LauncherAdReport;
import ad.exposure.ViewExposureChecker;
import com.app.ad.launcher.controller.LauncherAdDataManager;
import advertise.AdImageLoader;
import app.ad.poster.qrcode.AdQrCodeHelper;
import app.ad.poster.qrcode.QrCodeDisplayer;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.TagPosterView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;

/**
 * 启动页广告海报View
 * 包含曝光、点击上报以及二维码显示
 */
public class LauncherAdItemView extends TagPosterView implements IAdView {

    /**
     * Held so the delayed Runnable can pass this view; inside the anonymous class, this refers to
     * the Runnable.
     */
    public LauncherAdItemView instance;
    public LauncherAdDataManager mLauncherAdDataManager;

    public AdData.HomeAdInfo homeAdInfo;
    /**
     * Created in the constructor and added as a child only once, in addContentView.
     */
    public FocusImageView qrCodeImageView;

    public LauncherAdItemView(Context context, LauncherAdDataManager launcherAdDataManager) {
        super(context);

        qrCodeImageView = new FocusImageView(getContext());

        instance = this;
        mLauncherAdDataManager = launcherAdDataManager;

        init();
    }

    @Override
    public void init() {
        // Lets children draw outside this view's bounds.
        setClipChildren(false);

        initFocus();
    }

    @Override
    public void release() {

    }

    @Override
    public void recycleView(ImageView imgView) {

    }

    @Override
    public void setAdData(Object adData) {

        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "setAdData:" + adData);

        // 卡片信息赋值给当前广告信息
        if (null != adData && adData instanceof AdData.HomeAdInfo) {
            homeAdInfo = (AdData.HomeAdInfo) adData;

            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "isBannerAd:" + homeAdInfo.isBannerAd + "--qrCodeUrl:" + homeAdInfo.qrCodeUrl);
            // A QR code is shown only for banner ads with a non-empty URL, sized to the ad's width
            // and height.
            if (homeAdInfo.isBannerAd && !TextUtils.isEmpty(homeAdInfo.qrCodeUrl)) {
                // 显示二维码
                QrCodeDisplayer qrCacheHelper = new QrCodeDisplayer(qrCodeImageView, homeAdInfo.width, homeAdInfo.height);
                qrCacheHelper.renderQrCode(homeAdInfo.qrCodeUrl);
            }
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle event) {

    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {

        if (AdDefine.AdInteractEvent.CLICKED == event) {
            exposureClickCount();
        }

        return false;
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public void addContentView(CardInfo cardInfo) {

        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "addContentView:" + cardInfo);

        super.addContentView(cardInfo);

        if (null != mLauncherAdDataManager) {
            // 数据单独处理
            AdData.HomeAdInfo info = mLauncherAdDataManager.getApiDataBySdkData(cardInfo);

            if (null != info) {
                setAdData(info);
            }
        }

        // The parent check keeps repeated addContentView calls from adding the QR view twice.
        if (qrCodeImageView.getParent() == null) {
            addView(qrCodeImageView);
        }
    }

    @Override
    public void loadImgUrl(String imgUrl) {

        // No image loads without a URL or before homeAdInfo is set, and none loads without
        // extraInfo, since the loader needs its putting and creative ids.
        if (TextUtils.isEmpty(imgUrl) || null == homeAdInfo) {
            return;
        }

        AdData.AdExtraInfo info = homeAdInfo.extraInfo;
        if (null == info) {
            return;
        }

        AdImageLoader imageLoader = new AdImageLoader(info.adPuttingId, info.adCreativeId);
        imageLoader.loadImage(getConverter(), mImgView, imgUrl, getImgRecyleTag(), getRoundArray());
    }

    // 上一次记录的纵向位置，用于判断滚动后是否需要曝光
    public int mLastYPosition = 0;

    @Override
    public void onAttachedToWindow() {
        ServiceManager.getLogService().publish("MedusaAdSdk", "onAttachedToWindow");

        super.onAttachedToWindow();

        // homeAdInfo is read when the runnable runs, 1000 ms after attach, not at attach time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLastYPosition = AdQrCodeHelper.checkExposure(instance, homeAdInfo);
            }
        }, 1000L);
    }

    @Override
    public void onScrollState(int scrollState) {
        super.onScrollState(scrollState);

        // 0 为滚动停止状态
        if (scrollState == 0) {
            int currentYPosition = ViewExposureChecker.getScreenY(this);
            boolean needExposure = ViewExposureChecker.shouldReportExposure(this, mLastYPosition);
            // The position is stored before reporting, so the next stop is compared with this one.
            mLastYPosition = currentYPosition;
            if (needExposure) {
                exposureShowCount();
            }
        }
    }

    /**
     * @Description:曝光计算次数
     */
    private void exposureShowCount() {
        // The report needs extraInfo for the dedupe id and a non-null monitorList.
        if (homeAdInfo == null || homeAdInfo.extraInfo == null || homeAdInfo.monitorList == null) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break homeAdInfo is null");
            return;
        }

        // The first call for a putting id reports a show, and later calls are skipped until the
        // manager clears its set. With no manager, every call reports.
        if (null != mLauncherAdDataManager
                && mLauncherAdDataManager.checkExposureEvent(homeAdInfo.extraInfo.adPuttingId)) {
            return;
        }

        LauncherAdReport adReport = new LauncherAdReport();
        adReport.reportShow(homeAdInfo);
    }

    /**
     * @Description:点击计算次数
     */
    private void exposureClickCount() {
        // Clicks have no dedupe; each CLICKED event reports once if the item is complete.
        if (homeAdInfo == null || homeAdInfo.extraInfo == null || homeAdInfo.monitorList == null) {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break homeAdInfo is null");
            return;
        }

        LauncherAdReport adReport = new LauncherAdReport();
        adReport.reportClick(homeAdInfo);
    }
}
