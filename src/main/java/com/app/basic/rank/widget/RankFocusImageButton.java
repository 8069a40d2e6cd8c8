/*
 * Provides a focusable button with a text label and an optional icon whose text color, text weight
 * and icon image follow focus and selection. init inflates the child layout, finds the label and
 * icon, and wraps the focused background in a FocusDrawable. initFocusParam then installs the
 * normal-state shadow, the focus params carrying that drawable, and the focus padding. setBtnIcons
 * stores three icon drawables that onFocusChanged later swaps in, so icons set once stay in step
 * with later focus changes.
 */
package com.app.basic.rank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.IIconButton;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class RankFocusImageButton extends FocusDrawRelativeLayout implements IIconButton {
    /**
     * Design width 182 converted to screen pixels through DimensionUtil.
     */
    public static final int DEFAULT_MINIMUM_WIDTH = DimensionUtil.designToScreen(182);
    public FocusTextView mBtnText;
    public FocusImageView mBtnIcon;
    public Drawable mIconNormalDrawable;
    public Drawable mIconFocusDrawable;
    public Drawable mIconSelectedDrawable;
    public FocusDrawable mFocusDrawable;
    /**
     * Holds the 12-unit constants exactly as declared; initFocusParam passes this rectangle to
     * setFocusPadding.
     */
    public Rect mFocusPaddingRect = new Rect(SHADOW_PADDING_LEFT, SHADOW_PADDING_TOP, SHADOW_PADDING_RIGHT, SHADOW_PADDING_BOTTOM);
    public static final int SHADOW_PADDING_LEFT = 12;
    public static final int SHADOW_PADDING_TOP = 12;
    public static final int SHADOW_PADDING_BOTTOM = 12;
    public static final int SHADOW_PADDING_RIGHT = 12;
    /**
     * Written on every focus change; setBtnIcons reads the view's own isFocused() instead.
     */
    public boolean mIsFocused;

    public RankFocusImageButton(Context context) {
        super(context);
        init();
    }

    public RankFocusImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankFocusImageButton(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init();
    }

    public Drawable mShadowDrawable;

    private void init() {
        setClipChildren(false);
        setFocusable(true);
        // The inflated layout must contain views with both ids, otherwise the label and icon
        // fields stay null.
        ResManager.getInstance().inflate(R.layout.ranking_focus_icon_button, this, true);
        mBtnText = (FocusTextView) findViewById(R.id.focus_custom_button_btn_text);
        mBtnIcon = (FocusImageView) findViewById(R.id.focus_custom_button_btn_icon);
        mFocusDrawable = new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.btn_ranking_collection_focused_bg));
        initFocusParam();
    }

    @Override
    public void setBtnText(String text) {
        mBtnText.setText(text);
    }

    @Override
    public void setBtnIcons(Drawable iconNormal, Drawable iconFocused) {
        setBtnIcons(iconNormal, iconFocused, null);
    }

    @Override
    public void setBtnIcons(Drawable iconNormal, Drawable iconFocused, Drawable iconSelected) {
        mIconNormalDrawable = iconNormal;
        mIconFocusDrawable = iconFocused;
        mIconSelectedDrawable = iconSelected;
        // The icon is hidden only when both normal and focused drawables are null, so a selected
        // icon passed alone still leaves it gone.
        if (null == iconNormal && null == iconFocused) {
            mBtnIcon.setVisibility(GONE);
        } else {
            mBtnIcon.setVisibility(VISIBLE);
            // Focus takes priority over selection: a button that is both focused and selected
            // shows iconFocused.
            if (isFocused()) {
                setBtnIcon(iconFocused);
            } else if (isSelected()) {
                setBtnIcon(iconSelected);
            } else {
                setBtnIcon(iconNormal);
            }
        }
    }

    @Override
    public void setBtnShadowDrawable(Drawable shadowDrawable) {
        mShadowDrawable = shadowDrawable;
        invalidate();
    }

    private void setBtnIcon(Drawable icon) {
        mBtnIcon.setImageDrawable(icon);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mIsFocused = focused;
        // Gaining focus shows the focused icon and bold text in notif_color. Losing it restores
        // white_80 normal-weight text and picks the selected or normal icon according to
        // isSelected().
        if (focused) {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
            mBtnText.setTypeface(null, Typeface.BOLD);
            setBtnIcon(mIconFocusDrawable);
        } else {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mBtnText.setTypeface(null, Typeface.NORMAL);
            if (isSelected()) {
                setBtnIcon(mIconSelectedDrawable);
            } else {
                setBtnIcon(mIconNormalDrawable);
            }
        }
    }

    @Override
    public CharSequence getBtnText() {
        return mBtnText.getText();
    }

    public void setDefaultFocusParams() {

    }

    private void initFocusParam() {
        setShadow(ResManager.getInstance().getDrawable(R.drawable.btn_ranking_collection_normal_bg), new Rect(DimensionUtil.designToScreen(SHADOW_PADDING_LEFT),
                DimensionUtil.designToScreen(SHADOW_PADDING_TOP), DimensionUtil.designToScreen(SHADOW_PADDING_RIGHT),
                DimensionUtil.designToScreen(SHADOW_PADDING_BOTTOM)));
        // mFocusParams is inherited; it is filled here, given the focus drawable built in init,
        // and then installed with setFocusParams.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(mFocusPaddingRect);
        // The focus decoration is drawn beneath the children, so the label and icon stay on top of
        // the focused background.
        setDrawFocusAboveContent(false);
    }
}
