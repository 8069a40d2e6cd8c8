/*
 * Shows a top banner ad as one network poster, with a normal shadow drawable and a focused shadow
 * drawable, and scales it to 1.05 when focused. The poster is both the focus view and the click
 * source, so clicks reach the parent layout's reporting and routing. setAdData logs what it
 * receives, sizes the poster from the ad's design dimensions with fixed margins, and loads the
 * creative. Anything that is not an AdExposureInfo is ignored.
 */
package com.app.ad.detail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.ad.detail.controller.DetailAdDataManager;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.common2.UiHelper;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 顶部banner广告
 */
public class DetailAdTopBannerView extends FocusAdRelativeLayout {

    public NetShadowFocusImageView mAdPosterImageView;

    public DetailAdTopBannerView(Context context, DetailAdDataManager detailAdDataManager) {
        super(context, detailAdDataManager);
        setClipChildren(false);
        init();
    }

    @Override
    public View getFocusView() {
        return mAdPosterImageView;
    }

    @Override
    public void init() {
        // Unlike the member and middle banner views, the styling here does not depend on whether
        // detail play is shown.
        mAdPosterImageView = new NetShadowFocusImageView(getContext());
        mAdPosterImageView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.detail_ad_top_shadow_normal));
        addView(mAdPosterImageView);
        UiHelper.FocusParamsBuilder.create().setScale(1.05f, 1.05f)
                .setFocusDrawable(R.drawable.detail_ad_top_shadow_focused)
                .attach(mAdPosterImageView);
        mAdPosterImageView.setOnClickListener(this);
    }


    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        return super.onInteractEvent(event);
    }

    @Override
    public void setAdData(Object data) {
        // This log runs before the type check, so null and wrong-typed data are logged too.
        ServiceManager.getLogService().publish("MedusaAd--DetailAdTopBannerView","data:" + data);
        if (data != null && data instanceof AdData.AdExposureInfo) {
            mAdData = (AdData.AdExposureInfo) data;
            ServiceManager.getLogService().publish("MedusaAd--DetailAdTopBannerView","mAdData.creativeUrl.:" + mAdData.creativeUrl);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(mAdData.width), DimensionUtil.designToScreen(mAdData.height));
            mAdPosterImageView.setLayoutParams(params);
            // The margins are set on the params object already assigned to the poster, so they
            // take effect when the next layout pass reads it. That is 132 design units at each
            // side and 15 at top and bottom, each converted to screen pixels.
            params.setMargins(DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(132), DimensionUtil.designToScreen(15));
            mAdPosterImageView.loadNetImg(mAdData.creativeUrl, AdData.DETAIL_AD_ROUNDERR);

        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle lifeCircle) {
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void setTag(Object object) {
        // The tag is copied onto the poster too, since the poster is the focus view.
        super.setTag(object);
        mAdPosterImageView.setTag(object);
    }

    @Override
    public void release() {

    }
}
