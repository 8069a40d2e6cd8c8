/*
 * Drives a QR-code login screen and its background image. bindView looks up the views and at once
 * starts loading the background from the URL saved in preferences. setData later replaces that
 * background only when a new URL differs from the saved one, and saves the new URL for the next
 * bind. The show methods switch the QR area between a loading spinner, a retry message, a
 * generated code and a scan-success panel, so callers pick a state by calling one method instead
 * of toggling views themselves. The generated QR bitmap is held here and recycled by release or
 * onDestroy.
 */
package com.lib.am.activity.viewManager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class MoreLoginViewManager extends PageBase {
    public static final String TAG = "MoreLoginViewManager";

    public FocusFrameLayout contentLayout;
    public FocusRelativeLayout scanMsgLayout;
    public FocusLinearLayout scanSuccessLayout;
    public ProgressBar qrcodeLoadingBar;
    public FocusTextView qrcodeRetryText;
    public NetFocusImageView qrcodeImageView;
    public FocusTextView scanInfoText;
    public FocusImageView scanInfoImage;
    public NetFocusImageView bgImageView;
    /**
     * The QR bitmap made by the latest showQrcodeView call; null before the first one and after
     * release or onDestroy.
     */
    public Bitmap qrcodeBitmap;

    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        // bgImageView must be bound before loadBackground runs, because the loader wraps this
        // view; the saved URL lets the previous background show before new data arrives.
        bgImageView = parentView.findViewById(R.id.login_page_background_iv);
        loadBackground(PreferenceStore.getPreference("key_login_page_bg_url", ""));
        contentLayout = parentView.findViewById(R.id.login_content_layout);
        scanMsgLayout = parentView.findViewById(R.id.login_scan_msg_layout);
        scanSuccessLayout = parentView.findViewById(R.id.login_scan_success_layout);
        qrcodeLoadingBar = parentView.findViewById(R.id.login_qrcode_loading_pb);
        qrcodeImageView = parentView.findViewById(R.id.login_content_qrcode_iv);
        qrcodeRetryText = parentView.findViewById(R.id.login_content_qrcode_retry_tv);
        scanInfoText = parentView.findViewById(R.id.login_content_scan_info_tv);
        scanInfoImage = parentView.findViewById(R.id.login_content_scan_info_iv);
    }

    @Override
    public <T> void setData(T data) {
        // data is cast to a String URL and compared with the saved one, so sending the same URL
        // twice in a row costs one load, not two.
        String url = CommonUtil.cast(data);
        String tempUrl = PreferenceStore.getPreference("key_login_page_bg_url", "");
        if (!TextUtils.equals(url, tempUrl)) {
            // Drops any fallback background set by an earlier load before the new load starts.
            bgImageView.setBackgroundDrawable(null);
            loadBackground(url);
            // Saved whatever the load's outcome, so the next bindView starts from this URL even if
            // this load later fails.
            PreferenceStore.savePreference("key_login_page_bg_url", url);
        }
    }

    private void loadBackground(String url) {
        // NormalViewAware lets the loader deliver into bgImageView; the listener only handles the
        // outcomes where no image arrives.
        ImageLoader.getInstance().displayImage(url,
                new NormalViewAware(bgImageView), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ServiceManager.getLogService().publish(TAG, "onLoadingComplete bitmap = " + bitmap);
                        // A completed load can still give a null bitmap, and this is then treated
                        // like a failure by setting the bundled bg_login drawable. The null check
                        // on bgImageView covers callbacks that arrive after onDestroy's delayed
                        // task has cleared it.
                        if (bitmap == null && bgImageView != null) {
                            bgImageView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bg_login));
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ServiceManager.getLogService().publish(TAG, "onLoadingFailed failReason = " + failReason);
                        if (bgImageView != null) {
                            bgImageView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bg_login));
                        }
                    }
                });
    }


    /**
     * Loading state: shows the spinner and hides the retry text and the QR image, leaving the scan
     * panels as they were.
     */
    public void showQrcodeLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.VISIBLE);
        qrcodeRetryText.setVisibility(View.GONE);
        qrcodeImageView.setVisibility(View.GONE);
    }

    /**
     * timeout picks the message: true shows the timeout text and false the load-failed text. In
     * both cases the retry text is the only one of the three QR views left visible.
     */
    public void showQrcodeRetry(boolean timeout) {
        if (timeout) {
            qrcodeRetryText.setText(R.string.mpay_qrcode_timeout);
        } else {
            qrcodeRetryText.setText(R.string.mpay_qrcode_load_failed);
        }
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeRetryText.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.GONE);
        qrcodeImageView.setVisibility(View.GONE);
    }

    public boolean isQrcodeRetryViewVisibility() {
        return qrcodeRetryText.getVisibility() == View.VISIBLE;
    }

    /**
     * scanMsgLayout is made INVISIBLE rather than GONE, so it keeps its space while the success
     * panel takes its place.
     */
    public void showQrcodeScanSuccess() {
        contentLayout.setVisibility(View.VISIBLE);
        scanMsgLayout.setVisibility(View.INVISIBLE);
        scanSuccessLayout.setVisibility(View.VISIBLE);
        scanInfoImage.setVisibility(View.VISIBLE);
        scanInfoImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.mpay_qrcode_scan_success));
        scanInfoText.setText(ResManager.getInstance().getString(R.string.mpay_scan_by_wx_success));
    }

    /**
     * Passes on any exception from createQrBitmapSized. The panels are switched before the bitmap
     * is made, so on an exception the message layout is visible but the spinner or retry state is
     * left as it was.
     */
    public void showQrcodeView(String url) throws Exception {
        contentLayout.setVisibility(View.VISIBLE);
        scanMsgLayout.setVisibility(View.VISIBLE);
        scanSuccessLayout.setVisibility(View.INVISIBLE);

        // 514 design units are converted to screen pixels, so the code keeps the same on-screen
        // proportion at any resolution.
        int width = DimensionUtil.designToScreen(514);
        // Each call stores its new bitmap here, so release and onDestroy recycle the most recent
        // one.
        qrcodeBitmap = UiHelper.createQrBitmapSized(url, width);
        qrcodeImageView.setImageBitmap(qrcodeBitmap);
        qrcodeImageView.setVisibility(View.VISIBLE);
        qrcodeLoadingBar.setVisibility(View.GONE);
        qrcodeRetryText.setVisibility(View.GONE);
        scanInfoImage.setVisibility(View.GONE);
        scanInfoText.setText(ResManager.getInstance().getString(R.string.mpay_scan_notice));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getLogService().publish(TAG, "onDestroy!");
        // The isRecycled check stops a second cleanup, such as release followed by onDestroy, from
        // recycling the bitmap twice. Nulling the field turns later cleanups into no-ops.
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
        if (bgImageView != null) {
            // The background is cleared after a 1000 ms delay; the runnable checks for null again
            // because bgImageView may already be null when it runs.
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
     * Does the same bitmap cleanup as onDestroy but leaves the views and background alone, so the
     * page stays up and can make a new code later.
     */
    public void release() {
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }
}
