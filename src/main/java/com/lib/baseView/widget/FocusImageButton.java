/*
 * Icon-and-label button built from an inflated layout, whose label color, weight and icon follow
 * its focus and selected state. init inflates the children, then initFocusParam installs a
 * translucent rounded shadow, a focus drawable and the focus padding through the parent's API. The
 * parent's dispatchDraw paints that shadow while unfocused. onMeasure replaces the shadow with one
 * sized from the measure spec until a caller sets one with setBtnShadowDrawable. setBtnIcons
 * stores three icons and picks one for the current state, and onFocusChanged picks again on every
 * focus change.
 */
package com.lib.baseView.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FocusImageButton extends FocusDrawRelativeLayout implements IIconButton {
    public final static String TAG = "FocusImageButton";

    public static final int SHADOW_PADDING_LEFT = 16;
    public static final int SHADOW_PADDING_TOP = 6;
    public static final int SHADOW_PADDING_RIGHT = 16;
    public static final int SHADOW_PADDING_BOTTOM = 36;
    public static final int DEFAULT_MINIMUM_WIDTH = DimensionUtil.designToScreen(182);
    /**
     * Hides the parent's mIsFocused. The parent's own field, set in its onFocusChanged, is the one
     * its dispatchDraw reads.
     */
    public boolean mIsFocused;
    /**
     * These padding constants feed only the focus padding; the shadow itself is given a zero
     * padding rect.
     */
    public Rect mFocusPaddingRect = new Rect(SHADOW_PADDING_LEFT, SHADOW_PADDING_TOP, SHADOW_PADDING_RIGHT, SHADOW_PADDING_BOTTOM);
    /**
     * Hides the parent's mShadowDrawable and is set only by setBtnShadowDrawable. onMeasure treats
     * null here as meaning no caller-chosen shadow, while the drawn shadow lives in the parent's
     * field.
     */
    public Drawable mShadowDrawable;
    public FocusTextView mBtnText;
    public FocusImageView mBtnIcon;
    public Drawable mIconNormalDrawable;
    public Drawable mIconFocusDrawable;
    public Drawable mIconSelectedDrawable;
    public FocusDrawable mFocusDrawable;

    public FocusImageButton(Context context) {
        super(context);
        init();
    }

    public FocusImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    private void init() {
        this.setClipChildren(false);
        this.setFocusable(true);
        // Inflation must come first so the findViewById lookups below can find the label and icon
        // views.
        ResManager.getInstance().inflate(R.layout.focus_icon_button, this, true);
        mBtnText = (FocusTextView) this.findViewById(R.id.focus_custom_button_btn_text);
        mBtnIcon = (FocusImageView) this.findViewById(R.id.focus_custom_button_btn_icon);
        // Created before initFocusParam, which attaches this drawable to the focus params.
        mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.btn_movie_collection_focused_bg));
        initFocusParam();

    }

    private void initFocusParam() {
        setShadow(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_12), DimensionUtil.designToScreen(32)), new Rect(0, 0, 0, 0));
        // Assigned to the inherited mFocusParams field, then given the focus drawable before
        // setFocusParams applies it.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(mFocusPaddingRect);
        this.setDrawFocusAboveContent(false);
    }

    public void setDefaultFocusParams() {
        //留空。

    }

    private void setBtnIcon(Drawable drawable) {
        mBtnIcon.setImageDrawable(drawable);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
        // When unfocused, the icon depends on isSelected at this moment. The selected icon is
        // chosen only here and in setBtnIcons.
        if (gainFocus) {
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
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure pass with a positive spec builds the shadow drawable while the button has
        // none from setBtnShadowDrawable. Any failure here is logged and the measure still completes.
        if (heightMeasureSpec > 0 && mShadowDrawable == null) {
            //画阴影
            try {
                RoundCornerDrawable shadow = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_12), DimensionUtil.designToScreen(heightMeasureSpec / 2));
                setShadow(shadow, new Rect(0, 0, 0, 0));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    @Override
    public void setBtnText(String text) {
        mBtnText.setText(text);
    }

    @Override
    public CharSequence getBtnText() {
        return mBtnText.getText();
    }

    @Override
    public void setBtnIcons(Drawable iconNormal, Drawable iconFocus, Drawable iconSelected) {
        mIconNormalDrawable = iconNormal;
        mIconFocusDrawable = iconFocus;
        mIconSelectedDrawable = iconSelected;
        // The icon view is hidden only when both the normal and focus icons are null; a selected
        // icon alone does not show it. Otherwise the icon is picked in the order focused, then
        // selected, then normal, so a null choice leaves the image empty.
        if (iconNormal == null && iconFocus == null) {
            mBtnIcon.setVisibility(GONE);
        } else {
            mBtnIcon.setVisibility(VISIBLE);
            if (isFocused()) {
                setBtnIcon(iconFocus);
            } else if (isSelected()) {
                setBtnIcon(iconSelected);
            } else {
                setBtnIcon(iconNormal);
            }
        }
    }

    @Override
    public void setBtnIcons(Drawable iconNormal, Drawable iconFocus) {
        // Passes null as the selected icon, so a selected but unfocused button shows an empty
        // icon.
        setBtnIcons(iconNormal, iconFocus, null);
    }

    @Override
    public void setBtnShadowDrawable(Drawable drawable) {
        // Storing the drawable in this class's field stops onMeasure from building its own shadow
        // on later passes. invalidate redraws the button with the new shadow.
        mShadowDrawable = drawable;
        setShadow(drawable, new Rect(0, 0, 0, 0));
        invalidate();
    }
}
