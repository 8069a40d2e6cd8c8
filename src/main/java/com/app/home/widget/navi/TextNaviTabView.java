/*
 * A text-only navigation tab. initView adds a single-line, ellipsized title. setData fills in the
 * title and any colour overrides from the card info. applyStatus chooses the colour in priority
 * order: focused, then selected, then normal. The text is drawn bold whenever the tab is focused
 * or selected.
 */
package com.app.home.widget.navi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class TextNaviTabView extends BaseNaviTabView {
    /**
     * Assigned inside initView, which runs during the base constructor. It must keep no field
     * initializer, or that initializer would reset it to null after construction.
     */
    public FocusTextView mTitleView;           //标签题目
    /**
     * These initializers run after the base constructor has finished. They supply the defaults
     * that setData may override.
     */
    public int mFocusColor = ResManager.getInstance().getColor(R.color.white);
    public int mSelectedColor = ResManager.getInstance().getColor(R.color.white_80);
    public int mUnFocusColor = ResManager.getInstance().getColor(R.color.home_text_navi_tab_normal_color);

    public boolean mIsFocused = false;
    public boolean mIsSelected = false;

    public TextNaviTabView(Context context) {
        super(context);

    }

    public TextNaviTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextNaviTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private void tabTextColor(int color) {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setTextColor(color);
        TextPaint tp = mTitleView.getPaint();
        if (tp == null) {
            return;
        }
        // Bold while focused or selected, plain otherwise. The colour has already been chosen by
        // the caller.
        if (mIsFocused) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(mIsSelected);
        }
    }

    @Override
    public void applyStatus(boolean isFocus, boolean isSelect) {
        mIsFocused = isFocus;
        mIsSelected = isSelect;

        // Focus takes priority. With isFocus and isSelect both true, the tab uses the focus
        // colour.
        if (mIsFocused) {
            tabTextColor(mFocusColor);
        } else if (mIsSelected) {
            tabTextColor(mSelectedColor);
        } else {
            tabTextColor(mUnFocusColor);
        }
    }

    @Override
    public void initPosition(Rect dataRect) {
        if (dataRect != null) {
            // The rectangle's height is in design units and gets scaled here. The width always
            // wraps the title. A null rectangle keeps the current params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(dataRect.height()));
            setLayoutParams(params);
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        mTitleView = new FocusTextView(context);
        mTitleView.setGravity(Gravity.CENTER);

        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(38));
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.home_text_navi_tab_normal_color));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setSingleLine();
        // Matches the horizontal padding that setTextData can later replace.
        mTitleView.setPadding(HomeDefine.HOME_NAVI_SIDE_PADDING, 0, HomeDefine.HOME_NAVI_SIDE_PADDING, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mTitleView, params);

    }


    @Override
    public void setData(HomeNaviCardInfo naviCardInfo) {
        super.setData(naviCardInfo);
        if (naviCardInfo != null) {
            mTitleView.setText(naviCardInfo.title);

            if (!TextUtils.isEmpty(naviCardInfo.focusTextColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // each colour from the card must be a valid colour string.
                mFocusColor = Color.parseColor(naviCardInfo.focusTextColor);
            }

            if (!TextUtils.isEmpty(naviCardInfo.selectTextColor)) {
                mSelectedColor = Color.parseColor(naviCardInfo.selectTextColor);
            }

            if (!TextUtils.isEmpty(naviCardInfo.defaultTextColor)) {
                mUnFocusColor = Color.parseColor(naviCardInfo.defaultTextColor);
            }

            // Shows the normal colour right after binding, whatever the current focus. Bold and
            // state flags are left alone until applyStatus runs again.
            mTitleView.setTextColor(mUnFocusColor);
        }
    }

    public void setTextData(int textSize, int padding) {
        if (mTitleView != null) {
            // Values of zero or below keep the current size or padding. textSize is taken as raw
            // pixels.
            if (textSize > 0) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (padding > 0) {
                mTitleView.setPadding(padding, 0, padding, 0);
            }

        }
    }
}
