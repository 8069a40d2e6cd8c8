/*
 * Builds a full-screen dialog with two QR code areas, one for login and one for binding, each
 * switching between loading, retry and shown states. The constructor inflates the layout and keeps
 * its child views in public fields. Outside code then calls the show methods to toggle which views
 * in each area are visible. While a retry view is visible, Enter asks BindAndReserveManager to
 * request that QR code again. onRelease clears the images and nulls three of the view fields, so
 * the methods that use those views cannot run after it.
 */
package com.lib.reserve;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.ProgressBar;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.control.PageManager;
import app.common2.CommonUtil;
import app.common2.HtmlTagHandler;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.reserve.BindAndReserveManager;

public class BindDialog extends DialogRootLayout {
    public static final String TAG = "BindDialog";
    /**
     * Every view field is filled once in initView by findViewById, so it is null if the inflated
     * layout lacks that id. onRelease nulls the two QR image views and the login scan-info image
     * again.
     */
    public NetFocusImageView mBindQrcodeImgView;
    public ProgressBar mBindQrcodeLoading;
    public FocusTextView mBindQrcodeRetryView;
    public NetFocusImageView mLoginQrcodeImgView;
    public FocusTextView mLoginQrcodeScanInfoTv;
    public ProgressBar mLoginQrcodeLoading;
    public FocusTextView mLoginQrcodeRetryView;
    public FocusImageView mLoginQrcodeScanInfoImg;
    public FocusLinearLayout mLoginSuccessLayout;
    public FocusTextView mBindContentScanInfoTv;
    public FocusRelativeLayout mQrcodeInfoView;
    public FocusTextView mLoginTipsTextView;

    /**
     * All three constructors run initView after the superclass setup, so the child views exist as
     * soon as the dialog is built.
     */
    public BindDialog(Context context) {
        super(context);
        this.initView();
    }

    public BindDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BindDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    /**
     * Joins three tip strings into one styled line, each parsed on its own, for example "Scan",
     * "the app", "to log in" giving "Scan the app to log in". The middle part uses a different
     * color from the outer two, and all three use the same size, scaled from design value 30 by
     * DimensionUtil.
     */
    private SpannableStringBuilder getStyledText(String text1, String text2, String text3) {
        final StringBuilder html1 = new StringBuilder();
        html1.append("<myfont color='#99ffffff' size='");
        html1.append(DimensionUtil.designToScreen(30));
        html1.append("'>");
        // The trailing space here and after the second part keeps the words apart once the three
        // parts are joined. The third part gets no space.
        html1.append(text1 + " ");
        html1.append("</myfont>");

        final StringBuilder html2 = new StringBuilder();
        html2.append("<myfont color='#E22A30' size='");
        html2.append(DimensionUtil.designToScreen(30));
        html2.append("'>");
        html2.append(text2 + " ");
        html2.append("</myfont>");

        final StringBuilder html3 = new StringBuilder();
        html3.append("<myfont color='#99ffffff' size='");
        html3.append(DimensionUtil.designToScreen(30));
        html3.append("'>");
        html3.append(text3);
        html3.append("</myfont>");

        // Html.fromHtml does not know the custom myfont tag, so an HtmlTagHandler for that tag
        // applies its color and size. The null image getter means img tags load nothing.
        Spanned styledText1 = Html.fromHtml(html1.toString(),
                null, new HtmlTagHandler("myfont"));
        Spanned styledText2 = Html.fromHtml(html2.toString(),
                null, new HtmlTagHandler("myfont"));
        Spanned styledText3 = Html.fromHtml(html3.toString(),
                null, new HtmlTagHandler("myfont"));

        // Appending Spanned pieces to a SpannableStringBuilder keeps each piece's spans, so every
        // part keeps its own color.
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(styledText1).append(styledText2).append(styledText3);
        return result;
    }

    private void initView() {
        // MATCH_PARENT in both directions lets the dialog cover its whole parent, behind a
        // translucent black background.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(ResManager.getInstance().getColor(R.color.black_75));
        this.setTag(R.id.pop_cancle_flag, "1");
        // Inflation uses the top activity from PageManager rather than the constructor's context,
        // so the current top activity supplies the theme. Passing true attaches the layout
        // directly as children of this view.
        Context topActivity = PageManager.getInstance().getTopActivity();
        LayoutInflater.from(topActivity).inflate(R.layout.reserve_dialog, this, true);
        this.mQrcodeInfoView = (FocusRelativeLayout) this.findViewById(R.id.qrcode_info_view);
        this.mLoginTipsTextView = (FocusTextView) this.findViewById(R.id.login_tips_text);
        this.mLoginQrcodeLoading = (ProgressBar) this.findViewById(R.id.reserve_login_qrcode_loading_pb);
        this.mLoginQrcodeImgView = (NetFocusImageView) this.findViewById(R.id.reserve_login_content_qrcode_iv);
        this.mLoginQrcodeRetryView = (FocusTextView) this.findViewById(R.id.reserve_login_content_qrcode_retry_tv);
        this.mLoginQrcodeScanInfoTv = (FocusTextView) this.findViewById(R.id.reserve_login_content_scan_info_tv);
        this.mLoginQrcodeScanInfoImg = (FocusImageView) this.findViewById(R.id.reserve_login_content_scan_info_iv);
        this.mLoginSuccessLayout = (FocusLinearLayout) this.findViewById(R.id.login_scan_success_layout);
        this.mBindQrcodeLoading = (ProgressBar) this.findViewById(R.id.bind_qrcode_loading_pb);
        this.mBindQrcodeImgView = (NetFocusImageView) this.findViewById(R.id.bind_content_qrcode_iv);
        this.mBindQrcodeRetryView = (FocusTextView) this.findViewById(R.id.bind_content_qrcode_retry_tv);
        this.mBindContentScanInfoTv = (FocusTextView) this.findViewById(R.id.bind_content_scan_info_tv);
        // setData must follow the lookups above, since it uses mQrcodeInfoView.
        this.setData();
    }

    private void setData() {
        this.mQrcodeInfoView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bind_dialog_bg));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The login retry is checked first, so if both retry views are visible, one Enter press
        // re-requests only the login QR code. A handled press returns true so super never sees it.
        // Any other key, or a key-up, goes to the normal dispatch.
        if (this.isDownKey(KeyEvent.KEYCODE_ENTER, event) && this.isLoginQrcodeRetryViewVisibility()) {
            BindAndReserveManager.getInstance().requestLoginQrcodeInfo(true);
            return true;
        } else if (this.isDownKey(KeyEvent.KEYCODE_ENTER, event) && this.isBindQrcodeRetryViewVisibility()) {
            BindAndReserveManager.getInstance().requestBindQrcodeInfo(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public boolean isBindQrcodeRetryViewVisibility() {
        return this.mBindQrcodeRetryView.getVisibility() == View.VISIBLE;
    }

    public boolean isDownKey(int keyCode, KeyEvent event) {
        boolean result;
        // Only ACTION_DOWN counts, so the matching key-up is not treated as a second press. The
        // key code comes from KeyEventUtil rather than event.getKeyCode(), so any remapping it
        // applies decides which key counts as Enter.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEventUtil.normalizeKey(event)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public boolean isLoginQrcodeRetryViewVisibility() {
        return this.mLoginQrcodeRetryView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoginSuccessLayoutVisibility() {
        return this.mLoginSuccessLayout.getVisibility() == View.VISIBLE;
    }

    public void onRelease() {
        // The null checks let a second call skip fields already cleared. Clearing the drawable or
        // bitmap before dropping the field lets the view stop holding the image.
        if (this.mLoginQrcodeScanInfoImg != null) {
            this.mLoginQrcodeScanInfoImg.setBackgroundDrawable(null);
            this.mLoginQrcodeScanInfoImg = null;
        }

        if (this.mLoginQrcodeImgView != null) {
            this.mLoginQrcodeImgView.setImageBitmap(null);
            this.mLoginQrcodeImgView = null;
        }

        if (this.mBindQrcodeImgView != null) {
            this.mBindQrcodeImgView.setImageBitmap(null);
            this.mBindQrcodeImgView = null;
        }
    }

    /**
     * Only the loading, retry and image views change here. The scan-info text keeps whatever
     * visibility it had.
     */
    public void showBindQrcodeLoading() {
        this.mBindQrcodeLoading.setVisibility(View.VISIBLE);
        this.mBindQrcodeRetryView.setVisibility(View.GONE);
        this.mBindQrcodeImgView.setVisibility(View.GONE);
    }

    /**
     * isTimeout only picks the message, timeout or load failure. In both cases the retry view
     * becomes the only visible part of the bind area, which is what makes Enter trigger
     * requestBindQrcodeInfo.
     */
    public void showBindQrcodeRetry(boolean isTimeout) {
        if (isTimeout) {
            this.mBindQrcodeRetryView.setText(R.string.mpay_qrcode_timeout);
        } else {
            this.mBindQrcodeRetryView.setText(R.string.mpay_qrcode_load_failed);
        }

        this.mBindQrcodeRetryView.setVisibility(View.VISIBLE);
        this.mBindQrcodeLoading.setVisibility(View.GONE);
        this.mBindQrcodeImgView.setVisibility(View.GONE);
        this.mBindContentScanInfoTv.setVisibility(View.GONE);
    }

    public void showBindQrcodeView(String qrcodeUrl) throws Exception {
        ServiceManager.getLogService().publish(TAG, " showBindQrcodeView qrcodeUrl = "
                + qrcodeUrl);
        final String leftTip = ResManager.getInstance().getString(R.string.bind_qrcode_left_bottom_tip);
        final String middleTip = ResManager.getInstance().getString(R.string.bind_qrcode_middle_bottom_tip);
        final String rightTip = ResManager.getInstance().getString(R.string.bind_qrcode_right_bottom_tip);
        // mLoginTipsTextView is shared with showLoginQrcodeView, so the tips from whichever of the
        // two runs last stay on screen.
        final SpannableStringBuilder styledTips = this.getStyledText(leftTip, middleTip, rightTip);
        this.mLoginTipsTextView.setText(styledTips);
        // The bind QR code is fetched as a network image by loadNetImg, using an int read from
        // CommonUtil config. The login QR code, by contrast, is drawn locally.
        final int configValue = CommonUtil.getConfigIntValue();
        this.mBindQrcodeImgView.loadNetImg(qrcodeUrl, configValue);
        this.mBindQrcodeImgView.setVisibility(View.VISIBLE);
        this.mBindQrcodeLoading.setVisibility(View.GONE);
        this.mBindQrcodeRetryView.setVisibility(View.GONE);
        this.mBindContentScanInfoTv.setVisibility(View.GONE);
    }

    /**
     * As with the bind loading state, the scan-info views are left as they were.
     */
    public void showLoginQrcodeLoading() {
        this.mLoginQrcodeLoading.setVisibility(View.VISIBLE);
        this.mLoginQrcodeRetryView.setVisibility(View.GONE);
        this.mLoginQrcodeImgView.setVisibility(View.GONE);
    }

    /**
     * Unlike showBindQrcodeRetry, this leaves the scan-info views untouched. The retry view
     * becoming visible is what makes Enter call requestLoginQrcodeInfo.
     */
    public void showLoginQrcodeRetry(boolean isTimeout) {
        if (isTimeout) {
            this.mLoginQrcodeRetryView.setText(R.string.mpay_qrcode_timeout);
        } else {
            this.mLoginQrcodeRetryView.setText(R.string.mpay_qrcode_load_failed);
        }

        this.mLoginQrcodeRetryView.setVisibility(View.VISIBLE);
        this.mLoginQrcodeLoading.setVisibility(View.GONE);
        this.mLoginQrcodeImgView.setVisibility(View.GONE);
    }

    /**
     * Throws if encoding fails. In that case the tips text and the hidden success layout are
     * already set, but the image views are not switched.
     */
    public void showLoginQrcodeView(String url) throws Exception {
        String l_bottom_tip = ResManager.getInstance().getString(R.string.login_qrcode_left_bottom_tip);
        String m_bottom_tip = ResManager.getInstance().getString(R.string.login_qrcode_middle_bottom_tip);
        String r_bottom_tip = ResManager.getInstance().getString(R.string.login_qrcode_right_bottom_tip);
        SpannableStringBuilder spannableStringBuilder = this.getStyledText(l_bottom_tip, m_bottom_tip, r_bottom_tip);
        this.mLoginTipsTextView.setText(spannableStringBuilder);
        // INVISIBLE rather than GONE keeps the success layout's space, so the layout does not
        // shift when showLoginSuccess reveals it.
        this.mLoginSuccessLayout.setVisibility(View.INVISIBLE);
        // The QR bitmap is encoded from the url string itself, at a square size scaled from design
        // value 376. No network request is made.
        Bitmap qrBmp = UiHelper.createQrBitmapSized(url, DimensionUtil.designToScreen(376));
        this.mLoginQrcodeImgView.setImageBitmap(qrBmp);
        this.mLoginQrcodeImgView.setVisibility(View.VISIBLE);
        this.mLoginQrcodeLoading.setVisibility(View.GONE);
        this.mLoginQrcodeRetryView.setVisibility(View.GONE);
        this.mLoginQrcodeScanInfoImg.setVisibility(View.GONE);
    }

    public void showLoginSuccess() {
        // Releasing the QR bitmap before hiding the view drops the image once it has been scanned.
        // The success drawable and text then replace it in the same area.
        this.mLoginQrcodeImgView.setImageBitmap(null);
        this.mLoginQrcodeImgView.setVisibility(View.GONE);
        this.mLoginSuccessLayout.setVisibility(View.VISIBLE);
        this.mLoginQrcodeScanInfoImg.setVisibility(View.VISIBLE);
        this.mLoginQrcodeScanInfoImg.setImageDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.mpay_qrcode_scan_success));
        String text = ResManager.getInstance().getString(R.string.toast_acount_login_success);
        this.mLoginQrcodeScanInfoTv.setText(text);
    }
}
