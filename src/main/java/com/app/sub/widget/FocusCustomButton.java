/*
 * Focusable button that holds an optional icon and a text label inside a centre layout, with a
 * shadow drawable painted in dispatchDraw and a focus frame. initView inflates the layout and
 * caches the text, icon and centre layout, and initFocusParam then sets the focus params, padding,
 * default shadow and minimum width. setBtnIcons stores three icon drawables (normal, focused,
 * selected), and both it and onFocusChanged choose among them from the focused and selected
 * states. setBtnText passes the label on to reMeasure, which adjusts margins by text length and
 * icon visibility.
 */
package com.app.sub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FocusCustomButton extends FocusRelativeLayout {

    /**
     * DEFAULT_MINIMUM_WIDTH goes through DimensionUtil.designToScreen, while the SHADOW_PADDING
     * values are passed to setFocusPadding as they are.
     */
    public static final int DEFAULT_MINIMUM_WIDTH = 182;
    public static final int SHADOW_PADDING_BOTTOM = 36;
    public static final int SHADOW_PADDING_LEFT = 16;
    public static final int SHADOW_PADDING_RIGHT = 16;
    public static final int SHADOW_PADDING_TOP = 5;
    /**
     * A single Rect reused by every dispatchDraw call and rewritten from the view size and
     * getPaddingRect before it becomes the shadow's bounds.
     */
    public Rect mBackgroundRect = new Rect();
    public FocusTextView mBtnText;
    public FocusImageView mBtnIcon;
    public FocusLinearLayout mCenterLayout;
    /**
     * onFocusChanged reads these three icon drawables, so they stay null until setBtnIcons runs.
     */
    public Drawable mFocusDrawable;
    public Drawable mNormalDrawable;
    public Drawable mSelectedDrawable;
    /**
     * dispatchDraw draws this on every pass, so it must be non-null whenever the view is drawn;
     * initFocusParam sets the default and setShadowDrawable replaces it.
     */
    public Drawable mShadowDrawable;

    public FocusCustomButton(Context context) {
        super(context);
        initView(context);
    }

    public FocusCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FocusCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        // mFocusParams is the inherited field; unlike the list row and header, these params are
        // also passed to setFocusParams.
        mFocusParams = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.custom_button_btn_focused));
        this.mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);

        setFocusPadding(SHADOW_PADDING_LEFT, SHADOW_PADDING_TOP, SHADOW_PADDING_RIGHT, SHADOW_PADDING_BOTTOM);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.custom_button_btn_normal);
        setMinimumWidth(DimensionUtil.designToScreen(DEFAULT_MINIMUM_WIDTH));

    }

    private void initView(Context context) {
        ResManager.getInstance().inflate(R.layout.focus_custom_button, this, true);
        mBtnText = ((FocusTextView) findViewById(R.id.focus_custom_button_btn_text));
        mBtnIcon = ((FocusImageView) findViewById(R.id.focus_custom_button_btn_icon));
        mCenterLayout = ((FocusLinearLayout) findViewById(R.id.focus_custom_button_center_layout));

        initFocusParam();
    }

    private void reMeasure(String text) {
        // Null or empty text returns early and leaves the current margins as they are.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        // Example: "Play" (4 characters) gives the centre layout 24 px side margins, and "OK" (2
        // characters) gives none; these are raw pixels, not design sizes.
        if (text.length() > 3) {
            centerParams.setMargins(24, 0, 24, 0);
        } else {
            centerParams.setMargins(0, 0, 0, 0);
        }
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mBtnText.getLayoutParams();
        // An 18 px left margin separates the label from a visible icon; with the icon hidden, the
        // label needs no indent.
        if (this.mBtnIcon.getVisibility() == View.VISIBLE) {
            textParams.setMargins(18, 0, 0, 0);
        } else {
            textParams.setMargins(0, 0, 0, 0);
        }
        // Calling setLayoutParams on the centre layout requests a new layout, which also picks up
        // the text margins changed in place above.
        mCenterLayout.setLayoutParams(centerParams);
    }

    private void setBtnIcon(int resId) {
        Drawable drawable = ResManager.getInstance().getDrawable(resId);

        setBtnIcon(drawable);
    }

    private void setBtnIcon(Drawable drawable) {
        mBtnIcon.setImageDrawable(drawable);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first and the shadow after them, with bounds equal to the view box pushed
        // out by getPaddingRect on each side: width 200 with left and right padding 16 gives left
        // -16 and right 216.
        super.dispatchDraw(canvas);
        this.mBackgroundRect.left = (0 - getPaddingRect().left);
        this.mBackgroundRect.right = (getWidth() + getPaddingRect().right);
        this.mBackgroundRect.top = (0 - getPaddingRect().top);
        this.mBackgroundRect.bottom = (getHeight() + getPaddingRect().bottom);
        this.mShadowDrawable.setBounds(this.mBackgroundRect);
        this.mShadowDrawable.draw(canvas);
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Focused: white bold text, full-opacity icon and mFocusDrawable. Unfocused: white_40
        // normal text, icon at 0.4 alpha, and the selected drawable if isSelected, else the normal
        // one.
        if (hasFocus) {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mBtnText.setTypeface(null, Typeface.BOLD);
            mBtnIcon.setAlpha(1.0F);
            setBtnIcon(mFocusDrawable);
        } else {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
            mBtnIcon.setAlpha(0.4F);
            this.mBtnText.setTypeface(null, Typeface.NORMAL);
            if (isSelected()) {
                setBtnIcon(mSelectedDrawable);
            } else {
                setBtnIcon(mNormalDrawable);
            }
        }
    }

    /**
     * Resolves each id through ResManager and hands all three drawables to the drawable overload.
     */
    public void setBtnIcons(int normalResId, int focusResId, int selectedResId) {
        Drawable normalDrawable = ResManager.getInstance().getDrawable(normalResId);
        Drawable focusDrawable = ResManager.getInstance().getDrawable(focusResId);
        Drawable selectedDrawable = ResManager.getInstance().getDrawable(selectedResId);

        setBtnIcons(normalDrawable, focusDrawable, selectedDrawable);
    }

    /**
     * The selected drawable becomes null, so a selected, unfocused button clears its icon image
     * while the icon view stays visible.
     */
    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable) {
        setBtnIcons(normalDrawable, focusDrawable, null);
    }

    public void setBtnIcons(Drawable allState) {
        setBtnIcons(allState, allState, allState);
    }

    public void setBtnIcons(Drawable normalDrawable, Drawable focusDrawable, Drawable selectedDrawable) {
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        mSelectedDrawable = selectedDrawable;
        // The icon view is hidden only when both normal and focused are null, so a selected
        // drawable alone never shows it. Otherwise the drawable for the current state is applied
        // at once, with focus taking priority over selection.
        if ((normalDrawable == null) && (focusDrawable == null)) {
            mBtnIcon.setVisibility(View.GONE);
        } else {
            mBtnIcon.setVisibility(View.VISIBLE);
            if (isFocused()) {
                setBtnIcon(focusDrawable);
            } else if (isSelected()) {
                setBtnIcon(selectedDrawable);
            } else {
                setBtnIcon(normalDrawable);
            }
        }
    }

    /**
     * reMeasure reads the icon's visibility, so when both are set, call setBtnIcons before this
     * for the text margin to match.
     */
    public void setBtnText(String text) {
        mBtnText.setText(text);
        reMeasure(text);
    }

    public void setShadowDrawable(Drawable drawable) {
        this.mShadowDrawable = drawable;
    }


}
