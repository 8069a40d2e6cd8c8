/*
 * A RelativeLayout holding one single-line, centered TextView, with a drawable painted behind it
 * on a frame that reaches past the view's edges. init sets the text style, the frame outsets and a
 * transparent starting drawable. dispatchDraw paints that drawable before the children.
 * setFocusStatus switches the text color, fake bold and drawable between the focused and unfocused
 * looks, then requests a redraw.
 */
package com.quadarix.android.useragreementprivacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class UserAgreementPrivacyTextView extends RelativeLayout {

    public TextView mTextView;
    public Rect mRect;
    public Drawable mShadowDrawable;
    public boolean mDrawFocus;
    public Rect shadowRect;

    public UserAgreementPrivacyTextView(Context context) {
        super(context);
        init(context);
    }

    public UserAgreementPrivacyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserAgreementPrivacyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Grows the view's own bounds outward by mRect on each side; a 200x60 view with 1px outsets
     * gives (-1, -1, 201, 61).
     */
    private Rect getFocusFrameRect() {
        Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
        return new Rect(rect.left - mRect.left, rect.top - mRect.top, rect.right + mRect.right,
                rect.bottom + mRect.bottom);
    }

    private void init(Context context) {
        // One design unit of outset on every side, scaled to screen pixels.
        mRect = new Rect(DimensionUtil.designToScreen(1), DimensionUtil.designToScreen(1), DimensionUtil.designToScreen(1),
                DimensionUtil.designToScreen(1));
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mTextView.setTextColor(getResources().getColor(R.color.user_agreement_privacy_color));
        // The negative left padding pulls the text left of center, and the top padding nudges it
        // down.
        mTextView.setPadding(DimensionUtil.designToScreen(-7), DimensionUtil.designToScreen(4), 0, 0);

        addView(mTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mShadowDrawable = ResManager.getInstance().getDrawable(R.color.transparent);
    }


    @Override public void dispatchDraw(Canvas canvas) {
        if (mShadowDrawable != null) {
            // The frame is computed on the first draw, once the view has a size, and reused on
            // every later draw.
            if (shadowRect == null) {
                shadowRect = getFocusFrameRect();
            }
            mShadowDrawable.setBounds(shadowRect);
            mShadowDrawable.draw(canvas);
        }
        // Drawing the drawable before the children keeps it behind the text.
        super.dispatchDraw(canvas);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }

    /**
     * Returns the same mRect instance that sizes the frame, not a copy.
     */
    public Rect getPaddingRect() {
        return mRect;
    }

    public void setFocusStatus(boolean focus) {
        // A call with an unchanged state does nothing, so no redraw is posted.
        if (mDrawFocus != focus) {
            mDrawFocus = focus;
            if (mDrawFocus) {
                mTextView.setTextColor(getResources().getColor(R.color.black));
                mTextView.getPaint().setFakeBoldText(true);
                mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.filtrate_tag_focused);
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.user_agreement_privacy_color));
                mTextView.getPaint().setFakeBoldText(false);
                mShadowDrawable = ResManager.getInstance().getDrawable(R.color.transparent);
            }
            postInvalidate();
        }
    }
}
