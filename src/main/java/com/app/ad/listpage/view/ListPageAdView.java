/*
 * Focusable container holding one network poster image for a list-page ad. setAdData sizes the
 * poster from the record's width and height and loads its creative URL. The other interface
 * methods are no-ops or return defaults.
 */
package com.app.ad.listpage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.widget.NetShadowFocusImageView;

import app.ad.data.AdData;
import app.common2.UiHelper;

public class ListPageAdView extends FocusRelativeLayout implements IAdView {

    public NetShadowFocusImageView mAdPosterImageView;

    public ListPageAdView(Context context) {
        super(context);
        init();
        // Lets children such as the focused poster draw outside this layout's bounds.
        setClipChildren(false);
    }

    /**
     * Called from the constructor, which adds the poster image once.
     */
    @Override
    public void init() {
        mAdPosterImageView = new NetShadowFocusImageView(getContext());
        this.addView(mAdPosterImageView);
        UiHelper.setupFocusImage(mAdPosterImageView);
    }

    @Override
    public void setAdData(Object data) {
        // Any other argument, including null, is ignored, leaving the poster unsized and empty.
        if (data != null && data instanceof AdData.AdExposureInfo) {
            AdData.AdExposureInfo adExposureInfo = (AdData.AdExposureInfo) data;
            // The record's width and height are used as given; a 300 by 170 record yields a 300 by
            // 170 poster.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adExposureInfo.width, adExposureInfo.height);
            mAdPosterImageView.setLayoutParams(params);
            mAdPosterImageView.loadNetImg(adExposureInfo.creativeUrl, AdData.DETAIL_AD_ROUNDERR);
        }
    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        // Wrap-content params so the view sizes itself to its poster when added to a container.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams lp) {

    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle) {

    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent interactEvent) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public View getFocusView() {
        // No dedicated focus view is exposed.
        return null;
    }
}
