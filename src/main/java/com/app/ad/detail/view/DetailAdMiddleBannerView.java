/*
 * Shows a horizontally centred banner ad with an optional QR code drawn over the poster, and
 * supports shake feedback. Unlike the member and top banner views, focus scaling and the click
 * listener are attached to the layout itself, so getFocusView and getShakeView both return this.
 * setAdData sizes the layout, gives it equal side margins, loads the creative, and either renders
 * the QR code or hides its view. Losing focus cancels any running shake, and onShakeCancle resets
 * scale and translation to their defaults.
 */
package com.app.ad.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.ad.detail.controller.DetailAdDataManager;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.ad.poster.qrcode.QrCodeDisplayer;
import app.common2.UiHelper;
import app.play.util.PlayUtil;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;
import app.context2.ResManager;

/**
 * 中间banner广告
 */
public class DetailAdMiddleBannerView extends FocusAdRelativeLayout implements IShakeView {

    public NetShadowFocusImageView mAdPosterImageView;
    public final int qrCodeSize = 128;
    public FocusImageView qrCodeImageView;


    public DetailAdMiddleBannerView(Context context, DetailAdDataManager detailAdDataManager) {
        super(context, detailAdDataManager);
        // Both child views are created before init, because init only adds and styles them.
        mAdPosterImageView = new NetShadowFocusImageView(getContext());
        qrCodeImageView = new FocusImageView(getContext());
        setClipChildren(false);
        init();
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public void init() {
        // The poster is added first and fills the parent, so the QR image added next draws on top
        // of it.
        addView(mAdPosterImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(qrCodeImageView);
        if(PlayUtil.shouldShowDetailPlay() ){
            // In both branches the whole layout grows to 1.05 times its size when focused; only
            // the low-end branch adds a shadow and a rectangular focus frame.
            UiHelper.FocusParamsBuilder.create().setScale(1.05f, 1.05f)
                    .attach(this);
        }else{
            mAdPosterImageView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.detail_ad_low_normal_bg),
                    new Rect(0,0,0,0));

            UiHelper.FocusParamsBuilder.create().setFocusDrawable(R.drawable.rectangle_rect)
                    .setPadding(1,1,1,1)
                    .setScale(1.05f, 1.05f)
                    .attach(this);
        }


        setOnClickListener(this);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            ShakeUtil.cancelShake(this);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        return super.onInteractEvent(event);
    }


    @Override
    public void setAdData(Object data) {
        if (data != null && data instanceof AdData.AdExposureInfo) {
            mAdData = (AdData.AdExposureInfo) data;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(mAdData.width), DimensionUtil.designToScreen(mAdData.height));
            // Centres the banner. For example, a screen width of 1920 and a converted width of
            // 1600 give (1920 - 1600) / 2 = 160 pixels on each side. Integer division drops an odd
            // leftover pixel.
            int margin = (DimensionUtil.screenWidth - DimensionUtil.designToScreen(mAdData.width)) / 2;
            params.setMargins(margin, 0, margin, 0);
            setLayoutParams(params);
            mAdPosterImageView.loadNetImg(mAdData.creativeUrl, AdData.DETAIL_AD_ROUNDERR);
            if(!TextUtils.isEmpty(mAdData.qrCodeUrl)){
                // The displayer is given the ad's raw design width and height, not the converted
                // screen sizes.
                QrCodeDisplayer qrCodeDisplayer = new QrCodeDisplayer(qrCodeImageView,mAdData.width,mAdData.height);
                qrCodeDisplayer.renderQrCode(mAdData.qrCodeUrl);
            }else{
                // With an empty or null QR URL, the QR view is hidden but stays in the layout.
                qrCodeImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onShakeCancle() {
        // Puts back the untransformed state, undoing any scale or offset a shake has left.
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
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
    public View getFocusView() {
        return this;
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        // Shaking is allowed for every key code.
        return true;
    }

    @Override
    public void release() {

    }
}
