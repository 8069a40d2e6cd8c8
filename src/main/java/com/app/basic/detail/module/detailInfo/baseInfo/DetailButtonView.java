/*
 * A focusable detail-page button with an icon and a scrolling label, which restyles both whenever
 * focus moves. The constructor inflates the layout, caches the child views, dims the icon to 60%
 * and reads the default text colours, then initFocusParam sets the focus background, padding and
 * shadow. The setBtnIcons overloads store drawables and URLs in shared fields; onFocusChanged
 * later reads those fields to choose the icon for the new state, preferring URLs only when both
 * are set. A separate gif/png slot is filled by setGifIcon, and label colours set through
 * setBtnText persist for later focus changes.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.gif.GifImageView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.play.util.PlayUtil;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

public class DetailButtonView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {
    /**
     * Per-state fallback icons, also passed as the placeholder images when an icon is loaded from
     * a URL.
     */
    public Drawable mNormalDrawable;
    public Drawable mFocusDrawable;
    /**
     * Network icon URLs; onFocusChanged loads from them only when both are non-empty.
     */
    public String mNormalUrl;
    public String mFocusUrl;
    public FocusRelativeLayout mCenterLayout;
    public NetFocusImageView mBtnIcon;
    public ScrollingTextView mBtnText;
    public final GifImageView mOpenVipGif;
    public final NetFocusImageView mOpenVipImg;

    public int mNormalTextColor;
    public int mFocusTextColor;

    public DetailButtonView(Context context) {
        super(context);
        ResManager.getInstance().inflate(R.layout.detail_button_view, this, true);
        mCenterLayout = findViewById(R.id.detail_button_center_layout);
        mBtnIcon = findViewById(R.id.detail_button_btn_icon);
        // Starts at the unfocused alpha; onFocusChanged switches between 1.0 when focused and this
        // 0.60 when not.
        mBtnIcon.setAlpha(0.60f);
        mBtnText = findViewById(R.id.detail_button_btn_text);
        mOpenVipGif = (GifImageView) findViewById(R.id.open_vip_gif);
        mOpenVipGif.setScaleType(ImageView.ScaleType.FIT_XY);
        mOpenVipGif.getDrawer().setLoopCount(-1);
        mOpenVipImg = findViewById(R.id.open_vip_image);
        mOpenVipImg.setScaleType(ImageView.ScaleType.FIT_XY);

        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.notif_color);
        initFocusParam();
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16, 5, 16, 36);

        // The radius argument is the same config value that HorizontalProgressBar uses as its
        // corner radius.
        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), CommonUtil.getConfigIntValue());
        setShadow(roundCornerDrawable, new Rect(0, 0, 0, 0));
    }

    private void setBtnIcon(Drawable btnIcon) {
        mBtnIcon.setImageDrawable(btnIcon);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    /**
     * Only the top side reports a preview length, 1080 design units scaled to screen pixels; the
     * other three sides report 0.
     */
    @Override
    public int getPreviewTopLength() {
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mBtnText.setTextColor(mFocusTextColor);
            mBtnText.setTypeface(null, Typeface.BOLD);
            mBtnIcon.setAlpha(1.0f);
            // start() on focus gain and finish() on focus loss are called in pairs, tying the
            // label's scrolling to focus.
            mBtnText.start();
        } else {
            mBtnText.setTextColor(mNormalTextColor);
            mBtnText.setTypeface(null, Typeface.NORMAL);
            mBtnIcon.setAlpha(0.60f);
            mBtnText.finish();
        }
        // Both URLs must be non-empty, otherwise the drawables are used. For example, with
        // normalUrl "a" and focusUrl "", gaining focus shows mFocusDrawable and no network load
        // happens.
        if (!TextUtils.isEmpty(mFocusUrl) && !TextUtils.isEmpty(mNormalUrl)) {
            final Drawable defaultIcon = gainFocus ? mFocusDrawable : mNormalDrawable;
            String btnIconUrl = gainFocus ? mFocusUrl : mNormalUrl;
            // The drawable for the new state is passed in both trailing drawable slots, so the
            // same local image stands in for the network one.
            mBtnIcon.loadNetImg(btnIconUrl,
                    0, null,
                    defaultIcon, defaultIcon);
        } else
            setBtnIcon(gainFocus ? mFocusDrawable : mNormalDrawable);
    }

    /**
     * 设置 按钮的正常状态和焦点状态图片
     */
    public void setBtnIcons(@DrawableRes int iconNormal, @DrawableRes int iconFocus) {
        Drawable normalDrawable = ResManager.getInstance().getDrawable(iconNormal);
        Drawable focusDrawable = ResManager.getInstance().getDrawable(iconFocus);

        setBtnIcons(normalDrawable, focusDrawable);
    }

    /**
     * 设置 按钮的正常状态和焦点状态图片
     */
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        this.mNormalDrawable = normalDrawable;
        this.mFocusDrawable = focusDrawable;

        // The icon is hidden only when both drawables are null; if just one is null the icon stays
        // visible and shows nothing in that state.
        if ((null == normalDrawable) && (null == focusDrawable)) {
            mBtnIcon.setVisibility(GONE);
        } else {
            mBtnIcon.setVisibility(VISIBLE);

            // Applies the icon for the current state right away, because onFocusChanged runs only
            // on the next focus change.
            if (isFocused())
                setBtnIcon(focusDrawable);
            else
                setBtnIcon(normalDrawable);
        }
    }

    /**
     * 可播放且有gif地址时显示gif图片，否则有png地址时显示png图片
     */
    public void setGifIcon(String gifurl, final String pngurl) {
        // The gif is shown only when PlayUtil allows it. Otherwise, even when a gif URL is set,
        // the png URL is used instead.
        boolean canPlay = PlayUtil.shouldShowDetailPlay();
        if (canPlay && !TextUtils.isEmpty(gifurl)) {
            mOpenVipGif.setVisibility(VISIBLE);
            mOpenVipImg.setVisibility(GONE);
            mOpenVipGif.loadGif(gifurl, -1, 0);
        } else if (!TextUtils.isEmpty(pngurl)) {
            mOpenVipImg.loadNetImg(pngurl);
            mOpenVipGif.setVisibility(GONE);
            mOpenVipImg.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置 按钮的正常状态和焦点状态图片
     */
    public void setBtnIcons(String normalUrl, String focusUrl, @DrawableRes int iconNormal, @DrawableRes int iconFocus) {
        mNormalUrl = normalUrl;
        mFocusUrl = focusUrl;
        // The drawables are resolved even when URLs are given, because they serve as placeholders
        // here and in onFocusChanged.
        mNormalDrawable = ResManager.getInstance().getDrawable(iconNormal);
        mFocusDrawable = ResManager.getInstance().getDrawable(iconFocus);

        if (TextUtils.isEmpty(normalUrl) && TextUtils.isEmpty(focusUrl))
            setBtnIcons(mNormalDrawable, mFocusDrawable);
        else {
            // In this branch one non-empty URL is enough, whereas onFocusChanged needs both before
            // it loads from the network.
            mBtnIcon.setVisibility(VISIBLE);
            final Drawable defaultIcon = isFocused() ? mFocusDrawable : mNormalDrawable;
            String btnIconUrl = isFocused() ? mFocusUrl : mNormalUrl;
            mBtnIcon.loadNetImg(btnIconUrl,
                    0, null,
                    defaultIcon, defaultIcon);
        }
    }

    public void setBtnText(String text) {
        setBtnText(text, 0, 0);
    }

    /**
     * A colour argument of 0 keeps the stored colour, so fully transparent black cannot be set
     * here. For example, setBtnText("Play", 0, red) changes only the focus colour.
     */
    public void setBtnText(String text, int normalColor, int focusColor) {
        if (0 != normalColor) {
            mNormalTextColor = normalColor;
        }
        if (0 != focusColor) {
            mFocusTextColor = focusColor;
        }

        // Applies the matching colour now, since onFocusChanged reapplies colours only on the next
        // focus change.
        if (isFocused()) {
            mBtnText.setTextColor(mFocusTextColor);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
        }
        mBtnText.setText(text);
    }

    public String getBtnText() {
        CharSequence charSequence = mBtnText.getText();

        // A null text comes back as "", so callers never get null.
        return (null == charSequence) ? "" : charSequence.toString();
    }
}
