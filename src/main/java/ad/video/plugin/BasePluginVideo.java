/*
 * Drives the overlay drawn over a playing video ad. It inflates one layout into the parent view
 * and takes an ad list through setAdvInfo. Each updateProgress call then picks the full-screen,
 * float or small-screen overlay from the player's screen state and refreshes the countdown, skip,
 * VIP and detail controls. The show*Ui helpers set canSkip, canBuyVip and canNav, and the key and
 * click handlers read them, so a control only acts after it has been shown. When the total
 * remaining time equals the head item's duration, that item is exposed, removed and replaced by
 * the next. A trade controller is built lazily for goods-trade items and released on reset,
 * destroy or a successful trade.
 */
package ad.video.plugin;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.VipTips;
import com.zalmefen.ad.trade.onTradeResultListener;

import ad.expose.ExposeWrapper;
import ad.nav.NavUtil;
import ad.track.constants.AdUtUtils;
import app.ad.util.AdUtils;
import app.ad.util.AdViewHelper;
import app.ad.control.AdViewItem;
import ad.config.PlayMode2;
import ad.config.SdkConfig;
import app.ad.trade.AdTradeController;
import ad.sdk.core.util.AppUtils;
import app.ad.request.DeviceInfo;
import app.ad.request.ViewUtils;
import app.ad.stats.VipTipsTracker;
import app.ad.vip.VipTipsHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * All state is public and mutable, and it is shared between the overlay builders, the progress
 * handler and the input handlers; the ad type given to the constructor is kept for subclasses and
 * reports.
 */
public abstract class BasePluginVideo extends AdViewItem {
    public static final String TAG = "BasePluginVideo";
    /**
     * monitorMode values: MODE_FULL means setAdvInfo found no skip or send monitor, MODE_SMALL
     * means a skip monitor exists, and MODE_FLOAT_ALT (aliased by MODE_FLOAT) means only a send
     * monitor exists.
     */
    public static final int MODE_FULL = 0;
    public static final int MODE_SMALL = 1;

    public Context context;
    public IAdMediaPlayer mediaPlayer;
    public ViewGroup parentView;
    public IAdListener adListener;
    public AdvItem advItem;
    public VideoInfo videoInfo;
    public VipTips vipTips;
    /**
     * -1 after construction and reset2; the key and click handlers act only while this is 7 or 8.
     */
    public int playState = -1;
    public AdvInfo advInfo;
    public boolean canBuyVip;
    public boolean canNav;
    public boolean canSkip;
    /**
     * Chooses which impression label performSkip sends and whether full-screen mode offers a skip
     * control at all.
     */
    public int monitorMode = 0;
    public static final int MODE_FLOAT_ALT = 2;
    public static final int MODE_FLOAT = MODE_FLOAT_ALT;
    public RelativeLayout container;
    /**
     * Sum of the durations of the items still in advInfo's list; exposureAndRemoveAdItem subtracts
     * each removed head item.
     */
    public int totalDuration = 0;
    /**
     * Lets updateProgress ignore a repeated position, so overlays and exposures run once per
     * distinct position.
     */
    public int lastPosition = 0;
    /**
     * Offset from the start of the list at which the found monitor fires: the durations of all
     * earlier items plus the monitor's send time, e.g. items of 15 and 30 with a send time of 5 on
     * the second give 20.
     */
    public int monitorTime = 0;
    /**
     * Set in updateProgress as totalDuration minus the current position, e.g. 45 - 10 = 35.
     */
    public int remainingDuration = 0;
    public ArrayList<ExposureInfo> monitorList;
    public int adType;
    // -----skip ad----
    public LinearLayout fullscreenLayout; // 全屏播放层
    public LinearLayout smallscreenLayout; // 小屏播放层
    public TextView floatCountText; // 切换竖屏播放 剩余时间
    public LinearLayout detailLayout; // 查看详情布局

    public LinearLayout skipLayout; // 跳转布局
    public LinearLayout vipLayout; // 购买布局
    public TextView skipCount; // 跳过倒计时
    public TextView skipTips; // 跳过提示
    public TextView vipTipsText; // vip提示

    public TextView countdownText; // 剩余时间倒计时
    public View vipDivider;
    public TextView smallscreenVipTips; // 小屏购买VIP
    public TextView smallscreenCountdown; // 小屏倒计时
    public View smallscreenVipDivider; // 小屏VIP分割
    public TextView vipText;
    public TextView skipText;
    public TextView detailText;
    public ImageView backIcon;
    public ImageView vipImage;
    public ImageView skipImage;
    public ImageView detailImage;

    public LinearLayout tipsLayout;
    public TextView tipsHint;
    public ImageView tipsDivider;
    public TextView adFrom;

    /**
     * A successful trade marks tradeDone and drops the controller, so showTradeView builds no new
     * one until selectFirstAdItem clears the flag for the next item; the failure and auth
     * callbacks do nothing.
     */
    public com.zalmefen.ad.trade.onTradeResultListener tradeListener = new onTradeResultListener() {
        @Override
        public void onTradeSuccess(boolean isLoginStateChanged) {
            tradeDone = true;
            releaseTradeView();
        }

        @Override
        public void onTradeFailure(boolean fromUser, int errCode, String errMsg) {

        }

        @Override
        public void onAuthSuccess(boolean isLoginStateChanged) {

        }

        @Override
        public void onAuthFailure(int errCode, String errMsg) {

        }
    };
    public AdTradeController tradeView;
    public boolean tradeDone;

    /**
     * The fields are assigned before createAdContainer because inflation reads parentView; the
     * container therefore exists as soon as construction ends.
     */
    public BasePluginVideo(Context context, IAdMediaPlayer mediaPlayer, ViewGroup parent, IAdListener adListener, int adType) {
        super(mediaPlayer, parent, adListener);
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        this.parentView = parent;
        this.adListener = adListener;
        this.adType = adType;
        createAdContainer();
    }

    /**
     * Handles only ACTION_DOWN while playState is 7 or 8: down skips, enter or center buys VIP,
     * right opens details. It returns true only when the matching handler acted, so unhandled keys
     * fall back to the caller.
     */
    public boolean dispatchKeyEvent2(KeyEvent event) {
        int action = event.getAction();
        if (playState == 7 || playState == 8) {
            if (action == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                LogUtils.d(TAG, "dispatchKeyEvent: event = " + event);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        LogUtils.d(TAG, "dispatchKeyEvent: mCanSkip =" + canSkip);
                        return clickDownToSkip();
                    }
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        LogUtils.d(TAG, "dispatchKeyEvent: mCanBuyVip =" + canBuyVip);
                        return clickBuyVip();
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        LogUtils.d(TAG, "dispatchKeyEvent: mCanNav =" + canNav);
                        return clickOkSeeDetail();
                    }
                }
            }
        }
        return false;
    }

    /**
     * canSkip is true only after showSkipUi showed the skip control, which happens only when
     * PlayMode2.currentMode is 0.
     */
    private boolean clickDownToSkip() {
        if (playState == 7 || playState == 8) {
            LogUtils.d(TAG, "clickDownToSkip: mCanSkip = " + canSkip);
            if (canSkip) {
                performSkip();
                adListener.onSkipClick(getAdType(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Goods-trade items go to the trade controller and type 20 opens the picture landing page
     * directly. Any other type is handed to the listener and the exposure is recorded. It returns
     * false only when canNav is off or there is no current item.
     */
    private boolean clickOkSeeDetail() {
        if (playState == 7 || playState == 8) {
            if (canNav) {
                AdvItem advItem = getAdvItem();
                if (advItem != null) {
                    if (AdUtils.isGoodsTradeAd(advItem)) {
                        handleTradeClick();
                        return true;
                    } else if (advItem.getNavType() == 20) {
                        NavUtil.navToPicLandingPage(context, advItem.getNavUrl());
                        return true;
                    } else {
                        LogUtils.d(TAG, "clickOkSeeDetail: advItem.getNavUrl()==" + advItem.getNavUrl());
                        adListener.onAdClick(getAdType(), advItem.getNavUrl(), advItem.getNavType(), 0);
                        ExposeWrapper.getInstance().exposeItemWithInfo(advItem, videoInfo, false);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean clickBuyVip() {
        if (playState == 7 || playState == 8) {
            LogUtils.d(TAG, "clickDownToSkip: mCanBuyVip = " + canBuyVip);
            // The VIP link and the click report both come from the vipTips parsed in setAdvInfo.
            if (canBuyVip) {
                adListener.onBuyVipClick(VipTipsHelper.getVipLink(vipTips));
                VipTipsTracker.reportClickBecomeVip("", videoInfo, vipTips);
                return true;
            }
        }
        return false;
    }

    /**
     * Resetting and then dropping the reference makes showTradeView build a fresh controller next
     * time.
     */
    private void releaseTradeView() {
        if (tradeView != null) {
            tradeView.reset();
            tradeView = null;
        }
    }

    /**
     * An empty URL gives false at once. Type 8 needs an installed app able to open the URL, and
     * type 20 needs only the non-empty URL. Any other nav type gives false, so the full-screen
     * detail control stays hidden for it.
     */
    private boolean hasNavAction() {
        boolean navAvailable = false;
        AdvItem advItem = getAdvItem();
        if (advItem != null) {
            int navType = advItem.getNavType();
            String navUrl = advItem.getNavUrl();
            if (TextUtils.isEmpty(navUrl)) {
                return false;
            }

            if (8 == navType) {
                navAvailable = AppUtils.canOpen(navUrl, SdkConfig.getAppContext());
            } else if (20 == navType) {
                navAvailable = !TextUtils.isEmpty(navUrl);
            }
        }

        return navAvailable;
    }

    /**
     * Walks the items in order, adding each earlier item's duration, and stops at the first event
     * monitor of type 1. monitorTime and monitorList are set as a side effect. When nothing
     * matches, both keep their previous values and false is returned.
     */
    private boolean findSendMonitor() {
        boolean hasMonitor = false;
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            int duration = 0;
            for (AdvItem advItem : advInfo.getAdvItemList()) {
                if (advItem.getEventMonitor() != null && advItem.getEventMonitor().getEventMonitorInfoList() != null) {
                    for (EventMonitorInfo eventMonitorInfo : advItem.getEventMonitor().getEventMonitorInfoList()) {
                        if (1 == eventMonitorInfo.getType()) {
                            monitorTime = duration + eventMonitorInfo.getSendTime();
                            monitorList = eventMonitorInfo.getMonitorList();
                            hasMonitor = true;
                            return hasMonitor;
                        }
                    }
                }

                duration += advItem.getDuration();
            }
        }

        return hasMonitor;
    }


    /**
     * Same walk as findSendMonitor, but it takes each item's dedicated skip monitor. The first
     * item that has one decides monitorTime and monitorList.
     */
    private boolean findSkipMonitor() {
        boolean hasMonitor = false;
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            int duration = 0;
            for (AdvItem advItem : advInfo.getAdvItemList()) {
                if (advItem.getEventMonitor() != null) {
                    EventMonitorInfo eventMonitorInfo = advItem.getEventMonitor().getSkipMonitorInfo();
                    if (eventMonitorInfo != null) {
                        monitorTime = duration + eventMonitorInfo.getSendTime();
                        monitorList = eventMonitorInfo.getMonitorList();
                        hasMonitor = true;
                        return hasMonitor;
                    }
                }

                duration += advItem.getDuration();
            }
        }

        return hasMonitor;
    }


    private ArrayList<ExposureInfo> getMonitorList() {
        return monitorList;
    }


    /**
     * Runs only on IoT devices. It finds the key-hint views, sets their labels, hides their icons,
     * and routes taps to the same handlers as the keys, so taps obey playState and the can* flags
     * too.
     */
    private void initIotViews() {
        if (DeviceInfo.isIotDevice()) {
            try {
                backIcon = (ImageView) container.findViewById(R.id.icon_back_iot);
                detailImage = (ImageView) container.findViewById(R.id.ad_key_detail_img);
                vipImage = (ImageView) container.findViewById(R.id.ad_key_right_vip_img);
                skipImage = (ImageView) container.findViewById(R.id.ad_key_skip_img);
                detailText = (TextView) container.findViewById(R.id.ad_key_detail_txt);
                vipText = (TextView) container.findViewById(R.id.ad_key_right_vip_txt);
                skipText = (TextView) container.findViewById(R.id.ad_key_skip_txt);
                if (detailText != null) {
                    detailText.setText(container.getResources().getString(R.string.iot_video_ad_click_see_detail));
                }
                if (vipText != null) {
                    vipText.setText(container.getResources().getString(R.string.iot_video_ad_click_vip));
                }
                if (skipText != null) {
                    skipText.setText(container.getResources().getString(R.string.video_ad_click_close_ad));
                }
                if (detailImage != null) {
                    detailImage.setVisibility(View.GONE);
                }
                if (vipImage != null) {
                    vipImage.setVisibility(View.GONE);
                }
                if (skipImage != null) {
                    skipImage.setVisibility(View.GONE);
                }
                // An exception here, such as a missing back icon, is only printed and leaves the
                // later click handlers unset.
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Instrumentation's synchronous key injection may not be called on the
                        // main thread, so the simulated back press runs on a new thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // 模拟一个返回键
                                    Instrumentation inst = new Instrumentation();
                                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
                vipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickBuyVip();
                    }
                });
                skipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickDownToSkip();
                    }
                });
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickOkSeeDetail();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until showTradeView has built a controller.
     */
    private void handleTradeClick() {
        if (tradeView != null) {
            tradeView.performClick();
        }
    }

    /**
     * Only the trade controller is released; the inflated container stays attached to the parent.
     */
    @Override
    public void destroy() {
        releaseTradeView();
    }

    /**
     * leftCanSkipAdTime below or at 0 shows the close control, otherwise a countdown; e.g.
     * monitorTime 20 with remainingDuration 12 gives 8, shown as "08".
     */
    private void showSkipView(int leftCanSkipAdTime) {
        LogUtils.c(TAG, "showSkipView: leftCanSkipAdTime =" + leftCanSkipAdTime);
        if (leftCanSkipAdTime <= 0) {
            showSkipUi(true);
        } else {
            showSkipCountdown(true, leftCanSkipAdTime);
        }
    }

    /**
     * Clears playback state, hides every overlay, tells the listener the ad was dismissed and
     * drops the trade controller. advItem and lastPosition are kept, so a later updateProgress at
     * the same position is still ignored.
     */
    public void reset2() {
        playState = -1;
        advInfo = null;
        canBuyVip = false;
        canNav = false;
        canSkip = false;
        monitorMode = 0;
        hideAllUi();
        totalDuration = 0;
        monitorTime = 0;
        if (adListener != null) {
            adListener.onAdDismissed(getAdType(), 0);
        }
        releaseTradeView();
    }

    /**
     * 执行跳广告行为
     */
    public void performSkip() {
        AdvItem advItem = getAdvItem();
        int position = mediaPlayer.getCurrentPosition();
        if (monitorMode == MODE_SMALL) {
            ExposeWrapper.getInstance().disposeSkipImpression(advItem, "SKIP_IMP",
                    position, videoInfo, false);
        }
        if (monitorMode == MODE_FLOAT_ALT) {
            ExposeWrapper.getInstance().disposeSkipImpression(advItem, "EVENT_SKIP_IMP",
                    position, videoInfo, false);
        }

        reportAdEvent("5", null);
    }

    /**
     * Hiding the small-screen layer re-shows the trade banner, the opposite of hideAdViews.
     */
    public void hideSmallScreen() {
        ViewUtils.setVisibilitySafe(smallscreenLayout, View.GONE);
        if (tradeView != null) {
            tradeView.setBannerVisible(true);
        }
    }

    public AdvItem getAdvItem() {
        return advItem;
    }

    /**
     * The flags are cleared first, but showNavUi turns canNav back on when the current item is a
     * goods-trade ad.
     */
    public void hideAllUi() {
        canSkip = false;
        canBuyVip = false;
        canNav = false;
        showNavUi(false); // 立即查看
        showSkipUi(false); // 跳过
        showVipUi(false); // VIP
        ViewUtils.setVisibilitySafe(fullscreenLayout, View.GONE);
        ViewUtils.setVisibilitySafe(smallscreenLayout, View.GONE);
        ViewUtils.setVisibilitySafe(floatCountText, View.GONE);
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
        }
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }
    }


    public void release2() {
        releaseTradeView();
    }


    /**
     * Returns quietly on a null or empty list and keeps the previous advItem. In mode 1 the tips
     * are always shown; otherwise the helper decides from the item. tradeDone is cleared so the
     * new item may get a trade view.
     */
    public void selectFirstAdItem() {
        if (advInfo == null || advInfo.getAdvItemList() == null) {
            return;
        }

        if (advInfo.getAdvItemList().isEmpty()) {
            return;
        }
        advItem = advInfo.getAdvItemList().get(0);
        if (PlayMode2.currentMode == 1) {
            ViewUtils.setVisibilitySafe(tipsHint, View.VISIBLE);
            ViewUtils.setVisibilitySafe(tipsLayout, View.VISIBLE);
        } else {
            AdViewHelper.updateMarketAdVisibility(tipsHint, tipsLayout, advItem);
        }
        AdViewHelper.updateDspNameView(adFrom, tipsDivider, advItem);
        tradeDone = false;
    }

    /**
     * Unlike hideAllUi, this leaves the small-screen layer, the float counter, the tips and the
     * can* flags except via the helpers, and it hides the trade banner. showSkipCountdown(false,
     * 0) does nothing; the skip layout is hidden by showSkipUi(false).
     */
    public void hideAdViews() {
        showVipUi(false);
        showSkipUi(false); // 跳过
        showNavUi(false); // 立即查看
        showSkipCountdown(false, 0);
        ViewUtils.setVisibilitySafe(fullscreenLayout, View.GONE);
        if (tradeView != null) {
            tradeView.setBannerVisible(false);
        }
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is switched before any text is set, because setTextWithAutoWidth skips views that
     * are not shown.
     */
    private void showFullScreenCountdown(String formatRemainTime) {
        ViewUtils.setVisibilitySafe(fullscreenLayout, View.VISIBLE);
        ViewUtils.setVisibilitySafe(smallscreenLayout, View.INVISIBLE);
        ViewUtils.setVisibilitySafe(floatCountText, View.INVISIBLE);

        // 查看详情
        if (hasNavAction()) {
            showNavUi(true); // 立即查看
        } else {
            showNavUi(false);
        }

        // VIP 是否显示VIP按钮
        showVipUi(true);

        // 剩余时间
        setTextWithAutoWidth(countdownText, formatRemainTime);

        // Only a found monitor offers skipping; the gap between monitorTime and remainingDuration
        // chooses countdown or close control.
        if (monitorMode != MODE_FULL) {
            showSkipView(monitorTime - remainingDuration);
        } else {
            showSkipUi(false);
        }

        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In mode 0 the VIP tip text is set first, and then both branches below hide the tip and its
     * divider. Only mode 1 also clears canBuyVip. The remaining-time text is set last.
     */
    private void showSmallScreenUi(String formatRemainTime) {
        ViewUtils.setVisibilitySafe(fullscreenLayout, View.INVISIBLE);
        ViewUtils.setVisibilitySafe(floatCountText, View.INVISIBLE);
        ViewUtils.setVisibilitySafe(smallscreenLayout, View.VISIBLE);
        if (PlayMode2.currentMode == 0) {
            ViewUtils.setVisibilitySafe(smallscreenVipTips, View.VISIBLE);
            if (monitorMode != MODE_FULL) {
                setTextWithAutoWidth(smallscreenVipTips, container.getResources().getString(R.string.video_ad_full_screen_to_skip_ad));
            } else {
                setTextWithAutoWidth(smallscreenVipTips, VipTipsHelper.getBuyVipLabel(smallscreenVipTips, vipTips));
            }
        }
        if (PlayMode2.currentMode == 1) {
            canBuyVip = false;
            ViewUtils.setVisibilitySafe(smallscreenVipTips, View.GONE);
            ViewUtils.setVisibilitySafe(smallscreenVipDivider, View.GONE);
        } else {
            ViewUtils.setVisibilitySafe(smallscreenVipTips, View.GONE);
            ViewUtils.setVisibilitySafe(smallscreenVipDivider, View.GONE);
        }
        // 剩余时间
        setTextWithAutoWidth(smallscreenCountdown, formatRemainTime);
    }

    /**
     * A negative value gives a bare "0" without the resource template; otherwise the two-digit
     * form is put into the template, e.g. 7 becomes "07" inside it.
     */
    private String formatRemainTime(int duration) {
        if (duration < 0) {
            return "0";
        }
        return String.format(parentView.getResources().getString(R.string.video_ad_remain_txt_with_seconds),
                formatTwoDigits(duration));
    }


    /**
     * Resets the counters, then stamps each item with the ad type and its index and sums the
     * durations. Each monitor lookup scans the whole list, so a skip monitor anywhere takes
     * precedence over a send monitor. advItem is not changed here; selectFirstAdItem picks the
     * head item.
     */
    public void setAdvInfo(AdvInfo advInfo) {
        LogUtils.d(TAG, "setAdvInfo: advInfo = " + advInfo);
        totalDuration = 0;
        monitorTime = 0;
        monitorMode = 0;
        this.advInfo = advInfo;
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            for (int i = 0; i < this.advInfo.getAdvItemList().size(); i++) {
                this.advInfo.getAdvItemList().get(i).setType(getAdType());
                this.advInfo.getAdvItemList().get(i).setIndex(i);
                totalDuration += this.advInfo.getAdvItemList().get(i).getDuration();
                if (findSkipMonitor()) {
                    monitorMode = MODE_SMALL;
                } else if (findSendMonitor()) {
                    monitorMode = MODE_FLOAT_ALT;
                }
            }
            // On a JSONException the error is logged and the earlier vipTips is kept.
            try {
                vipTips = JSON.parseObject(this.advInfo.getVipTips(), VipTips.class);
            } catch (JSONException e) {
                LogUtils.e(TAG, "parseAd failed.", e);
            }
        }
        // Ad type 7 reports under a different event name than every other type; the report is sent
        // even when advInfo is null.
        if (getAdType() == 7) {
            AdUtUtils.reportAdEvent("xad_ups", advInfo, videoInfo, getAdType());
        } else {
            AdUtUtils.reportAdEvent("xad_node", advInfo, videoInfo, getAdType());
        }
    }

    /**
     * Only mode 0 shows the close control. It hides the countdown digits and shows the close
     * label. Any other call clears canSkip and hides the layout.
     */
    private void showSkipUi(boolean show) {
        if (show && PlayMode2.currentMode == 0) {
            canSkip = true;
            ViewUtils.setVisibilitySafe(skipLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafe(skipTips, View.VISIBLE);

            ViewUtils.setVisibilitySafe(skipCount, View.GONE);
            setTextWithAutoWidth(skipTips, container.getResources().getString(R.string.video_ad_click_close_ad));
        } else {
            canSkip = false;
            ViewUtils.setVisibilitySafe(skipLayout, View.GONE);
        }
    }

    /**
     * Receives the total remaining time. When it equals the head item's duration, the head is
     * exposed, subtracted and removed. E.g. totalDuration 45, head 15 and position 30 give 15, so
     * totalDuration becomes 30 and a monitorTime of 20 becomes 5. Otherwise the trade view and
     * progress exposures are updated for the current item.
     */
    private void exposureAndRemoveAdItem(int adPlayTime) {
        AdvItem advItem2 = getAdvItem();
        if (advItem2 != null) {
            if (adPlayTime == advItem2.getDuration()) {
                releaseTradeView();

                // A start-monitor list that exists but is empty gets a completion exposure; a null
                // or non-empty list is only logged.
                if (advItem2.getStartMonitorList() != null && advItem2.getStartMonitorList().isEmpty()) {
                    ExposeWrapper.getInstance().exposeItem(advItem2, videoInfo, true);
                } else {
                    LogUtils.d(TAG, "exposureAndRemoveAdValue: adPlayTime = " + adPlayTime);
                }
                totalDuration -= advItem2.getDuration();
                monitorTime -= advItem2.getDuration();
                // selectFirstAdItem must follow the removal so advItem points at the new head
                // before the next tick.
                advInfo.getAdvItemList().remove(0);
                selectFirstAdItem();
                // Clearing the local skips the per-item exposures below for the item just removed.
                advItem2 = null;
            }
            showTradeView(advItem2);
            if (advItem2 != null && advItem2.getStartMonitorList() != null) {
                if (!advItem2.getStartMonitorList().isEmpty()) {
                    ExposeWrapper.getInstance().exposeItemEnd(advItem2, videoInfo, true);
                }
                if (advItem2.getStartMonitorList().isEmpty()) {
                    ExposeWrapper.getInstance().exposeItemAt(advItem2, adPlayTime, videoInfo, true);
                }
            }
        }
    }


    /**
     * The null check makes repeated calls a no-op. The layout is inflated without a root and then
     * added to fill the parent. initIotViews runs last because it reads the container and the
     * layouts looked up here.
     */
    @Override
    public void createAdContainer() {
        if (container == null) {
            LogUtils.d(TAG, "createAdContainer:");
            container = (RelativeLayout) LayoutInflater.from(parentView.getContext()).inflate(
                    R.layout.xadsdk_layout_plugin_video, null, false);
            parentView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenLayout = container.findViewById(R.id.xadsdk_paster_fullscreen_layout);
            detailLayout = container.findViewById(R.id.xadsdk_paster_fullscreen_detail_layout); // 查看详情布局
            skipLayout = container.findViewById(R.id.xadsdk_paster_fullscreen_skip_layout); // 跳过
            vipLayout = container.findViewById(R.id.xadsdk_paster_fullscreen_vip_layout); // 购买
            skipCount = container.findViewById(R.id.xadsdk_paster_fullscreen_skip_count);
            skipTips = container.findViewById(R.id.xadsdk_paster_fullscreen_skip_tips);
            vipTipsText = container.findViewById(R.id.xadsdk_paster_fullscreen_vip_tips);

            countdownText = container.findViewById(R.id.xadsdk_paster_fullscreen_countdown);
            smallscreenLayout = container.findViewById(R.id.xadsdk_paster_smallscreen_layout);
            smallscreenVipTips = container.findViewById(R.id.xadsdk_paster_smallscreen_vip_tips);
            smallscreenCountdown = container.findViewById(R.id.xadsdk_paster_smallscreen_conntdown);
            smallscreenVipDivider = container.findViewById(R.id.xadsdk_paster_smallscreen_vip_divider);
            floatCountText = container.findViewById(R.id.xadsdk_paster_float_count_txt);
            tipsLayout = container.findViewById(R.id.xadsdk_paster_tips_layout);
            tipsHint = container.findViewById(R.id.xadsdk_paster_tips_hint);
            tipsDivider = container.findViewById(R.id.xadsdk_paster_tips_divide);
            adFrom = container.findViewById(R.id.xadsdk_paster_ad_from);
            initIotViews();
        }
    }


    /**
     * Pads 0 to 9 with a leading zero and turns negatives into "0", e.g. 5 gives "05" and 42 gives
     * "42".
     */
    private String formatTwoDigits(int number) {
        if (number < 0) {
            return "0";
        }
        if (number < 10) {
            return "0" + number;
        }

        return "" + number;
    }

    /**
     * Views that are null or not shown, including those inside a hidden ancestor, are skipped,
     * text included. The width becomes the measured text width plus 2 pixels, e.g. 87.6 truncates
     * to 87 and gives 89. The cast requires the view to sit in a LinearLayout, and the params are
     * re-applied only when the width changes.
     */
    private void setTextWithAutoWidth(TextView view, String text) {
        if (view == null || !view.isShown()) {
            return;
        }
        int textWidth = (int) measureTextWidth(view, text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        int newWidth = textWidth + 2;
        if (params.width != newWidth) {
            params.width = newWidth;
            view.setLayoutParams(params);
        }
        view.setText(text);
    }


    /**
     * Mode 0 shows the buy button with its label and enables canBuyVip. In mode 1 the layout stays
     * visible but its image, texts and divider are hidden, and the views are looked up if still
     * missing. Every other case hides the layout.
     */
    private void showVipUi(boolean show) {
        LogUtils.a(TAG, "showVipUi: " + show + " - " + PlayMode2.currentMode);
        if (show && PlayMode2.currentMode == 0) {
            canBuyVip = true;
            ViewUtils.setVisibilitySafe(vipLayout, View.VISIBLE);
            setTextWithAutoWidth(vipTipsText, VipTipsHelper.getBuyVipLabel(vipTipsText, vipTips));
        } else if (show && PlayMode2.currentMode == 1) {
            canBuyVip = false;
            if (vipImage == null) {
                vipImage = container.findViewById(R.id.ad_key_right_vip_img);
            }
            if (vipText == null) {
                vipText = container.findViewById(R.id.ad_key_right_vip_txt);
            }
            if (vipDivider == null) {
                vipDivider = container.findViewById(R.id.xadsdk_paster_fullscreen_vip_divider);
            }
            ViewUtils.setVisibilitySafe(vipLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafe(vipImage, View.GONE);
            ViewUtils.setVisibilitySafe(vipText, View.GONE);
            ViewUtils.setVisibilitySafe(vipTipsText, View.GONE);
            ViewUtils.setVisibilitySafe(vipDivider, View.GONE);
        } else {
            canBuyVip = false;
            ViewUtils.setVisibilitySafe(vipLayout, View.GONE);
        }
    }

    /**
     * A negative position hides everything and a repeated one is ignored. Full screen is checked
     * before float, so a player reporting both gets the full-screen overlay. The exposure and
     * removal step runs after the overlay on each new position.
     */
    public void updateProgress(int curPosition) {
        if (curPosition > -1) {
            if (lastPosition == curPosition) {
                return;
            }
            lastPosition = curPosition;
            remainingDuration = totalDuration - curPosition;
            // The position, not remainingDuration, is formatted for display.
            String formatRemainTime = formatRemainTime(curPosition);
            if (mediaPlayer.isFullScreen()) {
                showFullScreenCountdown(formatRemainTime);
            } else if (mediaPlayer.isFloatScreen()) {
                showFloatCountUi(formatRemainTime);
            } else {
                showSmallScreenUi(formatRemainTime);
            }

            exposureAndRemoveAdItem(remainingDuration);

        } else {
            hideAllUi();
        }
    }

    /**
     * The other layers are made invisible rather than gone, so they keep their layout space; the
     * counter text is set directly without width fitting.
     */
    private void showFloatCountUi(String formatRemainTime) {
        ViewUtils.setVisibilitySafe(fullscreenLayout, View.INVISIBLE);
        ViewUtils.setVisibilitySafe(smallscreenLayout, View.INVISIBLE);

        // 剩余时间
        ViewUtils.setVisibilitySafe(floatCountText, View.VISIBLE);

        LogUtils.d(TAG, "updateFloatScreenUI: formatTime = " + formatRemainTime);

        if (floatCountText != null) {
            floatCountText.setText(formatRemainTime);
        }
    }

    /**
     * With show false, or outside mode 0, nothing changes; hiding is left to showSkipUi. The views
     * are made visible before the texts are set, because hidden views are skipped.
     */
    private void showSkipCountdown(boolean show, int leftCanSkipAdTime) {
        if (show && PlayMode2.currentMode == 0) {
            String formatRemainTime = formatRemainTime(leftCanSkipAdTime);
            ViewUtils.setVisibilitySafe(skipLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafe(skipCount, View.VISIBLE);
            ViewUtils.setVisibilitySafe(skipTips, View.VISIBLE);
            // 跳过倒计时
            setTextWithAutoWidth(skipCount, formatRemainTime);
            setTextWithAutoWidth(skipTips, container.getResources().getString(R.string.video_ad_click_after_close_ad));
        }
    }

    /**
     * The goods-trade override comes after the visibility switch, so the right key still works for
     * such items even while the detail layout is hidden or in mode 1.
     */
    private void showNavUi(boolean show) {
        if (show && PlayMode2.currentMode == 0) {
            canNav = true;
            ViewUtils.setVisibilitySafe(detailLayout, View.VISIBLE);
        } else {
            canNav = false;
            ViewUtils.setVisibilitySafe(detailLayout, View.GONE);
        }
        // 易购推广广告立即查看可用
        if (AdUtils.isGoodsTradeAd(advItem)) {
            canNav = true;
        }
    }

    /**
     * Sets the view's own paint to its text size truncated to whole pixels, then measures the
     * string with it.
     */
    private float measureTextWidth(TextView textView, String text) {
        int textSize = (int) textView.getTextSize();
        TextPaint paint = textView.getPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 上传事件
     */
    public void reportAdEvent(String feature, Map<String, String> msgCodes) {
        AdUtUtils.reportAdItemsLoss(advInfo, videoInfo != null ? videoInfo.sid : "",
                getAdType(), feature, msgCodes, remainingDuration);
    }

    // trade ad
    private void showTradeView(AdvItem adItem) {
        if (AdUtils.isGoodsTradeAd(adItem) && !tradeDone) {
            if (tradeView == null) {
                tradeView = new AdTradeController(parentView.getContext(), container, tradeListener);
            }
            tradeView.show2(adItem, mediaPlayer.isFullScreen());
        }

    }
}
