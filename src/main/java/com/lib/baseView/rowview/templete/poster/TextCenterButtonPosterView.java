/*
 * A focusable button with a centered, scrolling title. While unfocused, def_btn_normal_bg is drawn
 * behind it; while focused, a FocusDrawable of def_btn_focused_bg is used. init sets the padding,
 * a fixed focus padding and the unfocused drawable, which then stays for the view's life. Each
 * setData builds new FocusParams with interpolators and the focused background, then binds and
 * styles the title. onDraw paints the unfocused drawable inside a grown rectangle that is computed
 * only while mShadowRect is null.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 文字居中按钮
 */
public class TextCenterButtonPosterView extends PosterView {
    public static final String TAG = "TextCenterButtonPosterView";
    /**
     * Design-unit margins by which the unfocused background grows past the view: 16 left and
     * right, 6 top, 36 bottom. If designToScreen returned its input unchanged, a 300x80 view with
     * a zero mFocusTitleHeight would get (-16, -6, 316, 116).
     */
    public Rect mBottomShadowRect = new Rect(16, 6, 16, 36);
    public Drawable mUnFocusDrawable;
    public FocusLinearLayout mRecLayout;
    public ScrollingTextView mTextView;
    /**
     * The element from the latest setData; the title is read from it.
     */
    public ElementInfo mItemBean;

    private void addContent() {
        if (mRecLayout == null) {
            mRecLayout = new FocusLinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(mRecLayout, layoutParams);

            mTextView = new ScrollingTextView(getContext());
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            // 36 design units, the larger title size used by this button.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
            mTextView.setGravity(Gravity.CENTER);

            // The text fills the layout and centers itself through its own gravity.
            RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.addView(mTextView, textlayoutParams);

            mTextView.setVisibility(View.GONE);
        }
    }

    public TextCenterButtonPosterView(Context context) {
        super(context);
    }

    public TextCenterButtonPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextCenterButtonPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        setClipChildren(false);

        setFocusable(true);
        setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0));

        // These values go in unscaled, while the same numbers in mBottomShadowRect are scaled
        // before use.
        setFocusPadding(new Rect(16, 6, 16, 36));

        // Loaded once here; setData clears only the inherited field and never replaces this one.
        mUnFocusDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);

        setDrawFocusAboveContent(false);
    }

    @Override
    public void addContentView(CardInfo card) {
        if (getConverter().isOnResume()) {
            addContent();

        }
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        mItemBean = elementInfo;
        super.setData(elementInfo);
        // Clears the inherited unfocused drawable; this class draws its own field in onDraw.
        super.mUnFocusDrawable = null;

        ServiceManager.getLogService().publish(TAG, "setData()");

        // A new FocusParams on every bind, with the inherited ip_scale and ip_allback
        // interpolators and the def_btn_focused_bg resource as the focused background.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setMoveInterpolator(ip_scale);
        focusParams.setZoomInterpolator(ip_allback);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setFocusParams(focusParams);

        if (getConverter().isOnResume()) {
            if (!TextUtils.isEmpty(mItemBean.getData().title)) {
                mTextView.setText(mItemBean.getData().title);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }

            // Data can arrive while the view already has focus, so the current focus state is
            // styled here as well.
            if (hasFocus()) {
                if (mTextView.getVisibility() == View.VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.live_detail_btn_focus));
                    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    mTextView.start();
                }
            } else {
                if (mTextView.getVisibility() == View.VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mTextView.setTypeface(Typeface.DEFAULT);
                    mTextView.finish();
                }
            }
        }
    }

    private Rect getBottomFocusFrameRect() {
        ServiceManager.getLogService().publish(TAG, "getBottomFocusFrameRect()");
        Rect focusFrameRect = new Rect(0, 0, getWidth(), getHeight());

        Rect shadowRect = new Rect(DimensionUtil.designToScreen(mBottomShadowRect.left),
                DimensionUtil.designToScreen(mBottomShadowRect.top),
                DimensionUtil.designToScreen(mBottomShadowRect.right),
                DimensionUtil.designToScreen(mBottomShadowRect.bottom + mFocusTitleHeight));

        return new Rect(focusFrameRect.left - shadowRect.left,
                focusFrameRect.top - shadowRect.top,
                focusFrameRect.right + shadowRect.right,
                focusFrameRect.bottom + shadowRect.bottom);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        ServiceManager.getLogService().publish(TAG, "onFocusChanged()");
        if (gainFocus) {
            // Reapplies the unscaled focus padding each time focus is gained.
            setFocusPadding(new Rect(16, 6, 16, 36));
            // The null check covers views where addContent never ran because isOnResume was false.
            if (mTextView != null && mTextView.getVisibility() == View.VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.live_detail_btn_focus));
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                mTextView.start();
            }
        } else {
            if (mTextView != null && mTextView.getVisibility() == View.VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                mTextView.setTypeface(Typeface.DEFAULT);
                mTextView.finish();
            }

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mGainFocus && getConverter().isOnResume()) {
            ServiceManager.getLogService().publish(TAG, "onDraw()");

            if (mUnFocusDrawable != null) {
                // Computed only while mShadowRect is null; after that the stored rectangle is
                // reused on later draws.
                if (mShadowRect == null) {
                    mShadowRect = getBottomFocusFrameRect();
                }
                mUnFocusDrawable.setBounds(mShadowRect);
                mUnFocusDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void dealPlayButton(boolean show) {
        super.dealPlayButton(show);
        // This button hides any play button the base class made visible.
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.setVisibility(GONE);
        }
    }
}
