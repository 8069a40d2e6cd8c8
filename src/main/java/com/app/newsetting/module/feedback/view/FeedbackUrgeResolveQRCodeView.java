/*
 * Fetches a QR code image URL from the server and shows it, with a spinner while waiting and a
 * failure text if either the request or the image load fails. Each constructor inflates the layout
 * and looks up the three child views through init, and setData then drives a two-step flow: the
 * HTTP request returns the URL, and the image loader's listener sets the final visibility of the
 * spinner, image and fail text. The three view fields are the state shared by setData, the request
 * callback and the listener.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.feedback.helper.FeedbackHelper;
import ui.layout.util.DimensionUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.context2.ResManager;
import app.settings.http.SettingHttpRequests;

public class FeedbackUrgeResolveQRCodeView extends FocusRelativeLayout {


    /**
     * Hidden at the start of every setData call and shown only by a completed image load.
     */
    public NetFocusImageView mQRCodeImage;

    public ProgressBar mLoadingView;

    public FocusTextView mLoadFailTxt;


    public FeedbackUrgeResolveQRCodeView(Context context) {
        super(context);
        init();
    }

    public FeedbackUrgeResolveQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackUrgeResolveQRCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so the three child views are bound before setData can touch
     * them; calling setData earlier would dereference null fields.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_feedback_urge_qrcode, this, true);
        mQRCodeImage = (NetFocusImageView) findViewById(R.id.feedback_urge_qrcode_image);
        mLoadingView = (ProgressBar) findViewById(R.id.feedback_urge_qrcode_progressview);
        mLoadFailTxt = (FocusTextView) findViewById(R.id.feedback_urge_qrcode_text_loadfailed);
        // An empty URL is loaded first so the image view gets its 8-unit scaled corner setting
        // before any real QR code arrives.
        mQRCodeImage.loadNetImg("", DimensionUtil.designToScreen(8));
    }

    public void setData(String mac, String uploadId) {
        // Resetting all three views here means a second setData call clears the result of a
        // previous one before the new request starts.
        mQRCodeImage.setVisibility(INVISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadFailTxt.setVisibility(INVISIBLE);
        // Unlike the plain QR view, this request sends the current error type and log file name
        // from FeedbackHelper, read at call time.
        SettingHttpRequests.requestFeedbackQrCode(
                TextUtils.isEmpty(mac) ? "test" : mac,
                TextUtils.isEmpty(uploadId) ? "" : uploadId,
                FeedbackHelper.getInstance().getErrorType(), FeedbackHelper.getInstance().getLogFileName(),
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int serial, String requestName, boolean success, T params) {
                        // On failure the spinner is hidden and the fail text appears.
                        if (success) {
                            // The success payload is treated as the image URL; a payload of any
                            // other type fails this cast with a ClassCastException.
                            String url = (String) params;
                            // Here 8 is passed unscaled, whereas init scales the same 8 through
                            // DimensionUtil.
                            mQRCodeImage.loadNetImg(url, 8, null, null, null, mImageLoadingListener);
                        } else {
                            mLoadingView.setVisibility(INVISIBLE);
                            mLoadFailTxt.setVisibility(VISIBLE);
                        }

                    }
                });
    }

    /**
     * A failed image load shows the fail text; a completed load reveals the QR image.
     */
    public SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            mLoadingView.setVisibility(INVISIBLE);
            mQRCodeImage.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // The image is hidden again here, so a failed load leaves only the fail text visible.
            mLoadingView.setVisibility(INVISIBLE);
            mQRCodeImage.setVisibility(INVISIBLE);
            mLoadFailTxt.setVisibility(VISIBLE);
        }
    };

}
