/*
 * Shows one history-page ad as a focusable network poster image that fills the shared focus and
 * exposure layout. The constructor creates the image view before init() adds it, applies focus
 * scaling and registers the view as its own click listener, so clicks reach the parent's onClick.
 * setAdData sizes the view from the ad's design width and height and loads its creative. Shake
 * callbacks restore scale and translation, and losing focus cancels any shake.
 */
package com.app.ad.history.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.ad.history.controller.HistoryAdDataManager;
import app.ad.data.AdData;
import app.focus.FocusParams;
import app.common2.UiHelper;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.ad.define.AdDefine;
import com.lib.view.widget.NetFocusImageView;

import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;

/**
 * 广告Banner视图
 */
public class AdBannerView extends FocusAdRelativeLayout implements IShakeView {
    /**
     * The poster image. It is added at MATCH_PARENT in init, so it takes whatever size setAdData
     * gives this view.
     */
    public NetFocusImageView mAdPosterImageView;

    public AdBannerView(Context context, AdDefine.AdType mAdType, HistoryAdDataManager historyAdDataManager) {
        super(context, historyAdDataManager);
        mAdPosterImageView = new NetFocusImageView(getContext());
        this.mAdType = mAdType;
        // Lets children draw outside this view's bounds instead of being clipped.
        setClipChildren(false);
        // init must come after the image view is created, because it configures and adds that
        // view.
        init();
    }

    public AdDefine.AdType getAdType() {
        return mAdType;
    }

    public void setAdData(Object object) {
        // Null or non-AdExposureInfo input is ignored, leaving any earlier ad data and size in
        // place.
        if (object != null && object instanceof AdData.AdExposureInfo) {
            mAdData = (AdData.AdExposureInfo) object;
            // Width and height are both converted from design units to screen pixels by
            // DimensionUtil before becoming the view's size.
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                    DimensionUtil.designToScreen(mAdData.width), DimensionUtil.designToScreen(mAdData.height));
            int topMargin = (DimensionUtil.screenWidth - DimensionUtil.designToScreen(mAdData.width)) / 2;
            setLayoutParams(adViewLayoutParams);
            mAdPosterImageView.loadNetImg(mAdData.creativeUrl, AdData.DETAIL_AD_ROUNDERR);
        }
    }

    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    public void release() {

    }

    public void init() {
        mAdPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mAdPosterImageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focus scales the view by 1.05 on both axes, so a 400-pixel-wide banner draws 420 pixels
        // wide when focused.
        UiHelper.FocusParamsBuilder.create().setScale(1.05f, 1.05f).attach(this);
        // Clicks land in FocusAdRelativeLayout.onClick, which reports and routes the ad.
        setOnClickListener(this);
    }

    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        // The parent handles SCROLLER events for exposure reporting and always returns false.
        return super.onInteractEvent(event);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        return true;
    }

    @Override
    public View getFocusView() {
        return this;
    }

    @Override
    public void onShakeCancle() {
        // Undoes any shake by returning to scale 1 and zero translation.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only focus loss cancels a shake; gaining focus leaves shake state to the focus
        // framework.
        if (!gainFocus) {
            ShakeUtil.cancelShake(this);
        }
    }
}
