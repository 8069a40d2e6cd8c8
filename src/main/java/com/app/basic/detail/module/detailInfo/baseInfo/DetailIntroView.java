/*
 * A focusable block of introduction text whose colour and weight switch with focus. All three
 * constructors go through init, which inflates the layout, caches the text view, reads the default
 * colours and then sets the focus background, padding and shadow. The colours set through
 * setTextAndStyle are stored in fields and reapplied by onFocusChanged. It also passes max lines,
 * line spacing and the text paint through to the inner text view.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

public class DetailIntroView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {
    public FocusTextView mTvIntro;
    public int mNormalTextColor;
    public int mFocusTextColor;

    public DetailIntroView(Context context) {
        super(context);
        // Each constructor ends in init, so the layout and focus setup are the same however the
        // view is created.
        init(context);
    }

    public DetailIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = ResManager.getInstance().inflate(R.layout.detail_intro_view, this, true);
        mTvIntro = view.findViewById(R.id.tv_intro);
        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_70);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.notif_color);
        initFocusParam();
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        // These parameters are all 1.0, unlike the 1.1 values that DetailButtonView uses.
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 36);

        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), CommonUtil.getConfigIntValue());
        setShadow(roundCornerDrawable, new Rect(0, 0, 0, 0));
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public int getPreviewTopLength() {
        // Same preview lengths as DetailButtonView: 1080 design units on top and 0 on the other
        // sides.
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
        // Only the colour and the bold or normal weight change here; unlike the button, there is
        // no scrolling to start or stop.
        if (gainFocus) {
            mTvIntro.setTextColor(mFocusTextColor);
            mTvIntro.setTypeface(null, Typeface.BOLD);
        } else {
            mTvIntro.setTextColor(mNormalTextColor);
            mTvIntro.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setMaxLines(int maxLines) {
        mTvIntro.setMaxLines(maxLines);
    }

    public void setLineSpacing(float add, float mult) {
        mTvIntro.setLineSpacing(add, mult);
    }

    public void setTextAndStyle(String text) {
        setTextAndStyle(text, 0, 0);
    }


    /**
     * A colour of 0 keeps the stored value. For example, setTextAndStyle(text) keeps both current
     * colours and only replaces the text.
     */
    public void setTextAndStyle(String text, int normalColor, int focusColor) {
        if (0 != normalColor) {
            mNormalTextColor = normalColor;
        }
        if (0 != focusColor) {
            mFocusTextColor = focusColor;
        }

        // Picks the colour for the present focus state now, because onFocusChanged runs again only
        // when focus moves.
        if (isFocused()) {
            mTvIntro.setTextColor(mFocusTextColor);
        } else {
            mTvIntro.setTextColor(mNormalTextColor);
        }
        mTvIntro.setText(text);
    }

    /**
     * Returns the intro text, with null turned into "".
     */
    public String getBtnText() {
        CharSequence charSequence = mTvIntro.getText();

        return (null == charSequence) ? "" : charSequence.toString();
    }

    /**
     * Exposes the inner view's paint so callers can measure text with the font and size it uses.
     */
    public TextPaint getPaint() {
        return mTvIntro.getPaint();
    }
}
