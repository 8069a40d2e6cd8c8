/*
 * Shows a QR code image with a caption and a loading overlay that holds a progress bar and a
 * failure message. The image can come from a URL loaded by NetFocusImageView through
 * mImageLoaderListener, or directly from a bitmap or a drawable. Each setter first sets the
 * overlay's visibility. On success the whole overlay is hidden and the image shown; on failure, or
 * for an empty URL, the progress bar and image are hidden and the failure text is shown. The
 * caption changes only when the passed text is non-null (non-empty for setDataTxt), so otherwise
 * the earlier caption stays.
 */
package com.lib.baseView.qrView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示二维码
 */
public class ShowQRCodeView extends AbsoluteLayout {
    public final String TAG = "ShowQRCodeView";
    public AbsoluteLayout mLayoutLoading;
    public NetFocusImageView mNetImage;
    public TextView mShowText;
    public TextView mLoadingFailedTextView;
    public ProgressBar mLoadingProgressBar;

    public ShowQRCodeView(Context context) {
        super(context);
        initView();
    }

    public ShowQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShowQRCodeView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_setting_qrcode, this, true);
        mLayoutLoading = (AbsoluteLayout) findViewById(R.id.view_mobile_qrcode_layout_loadingqrcode);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.view_mobile_qrcode_pbloading);
        mLoadingFailedTextView = (TextView) findViewById(R.id.view_mobile_qrcode_text_loadfailed);
        mNetImage = (NetFocusImageView) findViewById(R.id.view_mobile_qrcode_netimage);
        mShowText = (TextView) findViewById(R.id.view_qrcode_text);
    }

    /**
     * Both URL setters use this listener. Success hides the whole loading layout; failure keeps
     * the layout visible but swaps the progress bar for the failure text.
     */
    public SimpleImageLoadingListener mImageLoaderListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            mLayoutLoading.setVisibility(View.INVISIBLE);
            mNetImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mNetImage.setVisibility(View.INVISIBLE);
            mLoadingFailedTextView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows the loading layout, then either goes straight to the failure state for a null or empty
     * URL or starts a network load that finishes in mImageLoaderListener. Neither branch makes the
     * progress bar visible again or hides the failure text, so those keep whatever state an
     * earlier call left.
     */
    public void setData(String imgUrl, String textTitle) {
        mLayoutLoading.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(imgUrl)) {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mNetImage.setVisibility(View.INVISIBLE);
            mLoadingFailedTextView.setVisibility(View.VISIBLE);
        } else {
            mNetImage.loadNetImg(imgUrl, mImageLoaderListener);
        }
        // A null title keeps the previous caption, while an empty string clears it.
        if (textTitle != null) {
            mShowText.setText(textTitle);
        }
    }

    public void setData(Bitmap bmp) {
        // Does nothing for a null bitmap. Otherwise it hides only the progress bar and leaves the
        // visibility of the loading layout and the image as they were.
        if (bmp != null && mNetImage != null) {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mNetImage.setImageBitmap(bmp);
        }
    }

    /**
     * 设置二维码信息为text
     */
    public void setDataTxt(String textTitle) {
        mLayoutLoading.setVisibility(View.VISIBLE);
        // Unlike setData, an empty string here leaves the previous caption in place.
        if (!TextUtils.isEmpty(textTitle)) {
            mShowText.setText(textTitle);
        }
    }

    /**
     * 用二维码url设置二维码信息
     */
    public void setDataUrl(String qrCodeImageUrl) {
        // Handles the URL the same way as setData(String, String) but never touches the caption.
        mLayoutLoading.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(qrCodeImageUrl)) {
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            mNetImage.setVisibility(View.INVISIBLE);
            mLoadingFailedTextView.setVisibility(View.VISIBLE);
        } else {
            mNetImage.loadNetImg(qrCodeImageUrl, mImageLoaderListener);
        }
    }

    /**
     * 设置二维码信息
     */
    public void setDataDrawable(Drawable qrCodeImg, String textTitle) {
        // Goes straight to the shown state with no loading step; a null drawable leaves the old
        // image in place but still makes it visible.
        mLayoutLoading.setVisibility(View.INVISIBLE);
        mNetImage.setVisibility(View.VISIBLE);
        if (qrCodeImg != null) {
            mNetImage.setImageDrawable(qrCodeImg);
        }
        if (textTitle != null) {
            mShowText.setText(textTitle);
        }
    }
}
