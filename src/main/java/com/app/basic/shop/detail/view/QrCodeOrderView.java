/*
 * Fills the QR-code order panel shown in ShoppingOrderDialog with the QR bitmap, the detail text,
 * a line naming the scan method and an optional ad image. As in the phone panel, the detail text
 * gets 6 lines while an ad image is set, and 9 when the URL is empty or the load fails.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.context2.ResManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 管理二维码购买布局的东西，直接写layout进行布局
 */
public class QrCodeOrderView extends FocusRelativeLayout implements ShoppingOrderDialog.IDialogView {

    private final static int MIN_LINES_OF_DETAIL_TEXT = 6;
    private final static int MAX_LINES_OF_DETAIL_TEXT = 9;

    private NetFocusImageView mQRCodeView;//二维码图像控件
    private EllipsizeEndTextView mDetailText;//二维码描述文字
    private FocusTextView mScanModeText;//描述使用什么pay在扫二维码
    private NetFocusImageView mAdImgView;//广告图

    public QrCodeOrderView(Context context) {
        super(context);
        init();
    }

    public QrCodeOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QrCodeOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 布局加载渲染
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_shop_order_qrcode, this, true);
        mQRCodeView = (NetFocusImageView) findViewById(R.id.view_order_qrcode_img);
        mDetailText = (EllipsizeEndTextView) findViewById(R.id.view_order_qrcode_detail_text);
        mScanModeText = (FocusTextView) findViewById(R.id.view_order_tip_text);
        mAdImgView = (NetFocusImageView) findViewById(R.id.view_order_ad_img);
    }

    @Override
    public void setData(GoodsListModel.DetailData data) {
        // Null data leaves the current contents unchanged.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.qrcodeAdImgUrl)) {
            mAdImgView.setVisibility(GONE);
            mDetailText.setMaxLines(MAX_LINES_OF_DETAIL_TEXT);
        } else {
            // The failure callback hides the ad and restores 9 lines.
            mAdImgView.loadNetImg(data.qrcodeAdImgUrl, mLoadAdImageCb);
            mDetailText.setMaxLines(MIN_LINES_OF_DETAIL_TEXT);
        }
        if (!TextUtils.isEmpty(data.qrcodeDetail)) {
            // Turns the two-character sequence backslash-n in the text into real line breaks.
            mDetailText.setText(data.qrcodeDetail.replace("\\n", "\n"));
        }
        // A null bitmap keeps whatever the QR view showed before; any exception from setting it is
        // printed, and the remaining fields are still filled.
        if (null != data.qrcodeBitmap) {
            try {
                mQRCodeView.setImageBitmap(data.qrcodeBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The scan method name is placed before a string resource; without a name, a separate
        // fallback string is shown.
        if (!TextUtils.isEmpty(data.scanModeName)) {
            mScanModeText.setText(data.scanModeName + ResManager.getInstance().getString(R.string.shop_qrcode_order_txt));
        } else {
            mScanModeText.setText(ResManager.getInstance().getString(R.string.shop_order_qrcode_txt));
        }
    }

    /**
     * 图像加载回调
     */
    private ImageLoadingListener mLoadAdImageCb = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            mAdImgView.setVisibility(GONE);
            //没获取到图像时，隐藏广告图并显示更多行文字
            mDetailText.setMaxLines(MAX_LINES_OF_DETAIL_TEXT);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Makes the ad visible again in case an earlier setData with an empty URL hid it.
            mAdImgView.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}
