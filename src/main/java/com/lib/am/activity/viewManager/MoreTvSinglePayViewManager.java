/*
 * Lays out a single-purchase payment page with a full-page loading view, product details and a QR
 * code for paying. showPayInfo hides the loading view and fills the title, tip, cover, validity
 * and price views from a ProductInfo. showQrcode builds the payment code and returns whether it
 * could be shown. reloadingQrcode puts the QR area back into a loading state before another
 * showQrcode call. onDestroy recycles the QR bitmap and lets go of the cover and background
 * images.
 */
package com.lib.am.activity.viewManager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import poster.image.PosterImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class MoreTvSinglePayViewManager extends PageBase {

    public View loadingView;

    public NetFocusImageView bgImageView;

    public FocusTextView titleText;

    public FocusTextView tipText;

    public View infoView;

    public NetFocusImageView programCoverView;

    public FocusTextView programTitleText;

    public FocusTextView validTimeText;

    public FocusTextView priceText;

    public View qrcodeFrameView;

    public View qrcodeLoadingView;

    public FocusTextView qrcodeFailedText;

    public NetFocusImageView qrcodeImageView;

    public Bitmap qrcodeBitmap;

    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        // The page background is set in code when the views are bound, before any data arrives.
        parentView.setBackgroundDrawable(UiHelper.createNormalBackground());
        loadingView = parentView.findViewById(R.id.single_pay_page_loading_view);
        bgImageView = parentView.findViewById(R.id.single_pay_bg_view);
        titleText = parentView.findViewById(R.id.single_pay_page_title_view);
        tipText = parentView.findViewById(R.id.single_pay_page_tip_view);
        infoView = parentView.findViewById(R.id.single_pay_info_view);
        programCoverView = parentView.findViewById(R.id.single_pay_program_cover_view);
        programTitleText = parentView.findViewById(R.id.single_pay_program_title_view);
        validTimeText = parentView.findViewById(R.id.single_pay_valid_time_view);
        priceText = parentView.findViewById(R.id.single_pay_price_view);
        qrcodeFrameView = parentView.findViewById(R.id.single_pay_qrcode_frame_view);
        qrcodeLoadingView = parentView.findViewById(R.id.single_pay_qrcode_loading_view);
        qrcodeFailedText = parentView.findViewById(R.id.single_pay_qrcode_failed_view);
        qrcodeImageView = parentView.findViewById(R.id.single_pay_qrcode_view);
    }

    /**
     * Left empty: this page gets its content through showPayInfo and showQrcode instead.
     */
    @Override
    public <T> void setData(T data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().publish("MoreTvSinglePayViewManager", "onDestroy!");
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
        // Clearing the cover drops this view's reference to the image that loadNetImg put there.
        if (programCoverView != null) {
            programCoverView.setImageDrawable(null);
        }
        if (bgImageView != null) {
            // As on the login page, the background is cleared after 1000 ms, and the runnable
            // checks for null again in case the field is already cleared.
            bgImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bgImageView != null) {
                        bgImageView.setBackgroundDrawable(null);
                        bgImageView = null;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Shows the spinner with an emptied failure text and hides the old code, so a message from a
     * failed attempt isn't shown while the retry runs.
     */
    public void reloadingQrcode() {
        qrcodeImageView.setVisibility(View.GONE);
        qrcodeFailedText.setVisibility(View.VISIBLE);
        qrcodeFailedText.setText("");
        qrcodeLoadingView.setVisibility(View.VISIBLE);
    }

    public void showPayInfo(MoreTvAMDefine.ProductInfo productInfo) {
        loadingView.setVisibility(View.GONE);
        // Loads the background from productInfo.discount with a listener that overrides nothing,
        // so no fallback image is set here if the load fails.
        ImageLoader.getInstance().displayImage(productInfo.discount,
                new NormalViewAware(bgImageView), new SimpleImageLoadingListener());
        titleText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.VISIBLE);
        // 24 design units become a screen-pixel radius, and the array repeats it eight times so
        // every corner of the translucent info panel is rounded the same.
        int radius = DimensionUtil.designToScreen(24);
        Drawable background = BitmapCorners.createRoundRectDrawable(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius},
                ResManager.getInstance().getColor(R.color.black_20));
        infoView.setBackgroundDrawable(background);
        // One config value sizes all four placeholder entries and the cover request, and the same
        // placeholder is passed for all three drawable arguments of loadNetImg.
        int size = CommonUtil.getConfigIntValue();
        Drawable emptyPosterDrawable = PosterImageLoader.createPlaceholder(new int[]{size, size, size, size});
        programCoverView.loadNetImg(productInfo.payType, size, emptyPosterDrawable, emptyPosterDrawable, emptyPosterDrawable);
        // The text views take the ProductInfo fields exactly as given, with no formatting here.
        programTitleText.setText(productInfo.actionUrl);
        validTimeText.setText(productInfo.validDays);
        priceText.setText(productInfo.originPrice);
        titleText.setText(productInfo.goodsCode);
        tipText.setText(productInfo.templateCode);
    }

    /**
     * The spinner is hidden first in every case. Returns true only when a bitmap was made and
     * shown; an empty url or a generation error returns false and leaves the failure text visible.
     */
    public boolean showQrcode(String url) {
        qrcodeLoadingView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            qrcodeImageView.setVisibility(View.VISIBLE);
            try {
                qrcodeBitmap = UiHelper.createQrBitmapSized(url, DimensionUtil.designToScreen(480));
                qrcodeImageView.setImageBitmap(qrcodeBitmap);
                // The white frame is drawn only after a code has been shown, so a failed attempt
                // leaves the frame without it.
                drawQrcodeFrame();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                qrcodeImageView.setVisibility(View.GONE);
                qrcodeFailedText.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            qrcodeFailedText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Uses the same 24-unit corner radius as the info panel, but in white, to frame the code.
     */
    private void drawQrcodeFrame() {
        int radius = DimensionUtil.designToScreen(24);
        Drawable background = BitmapCorners.createRoundRectDrawable(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius},
                ResManager.getInstance().getColor(R.color.white));
        qrcodeFrameView.setBackgroundDrawable(background);
    }
}
