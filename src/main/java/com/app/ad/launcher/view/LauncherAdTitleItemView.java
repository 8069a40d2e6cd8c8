/*
 * A launcher poster tile that also acts as an ad view: when bound to card data it asks the data
 * manager for the matching ad item, stores it in homeAdInfo and, for banner ads with a QR link,
 * requests a short URL whose result is drawn as a QR code near the tile's right edge. Exposure is
 * reported when layout or a stopped scroll finds the view placed, unless the data manager says
 * that ad was already exposed, and clicks arrive through onInteractEvent. Image loading and
 * reporting read homeAdInfo and skip their work while it is null, so they depend on setAdData
 * having run first.
 */
package com.app.ad.launcher.view;

import advertise.AdApiModel;
import advertise.AdExposureReporter;
import advertise.AdImageLoader;
import advertise.AdViewUtil;
import advertise.QrShortUrlTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.ad.launcher.controller.LauncherAdDataManager;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.TitlePosterView;
import com.lib.data.table.CardInfo;
import com.lib.net.HttpRequestHelper;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.EventTask;
import com.lib.trans.event.task.TaskResult;
import app.common2.UiHelper;

/**
 * 首页广告海报样式view
 */
public class LauncherAdTitleItemView extends TitlePosterView implements IAdView {

    /**
     * Set only by the data-manager constructor; the XML constructors leave it null, so
     * addContentView then skips the ad lookup and exposure reporting has no duplicate check.
     */
    private LauncherAdDataManager mLauncherAdDataManager;

    public LauncherAdTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherAdTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor calls init, so clipping and focus setup happen only for views created
     * in code.
     */
    public LauncherAdTitleItemView(Context context, LauncherAdDataManager dataManager) {
        super(context);
        this.mLauncherAdDataManager = dataManager;
        init();
    }

    @Override
    protected void addContentView(CardInfo contentInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "addContentView:" + contentInfo); // sdk日志上报
        super.addContentView(contentInfo);
        // 展示数据
        if (mLauncherAdDataManager != null) {
            // Maps the SDK card data to its ad item; when none is found, homeAdInfo keeps whatever
            // ad was bound before.
            AdApiModel.AdApiItem adInfo = mLauncherAdDataManager.getApiDataBySdkData(contentInfo);
            if(adInfo != null) {
                setAdData(adInfo);
            }
        }

        // The QR view is a single field instance, so the parent check keeps repeated binds from
        // adding it twice, which Android rejects with an IllegalStateException.
        if(qrCodeImageView.getParent() == null) {
            addView(qrCodeImageView);
        }
    }


    /**
     * Loads the poster through AdImageLoader tagged with the ad and position ids; an empty url or
     * a missing ad item leaves the current image unchanged.
     */
    protected void loadImgUrl(String url) {
        if (!TextUtils.isEmpty(url) && homeAdInfo != null && homeAdInfo.adInfo != null) {
            AdImageLoader adImageLoader = new AdImageLoader(homeAdInfo.adInfo.adId, homeAdInfo.adInfo.posId);
            adImageLoader.load(getConverter(), mImgView, url, getImgRecyleTag(), getRoundArray());
        }
    }

    /**
     * Overrides the base recycling with nothing, so mImgView keeps its bitmap.
     */
    protected void recycleView(ImageView imgView) {
        //不回收mImgView
    }

    @Override
    public void init() {
        setClipChildren(false);
        initFocus();
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////接口///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    // ad数据
    private AdApiModel.AdApiItem homeAdInfo;

    @Override
    public void setAdData(Object adInfo) {
        ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "setAdData:" + adInfo); // sdk日志上报
        // Null or non-AdApiItem input is ignored and the previous ad stays bound; a later
        // non-banner ad does not clear a QR image already shown.
        if (adInfo != null && adInfo instanceof AdApiModel.AdApiItem) {
            homeAdInfo = (AdApiModel.AdApiItem) adInfo;
            ServiceManager.getLogService().publish("MedusaAdSdk--LauncherAdItemView", "isBannerAd:" + homeAdInfo.isBannerAd + "--qrCodeUrl:" + homeAdInfo.qrCodeUrl); // sdk日志上报
            /**
             * 如果是banner广告, qrCode url 不为空: 则生成二维码地址
             */
            if (homeAdInfo.isBannerAd && !TextUtils.isEmpty(homeAdInfo.qrCodeUrl)) {
                // 将长地址转换成短地址
                requestShortQrCodeUrl(homeAdInfo.qrCodeUrl);
            }
        }


    }

    public void setAdViewLayoutParams(ViewGroup.LayoutParams adViewLayoutParams) {

    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        if (AdDefine.AdInteractEvent.CLICKED == event) {
            exposureClickCount();
        }
        return false;
    }

    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    public void release() {

    }

    ////////////////////////////////////////////////////////////////////////////////
    /////检测广告曝光///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    private int mLastYPosition = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The stored Y is the baseline that onScrollState compares against. The on-screen test is
        // inclusive: y = 0 and y = screenHeight both report, while a negative y does not. Layout
        // can run many times, so repeats are filtered only by the data manager's exposure check.
        mLastYPosition = AdViewUtil.getViewY(this);
        if (mLastYPosition >= 0 && mLastYPosition <= DimensionUtil.screenHeight) {
            exposureShowCount();
        }
    }


    @Override
    public void onScrollState(int curY) {
        super.onScrollState(curY);
        switch (curY) {
            // Only state 0, marked as scroll stopped, is handled. The new position is stored
            // before acting so the next comparison starts from it; unlike onLayout, this path
            // reports on movement without the screen-range test.
            case 0: // 滚动停止
                int newPosition = AdViewUtil.getViewY(this);
                boolean hasMoved = AdViewUtil.hasMoved(this, mLastYPosition);
                mLastYPosition = newPosition;
                if (hasMoved) {
                    exposureShowCount();
                }
                break;
        }
    }

    /**
     * 广告点击
     */
    private void exposureClickCount() {
        if (homeAdInfo != null && homeAdInfo.adInfo != null && homeAdInfo.trackInfo != null) {
            new AdExposureReporter().reportClick(homeAdInfo);
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break homeAdInfo is null"); //sdk日志上报
        }
    }

    /**
     * 广告曝光
     */
    private void exposureShowCount() {
        if (homeAdInfo != null && homeAdInfo.adInfo != null && homeAdInfo.trackInfo != null) {
            // 检查该广告是否已经曝光
            if (mLauncherAdDataManager == null || !mLauncherAdDataManager.checkExposureEvent(homeAdInfo.adInfo.adId)) {
                new AdExposureReporter().reportExposure(homeAdInfo);
            }
        } else {
            ServiceManager.getLogService().publish("MedusaAdSdk:", "Launcher exposureShowCount break homeAdInfo is null"); //sdk日志上报
        }
    }


    ////////////////////////////////////////////////////////////////////////////////
    /////二维码///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    FocusImageView qrCodeImageView = new FocusImageView(getContext());

    /**
     * Receives the short-URL request result; only a successful TaskResult whose data is a
     * non-empty String starting with "http" is drawn, and anything else is dropped without
     * logging.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        public <T> void processFeedback(int type, String message, boolean success, T obj) {
            if (success && obj != null && obj instanceof TaskResult && ((TaskResult) obj).data instanceof String) {
                String qrCode = (String) ((TaskResult) obj).data;
                if (!TextUtils.isEmpty(qrCode) && qrCode.startsWith("http")) {
                    // 生成二维码
                    displayQRCode(qrCode);
                }
            }
        }
    };

    /**
     * 请求短地址
     */
    private void requestShortQrCodeUrl(String longUrl) {
        // The long url is percent-encoded, so its own query stays inside the url parameter.
        String qrCodeUrl = String.format("http://m.tvapp.example/long_to_short?url=%s&mode=temp", Uri.encode(longUrl));
        // The request runs with QrShortUrlTask in its task chain and hands the outcome to
        // feedback.
        HttpRequestHelper.getRequest(qrCodeUrl, feedback, new EventTask[]{new QrShortUrlTask()});
    }

    /**
     * 生成、显示二维码
     */
    private void displayQRCode(String qrCode) {
        Bitmap qrBitmap = null;
        try {
            // If creation throws, qrBitmap stays null and is still set below, which clears the QR
            // image.
            qrBitmap = UiHelper.createQrBitmap(qrCode);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("MedusaAdSdk--displayQRCode", e.getMessage());
        }

        int qrWidth = 128;
        int qrHeight = 128;
        int marginRight = 51;
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(qrWidth), DimensionUtil.designToScreen(qrHeight));
        // Sizes are design units converted by designToScreen. For example, itemWidth 410 gives a
        // left margin of 410 - 128 - 51 = 231, and itemHeight 230 gives a top margin of (230 -
        // 128) / 2 = 51. Integer division drops the half unit when the height difference is odd.
        linearParams.leftMargin = DimensionUtil.designToScreen(homeAdInfo.itemWidth - qrWidth - marginRight);
        linearParams.topMargin = DimensionUtil.designToScreen((homeAdInfo.itemHeight - qrHeight) / 2);
        qrCodeImageView.setLayoutParams(linearParams);
        qrCodeImageView.setImageBitmap(qrBitmap);
    }
}
