/*
 * Focusable rounded button with a text label and an icon, inflated from its own layout. Focus
 * changes swap typeface, text color and icon between the normal and focused drawables set by
 * setIcons, then forward the change to the optional row listener. The rounded shadow is created in
 * initView and rebuilt on each measure pass. The preview top length depends on the class of the
 * current page record.
 */
package com.lib.baseView.buttonview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.control.PageRecord;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.control.PageManager;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class ReverseButtonView extends FocusDrawRelativeLayout {
    public static final String TAG = "ReverseButtonView";

    public FocusTextView mTextView;
    public FocusImageView mIconView;
    public Drawable mNormalDrawable;
    public Drawable mFocusDrawable;

    /**
     * Returned by getPreviewTopLength; design value 540 by default, raised to 650 in initView when
     * the current page class's last segment is HomeActivity.
     */
    public int mPreviewTopLength = DimensionUtil.designToScreen(540);
    public IRowItemListener mListener;

    public ReverseButtonView(Context context) {
        super(context);
        initView();
    }

    public ReverseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReverseButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by all three constructors, so every instance has its layout, focus drawable and
     * shadow set up before any setter can run.
     */
    private void initView() {
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false);
        setDrawFocusAboveContent(false);
        // Inflation must come before the lookups below, which would otherwise return null.
        ResManager.getInstance().inflate(R.layout.reverse_btn_view, this, true);
        mTextView = (FocusTextView) findViewById(R.id.reverse_btn_text_view);
        mIconView = (FocusImageView) findViewById(R.id.reverse_btn_icon_view);
        setShadow(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10),
                        DimensionUtil.designToScreen(30)),
                new Rect(0, 0, 0, 0));
        FocusParams params = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        Drawable dr = ResManager.getInstance().getDrawable(R.drawable.account_info_btn_focused_bg);
        params.setDrawable(new FocusDrawable(dr));
        int bottomSpace=35;
        setFocusPadding(new Rect(16, 6, 16, bottomSpace));
        setFocusParams(params);

        // No current record, or a null page class, leaves the default preview length.
        PageRecord currentRecord=PageManager.getInstance().getCurrentRecord();
        if(currentRecord!=null){
            Class pageClass=currentRecord.pageClass;
            if(pageClass!=null && TextUtils.equals(CommonUtil.getLastSegment(pageClass.toString()),"HomeActivity")){
                mPreviewTopLength=DimensionUtil.designToScreen(650);
            }
        }

    }

    @Override
    public int getPreviewTopLength() {
        return mPreviewTopLength;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Before setIcons supplies drawables both fields are null, so each focus change clears the
        // icon background.
        if (gainFocus) {
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.account_button_focused_color));
            mIconView.setBackgroundDrawable(mFocusDrawable);
        } else {
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mIconView.setBackgroundDrawable(mNormalDrawable);
        }

        // The row listener is notified after the styling is applied, so it runs with the button
        // already in its final appearance.
        if (mListener != null) {
            mListener.onFocusChange(this, gainFocus);
        }
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A positive raw height spec rebuilds the shadow with a radius of half that value, passed
        // through designToScreen; any exception is logged and the existing shadow stays.
        if (heightMeasureSpec > 0) {
            try {
                int radius = heightMeasureSpec / 2;
                setShadow(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10),
                                DimensionUtil.designToScreen(radius)),
                        new Rect(0, 0, 0, 0));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    /**
     * Empty or null text hides the view while keeping its layout space, and leaves the previous
     * label in place.
     */
    public void setData(String text) {
        if (!TextUtils.isEmpty(text)) {
            setVisibility(View.VISIBLE);
            mTextView.setText(text);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setIcons(Drawable normalDrawable, Drawable focusDrawable) {
        // Both drawables are required; if either is null the call is ignored and the previous
        // icons stay. Otherwise the icon updates at once to match the current focus.
        if (normalDrawable == null || focusDrawable == null) {
            return;
        }
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        if (isFocused()) {
            mIconView.setBackgroundDrawable(mFocusDrawable);
        } else {
            mIconView.setBackgroundDrawable(mNormalDrawable);
        }
    }

    public void setListener(IRowItemListener listener) {
        mListener = listener;
    }
}
