/*
 * A toolbar button built in code from an icon view and a single-line scrolling text view laid out
 * in a row. While unfocused it paints a rounded shadow behind its children. When it gains focus it
 * swaps in the focused icon, bolds and recolors the text and starts its scrolling; losing focus
 * reverses this and cancels any shake. Focus and shake effects share freshly built FocusParams.
 * Callers supply icons through setBtnIcons and text through setBtnText, which caps the text width.
 */
package com.lib.am.activity.view.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.widget.IIconButton;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;

public class ToolBarBtnView extends FocusLinearLayout implements View.OnFocusChangeListener,
        IIconButton, IShakeView {

    public static final String TAG = "ToolBarBtnView";

    /**
     * Upper limit for the text view width used by setBtnText: 240 design units converted to screen
     * pixels.
     */
    public final int MAX_TEXT_WITH = DimensionUtil.designToScreen(240);
    public NetFocusImageView mIconView;
    public ScrollingTextView mTextView;


    /**
     * Icon pair stored by setBtnIcons and swapped into the icon view by onFocusChange; both stay
     * null until icons are set.
     */
    public Drawable mFocusDrawable;
    public Drawable mNormalDrawable;


    public Drawable mShadowDrawable;
    /**
     * Tracks the latest focus state from onFocusChange and decides whether dispatchDraw paints the
     * shadow.
     */
    public boolean mIsFocused;

    /**
     * Design units by which the shadow reaches past each edge; all four start at zero.
     */
    public Rect mShadowPaddingRect;

    /**
     * Shadow bounds kept in a field so dispatchDraw fills this Rect in place on each frame instead
     * of creating a new one.
     */
    public Rect mBackgroundRect = new Rect();

    public ToolBarBtnView(Context context) {
        super(context);
        init(context);
    }

    public ToolBarBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        mIconView = new NetFocusImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams p_icon = new LinearLayout.LayoutParams(
                DimensionUtil.designToScreen(36),
                DimensionUtil.designToScreen(36));

        this.addView(mIconView, p_icon);

        mTextView = new ScrollingTextView(context);
        mTextView.setLines(1);
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mTextView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams p_text = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p_text.leftMargin = DimensionUtil.designToScreen(8);
        p_text.topMargin = DimensionUtil.designToScreen(1);

        this.addView(mTextView, p_text);
        this.setFocusable(true);
        this.setDrawFocusAboveContent(false);
        this.setPadding(DimensionUtil.designToScreen(15), 0, DimensionUtil.designToScreen(15), 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // The view listens to its own focus changes, so onFocusChange runs as well as
        // onFocusChanged.
        this.setOnFocusChangeListener(this);

        mShadowDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_20),
                DimensionUtil.designToScreen(25));

        mShadowPaddingRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the shadow sits under the icon and text; it is
        // skipped while focused.
        if (!mIsFocused && mShadowDrawable != null && mShadowPaddingRect != null) {
            mBackgroundRect.left = -DimensionUtil.designToScreen(mShadowPaddingRect.left);
            mBackgroundRect.right = this.getWidth() + DimensionUtil
                    .designToScreen(mShadowPaddingRect.right);
            mBackgroundRect.top = -DimensionUtil.designToScreen(mShadowPaddingRect.top);
            mBackgroundRect.bottom = this.getHeight() + DimensionUtil
                    .designToScreen(mShadowPaddingRect.bottom);

            mShadowDrawable.setBounds(mBackgroundRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public CharSequence getBtnText() {
        return this.mTextView.getText();
    }

    public FocusTextView getDisPlayNameView() {
        return this.mTextView;
    }

    @Override
    public FocusParams getFocusParams() {
        // A new FocusParams and FocusDrawable are built on every call, so changes made to a
        // returned instance are not kept.
        FocusParams p = new FocusParams(1.1f, 1.1f, 0f, 1.0f);
        FocusDrawable d = new FocusDrawable(ResManager.getInstance().
                getDrawable(R.drawable.btn_vip_focused));
        p.setDrawable(d);
        return p;
    }

    public NetFocusImageView getIconView() {
        return this.mIconView;
    }

    @Override
    public Rect getPaddingRect() {
        return new Rect(12, 12, 14, 12);
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.mIsFocused = hasFocus;

        if (mIsFocused) {
            mTextView.setTextColor(ResManager.getInstance()
                    .getColor(R.color.mpay_bound_text_focus_color));

            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            // Text scrolling runs only while the button is focused.
            mTextView.start();
            this.mIconView.setImageDrawable(mFocusDrawable);
        } else {
            mTextView.setTextColor(ResManager.getInstance()
                    .getColor(R.color.mpay_bound_text_normal_color));

            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.finish();
            this.mIconView.setImageDrawable(mNormalDrawable);
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass with a positive spec replaces mShadowDrawable with a new rounded
        // drawable, so a drawable set through setBtnShadowDrawable lasts only until the next such
        // pass; exceptions are logged, not rethrown.
        if (heightMeasureSpec > 0) {
            try {
                mShadowDrawable = new RoundCornerDrawable(ResManager.getInstance()
                        .getColor(R.color.white_20),
                        DimensionUtil.designToScreen(heightMeasureSpec / 2));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            // Stops any running shake when focus leaves, so the button does not keep moving while
            // unfocused.
            ShakeUtil.cancelShake(this);
        }
    }

    @Override
    public void onShakeCancle() {
        // Returns scale and translation to their resting values.
        this.setScaleX(1);
        this.setScaleY(1);
        this.setTranslationX(0);
        this.setTranslationY(0);
    }

    @Override
    public void setBtnIcons(Drawable normal, Drawable focused, Drawable disabled) {

    }

    @Override
    public void setBtnIcons(Drawable normalIcon, Drawable focusedIcon) {
        // Shows the normal icon at once and keeps both icons so onFocusChange can swap them.
        this.mIconView.setImageDrawable(normalIcon);
        this.mFocusDrawable = focusedIcon;
        this.mNormalDrawable = normalIcon;
    }

    @Override
    public void setBtnShadowDrawable(Drawable drawable) {
        this.mShadowDrawable = drawable;
        invalidate();
    }

    @Override
    public void setBtnText(String text) {
        // Width is the measured text width, cut to an int, plus 2 pixels, capped at MAX_TEXT_WITH;
        // text measuring 100.6 pixels gives 102.
        int textWidth = (int) mTextView.getPaint().measureText(text) + 2;

        if (textWidth >= MAX_TEXT_WITH) {
            textWidth = MAX_TEXT_WITH;
        }

        mTextView.setWidth(textWidth);

        this.mTextView.setText(text);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public boolean isShakeAble(int direction) {
        // Allows a shake in every direction.
        return true;
    }
}
