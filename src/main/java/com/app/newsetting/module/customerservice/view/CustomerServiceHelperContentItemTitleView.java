/*
 * Non-focusable, single-line title label for a help item, used in two modes. In normal mode it
 * paints the help_item_default drawable as a shadow around itself; in focused mode it paints only
 * text. The mode is a plain flag set by setNormalShadow or setFocusedShadow and read on every
 * draw.
 */
package com.app.newsetting.module.customerservice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class CustomerServiceHelperContentItemTitleView extends FocusTextView {
    public boolean mIsFocused = false;

    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;

    public CustomerServiceHelperContentItemTitleView(Context context) {
        super(context);
        init();
    }

    public CustomerServiceHelperContentItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerServiceHelperContentItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setPadding(DimensionUtil.designToScreen(48), 0, DimensionUtil.designToScreen(48), 0);
        initFocusParam();
    }

    private void initFocusParam() {
        // Never takes focus itself; the item view switches which title instance is visible
        // instead.
        setFocusable(false);
        setDrawFocusAboveContent(false);

        setNormalShadow();
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.help_item_default);
        // The shadow reaches 8 px past the left and right edges, 4 above and 12 below. These are
        // raw pixels, not converted through DimensionUtil like the text size.
        mShadowPaddingRect = new Rect(8,4,8,12);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a 400 by 80 view with this padding gets shadow bounds (-8, -4, 408, 92), which
        // lie partly outside the view's own area.
        if (!mIsFocused) {
            if (mShadowDrawable != null && mShadowPaddingRect != null) {
                Rect rect = new Rect();
                rect.left = -mShadowPaddingRect.left;
                rect.right = getWidth() + mShadowPaddingRect.right;
                rect.top = -mShadowPaddingRect.top;
                rect.bottom = getHeight() + mShadowPaddingRect.bottom;
                mShadowDrawable.setBounds(rect);
                mShadowDrawable.draw(canvas);
            }
        }
        // The shadow is drawn before the text, so it stays beneath the text.
        super.onDraw(canvas);
    }

    /**
     * Only flips the flag; nothing calls invalidate here, so the new look shows on the next
     * redraw.
     */
    public void setFocusedShadow() {
        mIsFocused = true;
    }

    public void setNormalShadow() {
        mIsFocused = false;
    }

    public void setTextAndStyle(String text, int color) {
        setText(text);
        setTextColor(color);
    }
}
