/*
 * Shows a QR code fetched over the network inside a rounded panel, with a spinner while it loads
 * and a failure text when it cannot. setData asks SettingHttpRequests for an image URL; its
 * callback either hands the URL to the image view together with mImageLoadingListener or switches
 * straight to the failure state, and the listener then sets the spinner, image and failure text
 * from the load result. show and hide switch the whole view between VISIBLE and GONE. Every
 * constructor calls initView, because the three child fields are looked up from the inflated
 * layout and stay null without it.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.newsetting.entity.SettingInterface;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.settings.http.SettingHttpRequests;
import ui.layout.util.DimensionUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.context2.ResManager;

public class FeedbackQRCodeView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay{

    public FocusRelativeLayout mQRImageLayout;

    public NetFocusImageView mQRCodeImage;

    public ProgressBar mLoadingView;

    public FocusTextView mLoadFailTxt;


    public FeedbackQRCodeView(Context context) {
        super(context);
        initView();
    }

    public FeedbackQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FeedbackQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById on this view finds them.
     */
    private void initView(){
        ResManager.getInstance().inflate(R.layout.view_feedback_qrcode, this, true);

        mQRImageLayout = (FocusRelativeLayout) findViewById(R.id.feedback_qrcode_layout);

        // Both gradient stops use the same color, so the fill is uniform; the GradientDrawable is
        // what allows the rounded corners set next.
        GradientDrawable myGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#fa3a3b3d"), Color.parseColor("#fa3a3b3d")});
        // The radius is given as 8 design units and converted to screen pixels by DimensionUtil.
        myGrad.setCornerRadius(DimensionUtil.designToScreen(8));
        mQRImageLayout.setBackgroundDrawable(myGrad);

        mQRCodeImage = (NetFocusImageView) findViewById(R.id.feedback_qrcode_image);

        mLoadingView = (ProgressBar) findViewById(R.id.feedback_qrcode_progressbar);

        mLoadFailTxt = (FocusTextView) findViewById(R.id.feedback_qrcode_text_loadfailed);
    }
    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }


    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes no space in its parent's layout.
        setVisibility(View.GONE);
    }

    public void setData(String mac, String uploadId, int errorCode){
        // Loading state first: the image stays hidden and the spinner shows until the request
        // fails or the image listener reports a result, so each call restarts the visual cycle.
        mQRCodeImage.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadFailTxt.setVisibility(INVISIBLE);
        // A null or empty mac is replaced by a fixed placeholder and a null or empty uploadId by
        // an empty string, so the request is never sent with null for either value.
        SettingHttpRequests.requestFeedbackQrCode(
                TextUtils.isEmpty(mac) ? "test" : mac,
                TextUtils.isEmpty(uploadId) ? "" : uploadId,
                errorCode, "",
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int serial, String requestName, boolean success, T params) {
                        // On failure the spinner is hidden and the fail text is shown.
                        if(success){
                            // The success payload is cast to String; any other payload type would
                            // throw ClassCastException here.
                            String url = (String)params;
                            // The final visibility states for this request are set by
                            // mImageLoadingListener, not by this callback.
                            mQRCodeImage.loadNetImg(url, 8, null, null, null, mImageLoadingListener);
                        } else {
                            mLoadingView.setVisibility(INVISIBLE);
                            mLoadFailTxt.setVisibility(VISIBLE);
                        }

                    }
                });
    }

    /**
     * A completed load hides the spinner and shows the image; a failed load hides both and shows
     * the failure text. The other loader callbacks keep SimpleImageLoadingListener's empty
     * defaults.
     */
    public SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener(){

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            mLoadingView.setVisibility(INVISIBLE);
            mQRCodeImage.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            mLoadingView.setVisibility(INVISIBLE);
            mQRCodeImage.setVisibility(INVISIBLE);
            mLoadFailTxt.setVisibility(VISIBLE);
        }
    };
}
