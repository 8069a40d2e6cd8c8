/*
 * A horizontal, semi-transparent LinearLayout strip that shows advert overlay labels: a skip/close
 * label, optional detail and member-privilege labels, and a countdown label. init builds the four
 * TextViews, attaches the detail and VIP ones only when AdViewHelper reports the player feature
 * enabled, and starts the strip hidden. Callers push the remaining seconds and a state into
 * showAdCloseText and showAdCountDownText, which format time through getDisplayTimeFromSeconds.
 * Icons are loaded lazily through AdViewHelper.loadAssetBitmap and cached in the drawable fields;
 * close and uninit clear label text and drop those caches and the context.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ott.player.PlayerLog;
import player.advert.AdViewHelper;
import player.advert.AdvertManager;
import player.advert.ViewUtils;

/**
 * 广告展示层
 * <p/>
 * <li>广告
 * <li>广告详情
 * <li>会员特权
 * <li>跳过广告
 * <p/>
 */
public class VideoAdvertView extends LinearLayout {
    public static final String TAG = "VideoAdvertView";
    /**
     * Set in init and nulled by close and uninit; the icon getters read getContext() instead, so
     * nulling this does not stop icons from reloading.
     */
    public Context context;

    /**
     * Nulled by uninit, which is why showAdCloseText and hideAdCloseText check it for null before
     * use.
     */
    public TextView skipCloseTextView;     // 跳转关闭广告
    public TextView advertDetailTextView;  // 广告详情
    public TextView advertVipTextView;     // 会员特权
    public TextView skipCountDownTextView; // 广告倒计时

    /**
     * Asset names passed to loadAssetBitmap by the three lazy icon getters.
     */
    public static String AD_CLOSE_NAME      = "youku_player_sdk_ad_close.png";
    public static String AD_SEE_DETAIL_NAME = "youku_player_sdk_ad_detail.png";
    public static String AD_VIP_NAME        = "youku_player_sdk_ad_vip.png";

    public static String AD_NORMALL_TIPS_TEXT              = "广告";
    public static String AD_SMALL_TIPS_TEXT                = "全屏可关闭广告";
    /**
     * The non-backup texts are shown beside an icon; the _BACKUP variants replace them when
     * setDrawableBounds returns 0.
     */
    public static String AD_NORMAL_TIPS_VIP_TEXT           = "键会员免广告";
    public static String AD_NORMAL_TIPS_VIP_TEXT_BACKUP    = "右键会员免广告";
    public static String AD_SMALL_TIPS_VIP_TEXT            = "会员免广告";
    public static String AD_SEE_DETAIL                     = "键查看详情";
    public static String AD_SEE_DETAIL_BACKUP              = "OK键查看详情";

    /**
     * Cached on first getter call; after close or uninit sets them to null, the next getter call
     * loads them again.
     */
    public Drawable closeAdvertDrawable;  // 关闭按钮背景
    public Drawable advertDetailDrawable; // 广告详情按钮背景
    public Drawable advertVipDrawable;    // VIP按钮背景

    // 跳过广告倒计时文字格式
    public static final String AD_COUNT_DOWN_TIME_FORMAT_LESS_120 = "%02d秒";
    /**
     * Chosen when isCountDown is true, e.g. 45 gives "45秒", 150 gives "02分30秒", 3725 gives
     * "1时02分05秒".
     */
    public static final String AD_COUNT_DOWN_TIME_FORMAT_MORE_120 = "%02d分%02d秒";
    public static final String AD_COUNT_DOWN_TIME_FORMAT_HOUR     = "%d时%02d分%02d秒";

    // 跳过广告文字格式
    public static final String AD_CLOSE_TIME_FORMAT_LESS_120      = "%02d";
    /**
     * Chosen when isCountDown is false; same layout without the trailing unit, so 150 gives
     * "02分30".
     */
    public static final String AD_CLOSE_TIME_FORMAT_MORE_120      = "%02d分%02d";
    public static final String AD_CLOSE_TIME_FORMAT_MORE_HOUR     = "%d时%02d分%02d";

    // 跳转关闭广告状态
    public static final int CLOSE_AD_STATE_SMALL    = 0;
    /**
     * Values for showAdCloseText's closeAdState; any other value blanks the label but still shows
     * it.
     */
    public static final int CLOSE_AD_STATE_COUNTING = 1;
    public static final int CLOSE_AD_STATE_END      = 2;

    /**
     * Separate params per child; these are what the children end up with, since addView(child,
     * params) assigns them.
     */
    public LinearLayout.LayoutParams mAdvertCloseLP        = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams mAdvertCountDownLP    = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams mAdvertDetailLP       = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams mAdvertVIPLP          = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public VideoAdvertView(Context context) {
        super(context);
        // All three constructors funnel into init, so code-built and XML-inflated instances get
        // the same children.
        init(context);
    }

    public VideoAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoAdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // ARGB black with alpha 0xb2, so the video shows through the strip.
        setBackgroundColor(0xb2000000);
        setOrientation(LinearLayout.HORIZONTAL);

        skipCloseTextView = new TextView(context);
        skipCloseTextView.setLayoutParams(AdViewHelper.getOrCreateLayoutParams(skipCloseTextView));
        // The three action labels share this opaque colour, while the countdown uses opaque white.
        skipCloseTextView.setTextColor(0xFFFF5417);
        // Padding is in pixels and text size in scaled pixels, per the TextView API.
        skipCloseTextView.setPadding(15, 8, 8, 8);
        skipCloseTextView.setTextSize(15);
        skipCloseTextView.setSingleLine();
        skipCloseTextView.setTag(null);

        advertDetailTextView = new TextView(context);
        advertDetailTextView.setLayoutParams(AdViewHelper.getOrCreateLayoutParams(advertDetailTextView));
        advertDetailTextView.setTextColor(0xFFFF5417);
        advertDetailTextView.setPadding(15, 8, 8, 8);
        advertDetailTextView.setTextSize(15);
        advertDetailTextView.setSingleLine();
        advertDetailTextView.setTag(null);
        // Detail and VIP labels start GONE and only change through setAdvertDetailVisibility and
        // setAdvertVipVisibility.
        advertDetailTextView.setVisibility(View.GONE);

        advertVipTextView = new TextView(context);
        advertVipTextView.setLayoutParams(AdViewHelper.getOrCreateLayoutParams(advertVipTextView));
        advertVipTextView.setTextColor(0xFFFF5417);
        advertVipTextView.setPadding(15, 8, 8, 8);
        advertVipTextView.setTextSize(15);
        advertVipTextView.setSingleLine();
        advertVipTextView.setTag(null);
        advertVipTextView.setVisibility(View.GONE);

        skipCountDownTextView = new TextView(context);
        skipCountDownTextView.setLayoutParams(AdViewHelper.getOrCreateLayoutParams(skipCountDownTextView));
        skipCountDownTextView.setTextColor(0xffffffff);
        skipCountDownTextView.setPadding(15, 8, 15, 8);
        skipCountDownTextView.setTextSize(15);
        skipCountDownTextView.setSingleLine();
        skipCountDownTextView.setTag(null);

        // Child order left to right is close, then detail and VIP when attached, then countdown.
        addView(skipCloseTextView, mAdvertCloseLP);
        // When the feature is off, detail and VIP views exist but are never attached, and their
        // visibility setters return early.
        if (AdViewHelper.isPlayerFeatureEnabled()) {
            addView(advertDetailTextView, mAdvertDetailLP);
            addView(advertVipTextView, mAdvertVIPLP);
        }
        addView(skipCountDownTextView, mAdvertCountDownLP);
        // Nothing in this class makes the strip itself visible again; the show methods only change
        // child visibility.
        setVisibility(View.GONE);

        // Preloads the close icon, using getContext() which the superclass constructor has already
        // set.
        getAdCloseBitmap();
    }

    /**
     * Clears both tag and text; null input is ignored, since uninit may already have nulled the
     * views.
     */
    private void resetTextView(TextView textView) {
        if (textView != null) {
            textView.setTag(null);
            textView.setText("");
        }
    }

    /**
     * Clears only the countdown and close labels and drops only the close icon and context; views
     * stay attached and usable, and the detail and VIP icons stay cached.
     */
    public void close() {
        PlayerLog.logDebug(TAG, ("close"));
        try {
            resetTextView(skipCountDownTextView);
            resetTextView(skipCloseTextView);

            closeAdvertDrawable = null;
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike close, nulls the countdown and close views, so later showAdCloseText,
     * showAdCountDownText and hideAdCloseText calls return without effect; detail and VIP views
     * are not nulled.
     */
    public void uninit() {
        PlayerLog.logDebug(TAG, ("uninit"));
        try {
            resetTextView(skipCountDownTextView);
            skipCountDownTextView = null;

            resetTextView(skipCloseTextView);
            skipCloseTextView = null;

            closeAdvertDrawable = null;
            advertDetailDrawable = null;
            advertVipDrawable = null;
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳过广告
     *
     * @param closeAdState
     *            跳过广告状态 <li>0，小窗</li> <li>1，倒计时中</li> <li>2，倒计时结束</li>
     * @param second
     *            当前广告剩余时间
     * @param text
     *            广告相关文字
     */
    public void showAdCloseText(int closeAdState, int second, String text) {

        // Picks text and icon by state, then sets text and makes the label visible; only trueview
        // adverts get this label.
        PlayerLog.logDebug(TAG, "showAdCloseText closeAdState : " + closeAdState + " ,second : " + second
                + " ,text : " + text);

        if (skipCloseTextView == null) {
            PlayerLog.logDebug(TAG, "showAdCloseText skipCloseTextView is null.");
            return;
        }

        // Non-trueview adverts hide the label and skip every state branch.
        if (AdvertManager.isTrueviewAdvert()) {
            if (closeAdState == CLOSE_AD_STATE_SMALL) {
                // The small state ignores the caller's text and shows a fixed tip with no icon.
                text = AD_SMALL_TIPS_TEXT;
                AdViewHelper.fitWidthToText(skipCloseTextView, text);
                skipCloseTextView.setCompoundDrawables(null, null, null, null);
                PlayerLog.logDebug(TAG, "showAdCloseText CLOSE_AD_STATE_SMALL showText "
                        + text);
            } else if (closeAdState == CLOSE_AD_STATE_COUNTING) {
                // Negative seconds become 0 before formatting.
                second = adCountDownCheck(skipCloseTextView, second);
                String showText = getDisplayTimeFromSeconds(second, false);

                // A "|" in text is a slot for the time: with second 130, "a|b" becomes "a02分10b";
                // without "|" the time is prefixed, giving "02分10" + text.
                if (!TextUtils.isEmpty(text) && text.contains("|")) {
                    text = text.replace("|", showText);
                } else {
                    text = showText + text;
                }
                AdViewHelper.fitWidthToText(skipCloseTextView, text);
                skipCloseTextView.setCompoundDrawables(null, null, null, null);
                PlayerLog.logDebug(TAG, "showAdCloseText CLOSE_AD_STATE_COUNTING showText : " + text);
            } else if (closeAdState == CLOSE_AD_STATE_END) {
                // In the end state the width is fixed to icon bound + drawable padding + text
                // width, as reported by AdViewHelper, so icon and text sit on one line.
                int drawableBound = AdViewHelper.setDrawableBounds(skipCloseTextView, getAdCloseBitmap());
                int drawablePadding = AdViewHelper.getDrawablePadding(skipCloseTextView);
                int textLength = AdViewHelper.fitWidthToText(skipCloseTextView, text);
                AdViewHelper.setFixedWidth(skipCloseTextView, drawableBound + drawablePadding + textLength);
                skipCloseTextView.setCompoundDrawablePadding(5);
                skipCloseTextView.setCompoundDrawables(getAdCloseBitmap(), null, null, null);
                PlayerLog.logDebug(TAG, "showAdCloseText CLOSE_AD_STATE_END showText : " + text
                        + " ,drawableBound : " + drawableBound + " ,drawablePadding : "
                        + drawablePadding + " ,textLength: " + textLength);
            } else {
                // Unknown states blank the text; the view is still made visible below.
                text = "";
            }
            skipCloseTextView.setText(text);
            skipCloseTextView.setVisibility(View.VISIBLE);
        } else {
            // close
            ViewUtils.setViewVisibility(skipCloseTextView, View.GONE);
        }
    }

    /**
     * Exceptions while loading are printed and swallowed, so the result stays null if loading
     * failed and the next call retries.
     */
    public Drawable getAdCloseBitmap() {
        try {
            if (closeAdvertDrawable == null) {
                Bitmap b = AdViewHelper.loadAssetBitmap(this.getContext(), AD_CLOSE_NAME);
                closeAdvertDrawable = new BitmapDrawable(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return closeAdvertDrawable;
    }

    /**
     * Skips the call when already GONE.
     */
    public void hideAdCloseText() {
        if (skipCloseTextView != null
                && skipCloseTextView.getVisibility() != View.GONE) {
            skipCloseTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 广告详情横幅
     */
    public void setAdvertDetailVisibility(int visibility) {
        // Matches init: when the feature is off the view was never attached, so there is nothing
        // to change.
        if (!AdViewHelper.isPlayerFeatureEnabled()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            int drawableBound = AdViewHelper.setDrawableBounds(advertDetailTextView, getAdvertDetailBitmap());
            int drawablePadding = AdViewHelper.getDrawablePadding(advertDetailTextView);
            String lastText = AD_SEE_DETAIL;
            // A zero bound means no icon width to lay out, so the backup text is shown instead of
            // the icon-paired text.
            if (drawableBound == 0) {
                lastText = AD_SEE_DETAIL_BACKUP;
            }
            int textLength = AdViewHelper.fitWidthToText(advertDetailTextView, lastText);
            AdViewHelper.setFixedWidth(advertDetailTextView, drawableBound + drawablePadding + textLength);
            ViewUtils.setDrawablePadding(advertDetailTextView, 5);
            ViewUtils.setCompoundDrawables(advertDetailTextView, getAdvertDetailBitmap(), null, null, null);
            ViewUtils.setTextSafe(advertDetailTextView, lastText);
        }

        // Applied for any visibility value; for GONE or INVISIBLE the existing text and icon are
        // left as they are.
        ViewUtils.setViewVisibility(advertDetailTextView, visibility);
    }

    /**
     * Same lazy, exception-swallowing load as getAdCloseBitmap, for the detail icon.
     */
    public Drawable getAdvertDetailBitmap() {
        try {
            if (advertDetailDrawable == null) {
                Bitmap b = AdViewHelper.loadAssetBitmap(this.getContext(), AD_SEE_DETAIL_NAME);
                advertDetailDrawable = new BitmapDrawable(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertDetailDrawable;
    }

    /**
     * 会员特权提示
     */
    public void setAdvertVipVisibility(boolean isSmall, int visibility) {
        if (!AdViewHelper.isPlayerFeatureEnabled()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            // Small mode shows short text with no icon and no fixed width; normal mode sizes icon
            // plus text like the detail label.
            String showText = isSmall ? AD_SMALL_TIPS_VIP_TEXT : AD_NORMAL_TIPS_VIP_TEXT;
            if (isSmall) {
                AdViewHelper.fitWidthToText(advertVipTextView, showText);
                ViewUtils.setCompoundDrawables(advertVipTextView, null, null, null, null);
                ViewUtils.setTextSafe(advertVipTextView, showText);
            } else {
                int drawableBound = AdViewHelper.setDrawableBounds(advertVipTextView, getAdvertVipBitmap());
                int drawablePadding = AdViewHelper.getDrawablePadding(advertVipTextView);
                String lastText = showText;
                if (drawableBound == 0) {
                    lastText = AD_NORMAL_TIPS_VIP_TEXT_BACKUP;
                }
                int textLength = AdViewHelper.fitWidthToText(advertVipTextView, lastText);
                AdViewHelper.setFixedWidth(advertVipTextView, drawableBound + drawablePadding + textLength);
                ViewUtils.setDrawablePadding(advertVipTextView, 5);
                ViewUtils.setCompoundDrawables(advertVipTextView, getAdvertVipBitmap(), null, null, null);
                ViewUtils.setTextSafe(advertVipTextView, lastText);
            }
        }

        ViewUtils.setViewVisibility(advertVipTextView, visibility);
    }

    /**
     * Same lazy load pattern, for the VIP icon.
     */
    public Drawable getAdvertVipBitmap() {
        try {
            if (advertVipDrawable == null) {
                Bitmap b = AdViewHelper.loadAssetBitmap(this.getContext(), AD_VIP_NAME);
                advertVipDrawable = new BitmapDrawable(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advertVipDrawable;
    }

    /**
     * Uses the countdown format with seconds unit; non-trueview adverts get AD_NORMALL_TIPS_TEXT
     * prefixed, so 45 gives "广告45秒".
     */
    public void showAdCountDownText(int second) {
        if (skipCountDownTextView != null) {
            int checkSecond = adCountDownCheck(skipCountDownTextView, second);
            String showText = getDisplayTimeFromSeconds(checkSecond, true);

            if (!AdvertManager.isTrueviewAdvert()) {
                showText = (AD_NORMALL_TIPS_TEXT + showText);
            }
            AdViewHelper.fitWidthToText(skipCountDownTextView, showText);

            PlayerLog.logDebug(TAG, "showAdCountDownText second : " + second + " ,checkSecond : "
                    + checkSecond + " ,showSecond : " + showText);

            skipCountDownTextView.setText(showText);
            skipCountDownTextView.setVisibility(View.VISIBLE);
        }
    }

    // 负数秒数按0处理
    private int adCountDownCheck(View view, int second) {
        // Clamps only the lower end; large values pass through and are split into hours by the
        // formatter.
        int checkSecond = second;

        if (checkSecond < 0) {
            checkSecond = 0;
        }

        return checkSecond;
    }

    /**
     * @param isCountDown 为true时使用带秒单位的倒计时格式
     */
    public static String getDisplayTimeFromSeconds(int seconds, boolean isCountDown) {
        String showText = "";

        // Splits total seconds, e.g. 3725 gives hour 1, minite 2, second 5.
        int second = seconds % 60;
        int minite = seconds / 60 % 60;
        int hour = seconds / 3600;

        final String timeFormatLess120 = isCountDown ? AD_COUNT_DOWN_TIME_FORMAT_LESS_120 :
                AD_CLOSE_TIME_FORMAT_LESS_120;
        final String timeFormatMore120 = isCountDown ? AD_COUNT_DOWN_TIME_FORMAT_MORE_120 :
                AD_CLOSE_TIME_FORMAT_MORE_120;
        final String timeFormatHour = isCountDown ? AD_COUNT_DOWN_TIME_FORMAT_HOUR :
                AD_CLOSE_TIME_FORMAT_MORE_HOUR;

        // Any hour count takes precedence over the other two formats.
        if (hour > 0) {
            if (isCountDown) {
                showText = String.format(timeFormatHour, hour, minite, second);
            } else {
                showText = String.format(timeFormatHour, hour, minite, second);
            }
        } else {
            // Up to 120 seconds the raw total is shown, so 120 gives "120秒" while 121 gives
            // "02分01秒"; %02d pads, so 5 gives "05秒".
            if (seconds <= 120) {
                if (isCountDown) {
                    showText = String.format(timeFormatLess120, seconds);
                } else {
                    showText = String.format(timeFormatLess120, seconds);
                }
            } else {
                if (isCountDown) {
                    showText = String.format(timeFormatMore120, minite, second);
                } else {
                    showText = String.format(timeFormatMore120, minite, second);
                }
            }
        }

        return showText;
    }

}
