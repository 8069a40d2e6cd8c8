/*
 * Shows a member-recommendation ad as a single network poster image, which is both the focus
 * target and the click source. init builds the poster and picks its focus styling by whether
 * detail play is shown: either the standard focus-image setup, or a low-end shadow drawable with a
 * rectangular focus frame and 1-pixel padding. setAdData accepts only AdExposureInfo, sizes both
 * this layout and the poster from the ad's design width and height, and loads the creative. Click
 * handling and exposure reporting come from the parent layout.
 */
package com.app.ad.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.ad.detail.controller.DetailAdDataManager;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.common2.UiHelper;
import app.play.util.PlayUtil;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 会员推荐广告
 */
public class DetailAdMemberView extends FocusAdRelativeLayout {
    public NetShadowFocusImageView mAdPosterImageView;

    public DetailAdMemberView(Context context, DetailAdDataManager detailAdDataManager) {
        super(context, detailAdDataManager);
        init();
        setClipChildren(false);
    }

    @Override
    public View getFocusView() {
        return mAdPosterImageView;
    }

    @Override
    public void init() {
        mAdPosterImageView = new NetShadowFocusImageView(getContext());
        // The id is the class's hash code, so every instance of this view carries the same id.
        mAdPosterImageView.setId(DetailAdMemberView.class.hashCode());
        addView(mAdPosterImageView);
        mAdPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(PlayUtil.shouldShowDetailPlay()){
            UiHelper.setupFocusImage(mAdPosterImageView);
        }else{
            mAdPosterImageView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.detail_ad_low_normal_bg),
                    new Rect(0,0,0,0));

            UiHelper.FocusParamsBuilder.create()
                    .setFocusDrawable(R.drawable.rectangle_rect)
                    .setPadding(1,1,1,1)
                    .attach(mAdPosterImageView);
        }

        // A click on the poster goes to the parent layout's onClick, which does click reporting
        // and routing.
        mAdPosterImageView.setOnClickListener(this);
    }


    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        return super.onInteractEvent(event);
    }

    @Override
    public void setAdData(Object data) {
        // Null or any other type is ignored, and the previous ad and layout stay in place.
        if (data != null && data instanceof AdData.AdExposureInfo) {
            mAdData = (AdData.AdExposureInfo) data;
            // Design units are converted to screen pixels, and this one params instance is then
            // set on both this layout and the poster, so both share the same size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(mAdData.width), DimensionUtil.designToScreen(mAdData.height));
            setLayoutParams(params);
            mAdPosterImageView.setLayoutParams(params);
            mAdPosterImageView.loadNetImg(mAdData.creativeUrl, AdData.DETAIL_AD_ROUNDERR);
        }
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle lifeCircle) {
    }

    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void setTag(Object object) {
        super.setTag(object);
        // The tag is copied onto the poster as well, since getFocusView returns the poster rather
        // than this layout.
        mAdPosterImageView.setTag(object);
    }

    @Override
    public void release() {

    }
}
