/*
 * Shows a QR code that binds a phone helper to the TV, then polls the server until the binding
 * completes. bindView starts loading any cached background URL and requests the login config. The
 * QR request follows from whichever of these paths finishes: an image callback, or the config
 * feedback when no URL is available. A good QR response stores the account as bindCode, draws the
 * code and starts polling. stateFeedback keeps polling through retryRequestBindState until it sees
 * a bindStatus of 3 or the page is released. Releasing on back stops the pending poll, recycles
 * the bitmap and clears the background one second later.
 */
package com.app.newsetting.module.scanandbind;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.am.MoreTvAMDefine;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import app.context2.ResManager;
import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import app.control.PageManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.playback2.BackPressHandler;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.toast.ToastPopup;
import app.setting.helper.StatisticsHelper;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.List;

public class TvHelperBindViewManager extends PageBase {
    public static final String TAG = "TvHelperBindViewManager";
    public NetFocusImageView backgroundIv;
    public FocusFrameLayout contentLayout;
    public ProgressBar qrcodeLoadingPb;
    public FocusTextView qrcodeRetryTv;
    public NetFocusImageView qrcodeIv;
    /**
     * Set only by handleMessage; it is true only while the last message was 8448, and it decides
     * how the back key leaves the page.
     */
    public boolean isMessageShown = false;
    /**
     * Taken from info.account of the QR response and sent as the only element to
     * requestLoginStatus.
     */
    public String bindCode;
    /**
     * Makes the scan statistic log at most once per page instance.
     */
    public boolean isBindSuccess = false;
    /**
     * Wall-clock time of the last status request. It starts at 0, so the first poll is sent at
     * once.
     */
    public long lastPollTime;
    /**
     * Minimum gap in milliseconds between two status requests.
     */
    public final int POLL_INTERVAL_MS = 200;
    /**
     * Set by doRelease; once true, stateFeedback stops scheduling further polls.
     */
    public boolean isReleased = false;
    /**
     * Owned by this page and recycled in releaseBitmap.
     */
    public Bitmap qrcodeBitmap;
    /**
     * Handles the login-config reply, whose String data is treated as the background image URL.
     */
    public EventParams.IFeedback backgroundFeedback = new EventParams.IFeedback() {
        public <T> void processFeedback(int tag, String reqID, boolean isSuccessed, T pResult) {
            JsonResult result = (JsonResult)pResult;
            if(isSuccessed && result != null && result.data instanceof String) {
                applyBackgroundUrl(result.data);
            } else {
                // On a failed reply or non-String data, the page falls back to the bundled
                // background.
                if(backgroundIv != null) {
                    backgroundIv.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tv_helper_bind_bg));
                    // With no cached URL no image callback will start the QR request, so start it here.
                    if(TextUtils.isEmpty(PreferenceStore.getPreference("key_tv_helper_bind_page_bg_url", ""))) {
                        requestQrcodeInfo(false);
                    }
                }
            }
        }
    };
    /**
     * On success, channel becomes the QR content and account becomes bindCode. If either is empty,
     * the view is left as it is and polling does not start.
     */
    public EventParams.IFeedback qrcodeFeedback = new EventParams.IFeedback() {
        public <T> void processFeedback(int type, String message, boolean success, T pResult) {
            JsonResult result = (JsonResult)pResult;
            if(success && result != null && result.data instanceof MoreTvAMDefine.ClientInfo) {
                MoreTvAMDefine.ClientInfo info = (MoreTvAMDefine.ClientInfo)result.data;
                if(!TextUtils.isEmpty(info.channel) && !TextUtils.isEmpty(info.account)) {
                    bindCode = info.account;
                    // If showQrcodeView throws, the error is only printed and polling is not
                    // started, because retryRequestBindState comes after it.
                    try {
                        showQrcodeView(info.channel);
                        retryRequestBindState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showQrcodeRetry();
            }
        }
    };
    /**
     * Walks every PayStatusInfo in the reply; only entries with status 5 count. bindStatus 1 marks
     * the code as scanned, and bindStatus 3 means bound, which ends the polling.
     */
    public EventParams.IFeedback stateFeedback = new EventParams.IFeedback() {
        public <T> void processFeedback(int type, String message, boolean success, T pResult) {
            boolean isPollBindSuccess = false;
            if(success && pResult instanceof JsonResult) {
                JsonResult result = (JsonResult)pResult;
                if(!CollectionUtil.isEmpty((List) result.data)) {
                    for (GlobalDBDefine.PayStatusInfo info : (List<GlobalDBDefine.PayStatusInfo>) result.data) {
                        if(5 == info.status) {
                            ServiceManager.getLogService().publish(TAG, "mStateMachineFb status = " + info.bindStatus);
                            if(1 == info.bindStatus && !isBindSuccess) {
                                isBindSuccess = true;
                                StatisticsHelper.logTvScan();
                            } else if(3 == info.bindStatus) {
                                showBindSuccessToast();
                                StatisticsHelper.logTvBindSuccess();
                                isPollBindSuccess = true;
                            }
                        }
                    }
                }
            }

            AccountMemberHelper.developLog(TAG, "mStateMachineFb loop result : isPollBindSuccess = " + isPollBindSuccess);
            // Any outcome other than a bindStatus of 3, including a failed request, schedules
            // another poll unless the page was released.
            if(!isPollBindSuccess && !isReleased) {
                retryRequestBindState();
            }
        }
    };
    /**
     * Posted by retryRequestBindState when a poll comes too soon; doRelease removes it from the
     * main handler.
     */
    public Runnable retryPollRunnable = new Runnable() {
        public void run() {
            retryRequestBindState();
        }
    };

    public TvHelperBindViewManager() {
    }

    public <T> void setData(T pData) {
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        backgroundIv = (NetFocusImageView) view.findViewById(R.id.background_iv);
        String backgroundUrl = PreferenceStore.getPreference("key_tv_helper_bind_page_bg_url", "");
        if(!TextUtils.isEmpty(backgroundUrl)) {
            loadBackground(backgroundUrl);
        }
        contentLayout = (FocusFrameLayout) view.findViewById(R.id.content_layout);
        qrcodeLoadingPb = (ProgressBar) view.findViewById(R.id.qrcode_loading_pb);
        qrcodeRetryTv = (FocusTextView) view.findViewById(R.id.qrcode_retry_tv);
        qrcodeIv = (NetFocusImageView) view.findViewById(R.id.qrcode_iv);
        // Runs after every view is looked up, because its feedback may reach the QR views through
        // requestQrcodeInfo.
        registerBackgroundFeedback();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            // Back on key-down is consumed; leaving the page happens on key-up.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            // Enter is always consumed. It retries the QR request with the spinner only while the
            // retry text is visible.
            if(keyCode == KeyEvent.KEYCODE_ENTER) {
                if(qrcodeRetryTv.getVisibility() == View.VISIBLE) {
                    requestQrcodeInfo(true);
                }
                return true;
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP && KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            // While message 8448 is shown, back goes to BackPressHandler; otherwise the listener
            // gets event 768 with the page title.
            if(isMessageShown) {
                BackPressHandler.onBackPressed();
            } else {
                eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind));
            }
            // Cleanup runs on both back paths so no poll or toast outlives the page.
            doRelease();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void doRelease() {
        isReleased = true;
        // Toasts are removed, pending polls cancelled and the QR bitmap recycled before the
        // background is dropped.
        ToastPopup.remove(PageManager.getInstance().getTopActivity());
        CommonUtil.getMainHandler().removeCallbacks(retryPollRunnable);
        releaseBitmap();
        if (null != backgroundIv) {
            // The background drawable is cleared after 1000 ms through the view's own post queue.
            // The null check inside guards against a second release.
            backgroundIv.postDelayed(new Runnable() {
                public void run() {
                    if (null != backgroundIv) {
                        backgroundIv.setBackgroundDrawable(null);
                        backgroundIv = null;
                    }
                }
            }, 1000L);
        }
    }

    public <T> void handleMessage(int message, T params) {
        super.handleMessage(message, params);
        // Any other message clears the flag.
        if (message == 8448) {
            isMessageShown = true;
        } else {
            isMessageShown = false;
        }
    }

    /**
     * Each of the three show methods leaves exactly one of the spinner, the retry text and the QR
     * image visible.
     */
    public void showQrcodeLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeLoadingPb.setVisibility(View.VISIBLE);
        qrcodeRetryTv.setVisibility(View.GONE);
        qrcodeIv.setVisibility(View.GONE);
    }

    public void showQrcodeRetry() {
        qrcodeRetryTv.setText(R.string.mpay_qrcode_load_failed);
        contentLayout.setVisibility(View.VISIBLE);
        qrcodeRetryTv.setVisibility(View.VISIBLE);
        qrcodeLoadingPb.setVisibility(View.GONE);
        qrcodeIv.setVisibility(View.GONE);
    }

    public void showQrcodeView(String info) throws Exception {
        contentLayout.setVisibility(View.VISIBLE);
        // The QR side is 514 design units, converted to screen pixels.
        qrcodeBitmap = UiHelper.createQrBitmapSized(info, DimensionUtil.designToScreen(514));
        qrcodeIv.setImageBitmap(qrcodeBitmap);
        qrcodeIv.setVisibility(View.VISIBLE);
        qrcodeLoadingPb.setVisibility(View.GONE);
        qrcodeRetryTv.setVisibility(View.GONE);
    }

    private void registerBackgroundFeedback() {
        AccountMemberHttpRequest.getLoginConfig(backgroundFeedback, 1);
    }

    /**
     * Throttles status requests to one every POLL_INTERVAL_MS. For example, with lastPollTime at
     * 1000 and now at 1120, the interval is 120, so the runnable is posted after 80 ms. When it
     * runs, this method is called again, the interval is at least 200, and the request is sent.
     */
    private void retryRequestBindState() {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - lastPollTime;
        if (interval < POLL_INTERVAL_MS) {
            CommonUtil.getMainHandler().postDelayed(retryPollRunnable, POLL_INTERVAL_MS - interval);
        } else {
            // The clock is read again rather than reusing currentTimeMillis; only the time of a
            // request actually sent is stored.
            this.lastPollTime = System.currentTimeMillis();
            AccountMemberHttpRequest.requestLoginStatus(stateFeedback, new String[]{bindCode});
        }
    }

    private void releaseBitmap() {
        // Skips a bitmap that is already recycled; the field is cleared either way.
        if (null != qrcodeBitmap && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        qrcodeBitmap = null;
    }

    /**
     * Both success and failure lead to the QR request, so the code appears once the background
     * attempt settles. A completion with a null bitmap falls back to the bundled drawable.
     */
    private void loadBackground(String url) {
        ImageLoader.getInstance().displayImage(url, new NormalViewAware(backgroundIv), new SimpleImageLoadingListener() {
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ServiceManager.getLogService().publish(TAG, "onLoadingComplete bitmap = " + loadedImage);
                requestQrcodeInfo(false);
                if (null == loadedImage) {
                    if (null != backgroundIv) {
                        backgroundIv.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tv_helper_bind_bg));
                    }
                }
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ServiceManager.getLogService().publish(TAG, "onLoadingFailed failReason = " + failReason);
                if (null != backgroundIv) {
                    backgroundIv.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.tv_helper_bind_bg));
                    // On failure, the QR request is made only while backgroundIv is still set, so
                    // a released page does not request it.
                    requestQrcodeInfo(false);
                }
            }
        });
    }

    /**
     * A URL that differs from the cache is loaded and saved, and its image callback then requests
     * the QR. An equal, non-empty URL needs nothing here, because the load started in bindView
     * already does that.
     */
    private void applyBackgroundUrl(Object o) {
        String newUrl = (String) CommonUtil.cast(o);
        String currUrl = PreferenceStore.getPreference("key_tv_helper_bind_page_bg_url", "");
        if (!TextUtils.equals(newUrl, currUrl)) {
            backgroundIv.setBackgroundDrawable(null);
            loadBackground(newUrl);
            PreferenceStore.savePreference("key_tv_helper_bind_page_bg_url", newUrl);
        } else if (TextUtils.isEmpty(newUrl)) {
            // No URL given and none cached, so no image callback will start the QR request.
            requestQrcodeInfo(false);
        }
    }

    /**
     * needLoading is true only for the user's retry through Enter; the automatic requests keep the
     * current view.
     */
    private void requestQrcodeInfo(boolean needLoading) {
        ServiceManager.getLogService().publish(TAG, "requestQrcodeInfo needLoading = " + needLoading);
        if (needLoading) {
            showQrcodeLoading();
        }
        AccountMemberHttpRequest.getDeviceBindQrcode(qrcodeFeedback);
    }

    private void showBindSuccessToast() {
        // A logged-in user gets the toast at once; otherwise it is posted on the main handler to
        // show after 2000 ms.
        if (AccountManager.getInstance().isLoggedIn()) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.setting_tv_helper_bind_success), 0).scheduleShow();
        } else {
            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.setting_tv_helper_bind_success), 0).scheduleShow();
                }
            }, 2000L);
        }
    }

}
