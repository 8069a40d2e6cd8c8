/*
 * Builds a focusable button for the live-detail screen from an inflated layout with one icon and
 * one text view, and keeps their look in step with focus. Callers set an icon pair and text colors
 * through setBtnIcons and setBtnText. Each setter stores the values and at once applies the set
 * that matches the current focus state. onFocusChanged switches to the other set whenever focus
 * moves.
 */
package com.app.basic.livedetail.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import androidx.annotation.DrawableRes;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class LiveDetailButtonView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {
    public FocusTextView mBtnText;
    public NetFocusImageView mBtnIcon;
    /**
     * Icon pair kept so onFocusChanged can swap icons later; either may be null, and then the
     * image view is given a null drawable.
     */
    public Drawable mNormalDrawable;
    public Drawable mFocusDrawable;
    /**
     * Text colors start from resources in the constructor and are replaced only by non-zero values
     * passed to setBtnText.
     */
    public int mNormalTextColor;
    public int mFocusTextColor;

    public LiveDetailButtonView(Context context) {
        super(context);
        // Inflating with attach set to true makes the layout's views children of this view, which
        // the two findViewById lookups below rely on.
        ResManager.getInstance().inflate(R.layout.live_detail_button_view, this, true);
        mBtnIcon = (NetFocusImageView) findViewById(R.id.live_detail_button_btn_icon);
        mBtnText = (FocusTextView) findViewById(R.id.live_detail_button_btn_text);
        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.live_detail_btn_focus);
        initFocusParam();
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        setClipChildren(false);
        mFocusParams = new FocusParams(1.15f, 1.15f, 0f, 1f);
        // This local variable shadows the mFocusDrawable field, so the field that holds the
        // focused icon is left untouched here.
        FocusDrawable mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 36);
        //设置间距大小
        Rect rect = new Rect();
        // This runs during construction, before layout, so getWidth and getHeight are 0 and the
        // rect holds only the screen-scaled padding values; a copy of it becomes the shadow
        // bounds.
        rect.left = DimensionUtil.designToScreen(getPaddingRect().left);
        rect.right = getWidth() + DimensionUtil.designToScreen(getPaddingRect().right);
        rect.top = DimensionUtil.designToScreen(getPaddingRect().top);
        rect.bottom = getHeight() + DimensionUtil.designToScreen(getPaddingRect().bottom);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg), new Rect(rect));
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewTopLength() {
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    private void setBtnIcon(Drawable icon) {
        mBtnIcon.setImageDrawable(icon);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    public void setBtnIcons(@DrawableRes int normalId, @DrawableRes int focusId) {
        Drawable normalDrawable = ResManager.getInstance().getDrawable(normalId);
        Drawable focusDrawable = ResManager.getInstance().getDrawable(focusId);
        setBtnIcons(normalDrawable, focusDrawable);
    }

    /**
     * Both fields are stored even when both are null, so a later focus change still sets a null
     * image on the hidden icon. If only one is null, the icon stays visible and may show nothing
     * in that state. Choosing by isFocused() makes a call made while focused show the focused icon
     * at once.
     */
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        if (mNormalDrawable == null && mFocusDrawable == null) {
            mBtnIcon.setVisibility(View.GONE);
            return;
        }
        mBtnIcon.setVisibility(View.VISIBLE);
        if (isFocused()) {
            setBtnIcon(mFocusDrawable);
        } else {
            setBtnIcon(mNormalDrawable);
        }
    }

    public void setBtnText(String text) {
        setBtnText(text, 0, 0);
    }

    public void setBtnText(String text, int visibility) {
        setBtnText(text, 0, 0, visibility);
    }

    public void setBtnText(String text, int normalColor, int focusColor) {
        setBtnText(text, normalColor, focusColor, View.VISIBLE);
    }

    public void setBtnText(String text, int normalColor, int focusColor, int visibility) {
        // A color of 0 means keep the current one, so 0 itself cannot be set here;
        // setBtnText("Play") keeps both colors and shows the text. Text weight is not changed
        // here, only onFocusChanged switches between bold and normal.
        if (normalColor != 0) {
            mNormalTextColor = normalColor;
        }
        if (focusColor != 0) {
            mFocusTextColor = focusColor;
        }
        if (isFocused()) {
            mBtnText.setTextColor(mFocusTextColor);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
        }
        mBtnText.setVisibility(visibility);
        mBtnText.setText(text);
    }

    /**
     * 获取button文本信息
     */
    public String getBtnText() {
        CharSequence sequence = mBtnText.getText();
        if (sequence == null) {
            return "";
        } else {
            return sequence.toString();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The base class handles its focus drawing first; then text color, weight and icon switch
        // to the set for the new state.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mBtnText.setTextColor(mFocusTextColor);
            mBtnText.setTypeface(null, Typeface.BOLD);
            setBtnIcon(mFocusDrawable);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
            mBtnText.setTypeface(null, Typeface.NORMAL);
            setBtnIcon(mNormalDrawable);
        }
    }
}
